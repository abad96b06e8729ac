/*
 * Bottom-sheet dialog that collects a buyer's phone or email for a receipt and hands it back
 * through a callback. On creation it binds the views, reads the current sale from the
 * activity-scoped view model, builds two tabs and pre-fills any contacts already on the sale. Text
 * listeners on both fields keep `saleClient` updated as the user types. When the action button is
 * pressed, `sendResult` checks the email and, if it passes, gives `saleClient` to the listener and
 * dismisses the sheet.
 */
package ru.syvario.android.cashbox.gui.views

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TabHost
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.PolyMaskTextChangedListener
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptClient
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

class SendCheckFragment : BottomSheetDialogFragment() {

    /**
     * Callback that receives the contact data once the entered email passes validation.
     */
    interface OnSetSaleClientListener {
        fun onSetSaleClient(receiptClient: ReceiptClient)
    }

    companion object {
        /**
         * The listener is set directly on the new instance. `sendResult` calls it only if it is
         * non-null.
         */
        fun getInstance(listener: OnSetSaleClientListener) : SendCheckFragment {
            return SendCheckFragment().also{ instance ->
                instance.listener = listener
            }
        }
    }

    private var listener: OnSetSaleClientListener? = null

    private lateinit var baseViewModel: BaseViewModel
    private lateinit var tabHost: TabHost
    private lateinit var clientPhone: TextInputEditText
    private lateinit var clientEmail: TextInputEditText
    private lateinit var bottomActionButton: BottomActionButton
    private lateinit var sale: Sale
    /**
     * Collects the contact values from `initContacts` and the text listeners. This same object is
     * passed to the listener.
     */
    internal var saleClient = ReceiptClient()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        val rootView = inflater.inflate(R.layout.activity_send_check, container, false)

        // The view model is scoped to the activity, so this fragment reads the same sale state as
        // the host activity.
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)

        tabHost = rootView.findViewById(R.id.tabHost)!!
        clientPhone = rootView.findViewById(R.id.client_phone)!!
        clientEmail = rootView.findViewById(R.id.client_email)!!
        bottomActionButton = rootView.findViewById(R.id.bottomActionButton)!!

        // The sale must already be set in the view model before the sheet is shown; a null value
        // throws `NullPointerException` here.
        sale = baseViewModel.sale.value!!

        initTabs()

        // Runs after the views and `sale` are bound, because it writes into both the fields and
        // `saleClient`.
        initContacts()

        // When the dialog appears, the sheet opens fully expanded; a peek height of zero leaves no
        // partly collapsed state.
        dialog!!.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val layout = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?
            layout?.let {
                val behaviour = BottomSheetBehavior.from(layout)
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                behaviour.peekHeight = 0
            }
        }

        val urlPhone = "+7 ([000]) [000] [000] [00]"
        val formatterPhone = listOf(urlPhone)

        // `extractedValue` holds only the digits typed into the mask slots. For example, typing
        // 9161234567 stores `phone` as "79161234567".
        val listener = object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                saleClient.phone = String.format("7%s",extractedValue)
            }
        }

        // The listener formats input against its primary mask and the listed alternative masks. It
        // is also installed below as the focus listener.
        var mixedListenerPhone = PolyMaskTextChangedListener(
            "+7 ([000]) [000] [00] [00]",
            formatterPhone,
            clientPhone,
            listener
        )

        clientPhone.addTextChangedListener(mixedListenerPhone)
        clientPhone.onFocusChangeListener = mixedListenerPhone

        // Uses the mask's placeholder as the field hint, so the empty field shows the expected
        // phone layout.
        val placeholderPhoneText = mixedListenerPhone.placeholder()
        clientPhone.hint = placeholderPhoneText

        // Each email edit stores the full text as `email` and clears `phone`, so once an email is
        // typed the client carries only the email.
        clientEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                saleClient.phone = null
                saleClient.email = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        bottomActionButton.setOnClickListener {
            sendResult()
        }

        return rootView
    }

    private fun initContacts() {
        sale.saleData.client?.let{
            if (it.email != null) {
                clientEmail.setText(it.email)
                saleClient.email = it.email
            }
            if (it.phone != null) {
                clientPhone.setText(it.phone)
                saleClient.phone = it.phone
            }
        }
    }

    private fun isValidEmail(email: String?): Boolean {
        return email?.let {
            if (TextUtils.isEmpty(it)) {
                true
            }else{
                Patterns.EMAIL_ADDRESS.matcher(it).matches()
            }
        }?:true
    }

    /**
     * An invalid email shows an error on the email field and keeps the sheet open; otherwise the
     * client is delivered and the sheet is closed.
     */
    private fun sendResult() {
        if (!isValidEmail(this.saleClient.email)) {
            clientEmail.error = getString(R.string.email_invalid_format)
        }else {
            listener?.onSetSaleClient(this.saleClient)
            dismiss()
        }
    }

    //Инициализация закладок
    private fun initTabs() {
        // `setup()` must be called before tabs are added when the `TabHost` is not hosted by a
        // `TabActivity`.
        tabHost.setup()

        val tabSpec = tabHost.newTabSpec("tag1")
        tabSpec.setContent(R.id.tab1)
        tabSpec.setIndicator("По СМС") // название вкладки
        tabHost.addTab(tabSpec)

        val tabSpec3 = tabHost.newTabSpec("tag2")
        tabSpec3.setContent(R.id.tab2)
        tabSpec3.setIndicator("По Email")
        tabHost.addTab(tabSpec3)


        tabHost.setOnTabChangedListener {
            val childCount = tabHost.tabWidget.childCount
            for (i in 0 until childCount) {
                var title = tabHost.tabWidget.getChildAt(i).findViewById<TextView>(android.R.id.title)

            }
            val currentTabView = tabHost.currentTabView
            val textView = currentTabView!!.findViewById<TextView?>(android.R.id.title)

        }

        val childCount = tabHost.tabWidget.childCount
        for (i in 0 until childCount) {
            var title = tabHost.tabWidget.getChildAt(i).findViewById<TextView>(android.R.id.title)
        }
        val currentTabView = tabHost.currentTabView
        val textView = currentTabView!!.findViewById<TextView?>(android.R.id.title)

        // Starts on the first tab, the phone one.
        tabHost.currentTab = 0
    }

}
