package ru.syvario.android.cashbox.gui.core.entities

fun GoodUnit.toUnit(): Unit = Unit(
  id = id,
  name = name,
  shortName = shortName,
  step = step,
  multiply = multiply,
  countType = countType,
  okeiCode = okeiCode
)

fun Unit.toGoodUnit(): GoodUnit = GoodUnit(this)

/**
 * Throws IllegalArgumentException when okeiCode is null. Codes must match exactly as strings, so
 * "4" instead of "004" falls through to 255.
 */
fun Unit.getTag2108(): Int =
  when (requireNotNull(okeiCode) { "Код ОКЕИ ед. измерения равен null" }) {
    "004" -> 20
    "005" -> 21
    "006" -> 22
    "051" -> 30
    "053" -> 31
    "055" -> 32
    "111" -> 40
    "112" -> 41
    "113" -> 42
    "163" -> 10
    "166" -> 11
    "168" -> 12
    "233" -> 51
    "245" -> 50
    "256" -> 80
    "257" -> 81
    "354" -> 73
    "355" -> 72
    "356" -> 71
    "359" -> 70
    "796" -> 0
    "2553" -> 82
    "2554" -> 83
    else -> 255
  }
