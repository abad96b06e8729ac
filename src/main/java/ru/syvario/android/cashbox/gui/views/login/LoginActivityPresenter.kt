/*
 * Drives the login screen by forwarding sign-in and server-change requests to the interactor, with
 * itself as the callback. It turns the interactor's success, failure and progress callbacks into
 * view updates. Each view update runs in a launched coroutine and is skipped when no view is
 * attached.
 */
package ru.syvario.android.cashbox.gui.views.login

import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R

class LoginActivityPresenter (private val interactor: LoginActivityContract.Interactor) :
    CoroutineContract.Presenter<LoginActivity>(),
    LoginActivityContract.Interactor.OnFinishLogin,
    LoginActivityContract.Interactor.OnChangeServer {

    /**
     * Returns the launched Job; showLoader runs in its own nested coroutine, so login is called
     * without waiting for it.
     */
    fun checkAuth(email: String, password: String) = launch {
        view?.apply {
            launch {
                showLoader()
            }
        }
        interactor.login(email, password, this@LoginActivityPresenter)
    }

    override fun onLoginSuccess() {
        view?.apply {
            launch {
                hideLoader()
                redirectToBusinessSelector()
            }
        }
    }

    /**
     * A null resource id is passed on to the view unchanged.
     */
    override fun updateLoaderMessage(stringResourceId: Int?) {
        view?.apply {
            launch {
                updateLoaderMessage(stringResourceId)
            }
        }
    }

    override fun onLoginFailure(message: String) {
        view?.apply {
            launch {
                hideLoader()
                showError(message)
            }
        }
    }

    override fun onLoginFailure(stringResourceId: Int) {
        view?.apply {
            launch {
                hideLoader()
                showError(stringResourceId)
            }
        }
    }

    /**
     * Failures with no message fall back to the generic unknown-error string.
     */
    override fun onLoginFailure() {
        view?.apply {
            launch {
                hideLoader()
                showError(R.string.unknown_error)
            }
        }
    }

    override fun onChangeServerSuccess(url: String) {
        view?.apply {
            launch {
                showToastSuccess(url)
            }
        }
    }

    override fun onChangeServerFailure() {
        view?.apply {
            launch {
                showToastError()
            }
        }
    }

    /**
     * Called directly rather than in a coroutine; the result comes back through
     * onChangeServerSuccess or onChangeServerFailure.
     */
    fun changeServer(url: String) {
        interactor.setServer(url, this)
    }

}
