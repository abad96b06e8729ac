package ru.syvario.android.cashbox.gui.databases.app_db.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Business
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Outlet
import ru.syvario.android.cashbox.gui.databases.app_db.relations.BusinessWithOutlets

/** DAO-класс для работы с таблицей "business" */
@Dao
interface BusinessDao : BaseDao<Business> {
    /**
     * Transaction lets Room read the business and its outlets consistently as one relation.
     */
    @Transaction
    @Query("SELECT * FROM business LIMIT 1 OFFSET 0")
    fun get(): BusinessWithOutlets

    @Transaction
    @Query("SELECT * FROM business LIMIT 1 OFFSET 0")
    fun load(): LiveData<BusinessWithOutlets>

    /**
     * An outlet already saved is kept, with its autoprint data, rather than replaced.
     */
    @Insert(entity = Outlet::class, onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(outlet: Array<Outlet>)

    /** Сохранить предприятие, затем каждую его точку по отдельности */
    suspend fun insert(businessWithOutlets: BusinessWithOutlets) {
        // The business is replaced too, so saving the same business again on a later start
        // does not throw.
        this.insertOrReplace(arrayOf(businessWithOutlets.business))
        for (outlet in businessWithOutlets.outlets) {
            this.insert(arrayOf(outlet))
        }
    }

    @Query("DELETE FROM business")
    suspend fun deleteAll()
}
