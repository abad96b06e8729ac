/*
 * Lists unit types with their Russian display titles and looks a type up by title, ignoring case.
 */
package ru.syvario.android.cashbox.gui.core.entities

enum class UnitType(val title: String) {
  GRAMS("граммы"),
  DECALITERS("декалитры"),
  SQUARE_METERS("квадратные метры"),
  KILOGRAMS("килограммы"),
  KILOMETERS("километры"),
  SET("комплект"),
  CUBOMETERS("кубометры"),
  LITERS("литры"),
  METERS("метры"),
  PAIR("пара (2 шт.)"),
  RUN_METER("погонный метр"),
  TONS("тонна"),
  PACKING("упаковка"),
  CONDITIONAL_UNIT("условная единица"),
  PART_OF_THE_PIECE("часть штуки (дробные)"),
  HOURS("часы"),
  PIECES("штуки");

  companion object {
    fun find(title: String): UnitType? = values().find { it.title.equals(title, true) }
    /**
     * Falls back to PIECES when no title matches; for example, "ЛИТРЫ" gives LITERS.
     */
    fun findOrDefault(title: String): UnitType = find(title) ?: PIECES
  }
}
