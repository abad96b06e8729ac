package ru.syvario.android.cashbox.gui.core.helpers

import java.util.UUID

object UIDHelpers {

    /**
     * A new random uid for each document, position or payment created on this device.
     */
    @JvmStatic
    fun getUid(): String = UUID.randomUUID().toString()
}
