/*
 * Loads the EGAIS settings into a form, checks the edited address and saves the settings in two
 * steps. On create it wires up the views and asks the interactor for the current settings, which
 * arrive in onGetEgaisSettingsSuccess and fill the fields. Save goes through a confirmation
 * dialog, then isValid, then saveEgaisSettings. The success callback of that call re-reads the
 * form and calls setupEgaisOnServer, and the app's launch screen is started only when that second
 * call succeeds. The protocols list is shared by the spinner, by loading and by both save steps,
 * so a spinner position always means an index into it.
 */
package ru.syvario.android.cashbox.gui.views.settings.egais

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.responses.EgaisSettingsResponse
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract

class EgaisSettingsActivity : BaseActivity(), SettingsContract.AppSettingsSaveListener, EgaisContract.GetSettingsListener {

    private lateinit var addressTextView: TextInputEditText
    private lateinit var addressTextViewLayout: TextInputLayout
    private lateinit var mFSRARIDTextView: TextInputEditText
    private lateinit var mFSRARIDLayout: TextInputLayout
    private lateinit var protocolSpinner: Spinner
    private lateinit var enableEgaisSwitch: SwitchCompat
    private lateinit var saveBtn: Button
    private lateinit var interactor: SettingsContract.AppSettingsEgaisInteractor

    /**
     * Spinner positions are read as indices into this list when loading and in both save steps, so
     * its order decides what each position means.
     */
    private val protocols: List<String> = listOf("https", "http")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_egais_settings)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        title = getString(R.string.egais)

        addressTextView = findViewById(R.id.address_input)!!
        mFSRARIDTextView = findViewById(R.id.fsrarid_input)!!
        protocolSpinner = findViewById(R.id.spinner)!!
        mFSRARIDLayout = findViewById(R.id.fsrarid_input_layout)!!
        addressTextViewLayout = findViewById(R.id.address_input_layout)!!
        enableEgaisSwitch = findViewById(R.id.enabled_egais_switch)!!
        saveBtn = findViewById(R.id.save_btn)!!

        interactor = EgaisSettingsInteractor(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, protocols)
        protocolSpinner.adapter = adapter

        saveBtn.setOnClickListener { showAttentionAlert() }

        // Called last so that every view and the spinner adapter exist before the callback fills
        // them.
        interactor.getEgaisSettings(this)
    }

    /**
     * Nothing is saved unless the user confirms, and cancelling only closes the dialog.
     */
    private fun showAttentionAlert() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.attention_save_settings))
            .setTitle(R.string.attention)
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.save) { _, _ -> saveSettings() }
            .create()
            .show()
    }

    // Address is expected as "ip:port"
    private fun isValid(): Boolean {
        val text = addressTextView.text
        if (text.isNullOrEmpty()) {
            addressTextView.error = getString(R.string.fill_the_blank)
            return false
        }
        val addressPart = text.split(":")
        if (addressPart.size > 1) {
            val address = addressPart[0]
            val port = addressPart[1].toIntOrNull()
            // The port must parse as an integer from 0 to 65535, and the host must match the
            // platform's IPv4 pattern, so host names are rejected.
            return if (port != null && Patterns.IP_ADDRESS.matcher(address).matches() && port > -1 && port <= 65535) true else {
                addressTextView.error = getString(R.string.utm_invalid_address)
                false
            }
        } else {
            addressTextView.error = getString(R.string.utm_invalid_address)
            return false
        }
    }

    private fun saveSettings() {
        if (isValid()) {
            // The host is sent as the raw field text, with no protocol prefix, and the protocol is
            // sent as a separate value.
            val protocol = protocols[protocolSpinner.selectedItemPosition]
            val enabled = enableEgaisSwitch.isChecked
            val host = addressTextView.text.toString()
            val fsrarID = mFSRARIDTextView.text.toString()
            interactor.saveEgaisSettings(enabled, protocol, host, fsrarID, this)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Runs after the local save succeeds. It reads the form values again instead of reusing the
     * ones passed to saveEgaisSettings, and sends them to the server along with the owner and POS
     * ids taken from shared preferences.
     */
    override fun saveSettingsSuccess() {
        val preferencesHelper = SharedPreferencesHelper(this)
        val ownerId = preferencesHelper.getLongOwnerId().toLong()
        val posId = preferencesHelper.getCurrentPosId()
        val enable = enableEgaisSwitch.isChecked
        val protocol = protocols[protocolSpinner.selectedItemPosition]
        val host = addressTextView.text.toString()
        val fsrar = mFSRARIDTextView.text.toString()
        interactor.setupEgaisOnServer(ownerId, posId, enable, protocol, host, fsrar, object : SettingsContract.AppSettingsSaveListener {

            override fun saveSettingsSuccess() {
                // Starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP, which clears the
                // activities stacked above an existing launch activity.
                val intent = baseContext
                        .packageManager
                        .getLaunchIntentForPackage(baseContext.packageName)!!
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }

            override fun saveSettingsFailure() {
                showAlert(getString(R.string.error), getString(R.string.error_save_egais_on_server))
            }

        })
    }

    override fun onGetEgaisSettingsSuccess(response: EgaisSettingsResponse) {
        val host: String = response.host
        val protocol = when {
            host.contains("https") -> "https"
            host.contains("http") -> "http"
            else -> "https"
        }
        val address: String = host.replace("$protocol://", "")
        val index = protocols.indexOf(protocol)
        addressTextView.setText(address)
        mFSRARIDTextView.setText(response.fsrar)
        enableEgaisSwitch.isChecked = response.enabled

        // The index is never -1, because the protocol is always one of the list's two values.
        protocolSpinner.setSelection(index)
    }

    override fun onGetEgaisSettingsFailure() {
        showAlert(getString(R.string.error), getString(R.string.error_getting_egais_settings))
    }

    /**
     * These alerts have no buttons, so the user closes them by going back or touching outside the
     * dialog.
     */
    private fun showAlert(title: String, msg: String) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .create()
                .show()
    }

    /**
     * Reports a failed local save, and in that case the server step is never attempted.
     */
    override fun saveSettingsFailure() {
        showAlert(getString(R.string.error), getString(R.string.error_egais_save))
    }

}
