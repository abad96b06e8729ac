/*
 * Extends a sale with cart editing: adding goods by count or with a marking code, stepping counts
 * up and down, setting a count, removing positions and gathering suggested goods. Every count
 * passes through multipliedCount, which divides it by the good's unit multiplier, before it is
 * stored. Changes act on the inherited positions list and are followed by emitChanges.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import java.math.RoundingMode
import java.util.Collections

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark

/**
 * Продажа в центре обработки позиций.
 */
@Parcelize
@Suppress(
  "MemberVisibilityCanBePrivate",
  "LoopToCallChain"
)
class SaleShowcase(val parent: Sale = Sale()): Sale(parent), Parcelable {

  /**
   * Null when the list is empty.
   */
  val lastPosition: SalePosition?
    get() = if(positions.size > 0) positions[positions.size-1] else null

//region Подсказки
  /**
   * Если перед добавлением товара посмотреть на корзину, уже будут хорошие подсказки:
   * Не отобразиться тот товар, который находится в продаже и подсказки, которые уже имеют позицию в корзине
   */
  fun collectAllSuggestions(): List<Good> {
    val set = HashMap<Long, Good>()
    val alreadyExists = arrayListOf<Long?>()
    // Goods that already have a position are excluded from suggestions, and keying the map by id
    // keeps a good suggested by several positions only once.
    positions.forEach{ alreadyExists.add(it.good.id) }

    positions.forEach { sp ->
      sp.good.suggestedGoods.forEach{ sg -> if(!(alreadyExists.indexOf(sg.id!!) > -1)) set[sg.id!!] = sg }
    }
    return set.keys.map { set[it]!! }
  }
//endregion

//region Коды маркировки
  private fun getPositionByGoodMark(goodMark: GoodMark): SalePosition? {
    positions.forEach { pos ->
      if(pos.goodMark == goodMark && pos.goodMark!!.gtin == goodMark.gtin && pos.goodMark!!.isGroup == goodMark.isGroup)
        return pos
    }
    return null
  }

  private fun getPositionByGood(good: Good, asGift: Boolean = false): SalePosition? {
    positions.forEach { pos ->
      if(pos.good == good && pos.isGift == asGift)
        return pos
    }
    return null
  }

  private fun addGoodWithMark(good: Good, goodMark: GoodMark): SalePosition {
    // A position found by mark only gains the mark and one step when it holds the same good;
    // otherwise it is returned unchanged.
    val position = getPositionByGoodMark(goodMark)?.also{ existing ->
      if(existing.good == good) {
        existing.addGoodMark(goodMark)
        existing.count += multipliedCount(good.unit.stepMultiplied, good)
      }
    } ?: createNewPositionFromGood(good).also{
      it.addGoodMark(goodMark)
      // The new position enters the list only when the converted step is positive; otherwise it is
      // returned unstored.
      if(multipliedCount(good.unit.stepMultiplied, good) > 0){
        it.count = multipliedCount(good.unit.stepMultiplied, good)
        positions.add(it)
      }
    }
    emitChanges()
    return position as SalePosition
  }

  /**
   *  Добавить для продажи товар с кодом маркировки
   */
  fun createMarkedPosition(good: Good, goodMark: GoodMark): SalePosition {
    return addGoodWithMark(good, goodMark)
  }
//endregion

//region Универсальное добавление товаров
  /**
   * Добавить товар в продажу как простой
   * Проверить его ид и ид подарка / не подарка на наличие в массиве продажи
   * Если есть, увеличить количество и переместить позицию в конец. Если нет создать новую позицию
   * Наращивание количества происходит в штуках (шагах), которые делятся на множитель единицы измерения товара
   */
  @JvmOverloads
  fun addPositionOrIncrease(good: Good, count: Float = good.unit.stepMultiplied, replaceCount: Boolean = false): SalePosition {
    // Non-scalable goods reuse the position with the same good and gift flag, while scalable goods
    // always get a new one.
    if(!good.isScalable()) positions.firstOrNull{ it.good == good && it.isGift == good.isGift  }?.run {
      // This swaps rather than shifts, so the previously last position moves into the reused
      // position's old slot.
      Collections.swap(positions, positions.indexOf(this), positions.lastIndex)
      // replaceCount sets the converted count instead of adding it.
      if(replaceCount) this.count = multipliedCount(count, good) else this.count += multipliedCount(count, good)
      emitChanges()
      return this
    }
    val pos = createNewPositionFromGood(good)
    // A zero or negative converted count returns a position that was never added to the list.
    if(multipliedCount(count, good) > 0){
      pos.count = multipliedCount(count, good)
      positions.add(pos)
      emitChanges()
    }
    return pos
  }

  private fun createNewPositionFromGood(good: Good): SalePosition {
    return SalePosition(good, 0.0f)
  }

  fun removePosition(position: SalePosition, notify: Boolean = true) {
    positions.remove(position)
    if(notify) emitChanges()
  }

  fun removePositions(good: Good) {
    val clears = collectPositions(good)
    positions.removeAll(clears)
    emitChanges()
  }

  fun collectPositions(good: Good): List<SalePosition> {
    return positions.filter{ it.good == good }
  }

  fun incGood(position: SalePosition): SaleShowcase {
    position.count += multipliedCount(position.good.unit.stepMultiplied, position.good)
    emitChanges()
    return this
  }

  fun decGood(position: SalePosition): SaleShowcase {
    position.count -= multipliedCount(position.good.unit.stepMultiplied, position.good)
    // Dropping to zero or below removes the position.
    if (position.count <= 0) removePosition(position)
    emitChanges()
    return this
  }

  fun decGood(position: SalePosition, goodMark: GoodMark): SaleShowcase {
    position.count -= multipliedCount(position.good.unit.stepMultiplied, position.good)
    position.delQrCode(goodMark.dataMatrix)
    // Removal skips its own notification because emitChanges follows.
    if (position.count <= 0) removePosition(position, false)
    emitChanges()
    return this
  }

  fun decGood(position: SalePosition, qrCode: String): SaleShowcase {
    // Only a code held by this position triggers the decrement.
    if(position.qrCodes.contains(qrCode)) {
      position.delQrCode(qrCode)
      decGood(position)
    }
    return this
  }

  fun changeCount(position: SalePosition, newCount: Float): SaleShowcase {
    var renew = multipliedCount(newCount, position.good)
    // Piece goods below one converted unit are removed; for example, newCount 0.5 with multiply 1
    // gives 0.5, so the position is dropped.
    if(position.good.unit.isPiece && renew < 1){
      removePosition(position, false)
    } else {
      position.count = renew
    }
    emitChanges()
    return this
  }

  private fun multipliedCount(count: Float, good: Good): Float {
    // Both values go through decimal strings before dividing to six places, half-even; for
    // example, count 1.0 with multiply 1000 gives 0.001.
    return (count.toString().toBigDecimal().divide(
      good.unit.multiply.toString().toBigDecimal(), 6, RoundingMode.HALF_EVEN
    )).toFloat()
  }
//endregion
}
