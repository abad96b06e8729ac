package ru.syvario.android.cashbox.gui.databases.app_db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.syvario.android.cashbox.gui.databases.app_db.daos.BusinessDao
import ru.syvario.android.cashbox.gui.databases.app_db.daos.OutletDao
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Business
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Outlet
import ru.syvario.android.cashbox.gui.databases.app_db.relations.BusinessWithOutlets

/** Локальное хранилище реквизитов торгового предприятия */
@Database(
    entities = [Business::class, Outlet::class],
    version = 1,
    exportSchema = false
)
/**
 * Converters lets Room store AutoprintData as a JSON text column.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    /** Получить текущие данные о торговом предприятии */
    abstract fun businessDao() : BusinessDao

    /** Информация о работе сервиса, режимах и графиках работы заведения */
    abstract fun outletDao() : OutletDao

    /** Записать данные о торговом предприятии */
    suspend fun createBusiness(ownerId : Long, posId : Long) {
        // The outlet takes ownerId as its business link, so the pair is saved as one business with
        // a single outlet.
        val business = Business(ownerId)
        val outlet = Outlet(posId, ownerId)
        businessDao().insert(BusinessWithOutlets(business, listOf(outlet)))
    }

    companion object {
        /**
         * Database file name; changing it makes Room open a new, empty file.
         */
        const val name = "app-database"

        fun build(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, name)
                // Полностью сносить БД при обновлении её версии
                .fallbackToDestructiveMigration()
                .build()
    }
}
