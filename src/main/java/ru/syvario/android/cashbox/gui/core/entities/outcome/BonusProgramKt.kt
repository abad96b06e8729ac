/*
 * Extensions that return adjusted copies: reset zeroes the spent points, and getCorrected lowers
 * them only when the correction is negative.
 */
@file:JvmName("BonusProgramKt")

package ru.syvario.android.cashbox.gui.core.entities.outcome

import ru.syvario.android.cashbox.gui.core.entities.Money
import java.math.RoundingMode

val BonusProgram.reset get(): BonusProgram = this.copy(paymentPoints = 0)

/**
 * UP rounds away from zero, so a product of -14.2 lowers paymentPoints by 15.
 */
fun BonusProgram.getCorrected(correction: Money): BonusProgram =
    if (correction >= Money.ZERO) this
    else copy(
        paymentPoints = paymentPoints + correction
            .multiply(rateOut.toBigInteger())
            .toBigDecimal()
            .setScale(0, RoundingMode.UP)
            .toLong()
    )
