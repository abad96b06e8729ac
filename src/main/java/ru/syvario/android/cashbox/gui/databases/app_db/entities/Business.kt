package ru.syvario.android.cashbox.gui.databases.app_db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Торговое предприятие; id — идентификатор владельца в облаке */
@Entity(tableName = "business")
data class Business(@PrimaryKey val id: Long)
