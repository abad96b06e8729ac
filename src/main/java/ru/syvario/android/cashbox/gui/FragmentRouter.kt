/*
 * Shows fragments in the holder's container, either by plain replacement or by pushing onto the
 * back stack so that back can pop them. Every call except back returns the router, so calls can be
 * chained.
 */
package ru.syvario.android.cashbox.gui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

class FragmentRouter(
    private val fragmentsHolder: FragmentsHolder
) {
    private var actionBar: ActionBar? = null

    fun setActionBar(actionBar: ActionBar): FragmentRouter {
        this.actionBar = actionBar
        return this
    }

    fun navigate(fragment: Fragment, bundle: Bundle?): FragmentRouter {
        try {
            bundle?.let {
                fragment.arguments = it
            }
            // The replace is posted to the main looper, so it runs later on the main thread and
            // navigate can be called from any thread.
            Handler(Looper.getMainLooper()).post {
                fragmentsHolder.holderFragmentManager.beginTransaction()
                    .replace(fragmentsHolder.container, fragment)
                    .commit()
            }
        } catch (ex: Exception) {
            Log.w(this::class.simpleName, "", ex)
        }

        return this
    }

    fun push(fragment: Fragment, bundle: Bundle?): FragmentRouter {
        bundle?.let {
            fragment.arguments = it
        }
        // Unlike navigate, this commits straight away on the calling thread and records the change
        // so back can undo it.
        fragmentsHolder.holderFragmentManager.beginTransaction()
            .replace(fragmentsHolder.container, fragment)
            .addToBackStack(fragment.tag)
            .commit()

        return this
    }

    fun push(fragment: Fragment): FragmentRouter = this.push(fragment, null)
    fun navigate(fragment: Fragment): FragmentRouter = this.navigate(fragment, null)

    fun back() {
        // With an empty back stack, back does nothing.
        if (fragmentsHolder.holderFragmentManager.backStackEntryCount > 0) {
            fragmentsHolder.holderFragmentManager.popBackStack()
        }
    }

    fun setTitle(title: CharSequence?): FragmentRouter {
        fragmentsHolder.setTitle(title)
        return this
    }
}
