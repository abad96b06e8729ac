package ru.syvario.android.cashbox.gui.databases

import android.content.Context
import ru.syvario.android.cashbox.gui.databases.app_db.AppDatabase

/**
 * Класс-обёртка для получения ссылок на доступные базы данных
 */
class Databases private constructor() {

    companion object {
        lateinit var appContext : Context

        /** Инициализация контекста приложения */
        @JvmStatic
        @Synchronized
        fun init(appContext : Context) {
            // Only the first call stores a context; later calls are ignored, so the database is
            // always built from that first context.
            if (!Databases.Companion::appContext.isInitialized) {
                Databases.appContext = appContext
            }
        }

        /** База данных заведений и графиков работы */
        val appDatabase: AppDatabase by lazy {
            AppDatabase.build(appContext)
        }
    }
}
