package ru.syvario.android.cashbox.drivers.acquiring.mspos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentRequest
import ru.syvario.android.cashbox.gui.core.api.app.services.AcquiringService
import ru.syvario.android.cashbox.gui.core.entities.Money
import standin.devices.SmartSkyPos

@RunWith(RobolectricTestRunner::class)
class AcquiringSmartSkyTest {
    @get:Rule val app = AppRun()
    private val terminal = SmartSkyPos()

    /** MSPOS acquiring chosen; connects the terminal as the acquiring settings do. */
    private fun connect(): AcquiringService {
        app.useMspos(pos = terminal)
        app.launch()
        val acquiring = AppAPI.getInstance().acquiring
        var status: DriverHelpers.ServiceStatus? = null
        CoroutineScope(Dispatchers.Default).launch { status = acquiring.connect(app.context).first() }
        app.waitFor("the acquiring service") { status != null }
        assertEquals(DriverHelpers.ServiceStatus.CONNECTED, status)
        return acquiring
    }

    /**
     * A card payment gets its RRN while the terminal's states come through the state flow; the
     * payment is cancelled by its RRN; closing the acquiring shift reconciles the batch.
     */
    @Test
    fun cardPaymentThroughTheTerminal() {
        val acquiring = connect()
        assertTrue(runBlocking { acquiring.getStatus() }.enabled)
        val states = mutableListOf<String>()
        CoroutineScope(Dispatchers.Default).launch { acquiring.getStateFlow().collect { synchronized(states) { states += it.second } } }
        app.waitFor("the state flow") { terminal.listeners() > 0 }
        val rrn = runBlocking { acquiring.makePayment(AcquiringPaymentRequest(amountSum = Money(250))) }.transactionID
        app.waitFor("the terminal's states") { synchronized(states) { states.containsAll(listOf("Приложите карту", "Обмен данными с банком")) } }
        assertEquals(1, terminal.batchSize())
        runBlocking { acquiring.cancelTransaction(AcquiringPaymentCancelRequest(Money(250), rrn)) }
        assertEquals(0, terminal.batchSize())
        runBlocking { acquiring.makePayment(AcquiringPaymentRequest(amountSum = Money(100))) }
        runBlocking { acquiring.closeShift() }
        assertEquals(0, terminal.batchSize())
    }

    /** A declined cancel comes back as the terminal's error text. */
    @Test
    fun declinedCancelIsAnAcquiringError() {
        val acquiring = connect()
        val failure = runCatching { runBlocking { acquiring.cancelTransaction(AcquiringPaymentCancelRequest(Money(250), "999")) } }.exceptionOrNull()
        assertTrue(failure is SmartSkyException && failure.message!!.contains("Транзакция не найдена"))
    }
}
