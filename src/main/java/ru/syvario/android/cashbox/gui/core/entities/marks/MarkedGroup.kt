/*
 * Lists the groups of marked goods. toString gives a lowercase name, and both tobacco packaging
 * kinds print as tobacco.
 */
package ru.syvario.android.cashbox.gui.core.entities.marks

import java.util.Locale

enum class MarkedGroup {
    SHOES,
    TOBACCO_PACK,
    TOBACCO_BLOCK,
    TOBACCO,
    COSMETICS_AND_TIRES,
    CAMERAS;

    override fun toString(): String {
        return when {
            // For example, TOBACCO_BLOCK gives "tobacco", the same as TOBACCO, while SHOES gives
            // "shoes".
            this == TOBACCO_PACK || this == TOBACCO_BLOCK -> TOBACCO.toString()
            else -> super.toString()
        }.lowercase(Locale.getDefault())
    }
}
