/*
 * One inventory row: row id, current quantity, the good, and its number, count and price; every
 * field is nullable.
 */
package ru.syvario.android.cashbox.gui.core.entities;

import com.squareup.moshi.Json;

public class InventoryGood {

    /**
     * Id строки
     */
    @Json(name = "id")
    public Integer id = null;

    /**
     * Текущее количество
     */
    @Json(name = "avial")
    public Double avial = null;

    public Good good;
    public Integer num;

    public Double cnt;
    public Double price;

}
