/*
 * Draws a small badge: a frame with the badge_background drawable and one white TextView child,
 * created by init(). The text comes from the XML text attribute in the two-argument constructor,
 * or from data binding through setText, which updates both the stored string and the child view.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import ru.syvario.android.cashbox.gui.R

class Badge : FrameLayout {

    private var text = ""

    lateinit var textView: TextView

    constructor(context: Context) : super(context, null) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.Badge)

        // This is read before init() so the TextView created there starts with the XML text; a
        // missing attribute keeps the empty default.
        text = attributes.getString(R.styleable.Badge_text) ?: text
        attributes.recycle()
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        background = ContextCompat.getDrawable(context, R.drawable.badge_background)
        textView = TextView(context)
        textView.text = text
        textView.setTextColor(Color.WHITE)
        addView(textView)
    }

    companion object {

        /**
         * Data binding calls this for the text attribute. Every constructor runs init(), so
         * textView already exists when it does.
         */
        @BindingAdapter("text")
        @JvmStatic
        fun setText(view: Badge, value: String) {
            view.text = value
            view.textView.text = value
        }
    }
}
