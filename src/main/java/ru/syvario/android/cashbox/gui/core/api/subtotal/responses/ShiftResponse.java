/*
 * Holds a shift balance and its operations, mapped from the JSON keys balance and oplist; the
 * balance field is package-private and has no getter.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

import com.squareup.moshi.Json;

import java.math.BigDecimal;

import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation;

public class ShiftResponse {

    @Json(name = "balance")
    BigDecimal balance;

    @Json(name = "oplist")
    public ShiftOperation[] operations;
}
