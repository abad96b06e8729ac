package ru.syvario.android.cashbox.gui.databases.app_db.daos

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

/** Базовый DAO-класс с общими для остальных таблиц функциями */
interface BaseDao<T> {

    /** Сохранить новую запись в базе данных */
    @Insert
    suspend fun insert(data: Array<T>)

    /** Добавить или заменить записи в базе данных */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(data: Array<T>)

    /** Удалить указанную запись в базе данных */
    @Delete
    suspend fun delete(data: T)
}
