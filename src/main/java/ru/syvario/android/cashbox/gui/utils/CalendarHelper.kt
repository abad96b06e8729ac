package ru.syvario.android.cashbox.gui.utils

import android.app.DatePickerDialog
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Выбор даты в диалоге-календаре */
object CalendarHelper {

    interface OnSelectDateListener {
        fun onDateSelect(date: Date)
    }

    /** Открывает календарь на сегодняшней дате; выбранная дата уходит в [listener] */
    @JvmStatic
    fun showCalendar(context: Context, listener: OnSelectDateListener) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            listener.onDateSelect(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Дата в виде dd.MM.yyyy, как её показывает фильтр */
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date)
}
