/*
 * Checks the scale path end to end: a Shtrih scale device is attached to the shadow USB manager,
 * the app is launched, scale/enabled is set through the app's scale API, and the info and weight
 * are read back through the same API.
 */
package ru.syvario.android.cashbox.scale

import android.hardware.usb.UsbManager
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import standin.devices.ShtrihScaleDevice

@RunWith(RobolectricTestRunner::class)
class ShtrihScaleTest {
    @get:Rule val app = AppRun()

    /** With the scale switched on in the GUI's settings, the local service finds the Shtrih scale on USB and reads its weight. */
    @Test
    fun localServiceReadsTheWeightOfTheShtrihScale() {
        val device = ShtrihScaleDevice("/dev/bus/usb/001/002").apply { grams = 1250 }
        shadowOf(app.context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device.usbDevice, true)
        app.launch()
        val scales = AppAPI.getInstance().scales
        scales.setSettings(AppSetting("set_value", hashMapOf<String, Any>("scale/enabled" to true))).execute()
        val info = scales.getInfo().execute().body()!!
        assertEquals(listOf(true, 0), listOf(info.enabled, info.error))
        // 1250 grams reads as 1.25; BigDecimal equals also compares scale, so 400 grams must come
        // back as exactly 0.4, not 0.400.
        assertEquals(BigDecimal("1.25"), scales.getScale().execute().body()!!.weight)
        device.grams = 400
        assertEquals(BigDecimal("0.4"), scales.getScale().execute().body()!!.weight)
    }
}
