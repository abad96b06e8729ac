/*
 * Keeps an editable copy of a Sale's positions, spreads the sale discount and the bonus payment
 * over them as adjusted unit prices, and writes a grouped copy back to the parent Sale. Every
 * mutator ends in recalculate. Recalculate sorts positions into gifts, manually priced and
 * ordinary groups, caps the discount by minimum prices and scatters it in proportion to position
 * sums. Kopeck remainders are fixed by splitting a position into two halves whose unit prices
 * differ by one kopeck. Halves share a splitCode, are merged again before the parent is updated,
 * and cannot be edited directly. The fields written by writeToParcel are read back by CREATOR in
 * the same order.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import kotlin.math.abs
import kotlinx.parcelize.parcelableCreator
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money

/**
 * Прослойка над документом [Sale].
 * Пробрасывает изменения [Sale] наружу.
 * Добавлены более удобные методы работы со списком [SalePosition].
 * Распределяет скидку и бонусы по позициям.
 * Позволяет в любой момент получить родительский документ [Sale].
 */
class SaleCart(
    val parent: Sale = Sale(),
    override val positions: MutableList<SalePosition> = parent.positions.toMutableList(),
    discount: SaleDiscount = parent.discount,
    bonusProgram: BonusProgram = parent.bonusProgram,
    @Transient
    val roundingMode: Money.RoundingMode = Money.RoundingMode.WITHOUT,
) : Sale(parent), Parcelable, Sale.OnChangeDocumentListener {

    /**
     * Changed only through setDiscount and resetDiscount, so every change is followed by
     * recalculate.
     */
    override var discount: SaleDiscount = discount
        private set

    /**
     * Changed only through setBonusProgram and resetBonusProgram, which always recalculate unless
     * the call is a correction response.
     */
    override var bonusProgram: BonusProgram = bonusProgram
        private set

    /** Разница между применённой и запрошенной скидкой */
    @Transient
    var discountCorrection: Money = Money.ZERO
        /**
         * Assigned only in recalculate; it is not parceled, so a restored cart gets it again from
         * the recalculate in init.
         */
        private set

    /** Разница между применённой и запрошенной скидкой бонусами */
    @Transient
    var discountByBonusesCorrection: Money = Money.ZERO
        private set

    /** Минимально допустимая сумма для оплаты наличными */
    val minPaySum: Money
        get() = Money(0, 1)
            .let { if (roundingMode != Money.RoundingMode.WITHOUT) it.round(Money.RoundingMode.TO_UP) else it }

    /** Общая сумма без скидок и бонусов */
    val totalPriceClean: Money
        get() = totalInitPrice

    /** Текущая общая сумма без бонусов */
    val totalPriceWithoutBonuses: Money
        get() = totalPriceClean - (
                discount.toMoney(totalPriceClean).plus(discountCorrection)
                )

    /** Максимально возможная скидка в наличных */
    val discountMaxInCash: Money
        get() = (totalPriceClean - totalMinPrice - minPaySum).nonNegative()

    /** Количество уникальных в пределах документа [Sale] позиций (с учетом скалируемых весов) */
    val countUniquePositions: Int
        get() {
            // Every split leaves two halves with one splitCode, so halving the number of split
            // entries counts each pair once: 5 positions, two of them halves of one split, give 4.
            val splitPositionsCount = SalePositionSplit.findAll(positions).values.flatten().size / 2
            return positions.size - splitPositionsCount
        }

    /**
     * Runs after all properties are set, so a newly built or unparceled cart is recalculated at
     * once and the parent receives the grouped positions.
     */
    init {
        subscribe(this)
        recalculate()
    }

    /**
     * Reloads positions from the parent and skips syncParent, because the parent's list was just
     * the source and needs no rewrite.
     */
    override fun onSaleDocumentChanged() {
        positions.clear()
        positions.addAll(parent.positions)
        recalculate(syncParent = false)
    }

    /**
     * Rebuilds the parent's list from the cart: split halves merged back into one position per
     * splitCode, gifts kept as separate entries, paid positions grouped with their price reset to
     * initPrice.
     */
    private fun updateParent() {
        val joinedList = positions.toMutableList().apply {
            SalePositionSplit.mergeInPlace(this)
        }
        val giftPositions = joinedList.filter { it.isGift } //~ don't grouping
        val paidGoods = groupPositions(joinedList) { !it.isGift }
        // Gifts come first in the parent's list, followed by the grouped paid positions.
        val list = giftPositions + paidGoods

        parent.positions.clear()
        parent.positions.addAll(list)
    }

    fun addPosition(
        good: Good,
        count: Float = good.unit.step,
        isGift: Boolean = good.isGift,
        goodMark: GoodMark? = null,
        qrCodes: Set<String>? = null,
    ) {
        // abs makes a negative count add units instead of removing them.
        positions.add(SalePosition(good, abs(count), isGift, goodMark, qrCodes))
        recalculate()
    }

    /**
     * With a null count, every position of this good is removed. Otherwise the count is taken only
     * from the first matching position.
     */
    fun removePosition(good: Good, count: Float? = null) {
        with(positions.filter { it.good == good }) {
            when (count) {
                null -> positions.removeAll(this)
                else -> if (isNotEmpty()) {
                    first().apply {
                        // The count may drop to zero or below. The grouping in recalculate then
                        // drops the group whose summed count is not positive.
                        this.count -= abs(count)
                    }
                }
            }
        }
        recalculate()
    }

    fun removeAllPositions() {
        positions.clear()
        recalculate()
    }

    /**
     * saleData always records the discount. A correction response stops there and leaves the
     * applied discount and the prices unchanged.
     */
    fun setDiscount(discount: SaleDiscount, isCorrectionResponse: Boolean = false) {
        saleData.discount = discount
        if (isCorrectionResponse) return
        this.discount = discount
        recalculate()
    }

    /**
     * A hard reset replaces the discount with a stub, a soft one uses discount.reset. The previous
     * discount is returned so the caller can restore it.
     */
    fun resetDiscount(hard: Boolean = false): SaleDiscount {
        val last = this.discount
        this.discount = if (hard) SaleDiscount.createStub() else this.discount.reset
        saleData.discount = this.discount
        recalculate()
        return last
    }

    /**
     * Follows the same rule as setDiscount: a correction response only updates saleData.
     */
    fun setBonusProgram(bonusProgram: BonusProgram, isCorrectionResponse: Boolean = false) {
        saleData.bonusProgram = bonusProgram
        if (isCorrectionResponse) return
        this.bonusProgram = bonusProgram
        recalculate()
    }

    /**
     * Returns the program in force before the reset, hard meaning a stub and soft meaning
     * bonusProgram.reset.
     */
    fun resetBonusProgram(hard: Boolean = false): BonusProgram {
        val last = bonusProgram
        this.bonusProgram = if (hard) BonusProgram.createStub() else this.bonusProgram.reset
        saleData.bonusProgram = this.bonusProgram
        recalculate()
        return last
    }

    /**
     * Пересчитать весь документ.
     * Могут быть переданы параметры с отключением уведомлений.
     */
    private fun recalculate(
        notify: Boolean = true,
        /** Следует ли также синхронизировать позиции с родителем. */
        syncParent: Boolean = true,
    ) {
        //~ подарок или позиция с нулевой ценой
        fun isGift(position: SalePosition) = position.isGift || position.price == Money.ZERO

        //~----------------------------------------------------------------------------------------
        //~ clear forced price
        positions.onEach {
            // Forced prices come only from the bonus pass below, so they are cleared before it
            // runs again.
            it.priceForced = null
        }

        //~ divide goods on 3 isolated groups
        val noRecalculationList = groupPositions(positions) {
            isGift(it)
        }
        // Manually priced positions count toward the discount limit but get no share of the
        // discount. They do take part in the bonus pass.
        val existsCheriesList = groupPositions(positions) {
            !isGift(it) && it.isManualChangedPrice
        }
        val recalculationList = groupPositions(positions) {
            !isGift(it) && !it.isManualChangedPrice
        }

        //~----------------------------------------------------------------------------------------
        //~ scatter discount
        //~ restructure List<SalePosition>
        var forMovingList = ArrayList(recalculationList + existsCheriesList)
        // Returns the applied discount and the applied minus the requested amount. Only the
        // ordinary positions receive the applied amount, and any amount scatterMoney reports as
        // not placed is added to the correction.
        val saleDiscount = calculateDiscount(ArrayList(forMovingList), discount)
        discountCorrection = saleDiscount.second.plus(
            scatterMoney(recalculationList, saleDiscount.first)
        )

        //~----------------------------------------------------------------------------------------
        //~ scatter discount in bonuses
        //~ restructure
        forMovingList = ArrayList(existsCheriesList + recalculationList)
        // Built after the discount pass, so it contains recalculationList as already repriced and
        // split. Bonuses are scattered without minimum prices and written to priceForced.
        val bonusDiscount = calculateBonusDiscount(
            forMovingList,
            bonusProgram.discountInCash
        )
        discountByBonusesCorrection = bonusDiscount.second.plus(
            scatterMoney(forMovingList, bonusDiscount.first, false)
        )

        //~ scatter discount in bonuses finished
        //~----------------------------------------------------------------------------------------

        //~----------------------------------------------------------------------------------------
        //~ lastly repair structure
        positions.clear()
        // Rebuilds the cart: untouched gifts first, then the positions from the bonus pass. Halves
        // of one split that ended at the same price are merged.
        positions.addAll(noRecalculationList)
        positions.addAll(forMovingList)
        mergeSameSplitPositions(positions)

        //~----------------------------------------------------------------------------------------
        //~ update parent
        if (syncParent) updateParent()

        //~----------------------------------------------------------------------------------------
        //~ send changes to [Sale.OnChangeDocumentListener]
        if (notify) super.emitChanges(this)
    }

    /**
     * The requested bonus amount is rounded down and capped at the positions' total minus
     * minPaySum, never below zero. Example: 500 requested over a total of 300 gives 299.99 applied
     * and a correction of -200.01.
     */
    private fun calculateBonusDiscount(
        positions: ArrayList<SalePosition>,
        discount: Money,
    ): Pair<Money, Money> {

        //~ no positions -> nothing to discount
        if (positions.isEmpty()) return Pair(Money.ZERO, Money.ZERO)

        //~ get discount by type TO_DOWN
        val needDiscountMax = discount.round(Money.RoundingMode.TO_DOWN)

        //~ the lowest sum after discount wins
        val saleDiscount = minOf(
            needDiscountMax,
            positions.fold(Money.ZERO) { main, curr -> curr.totalPrice.add(main) } - minPaySum
        ).nonNegative()

        // The second value is zero or negative: the part of the request that could not be applied.
        return Pair(saleDiscount, saleDiscount - needDiscountMax)
    }

    /**
     * Caps the discount so the positions keep their summed minimum prices, or minPaySum if those
     * sum to zero. Example: total 1000, minimum 900 and a request of 150 give 100 applied and a
     * correction of -50.
     */
    private fun calculateDiscount(
        positions: ArrayList<SalePosition>,
        discount: SaleDiscount?,
    ): Pair<Money, Money> {

        //~ no positions -> nothing to discount
        if (positions.isEmpty()) return Pair(Money.ZERO, Money.ZERO)

        //~ calc total positions sum
        val allSum = positions.fold(Money.ZERO) { curr, next -> next.totalPrice.add(curr) }

        //~ calc total positions min price (min positions sum)
        var minSum: Money = positions.fold(Money.ZERO) { curr, next ->
            curr.add(next.minPrice.multiply(next.count.toBigDecimal()))
        }

        //~ no min sum available -> use default min sum
        if (minSum <= Money.ZERO) minSum = minPaySum
        // With rounding on, the floor is rounded up, so the cap on the discount can only get
        // smaller.
        if (roundingMode != Money.RoundingMode.WITHOUT) minSum = minSum.round(Money.RoundingMode.TO_UP)

        //~ detection of the discount possible
        val maxDiscount = allSum - minSum

        //~ get real discount
        val discountMoney = discount?.toMoney(allSum) ?: Money.ZERO
        // Despite its name, this value is the sum after the capped discount, for example 1000 -
        // min(150, 100) = 900.
        val saleDiscount = allSum - minOf(discountMoney, maxDiscount)
        // The applied discount is the total minus the larger of the floor and the discounted sum,
        // rounded by roundingMode.
        val discountCorrectionSale = allSum - maxOf(minSum, saleDiscount).round(roundingMode)
        return Pair(discountCorrectionSale, discountCorrectionSale - discountMoney)
    }

    /**
     * Scatter discount/cheries by positions
     *
     * @return difference correction
     */
    private fun scatterMoney(
        positions: MutableList<SalePosition>, discountPreferred: Money, considerMinPrice: Boolean = true,
        recursionFlag: Boolean = false
    ): Money {

        //~ nothing to movement
        if (discountPreferred == Money.ZERO) return Money.ZERO

        //~ get all position sum
        val allSum: Money = positions.fold(Money.ZERO) { summ: Money, position: SalePosition ->
            position.totalPrice.add(summ)
        }

        //~ start scattering money
        val limitedPositions = mutableListOf<SalePosition>()
        // Each position gets a share of the discount in proportion to its sum: 100 over sums of
        // 600 and 400 gives new sums of 540 and 360.
        with(positions.listIterator()) {
            while (hasNext()) {
                val position = next()
                val totalPrice = position.totalPrice
                val count = position.count.toBigDecimal()
                //~ сумма позиции за вычетом её доли скидки
                var priceDiff = (totalPrice.toBigDecimal()
                    .divide(allSum.toBigDecimal(), 16, RoundingMode.HALF_EVEN) *
                        discountPreferred.toBigDecimal()).let { totalPrice - Money(it) }

                //~ минимальная сумма позиции
                val minTotalPrice: Money = if (considerMinPrice) {
                    position.minPrice.multiply(position.count.toBigDecimal())
                } else Money.ZERO

                //~ если минимальная сумма больше или равна сумме с учетом скидки, то скидка не применяется
                if (minTotalPrice >= priceDiff && minTotalPrice != Money.ZERO) {

                    //~ применять скидку нельзя, позиция получает минимальную сумму
                    limitedPositions.add(position)
                    // This equals minTotalPrice: a position whose share would take it to or below
                    // its minimum sum is set to that minimum and remembered as limited.
                    priceDiff = totalPrice - (totalPrice - minTotalPrice)
                }

                //~ делим сумму на количество
                val divideResult = priceDiff.divide(count)
                if (considerMinPrice) {
                    position.price = divideResult.first
                } else {
                    // The bonus pass leaves price untouched and stores its result as a forced
                    // price.
                    position.priceForced = divideResult.first
                }

                if (divideResult.second == Money.ZERO)
                    continue

                splitPositionInTwo(position, priceDiff)?.apply {
                    // ListIterator.add inserts before the cursor, so the loop does not visit the
                    // two new halves again.
                    remove()
                    add(first)
                    add(second)
                }
            }
        }

        //~ scatter difference (discount greater total sum)
        val difference = scatterDifference(discountPreferred, allSum, positions)
        // The difference is the requested amount minus the amount actually taken off. Positive
        // means some discount is still left to place.
        if (difference == Money.ZERO) return Money.ZERO
        // ~ positive is greater, negative is increase invoice sum
        if (difference > Money.ZERO) {

            //~ сортируем список с учетом имеющихся позиций со скидками
            val sortedRepairPositions: MutableList<SalePosition> = positions
                .filter { !limitedPositions.contains(it) }
                .sortedBy { it.count }
                .sortedBy { it.good.unit.countType == GoodsCountType.DECIMAL }
                .toMutableList()

            //~ все позиции уже на минимальной сумме
            if (sortedRepairPositions.isEmpty())
                // If every position is at its minimum, the leftover is returned as a negative
                // correction for the caller.
                return difference.negate()

            // When some positions were capped, their unused share goes to the uncapped ones.
            // Whole-unit positions come first, ordered from the lowest count up.
            if (limitedPositions.isNotEmpty()) {
                // Takes the uncapped positions out, spreads the leftover over them in a nested
                // pass, and puts them back regrouped by price with split codes kept.
                positions.removeAll(sortedRepairPositions)

                //~ второй прогон - пытаемся утрясти разницу в копейках по позициям, на которые скидку
                // ещё можно применить
                scatterMoney(
                    sortedRepairPositions,
                    difference,
                    considerMinPrice,
                    true
                )
                positions.addAll(
                    groupPositionsSplitSafe(
                        sortedRepairPositions,
                        true
                    )
                )
            }
        }

        // The nested pass stops here. The kopeck-level splitting below runs only once, in the
        // outer call.
        if (recursionFlag) {
            return Money.ZERO
        }

        // Sorts by price from high to low, and puts whole-unit goods first when prices are equal,
        // because the second sort is stable.
        val orderedByPriceExpensive = positions.sortedBy {
            it.good.unit.countType == GoodsCountType.DECIMAL
        }.sortedByDescending { it.price }

        for (position in orderedByPriceExpensive) {
            // Asks for the position's sum minus the whole remaining difference. splitPositionInTwo
            // either splits it or reprices it in place, and returns null when neither is possible.
            splitPositionInTwo(
                position,
                position.totalPrice - scatterDifference(discountPreferred, allSum, positions)
            )?.apply {
                positions.remove(position)
                positions.add(first)
                positions.add(second)
            }

            // Stops as soon as the whole discount is placed.
            if (scatterDifference(discountPreferred, allSum, positions) == Money.ZERO) {
                return Money.ZERO
            }
        }

        if (scatterDifference(discountPreferred, allSum, positions) != Money.ZERO) {
            Log.w(
                "SALE_TAG", "Unreachable exception: discount must be distributed. " +
                        "Please, report to the developer immediately! " +
                        "Difference: " + scatterDifference(discountPreferred, allSum, positions)
            )
        }

        // Any remainder is only logged, so the caller's correction does not include it.
        return Money.ZERO
    }

    /**
     * Example: 100 requested, 1000 before and 901 now gives 100 - 99 = 1 still to place.
     */
    private fun scatterDifference(
        discountPreferred: Money,
        money: Money,
        positions: List<SalePosition>
    ): Money = discountPreferred - (money - positions.fold(Money.ZERO, { curr, position ->
        position.totalPrice.add(curr)
    }
    ))

    /**
     * Writes to priceForced when the position already has one, so the bonus pass does not
     * overwrite price.
     */
    private fun setDataForPosition(position: SalePosition, amount: BigDecimal, count: BigDecimal) {
        position.run {
            this.count = count.toFloat()
            if (priceForced != null) {
                priceForced = Money(amount)
            } else {
                price = Money(amount)
            }
        }
    }

    /**
     * Solves p1·a + p2·b = requiredSum with a + b = count, where p2 is the price moved one kopeck
     * toward the target. Example: 3 at 10.00 with 29.98 required gives 1 at 10.00 and 2 at 9.99.
     */
    private fun splitPositionInTwo(
        givenPosition: SalePosition,
        requiredSum: Money
    ): Pair<SalePositionSplit, SalePositionSplit>? {
        if (givenPosition.totalPrice == requiredSum) {
            return null
        }

        val direction = if (givenPosition.totalPrice > requiredSum) {
            BigInteger.ONE.negate()
        } else {
            BigInteger.ONE
        }

        val difference = requiredSum.toBigDecimal()
        val count = givenPosition.count.toBigDecimal()
        var firstPrice: BigDecimal = givenPosition.price.toBigDecimal()
        // The second price is one kopeck from the current price, towards requiredSum.
        val secondPrice: BigDecimal = givenPosition.price.add(Money(BigInteger.ZERO, direction)).toBigDecimal()

        // The divisor is always plus or minus one kopeck, so the exact BigDecimal division ends.
        val firstCount: BigDecimal = (difference - count * secondPrice).divide(firstPrice - secondPrice)
        val secondCount: BigDecimal = (difference - count * firstPrice).divide(secondPrice - firstPrice)

        // Returns null when the solution is rejected, for example a negative count: 29.90 required
        // from 3 at 10.00 needs -7 units at 10.00.
        if (!checkRules(
                firstCount,
                firstPrice,
                secondCount,
                secondPrice,
                requiredSum
            )
        ) {
            return null
        }

        if (firstCount.compareTo(BigDecimal.ZERO) != 0 && secondCount.compareTo(BigDecimal.ZERO) != 0) { //~ split position needed
            // Both halves take their splitCode from givenPosition.hashCode(). When givenPosition
            // is itself a split, that is its own code, so repeated splits stay in one group.
            return SalePositionSplit(givenPosition)
                .apply {
                    setDataForPosition(
                        this,
                        firstPrice,
                        firstCount
                    )
                } to SalePositionSplit(givenPosition)
                .apply { setDataForPosition(this, secondPrice, secondCount) }
        } else { //~ split position not needed, set position data
            // Only one count is non-zero, so the position is repriced in place to that price and
            // nothing is split.
            if (firstCount.compareTo(BigDecimal.ZERO) == 0) {
                firstPrice = secondPrice
            }
            val count = if (firstCount.compareTo(BigDecimal.ZERO) == 0) secondCount else firstCount
            setDataForPosition(givenPosition, firstPrice, count)
            return null
        }
    }

    /**
     * Accepts only solutions that give the required sum exactly with both counts positive, or with
     * exactly one count zero.
     */
    private fun checkRules(
        firstCount: BigDecimal,
        firstPrice: BigDecimal,
        secondCount: BigDecimal,
        secondPrice: BigDecimal,
        requiredSum: Money
    ): Boolean {
        val resultSum = Money(firstCount * firstPrice).add(Money(secondCount * secondPrice))
        return resultSum == requiredSum && ((firstCount > BigDecimal.ZERO && secondCount > BigDecimal.ZERO) ||
                ((firstCount.compareTo(BigDecimal.ZERO) == 0) xor (secondCount.compareTo(
                    BigDecimal.ZERO
                ) == 0)))
    }

    /**
     * Merges halves that have the same splitCode and the same price into the first of them by
     * adding up their counts.
     */
    private fun mergeSameSplitPositions(positions: MutableList<SalePosition>) {
        positions.filterIsInstance<SalePositionSplit>()
            .groupBy { it.splitCode to it.price }
            .values
            .forEach {
                it.first().apply {
                    it.forEach { splitPosition ->
                        if (splitPosition == this)
                            return@forEach
                        count += splitPosition.count
                        positions.remove(splitPosition)
                    }
                }
            }
    }

    /**
     * @param positions Список позиций [SalePosition], который следует сгруппировать
     * @param groupByPrice Флаг, уточняющий производить ли группировку также
     * по цене [SalePosition.price]
     * */
    private fun groupPositions(
        positions: List<SalePosition>,
        groupByPrice: Boolean = false,
        filter: ((SalePosition) -> Boolean)? = null,
    ): MutableList<SalePosition> {
        // Scalable goods add their uid to the key, so they never merge with each other. The price
        // is part of the key only when groupByPrice is set.
        data class Key(
            val good: Good,
            val initPrice: Money,
            val price: Money,
            val goodMark: GoodMark?,
            val posUID: String,
        )

        val originList = if (filter != null) positions.filter(filter::invoke) else positions

        return mutableListOf<SalePosition>().apply {
            originList
                .groupBy {
                    Key(
                        good = it.good,
                        initPrice = it.initPrice,
                        goodMark = it.goodMark,
                        price = if (groupByPrice) it.price else Money.ZERO,
                        posUID = if (it.good.isScalable()) it.uid else "",
                    )
                }.forEach { group ->
                    SalePosition(
                        group.key.good,
                        group.key.goodMark,
                        group.value
                    )
                        .apply {
                            // Without grouping by price, each group is set back to initPrice,
                            // because discount prices are worked out again later.
                            if (!groupByPrice) {
                                price = group.key.initPrice
                            }
                        }
                        .takeIf { it.count > 0F }
                        ?.also { add(it) }
                }
        }
    }

    /**
     * Works like groupPositions, but groups each split group separately and wraps the results in
     * SalePositionSplit with the same code, so their pairing survives.
     */
    private fun groupPositionsSplitSafe(
        positions: List<SalePosition>,
        groupByPrice: Boolean = false,
        filter: ((SalePosition) -> Boolean)? = null,
    ): MutableList<SalePosition> {
        val filteredPositions = positions.filter {
            it !is SalePositionSplit
        }

        val genericPositions = groupPositions(filteredPositions, groupByPrice, filter)

        val splitPositions = mutableListOf<SalePosition>().apply {
            SalePositionSplit.findAll(positions)
                .forEach { (splitCode, splitPositions) ->
                    groupPositions(splitPositions, groupByPrice, filter).forEach {
                        add(SalePositionSplit(it, splitCode))
                    }
                }
        }

        return (genericPositions + splitPositions).toMutableList()
    }

    /**
     * Удаляет позицию.
     */
    fun removePosition(position: SalePosition) =
        editPositions(position) {
            // The position is added again by editPositions just before this runs, so the result
            // removes every entry with its uid.
            positions.remove(position)
        }

    /**
     * Меняет цену позиции за штуку.
     */
    fun changePrice(position: SalePosition, newPrice: Money) =
        editPositions(position) {
            // Only manualPrice is set here. The repricing happens in the recalculate that
            // editPositions runs afterwards.
            position.manualPrice = newPrice
        }

    /**
     * Записывает в чек новое количество для позиции.
     * */
    fun changeCount(position: SalePosition, count: Float) =
        editPositions(position) {
            position.count = count
        }

    private fun editPositions(
        position: SalePosition,
        notify: Boolean = true,
        action: () -> Unit,
    ) {
        // Split halves must first be merged (SalePositionSplit.merge), because editing one half
        // would break the pairing.
        check(position !is SalePositionSplit) {
            "Position was [SalePositionSplit]. " +
                    "We can't work separately with split positions! " +
                    "Merge split positions first!"
        }

        // Replaces any entry with the same uid by the given instance, so the action changes the
        // object that is actually in the list.
        positions.removeAll { it.uid == position.uid }
        positions.add(position)
        action.invoke()
        recalculate(notify)
    }

    /**
     * Fields are written in the order CREATOR reads them: parent, position count, positions,
     * discount, bonus program, rounding mode name. The corrections are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(parent, flags)
        parcel.writeInt(positions.size)
        positions.onEach {
            parcel.writeParcelable(it, flags)
        }
        discount.writeToParcel(parcel, flags)
        bonusProgram.writeToParcel(parcel, flags)
        parcel.writeString(roundingMode.name)
    }

    /**
     * One of two halves of a position repriced a kopeck apart. The halves are linked only by
     * splitCode, which also serves as hashCode.
     */
    class SalePositionSplit(
        position: SalePosition,
        val splitCode: Int = position.hashCode(),
    ) : SalePosition(position) {
        override fun hashCode(): Int {
            return splitCode
        }

        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }

        companion object {
            /**
             * Groups the split halves in a list by splitCode. Other positions are ignored.
             */
            fun findAll(positions: List<SalePosition>): Map<Int, List<SalePositionSplit>> =
                positions.filterIsInstance<SalePositionSplit>()
                    .groupBy { it.splitCode }


            /**
             * Accepts a list holding exactly one split group and combines that group into one
             * position. Positions that are not split are ignored.
             */
            fun merge(positions: List<SalePosition>): SalePosition {
                require(positions.isNotEmpty()) {
                    "List of positions is empty"
                }

                val groupedBySplitCode = findAll(positions)

                require(groupedBySplitCode.isNotEmpty()) {
                    "List of positions doesn't contain any split positions"
                }

                require(groupedBySplitCode.size == 1) {
                    "List of positions contains more than one group of split positions"
                }

                return SalePositionMerged(
                    positions = groupedBySplitCode.values.first()
                )
            }

            /**
             * Replaces each split group with its merged position, which is appended at the end of
             * the list.
             */
            fun mergeInPlace(positions: MutableList<SalePosition>) {
                SalePositionSplit.findAll(positions)
                    .forEach { (_, splitPositions) ->
                        positions.removeAll(splitPositions)
                        positions.add(SalePositionSplit.merge(splitPositions))
                    }
            }
        }
    }

    /**
     * Combines a split group back into one position with the summed count and the first half's
     * initPrice as its price.
     */
    private class SalePositionMerged(
        positions: List<SalePositionSplit>,
    ) : SalePosition(positions.first()) {
        /**
         * support is the first half, and its splitCode becomes mergedCode.
         */
        val support = positions.first()
        val mergedCode = support.splitCode

        init {
            count = positions.fold(0F) { sum, split -> sum + split.count }
            price = support.initPrice
        }

        override fun hashCode(): Int {
            return mergedCode
        }

        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaleCart> = object : Parcelable.Creator<SaleCart> {
            // Reads the fields in the order writeToParcel wrote them. The constructor's init then
            // recalculates the corrections and syncs the parent.
            override fun createFromParcel(parcel: Parcel): SaleCart {
                with(parcel) {
                    return SaleCart(
                        parent = readParcelable(SaleCart::class.java.classLoader)!!,
                        positions = MutableList(readInt()) {
                            // The count read first gives the list size, and each element is read
                            // in turn. A null entry makes the !! throw.
                            readParcelable<SalePosition>(SaleCart::class.java.classLoader)!!
                        },
                        discount = SaleDiscount.CREATOR.createFromParcel(parcel),
                        bonusProgram = parcelableCreator<BonusProgram>().createFromParcel(parcel),
                        roundingMode = Money.RoundingMode.valueOf(readString()!!)
                    )
                }
            }

            // Required by Parcelable.Creator. It returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<SaleCart?> {
                return arrayOfNulls(size)
            }
        }
    }

}
