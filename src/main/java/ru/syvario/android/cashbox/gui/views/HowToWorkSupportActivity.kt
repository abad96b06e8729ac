/*
 * Shows a fixed screen: it inflates the view binding, sets the title and fills the single text
 * view with the support explanation string.
 */
package ru.syvario.android.cashbox.gui.views

import android.os.Bundle

import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.databinding.ActivityHowWorkSupportBinding

/**
 * Explains how the support service works; opened from the support screen.
 */
class HowToWorkSupportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHowWorkSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.how_work_support_title)
        binding.textView35.setText(R.string.how_work_support_text)
    }
}
