/*
 * Defines the calls the login interactor offers and the callbacks it reports through: login is a
 * suspend function that ends in OnFinishLogin, and setServer reports through OnChangeServer.
 */
package ru.syvario.android.cashbox.gui.views.login

interface LoginActivityContract {

    interface Interactor {

        fun setServer(url: String, listener: OnChangeServer)

        suspend fun login(email: String, password: String, listener: OnFinishLogin)

        interface OnFinishLogin {
            fun onLoginSuccess()
            fun onLoginFailure()
            // A failure can carry nothing, a string resource id, or raw text.
            fun onLoginFailure(stringResourceId: Int)
            fun onLoginFailure(message: String)
            fun updateLoaderMessage(stringResourceId: Int?)
        } // OnFinishLogin interface

        interface OnChangeServer {
            fun onChangeServerSuccess(url: String)
            fun onChangeServerFailure()
        } // OnChangeServer interface
    } // Interactor interface
} // LoginActivityContract interface
