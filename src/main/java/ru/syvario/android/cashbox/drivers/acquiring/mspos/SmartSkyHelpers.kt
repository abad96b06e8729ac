/*
 * Classifies a possibly null SmartSky State for display and for stop detection.
 */
package ru.syvario.android.cashbox.drivers.acquiring.mspos

import com.elnodex.smartskyposlib.State

/**
 * A null state falls to else, so it is shown to the user.
 */
fun State?.shouldDisplayToUser(): Boolean {
    return when (this) {
        State.READY,
        State.STOPPED,
        State.ERROR,
        -> false

        else -> true
    }
}

fun State?.isStopped(): Boolean {
    return when (this) {
        State.STOPPED -> true
        State.ERROR -> true
        else -> false
    }
}
