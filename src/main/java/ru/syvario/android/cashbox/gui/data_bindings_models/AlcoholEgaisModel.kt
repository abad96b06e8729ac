package ru.syvario.android.cashbox.gui.data_bindings_models

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableFloat

/**
 * Учётные данные номенклатуры в ЕГАИС для отображения в интерфейсе
 */
data class AlcoholEgaisModel(
    val storeCount: String,
    val soldForShift: ObservableFloat,
    var openedForShift: ObservableFloat,
    val goodName: String
) : BaseObservable()
