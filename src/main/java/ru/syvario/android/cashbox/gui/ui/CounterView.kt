/*
 * A numeric stepper: an EditText between minus and plus buttons, with the value clamped to a min
 * and max read from XML attributes and shown as an integer or a float depending on Type. Typing is
 * debounced: afterTextChanged cancels any pending runnable and posts a new one on the view's
 * handler, and after the delay that runnable rewrites the text in its clamped form, notifies the
 * change listener and hides the spinner. Button steps also reach the listener only through this
 * path, since they change the text that the view itself watches. The AtomicBoolean stops the
 * runnable's own setText from scheduling yet another pass.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import ru.syvario.android.cashbox.gui.R

class CounterView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyle), TextWatcher {

    interface OnControlButtonListener {
        fun onClickMinus()
        fun onClickPlus()
    }

    interface OnChangeCountListener {
        fun onChangeCount(newValue: Number)
    }

    enum class Type(val title: String) {
        INTEGER("int"),
        DECIMAL("dec");

        companion object {
            /**
             * Only a string equal to INTEGER's title selects INTEGER; null or any other value
             * gives DECIMAL.
             */
            fun getByTitle(v: String?) = when (v) {
                INTEGER.title -> INTEGER
                else -> DECIMAL
            }
        }
    }

    /**
     * Debounce interval in milliseconds between the last edit and the reformat plus notification.
     */
    private val delay = 1350L
    lateinit var incButton: FrameLayout
    lateinit var decButton: FrameLayout

    private lateinit var countInput: EditText
    private lateinit var updateProgress: ProgressBar

    private var listener: OnChangeCountListener? = null
    private var controlButtonListener: OnControlButtonListener? = null

    /**
     * The setter disables only the text field; the buttons stay clickable.
     */
    var inputEnabled = true
        set(value) {
            countInput.isEnabled = value
            field = value
        }

    /**
     * Changing this does not reformat the current text; the new type applies from the next
     * formatCount call.
     */
    var inputType: Type = Type.INTEGER

    // Значения установлены по умолчанию, но все задаются из AttrSet
    private var step = 1.toFloat()
    private var minValue = 1.toFloat()
    private var maxValue = Float.MAX_VALUE

    /**
     * Keeps the most recently posted runnable so that the next edit or a detach can cancel it.
     */
    private var workRunnable: Runnable = Runnable {}
    /**
     * Set while the runnable rewrites the text, so afterTextChanged ignores the change it causes.
     */
    private var mFormatting = AtomicBoolean(false)
    /**
     * Formatted value captured before each edit; a new raw text equal to it skips scheduling.
     */
    private var beforeTextChangedValue = ""

    /**
     * Drops the listener and any pending reformat so that a detached view never notifies.
     */
    override fun onDetachedFromWindow() {
        this.listener = null
        handler?.removeCallbacks(workRunnable)
        super.onDetachedFromWindow()
    }

    // геттеры и сеттеры
    fun setOnChangeListener(listener: OnChangeCountListener) {
        this.listener = listener
    }

    fun setOnChangeListener(handler: (Number) -> Unit) {
        this.listener = object : OnChangeCountListener {
            override fun onChangeCount(newValue: Number) {
                handler(newValue)
            }
        }
    }

    fun setOnControlClickListener(listener: OnControlButtonListener) {
        this.controlButtonListener = listener
    }

    private fun emitChanges() {
        listener?.onChangeCount(getCountLive())
    }

    fun getCountLive(): Number {
        // Before inflation there is no text yet, so minValue stands in as the current count.
        val formattedValue = if (::countInput.isInitialized) countInput.text.toString() else minValue.toString()
        return formatCount(formattedValue)
    }

    /**
     * Clamps to the range, then truncates toward zero for INTEGER; with min 1 and max 10, 12.7
     * becomes 10 and 3.9 becomes 3.
     */
    private fun formatCount(value: Number): Number {
        val numValue = value.toFloat()

        return max(minValue, min(maxValue, numValue)).let {
            return when (inputType) {
                Type.INTEGER -> it.toInt()
                else -> it
            }
        }
    }

    /**
     * Text that does not parse as a float falls back to minValue.
     */
    private fun formatCount(value: String): Number = formatCount(
            try {
                value.toFloat()
            } catch (err: java.lang.NumberFormatException) {
                minValue
            }
    )

    private fun setCountInput(value: Number) {
        val valueStr = formatCount(value).toString()
        countInput.setText(valueStr)
        // Moves the caret to the end so that further typing appends.
        countInput.setSelection(valueStr.length)
    }

    fun setCountInput(value: String) {
        setCountInput(formatCount(value))
    }

    private fun decCount() {
        // The result is clamped again in setCountInput, so at the minimum (min 1, step 1: 1 - 1 =
        // 0) the value stays at 1.
        setCountInput(getCountLive().toFloat() - step)
    }

    private fun incCount() {
        setCountInput(getCountLive().toFloat() + step)
    }

    private fun onMinusClickListener() {
        // A registered control listener fully replaces the built-in stepping for this button.
        if (controlButtonListener != null) {
            controlButtonListener?.onClickMinus()
        } else {
            decCount()
        }
    }

    private fun onPlusClickListener() {
        if (controlButtonListener != null) {
            controlButtonListener?.onClickPlus()
        } else {
            incCount()
        }
    }

    private fun startAnimation() {
        updateProgress.visibility = VISIBLE
    }

    private fun stopAnimation() {
        updateProgress.visibility = INVISIBLE
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeTextChangedValue = getCountLive().toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val modifiedValue = s.toString()

        // Equal strings mean the edit left the value as it was, e.g. stepping while already at a
        // bound.
        if (mFormatting.get() || beforeTextChangedValue == modifiedValue) {
            return
        }

        // Each keystroke cancels the previous pending pass, so only the last edit within the delay
        // is applied.
        handler?.removeCallbacks(workRunnable)

        workRunnable = Runnable {
            // compareAndSet keeps two passes from formatting at once and marks the setText below
            // as internal.
            if (mFormatting.compareAndSet(false, true)) {
                setCountInput(modifiedValue)
                emitChanges()
                mFormatting.set(false)

                stopAnimation()
            }
        }

        // handler is null while the view is not attached, and then nothing is scheduled for this
        // edit.
        handler?.postDelayed(workRunnable, delay)

        // The spinner appears only when the field has focus, but the runnable hides it in either
        // case.
        if (countInput.isFocused) {
            startAnimation()
        }
    }

    private fun initViews(initCount: Number = minValue) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.counter_view_layout, this, true)

        decButton = findViewById(R.id.dec_button)!!
        incButton = findViewById(R.id.inc_button)!!
        countInput = findViewById(R.id.count_edit_text)!!
        updateProgress = findViewById(R.id.value_update_progress)!!

        decButton.setOnClickListener { onMinusClickListener() }
        incButton.setOnClickListener { onPlusClickListener() }

        setCountInput(initCount)

        // Attached after the initial setText so that the starting value does not trigger a
        // debounced notification.
        countInput.addTextChangedListener(this)
    }

    /**
     * Attributes must be read before initViews, because the starting count is clamped and typed
     * using minValue, maxValue and inputType.
     */
    init {
        val typeArr = getContext().obtainStyledAttributes(attributeSet, R.styleable.CounterView)

        val initCount = typeArr.getFloat(R.styleable.CounterView_count, 1.toFloat())

        inputType = Type.getByTitle(typeArr.getString(R.styleable.CounterView_type_number))
        step = typeArr.getFloat(R.styleable.CounterView_step, 1.toFloat())
        minValue = typeArr.getFloat(R.styleable.CounterView_min_value, 1.toFloat())
        maxValue = typeArr.getFloat(R.styleable.CounterView_max_value, Float.MAX_VALUE)

        typeArr.recycle()

        initViews(initCount)
    }
}
