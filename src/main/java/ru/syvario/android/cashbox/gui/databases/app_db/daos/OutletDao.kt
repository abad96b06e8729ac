/*
 * Reads and writes rows of the outlets table, each picked by both posId and businessIdFromCTS,
 * either once through suspend calls or as LiveData that follows later changes. The autoprint
 * column can be read and updated alone, and Room turns it to and from AutoprintData with the
 * Converters set on AppDatabase.
 */
package ru.syvario.android.cashbox.gui.databases.app_db.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Outlet

/** DAO-класс для работы с таблицей "outlets" */
@Dao
interface OutletDao : BaseDao<Outlet> {
    @Query("SELECT * FROM outlets WHERE posId=:id AND businessIdFromCTS=:businessId")
    suspend fun get(id: Long, businessId: Long): Outlet

    @Query("SELECT * FROM outlets WHERE posId=:id AND businessIdFromCTS=:businessId")
    fun load(id: Long, businessId: Long): LiveData<Outlet>

    @Query("SELECT autoprint FROM outlets WHERE posId=:id AND businessIdFromCTS=:businessId")
    suspend fun getAutoprintData(id: Long, businessId: Long): AutoprintData

    @Query("SELECT autoprint FROM outlets WHERE posId=:id AND businessIdFromCTS=:businessId")
    fun loadAutoprintData(id: Long, businessId: Long): LiveData<AutoprintData>

    /**
     * If no row has this pair of ids, the UPDATE changes nothing.
     */
    @Query("UPDATE outlets SET autoprint=:autoprintData WHERE posId=:id AND businessIdFromCTS=:businessId")
    suspend fun updateAutoprintData(id: Long, businessId: Long, autoprintData: AutoprintData)
}
