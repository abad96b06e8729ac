/*
 * Holds a list of goods, a separately reported length, and an array of stores, mapped from the
 * JSON keys goods, length and stores.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

import com.squareup.moshi.Json;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.Good;
import ru.syvario.android.cashbox.gui.core.entities.Store;

public class StoreGoodsResponse {

    @Json(name = "goods")
    public List<Good> goods;

    @Json(name = "length")
    public Integer length;

    @Json(name = "stores")
    public Store[] stores;

}
