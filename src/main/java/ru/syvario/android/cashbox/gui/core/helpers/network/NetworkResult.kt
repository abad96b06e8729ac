/*
 * Represents a request outcome: Success holding the value, or Failure holding the throwable and a
 * display message.
 */
package ru.syvario.android.cashbox.gui.core.helpers.network

/**
 * Wrapper around a network request result
 */
sealed class NetworkResult<out R> {
    data class Success<R>(val value: R) : NetworkResult<R>()
    /**
     * Typed as NetworkResult<Nothing>, so the covariant out R lets it fit any NetworkResult<R>.
     */
    sealed class Failure(open val t: Throwable, open val errorMessage: String) : NetworkResult<Nothing>() {

        /**
         * makeRequest sets httpCode to -1 for unexpected throwables.
         */
        data class GenericError(
            override val t: Throwable,
            val httpCode: Int,
            override val errorMessage: String
        ) : Failure(t, errorMessage)

        data class NetworkError(
            override val t: Throwable,
            override val errorMessage: String
        ) : Failure(t, errorMessage)
    }
}
