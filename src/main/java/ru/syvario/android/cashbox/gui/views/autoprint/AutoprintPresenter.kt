/*
 * Starts or cancels the background autoprint task and connects the log repository's LiveData to
 * the fragment. Both methods run in the presenter's coroutine scope and return that Job.
 */
package ru.syvario.android.cashbox.gui.views.autoprint

import android.content.Context
import androidx.lifecycle.Observer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData
import ru.syvario.android.cashbox.gui.repositories.AutoprintLogRepository
import ru.syvario.android.cashbox.gui.services.AutoprintService

class AutoprintPresenter : CoroutineContract.Presenter<AutoprintFragment>() {

    val autoprintLogRepository = AutoprintLogRepository()

    /**
     * True schedules the task, and false cancels it.
     */
    fun changeServiceStatus(isEnabled: Boolean, context: Context): Job = launch {
        if (isEnabled)
            AutoprintService.scheduleTask(context)
        else
            AutoprintService.cancelTask(context)
    }

    fun setServiceLogObserver(observer: (data: AutoprintData) -> Unit): Job = launch {
        // When loadLog returns null nothing is observed, and the callback never runs.
        autoprintLogRepository.loadLog()?.let { logData ->
            // Observation is started in the view's scope, bound to its view lifecycle
            view?.apply {
                launch {
                    // Bound to viewLifecycleOwner, the observer stops receiving updates after
                    // onDestroyView.
                    logData.observe(viewLifecycleOwner, Observer { observer(it) })
                }
            }
        }
    }
}
