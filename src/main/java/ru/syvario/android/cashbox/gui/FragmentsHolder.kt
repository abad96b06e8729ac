/*
 * Supplies the fragment manager, container id and title setter that FragmentRouter uses.
 */
package ru.syvario.android.cashbox.gui

import androidx.fragment.app.FragmentManager

interface FragmentsHolder {
    fun setTitle(title: CharSequence?)
    val holderFragmentManager: FragmentManager
    val container: Int
}
