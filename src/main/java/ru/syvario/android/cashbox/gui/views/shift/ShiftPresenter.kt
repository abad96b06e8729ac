package ru.syvario.android.cashbox.gui.views.shift

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation
import ru.syvario.android.cashbox.gui.core.helpers.Formatter
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseActivity
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract
import ru.syvario.android.cashbox.gui.views.cash_in.ExpensePresenter
import ru.syvario.android.cashbox.gui.views.db_synchronizer.DbSynchronizerActivity
import ru.syvario.android.cashbox.gui.views.print.PrintDialogActivity
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract
import ru.syvario.android.cashbox.gui.views.status.StatusContract

class ShiftPresenter constructor(
    val interactor: ShiftContract.Interactor,
    private val preferencesHelper: SharedPreferencesHelper
)
    : CoroutineContract.Presenter<ShiftFragment>(), ShiftContract.OnGetStatusListener,
    CloseShiftInteractor.OnCloseShiftListener,
    CloseShiftInteractor.OnOpenShiftListener,
    CloseShiftInteractor.OnGetNewEnvListener,
    StatusContract.OnGetCRMListener,
    ShiftContract.OnGetFinOperationsListener,    ExpenseContract.OnPrintInvoiceListener,
    SettingsContract.OnLogoutLightListener {

    private var printerStatus: PrinterStatusResponse? = null
    private var shiftStatus: ShiftStatusResponse? = null

//region TechnicOut

    fun logoutLight(ownerId: String) = launch {
        // The progress is cleared by the screen that onLogoutLightSuccess opens, not here.
        view?.launchUI { showProgress() }
        interactor.logoutLight(ownerId, this@ShiftPresenter)
    }

    /**
     * The close path depends on stored flags. A CRM-enabled setup closes through the interactor
     * with both remainders. A test CRM is refused with an error. Anything else closes the stored
     * shift on the stored POS, and remainsCRMCash is not passed on.
     */
    fun closeShift(isEnabledAutoCollection:Boolean,remainsCash: Money,remainsCRMCash: Money) = launch {
        view?.launchUI { showProgress() }

        if(preferencesHelper.crmStatusEnabled){
            interactor.closeShift(
                isEnabledAutoCollection,
                remainsCash,
                remainsCRMCash,
                this@ShiftPresenter,
                this@ShiftPresenter
            )
        }else{

            // This is reached only when crmStatusEnabled is false. saveCRMInfo sets that flag from
            // isRealCRM, so a test driver lands here.
            if(preferencesHelper.checkTestCRM)
            {
                view?.launchUI { showError(getLocalizeString(R.string.get_shift_status_crm_test_not_support_error_text)) }
            }else {
                val posId = preferencesHelper.currentPosId

                val shiftId = preferencesHelper.currentShiftID

                interactor.closeSubtotalShift(
                    isEnabledAutoCollection,
                    remainsCash,
                    posId,
                    shiftId,
                    this@ShiftPresenter
                )
            }
        }
    }

    /**
     * Only a failure shows anything here, but the progress is dismissed either way.
     */
    fun closeAcquiringShift() = launch {
        val result = interactor.closeAcquiringShift()
        val errorMessage = when (result) {
            is NetworkResult.Failure -> result.errorMessage
            is NetworkResult.Success -> null
        }
        view?.launchUI {
            dismissProgress()
            if (errorMessage != null) showError(errorMessage)
        }
    }

    private fun calcSaleSum(operations: Array<ShiftOperation>){
        val financeTypeId = FINANCE_TYPE_SALE_ID
        val saleCashSum = calcSum(operations, financeTypeId, true)
        val saleCashlessSum = calcSum(operations, financeTypeId, false)
        val saleSum = saleCashSum.add(saleCashlessSum)

        view?.launchUI {
            saleSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleSum)
            saleCashSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleCashSum)
            saleCashlessSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleCashlessSum)
        }
    }

    private fun calcReturnSum(operations: Array<ShiftOperation>){
        val financeTypeId = FINANCE_TYPE_RETURN_ID
        val returnCashSum = calcSum(operations, financeTypeId, true)
        val returnCashlessSum = calcSum(operations, financeTypeId, false)
        val returnSum = returnCashSum.add(returnCashlessSum)

        view?.launchUI {
            returnSumTextView.text = Formatter.beautifyMoneyStringWithCoins(returnSum)
            returnCashSumTextView.text = Formatter.beautifyMoneyStringWithCoins(returnCashSum)
            returnCashlessSumTextView.text = Formatter.beautifyMoneyStringWithCoins(returnCashlessSum)
        }
    }

    private fun calcEncashmentsSum(operations: Array<ShiftOperation>){
        val encashmentsSum = calcSumByStoreOperationType(operations, FINANCE_TYPE_ENCASHMENTS_ID)

        view?.launchUI {
            encashmentsSumTextView.text = Formatter.beautifyMoneyStringWithCoins(encashmentsSum)
        }
    }

    fun openShiftAlertDialog(){
        view?.launchUI {
            AlertDialog.Builder(activity)
                .setTitle(R.string.shift_might_be_opened)
                .setPositiveButton(R.string.ok) { _, _ -> getShiftStatus() }
                .show()
        }
    }

    /**
     * Returns are subtracted per payment kind and then added together. For example, cash sales of
     * 1000 with cash returns of 200, plus cashless sales of 500 with no returns, give 800 + 500 =
     * 1300.
     */
    private fun calcSaleSumWithoutReturn(operations: Array<ShiftOperation>){
        val saleCashSum = calcSum(operations, FINANCE_TYPE_SALE_ID, true)
        val saleCashlessSum = calcSum(operations, FINANCE_TYPE_SALE_ID, false)

        val returnCashSum = calcSum(operations, FINANCE_TYPE_RETURN_ID, true)
        val returnCashlessSum = calcSum(operations, FINANCE_TYPE_RETURN_ID, false)

        val saleCashWithoutReturnSum = saleCashSum.subtract(returnCashSum)
        val saleCashlessWithoutReturnSum = saleCashlessSum.subtract(returnCashlessSum)
        val saleWithoutReturnCashSum = saleCashWithoutReturnSum.add(saleCashlessWithoutReturnSum)

        view?.launchUI {
            saleWithoutReturnSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleWithoutReturnCashSum)
            saleWithoutReturnCashSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleCashWithoutReturnSum)
            saleWithoutReturnCashlessSumTextView.text = Formatter.beautifyMoneyStringWithCoins(saleCashlessWithoutReturnSum)
        }
    }

    /**
     * Only cash operations of this type are summed; cashless ones are left out.
     */
    private fun calcCashInSum(operations: Array<ShiftOperation>){
        val sum = calcSum(operations, FINANCE_TYPE_CASH_IN_ID, true)

        view?.launchUI {
            cashInSumTextView.text = Formatter.beautifyMoneyStringWithCoins(sum)
        }
    }

    /**
     * Cash-out counts every operation with direction -1 that has no store operation type, whatever
     * its finance type. Operations with a store type, such as encashments, are skipped so they are
     * not counted twice.
     */
    private fun calcCashOutSum(operations: Array<ShiftOperation>){
        var sum = Money.ZERO
        for (operation in operations) {
            if (operation.storeOperationTypeID != null) {
                continue
            }
            if (operation.direction != null && operation.direction == -1) {
                sum = sum.add(operation.summ)
            }
        }

        view?.launchUI {
            cashOutSumTextView.text = Formatter.beautifyMoneyStringWithCoins(sum)
        }
    }

    /**
     * An operation counts only if its finance type is non-null and equal to the given id, and its
     * isCache equals isCash exactly. Each finance type is therefore summed in separate cash and
     * cashless passes.
     */
    private fun calcSum(operations: Array<ShiftOperation>, financeTypeID: Int?, isCash: Boolean?): Money {
        var sum = Money.ZERO
        for (operation in operations) {
            if (operation.financeTypeID != null && operation.financeTypeID == financeTypeID && operation.isCache == isCash) {
                sum = sum.add(operation.summ)
            }
        }
        return sum
    }

    /**
     * Encashments are matched by store operation type, not by finance type as in calcSum.
     */
    private fun calcSumByStoreOperationType(operations: Array<ShiftOperation>, storeOperationTypeID: Int): Money {
        var sum = Money.ZERO
        for (operation in operations) {
            if (operation.storeOperationTypeID != null && operation.storeOperationTypeID == storeOperationTypeID) {
                sum = sum.add(operation.summ)
            }
        }
        return sum
    }

    fun getNewEnv() = launch {
        interactor.getNewEnv(preferencesHelper.getOwnerID(),
            preferencesHelper.getCurrentPosId(),
            this@ShiftPresenter
        )
    }

    fun getShift() = launch {
        interactor.getShift(this@ShiftPresenter)
    }

    fun getShiftStatus() = launch {
        interactor.getStatus(this@ShiftPresenter)
    }


    fun getCRMStatus() = launch {
        interactor.getCRMStatus(this@ShiftPresenter)
    }

    fun xReport() = launch {

        // This uses its own listener, so the status check only opens the print dialog. It never
        // calls saveCRMInfo, and it leaves crmStatusEnabled and the printer name unchanged.
        interactor.getCRMStatus(object : StatusContract.OnGetCRMListener{
            override suspend fun onGetCRMSuccess(status: PrinterStatusResponse) {
                view?.launchUI {
                    val intent = Intent(activity, PrintDialogActivity::class.java)
                    activity.startActivity(intent)
                }
            }

            override suspend fun onGetCRMFailure(errorMessage: String) {
                view?.launchUI {
                    showError(errorMessage)
                }
            }

            override suspend fun onCRMShiftExpired(status: PrinterStatusResponse) {
                view?.launchUI {
                    showError("fragmentCloseShiftTitle")
                }
            }

            override suspend fun onCRMTestDriver(status: PrinterStatusResponse) {
                view?.launchUI {
                    showError(getLocalizeString(R.string.get_shift_status_crm_test_not_support_error_text))
                }
            }
        })
    }

    fun cashIn() = launch {

        // A local copy lets the null check hold across the coroutine. The property is set only in
        // onGetShiftStatusSuccess, so this does nothing until a status has loaded.
        val shiftStatus = shiftStatus

        if (shiftStatus == null) {
            Throwable("Shift status was null, but must be already loaded").printStackTrace()
            return@launch
        }

        view?.launchUI {

            val intent = Intent(activity, ExpenseActivity::class.java)
            intent.putExtra(ExpensePresenter.EXTRA_IS_CASH_OUT, false)
            intent.putExtra(ExpensePresenter.EXTRA_SHIFT_STATUS, shiftStatus)
            startActivity(intent)
        }

    }

    fun cashOut() = launch {

        val shiftStatus = shiftStatus

        if (shiftStatus == null) {
            Throwable("Shift status was null, but must be already loaded").printStackTrace()
            return@launch
        }

        view?.launchUI {

            val intent = Intent(activity, ExpenseActivity::class.java)
            intent.putExtra(ExpensePresenter.EXTRA_IS_CASH_OUT, true)
            intent.putExtra(ExpensePresenter.EXTRA_SHIFT_STATUS, shiftStatus)
            activity.startActivity(intent)
        }
    }


    //endregion

//region EventIn

    //region OnGetStatusListener

    override fun onGetShiftStatusSuccess(shiftStatus: ShiftStatusResponse) {

        // The status is kept for cashIn and cashOut, which pass it on to ExpenseActivity.
        this.shiftStatus = shiftStatus

        view?.launchUI {

                if (shiftStatus.shiftClosed) {
                    showOpenShiftButton()
                } else {
                    closeShiftButton.visibility = View.VISIBLE
                    // While a shift is open, the layout's click handler is removed, so only the
                    // close button reacts.
                    closeShiftLayout.setOnClickListener(null)
                    closeShiftLayout.isClickable = false

                    updateLastSzNumber(shiftStatus.lastSzNumber)
                    updateShiftOpenedTimestamp(shiftStatus.shiftOpenedTimestamp)
                    updateTotalSum(shiftStatus.total)

                }
        }
    }

    //endregion

    //region OnGetFinOperationsListener

    override fun onGetFinOperationsSuccess(operations: Array<ShiftOperation>) {
        calcSaleSum(operations)
        calcReturnSum(operations)
        calcSaleSumWithoutReturn(operations)
        calcCashInSum(operations)
        calcCashOutSum(operations)

        // extra sums

        calcEncashmentsSum(operations)

        view?.launchUI {
            rvCardsHistory.adapter = ShiftOperationsAdapter(activity, operations)
        }
    }

    //endregion

    //region OnCloseShiftListener

    override fun onCloseShiftSuccess() {
        view?.launchUI {
            dismissProgress()
            // The running total is reset to zero only when the host is a ShiftActivity.
            if(activity is ShiftActivity)
            {
                val target = activity as ShiftActivity
                target.setTotalPosSum(getZeroSum())
            }
            showMessage(this.getLocalizeString(R.string.shift_successfully_closed))
            showOpenShiftButton()
            getShift()
        }
    }

    override fun onCloseShiftFailure() {
        view?.launchUI {
            dismissProgress()
            navigateToLoginScreen()
        }
    }

    //endregion
    //region OnOpenShiftListener

    override fun onShiftOpenSuccess() {
        // The shift and its status are requested again because opening a shift changes both. These
        // run alongside the UI update below.
        getShift()
        getShiftStatus()

        view?.launchUI {
            dismissProgress()
            showMessage(getLocalizeString(R.string.shift_successfully_opened))
            closeShiftButton.visibility = View.VISIBLE
            closeShiftLayout.setOnClickListener(null)
            closeShiftLayout.isClickable = false
            hideOpenShiftButton()
        }
    }

    override fun onShiftOpenFailure() {
        view?.launchUI {
            dismissProgress()
            navigateToLoginScreen()
        }
    }

    //endregion

    override fun onGetNewEnvSuccess(env: POSEnv) {
        // The environment is fetched again until its shift id differs from the stored one. Only
        // then is it saved and the screen refreshed. This presenter puts no limit on the repeats;
        // the chain ends only on a new shift id or through onGetNewEnvExceeded.
        val shiftID = preferencesHelper.getCurrentShiftID()

        if(env.shift.id == shiftID) {
            // Смена ещё прежняя - запросить окружение снова
            interactor.getNewEnv(preferencesHelper.getOwnerID(),
                preferencesHelper.getCurrentPosId(),
                this
            )
        } else {
            preferencesHelper.saveENV(env)
            getShiftStatus()
            getCRMStatus()
            getShift()

            view?.launchUI {
                dismissProgress()
                showMessage(this.getLocalizeString(R.string.shift_successfully_closed))
                showOpenShiftButton()
            }
        }
    }

    /**
     * A failed fetch repeats the same request with the same owner and POS ids. It is not reported,
     * so the progress stays up until a later success or onGetNewEnvExceeded.
     */
    override fun onGetNewEnvFailure() {
        interactor.getNewEnv(preferencesHelper.getOwnerID(),
            preferencesHelper.getCurrentPosId(),
            this
        )
    }

    /**
     * This is the only exit from the fetch loop that does not end in a new environment, so it must
     * clear the progress itself.
     */
    override fun onGetNewEnvExceeded() {
        view?.launchUI {
            dismissProgress()
            var message = this.getLocalizeString(R.string.shift_close_fail_error_text)
            this.showError(message)
        }
    }

    override suspend fun onGetCRMFailure(errorMessage: String) {
        // Turning the flag off sends later closeShift calls down the non-CRM branch until a CRM
        // status call succeeds again.
        preferencesHelper.setCRMStatusEnabled(false)

        view?.launchUI {
            dismissProgress()
            showError(errorMessage)
        }

    }

    override suspend fun onGetCRMSuccess(crmStatus: PrinterStatusResponse) {
        saveCRMInfo(crmStatus)
    }

    override suspend fun onCRMShiftExpired(crmStatus: PrinterStatusResponse) {
        saveCRMInfo(crmStatus)
    }

    override suspend fun onCRMTestDriver(crmStatus: PrinterStatusResponse) {
        saveCRMInfo(crmStatus)
    }

    override fun onPrintInvoiceFailure(stringResourceID: Int) {
        view?.launchUI {
            // Only print_invoice_failure produces a message; other resource ids are ignored.
            when (stringResourceID) {
                R.string.print_invoice_failure -> showMessage(getLocalizeString(R.string.print_handler_warning_text))
            }
        }
    }

    override fun onPrintInvoiceSuccess(sum: Money) {}

    override fun onPrintInvoiceFailure(errorText: String) {
        view?.launchUI {
            showError(errorText!!)
        }

    }

    override fun onLogoutLightSuccess() {
        view?.launchUI {
            val intent = Intent(activity, DbSynchronizerActivity::class.java)
            startActivity(intent)
        }
    }

    //endregion

//region CustomMethods

    private fun saveCRMInfo(crmStatusResponse: PrinterStatusResponse) {

        // crmStatusEnabled follows isRealCRM on success, on an expired CRM shift and on a test
        // driver alike.
        preferencesHelper.setCRMStatusEnabled(crmStatusResponse.isRealCRM)
        this.printerStatus = crmStatusResponse

        view?.launchUI {
            dismissProgress()
            setPrinterName(crmStatusResponse.printerName)
        }
    }

//endregion

//region Miscellaneous

    companion object {
        /**
         * The finance ids are compared with ShiftOperation.financeTypeID, while the encashment id
         * is compared with storeOperationTypeID.
         */
        const val FINANCE_TYPE_SALE_ID = 2
        const val FINANCE_TYPE_RETURN_ID = -3
        const val FINANCE_TYPE_CASH_IN_ID = -4
        const val FINANCE_TYPE_ENCASHMENTS_ID = -99
    }

//endregion

}
