/*
 * Keeps one shared client for the local REST service on localhost. It builds an OkHttp client,
 * wraps it in Retrofit with a lenient Moshi converter, and hands that Retrofit to
 * AppAPIServiceFactory when the instance is made. init must run before the first getInstance,
 * since construction reads the stored context. Each service property asks the factory for its
 * interface and casts the result.
 */
package ru.syvario.android.cashbox.gui.core.api.app

import android.content.Context
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.app.services.AcquiringService
import ru.syvario.android.cashbox.gui.core.api.app.services.AppService
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMService
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMSettingsService
import ru.syvario.android.cashbox.gui.core.api.app.services.ScalesService
import ru.syvario.android.cashbox.gui.core.api.app.services.StatusService

/**
 *  Scope for communication with the local RESTful API service.
 */
class AppAPI private constructor(
    context: Context
) {
    /** The local service's port: the setting cashbox.local.port, which its stand-in also reads; 8051 by default. */
    private val domain = "http://localhost:${System.getProperty("cashbox.local.port", "8051")}/"
    /**
     * Must stay above retrofitInstance, because properties initialise in declaration order and
     * getRetrofitCreator reads this client.
     */
    private val okHttpClientInstance: OkHttpClient = getOkHttpClientCreator()
    private val retrofitInstance: Retrofit = getRetrofitCreator()

    companion object {

        @JvmStatic
        fun init(appContext: Context) {
            // The first supplied context is kept; later calls are ignored.
            synchronized(this) { if (!this::appContext.isInitialized) { this.appContext = appContext } }
        }


        /**
         * The same instance as [getInstance], for Kotlin callers.
         */
        val instance: AppAPI @JvmName("instance") get() = getInstance()

        // Volatile so that the double-checked read in getInstance sees a fully published instance
        // without locking.
        @Volatile private var created: AppAPI? = null
        private lateinit var appContext: Context

        /**
         * Provides an instance of the class.
         *
         * @return An instance of [AppAPI].
         */
        @JvmStatic
        fun getInstance(): AppAPI = created ?: synchronized(this) {
            created ?: run {
                // Throws if init was never called, because appContext is lateinit.
                val instance = AppAPI(appContext)
                this.created = instance
                instance
            }
        }

    }

    /**
     * Runs after both properties above, so the factory receives a fully built Retrofit.
     */
    init {
        AppAPIServiceFactory.init(retrofitInstance)
    }

    /**
     * Each access goes back to the factory, and the cast throws if the factory returns a different
     * type.
     */
    val crm: CRMService get() = AppAPIServiceFactory.produce(CRMService::class) as CRMService
    val crmSettings: CRMSettingsService get() = AppAPIServiceFactory.produce(CRMSettingsService::class) as CRMSettingsService
    val status: StatusService get() = AppAPIServiceFactory.produce(StatusService::class) as StatusService
    val scales: ScalesService get() = AppAPIServiceFactory.produce(ScalesService::class) as ScalesService
    val app: AppService get() = AppAPIServiceFactory.produce(AppService::class) as AppService
    val acquiring: AcquiringService get() = AppAPIServiceFactory.produce(AcquiringService::class) as AcquiringService


    private fun getOkHttpClientCreator(): OkHttpClient {
        CookieManager().setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        // Zero read and connect timeouts mean OkHttp waits without limit.
        return OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.SECONDS)
                .connectTimeout(0, TimeUnit.SECONDS)
                .build()

    }

    private fun getLoggingInterceptor() = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    private fun getRetrofitCreator(): Retrofit {
        // withNullSerialization writes null properties as JSON null instead of dropping them, and
        // asLenient accepts malformed JSON. The base URL ends in a slash, as Retrofit requires.
        return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(JsonHelpers.moshiCleanInstance).withNullSerialization().asLenient())
                .baseUrl(domain)
                .client(okHttpClientInstance)
                .build()
    }

}
