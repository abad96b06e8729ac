package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import ru.syvario.android.cashbox.gui.core.helpers.network.ServiceException

/**
 * Исключение, обрабатываемое на уровне сервиса
 *
 * @property message Сообщение
 * @property httpCode Код ошибки Http
 */
class MsposException (message: String, httpCode: Int = 400) : ServiceException(message, httpCode)
