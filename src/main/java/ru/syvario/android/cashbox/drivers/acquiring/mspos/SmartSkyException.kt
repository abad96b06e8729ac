/*
 * Defines a ServiceException subtype for the SmartSky acquiring driver, with the HTTP code
 * defaulting to 400.
 */
package ru.syvario.android.cashbox.drivers.acquiring.mspos

import ru.syvario.android.cashbox.gui.core.helpers.network.ServiceException

class SmartSkyException(message: String, httpCode: Int = 400) : ServiceException(message, httpCode)
