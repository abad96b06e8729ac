/*
 * Extension functions on Sale that prepare a sale for submission: they stamp times and the price
 * list, split payments, compute per-position bonus discounts and decide which gift actions the
 * cart qualifies for. Payments go into saleData. Gift checks count cart positions by good id,
 * keeping gift and non-gift lines apart.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.toMoney
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusGood
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.toReceiptPosition

fun SalePayment?.paySumIfEnabled(): Money = if (this != null && this.isEnabled) this.paySum else Money.ZERO
fun SalePaymentData.totalPaymentSum(): Money {
  return cashPayment.paySumIfEnabled() +
    cardPayment.paySumIfEnabled() +
    bonusPayment.paySumIfEnabled()
}

/**
 * Times are stamped first. An existing priceId is kept, and only a null one falls back to the
 * current price ID from preferences.
 */
fun Sale.finalize() {
  setCurrentTime()
  priceId = priceId ?: SharedPreferencesHelper.getInstance().currentPriceID
}

fun Sale.setPriceList(priceId: Long) {
  this.priceId = priceId
  for (position in positions) {
    val good = position.good
    // Goods with no price for this list keep their current price, though the sale's priceId still
    // changes.
    if (!good.prices.containsKey(priceId)) {
      continue
    }
    good.price = good.prices[priceId]!!
  }
}

fun Sale.setCurrentTime() {
  // createDate is epoch milliseconds as text. docDate and the payDate of each payment that is
  // present share one GMT timestamp with a numeric zone offset.
  createDate = Date().time.toString()
  val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
  format.timeZone = TimeZone.getTimeZone("GMT")
  val time = format.format(Date())
  saleData.docDate = time

  paymentData?.cashPayment?.payDate = time
  paymentData?.cardPayment?.payDate = time
  paymentData?.bonusPayment?.payDate = time
}

fun Sale.toCRMPositions(): List<ReceiptPosition> {
  val result = ArrayList<ReceiptPosition>()
  for (item in positions) {
    result.add(item.toReceiptPosition())
  }
  return result
}

fun Sale.setPayments(
  cashPayment: SalePayment,
  cardPayment: SalePayment,
  bonusPayment: SalePayment
): Money {
  // Only cash and card count toward overpayment, and bonus is never compared. Cash 120 and card 0
  // against a need of 100 give returnSum 20, cut cash to 100 and return 20.
  var returnSum = Money.ZERO
  val payments = cashPayment.paySum.add(cardPayment.paySum)
  val needPaymentSum = needPaymentSum
  if (payments > needPaymentSum) {
    returnSum = needPaymentSum.subtract(payments)
    if (returnSum < Money.ZERO) {
      //сдача на всю сумму бонусов меньше копейки
      returnSum = returnSum.abs()
      // When the overpayment equals Money(1) and the bonus program covers the whole sum, cash is
      // not reduced, but that amount is still returned.
      if (returnSum == Money(1) && saleData.bonusProgram.isFullSumByBonuses(this.needPaymentSum)) {
        //копейку не вычитаем
      } else {
        cashPayment.paySum = cashPayment.paySum.subtract(returnSum)
      }
    }
  }

  // Payments with a zero sum are not recorded in saleData.
  if (cashPayment.paySum > Money.ZERO) {
    this.saleData.addPayment(cashPayment)
  }

  if (cardPayment.paySum > Money.ZERO) {
    this.saleData.addPayment(cardPayment)
  }

  if (bonusPayment.paySum > Money.ZERO) {
    this.saleData.addPayment(bonusPayment)
  }

  return returnSum
}

fun Sale.clearPayments() {
  this.paymentData = null
  saleData.clearPayments()
}

fun Sale.initBonusGoods() {

  // The first discount value is treated as a percent and turned into a fraction with four
  // decimals, so 10 becomes 0.1000.
  val coeff = saleData.bonusProgram.discountByBonuses(this.totalPrice)
    .first.divide(BigDecimal(100), 4, RoundingMode.HALF_UP)
  var sumCheck = Money.ZERO
  val goods = mutableListOf<BonusGood>()
  for (position in positions) {
    var price: BigDecimal
    // The last position takes what remains of discountInCash divided by its count, so the
    // discounts add up to that cash amount despite rounding.
    if (position == positions.last()) {
      price =
        (saleData.bonusProgram.discountInCash - sumCheck)
          .toBigDecimal()
          .divide(BigDecimal(position.count.toDouble()), 2, RoundingMode.HALF_UP)
    } else {
      // With coeff 0.1 and price 50 the discount is 5.00, which is lowered to 4.99. Values of 0.01
      // or less stay as they are.
      price = position.price.multiply(coeff).toBigDecimal().setScale(2, RoundingMode.HALF_UP)
      if (price > BigDecimal.valueOf(0.01)) {
        price -= BigDecimal.valueOf(0.01)
      }

      sumCheck += (price * BigDecimal(position.count.toDouble())).toMoney()
    }

    // price is read while priceForced is cleared and then restored. oldPrice gets that price, and
    // newPrice gets the forced price when one is set.
    val priceForced = position.priceForced
    position.priceForced = null
    val initPrice = position.price

    position.priceForced = priceForced

    val newBonusGood =
      BonusGood(
        id = position.good.id,
        count = position.count,
        initPrice = position.initPrice,
        bonusDiscount = price.toMoney(),
        oldPrice = initPrice,
        newPrice = priceForced ?: initPrice
      )
    goods.add(newBonusGood)
  }

  // Throws if paymentData or its bonusPayment is null.
  paymentData!!.bonusPayment!!.bonusGoods = goods
}

internal fun Sale.collectGifts(goodAction: GoodAction, list: MutableMap<Long, GoodAction>) {
  when (goodAction.mode) {
    "or" -> collectGiftsByOr(goodAction, list)
    "and" -> collectGiftsByAnd(goodAction, list)
  }
}

private fun Sale.collectGiftsByOr(goodAction: GoodAction, list: MutableMap<Long, GoodAction>) {
  // Each action good adds how many whole times its required count fits into the cart, so 5 in the
  // cart with count 2 adds 2. Counts of zero or less are skipped.
  var maxCountCurrentsActionGoods = 0F
  for (good in goodAction.goods) {
    val countPositions = getCountPositionsByGoods(good)
    if (good.count > 0) {
      maxCountCurrentsActionGoods += (countPositions / good.count).toInt().toFloat()
    }
  }

  var flag = false
  for (gift in goodAction.gifts) {
    // Gifts already in the cart reduce the allowance. The action is kept if any gift still has a
    // positive allowance.
    val status = maxCountCurrentsActionGoods - getCountGiftsInCart(gift)
    gift._maxCountGifts = status
    if (status > 0 && !flag) {
      flag = true
    }
  }
  if (flag) {
    list[goodAction.id] = goodAction
  }
}

private fun Sale.collectGiftsByAnd(goodAction: GoodAction, list: MutableMap<Long, GoodAction>) {
  val maxCountCurrentsActionGoods = getSmallestActionGoodByAnd(goodAction)
  val gifts = goodAction.gifts
  for (gift in gifts) {
    gift._maxCountGifts = maxCountCurrentsActionGoods - getCountGiftsInCart(gift)
  }
  val onlyAvailableGifts: List<Good> =
    gifts.filter { it._maxCountGifts > 0 }
  if (onlyAvailableGifts.isNotEmpty()) {
    list[goodAction.id] = goodAction
  }
}

/**
 * Returns 0 unless every action good meets its required count. Otherwise it returns the smallest
 * unrounded ratio, so A with 5 of 2 and B with 3 of 1 give 2.5.
 */
private fun Sale.getSmallestActionGoodByAnd(goodAction: GoodAction): Float {
  val actionGoods: List<Good> = goodAction.goods.filter {
    getCountPositionsByGoods(it) >= it.count
  }

  if (actionGoods.size == goodAction.goods.size) {
    var maxCountCurrentsActionGoods = Float.MAX_VALUE
    for (actionGood in actionGoods) {
      var countPositions = 0F
      for (position in getPositionsByGood(actionGood, false)) {
        countPositions += position.count
      }
      val temp = countPositions / actionGood.count
      if (maxCountCurrentsActionGoods > temp) {
        maxCountCurrentsActionGoods = temp
      }
    }
    return maxCountCurrentsActionGoods
  }
  return 0f
}

private fun Sale.getCountPositionsByGoods(good: Good, isGift: Boolean = false): Float {
  var count = 0F
  for (position in getPositionsByGood(good, isGift)) {
    count += position.count
  }
  return count
}

private fun Sale.getCountGiftsInCart(good: Good): Float = getCountPositionsByGoods(good, true)

private fun Sale.getPositionsByGood(
  good: Good,
  isGift: Boolean = false
): List<SalePosition> {
  return positions.filter {
    it.good.id == good.id && it.isGift == isGift
  }
}
