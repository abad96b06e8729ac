/*
 * Shows a bottom sheet where the cashier picks how many bonus points go toward the current sale,
 * and writes that choice back into the SaleCart. The sheet is built by getInstance, which hands it
 * the cart, its BonusProgram and a callback. onCreateView works out the limit from the cart total
 * and seeds the field, and each edit to the points field is clamped and rounded, after a
 * one-second pause. Every change to the points goes through changeBonusProgram, so the sheet's
 * bonusProgram and the cart's copy stay the same. Either button ends the sheet by calling the
 * listener and dismissing.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.utils.updateText

class BonusBottomSheet : BottomSheetDialogFragment() {
    private lateinit var preferencesHelper: SharedPreferencesHelper

    private lateinit var bonusProgram: BonusProgram
    private lateinit var sale: SaleCart
    private lateinit var listener: OnBonusesSelectorListener
    /**
     * Upper limit of points for the current total, set once in onCreateView; initBonuses and
     * autoCorrectBonuses read it, so it must be set before either runs.
     */
    private lateinit var maxAvailableBonusDiscount: BigInteger

    private lateinit var storeBonusesButton: Button
    private lateinit var useBonusesButton: Button

    private lateinit var availableBonusesField: EditText
    private lateinit var paymentBonusesField: EditText
    private lateinit var maxBonusDiscountText: TextView
    private lateinit var bonusDiscountRateText: TextView
    private lateinit var maxBonusDiscountAlarm: TextView
    private lateinit var clientDiscountText: TextView

    /**
     * Runs on the main looper so delayed corrections touch the views on the UI thread; it is
     * shared by the text watcher and onClickStoreBonuses, which clears it.
     */
    private val correctionHandler = Handler(Looper.getMainLooper())

    private val totalPrice: Money
        get() = sale.totalPriceWithoutBonuses

    /**
     * Starting points: a program with a positive discountInCash keeps its paymentPoints; otherwise
     * the lower of getMaxBonusesPoints and maxAvailableBonusDiscount, e.g. 500 and 300 give 300.
     */
    private val initBonuses: Long
        get() = when {
            bonusProgram.discountInCash > Money.ZERO -> bonusProgram.paymentPoints
            bonusProgram.getMaxBonusesPoints() > maxAvailableBonusDiscount ->
                maxAvailableBonusDiscount.toLong()
            else -> bonusProgram.getMaxBonusesPoints().toLong()
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        preferencesHelper = SharedPreferencesHelper.getInstance()

        val dialog = super.onCreateDialog(savedInstanceState)
        // Behavior is set in the show listener rather than here, so the sheet's views are already
        // in the dialog when they are looked up.
        dialog.setOnShowListener { setupBottomSheetBehavior(it as BottomSheetDialog) }
        return dialog
    }

    private fun setupBottomSheetBehavior(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Opens fully expanded, and the peek height equals the header height, so collapsing still
        // leaves the header in view.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = bottomSheetDialog.findViewById<TextView>(R.id.bottom_dialog_header)!!.height
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }
        // The limit is computed before the seeding call below because initBonuses reads it.
        maxAvailableBonusDiscount = bonusProgram.maxAvailableBonusDiscount(totalPrice)
        changeBonusProgram(bonusProgram.copy(paymentPoints = initBonuses))

        // With a zero limit there is nothing to spend, so the listener is told and the sheet is
        // closed at once.
        if (maxAvailableBonusDiscount.compareTo(BigInteger.ZERO) == 0){
            listener.onBonusesSelected()
            dismiss()
        }
        val v = inflater.inflate(R.layout.bottom_sheet_bonus_preview, container, false)
        this.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initViews(v)
        setListeners()

        return v
    }

    private fun initViews(v: View) {
        availableBonusesField = v.findViewById(R.id.available_bonuses)!!
        availableBonusesField.setText(bonusProgram.overallPoints.toString())

        paymentBonusesField = v.findViewById(R.id.use_bonuses)!!
        paymentBonusesField.setText(initBonuses.toString())

        maxBonusDiscountText = v.findViewById(R.id.max_bonus_discount_text)!!
        maxBonusDiscountText.setText(
            getString(
                R.string.max_bonus_discount,
                bonusProgram.percentLimit.toString()
            )
        )

        bonusDiscountRateText = v.findViewById(R.id.bonus_discount_rate)!!
        bonusDiscountRateText.setText(
            getString(
                R.string.bonus_discount_rate,
                bonusProgram.rateOut
            )
        )

        maxBonusDiscountAlarm = v.findViewById(R.id.max_bonus_discount_warning)!!

        clientDiscountText = v.findViewById(R.id.client_discount)!!
        // The discount text and warning are filled from the seeded program, so they match the
        // starting value before any edit.
        setClientDiscount(bonusProgram.discountByBonuses(totalPrice))
        setDiscountAlarm(bonusProgram.isFullSumByBonuses(totalPrice))

        storeBonusesButton = v.findViewById(R.id.not_use_bonus_button)!!
        useBonusesButton = v.findViewById(R.id.use_bonus_button)!!
    }

    private fun setListeners() {
        storeBonusesButton.setOnClickListener { onClickStoreBonuses() }
        useBonusesButton.setOnClickListener { onClickUseBonuses() }
        paymentBonusesField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            // Only the finished text is handled; passing the handler makes each keystroke cancel
            // the earlier pending correction and start a new delay.
            override fun afterTextChanged(s: Editable?) { autoCorrectBonuses(handler= correctionHandler) }
        })
    }

    // Clamps the entered points to the allowed maximum and to a multiple of the rate;
    // with a handler the correction is applied after a delay, otherwise immediately.
    private fun autoCorrectBonuses(handler: Handler? = null) {
        // Drops any correction still waiting from an earlier call, so only the latest input is
        // corrected.
        handler?.removeCallbacksAndMessages(null)
        // Spaces are removed and leading zeros stripped while keeping a lone zero ("007" becomes
        // "7", "000" becomes "0"); text that is not a whole number gives null and takes the zero
        // path below.
        val num = (if (context != null) paymentBonusesField.text.toString() else "")
            .replace(" ", "")
            .replaceFirst("^0+(?!$)".toRegex(), "")
            .toLongOrNull()
        // Used to round down to a multiple of rateOut: with rateOut 10, 47 leaves 7 and becomes
        // 40.
        val remainder = num?.rem(bonusProgram.rateOut)

        num?.let {
            val correctRunnable = when {
                // Checked in order: over the limit while the program allows at least the limit
                // clamps to the limit; over the program's own maximum clamps to that maximum;
                // otherwise an off-step value is rounded down.
                it > maxAvailableBonusDiscount.toLong() &&
                        bonusProgram.getMaxBonusesPoints().toLong() >= maxAvailableBonusDiscount.toLong() ->
                            Runnable { updateNum(maxAvailableBonusDiscount.toLong()) }
                it > bonusProgram.getMaxBonusesPoints().toLong() ->
                    Runnable { updateNum(bonusProgram.getMaxBonusesPoints().toLong()) }
                remainder != null && remainder != 0L -> Runnable { updateNum(num - remainder) }
                else -> null
            }
            // postDelayed returns a Boolean, so the result is null only when no handler was given,
            // and the correction then runs at once; when no correction is needed, the value is
            // applied as is and the discount text and warning are refreshed.
            correctRunnable?.let { rn -> if (handler?.postDelayed(rn, 1000) == null) { rn.run() } }
                ?: changeBonusProgram(bonusProgram.copy(paymentPoints = it)).run {
                    setClientDiscount(bonusProgram.discountByBonuses(totalPrice))
                    setDiscountAlarm(bonusProgram.isFullSumByBonuses(totalPrice))
                }


        } ?: run {
            // Empty or unparseable input is reset to zero, with the same delay rule as a
            // correction.
            val zeroRunnable = Runnable { updateNum(0L) }
            if (handler?.postDelayed(zeroRunnable, 1000) == null) { zeroRunnable.run() }
            Unit
        }
    }

    /**
     * Writes a corrected value to both the program and the field; selecting all lets the next
     * keystroke replace it. The view updates are skipped when the fragment has no context.
     */
    private fun updateNum(num: Long) {
        changeBonusProgram(bonusProgram.copy(paymentPoints = num))
        context?.let {
            paymentBonusesField.updateText(num.toString())
            paymentBonusesField.selectAll()
            setClientDiscount(bonusProgram.discountByBonuses(totalPrice))
        }
    }

    private fun setClientDiscount(discounts: Pair<BigDecimal, Long>) {
        // Delayed runnables can fire after the fragment is detached, and getString needs an
        // attached context.
        if (context == null) return
        clientDiscountText.text =
            getString(
                R.string.client_bonus_discount,
                discounts.first.toString(),
                discounts.second.toString()
            )
    }

    private fun setDiscountAlarm(mode: Boolean) {
        if (mode) {
            maxBonusDiscountAlarm.text = getString(
                R.string.max_bonus_sum_warning,
                preferencesHelper.currency.toString().lowercase(Locale.ROOT)
            )
            maxBonusDiscountAlarm.visibility = View.VISIBLE
        } else {
            maxBonusDiscountAlarm.visibility = View.GONE
        }
    }

    private fun onClickStoreBonuses() {
        // Drops any pending delayed correction, then null clears the bonus program from the sale.
        correctionHandler.removeCallbacksAndMessages(null)
        changeBonusProgram(null)
        listener.onBonusesSelected()
        this.dismiss()
    }

    private fun onClickUseBonuses() {
        // Called without a handler, so any correction takes effect at once and the value committed
        // below is already clamped and rounded.
        autoCorrectBonuses()
        changeBonusProgram(bonusProgram)
        listener.onBonusesSelected()
        dismiss()
    }

    private fun changeBonusProgram(bonusProgram: BonusProgram?) {
        if (bonusProgram == null) {
            sale.resetBonusProgram()
        } else {
            // When isFullSumByBonuses is true for the total, one rateOut step is taken off: with
            // rateOut 10, 300 points become 290.
            this.bonusProgram = if (bonusProgram.isFullSumByBonuses(totalPrice)) {
                bonusProgram.copy(paymentPoints = bonusProgram.paymentPoints - bonusProgram.rateOut)
            } else {
                bonusProgram
            }
            // The cart gets the same instance the sheet keeps, so both see the same paymentPoints.
            sale.setBonusProgram(this.bonusProgram)
        }
    }

    /**
     * Called once the sheet has written its choice into the cart, whichever button was pressed.
     */
    interface OnBonusesSelectorListener {
        fun onBonusesSelected()
    }

    companion object {
        /**
         * The sheet must be created here: sale, bonusProgram and listener are lateinit and are set
         * only in this method. A sheet the system makes again (a rotation) has none and closes.
         */
        fun getInstance(sale: SaleCart, listenerCallback: () -> Unit): BonusBottomSheet {
            return BonusBottomSheet().apply {
                this.sale = sale
                bonusProgram = sale.bonusProgram
                listener = object : OnBonusesSelectorListener {
                    override fun onBonusesSelected() {
                        listenerCallback()
                    }
                }
            }
        }
    }
}
