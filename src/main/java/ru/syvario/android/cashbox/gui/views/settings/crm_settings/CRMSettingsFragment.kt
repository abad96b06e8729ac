/*
 * Settings screen for choosing and enabling the cash register type (CRMType). On creation it loads
 * the current settings through CRMSettingsInteractor, mirrors the returned type into the
 * activity-shared view model and the spinner, and keeps the raw settings string. Spinner picks
 * update the view model's type. The approve button branches on the spinner's shown text: ATOL_10
 * opens an external settings activity and saves its result in onActivityResult, while the other
 * two types are saved straight away. The interactor reports outcomes back through the
 * CRMSettingsContract.View methods, which show toasts or notes.
 */
package ru.syvario.android.cashbox.gui.views.settings.crm_settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider

import ru.obvonex.drivers10.fptr.settings.SettingsActivity
import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.FragmentsHolder
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMSettingsResponse
import ru.syvario.android.cashbox.gui.databinding.FragmentCrmSettingsBinding
import ru.syvario.android.cashbox.gui.utils.AppRestartHelper
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

class CRMSettingsFragment : BaseFragment(), CRMSettingsContract.View, AdapterView.OnItemSelectedListener {

    private lateinit var binding: FragmentCrmSettingsBinding

    private lateinit var fragmentRouter: FragmentRouter

    private lateinit var interactor: CRMSettingsInteractor

    private lateinit var viewModel: BaseViewModel

    private lateinit var preferencesHelper: SharedPreferencesHelper

    private lateinit var chooseCRM: Spinner

    private lateinit var enableCRM: SwitchCompat

    /**
     * Raw settings string from the last successful load, used as the starting input for the
     * ATOL_10 settings activity; it stays null until the load succeeds, and while null the ATOL_10
     * approve action does nothing.
     */
    private var atolSettings: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        preferencesHelper = SharedPreferencesHelper.getInstance()
        val context = getActivity() as MainActivity
        fragmentRouter = FragmentRouter(context as FragmentsHolder)
        binding = FragmentCrmSettingsBinding.inflate(inflater, container, false)
        // Scoped to the activity, so this BaseViewModel instance is shared with other fragments of
        // the same activity rather than owned by this fragment.
        viewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        binding.viewmodel = viewModel
        binding.lifecycleOwner = this
        interactor = CRMSettingsInteractor()
        // Must run before getCRMSettings, because the success callback uses chooseCRM; if the
        // callback fired before initViews, the lateinit access would throw.
        initViews()
        interactor.getCRMSettings(object : CRMSettingsContract.OnGetCRMSettingsListener {
            override fun onGetCRMSettingsSuccess(settings: CRMSettingsResponse) {
                // Maps the stored type code to both the view model and a spinner position;
                // positions 0, 1 and 2 must follow the order of R.array.crm_array that
                // onItemSelected and the approve button compare against. For an unknown code only
                // the check flag is cleared, and the type and spinner stay as they were.
                if (settings.type == CRMType.ATOL_10.code) {
                    viewModel.setCRMCheckEnabled(true)
                    viewModel.setCRMType(CRMType.ATOL_10)
                    // Changing the spinner selection can also trigger onItemSelected, which then
                    // sets the same type again.
                    chooseCRM.setSelection(0)
                } else if (settings.type == CRMType.TALREVO_CLASSIC.code) {
                    viewModel.setCRMCheckEnabled(true)
                    viewModel.setCRMType(CRMType.TALREVO_CLASSIC)
                    chooseCRM.setSelection(1)
                } else if (settings.type == CRMType.MSPOS.code) {
                    viewModel.setCRMCheckEnabled(true)
                    viewModel.setCRMType(CRMType.MSPOS)
                    chooseCRM.setSelection(2)
                } else {
                    viewModel.setCRMCheckEnabled(false)
                }
                // Stored whatever the type, so a later switch to ATOL_10 still has the loaded
                // settings to edit.
                atolSettings = settings.settings
            }

            override fun onGetCRMSettingsFailure() {
                showToastError()
            }
        })
        return binding.root
    }

    private fun initViews() {
        chooseCRM = binding!!.root.findViewById(R.id.crm_spinner)!!
        chooseCRM.setOnItemSelectedListener(this)
        enableCRM = binding!!.root.findViewById(R.id.crm_switch)!!
        enableCRM.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton, checked: Boolean ->
            // Only react to user taps, not to programmatic state changes
            if (compoundButton.isPressed) {
                viewModel!!.setCRMCheckEnabled(checked)
            }
        })
        val approveActionButton = binding!!.root.findViewById<Button>(R.id.approve_action_btn)!!
        approveActionButton.setOnClickListener(ApproveActionButtonListener())
        val checkBox = binding!!.root.findViewById<CheckBox>(R.id.check_test_crm)!!
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write back to preferences; checkMarkUnique below uses the same order.
        checkBox.setChecked(preferencesHelper.checkTestCRM)
        checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            preferencesHelper.setCheckTestCRM(b)
        })
        val checkMarkUnique = binding!!.root.findViewById<CheckBox>(R.id.check_unique_datamatrix)!!
        checkMarkUnique.setChecked(preferencesHelper.checkMarkUnique)
        checkMarkUnique.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            preferencesHelper.setCheckMarkUnique(b)
        })
    }

    /**
     * Compares the selected item with the crm_array entries by equality, for example position 1
     * gives TALREVO_CLASSIC; an item matching none of the first three entries gives NOT_SPECIFIED.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val optionInput = parent?.getItemAtPosition(position)
        val type = if (optionInput == resources.getStringArray(R.array.crm_array)[0]) {
            CRMType.ATOL_10
        } else if (optionInput == resources.getStringArray(R.array.crm_array)[1]) {
            CRMType.TALREVO_CLASSIC
        } else if (optionInput == resources.getStringArray(R.array.crm_array)[2]) {
            CRMType.MSPOS
        } else {
            CRMType.NOT_SPECIFIED
        }
        viewModel.setCRMType(type)
    }

    override fun onNothingSelected(arg0: AdapterView<*>?) {}
    inner class ApproveActionButtonListener : View.OnClickListener {
        /**
         * Branches on the spinner's shown text, not on the view model's type; text matching none
         * of the three entries does nothing.
         */
        override fun onClick(view: View?) {
            val chosen = chooseCRM!!.selectedItem.toString()
            if (chosen == resources.getStringArray(R.array.crm_array)[0]) {
                actionAtol()
            } else if (chosen == resources.getStringArray(R.array.crm_array)[1]) {
                actionShtrih()
            } else if (chosen == resources.getStringArray(R.array.crm_array)[2]) {
                actionMSPOS()
            }
        }

        /**
         * Saves the chosen type to preferences before launching the settings activity; the
         * settings are sent to the interactor only once the activity returns, in onActivityResult.
         */
        private fun actionAtol() {
            if (atolSettings != null) {
                val type = CRMType.ATOL_10
                preferencesHelper.setSelectedCRMType(type)
                val intent = Intent(getActivity(), SettingsActivity::class.java)
                intent.putExtra(DEVICE_SETTINGS, atolSettings)
                startActivityForResult(intent, REQUEST_SHOW_SETTINGS)
            }
        }

        /**
         * Saves with an empty settings string, unlike the ATOL_10 path, and passes the switch's
         * current state as the enabled flag; actionMSPOS follows the same path.
         */
        private fun actionShtrih() {
            val type = CRMType.TALREVO_CLASSIC
            preferencesHelper.setSelectedCRMType(type)
            interactor.setCRMSettings(
                enableCRM.isChecked, type, "", this@CRMSettingsFragment, true
            )
        }

        private fun actionMSPOS() {
            val type = CRMType.MSPOS
            preferencesHelper.setSelectedCRMType(type)
            interactor.setCRMSettings(
                enableCRM.isChecked, type, "", this@CRMSettingsFragment, true
            )
        }
    }

    override fun showToastError() {
        Toast.makeText(getActivity(), getString(R.string.get_crm_error), Toast.LENGTH_SHORT).show()
    }

    override fun showToastWarning() {
        Toast.makeText(getActivity(), getString(R.string.set_crm_warning), Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a note whose callback restarts the app; if the fragment is no longer attached,
     * getActivity returns null and the restart is skipped.
     */
    override fun showAlert() {
        showNote(R.string.settings_apply_text) { dialog: DialogInterface? -> getActivity()?.let { AppRestartHelper.restartApp(it) } }
    }

    override fun showErrorAlert() {
        showNote(R.string.error_apply_settings, isError = true)
    }

    /**
     * Reacts only to REQUEST_SHOW_SETTINGS when extras are present; resultCode is not checked. The
     * returned extras must carry DEVICE_SETTINGS, or the !! throws. The string is sent to the
     * interactor and also cached in preferences.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val bundle = data?.extras
        if (requestCode == REQUEST_SHOW_SETTINGS && bundle != null) {
            val settings = bundle.getString(DEVICE_SETTINGS)!!
            interactor.setCRMSettings(enableCRM.isChecked, CRMType.ATOL_10, settings, this, true)
            preferencesHelper.setAtolSettings(settings)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The same key names both the extra sent to SettingsActivity and the one read back from
         * its result.
         */
        const val DEVICE_SETTINGS = "DEVICE_SETTINGS"
        const val TestCRM = 1
        /**
         * Request code that onActivityResult matches to recognise the return from
         * SettingsActivity.
         */
        const val REQUEST_SHOW_SETTINGS = 1
        const val REQUEST_RESTART = 99
    }
}
