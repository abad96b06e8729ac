/*
 * Shows the autoprint screen: a control button that starts or stops the background autoprint task,
 * a checkbox saved in shared preferences, and a log list with the latest task status. The
 * presenter is created once per fragment, given the fragment in onCreateView and released in
 * onDestroyView, so it only holds a view while one exists. The service state comes from the task
 * LiveData. The log and the status arrive through the presenter's observer callback.
 */
package ru.syvario.android.cashbox.gui.views.autoprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Locale
import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus
import ru.syvario.android.cashbox.gui.databinding.FragmentAutoprintBinding
import ru.syvario.android.cashbox.gui.services.AutoprintService
import ru.syvario.android.cashbox.gui.utils.isAnyWorkActive
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.outcomes.OutcomeListAdapter

class AutoprintFragment : BaseFragment() {

    private lateinit var binding: FragmentAutoprintBinding
    private lateinit var presenter: AutoprintPresenter

    private val preferencesHelper: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once per fragment instance, so the presenter is kept when the view is
        // destroyed and created again.
        presenter = AutoprintPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAutoprintBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        initBindings()
        presenter.takeView(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.releaseView()
    }

    private fun initBindings() {
        binding.baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        binding.doNotPrintPaperReceipts.run {
            isChecked = preferencesHelper.autoprintNotPrintPaperReceipts
            setOnCheckedChangeListener { _, isChecked ->
                preferencesHelper.autoprintNotPrintPaperReceipts = isChecked
            }
        }
        binding.controlButton.setOnClickListener {
            // A null state counts as enabled, so a press before any state arrives sends false and
            // cancels the task; otherwise the press asks for the opposite of the current state.
            val otherStatus = !(binding.isServiceEnabled ?: true)
            presenter.changeServiceStatus(otherStatus, requireContext())
        }

        val context = requireContext()
        AutoprintService.getTaskLiveData(context).observe(
            viewLifecycleOwner,
            Observer {
                // The flag is true when any reported work is active, and the control button's
                // click handler reads it.
                binding.isServiceEnabled = it.isAnyWorkActive()
            }
        )
        val adapter = OutcomeListAdapter(
            mutableListOf(),
            "autoprint_log",
            null
        )
        binding.autoprintLog.adapter = adapter
        binding.autoprintLog.layoutManager = LinearLayoutManager(context)
        binding.autoprintLog.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        presenter.setServiceLogObserver {
            updateTaskStatus(it.status)
            // The log is shown in reverse, so entries a, b, c display as c, b, a with the last
            // entry at the top.
            adapter.setData(it.log.reversed())
            binding.autoprintLog.scheduleLayoutAnimation()
        }
    }

    private fun updateTaskStatus(taskStatus: AutoprintStatus) {
        val status = taskStatus.run {
            // The formatted string shadows the status's date inside run, using a 24-hour
            // day.month.year hours:minutes pattern with a fixed English locale.
            val date = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH).format(date)
            "$date. $message"
        }
        binding.status = taskStatus.status
        // No message is shown while the task status is unknown
        binding.statusMessage = if (taskStatus.status == AutoprintStatus.TaskStatus.UNKNOWN) "" else status
    }
}
