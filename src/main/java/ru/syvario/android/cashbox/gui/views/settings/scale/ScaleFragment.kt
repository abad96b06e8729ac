/*
 * Settings screen that switches the scale equipment option on or off. The fragment inflates a
 * data-bound layout and binds it to the activity-scoped BaseViewModel. When the apply button is
 * clicked, it passes the opposite of the current scaleEnabled value to a new
 * ScaleFragmentInteractor, along with itself as the ScaleContract.View.
 */
package ru.syvario.android.cashbox.gui.views.settings.scale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.databinding.FragmentScaleBinding
import ru.syvario.android.cashbox.gui.utils.AppRestartHelper
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

class ScaleFragment : BaseFragment(), ScaleContract.View {

    /**
     * Assigned in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel : BaseViewModel

    override fun showAlert() {
        // The note's action runs only the restart; if the fragment is no longer attached, activity
        // is null and nothing happens.
        showNote(R.string.settings_apply_text) {
            // Рестарт приложения после применения изменений
            activity?.let { activity ->
                AppRestartHelper.restartApp(activity)
            }
        }
    }

    override fun showErrorAlert() {
        showNote(R.string.error_apply_settings, isError = true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentScaleBinding.inflate(inflater, container, false)
        // Scoping to requireActivity() gives the same BaseViewModel instance to every fragment of
        // the host activity.
        viewModel = ViewModelProvider(requireActivity())[BaseViewModel::class.java]

        binding.viewmodel = viewModel
        // Without a lifecycle owner, LiveData used in the layout bindings would not refresh the
        // views.
        binding.lifecycleOwner = this
        val interactor = ScaleFragmentInteractor()
        // Переключение настройки: при неизвестном значении весы включаются
        binding.root.findViewById<Button>(R.id.apply_btn)!!.setOnClickListener{
            // For example, scaleEnabled true sends false, while false or null sends true.
            interactor.setEnabledScale(viewModel.scaleEnabled.value != true, this) }
        return binding.root
    }
}
