package ru.syvario.android.cashbox;

import org.qtproject.qt5.android.bindings.QtApplication;

/**
 * Класс приложения. Создаётся при инициализации процесса приложения.
 */
public class SubtotalCashBoxApplication extends QtApplication {
}
