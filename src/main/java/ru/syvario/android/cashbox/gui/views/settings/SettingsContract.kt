/*
 * Defines the contract between the settings screen's view, presenter and interactors, and the
 * callback interfaces that carry asynchronous results back. Interactor methods return nothing and
 * report through a listener with one success and one failure callback. The egais save and server
 * setup calls reuse the same save listener as the general app settings.
 */
package ru.syvario.android.cashbox.gui.views.settings

import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.entities.POS
import ru.syvario.android.cashbox.gui.views.settings.egais.EgaisContract

interface SettingsContract {

    /**
     * The preloader and the loader are separate show/hide pairs.
     */
    interface View {
        fun setListPos(poses: Array<POS>)
        fun showPreloader()
        fun hidePreloader()
        fun showError()
        fun showLogoutError()
        fun showLoader()
        fun hideLoader()
        fun updateHeader()
        fun redirectToLightLogin()
    }

    interface Presenter {
        fun getListPoses()
        fun selectPos(posID: Long?)
        fun logoutLight(ownerId: String)
    }

    interface Interactor {
        fun selectPos(posID: Long?, listener: OnSelectPosListener)
        fun logoutLight(ownerId: String, listener: OnLogoutLightListener)
    }

    interface OnSelectPosListener {
        fun onSelectPosFailure()
        fun onSelectPosSuccess()
    }

    interface OnLogoutLightListener {
        fun onLogoutLightSuccess()
        fun onLogoutLightFailure()
    }

    interface AppSettingsSaveListener {
        fun saveSettingsSuccess()
        fun saveSettingsFailure()
    }

    interface AppSettingsInteractor {
        fun saveSettings(setting: AppSetting, listener: AppSettingsSaveListener)
    }

    interface AppSettingsEgaisInteractor {
        fun saveEgaisSettings(enabled: Boolean, protocol: String, address: String, fsrarId: String, listener: AppSettingsSaveListener)

        /**
         * This call reads rather than saves, so its result goes to the egais screen's own listener
         * type instead of AppSettingsSaveListener.
         */
        fun getEgaisSettings(listener: EgaisContract.GetSettingsListener)

        fun setupEgaisOnServer(ownerId: Long, posId: Long, enabled: Boolean, protocol: String, address: String, fsrarId: String, listener: AppSettingsSaveListener)
    }
}
