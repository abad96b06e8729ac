package ru.syvario.android.cashbox.gui.core.helpers.network

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ErrorResponse

/**
 * Method to perform network request safely.
 *
 * This method will also wrap the request into [kotlinx.coroutines.Dispatchers.IO] [kotlinx.coroutines.withContext] to guarantee {@code networkCall} will run in IO thread
 *
 * @param networkCall Retrofit suspend network call or simple function that either returns result or throws an exception
 *
 * @return Returns a [NetworkResult] sealed wrapper containing network request result or occurred exception.
 *
 * @see [NetworkResult]
 */
suspend inline fun <reified R> makeRequest(crossinline networkCall: suspend () -> R): NetworkResult<R> {
    return withContext(Dispatchers.IO) {
        try {
            val result = networkCall()
            // Retrofit does not throw for a non-2xx Response return type, so it is raised here to
            // share the HTTP error handling below.
            if (result is Response<*> && !result.isSuccessful) {
                throw HttpException(result)
            }
            NetworkResult.Success(result)
        } catch (ioException: IOException) {
            NetworkResult.Failure.NetworkError(ioException, "Сетевая ошибка. Проверьте подключение к сети или к устройству")
        } catch (httpException: HttpException) {
            val httpCode = httpException.code()
            // An unreadable error body is treated as missing
            val errorBody = try {
                httpException.response()
                    ?.errorBody()
                    ?.string()
            } catch (e: IOException) {
                null
            }
            // Without a body, the message falls back to the exception's own text.
            val localizedMessage = errorBody
                ?: "Неизвестная ошибка: ${httpException.localizedMessage}"

            // Text that is not valid JSON, including the fallback above, yields null here, so the
            // raw text becomes the message.
            val errorResponse = try {
                JsonHelpers.moshiSubtotalInstance.adapter(ErrorResponse::class.java)
                    .fromJson(localizedMessage)
            } catch (e: IOException) {
                null
            }
            val message =
                errorResponse
                    ?.parsed
                    ?: localizedMessage;

            NetworkResult.Failure.GenericError(httpException, httpCode, message)
        } catch (serviceException: ServiceException) {
            NetworkResult.Failure.GenericError(
                serviceException,
                serviceException.httpCode,
                serviceException.message
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Throwable) {
            Log.e(this::class.java.simpleName, "Mystical error happened while executing network request", throwable)
            // -1 marks failures that carry no HTTP status.
            NetworkResult.Failure.GenericError(throwable, -1, "Неизвестная ошибка: ${throwable.localizedMessage}")
        }
    }
}
