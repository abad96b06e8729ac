/*
 * Lets the user pick a shop and then a POS from two spinners, and shows whatever the presenter
 * reports back through the View methods. onCreate fills the shop spinner from
 * preferencesHelper.shopsList. Choosing a shop asks the presenter for that shop's POS list, and
 * the presenter answers through showAlertPosList, which stores shop and fills the POS spinner.
 * Picking a POS stores pos and enables the bottom button, whose click sends both to
 * presenter.loadEnv. The shop and pos fields are shared between the spinner callbacks and the
 * button click, and every dialog goes through the single alertDialog field.
 */
package ru.syvario.android.cashbox.gui.views.business_selector

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group

import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.views.login.LoginActivity
import ru.syvario.android.cashbox.gui.views.shift.ShiftInteractor

class BusinessSelectorActivity : BaseActivity(), BusinessSelectorContract.View {
    /**
     * Assigned in onCreate, which also hands it to the presenter; it supplies the shop list.
     */
    private lateinit var preferencesHelper: SharedPreferencesHelper

    /**
     * shop is set in showAlertPosList and pos in the POS spinner listener; both are read with !!
     * when the bottom button is clicked.
     */
    private var  shop: Shop? = null
    private var  pos:  POS?  = null
    /**
     * Holds the dialog on screen, so a new dialog can dismiss the old one and onDestroy can
     * dismiss whatever is left.
     */
    private var alertDialog: AlertDialog? = null

    private lateinit var presenter: BusinessSelectorPresenter

    private lateinit var  progressBar:         ProgressBar
    private lateinit var  selectorGroup:           Group
    private lateinit var  spinnerOrganization: Spinner
    private lateinit var  spinnerPoses:        Spinner
    private lateinit var  bottomActionButton:  BottomActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_selector_activity)

        preferencesHelper = SharedPreferencesHelper.getInstance()

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        progressBar         = findViewById(R.id.progress_bar)!!
        spinnerOrganization = findViewById(R.id.spinner_organisation)!!
        bottomActionButton  = findViewById(R.id.bottomActionButton)!!
        selectorGroup       = findViewById(R.id.business_selector_group)!!
        spinnerPoses        = findViewById(R.id.spinner_poses)!!

        // Stays disabled until a POS is picked, because the click handler dereferences shop and
        // pos with !!.
        bottomActionButton.setDisabled(true)
        title = getString(R.string.select_organisation)

        val interactor = BusinessSelectorInteractor(this)
        val shiftInteractor = ShiftInteractor(this)
        // The activity passes itself as the presenter's View, so the presenter's callbacks land in
        // the overrides below.
        presenter = BusinessSelectorPresenter(this, interactor, shiftInteractor, preferencesHelper)

        bottomActionButton.setOnClickListener {
            onClickOnBottomActionButton()
        }

        initShops()
    }

    override fun onDestroy() {
        // Dismissing before the activity goes away keeps the dialog's window from outliving it.
        alertDialog?.dismiss()

        super.onDestroy()
    }

    private fun onClickOnBottomActionButton() {
        // The !! rely on the button having been enabled by the POS listener, which only runs after
        // showAlertPosList has set shop.
        presenter.loadEnv(shop!!, pos!!)
    }


    private fun initShops() {
        val shops = preferencesHelper.shopsList
        val names = shops?.map { shop -> shop.name }
        val adapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item)
        adapter.add(getString(R.string.select_organisation))
        adapter.addAll(names!!)
        spinnerOrganization.adapter = adapter
        spinnerOrganization.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(ad: AdapterView<*>?) { }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id:  Long) {
                // Item 0 is the "select organisation" prompt
                if (pos > 0) {
                    // Spinner positions are one ahead of the list: with two shops, position 2 maps
                    // to shops[1]. This pos is the listener's Int parameter, not the field.
                    onClickShop(shops[pos - 1])
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun onClickShop(shop: Shop) {
        // The presenter shows the loader first and later calls showAlertPosList or showError.
        presenter.getPosList(shop)
    }

    override fun showLoader() {
        progressBar.visibility  = View.VISIBLE
        // Hiding the selector group keeps the spinners out of reach while a request is running.
        selectorGroup.visibility    = View.GONE
    }

    override fun hideLoader() {
        progressBar.visibility  = View.GONE
        selectorGroup.visibility    = View.VISIBLE
    }

    override fun showAlertPosList(shop: Shop, pos: Array<POS>) {
        this.shop = shop

        // The POS spinner is made visible only once a shop's POS list has arrived.
        spinnerPoses.visibility = View.VISIBLE

        val names = pos.map { pos -> pos.name }
        val adapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item)
        // This list has no prompt row, so a spinner index maps directly into the pos array.
        adapter.addAll(names)
        spinnerPoses.adapter = adapter
        spinnerPoses.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(ad: AdapterView<*>?) { }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                // index refers to the same array the names were built from, so the chosen name and
                // the stored POS agree.
                this@BusinessSelectorActivity.pos = pos[index]
                bottomActionButton.setDisabled(false)
            }
        }
    }

    override fun showError(message: Int?) {
        alertDialog?.dismiss()
        alertDialog = null

        // A null message, the default in the contract, falls back to the generic unknown_error
        // text.
        val msg         = message   ?: R.string.unknown_error

        alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(msg)
            .create()

        alertDialog!!.show()
    }

    override fun showAlertOpenShifts(otherOpenShifts: List<OpenShiftResponse>) {
        alertDialog?.dismiss()
        alertDialog             = null

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.attention)
        builder.setMessage(R.string.close_open_shifts_alert)
        builder.setNegativeButton(R.string.cancel) { _, _ ->
            presenter.rejectCloseOpenShiftsAlert()
        }
        builder.setPositiveButton(R.string.fine)  { _, _ ->
            presenter.applyCloseOpenShiftsAlert(otherOpenShifts)
        }
        // Without cancel, the user must press one of the two buttons, and both report back to the
        // presenter.
        builder.setCancelable(false)

        alertDialog = builder.create()
        alertDialog!!.show()
    }

    override fun returnToLogin(delayMs: Long) {
        // The delay leaves the error dialog readable before leaving; the presenter passes 4000 ms
        // on its failure paths.
        Handler(Looper.getMainLooper()).postDelayed({
            val intent: Intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }, delayMs)
    }

    override fun redirectToCashbox() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // With these flags, startActivity clears the activities above MainActivity in the
            // task, and finish then closes the selector as well.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }
}
