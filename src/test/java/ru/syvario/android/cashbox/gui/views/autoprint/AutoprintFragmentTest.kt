package ru.syvario.android.cashbox.gui.views.autoprint

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus
import ru.syvario.android.cashbox.gui.databases.Databases
import ru.syvario.android.cashbox.gui.services.AutoprintService
import java.math.BigDecimal
import java.util.UUID
import com.google.gson.JsonParser
import standin.cloud.CloudStore
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AutoprintFragmentTest {
    @get:Rule val app = AppRun()

    /**
     * The periodic task is started and stopped from the screen; with no network its constraint
     * holds the task back, and its run is the worker's own doWork.
     */
    @Test
    fun startsAndStopsTheTaskWhoseRunPrintsThePaidSalesAndMarksThemPrinted() {
        app.saveAtolRegister()
        app.signIn()
        shadowOf(app.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val main = app.launch()
        val autoprint = app.section(main, R.id.nav_autoprint, AutoprintFragment::class.java)
        val started = main.getString(R.string.autoprint_status_started)
        val stopped = main.getString(R.string.autoprint_status_stopped)
        var tasks: List<WorkInfo>? = null
        AutoprintService.getTaskLiveData(app.context).observeForever { tasks = it }
        app.waitFor("the task's state") { tasks != null && AppRun.screen(main).contains(stopped) }
        autoprint.requireView().findViewById<View>(R.id.control_button)!!.performClick()
        app.waitFor("the task started") { AppRun.screen(main).contains(started) }
        autoprint.requireView().findViewById<View>(R.id.control_button)!!.performClick()
        app.waitFor("the task stopped") { AppRun.screen(main).contains(stopped) }
        val noPaper = autoprint.requireView().findViewById<CheckBox>(R.id.do_not_print_paper_receipts)!!
        noPaper.performClick()
        assertTrue(SharedPreferencesHelper.getInstance().autoprintNotPrintPaperReceipts)
        noPaper.performClick()
        assertFalse(SharedPreferencesHelper.getInstance().autoprintNotPrintPaperReceipts)

        // An order of the online shop, paid by card there, comes into the cloud unprinted
        val order = order(9101)
        val result = runTask()
        assertEquals(ShadowLog.getLogsForTag(AutoprintService.TAG).joinToString { "${it.msg} ${it.throwable}" }, ListenableWorker.Result.success(), result)
        // The sale is marked printed after its receipt; the run's status and log are kept in Room
        assertTrue(order.printed)
        val kept = runBlocking { Databases.appDatabase.outletDao().getAutoprintData(402, 101) }
        assertEquals(AutoprintStatus.TaskStatus.SUCCESS, kept.status.status)
        assertEquals(9101L, kept.log.last().id)
    }

    /**
     * A run polls while the bank has not yet confirmed an order's payment and then prints; an order
     * the register refuses stays unprinted and the run ends in failure (the sales before it printed).
     */
    @Test
    fun aRunWaitsForThePaymentsConfirmationAndLeavesAnOrderTheRegisterRefusesUnprinted() {
        app.saveAtolRegister()
        app.signIn()
        app.launch()
        // Overpaid by card: the register takes no cashless sum above the receipt's total
        val refused = order(9201, CloudStore.now() - 60_000_000, card = "200.00")
        val confirmed = order(9202, confirmedAt = CloudStore.now() + 3_000_000)
        assertEquals(ListenableWorker.Result.failure(), runTask())
        assertTrue(confirmed.printed && CloudStore.now() > app.cloud.store().sales.last().confirmedAt)
        assertFalse(refused.printed)
        val kept = runBlocking { Databases.appDatabase.outletDao().getAutoprintData(402, 101) }
        assertEquals(AutoprintStatus.TaskStatus.FAILURE, kept.status.status)
        assertTrue(kept.status.message, kept.status.message.startsWith("Не удалось распечатать чек") && "больше итога чека" in kept.status.message)
        assertEquals(9202L, kept.log.last().id)
    }

    /** An online shop's order of two bottles of milk, paid by [card], whose bank confirms the payment at [confirmedAt]. */
    private fun order(id: Long, date: Long = CloudStore.now(), confirmedAt: Long = 0, card: String = "179.80"): CloudStore.Outcome {
        val store = app.cloud.store()
        store.sales.add(CloudStore.Sale().apply {
            this.id = id + 20; outcomeId = id; posId = 402; userId = 1; shiftId = 501; type = "sale"; this.card = BigDecimal(card)
            uid = "402-showcase-$id-pay"; this.date = date; this.confirmedAt = confirmedAt
        })
        return CloudStore.Outcome().apply {
            this.id = id; ownerId = 101; posId = 402; storeId = 301; userId = 1; partnerId = 801; uid = "402-showcase-$id"
            docNum = "$id"; this.date = date; description = "Онлайн-витрина: заказ оплачен картой"
            goods = JsonParser.parseString("""[{"id": ${id + 10}, "num": 1, "cnt": 2, "price": 89.9, "init_price": 89.9, "return_cnt": 0,
                "good": {"id": 702, "name": "Молоко 3,2% 1 л", "unit_multiply": 1, "unit_step": 1, "unit_code": "шт.",
                         "unit_okei": "796", "unit_name": "штуки", "good_type_id": 2, "count_type": 1, "price": 89.9,
                         "nds": 10, "barcode": "4600000000022"}}]""").asJsonArray
        }.also { store.outcomes.add(it) }
    }

    /** One run of the periodic task: the worker's own doWork. */
    private fun runTask(): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val worker = AutoprintService(app.context, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
            WorkerParameters.RuntimeExtras(), 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }))
        return runBlocking { worker.doWork() }
    }
}
