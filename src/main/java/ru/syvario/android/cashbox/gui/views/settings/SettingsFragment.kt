/*
 * Shows the cash-register settings screen and acts as the view for a SettingsPresenter, which it
 * creates with a SettingsInteractor and a SharedPreferencesHelper. onCreateView binds the widgets,
 * builds the presenter, asks it for the POS list and fills the user info. The presenter then calls
 * back here with setListPos, the loader and preloader toggles, updateHeader, the error dialogs and
 * redirectToLightLogin. The stored environment and current POS id in the preferences helper are
 * read both here and by the presenter. Every callback uses lateinit fields, so the fields must be
 * set in onCreateView before the presenter is asked for anything.
 */
package ru.syvario.android.cashbox.gui.views.settings

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.FragmentsHolder
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.entities.POS
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity
import ru.syvario.android.cashbox.gui.views.settings.acquiring.AcquiringSettingsFragment
import ru.syvario.android.cashbox.gui.views.settings.crm_settings.CRMSettingsFragment
import ru.syvario.android.cashbox.gui.views.settings.egais.EgaisSettingsActivity
import ru.syvario.android.cashbox.gui.views.settings.scale.ScaleFragment

class SettingsFragment : Fragment(), SettingsContract.View {

    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var ownerIDLabel: TextView
    private lateinit var currentUserEmail: TextView
    private lateinit var spinnerPoses: Spinner
    private lateinit var progressBar: ProgressBar
    private lateinit var settingsLayout: ScrollView
    /**
     * Dialog shown while a POS choice is being applied; showLoader replaces it and onDestroyView
     * dismisses it.
     */
    private lateinit var selectProgressDialog: ProgressDialog
    private lateinit var navigationView: NavigationView
    private lateinit var fragmentContext: Context
    private lateinit var appVersion: TextView
    private lateinit var currentUserName: TextView
    private lateinit var currentUserPhone: TextView
    private lateinit var egaisBtn: Button
    /**
     * Pushes the scale, CRM and acquiring sub-screens onto the host activity's fragment stack.
     */
    private lateinit var fragmentRouter: FragmentRouter

    /**
     * Assigned only inside onCreateView's activity check, so callbacks can only reach it after
     * that block has run.
     */
    internal lateinit var presenter: SettingsContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_settings, container, false)
        setHasOptionsMenu(true)

        // The host activity must be a MainActivity that is also a FragmentsHolder, or these casts
        // throw.
        fragmentRouter = FragmentRouter(activity as MainActivity as FragmentsHolder)

        // Runs first because setInfo and the presenter callbacks write into the widgets bound
        // here.
        initViews(root)

        if (activity != null) {
            navigationView = requireActivity().findViewById(R.id.nav_view)!!
            fragmentContext = root.context
            egaisBtn = root.findViewById(R.id.egais_btn)!!
            val settingsView = this
            // Created before the presenter because setListPos and the sign-out handler read the
            // stored POS id and environment through it.
            preferencesHelper = SharedPreferencesHelper(fragmentContext)
            presenter = SettingsPresenter(settingsView, SettingsInteractor(fragmentContext), preferencesHelper)

            // The list comes back through setListPos, which fills the spinner.
            presenter.getListPoses()

            egaisBtn.setOnClickListener {
                startActivity(Intent(context, EgaisSettingsActivity::class.java))
            }

            // Runs after preferencesHelper exists, since every label it writes is read from the
            // stored environment.
            setInfo()
        }

        return root
    }

    private fun initViews(root: View) {
        ownerIDLabel = root.findViewById(R.id.owner_id_label)!!
        currentUserEmail = root.findViewById(R.id.current_user_email)!!
        currentUserName = root.findViewById(R.id.current_user_name)!!
        currentUserPhone = root.findViewById(R.id.current_user_phone)!!
        spinnerPoses = root.findViewById(R.id.spinner_poses)!!
        progressBar = root.findViewById(R.id.progress_exit_status)!!
        settingsLayout = root.findViewById(R.id.settings_view)!!
        appVersion = root.findViewById(R.id.textVersion)!!

        // Each handler ignores its view argument; the lambdas only route the click to a private
        // method.
        root.findViewById<View>(R.id.sign_out_button)!!.setOnClickListener { view -> onClickOnSignOutButton(view) }
        root.findViewById<View>(R.id.support_site_block)!!.setOnClickListener { view -> onClickSite(view) }
        root.findViewById<View>(R.id.scale_btn)!!.setOnClickListener { view -> onClickScaleBtn(view) }
        root.findViewById<View>(R.id.crm_settings_btn)!!.setOnClickListener { view -> onClickCRMBtn(view) }
        root.findViewById<View>(R.id.acquiring_settings_btn)!!.setOnClickListener { view ->  onClickAcquiringBtn(view) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ignore
    }

    private fun onClickScaleBtn(view: View) {
        // The title is set on the object that push returns, so the pushed screen shows the scale
        // caption.
        fragmentRouter.push(ScaleFragment())
                .setTitle(getString(R.string.scale))
    }

    private fun onClickCRMBtn(view: View) {
        fragmentRouter.push(CRMSettingsFragment())
            .setTitle(getString(R.string.crm_settings))
    }

    private fun onClickAcquiringBtn(view: View) {
        fragmentRouter.push(AcquiringSettingsFragment())
            .setTitle(getString(R.string.acquiring_settings))
    }

    override fun setListPos(poses: Array<POS>) {
        // Example: with ids [5, 7, 5] and stored id 5, the index is 2; with stored id 9 nothing
        // matches and the index is 0.
        val currentPosId = preferencesHelper.currentPosId

        // Last POS matching the stored id, or the first entry if none matches
        val currentPos = poses
            .indices
            .lastOrNull { poses[it].id == currentPosId } ?: 0

        // Names are mapped in array order, so a spinner position is also an index into poses.
        val adapter = ArrayAdapter(fragmentContext, android.R.layout.simple_spinner_item, poses.map { it.name })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPoses.adapter = adapter

        // The selection is set before the listener is attached.
        spinnerPoses.setSelection(currentPos)
        // Each choice is compared with the POS now in use. The Spinner also reports its initial
        // selection, and this check keeps that report from selecting the stored POS again. When no
        // id matched, entry 0 differs from the stored id and is passed to the presenter.
        spinnerPoses.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Reads the stored id again on each event instead of reusing currentPosId from
                // above, so any change to the stored id since the list loaded is taken into
                // account.
                if (poses[position].id != preferencesHelper.currentPosId) {
                    presenter.selectPos(poses[position].id)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // ignore
            }
        }
    }

    override fun showLoader() {
        // Dismisses an earlier dialog first, so repeated calls leave only one progress dialog on
        // screen.
        if (::selectProgressDialog.isInitialized) selectProgressDialog.dismiss()
        // The last argument makes the dialog indeterminate, so it shows a spinner and no
        // percentage.
        selectProgressDialog = ProgressDialog.show(fragmentContext, getString(R.string.select_pos), getString(R.string.please_wait), true)
    }

    override fun hideLoader() {
        selectProgressDialog.dismiss()
    }

    override fun onDestroyView() {
        // The dialog is tied to this view's context, so it is closed before the view is torn down.
        if (::selectProgressDialog.isInitialized) selectProgressDialog.dismiss()
        super.onDestroyView()
    }

    override fun showPreloader() {
        // The progress bar and the settings scroll view are toggled in opposite directions, so
        // only one of them is visible at a time.
        progressBar.visibility = View.VISIBLE
        settingsLayout.visibility = View.GONE
    }

    override fun hidePreloader() {
        progressBar.visibility = View.GONE
        settingsLayout.visibility = View.VISIBLE
    }

    override fun updateHeader() {
        // Writes into the navigation drawer's first header view, not into this fragment's own
        // labels that have the same ids.
        val navHeader = navigationView.getHeaderView(0)
        val nameTextView = navHeader.findViewById<TextView>(R.id.point_of_sales_name)!!
        val currentUserName = navHeader.findViewById<TextView>(R.id.current_user_name)!!
        val currentUserEmail = navHeader.findViewById<TextView>(R.id.current_user_email)!!
        // Each getENV call is asserted non-null, so a missing stored environment throws here.
        nameTextView.text = preferencesHelper.getENV()!!.pos.name
        currentUserName.text = preferencesHelper.getENV()!!.ownerInfo.user.fio
        currentUserEmail.text = preferencesHelper.getENV()!!.userInfo.email
    }

    override fun showError() {
        val builder = AlertDialog.Builder(fragmentContext)
        // Used for a failed POS selection; the dialog has no buttons and is closed by dismissing
        // it.
        builder.setMessage(R.string.error_pos_select)
                .setTitle(R.string.error)
        val dialog = builder.create()
        dialog.show()
    }

    override fun showLogoutError() {
        AlertDialog.Builder(fragmentContext)
                .setMessage(R.string.error_logout)
                .setTitle(R.string.error)
                .show()
    }

    override fun redirectToLightLogin() {
        // Shows the settings again before leaving, in case the preloader was visible during
        // logout.
        hidePreloader()

        if (activity != null) {
            // Marks the session as light-logged-out before LightLoginActivity starts.
            AuthorizationHelper(fragmentContext).setLightLogout(true)
            val applicationContext = requireActivity().applicationContext
            startActivity(Intent(applicationContext, LightLoginActivity::class.java))
            // Finishing the host activity removes the settings screen from the back stack.
            requireActivity().finish()
        }
    }

    private fun setInfo() {
        // Formatting with %s turns each value into text, so a null id or name is shown as the word
        // null.
        var string = String.format("%s", preferencesHelper.getENV()!!.ownerInfo.id)
        ownerIDLabel.text = string
        string = String.format("%s", preferencesHelper.getENV()!!.ownerInfo.user.name)
        currentUserName.text = string
        string = String.format("%s", preferencesHelper.getENV()!!.userInfo.email)
        currentUserEmail.text = string

        val activity = requireActivity()
        // The version label fills the app_version string with the package's version name and
        // version code.
        appVersion.text = activity.getString(R.string.app_version,
                activity.packageManager.getPackageInfo(activity.packageName, 0).versionName,
                activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode)

        // The phone row is hidden instead of left blank when no phone is stored.
        if (preferencesHelper.getENV()!!.userInfo.phone != null) {
            string = String.format("%s", preferencesHelper.getENV()!!.userInfo.phone)
            currentUserPhone.text = string
        } else {
            currentUserPhone.visibility = View.GONE
        }
    }

    private fun onClickOnSignOutButton(view: View) {
        val authHelper = AuthorizationHelper(fragmentContext)
        val lightLogin = preferencesHelper.getENV()!!.getLightLogin()

        // Only a stored light-login flag equal to 1 takes the presenter route, which ends in
        // redirectToLightLogin or showLogoutError; null or any other value signs out fully here.
        if (lightLogin != null && lightLogin == 1) {
            val ownerId = preferencesHelper.getOwnerID()
            presenter.logoutLight(ownerId)
        } else {
            if (activity != null) {
                // LoginActivity is started only when cleanCookie reports success.
                if (authHelper.cleanCookie()) {
                    val applicationContext = requireActivity().applicationContext
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                }
                // The host activity is finished whether or not the cookie was cleaned.
                requireActivity().finish()
            }
        }
    }

    private fun onClickSite(v: View) {
        val address = "https://support.pos-vendor.example/"
        val uri = Uri.parse(address)
        // Opens the support page in whatever app handles ACTION_VIEW for web addresses.
        val launchBrowser = Intent(Intent.ACTION_VIEW, uri)
        startActivity(launchBrowser)

    }
}
