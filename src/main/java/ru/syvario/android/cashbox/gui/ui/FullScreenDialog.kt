/*
 * An abstract Fragment that inflates a wrapper layout with a toolbar, installs that toolbar as the
 * host activity's support action bar with an up arrow, and exposes the inner ConstraintLayout for
 * subclasses to fill. Subclasses supply only the title. getContentLayout works only after
 * onCreateView has run, and the cast requires the host to be an AppCompatActivity.
 */
package ru.syvario.android.cashbox.gui.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import ru.syvario.android.cashbox.gui.R

abstract class FullScreenDialog : Fragment() {
    private lateinit var baseView: View
    private lateinit var containerLayout: ConstraintLayout

    abstract fun getToolbarTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this the fragment does not receive onOptionsItemSelected for the toolbar's
        // items.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        baseView = inflater.inflate(R.layout.full_screen_dialog_wrapper, container, false)
        val toolbar = baseView.findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getToolbarTitle()

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar.let {
            it?.setDisplayHomeAsUpEnabled(true)
            it?.setHomeButtonEnabled(true)
            it?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }

        containerLayout = baseView.findViewById(R.id.container)!!

        return baseView
    }

    fun getContentLayout(): ConstraintLayout = containerLayout

    /**
     * Every item, the home arrow included, is reported as handled, but no action is taken.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        else -> true
    }
}
