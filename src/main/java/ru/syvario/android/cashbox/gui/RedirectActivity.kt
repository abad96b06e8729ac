/*
 * Decides at startup which screen the user lands on. onCreate starts a main-thread coroutine that
 * prepares the chosen CRM driver, checks printer status to record whether CRM is enabled, and then
 * calls signInCashbox. That method routes to full login or light login, or fetches the POS
 * environment and opens MainActivity. Every redirect finishes this activity.
 */
package ru.syvario.android.cashbox.gui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.Mspos
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity

class RedirectActivity : BaseActivity() {

    lateinit var authorizationHelper: AuthorizationHelper
    lateinit var preferencesHelper: SharedPreferencesHelper
    /**
     * Holds the startup coroutine so onDestroy can cancel it; the reference-update coroutine is
     * launched in a separate scope and is not tracked here.
     */
    private var startupJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        MainActivity.initInstances(applicationContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redirect)
        preferencesHelper = SharedPreferencesHelper.getInstance()
        authorizationHelper = AuthorizationHelper(applicationContext)

       startupJob = CoroutineScope(Dispatchers.Main).launch {
           connectToCRMServices(applicationContext)

           // Any request failure records CRM as disabled, while success stores the response's
           // isRealCRM flag; sign-in runs after either outcome.
           when (val res = makeRequest { AppAPI.getInstance().crm.printerStatus() }) {
               is NetworkResult.Failure -> {
                   preferencesHelper.setCRMStatusEnabled(false)
               }
               is NetworkResult.Success -> {
                   preferencesHelper.setCRMStatusEnabled(res.value.isRealCRM)

                   // Its own coroutine, so the sign-in below does not wait for the reference
                   // update, and the update outlives this screen.
                   CoroutineScope(Dispatchers.Main).launch {
                       makeRequest { AppAPI.getInstance().status.forceUpdateReferencesSuspend() }
                   }
               }
           }

            signInCashbox()
        }
    }

    override fun onDestroy() {
        // Cancelling stops the startup coroutine if the screen closes before sign-in begins; a POS
        // environment request already enqueued by signInCashbox is not tied to this job.
        startupJob?.cancel()
        super.onDestroy()
    }

    private suspend fun connectToCRMServices(context: Context) {
        val applicationContext = context.applicationContext

        // Only MSPOS has a driver to initialise here; any other CRM type skips this step.
        when (preferencesHelper.selectedCRMType) {
            CRMType.MSPOS -> Mspos.init(applicationContext)
            else -> {}
        }
    }

    private fun redirectToLightLogin() {
        startActivity(Intent(this, LightLoginActivity::class.java))
        finish()
    }

    private fun redirectToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun redirectToCashbox() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun signInCashbox() {
        // With no stored environment or with authorization blocked, the user goes to full login
        // without any network call.
        if (preferencesHelper.env == null || preferencesHelper.isAuthBlocked) {
            redirectToLogin()
        } else {
            // Light login is used only when lightLogin equals 1 and the lightLogout flag is set;
            // for example, lightLogin 1 with lightLogout false falls through to the environment
            // fetch below.
            preferencesHelper.env?.lightLogin?.let {
                if (it == 1) {
                    if (authorizationHelper.lightLogout) {
                        redirectToLightLogin()
                        return
                    }
                }
            }

            // Refreshes the environment for the stored owner and POS ids. Only a successful
            // response with a non-null body is saved and opens MainActivity; an HTTP error, an
            // empty body or a transport failure all lead to full login.
            SubtotalAPI.getInstance().pos.getPOSENV(
                preferencesHelper.ownerID,
                preferencesHelper.currentPosId
            ).enqueue(
                object : Callback<POSEnv> {
                    override fun onResponse(call: Call<POSEnv>, response: Response<POSEnv>) {
                        if (response.isSuccessful) {
                            val res = response.body()
                            if (res != null) {
                                preferencesHelper.saveENV(res)
                                redirectToCashbox()
                            } else {
                                redirectToLogin()
                            }
                        } else {
                            redirectToLogin()
                        }
                    }

                    override fun onFailure(call: Call<POSEnv>, t: Throwable) {
                        redirectToLogin()
                    }
                }
            )
        }
    }
}
