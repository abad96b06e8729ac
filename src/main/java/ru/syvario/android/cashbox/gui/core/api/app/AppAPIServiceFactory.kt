/*
 * Hands out CRM, CRM settings and acquiring services, choosing the implementation from the saved
 * selection, and builds any other interface as a Retrofit proxy. init must run once before any
 * branch that calls retrofit.create, or the lateinit field throws. Objects for the three
 * selectable services are cached per interface and variant, so repeated calls return the same
 * object while the selection stays unchanged.
 */
package ru.syvario.android.cashbox.gui.core.api.app

import kotlin.reflect.KClass

import retrofit2.Retrofit

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.services.AcquiringService
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMService
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMSettingsService
import ru.syvario.android.cashbox.gui.core.api.app.services.mspos.MsposAcquiringServiceImpl
import ru.syvario.android.cashbox.gui.core.api.app.services.mspos.MsposCRMServiceImpl
import ru.syvario.android.cashbox.gui.core.api.app.services.mspos.MsposCRMSettingsServiceImpl
import ru.syvario.android.cashbox.gui.core.helpers.network.ServiceException
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository

/**
 * Фабрика для создания сервис-объектов, соответствующих выбранным настройкам
 * - CRM
 * - Эквайринг
 */
object AppAPIServiceFactory {

    private lateinit var retrofit: Retrofit

    /**
     * Keyed by interface and variant, 1 for the MSPOS implementation and 2 for the Retrofit proxy,
     * so switching the selection and back returns the earlier instance.
     */
    private val repository = HashMap<Pair<KClass<*>, Int>, Any>()

    private val preferencesHelper: SharedPreferencesHelper
        get() = SharedPreferencesHelper.getInstance()

    fun init(retrofit: Retrofit) {
        // A second call throws, so the Retrofit cannot be replaced once set.
        if (this::retrofit.isInitialized) {
            throw IllegalStateException("Already initialized")
        } else {
            this.retrofit = retrofit
        }
    }

    fun <T : Any> produce(clazz: KClass<T>): T {
        return when (clazz) {
            CRMService::class -> {
                when (preferencesHelper.selectedCRMType) {
                    CRMType.MSPOS -> {
                        getOrCreate(clazz to 1) { MsposCRMServiceImpl() as T }
                    }
                    else -> {
                        getOrCreate(clazz to 2) { retrofit.create(clazz.java) }
                    }
                }
            }

            CRMSettingsService::class -> {
                when (preferencesHelper.selectedCRMType) {
                    CRMType.MSPOS -> {
                        getOrCreate(clazz to 1) { MsposCRMSettingsServiceImpl() as T }
                    }
                    else -> {
                        getOrCreate(clazz to 2) { retrofit.create(clazz.java) }
                    }
                }
            }

            AcquiringService::class -> {
                // Only MSPOS is accepted here; NOT_SPECIFIED fails with a ServiceException
                // carrying 503 instead of falling back to Retrofit.
                when (val selectedAcquiringType =
                    AcquiringSettingsRepository.loadModel().acquiringSelectedType) {
                    AcquiringType.MSPOS -> {
                        getOrCreate(clazz to 1) { MsposAcquiringServiceImpl() as T }
                    }
                    else -> throw ServiceException(
                        message = "Выбран неизвестный тип эквайринга: ${selectedAcquiringType.name}",
                        httpCode = 503
                    )
                }
            }

            else -> {
                // Not cached: each call builds a new proxy.
                retrofit.create(clazz.java)
            }
        }
    }

    private fun <T : Any> getOrCreate(key: Pair<KClass<*>, Int>, createAction: () -> T): T {
        // createAction runs only on a cache miss; the cast to T is unchecked and relies on the
        // key's class matching the stored object.
        return (repository[key] ?: createAction().also { repository[key] = it }) as T
    }
}
