/*
 * Orders goods tags by their name field, using Kotlin's compareValues on the two names.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlin.comparisons.compareValues

import ru.syvario.android.cashbox.gui.core.entities.GoodTag

internal class GoodTagNameComparator : Comparator<GoodTag> {

    override fun compare(o1: GoodTag, o2: GoodTag): Int =
        compareValues(o1.name, o2.name)
}
