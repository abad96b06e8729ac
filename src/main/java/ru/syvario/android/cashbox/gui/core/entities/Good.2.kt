package ru.syvario.android.cashbox.gui.core.entities

import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

 /**
  * The sale quantity is taken from the good's own count.
  */
 fun Good.toSalePosition(): SalePosition {
     return  SalePosition(this, this.count)
}
