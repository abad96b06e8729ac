package ru.syvario.android.cashbox.gui.databases.app_db.entities

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData

/**
 * AutoprintData columns are stored inline in the outlets table; new outlets get default
 * AutoprintData.
 */
@Entity(tableName = "outlets")
data class Outlet(@PrimaryKey val id: Long,
                  val businessId: Long,
                  @Embedded
                  val autoprintData: AutoprintData = AutoprintData())
