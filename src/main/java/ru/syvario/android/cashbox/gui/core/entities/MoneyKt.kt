/*
 * Defines the hundredths-per-unit factor and derived scale that Money uses, plus parsing and
 * min/max helpers.
 */
@file:JvmName("MoneyKt")

package ru.syvario.android.cashbox.gui.core.entities

import java.math.BigDecimal
import java.math.BigInteger

internal val centsInDollarsBD = BigDecimal(100)
internal val centsInDollarsBI: BigInteger = centsInDollarsBD.toBigInteger()
/**
 * 99 has two digits, so scale is 2.
 */
internal val scale = centsInDollarsBI.subtract(BigInteger.ONE).toString().length

fun String.toMoney() = Money(this)

fun BigDecimal.toMoney() = Money(this)

/**
 * Treats the receiver as whole units.
 */
fun BigInteger.toMoney() = Money(integral = this)

fun min(m1: Money, m2: Money): Money = if (m2 < m1) m2 else m1

fun max(m1: Money, m2: Money): Money = if (m2 > m1) m2 else m1
