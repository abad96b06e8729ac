/*
 * Runs the sign-in screen: it reads credentials from the form or from launch extras and hands them
 * to LoginActivityPresenter, which gets a LoginActivityInteractor built on the application
 * context. The presenter is attached with takeView in onCreate and detached with releaseView in
 * onDestroy. Between those two calls it drives the screen through the public methods here:
 * showing, hiding and updating the loader, field errors, server-change toasts and the redirect to
 * BusinessSelectorActivity. Back presses never leave the screen; they only feed a counter that can
 * switch servers.
 */
package ru.syvario.android.cashbox.gui.views.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_login.*
import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorActivity
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import ru.syvario.android.cashbox.gui.views.registration.RegistrationActivity

class LoginActivity : BaseActivity() {
    /**
     * Counts back presses in a repeating cycle. Press 15 picks the dev server and press 30 the
     * prod one. Press 31 resets the count to 0, so press 32 counts as 1.
     */
    private var clickCounter = 0

    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var presenter: LoginActivityPresenter
    private var loginProgressDialog: ProgressDialog? = null

    /**
     * The two extra keys name the launch extras read in onCreate, and the two server hosts are
     * what onBackPressed passes to changeServer.
     */
    companion object {
        const val EMAIL_EXTRA_ARGUMENT = "email"
        const val PASSWORD_EXTRA_ARGUMENT = "password"
        const val PROD_SERVER = "app.cashbox.example"
        const val DEV_SERVER = "app.dev.cashbox.example"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MainActivity.initInstances(applicationContext)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        initViews()

        preferencesHelper = SharedPreferencesHelper.getInstance()

        val email = intent.getStringExtra(EMAIL_EXTRA_ARGUMENT)
        val password = intent.getStringExtra(PASSWORD_EXTRA_ARGUMENT)

        val interactor = LoginActivityInteractor(applicationContext)
        presenter = LoginActivityPresenter(interactor)
        presenter.takeView(this)

        // Sets the title of the activity
        setTitle("Авторизация")

        // The automatic sign-in runs only when both extras are present, and this path skips the
        // email pattern check that the sign button applies.
        if (email != null && password != null) {
            presenter.checkAuth(email, password)
            login_field.setText(email)
            password_field.setText(password)
        }

        showLightLoginButton()
    }

    override fun onDestroy() {
        presenter.releaseView()
        loginProgressDialog?.dismiss()
        super.onDestroy()
    }

    private fun initViews() {
        light_login_button.setOnClickListener{
            val lightLoginIntent = Intent(this, LightLoginActivity::class.java)
            startActivity(lightLoginIntent)
        }

        sign_button.setOnClickListener {
            val email = login_field.text.toString()
            val password = password_field.text.toString()

            // An invalid email shows its error on the form, and an empty password still reaches
            // the presenter.
            val isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (isEmailValid) {
                presenter.checkAuth(email, password)
            } else {
                showError(R.string.email_invalid_format)
            }
        }

        register_button.setOnClickListener {
            val intent = Intent(this, RegistrationActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * A null environment, or any lightLogin value other than 1, hides the button.
     */
    private fun showLightLoginButton() {
        val posEnv = preferencesHelper.getENV()
        if (posEnv?.lightLogin == 1) {
            light_login_button.visibility = View.VISIBLE
        } else {
            light_login_button.visibility = View.GONE
        }
    }

    fun redirectToBusinessSelector() {
        val businessSelectorIntent = Intent(this, BusinessSelectorActivity::class.java)
        startActivity(businessSelectorIntent)
        // finish removes this screen, so Back from the selector does not return to it.
        finish()
    }

    fun showError(stringResourceID: Int) {
        val error = getString(stringResourceID)
        showError(error)
    }

    fun showError(message: String) {
        login_field.error = message
    }

    fun updateLoaderMessage(stringResourceID: Int?) {
        // Callers must pass a non-null id, because the !! throws on null; before the first
        // showLoader there is no dialog and nothing changes.
        loginProgressDialog?.setMessage(getString(stringResourceID!!))
    }

    fun showLoader() {
        // Any earlier dialog is dismissed first, including one only hidden by hideLoader, because
        // the field keeps just one reference and the new dialog replaces it.
        loginProgressDialog?.dismiss()

        loginProgressDialog = ProgressDialog.show(this, getString(R.string.login_progress_dialog_title),
                getString(R.string.please_wait), true)
    }

    fun hideLoader() {
        loginProgressDialog?.hide()
    }

    fun showToastError() {
        val text = getString(R.string.change_server_error)
        val duration = Toast.LENGTH_SHORT
        Toast.makeText(this, text, duration).show()
    }

    fun showToastSuccess(url: String) {
        val text = getString(R.string.change_server_good, url)
        val duration = Toast.LENGTH_LONG
        Toast.makeText(this, text, duration).show()
    }

    // Hidden server switch: the 15th back press selects the dev server, the 30th the prod one
    override fun onBackPressed() {
        // super is never called, so Back never closes this activity.
        if (++clickCounter == 15) presenter.changeServer(DEV_SERVER)
        else if (clickCounter == 30) presenter.changeServer(PROD_SERVER)
        else if (clickCounter == 31) clickCounter = 0
    }
} // LoginActivity class
