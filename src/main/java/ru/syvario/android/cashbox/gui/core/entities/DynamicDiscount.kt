package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcelable

/**
 * Динамическая скидка. Инстанс решает какая сумма будет скидкой.
 * То есть любая скидка в праве сама определить насколько она уменьшит продажу
 */
public interface DynamicDiscount : Parcelable {
  /**
   * Правило расчета нового значения скидки
   * @param sum текущая сумма продажи
   * @return новое значение скидки
   */
  public fun recalc(sum: Money): Number

  /**
   * Признак динамичной скидки
   */
  public fun isDynamic(): Boolean = true
}
