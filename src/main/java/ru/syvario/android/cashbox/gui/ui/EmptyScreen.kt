package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ru.syvario.android.cashbox.gui.R

/**
 * Placeholder shown in place of a list that has nothing to show: the empty_screen_layout picture
 * and text.
 */
class EmptyScreen : LinearLayout {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.empty_screen_layout, this, true)
    }
}
