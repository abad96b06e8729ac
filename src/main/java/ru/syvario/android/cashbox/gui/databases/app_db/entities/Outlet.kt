package ru.syvario.android.cashbox.gui.databases.app_db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData

/**
 * AutoprintData is stored as JSON text in the autoprint column (see Converters); new outlets get
 * default AutoprintData.
 */
@Entity(tableName = "outlets")
data class Outlet(@PrimaryKey val posId: Long,
                  val businessIdFromCTS: Long,
                  @ColumnInfo(name = "autoprint")
                  val autoprintData: AutoprintData = AutoprintData())
