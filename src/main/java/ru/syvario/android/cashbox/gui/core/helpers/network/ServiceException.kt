/*
 * Throwable carrying a message and an HTTP status, which makeRequest turns into a GenericError
 * with both.
 */
package ru.syvario.android.cashbox.gui.core.helpers.network

open class ServiceException(override val message: String, val httpCode: Int) : Throwable(message) {
    companion object {
        const val HTTP_BAD_REQUEST = 400
        const val HTTP_INTERNAL_SERVER_ERROR = 500
        const val HTTP_SERVICE_UNAVAILABLE = 503
    }
}
