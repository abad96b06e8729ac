/*
 * A LinearLayout that inflates a progress layout and sets the caption of its text view from a
 * string resource id or a plain string. Every constructor inflates right away, so setText can be
 * called as soon as the view exists.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ru.syvario.android.cashbox.gui.R

class ProgressIndicator : LinearLayout {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initViews(context)
    }

    /**
     * Assigned by initViews during construction even though it is declared after the constructors,
     * since lateinit has no initializer that could run later and overwrite it.
     */
    private lateinit var progresstext: TextView

    fun initViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.progress_indicator_layout, this, true)

        progresstext = findViewById(R.id.progress_text)!!
    }

    fun setText(stringResourceId: Int) {
        progresstext.text = context.getString(stringResourceId)
    }

    fun setText(text: String) {
        progresstext.text = text
    }
}
