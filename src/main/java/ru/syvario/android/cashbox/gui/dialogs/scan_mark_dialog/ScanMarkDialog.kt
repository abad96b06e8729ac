/*
 * A cancelable dialog that asks the cashier to scan a product's DataMatrix marking, checks it
 * locally and remotely depending on the mode, and passes the accepted GoodMark, or null, to the
 * listener before closing. onCreate either enters the SCAN state or handles the mark it was given
 * right away. In SCAN state a broadcast receiver delivers scanned strings, which are parsed and
 * sent by mode to handleAdd or handleDelete. Add modes then go through checkDataMatrixRemote on a
 * main-thread coroutine scope. setAlertState is the single switch for visible widgets, and it
 * unregisters the receiver on every call, so scans are heard only while in SCAN. onStop
 * unregisters the receiver and cancels running checks.
 */
package ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMBarcode
import ru.syvario.android.cashbox.gui.core.entities.FDFVersion
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.services.AppStatusService
import ru.syvario.android.cashbox.gui.utils.ScannerManager
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.status.StatusInteractor

/**
 * qrCodes are the marks already attached to this position. Add mode rejects a scanned mark found
 * in the set, delete and refund require it, and the lost or damaged mark actions use the set only
 * when it holds exactly one element. The listener gets the accepted mark, or null when the cashier
 * skips or refunds without a mark. A goodMark passed in SALE_ADD mode is handled without scanning.
 */
class ScanMarkDialog(
    private val activity: Activity,
    private val good: Good,
    private val qrCodes: Set<String>,
    private val mode: ScanDialogParameter,
    private val checkDataMatrix: Boolean,
    private val goodMark: GoodMark? = null,
    private val listener: (goodMark: GoodMark?) -> Unit,
) : Dialog(activity) {

    /**
     * Each state shows exactly one of the alert TextViews; setAlertState maps state to view.
     */
    enum class AlertState {
        LOADING,
        ERROR,
        SCAN,
        NEED_ACTION,
        DAMAGED_MARK,
    }

    /**
     * Null until the first SCAN state; a new receiver is created each time SCAN is entered.
     */
    private var barcodeBroadcastListener: BarcodeListenerReceiver? = null

    private val interactor = ScanMarkInteractor()
    /**
     * SupervisorJob keeps the scope alive when one check coroutine fails. onStop cancels only the
     * children, so the scope could still launch new work.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * The Main dispatcher lets coroutines touch widgets directly after suspending network calls.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    // Виджеты лейаута
    private lateinit var progressBar: ProgressBar
    private lateinit var cancelButton: Button
    private lateinit var addGoodForceButton: Button
    private lateinit var openScannerButton: Button
    private lateinit var alertApplyButton: Button
    private lateinit var lostMarkRefundButton: Button
    private lateinit var printMarkRefundButton: Button

    private lateinit var labelGoodName: LinearLayout

    private lateinit var alertTextLoading: TextView
    private lateinit var alertTextScan: TextView
    private lateinit var alertTextNeedAction: TextView
    private lateinit var alertTextError: TextView
    private lateinit var alertTextDamagedMark: TextView

    private var scannerManager: ScannerManager? = null

    /**
     * False only when a mark was passed in SALE_ADD mode, so the goodMark!! in onCreate cannot
     * fail. For example, goodMark set with SALE_DELETE still waits for a scan.
     */
    private val waitToScan get(): Boolean = (goodMark == null || this.mode != ScanDialogParameter.SALE_ADD)
    /**
     * Requires exactly one mark on the position because onClickPrintDamagedMark prints
     * qrCodes.first(), plus device support for printing QR codes.
     */
    private val canPrintDamagedMark get() = qrCodes.size == 1 && AppStatusService.lastStatus.compatibility.canPrintQr

    /**
     * The activity sees every key event first; the dialog's own handling decides the return value.
     */
    override fun dispatchKeyEvent(e: KeyEvent): Boolean {
        // Нажатия клавиш передаем и в активити
        activity.dispatchKeyEvent(e)
        return super.dispatchKeyEvent(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.scan_mark_layout)

        // Все виджеты, которые нужно использовать в диалоге, найдем по идентификаторам,
        // присвоенным в разметке
        val textView = findViewById<TextView>(R.id.good_name)!!

        progressBar = findViewById(R.id.progress_bar_scan_mark)!!
        cancelButton = findViewById(R.id.cancel_btn)!!
        addGoodForceButton = findViewById(R.id.add_force_button)!!
        openScannerButton = findViewById(R.id.open_scanner_button)!!
        alertApplyButton = findViewById(R.id.alert_apply_button)!!

        lostMarkRefundButton = findViewById(R.id.damaged_mark_button)!!
        printMarkRefundButton = findViewById(R.id.print_damaged_mark_button)!!

        labelGoodName = findViewById(R.id.label_good_name)!!

        alertTextLoading = findViewById(R.id.alert_text_loading)!!
        alertTextScan = findViewById(R.id.alert_text_scan)!!
        alertTextNeedAction = findViewById(R.id.alert_text_need_action)!!
        alertTextError = findViewById(R.id.alert_text_error)!!
        alertTextDamagedMark = findViewById(R.id.alert_text_damaged_mark)!!

        // Заголовок задаем текстом из переданного параметра - наименование товара
        textView.text = good.name

        // Прикладываемся к текущей активити, чтобы через нее узнать, какой сканнер подключен
        // к мобильному устройству
        scannerManager = ScannerManager(activity)

        // Устанавливаем обработчики нажатий на кнопки "Отмена", "Пропустить", "Открыть"
        cancelButton.setOnClickListener { dismiss() }
        // Skipping gives the listener null and closes the dialog immediately.
        addGoodForceButton.setOnClickListener { emitScan(null) }
        openScannerButton.setOnClickListener { scannerManager?.resolveAndLaunch() }
        lostMarkRefundButton.setOnClickListener { onClickRefundWithLostMark() }
        printMarkRefundButton.setOnClickListener { onClickPrintDamagedMark() }

        // Делаем диалог отменяемым
        setCancelable(true)

        // В зависимости от режима рисуем на экране разные виджеты диалога
        if (waitToScan) {
            // SCAN reads scannerManager.isAnyScannerAvailable, so the manager must be created
            // before this call or the open-scanner button stays hidden.
            setAlertState(AlertState.SCAN)
        } else {
            // Bypasses scanning and runs the same checks as a scanned mark; waitToScan guarantees
            // goodMark is non-null here.
            handlePickedDataMatrix(this.goodMark!!)
        }
    }

    /**
     * После закрытия диалога сбрасываем сервис BroadcastReceiver,
     * обрабатывающий события распознавания QR-кодов
     */
    override fun onStop() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is the usual case once setAlertState has left SCAN, so the exception is ignored.
        try {
            context.unregisterReceiver(barcodeBroadcastListener)
        } catch (_: IllegalArgumentException) {
        }
        // Stops any running uniqueness or correctness check so it cannot update widgets or call
        // the listener after the dialog stops.
        supervisorJob.cancelChildren()
        scannerManager = null
    }

    /**
     * Событие завершения выбора товара по QR-коду - вызывает callback, переданный в качестве
     * параметра при создании диалога
     * @param goodMark распознанный товар
     * @param dismissWithDelay закрыть диалог с задержкой
     */
    private fun emitScan(
        goodMark: GoodMark?,
        dismissWithDelay: Boolean = false
    ) {
        // The listener runs before dismissal, so the caller gets the result even when closing is
        // delayed.
        listener.invoke(goodMark)
        dismiss(dismissWithDelay)
    }

    /**
     * The no-argument dismiss() calls resolve to Dialog.dismiss(), because Kotlin prefers the
     * overload that needs no default values, so there is no recursion.
     */
    private fun dismiss(withDelay: Boolean = false) {
        if (withDelay) {
            // Пауза 5 секунд перед закрытием диалога
            Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 5000)
        } else {
            dismiss()
        }
    }

    /**
     * Обрабатывает считанный сканером датаматрикс.
     * @param dataMatrix содержимое датаматрикса маркированного товара
     */
    private fun handlePickedDataMatrix(dataMatrix: String) {
        // Parses the raw scanner string into a GoodMark and applies the mode-specific checks.
        handlePickedDataMatrix(GoodMark.parseDataMatrix(dataMatrix))
    }

    private fun handlePickedDataMatrix(goodMark: GoodMark) {
        // Only SALE_ADD uses the add rules. REFUND_ADD uses the delete rules, so a refunded mark
        // must already be in qrCodes, though it still gets remote checks later. Other modes are
        // ignored.
        when (mode) {
            ScanDialogParameter.SALE_ADD -> handleAdd(goodMark)
            ScanDialogParameter.SALE_DELETE -> handleDelete(goodMark)
            ScanDialogParameter.REFUND_ADD -> handleDelete(goodMark)
            ScanDialogParameter.REFUND_DELETE -> handleDelete(goodMark)
            else -> Unit
        }
    }

    @Suppress("IfThenToElvis")
    private fun handleDelete(goodMark: GoodMark) {
        // Checks run in order: format validity, presence among the position's marks, then a group
        // match with the good. The first failure shows its error and stops. Without
        // checkDataMatrix any parsed mark is accepted as is.
        if (checkDataMatrix) {
            if (!goodMark.isValid()) {
                showError(R.string.incorrect_mark_alert)
            } else {
                if (!qrCodes.contains(goodMark.dataMatrix)) {
                    showError(R.string.diff_mark_del_alert)
                } else if (good.markedGroupId != goodMark.group) {
                    showError(R.string.diff_mark_group_alert)
                } else {
                    checkDataMatrixRemote(goodMark)
                }
            }
        } else {
            emitScan(goodMark)
        }
    }

    @Suppress("IfThenToElvis")
    private fun handleAdd(goodMark: GoodMark) {
        // Checks run in order: validity, not already used in this position, same marked group,
        // then price not above the mark's maximum retail price. Every local failure offers the
        // skip button, so the good can be added without a mark.
        if (checkDataMatrix) {
            if (!goodMark.isValid()) {
                showError(R.string.not_marked_alert)
                // Предложим кассиру скипнуть такую ошибку и продолжить добавлять без сканирования
                addGoodForceButton.visibility = View.VISIBLE
            } else {
                if (qrCodes.contains(goodMark.dataMatrix)) {
                    showError(R.string.used_in_position_mark_alert)
                    // Предложим кассиру скипнуть такую ошибку и продолжить добавлять без сканирования
                    addGoodForceButton.visibility = View.VISIBLE
                } else if (good.markedGroupId != goodMark.group) {
                    showError(R.string.diff_mark_group_alert)
                    // Предложим кассиру скипнуть такую ошибку и продолжить добавлять без сканирования
                    addGoodForceButton.visibility = View.VISIBLE
                } else if (goodMark.maxRetailPrice != null && good.discountPrice > goodMark.maxRetailPrice) {
                    showMaxRetailPriceAlert(goodMark, goodMark.maxRetailPrice)
                    // Предложим кассиру скипнуть такую ошибку и продолжить добавлять без сканирования
                    addGoodForceButton.visibility = View.VISIBLE
                } else {
                    checkDataMatrixRemote(goodMark)
                }
            }
        } else {
            emitScan(goodMark)
        }
    }

    /**
     * Runs on the main scope. Uniqueness is checked first, then the device's FDF version, then
     * correctness. Any stop leaves the dialog in an error state for the cashier to skip or cancel.
     */
    private fun checkDataMatrixRemote(goodMark: GoodMark)= scope.launch {
        // При уменьшении/удалении из чека этот механизм не нужен - сразу эмитим сканирование
        if (mode != ScanDialogParameter.SALE_ADD && mode != ScanDialogParameter.REFUND_ADD) {
            emitScan(goodMark)
            return@launch
        }

        setAlertState(AlertState.LOADING)

        // Дергаем ручку проверки маркировки, чтобы понять, продавалась ли уже такая маркировка
        val checkResult = interactor.checkDataMatrixUniqueness(goodMark, mode)
        when {
            checkResult is NetworkResult.Failure.NetworkError -> {
                showError(R.string.check_connect)
                return@launch
            }

            checkResult is NetworkResult.Failure.GenericError -> {

                if (checkResult.httpCode != 404) {
                    showError(R.string.check_connect)
                    return@launch
                }
            }

            checkResult is NetworkResult.Success -> {
                // A known mark blocks a sale but not a refund; REFUND_ADD falls through to the
                // next checks.
                if (mode == ScanDialogParameter.SALE_ADD) {
                    showError(R.string.used_mark_alert)
                    // Эту кнопку кассир может использовать, если такой код действительно уже использовался ранее,
                    // но сейчас он хочет продать этот же товар.
                    addGoodForceButton.visibility = View.VISIBLE
                    return@launch
                }
            }
        }

        val statusInteractor = StatusInteractor()
        val checkCRMInfoResult = statusInteractor.getCRMStatus()
        // True only when the reported FDF version parses and its code is at least FDF_1_2. A
        // failed request, a missing version or an unknown version string all give false.
        val crmInfoLoaded = when (checkCRMInfoResult) {
            is NetworkResult.Failure -> {
                // Ошибку получения статуса ККТ заглушаем - проверку корректности пропускаем.
                false
            }

            is NetworkResult.Success -> {
                val printerStatus = checkCRMInfoResult.value
                val crmInfo = printerStatus.crmInfo
                crmInfo?.fdfVersion?.let { fdfVersion ->
                    FDFVersion.fromString(fdfVersion)?.code?.let { it >= FDFVersion.FDF_1_2.code }
                } ?: false
            }
        }

        // Если еще не пришло FDF 1.2, то локальная проверка уже сделана выше, делаем вид, что все ок.
        if (!crmInfoLoaded) {
            // Without FDF 1.2 the correctness check is skipped and the mark accepted after the
            // local checks.
            emitScan(goodMark)
            return@launch
        }

        // Дальше проверяем корректность маркировки
        val isRefund = mode == ScanDialogParameter.REFUND_ADD
        // good.unit and the refund flag are sent with the mark; the server's verdict decides
        // acceptance.
        val checkResult2 =
            interactor.checkDataMatrixCorrectness(good.unit, goodMark, isRefund)
        when {
            checkResult2 is NetworkResult.Failure -> {
                showError(R.string.check_connect)
                return@launch
            }

            checkResult2 is NetworkResult.Success -> {
                val result = checkResult2.value
                if (!result.success) {
                    // The server's own message is shown rather than a local string.
                    showError(result.message)
                    if (mode == ScanDialogParameter.SALE_ADD) {
                        // Предложим кассиру добавить товар без проверки маркировки
                        addGoodForceButton.visibility = View.VISIBLE
                    }
                    return@launch
                }
            }
        }

        emitScan(goodMark)
    }

    /**
     * The discounted price is compared here, and the alert text shows it next to the mark's limit.
     */
    private fun showMaxRetailPriceAlert(goodMark: GoodMark, maxRetailPrice: Money) {
        val discountedPrice = good.discountPrice
        val alertText = context.getString(
            R.string.data_matrix_maximal_retail_price_alert,
            discountedPrice.toCurrencyString(),
            maxRetailPrice.toCurrencyString()
        )
        val btnText = context.getString(R.string.decrease)
        // Applying assigns the limit to good.price on the Good object passed in, so the caller
        // sees the new price. The remote checks then rerun with the same mark.
        showAlert(alertText, btnText) {
            good.price = maxRetailPrice
            checkDataMatrixRemote(goodMark)
        }
    }

    /**
     * With exactly one mark on the position, that mark is returned as if scanned. Otherwise null
     * is returned, with a message that differs for REFUND_ADD. In both cases the text stays
     * visible for five seconds before closing.
     */
    private fun onClickRefundWithLostMark() {
        if (qrCodes.size == 1) {
            val dataMatrix = qrCodes.first()
            val goodMark = GoodMark.parseDataMatrix(dataMatrix)

            setAlertState(
                AlertState.DAMAGED_MARK,
                context.getString(R.string.restore_mark_alert_success)
            )
            emitScan(goodMark, true)
        } else {
            val alertText = if (mode == ScanDialogParameter.REFUND_ADD) {
                context.getString(R.string.restore_mark_alert_require)
            } else {
                context.getString(R.string.restore_mark_alert_failure)
            }

            setAlertState(
                AlertState.DAMAGED_MARK,
                alertText
            )
            emitScan(null, true)
        }
    }

    /**
     * The button is shown only when canPrintDamagedMark holds, so qrCodes has one element here.
     */
    private fun onClickPrintDamagedMark() = scope.launch {
        val barcode = CRMBarcode("datamatrix", qrCodes.first())
        when (val printBarcodeResult = interactor.printBarcode(barcode)) {
            is NetworkResult.Failure -> {
                // A failed print closes the dialog after the delay without calling the listener.
                setAlertState(
                    AlertState.DAMAGED_MARK,
                    context.getString(R.string.restore_mark_alert_failure)
                )
                dismiss(true)
            }

            is NetworkResult.Success -> {
                setAlertState(
                    AlertState.DAMAGED_MARK,
                    context.getString(R.string.restore_mark_alert_printed)
                )
                // A successful print returns null to the listener and then closes with the delay.
                emitScan(null, true)
            }
        }
    }

    /**
     * Показывает оповещение с кнопкой действия. По нажатию на кнопку диалог переходит
     * в состояние загрузки и вызывает onApply.
     */
    private fun showAlert(alertText: String, applyBtnText: String, onApply: () -> Unit) {
        // The click handler is replaced on every call, so only the latest action runs.
        alertApplyButton.text = applyBtnText
        // LOADING hides the apply button at once, so the action cannot be tapped twice while it
        // runs.
        alertApplyButton.setOnClickListener {
            setAlertState(AlertState.LOADING)
            onApply.invoke()
        }
        setAlertState(AlertState.NEED_ACTION, alertText)
    }

    private fun showError(resID: Int) = setAlertState(AlertState.ERROR, resID)

    private fun showError(errorMessage: String) = setAlertState(AlertState.ERROR, errorMessage)

    /**
     * Resolves the string resource before delegating to the text-based overload.
     */
    private fun setAlertState(state: AlertState, resID: Int) =
        setAlertState(state, context.getString(resID))

    /**
     * Starts from a fixed baseline: all alert texts and action buttons are hidden, the progress
     * bar is invisible, the header is accent-colored and the receiver is unregistered. The chosen
     * state then enables its own widgets.
     */
    private fun setAlertState(
        state: AlertState,
        text: String? = null
    ) {
        alertTextLoading.visibility = View.GONE
        alertTextScan.visibility = View.GONE
        alertTextNeedAction.visibility = View.GONE
        alertTextError.visibility = View.GONE
        alertTextDamagedMark.visibility = View.GONE

        lostMarkRefundButton.visibility = View.GONE
        printMarkRefundButton.visibility = View.GONE
        addGoodForceButton.visibility = View.GONE
        openScannerButton.visibility = View.GONE
        alertApplyButton.visibility = View.GONE

        // INVISIBLE rather than GONE keeps the progress bar's space, so the layout does not jump
        // when loading starts.
        progressBar.visibility = View.INVISIBLE
        labelGoodName.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.colorAccent
            )
        )

        try {
            context.unregisterReceiver(barcodeBroadcastListener)
        } catch (_: IllegalArgumentException) {
        }

        val targetToDisplay: TextView = when (state) {
            AlertState.LOADING -> {
                progressBar.visibility = View.VISIBLE
                alertTextLoading
            }

            AlertState.SCAN -> {
                // A fresh receiver is registered not exported, so only broadcasts from this app's
                // package reach it.
                barcodeBroadcastListener = BarcodeListenerReceiver()
                ContextCompat.registerReceiver(
                    context,
                    barcodeBroadcastListener,
                    IntentFilter(
                        GoodsListFragment.BARCODE_LISTENER
                    ),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                if (scannerManager?.isAnyScannerAvailable == true) {
                    // Есть доступный сканер - дадим кассиру кнопку его открытия.
                    openScannerButton.visibility = View.VISIBLE
                }
                // Lost or damaged mark options appear only in refund modes. Printing also needs
                // canPrintDamagedMark.
                if (mode == ScanDialogParameter.REFUND_ADD || mode == ScanDialogParameter.REFUND_DELETE) {
                    // При возврате предложим кассиру варианты для утраченной или поврежденной маркировки.
                    if (canPrintDamagedMark) {
                        // ККТ умеет печатать QR - предложим кассиру напечатать маркировку заново
                        printMarkRefundButton.visibility = View.VISIBLE
                    }
                    lostMarkRefundButton.visibility = View.VISIBLE
                }
                alertTextScan
            }

            AlertState.NEED_ACTION -> {
                alertApplyButton.visibility = View.VISIBLE
                alertTextNeedAction
            }

            AlertState.ERROR -> {
                labelGoodName.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorRed
                    )
                )
                alertTextError
            }

            AlertState.DAMAGED_MARK -> {
                // The cancel button is never hidden in the baseline reset, and nothing here makes
                // it visible again after this state.
                cancelButton.visibility = View.GONE
                alertTextDamagedMark.visibility = View.VISIBLE
                alertTextDamagedMark
            }
        }
        // Null text keeps whatever the view already shows, such as the layout default or a
        // previous message.
        if (text != null) {
            targetToDisplay.text = text
        }
        targetToDisplay.visibility = View.VISIBLE
    }

    /**
     * BroadcastReceiver сканнера. Считанная сканнером маркировка передается в экстре "dataMatrix".
     */
    inner class BarcodeListenerReceiver : BroadcastReceiver() {
        /**
         * Intents without a "dataMatrix" extra are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val goodDataMatrix = intent.getStringExtra("dataMatrix")
            if (goodDataMatrix != null) {
                // Switching to LOADING also unregisters this receiver, so further scans are not
                // received while the current mark is processed.
                setAlertState(AlertState.LOADING)
                handlePickedDataMatrix(goodDataMatrix)
            }
        }
    }
}
