/*
 * Presenter for the shift screen: each public action starts an interactor call in a coroutine,
 * passing the presenter as the listener. The results come back through the callbacks it
 * implements, and each one is forwarded to the fragment on the UI through launchUI. Opening a
 * shift runs a chain: onShiftOpenSuccess calls getNewEnv, which repeats until the environment
 * reports a shift id different from the stored one, then saves it and refreshes status, register
 * status and operations. The operations list is totalled into sale, return, net, cash-in, cash-out
 * and encashment sums, each sent to the UI separately. Closing a shift takes one of three
 * branches, chosen from the stored preferences.
 */
package ru.syvario.android.cashbox.gui.views.shift

import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.launchUI
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract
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

    /**
     * Written only by saveCRMInfo, after a successful, shift-expired or test-driver status; a CRM
     * failure does not clear it, so an older value can remain.
     */
    internal var printerStatus: PrinterStatusResponse? = null
    /**
     * Null until the first successful status arrives; onGetShiftStatusFailure leaves any earlier
     * value in place.
     */
    internal var shiftStatus: ShiftStatusResponse? = null

//region TechnicOut

    fun logoutLight(ownerId: String) = launch {
        // The preloader is hidden by onLogoutLightSuccess or onLogoutLightFailure, not here.
        launchUI { showPreloaderUi(it) }
        interactor.logoutLight(ownerId, this@ShiftPresenter)
    }

    fun closeShift(isEnabledAutoCollection:Boolean,remainsCash: Money,remainsCRMCash: Money) = launch {
        // The closing UI starts before any branch is chosen, so it also runs in the test-register
        // case where nothing is sent.
        launchUI { CloseShiftUi(it).execute() }

        // With the register enabled, the CRM remains are sent too and the presenter is passed
        // twice as the listener; the subtotal branch below ignores remainsCRMCash.
        if(preferencesHelper.crmStatusEnabled){
            interactor.closeShift(
                isEnabledAutoCollection,
                remainsCash,
                remainsCRMCash,
                this@ShiftPresenter,
                this@ShiftPresenter
            )
        }else{

            // Register disabled but the test flag set: no close request is made at all, only an
            // error note is shown.
            if(preferencesHelper.checkTestCRM)
            {
                launchUI { showPrintErrorNote(it) }
            }else {
                val posId = preferencesHelper.currentPosId

                val shiftId = preferencesHelper.currentShiftID

                // Closes by the stored POS and shift ids, so these must already hold the current
                // shift, as saved by onGetNewEnvSuccess.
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
     * The fragment resets its button either way; a null message means success.
     */
    fun closeAcquiringShift() = launch {
        val result = interactor.closeAcquiringShift()
        // The when is exhaustive over the two result types, so a new result subtype would stop
        // this compiling instead of being silently ignored.
        val errorMessage = when (result) {
            is NetworkResult.Failure -> result.errorMessage
            is NetworkResult.Success -> null
        }
        launchUI { CloseAcquiringShiftUi(it, errorMessage).execute() }
    }

    private fun calcSaleSum(operations: Array<ShiftOperation>){
        val financeTypeId = FINANCE_TYPE_SALE_ID
        val saleCashSum = calcSum(operations, financeTypeId, true)
        val saleCashlessSum = calcSum(operations, financeTypeId, false)
        // Example: cash sales 100 and cashless sales 50 give a sale sum of 150.
        val saleSum = saleCashSum.add(saleCashlessSum)

        launchUI { CalcSaleSumUi(it, saleSum, saleCashSum, saleCashlessSum).execute() }
    }

    private fun calcReturnSum(operations: Array<ShiftOperation>){
        val financeTypeId = FINANCE_TYPE_RETURN_ID
        val returnCashSum = calcSum(operations, financeTypeId, true)
        val returnCashlessSum = calcSum(operations, financeTypeId, false)
        val returnSum = returnCashSum.add(returnCashlessSum)

        launchUI { CalcReturnSumUi(it, returnSum, returnCashSum, returnCashlessSum).execute() }
    }

    private fun calcEncashmentsSum(operations: Array<ShiftOperation>){
        // The encashment constant is matched against storeOperationTypeID here, not against
        // financeTypeID as in calcSum.
        val encashmentsSum = calcSumByStoreOperationType(operations, FINANCE_TYPE_ENCASHMENTS_ID)

        launchUI { CalcEncashmentsSumUi(it, encashmentsSum).execute() }
    }

    fun openShiftAlertDialog(){
        launchUI { openShiftAlertDialogUi(it, this) }
    }

    private fun calcSaleSumWithoutReturn(operations: Array<ShiftOperation>){
        val saleCashSum = calcSum(operations, FINANCE_TYPE_SALE_ID, true)
        val saleCashlessSum = calcSum(operations, FINANCE_TYPE_SALE_ID, false)

        val returnCashSum = calcSum(operations, FINANCE_TYPE_RETURN_ID, true)
        val returnCashlessSum = calcSum(operations, FINANCE_TYPE_RETURN_ID, false)

        // Example: cash sales 1000 with cash returns 200 give 800, and cashless 500 with returns
        // 100 give 400, so the total sent is 1200.
        val saleCashWithoutReturnSum = saleCashSum.subtract(returnCashSum)
        val saleCashlessWithoutReturnSum = saleCashlessSum.subtract(returnCashlessSum)
        val saleWithoutReturnCashSum = saleCashWithoutReturnSum.add(saleCashlessWithoutReturnSum)

        launchUI { CalcSaleSumWithoutReturnUi(it, saleWithoutReturnCashSum, saleCashWithoutReturnSum, saleCashlessWithoutReturnSum).execute() }
    }

    private fun calcCashInSum(operations: Array<ShiftOperation>){
        // Only entries with isCache exactly true are counted; cashless cash-in entries are left
        // out.
        val sum = calcSum(operations, FINANCE_TYPE_CASH_IN_ID, true)

        launchUI { CalcCashInSumUi(it, sum).execute() }
    }

    private fun calcCashOutSum(operations: Array<ShiftOperation>){
        var sum = Money.ZERO
        for (operation in operations) {
            // Any operation that carries a store operation type, such as an encashment, is
            // skipped, so it is not also counted as a cash-out.
            if (operation.storeOperationTypeID != null) {
                continue
            }
            // Finance type is not checked: every untyped operation with direction -1 counts.
            // Example: two such entries of 30 and 70 give 100.
            if (operation.direction != null && operation.direction == -1) {
                sum = sum.add(operation.summ)
            }
        }

        launchUI { CalcCashOutSumUi(it, sum).execute() }
    }

    /**
     * An entry counts only when its finance type equals the given id and isCache equals isCash.
     * Entries with a null financeTypeID never match, and since callers pass true or false, entries
     * with a null isCache are never counted.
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

    private fun calcSumByStoreOperationType(operations: Array<ShiftOperation>, storeOperationTypeID: Int): Money {
        var sum = Money.ZERO
        for (operation in operations) {
            // An empty array or no matching entries gives Money.ZERO.
            if (operation.storeOperationTypeID != null && operation.storeOperationTypeID == storeOperationTypeID) {
                sum = sum.add(operation.summ)
            }
        }
        return sum
    }

    fun getNewEnv() = launch {
        // Results arrive at onGetNewEnvSuccess, onGetNewEnvFailure or onGetNewEnvExceeded.
        interactor.getNewEnv(preferencesHelper.getOwnerID(),
            preferencesHelper.getCurrentPosId(),
            this@ShiftPresenter
        )
    }

    fun openShift() = launch {
        interactor.openShift(this@ShiftPresenter)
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

        // This uses its own listener, so the status check only prints the X report. It never
        // calls saveCRMInfo, and it leaves crmStatusEnabled and the printer name unchanged.
        interactor.getCRMStatus(XReportOnGetCrmListener(this@ShiftPresenter))
    }

    fun cashIn() = launch {

        // The field is copied to a local so that the null check holds even if a status callback
        // replaces the field meanwhile.
        val shiftStatus = shiftStatus

        if (shiftStatus == null) {
            // A missing status only logs a stack trace; the user sees nothing and no screen is
            // opened.
            Throwable("Shift status was null, but must be already loaded").printStackTrace()
            return@launch
        }

        launchUI { CashInUi(it, shiftStatus).execute() }

    }

    fun cashOut() = launch {

        val shiftStatus = shiftStatus

        if (shiftStatus == null) {
            Throwable("Shift status was null, but must be already loaded").printStackTrace()
            return@launch
        }

        launchUI { CashOutUi(it, shiftStatus).execute() }
    }


    //endregion

//region EventIn

    //region OnGetStatusListener

    override fun onGetShiftStatusSuccess(shiftStatus: ShiftStatusResponse) {

        // The status is kept for cashIn and cashOut, which pass it on to the cash-in and
        // cash-out screens.
        this.shiftStatus = shiftStatus

        launchUI { onGetShiftStatusSuccessUi(it, shiftStatus) }
    }

    override fun onGetShiftStatusFailure() {
        launchUI { onGetShiftStatusFailureUi(it) }
    }

    //endregion

    //region OnGetFinOperationsListener

    override fun onGetFinOperationsSuccess(operations: Array<ShiftOperation>) {
        // Each calculation posts its own UI task, so the sums reach the fragment one by one before
        // the operations list itself.
        calcSaleSum(operations)
        calcReturnSum(operations)
        calcSaleSumWithoutReturn(operations)
        calcCashInSum(operations)
        calcCashOutSum(operations)

        // extra sums

        calcEncashmentsSum(operations)

        launchUI { onGetFinOperationsSuccessUi(it, operations) }
    }

    //endregion

    //region OnCloseShiftListener

    override fun onCloseShiftSuccess() {
        launchUI { closeShiftSuccessUi(it, this) }
    }

    override fun onCloseShiftFailure() {
        launchUI { showUnknownCloseShiftErrorNote(it) }
    }

    //endregion
    //region OnOpenShiftListener

    override fun onShiftOpenSuccess() {
        // The environment of the new shift is fetched; with it the status, the register's status
        // and the operations are requested again. These run alongside the UI update below.
        getNewEnv()

        launchUI { onShiftOpenSuccessUi(it) }
    }

    override fun onShiftOpenFailure() {
        launchUI { onShiftOpenFailureUi(it) }
    }

    //endregion

    override fun onGetNewEnvSuccess(env: POSEnv) {
        // Equal ids mean the fetched environment still describes the shift that was open before.
        val shiftID = preferencesHelper.getCurrentShiftID()

        if(env.shift.id == shiftID) {
            // Смена ещё прежняя - запросить окружение снова
            interactor.getNewEnv(preferencesHelper.getOwnerID(),
                preferencesHelper.getCurrentPosId(),
                this
            )
        } else {
            // The environment is saved before the three refresh requests are started.
            preferencesHelper.saveENV(env)
            getShiftStatus()
            getCRMStatus()
            getShift()

            launchUI { onGetNewEnvSuccessUi(it) }
        }
    }

    override fun onGetNewEnvFailure() {
        // A failure repeats the same request straight away, with no delay in this code.
        interactor.getNewEnv(preferencesHelper.getOwnerID(),
            preferencesHelper.getCurrentPosId(),
            this
        )
    }

    override fun onGetNewEnvExceeded() {
        launchUI { onGetNewEnvExceededUi(it) }
    }

    override suspend fun onGetCRMFailure(errorMessage: String?) {
        // Marking the register as disabled sends the next closeShift into the test or subtotal
        // branch.
        preferencesHelper.setCRMStatusEnabled(false)

        launchUI { it.onGetCRMFailureUi() }

    }

    /**
     * Success, shift-expired and test-driver statuses are all handled the same way, through
     * saveCRMInfo.
     */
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
        launchUI { onPrintInvoiceFailureUi(it, stringResourceID) }
    }

    /**
     * A successful invoice print needs no reaction on this screen.
     */
    override fun onPrintInvoiceSuccess(sum: Money) {}

    override fun onPrintInvoiceFailure(errorText: String) {
        launchUI { onPrintInvoiceFailureTextUi(it, errorText) }

    }

    override fun onLogoutLightSuccess() {
        launchUI { onLogoutLightSuccessUi(it) }
    }

    override fun onLogoutLightFailure() {
        launchUI { onLogoutLightFailureUi(it) }
    }

    //endregion

//region CustomMethods

    private fun saveCRMInfo(crmStatusResponse: PrinterStatusResponse) {

        // A test-driver response with isRealCRM false disables the register, so closeShift then
        // skips the CRM close.
        preferencesHelper.setCRMStatusEnabled(crmStatusResponse.isRealCRM)
        this.printerStatus = crmStatusResponse

        launchUI { it.saveCrmInfoUi(crmStatusResponse) }
    }

//endregion

//region Miscellaneous

    companion object {
        /**
         * The first three ids are compared with ShiftOperation.financeTypeID in calcSum; the
         * encashment id is compared with storeOperationTypeID.
         */
        const val FINANCE_TYPE_SALE_ID = 2
        const val FINANCE_TYPE_RETURN_ID = -3
        const val FINANCE_TYPE_CASH_IN_ID = -4
        const val FINANCE_TYPE_ENCASHMENTS_ID = -99
    }

//endregion

}
