package ru.syvario.android.cashbox.gui.core.api.subtotal

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.ReceivedCookiesInterceptor
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.AccountService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.BonusService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.ClientsService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.DataMatrixService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.EgaisService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.GoodsService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.OutcomeService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.POSService
import ru.syvario.android.cashbox.gui.core.api.subtotal.services.ShiftService

/**
 * Scope for communication with the cloud REST server.
 *
 * The server's address is the host setting kept in the preferences file named by
 * [R.string.subtotalapi_sharedpreference]; the services are built again whenever it changes. Until
 * the setting is made the services are not built, and reading one throws.
 */
class SubtotalAPI private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.subtotalapi_sharedpreference), Context.MODE_PRIVATE
    )
    private val authorizationHelper = AuthorizationHelper(context)

    lateinit var pos: POSService
    lateinit var account: AccountService
    lateinit var outcome: OutcomeService
    lateinit var shift: ShiftService
    lateinit var goods: GoodsService
    lateinit var bonus: BonusService
    lateinit var clients: ClientsService
    lateinit var datamatrix: DataMatrixService
    lateinit var egais: EgaisService

    /**
     * Kept in a field: the preferences hold their listeners only weakly.
     */
    private val hostListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == SERVER_HOST_KEY) buildServices()
    }

    init {
        buildServices()
        preferences.registerOnSharedPreferenceChangeListener(hostListener)
    }

    /**
     * Stores a new server host, for example "app.cashbox.example" (served over https) or a full
     * address such as "http://10.0.0.5:8080"; the services are then rebuilt for it.
     *
     * @return whether the setting was written.
     */
    fun setServer(host: String): Boolean = preferences.edit().putString(SERVER_HOST_KEY, host).commit()

    private fun buildServices() {
        val host = preferences.getString(SERVER_HOST_KEY, null) ?: return
        val baseUrl = (if ("://" in host) host else "https://$host").trimEnd('/') + "/"

        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            // Every request carries the authorization cookie saved from an earlier response.
            .addInterceptor { chain ->
                val cookie = authorizationHelper.cookie
                chain.proceed(
                    if (cookie.isEmpty()) chain.request()
                    else chain.request().newBuilder().header("Cookie", cookie).build()
                )
            }
            .addInterceptor(ReceivedCookiesInterceptor(authorizationHelper))
            .build()

        val retrofit = Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(JsonHelpers.moshiSubtotalInstance).withNullSerialization().asLenient())
            .baseUrl(baseUrl)
            .client(client)
            .build()

        pos = retrofit.create(POSService::class.java)
        account = retrofit.create(AccountService::class.java)
        outcome = retrofit.create(OutcomeService::class.java)
        shift = retrofit.create(ShiftService::class.java)
        goods = retrofit.create(GoodsService::class.java)
        bonus = retrofit.create(BonusService::class.java)
        clients = retrofit.create(ClientsService::class.java)
        datamatrix = retrofit.create(DataMatrixService::class.java)
        egais = retrofit.create(EgaisService::class.java)
    }

    companion object {
        private const val SERVER_HOST_KEY = "ru.syvario.android.cashbox.common.server_host"

        private lateinit var created: SubtotalAPI

        /**
         * The same instance as [getInstance], for Kotlin callers.
         */
        val instance: SubtotalAPI @JvmName("instance") get() = created

        /**
         * Builds the instance at once, so properties initialised later can read it. Later calls
         * are ignored.
         */
        @JvmStatic
        fun init(appContext: Context) {
            synchronized(this) { if (!this::created.isInitialized) created = SubtotalAPI(appContext) }
        }

        /**
         * [init] must have run, or this throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun getInstance(): SubtotalAPI = created
    }
}
