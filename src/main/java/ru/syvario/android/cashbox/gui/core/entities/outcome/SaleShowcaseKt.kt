/*
 * Turns any sale into a SaleShowcase, returning an existing showcase as is and building the others
 * from the sale.
 */
@file:JvmName("SaleShowcaseKt")

package ru.syvario.android.cashbox.gui.core.entities.outcome

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

/**
 * Создать продажу для просмотра
 */
fun Sale.toSaleShowcase(resetDiscount: Boolean = true) = when(this){
  is SaleShowcase -> this
  is SaleCart -> this.toSaleShowcase(resetDiscount)
  else -> SaleShowcase(this)
}

fun SaleCart.toSaleShowcase(resetDiscount: Boolean): SaleShowcase {
  // A cart first loses its discount and bonus program, then its parent is wrapped.
  if(resetDiscount) setDiscount(discount.copy(0.0f), false)
  this.resetBonusProgram()
  return SaleShowcase(this.parent)
}
