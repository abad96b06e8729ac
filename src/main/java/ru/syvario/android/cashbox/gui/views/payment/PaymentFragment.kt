/*
 * Runs the payment screen for one sale. onCreateView takes the sale from the activity-scoped
 * BaseViewModel, or hands it back to the model if only this fragment still holds it. It then
 * builds a PaymentPresenter over that sale, and the presenter fills the views through the public
 * setters (setCashField, setCardField, setBonusField, setSuggestions, setOddSum, setTotalSum,
 * setCarryOutSwitch). User input flows back to the presenter in three ways: text watchers send
 * sums through the NoUpdate calls, keyboard "done" sends them through the plain setters, and taps
 * choose the active payment field. The payment button checks the CRM state and
 * presenter.checkPaymentAction, writes SalePaymentData into the sale and pushes
 * FinishPaymentFragment.
 */
package ru.syvario.android.cashbox.gui.views.payment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider

import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptClient
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.SendCheckFragment
import ru.syvario.android.cashbox.gui.views.finish_payment.FinishPaymentFragment

/**
 * Экран оплаты чека
 */
class PaymentFragment : BaseFragment() {
    /** Введенная сумма платежа наличными */
    private lateinit var cashInputField:EditText
    /** Введенная сумма платежа картой */
    private lateinit var cardInputField:EditText
    /** Поле списания бонусов */
    private lateinit var bonusInputField:EditText
    /** Кнопка оформления продажи */
    private lateinit var paymentButton:Button
    /** Вью представления с вариантами сумм для отображения */
    private lateinit var priceHelperLayout:LinearLayout
    /** Переключатель доставки */
    private lateinit var carryOutToggle: SwitchCompat
    /** Переключатель отправки чека */
    private lateinit var sendCheckSwitch: SwitchCompat
    /** Маршрутизатор фрагментов */
    private lateinit var fragmentRouter: FragmentRouter
    /** Текущий документ продажи */
    private var sale: Sale? = null
    /**
     * Доступно ли подключение к ЦРМ
     */
    private var crmEnabled: Boolean = false
    /**
     * Преференсы для получения настроечных данных
     */
    private lateinit var preferencesHelper: SharedPreferencesHelper

    /** Надпись для сдачи */
    private lateinit var oddMoneyLabel: TextView
    /** Текст для отображения сдачи */
    private lateinit var oddSumTextView: TextView
    /** Текст для отображения итоговой суммы оплаты */
    private lateinit var totalPriceTextView: TextView
    /** Презентер для редактирования оплаты */
    private lateinit var presenter: PaymentPresenter
    /**
     * Возможно ли отображение переключателя доставки
     */
    private var enableCarryOutSwitch: Boolean = false
    /**
     * Режим оплаты
     */
    private var paymentMode: String = "save"

    /**
     * Argument keys read in onCreateView. A missing carry-out flag counts as true, and a missing
     * payment mode falls back to "save".
     */
    companion object {
        const val ENABLE_CARRY_OUT_SWITCH_EXTRA = "ENABLE_CARRY_OUT_SWITCH"
        const val PAYMENT_MODE_EXTRA = "PAYMENT_MODE"
    }

    /** Модель главного активити */
    private lateinit var baseViewModel: BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called, and the activity's menu items would
        // stay visible on this screen.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Заполняем экран данными
        val view = inflater.inflate(R.layout.activity_payment, container, false)
        // Ищем вьюхи на экране
        initViews(view)
        // The helper is read only in onClickButtonPayment, where crmStatusEnabled decides whether
        // a lost CRM connection blocks payment.
        preferencesHelper = SharedPreferencesHelper.getInstance()

        // Получим модель главного активити, чтобы отследить подключение к ЦРМ
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        // Null emissions keep the previous value. Until the first non-null value arrives
        // crmEnabled stays false, so a payment attempt shows the CRM alert if the settings require
        // CRM.
        baseViewModel.crmConnection.observe(viewLifecycleOwner) { crmConnection: Boolean? -> if (crmConnection != null) crmEnabled = crmConnection }


        // Попробуем получить продажу из модели
        var sale = baseViewModel.sale.value
        // There are three cases. If the fragment field still holds a sale from an earlier view and
        // the model has none, it is put back into the model. If neither has a sale, the screen is
        // left. Otherwise the model's sale is adopted.
        if (this.sale != null && sale == null) {
            baseViewModel.setSale(this.sale!!)
        } else if (sale == null) {
            activity?.onBackPressed()
            // Returning null here leaves presenter and fragmentRouter unassigned, which is why
            // onDestroyView and onResume check isInitialized.
            return null
        } else {
            this.sale = sale
        }
        // Получаем менеджер фрагментов активити
        fragmentRouter = FragmentRouter(activity as MainActivity)
        // Обрабатываем входящие параметры
        enableCarryOutSwitch = requireArguments().getBoolean(ENABLE_CARRY_OUT_SWITCH_EXTRA, true)
        // The default passed to getString is only reached when the value is non-null, so it never
        // applies. A missing argument yields "save" through the else branch.
        paymentMode = if (requireArguments().getString(PAYMENT_MODE_EXTRA) != null) requireArguments().getString(PAYMENT_MODE_EXTRA, "save") else "save"

        // Создадим экземпляр контроллера
        presenter = PaymentPresenter(this.sale!!)
        // The view is attached before presenterInitPayment runs, so setter calls the presenter
        // makes during initialisation reach this fragment's views.
        presenter.takeView(this)
        // инициализация активити
        presenter.presenterInitPayment()

        // Скрываем переключатель доставки, если он отключен входящими параметрами
        carryOutToggle.visibility = if (!enableCarryOutSwitch) View.GONE else View.VISIBLE

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The guard covers the early return in onCreateView, where no presenter was created.
        if (::presenter.isInitialized) presenter.releaseView()
    }

    /**
     * Инициализация view на экране
     * @param view view экрана
     */
    private fun initViews(view: View?) {
        // Every lookup is force-unwrapped, so a layout missing any of these ids throws here. All
        // the lateinit view fields are assigned before any listener can use them.
        totalPriceTextView = view!!.findViewById(R.id.textview_total_price)!!
        oddMoneyLabel = view.findViewById(R.id.odd_money_label)!!
        oddSumTextView = view.findViewById(R.id.textview_odd_sum)!!
        cashInputField = view.findViewById(R.id.edittext_cash_input)!!
        cardInputField = view.findViewById(R.id.edittext_card_input)!!
        bonusInputField = view.findViewById(R.id.edittext_bonus_input)!!
        carryOutToggle = view.findViewById(R.id.switch_is_carry_out)!!
        sendCheckSwitch = view.findViewById(R.id.switch_send_check)!!
        paymentButton = view.findViewById(R.id.payment_button)!!
        priceHelperLayout = view.findViewById(R.id.price_helper_layout)!!

        // A tap makes this field the active payment input; see onClickOnCashInput.
        cashInputField.setOnClickListener(View.OnClickListener { onClickOnCashInput() })

        cardInputField.setOnClickListener(View.OnClickListener { onClickOnCardInput() })

        cashInputField.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? -> onActionDoneCashField(v, actionId) }
        cardInputField.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? -> onActionDoneCardField(v, actionId) }

        // These lambdas read presenter, which is assigned later in onCreateView, so they rely on
        // no event firing before that. setCarryOutSwitch also triggers this listener, passing the
        // same value back to presenter.setCarryOut.
        carryOutToggle.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> presenter.setCarryOut(isChecked) }

        sendCheckSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> handleChangeSendReceiptSwitcher(isChecked) }

        paymentButton.setOnClickListener(View.OnClickListener { onClickButtonPayment() })

        cashInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                try {
                    // Spaces are stripped so grouped input such as "1 250.50" parses as 1250.50.
                    // Empty text is ignored and leaves the presenter's sum as it was. Text that
                    // does not parse, such as "12.3.4", resets the sum to its default.
                    val text = editable.toString().replace(" ", "")
                    if (text.isNotEmpty()) {
                        presenter.setCashPaymentSumNoUpdate(Money(text.toBigDecimal()))
                    }
                } catch (e: NumberFormatException) {
                    presenter.setDefaultCashPaymentSum()
                }
            }
        })
        // Mirrors the cash watcher for the card field, including the same handling of empty and
        // unparsable text.
        cardInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                try {
                    val text = editable.toString().replace(" ", "")
                    if (text.isNotEmpty()) {
                        presenter.setCardPaymentSumNoUpdate(Money(text.toBigDecimal()))
                    }
                } catch (e: NumberFormatException) {
                    presenter.setDefaultCardPaymentSum()
                }
            }
        })
    }

    /**
     * Возможность редактирования поля ввода наличных
     */
    private fun setCashInputEditable(value: Boolean?) {
        // A null value throws. Both focus flags are set so the field can take focus from a touch
        // as well as from a key.
        cashInputField.isFocusable = value!!
        cashInputField.isFocusableInTouchMode = value
    }

    /**
     * Возможность редактирования поля ввода оплаты картой
     */
    private fun setCardInputEditable(value: Boolean?) {
        cardInputField.isFocusable = value!!
        cardInputField.isFocusableInTouchMode = value
    }

    /**
     * Событие нажатия на поле оплаты наличными
     */
    private fun onClickOnCashInput() {
        // The presenter switches the active payment first. Then only the cash field is left
        // focusable, so the card field cannot grab the keyboard.
        presenter.toggleCashPayment()
        setCardInputEditable(false)
        setCashInputEditable(true)
        cashInputField.selectAll()
        cashInputField.requestFocus()
        // The keyboard is forced visible only when the field actually holds focus and the fragment
        // is still attached to an activity.
        if (cashInputField.requestFocus() && activity != null) {
            activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Событие нажатия на поле оплаты картой
     */
    private fun onClickOnCardInput() {
        presenter.toggleCardPayment()
        setCashInputEditable(false)
        setCardInputEditable(true)
        cardInputField.selectAll()
        cardInputField.requestFocus()
        if (cardInputField.requestFocus() && activity != null) {
            activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Обработка нажатия кнопки готово на клавиатуре при вводе оплаты наличкой в поле ввода
     * @param actionId код события
     * @return true, если событие было нажатием кнопки готово
     */
    private fun onActionDoneCashField(v: TextView, actionId: Int): Boolean {
        val result: Boolean
        // On "done" the whole text is parsed. An empty field gives "", which fails toBigDecimal
        // and resets the cash sum to the default.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                Money.currency
                val text = v.text.toString().replace(" ", "")

                presenter.setCashPaymentSum(Money(text.toBigDecimal()))
            } catch (e: NumberFormatException) {
                presenter.setDefaultCashPaymentSum()
            }
            // Returning true consumes the "done" action. Any other action id returns false, so the
            // system handles it.
            result = true
        } else {
            result = false
        }
        // The keyboard is toggled after every editor action, not only after "done", as long as a
        // context exists.
        if (context != null) {
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(0, 0)
        }
        return result
    }

    /**
     * Нажатие на переключатель отправки чека
     */
    private fun handleChangeSendReceiptSwitcher(isChecked: Boolean) {
        // When switched on, a SendCheckFragment dialog is shown and the chosen contacts are stored
        // in the presenter. When switched off, the sale's client is cleared and the label reset.
        if (isChecked) {
            val dialog = SendCheckFragment.getInstance(object : SendCheckFragment.OnSetSaleClientListener {
                override fun onSetSaleClient(receiptClient: ReceiptClient) {
                    presenter.setReceiptContacts(receiptClient.email, receiptClient.phone)
                    // If both contacts come back blank, setSendReceiptButton unchecks the switch.
                    // That fires this listener again with false, which clears the sale client.
                    setSendReceiptButton()
                }
            })
            dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        } else {
            presenter.sale.saleData.clearSaleClient()
            setSendReceiptButton()
        }
    }

    /**
     * Обработка нажатия кнопки готово на клавиатуре при вводе оплаты по карте в поле ввода
     * @param actionId код события
     * @return true, если событие было нажатием кнопки готово
     */
    private fun onActionDoneCardField(v: TextView, actionId: Int): Boolean {
        val result: Boolean
        // Same flow as onActionDoneCashField, but it updates the card sum instead.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                Money.currency
                val text = v.text.toString().replace(" ", "")

                presenter.setCardPaymentSum(Money(text.toBigDecimal()))
            } catch (e: NumberFormatException) {
                presenter.setDefaultCardPaymentSum()
            }
            result = true
        } else {
            result = false
        }
        if (context != null) {
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(0, 0)
        }
        return result
    }

    /**
     * отображение сообщения об отключении ЦРМ
     */
    private fun showAlertDisconnectedCRM() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.error_print_reciept))
            .setMessage(getString(R.string.crm_disconnected_message))
            .setIcon(R.drawable.ic_warning_red_24dp).create().show()
    }

    /**
     * Событие при нажатии на кнопку оплаты чека
     */
    private fun onClickButtonPayment() {
        // The alert appears only when the settings require CRM and the last reported connection
        // was not true. Otherwise payment validation continues.
        if (preferencesHelper.crmStatusEnabled && !crmEnabled) {
            showAlertDisconnectedCRM()
        } else {
            if (presenter.checkPaymentAction()) {
                // The button is made unclickable before the next screen is pushed, so a second tap
                // cannot push it twice. Nothing in this fragment makes it clickable again.
                paymentButton.isClickable = false
                // Сформируем данные об оплате
                val finishPayFrag = FinishPaymentFragment()
                // The presenter was built with this same sale object, and in the usual path it is
                // also the model's value. The payment data written here is therefore on the object
                // the model holds.
                sale!!.paymentData = SalePaymentData(
                    presenter.cashPayment,
                    presenter.cardPayment,
                    presenter.bonusPayment,
                    paymentMode
                )
                fragmentRouter.push(finishPayFrag).setTitle(getString(R.string.waiting_payment))
            }
        }
    }

    /** Метод для обновления поля оплаты картой */
    fun setCardField(payment: SalePayment?) {
        // The cursor is moved to 0 before the text is cleared, so the old selection never points
        // past the new text. Each setText triggers the card watcher: the empty text is ignored and
        // the final value is sent back through the NoUpdate call. The field then ends fully
        // selected, so typing replaces it; for example, paySum 500 gives "500" selected from 0 to
        // 3.
        if (payment != null && payment.isEnabled) {
            cardInputField.setSelection(0)
            cardInputField.setText("")
            cardInputField.setText(payment.paySum.toString())
            cardInputField.setSelection(0, cardInputField.text.length)
        } else {
            // A disabled or null payment empties the field. The watcher ignores empty text, so
            // this does not change the presenter's card sum.
            cardInputField.setText("")
        }
    }

    /**
     * Метод для установки поля бонусной оплаты
     * @param payment данные платежа бонусами
     */
    fun setBonusField(payment: SalePayment?) {
        // Unlike the cash and card fields, a disabled bonus payment hides the field and leaves its
        // old text in place.
        if (payment != null && payment.isEnabled) {
            bonusInputField.setText(payment.paySum.toString())
            bonusInputField.visibility = View.VISIBLE
        } else {
            bonusInputField.visibility = View.GONE
        }
    }

    /** Метод для обновления поля оплаты наличными */
    fun setCashField(payment: SalePayment?) {
        if (payment != null && payment.isEnabled) {
            cashInputField.setSelection(0)
            cashInputField.setText("")
            cashInputField.setText(payment.paySum.toString())
            cashInputField.setSelection(0, cashInputField.text.length)
        } else {
            cashInputField.setText("")
        }
    }

    /** Установка надписи для переключателя чека */
    private fun setSendReceiptButton() {
        val email = presenter.sale.saleData.receiptClient.email
        val phone = presenter.sale.saleData.receiptClient.phone

        // Multi-line mode is needed for the two-line text shown when both a phone and an email are
        // set.
        sendCheckSwitch.isSingleLine = false

        val formattedText: String
        // Если указан и email и телефон, выведем обе точки отправки
        if (!phone.isNullOrBlank() && !email.isNullOrBlank()) {
            formattedText = String.format("Чек будет отправлен:\nна номер:%s\nна email:%s", phone, email)
            sendCheckSwitch.text = formattedText
            return
        }
        if (!email.isNullOrBlank()) {
            formattedText = String.format("Чек будет отправлен на email: %s", email)
            sendCheckSwitch.text = formattedText
        } else if (!phone.isNullOrBlank()) {
            formattedText = String.format("Чек будет отправлен на номер: %s", phone)
            sendCheckSwitch.text = formattedText
        } else {
            // Unchecking fires handleChangeSendReceiptSwitcher(false), which clears the sale
            // client.
            sendCheckSwitch.isChecked = false
            sendCheckSwitch.text = getString(R.string.send_check_email_or_sms)
        }
    }

    /** для переключения значения переключателя доставки
     * @param enable параметр определяющий будет ли переключатель включен
     */
    fun setCarryOutSwitch(enable: Boolean) {
        // Setting isChecked fires carryOutToggle's listener, so presenter.setCarryOut receives the
        // same value.
        carryOutToggle.isChecked = enable
    }

    /**
     * Установка данных о возможных платежах
     * @param suggestions список возможных кнопок с платежами
     */
    fun setSuggestions(suggestions: List<Money>) {
        // Each call adds new buttons and removes none, so calling it again appends a second set of
        // buttons.
        val buttonHeight = resources.getDimensionPixelSize(R.dimen.default_button_height)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                buttonHeight,
                1.0f)
        // All buttons share one params object. The margins are raw pixels, not dp.
        params.setMargins(0, 8, 16, 8)

        for (money in suggestions) {
            val b = Button(context)
            b.setBackgroundResource(R.drawable.price_button)
            b.setTextColor(resources.getColor(R.color.colorPrimary))
            // The label is rounded to whole units through a float; for example, 1250.5 shows as
            // "1251". A click still passes the exact Money value.
            b.text = String.format("%.0f", money.toFloat())
            b.layoutParams = params
            b.setOnClickListener {
                // The card sum is zeroed first, so the whole chosen amount goes to cash.
                presenter.setCardPaymentSum(Money.ZERO)
                presenter.setCashPaymentSum(money)
            }
            priceHelperLayout.addView(b)
        }
    }

    /**
     * Установка суммы сдачи
     * @param oddSum сумма сдачи
     */
    fun setOddSum(oddSum: Money) {
        // A negative value selects the odd_money label and any other value selects
        // odd_money_remains. The amount is always shown as its absolute value; for example, -150
        // shows "150".
        if (oddSum < Money.ZERO) {
            oddMoneyLabel.text = getString(R.string.odd_money)
        } else {
            oddMoneyLabel.text = getString(R.string.odd_money_remains)
        }
        oddSumTextView.text = String.format("%s", oddSum.abs())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing removes any items added by the activity, leaving no options menu on this
        // screen.
        menu.clear()
    }

    override fun onResume() {
        super.onResume()
        // The guard covers the early return in onCreateView, where fragmentRouter was never
        // assigned.
        if (::fragmentRouter.isInitialized) fragmentRouter.setTitle(getString(R.string.payment_activity_title))
    }

    /**
     * Установка итоговой суммы
     * @param totalSum итоговая сумма
     */
    fun setTotalSum(totalSum: Money) {
        // The text comes from Money's own string form, with no formatting added here.
        totalPriceTextView.text = String.format("%s", totalSum)
    }

}
