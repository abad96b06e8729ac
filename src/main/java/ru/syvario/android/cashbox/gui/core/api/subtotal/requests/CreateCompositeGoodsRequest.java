/*
 * Builds the body for creating a composite good. It holds a new good based on a template id with a
 * single price, the component goods with their counts, and the count, point of sale and store for
 * the request. The constructor fills everything except components. Components must be supplied
 * afterwards through setComponents, or that field stays null. Each Good and Component carries the
 * names Moshi writes, and Price holds the single price value.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.math.BigDecimal;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers;

public class CreateCompositeGoodsRequest {

    @Json(name = "good")
    private Good good;

    @Json(name = "components")
    private List<Component> components;

    //Type: good count

    @Json(name = "cnt")
    private Float count;

    @Json(name = "pos_id")
    private Long posId;

    @Json(name = "store_id")
    private Long storeId;

    public CreateCompositeGoodsRequest(Long templateGoodId, String name, Money price, Float count, Long posId, Long storeId){
        this.count = count;
        this.posId = posId;
        this.storeId = storeId;
        // Every composite created here gets the fixed good type id 8. The Money price is converted
        // to BigDecimal here, so a null price throws before the good exists.
        good = new Good(templateGoodId, 8, name, price.toBigDecimal());
    }

    public void setComponents(List<Component> components){
        this.components = components;
    }

    public static class Good {
        @Json(name = "base_id")
        Long baseId;

        //Type: component good
        @Json(name = "good_type_id")
        Integer goodTypeId;

        @Json(name = "uid")
        String uid;

        @Json(name = "name")
        String name;

        @Json(name = "prices")
        Price[] prices;

        /**
         * Wraps the single price into a one-element prices array and gives the good its own fresh
         * uid, separate from any request-level id.
         */
        Good(Long baseId, Integer goodTypeId, String name, BigDecimal price){
            this.baseId = baseId;
            this.goodTypeId = goodTypeId;
            this.name = name;
            this.prices = new Price[1];
            this.prices[0] = new Price(price);
            uid = UIDHelpers.getUid();
        }
    }

    public static class Price{
        @Json(name = "item_id")
        Long itemId;

        BigDecimal value;

        Price(BigDecimal value){
            this.value = value;
        }
    }



    /**
     * One part of the composite, identified by goodId and sent as id, with its count cnt.
     */
    public static class Component{
        @Json(name = "name")
        String name;

        @Json(name = "id")
        Long goodId;

        @Json(name = "cnt")
        Float cnt;

        public Component(String name, Long goodId, Float cnt) {
            this.name = name;
            this.goodId = goodId;
            this.cnt = cnt;
        }
    }
}
