/*
 * Acquiring types with numeric codes; the service factory accepts only MSPOS.
 */
package ru.syvario.android.cashbox.gui.core.api.app.entities

enum class AcquiringType(val code: Int) {
    NOT_SPECIFIED(0),

    MSPOS(1),
}
