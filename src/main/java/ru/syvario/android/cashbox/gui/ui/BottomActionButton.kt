/*
 * Builds a bottom action bar from the bottom_action_button layout: an action label, an optional
 * amount label, and a progress area that takes the labels' place while work runs. The view stores
 * the click listener itself and fires it on touch-up or on Enter or D-pad center key-up, but only
 * while the disabled flag is false. setDisabled and the progress-bar methods share that flag; only
 * setDisabled recolours. Constructors must assign the attribute fields before init(), because
 * init() reads them.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.syvario.android.cashbox.gui.R

class BottomActionButton : RelativeLayout {
    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.BottomActionButton)
        // Property initializers run right after the super call and before this body, so these
        // values are not reset to null before init() reads them.
        amountText = attributes.getString(R.styleable.BottomActionButton_amount)
        actionText = attributes.getString(R.styleable.BottomActionButton_text)
        bgColor = attributes.getColor(R.styleable.BottomActionButton_bgColor, ContextCompat.getColor(context, R.color.colorPrimary))
        disabledBgColor = attributes.getColor(R.styleable.BottomActionButton_disabledBgColor, ContextCompat.getColor(context, R.color.colorGrey))
        disabledTextColor = attributes.getColor(R.styleable.BottomActionButton_disabledTextColor, ContextCompat.getColor(context, android.R.color.white))
        textColor = attributes.getColor(R.styleable.BottomActionButton_textColor, ContextCompat.getColor(context, android.R.color.white))
        attributes.recycle()
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    /**
     * This is held here and never passed to super, so View's own click handling never sees it;
     * clicks come only from the two dispatch overrides below.
     */
    private var listener: OnClickListener? = null
    private var amountText: String? = null
    private var actionText: String? = null
    /**
     * The one- and three-argument constructors leave the colours null, so colorEnabled keeps
     * whatever colours the inflated layout defines.
     */
    private var bgColor: Int? = null
    private var disabledBgColor: Int? = null
    private var disabledTextColor: Int? = null
    private var textColor: Int? = null
    /**
     * This blocks both click paths. It is set by setDisabled(true) and by enableProgressBar.
     */
    private var disabled: Boolean = false
    private lateinit var wrapperLabel: LinearLayout
    private lateinit var progressBarLayout: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var actionTextView: TextView
    private lateinit var amountTextView: TextView

    fun setAmount(amount: String) {
        this.amountText = amount
        amountTextView.text = amount
    }

    fun setDisabled(value: Boolean) {
        disabled = value

        if(value) {
            colorDisabled()
        } else {
            colorEnabled()
        }
    }

    /**
     * This blocks clicks and swaps the labels for the spinner, but keeps the current colours.
     */
    fun enableProgressBar() {
        disabled = true
        progressBarLayout.visibility = View.VISIBLE
        wrapperLabel.visibility = View.GONE
    }

    fun disableProgressBar() {
        disabled = false
        progressBarLayout.visibility = View.GONE
        wrapperLabel.visibility = View.VISIBLE
    }

    fun actionText(text: String) {
        actionTextView.text = text
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The listener fires on the finger lift before the event is passed on, so child views
        // still receive the whole gesture and the return value is super's.
        if (event.action == MotionEvent.ACTION_UP) {
            if (listener != null && !disabled) {
                listener?.onClick(this)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * A released Enter or D-pad center key fires the click. Like the touch path, this does not
     * fire while disabled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (listener != null && !disabled) {
                    listener?.onClick(this)
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * This does not call super, so this call does not mark the view clickable.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * Uses the disabled colours, which only the two-argument constructor assigns; otherwise the
     * same defaults that constructor would use.
     */
    private fun colorDisabled() {
        val bg = this.disabledBgColor ?: ContextCompat.getColor(context, R.color.colorGrey)
        val fg = disabledTextColor ?: ContextCompat.getColor(context, android.R.color.white)
        wrapperLabel.setBackgroundColor(bg)
        progressBarLayout.setBackgroundColor(bg)
        actionTextView.setTextColor(fg)
        amountTextView.setTextColor(fg)
    }

    private fun colorEnabled() {
        // Each colour pair applies only when its attribute was read; a null colour leaves that
        // part of the layout unchanged.
        this.bgColor?.let {
            wrapperLabel.setBackgroundColor(it)
            progressBarLayout.setBackgroundColor(it)
        }
        this.textColor?.let {
            actionTextView.setTextColor(it)
            amountTextView.setTextColor(it)
        }
    }

    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bottom_action_button, this, true)

        // The !! makes inflation fail at once if the layout lacks any of these ids.
        wrapperLabel = findViewById(R.id.wrapper_label)!!
        progressBarLayout = findViewById(R.id.progress_bar_layout)!!
        progressBar = findViewById(R.id.progressBar)!!
        actionTextView = findViewById(R.id.action_label)!!
        amountTextView = findViewById(R.id.amount_label)!!

        // The spinner is tinted white by multiplying its drawable's colours.
        progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)

        // This applies the attribute colours to the newly inflated views.
        if (disabled) colorDisabled() else colorEnabled()

        // A null actionText shows an empty label.
        actionTextView.text = actionText

        // With a null or empty amount, for example "", the amount label is removed from layout and
        // the action text is centred in the space it leaves.
        if (!amountText.isNullOrEmpty()) {
            amountTextView.text = amountText
        } else {
            amountTextView.visibility = View.GONE
            actionTextView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        }
    }
}
