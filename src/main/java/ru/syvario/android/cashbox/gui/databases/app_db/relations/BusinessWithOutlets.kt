package ru.syvario.android.cashbox.gui.databases.app_db.relations

import androidx.room.Embedded
import androidx.room.Relation

import ru.syvario.android.cashbox.gui.databases.app_db.entities.Business
import ru.syvario.android.cashbox.gui.databases.app_db.entities.Outlet

/**
 * Room fills outlets with every Outlet whose businessIdFromCTS equals this business id; a business
 * without outlets gets an empty list.
 */
data class BusinessWithOutlets(@Embedded
                               val business: Business,
                               @Relation(parentColumn = "id",
                                         entityColumn = "businessIdFromCTS",
                                         entity = Outlet::class)
                               val outlets: List<Outlet>)
