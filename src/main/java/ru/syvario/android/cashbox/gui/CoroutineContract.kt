/*
 * Gives views and presenters coroutine scopes built on a SupervisorJob, so one failing child does
 * not cancel its siblings. Views run coroutines on the main thread and cancel them as their
 * lifecycle ends, while presenters use the default background dispatcher.
 */
package ru.syvario.android.cashbox.gui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

interface CoroutineContract {

    interface View : BaseContract.View, CoroutineScope {
        val job: Job get
    }

    abstract class ViewActivity : BaseContract.ViewActivity(), View {
        final override val job: CompletableJob = SupervisorJob()
        final override val coroutineContext: CoroutineContext = job + Dispatchers.Main

        override fun onDestroy() {
            job.cancel()
            super.onDestroy()
        }
    }

    abstract class ViewFragment : BaseContract.ViewFragment(), View {
        final override val job: CompletableJob = SupervisorJob()
        /**
         * Immediate dispatch runs a launch at once when the caller is already on the main thread,
         * instead of reposting it.
         */
        final override val coroutineContext: CoroutineContext = job + Dispatchers.Main.immediate

        override fun onDestroyView() {
            // Only the children are cancelled here, so the job stays active and a recreated view
            // can launch again.
            job.cancelChildren()
            super.onDestroyView()
        }

        override fun onDestroy() {
            job.cancel()
            super.onDestroy()
        }
    }

    abstract class Presenter<T: View> : BaseContract.Presenter<T>(), CoroutineScope {
        private val job: CompletableJob = SupervisorJob()
        final override val coroutineContext: CoroutineContext = job + Dispatchers.Default
    }
}
