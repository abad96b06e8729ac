/*
 * Describes a task as a status, message and date; the defaults are UNKNOWN, a fixed message and
 * the time of construction.
 */
package ru.syvario.android.cashbox.gui.core.entities.autoprint

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class AutoprintStatus(
    val status: TaskStatus = TaskStatus.UNKNOWN,
    val message: String = "Состояние задачи неизвестно",
    val date: Date = Date()
) {
    enum class TaskStatus {
        SUCCESS,
        FAILURE,
        RUNNING,
        UNKNOWN
    }
}
