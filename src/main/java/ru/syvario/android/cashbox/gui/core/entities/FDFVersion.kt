/*
 * Four versions, each pairing a numeric code with a name. fromString matches the exact name, so
 * "1.05" gives FDF_1_05 and unknown text gives null.
 */
package ru.syvario.android.cashbox.gui.core.entities

public enum class FDFVersion(
  public val code: Int,
  public val fdfName: String,
) {

  FDF_1_0(1, "1.0"),
  FDF_1_05(2, "1.05"),
  FDF_1_1(3, "1.1"),
  FDF_1_2(4, "1.2");

  companion object {
    fun fromString(fdfName: String): FDFVersion? {
      values().forEach {
        if (it.fdfName == fdfName) return it
      }
      return null
    }
  }
}
