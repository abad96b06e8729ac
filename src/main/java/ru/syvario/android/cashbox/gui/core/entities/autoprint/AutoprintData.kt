/*
 * Pairs an autoprint status with a log list; both have defaults, so JSON may omit either.
 */
package ru.syvario.android.cashbox.gui.core.entities.autoprint

import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem

@JsonClass(generateAdapter = true)
data class AutoprintData(
    val status: AutoprintStatus = AutoprintStatus(),
    val log: List<OutcomeListItem> = emptyList()
)
