/*
 * Handles the login screen's server switch and sign-in. login runs inside the caller's coroutine
 * as two requests in a row, account login and then the shop list, and stops at the first Failure
 * after passing its error message to the listener. The loader message is changed between the two
 * steps. The shops are saved to preferences before onLoginSuccess is called. setServer only
 * reports whether the SubtotalAPI singleton accepted the URL.
 */
package ru.syvario.android.cashbox.gui.views.login

import android.content.Context
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.LoginFormRequest
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

/**
 * Signs in and then loads the user's shops, which the business selector offers next. The session
 * cookie is stored by the SubtotalAPI client itself.
 */
class LoginActivityInteractor(context: Context) : LoginActivityContract.Interactor {

    private val preferencesHelper = SharedPreferencesHelper.getInstance()

    override fun setServer(url: String, listener: LoginActivityContract.Interactor.OnChangeServer) {
        // The boolean from setServer alone picks the branch, and on success the listener gets back
        // the same url it passed in.
        if (SubtotalAPI.getInstance().setServer(url)) {
            listener.onChangeServerSuccess(url)
        } else {
            listener.onChangeServerFailure()
        }
    }

    override suspend fun login(email: String, password: String, listener: LoginActivityContract.Interactor.OnFinishLogin) {
        val auth = makeRequest { SubtotalAPI.getInstance().account.login(LoginFormRequest(email, password)) }
        // Only a Failure stops here; any other result goes on to the shop request, and the login
        // response's own value is not used.
        if (auth is NetworkResult.Failure) {
            listener.onLoginFailure(auth.errorMessage)
            return
        }

        listener.updateLoaderMessage(R.string.login_loading_shops)
        when (val shops = makeRequest { SubtotalAPI.getInstance().account.getShopList() }) {
            is NetworkResult.Failure -> listener.onLoginFailure(shops.errorMessage)
            is NetworkResult.Success -> {
                // Stored before success is signalled, so the shop list is already in preferences
                // when the listener reacts.
                preferencesHelper.saveShopList(shops.value.shops)
                listener.onLoginSuccess()
            }
        }
    }
}
