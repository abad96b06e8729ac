/*
 * Stores the autoprint log and status inside the app-database record of the current outlet. The
 * record is found by owner and point-of-sale ids, which are read once from SharedPreferencesHelper
 * when the repository is built. updateLog appends entries and trims the list, and updateStatus
 * replaces only the status. getLog reads the data once, and loadLog returns observable data. The
 * LiveData from loadLog is kept in a companion map shared by all instances, and getLog reuses its
 * value while it is observed. If either id is missing, each method logs a warning and returns
 * early.
 */
package ru.syvario.android.cashbox.gui.repositories

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus
import ru.syvario.android.cashbox.gui.databases.Databases
import ru.syvario.android.cashbox.gui.databases.app_db.AppDatabase
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Outlet

/**
 * Репозиторий лога и статуса автопечати текущей точки продаж.
 */
class AutoprintLogRepository {
    private val database: AppDatabase = Databases.appDatabase
    /**
     * Both ids are fixed for the life of this instance, so later changes in preferences need a new
     * repository.
     */
    private val ownerId: Long? = SharedPreferencesHelper.getInstance().longOwnerId
    private val posId: Long? = SharedPreferencesHelper.getInstance().currentPosId
    /**
     * This is null when either id is missing. loadLog returns before it would store anything under
     * it.
     */
    private val cacheKey: Int? = if (ownerId != null && posId != null) {
        ownerId.hashCode() xor posId.hashCode()
    } else {
        null
    }

    /**
     * Обновление лога
     */
    suspend fun updateLog(data: List<OutcomeListItem>, storeSize: Int = 10) {
        if (ownerId == null || posId == null) {
            updateLogError("ID организации и/или точки продаж не определен в окружении")
            return
        }

        val outletDao = database.outletDao()
        val outlet: Outlet? = outletDao.get(posId, ownerId)
        if (outlet == null) {
            updateLogError("Точка продаж не найдена в базе данных")
            return
        }

        // Stored entries come first and new ones after, and takeLast keeps the newest storeSize
        // items. For example, 8 stored plus 5 new with storeSize 10 gives 13, and the 3 oldest are
        // dropped.
        val log = outlet.autoprintData.log.toMutableList()
            .also {
                it.addAll(data)
            }
            .takeLast(storeSize)

        // Only the log is replaced, so the status and other fields of the stored autoprint data
        // are kept.
        val update = outlet.autoprintData.copy(log = log)
        outletDao.updateAutoprintData(posId, ownerId, update)
    }

    private fun updateLogError(message: String) {
        Log.w(javaClass.name, "Не удалось сохранить лог автопечати: $message")
    }

    /**
     * Обновление статуса автопечати
     */
    suspend fun updateStatus(status: AutoprintStatus) {
        if (ownerId == null || posId == null) {
            Log.w(javaClass.name, "Не удалось обновить статус автопечати")
            return
        }

        val outletDao = database.outletDao()
        // Unlike updateLog, this does not check that the outlet exists. If no autoprint data is
        // stored, the status goes into a fresh AutoprintData with default fields.
        val data: AutoprintData = outletDao.getAutoprintData(posId, ownerId) ?: AutoprintData()
        val update: AutoprintData = data.copy(status = status)
        outletDao.updateAutoprintData(posId, ownerId, update)
    }

    /**
     * Загрузка лога автопечати
     */
    suspend fun getLog(): AutoprintData? {
        // Uses the current value of a LiveData built by loadLog while it is observed, and so kept
        // up to date. Otherwise it reads the database.
        cacheMap[cacheKey]?.takeIf { it.hasActiveObservers() }?.let { cachedValue ->
            cachedValue.value?.let { return it }
        }

        if (ownerId == null || posId == null) {
            Log.w(javaClass.name, "Не удалось загрузить лог автопечати: ID организации и/или точки продаж не определен в окружении")
            return null
        }

        val outletDao = database.outletDao()
        // A missing record gives a default AutoprintData, so getLog returns null only when an id
        // is missing.
        return outletDao.getAutoprintData(posId, ownerId) ?: AutoprintData()
    }

    /**
     * Загрузка лога автопечати
     */
    fun loadLog(): LiveData<AutoprintData>? {
        // The cached LiveData is returned whether or not it is observed, so all callers for this
        // owner and outlet share one instance.
        cacheMap[cacheKey]?.let {
            return it
        }

        if (ownerId == null || posId == null) {
            Log.w(javaClass.name, "Не удалось загрузить лог автопечати: ID организации и/или точки продаж не определен в окружении")
            return null
        }

        val outletDao = database.outletDao()
        val data: LiveData<AutoprintData> = outletDao.loadAutoprintData(posId, ownerId)

        // Null values from the DAO become a default AutoprintData, so observers always get a
        // non-null value.
        val mediatorLiveData = MediatorLiveData<AutoprintData>().apply {
            addSource(data) { value -> this.value = value ?: AutoprintData() }
        }

        // Values equal to the last one emitted are skipped, so database writes that change nothing
        // do not reach observers.
        return Transformations.distinctUntilChanged(mediatorLiveData).also {
            // cacheKey cannot be null here, because both ids were checked above.
            cacheMap[cacheKey!!] = it
        }
    }

    companion object {
        /**
         * This map is shared across instances, and no code here removes an entry, so each LiveData
         * stays for the life of the process.
         */
        private val cacheMap = HashMap<Int, LiveData<AutoprintData>>()
    }
}
