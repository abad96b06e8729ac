/*
 * Stand-in for the composite-good calls of the cloud REST server behind the app's SubtotalAPI
 * (GoodsService.createCompositeGood and saveAsTemplate; the real server can't be had): making a
 * composite good from a template and its components, which is a produce operation on the POS's
 * store, and saving a template's components and price.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import standin.cloud.CloudStore.Component;
import standin.cloud.CloudStore.Good;
import standin.cloud.CloudStore.Owner;
import standin.cloud.CloudStore.Pos;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class CompositeRoutes {

    static void register(Router r) {
        r.auth("POST", "/{owner}/addons/production/webapi/composite/edit/null", CompositeRoutes::create);
        r.auth("PUT", "/{owner}/addons/production/webapi/composite/edit/{template}", CompositeRoutes::saveTemplate);
    }

    static Good good(Owner owner, long id) {
        for (Good g : owner.goods) if (g.id == id) return g;
        throw new Fail(404, "Товар не найден", "Товар " + id + " не найден");
    }

    /**
     * CreateCompositeGoodsRequest {good: {base_id, good_type_id, uid, name, prices: [{value}]},
     * components: [{id, name, cnt}], cnt, pos_id, store_id}: a new good made of the components, cnt
     * of them put in the store and the components taken out; {id, income_id}. A name that another
     * good has, or no components, is refused with the error text the editor shows.
     */
    static JsonElement create(Call c) {
        JsonObject body = c.json();
        JsonObject g = body.has("good") && body.get("good").isJsonObject() ? body.getAsJsonObject("good") : new JsonObject();
        String name = Router.str(g, "name");
        if (name == null || name.isBlank()) throw new Fail(400, "Укажите название комплекта", "Нет названия");
        for (Good other : c.owner.goods) {
            if (other.name.equalsIgnoreCase(name.trim())) throw new Fail(409, "Товар «" + other.name + "» уже есть", "Название занято");
        }
        JsonArray components = body.has("components") && body.get("components").isJsonArray() ? body.getAsJsonArray("components") : new JsonArray();
        if (components.size() == 0) throw new Fail(400, "В комплекте нет товаров", "Нет составляющих");
        Pos pos = CloudStore.pos(c.owner, Router.number(body, "pos_id"));
        if (pos == null) throw new Fail(404, "Не найдено", "Точка продаж " + Router.str(body, "pos_id") + " не найдена");
        long storeId = body.has("store_id") && !body.get("store_id").isJsonNull() ? Router.number(body, "store_id") : pos.storeId;
        BigDecimal count = new BigDecimal(Router.str(body, "cnt") == null ? "1" : Router.str(body, "cnt"));

        Good made = new Good();
        made.id = c.store.nextId();
        made.uid = Router.str(g, "uid");
        made.name = name.trim();
        made.goodTypeId = Router.str(g, "good_type_id") == null ? "8" : Router.str(g, "good_type_id");
        made.baseId = g.has("base_id") && !g.get("base_id").isJsonNull() ? g.get("base_id").getAsLong() : null;
        Good base = made.baseId == null ? null : good(c.owner, made.baseId);
        made.unitId = base != null ? base.unitId : 1;
        made.nds = base != null ? base.nds : null;
        JsonArray prices = g.has("prices") && g.get("prices").isJsonArray() ? g.getAsJsonArray("prices") : new JsonArray();
        if (prices.size() > 0) made.prices.put(PosRoutes.priceId(c.owner, pos), prices.get(0).getAsJsonObject().get("value").getAsBigDecimal());
        for (JsonElement e : components) {
            Component part = CloudStore.GSON.fromJson(e, Component.class);
            Good partGood = good(c.owner, part.id);
            part.name = partGood.name;
            made.compositeDetails.add(part);
            if (!partGood.ignoreGoodCount) {
                BigDecimal used = new BigDecimal(Float.toString(part.cnt)).multiply(count);
                partGood.stock.merge(storeId, used.negate(), BigDecimal::add);
            }
        }
        made.stock.put(storeId, count);
        c.owner.goods.add(made);
        long incomeId = c.store.nextId();
        c.owner.produceIncomes.put(incomeId, made.id);

        JsonObject o = new JsonObject();
        o.addProperty("id", made.id);
        o.addProperty("income_id", incomeId);
        return o;
    }

    /**
     * SaveCompositeTemplateRequest {goods: [sale positions {good: {id, name}, cnt}], price}: the
     * template's components and its price on the default price list become these; {id, income_id}
     * with no income (0), as saving a template makes nothing.
     */
    static JsonElement saveTemplate(Call c) {
        Good template = good(c.owner, c.longParam("template"));
        JsonObject body = c.json();
        JsonArray goods = body.has("goods") && body.get("goods").isJsonArray() ? body.getAsJsonArray("goods") : new JsonArray();
        template.compositeDetails.clear();
        for (JsonElement e : goods) {
            JsonObject position = e.getAsJsonObject();
            Component part = new Component();
            part.id = Router.number(position.getAsJsonObject("good"), "id");
            part.name = good(c.owner, part.id).name;
            part.cnt = position.get("cnt").getAsFloat();
            template.compositeDetails.add(part);
        }
        if (Router.str(body, "price") != null) {
            for (CloudStore.Price p : c.owner.prices) if (p.isDefault) template.prices.put(p.id, new BigDecimal(Router.str(body, "price")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", template.id);
        o.addProperty("income_id", 0);
        return o;
    }
}
