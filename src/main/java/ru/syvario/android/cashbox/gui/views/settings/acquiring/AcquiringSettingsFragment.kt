/*
 * Inflates the acquiring settings layout, binds it to the shared AcquiringViewModel and sends the
 * user's edits back into that view model. onCreateView has to create the binding and set its
 * lifecycle owner and view model before initBindings attaches the listeners. The switch forwards
 * only toggles made by pressing it. The spinner turns its selected item into an AcquiringType.
 */
package ru.syvario.android.cashbox.gui.views.settings.acquiring

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.databinding.FragmentAcquiringSettingsBinding
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel

class AcquiringSettingsFragment : BaseFragment() {

    private lateinit var binding: FragmentAcquiringSettingsBinding
    private lateinit var viewModel: AcquiringViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentAcquiringSettingsBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = this
        // AcquiringViewModel is used as an object rather than constructed, so every instance of
        // this fragment shares one view-model state.
        viewModel = AcquiringViewModel
        binding.viewmodel = viewModel

        initBindings()

        return binding.root
    }

    private fun initBindings() {
        // Only react to changes made by the user, not programmatic ones
        binding.acquiringSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                if (buttonView.isPressed) {
                    viewModel.setAcquiringEnabled(isChecked)
                }
            }
        }

        binding.acquiringSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The item is compared with the first entry of acquiring_array: if it matches, the
                // type is MSPOS, and any other entry gives NOT_SPECIFIED. Android also calls this
                // on the spinner's initial layout.
                viewModel.setAcquiringType(
                    if (parent?.getItemAtPosition(position) == resources.getStringArray(R.array.acquiring_array)[0])
                        AcquiringType.MSPOS
                    else
                        AcquiringType.NOT_SPECIFIED
                )

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

    }

}
