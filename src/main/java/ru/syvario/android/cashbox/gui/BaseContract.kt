/*
 * A presenter keeps a nullable reference to a lifecycle-aware view, set by takeView and cleared by
 * releaseView.
 */
package ru.syvario.android.cashbox.gui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

interface BaseContract {
    interface View : LifecycleOwner
    abstract class Presenter<T : View> {
        /**
         * This is null before takeView and after releaseView, so callers must check it before use.
         */
        var view: T? = null

        open fun takeView(view: T) {
            this@Presenter.view = view
        }

        open fun releaseView() {
            view = null
        }
    }
    abstract class Interactor

    abstract class ViewActivity : AppCompatActivity(), View
    abstract class ViewFragment : Fragment(), View
}
