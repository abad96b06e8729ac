/*
 * Data-binding model for an open-tare dialog. Changes to the Observable fields update bindings
 * themselves, but changes to the plain vars do not.
 */
package ru.syvario.android.cashbox.gui.view_models

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt

data class OpenTareDialogViewModel(
    var volume: Float,
    var kegCapacity: ObservableFloat?,
    var countOpen: ObservableInt,
    var goodName: String,
    var countMills: ObservableInt
): BaseObservable()
