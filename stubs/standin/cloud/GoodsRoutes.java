/*
 * Stand-in for the goods calls of the cloud REST server behind the app's SubtotalAPI (GoodsService
 * and DataMatrixService; the real server can't be had): the POS's goods page by page (each with
 * its suggested goods and promo actions) with the search, group, favourites and alcohol filters,
 * the groups that go with a selected group, the favourite flag, the global reference of goods by
 * barcode (the goods of every business in the store) and whether a marked good's DataMatrix was
 * sold already.
 */
package standin.cloud;

import static standin.cloud.Router.ok;
import static standin.cloud.Router.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.cloud.CloudStore.Good;
import standin.cloud.CloudStore.Owner;
import standin.cloud.CloudStore.Unit;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class GoodsRoutes {

    static void register(Router r) {
        r.auth("GET", "/{owner}/data/store_goods.php", GoodsRoutes::storeGoods);
        r.auth("POST", "/{owner}/retail/{pos}/relevant_tags.php", GoodsRoutes::relevantTags);
        r.auth("POST", "/{owner}/good{good}_set_favourite.php", GoodsRoutes::setFavourite);
        r.auth("GET", "/{owner}/good/create_by_barcode/{barcode}", GoodsRoutes::byBarcode);
        r.auth("POST", "/{owner}/webapi/services/datamatrix/api/v1/outcome/check", GoodsRoutes::checkDataMatrix);
        r.auth("POST", "/{owner}/webapi/services/datamatrix/api/v1/return/check", GoodsRoutes::checkDataMatrix);
    }

    static Good good(Owner owner, long id) {
        for (Good g : owner.goods) if (g.id == id) return g;
        return null;
    }

    static Unit unit(Owner owner, long id) {
        for (Unit u : owner.units) if (u.id == id) return u;
        return null;
    }

    /**
     * A good as the app reads it: its fields, its unit flattened in (unit_*, count_type), its
     * prices as price_ID keys, "price" at the price list asked for and "avial" in the store asked for,
     * its components and, unless nested, its suggested goods and promo actions. The goods nested in it
     * come in the same form, without goods of their own to suggest or act on, so goods that name each
     * other end.
     */
    static JsonObject goodJson(Owner owner, Good g, Long priceId, Long storeId, boolean nested) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("uid", g.uid != null ? g.uid : "good-" + g.id);
        o.addProperty("name", g.name);
        o.addProperty("article", g.article == null ? "" : g.article);
        o.addProperty("good_type_id", g.goodTypeId);
        BigDecimal price = priceId == null ? null : g.prices.get(priceId);
        if (price == null && !g.prices.isEmpty()) price = g.prices.values().iterator().next();
        if (price != null) o.addProperty("price", price.toPlainString());
        for (Map.Entry<Long, BigDecimal> p : g.prices.entrySet()) o.addProperty("price_" + p.getKey(), p.getValue().toPlainString());
        BigDecimal stock = storeId == null ? null : g.stock.get(storeId);
        o.addProperty("avial", stock == null ? "0" : stock.toPlainString());
        if (g.nds != null) o.addProperty("nds", g.nds);
        JsonArray barcodes = new JsonArray();
        g.barcodes.forEach(barcodes::add);
        o.add("barcodes", barcodes);
        JsonArray tags = new JsonArray();
        g.tags.forEach(tags::add);
        o.add("tags", tags);
        o.addProperty("is_weight", g.isWeight);
        if (g.volume != null) o.addProperty("volume", g.volume);
        o.addProperty("ignore_good_count", g.ignoreGoodCount);
        o.addProperty("executor_required", g.executorRequired);
        o.addProperty("is_favourite", g.isFavourite);
        o.addProperty("is_alcohol", g.isAlcohol);
        o.addProperty("is_beer", g.isBeer);
        o.addProperty("is_alcohol_on_tap", g.isAlcoholOnTap);
        if (g.markedGroupId != null) o.addProperty("marked_group_id", g.markedGroupId);
        if (g.minPrice != null) o.addProperty("min_price", g.minPrice.toPlainString());
        if (g.maxPrice != null) o.addProperty("max_price", g.maxPrice.toPlainString());
        if (g.taxationSource != null) o.addProperty("taxation_source", g.taxationSource);
        Unit u = unit(owner, g.unitId);
        if (u != null) {
            o.addProperty("unit_id", u.id);
            o.addProperty("unit_name", u.name);
            o.addProperty("unit_code", u.code);
            o.addProperty("unit_step", u.step);
            o.addProperty("unit_multiply", u.multiply);
            o.addProperty("count_type", u.countType);
            o.addProperty("unit_okei", u.okeiCode);
        }
        // A composite good's or template's components, each with its count in one composite
        o.add("composite_details", goodsJson(owner, g.compositeDetails, priceId, storeId));
        if (nested) return o;
        JsonArray suggested = new JsonArray();
        for (long id : g.suggestedIds) {
            Good s = good(owner, id);
            if (s != null) suggested.add(goodJson(owner, s, priceId, storeId, true));
        }
        o.add("suggested_goods", suggested);
        JsonArray actions = new JsonArray();
        for (CloudStore.Action a : g.actions) {
            JsonObject action = new JsonObject();
            action.addProperty("id", a.id);
            action.addProperty("name", a.name);
            action.addProperty("mode", a.mode);
            action.addProperty("description", a.description);
            action.add("goods", goodsJson(owner, a.goods, priceId, storeId));
            action.add("gifts", goodsJson(owner, a.gifts, priceId, storeId));
            actions.add(action);
        }
        o.add("actions", actions);
        return o;
    }

    /** The goods of the list as nested goods, each with its count ("cnt"). */
    private static JsonArray goodsJson(Owner owner, List<CloudStore.Component> parts, Long priceId, Long storeId) {
        JsonArray goods = new JsonArray();
        for (CloudStore.Component part : parts) {
            Good d = good(owner, part.id);
            if (d == null) continue;
            JsonObject detail = goodJson(owner, d, priceId, storeId, true);
            detail.addProperty("cnt", part.cnt);
            goods.add(detail);
        }
        return goods;
    }

    private static Long longQuery(Call c, String name) {
        String v = c.query.get(name);
        return v == null || v.isEmpty() ? null : Long.valueOf(v);
    }

    /**
     * The owner's goods that pass the filters, one page of them, with "length" the number that
     * pass. search: a part of the name or article, or a whole barcode; tags: a group the good is
     * in; favourite_goods=1: favourites only; is_alcohol: alcohol or not; is_beer and
     * is_alcohol_on_tap set to false leave beer, or draught goods, out (true lets them in).
     */
    static JsonElement storeGoods(Call c) {
        Owner o = c.owner;
        String search = c.query.get("search");
        String tag = c.query.get("tags");
        String alcohol = c.query.get("is_alcohol"), beer = c.query.get("is_beer"), onTap = c.query.get("is_alcohol_on_tap");
        boolean favourites = "1".equals(c.query.get("favourite_goods"));
        Long storeId = longQuery(c, "store"), priceId = longQuery(c, "price");
        Long pageNum = longQuery(c, "page_num"), pageSize = longQuery(c, "page_size");
        List<Good> found = new ArrayList<>();
        for (Good g : o.goods) {
            if (search != null && !search.isEmpty() && !matches(g, search)) continue;
            if (tag != null && !tag.isEmpty() && !g.tags.contains(tag)) continue;
            if (favourites && !g.isFavourite) continue;
            if (alcohol != null && Boolean.parseBoolean(alcohol) != g.isAlcohol) continue;
            if ("false".equals(beer) && g.isBeer) continue;
            if ("false".equals(onTap) && g.isAlcoholOnTap) continue;
            found.add(g);
        }
        int size = pageSize == null ? found.size() : pageSize.intValue();
        int from = pageNum == null ? 0 : (int) Math.min(found.size(), (pageNum - 1) * size);
        JsonArray goods = new JsonArray();
        for (Good g : found.subList(from, Math.min(found.size(), from + size))) goods.add(goodJson(o, g, priceId, storeId, false));
        JsonObject answer = new JsonObject();
        answer.add("goods", goods);
        answer.addProperty("length", found.size());
        JsonArray stores = new JsonArray();
        for (CloudStore.Store s : o.stores) if (storeId == null || s.id == storeId) stores.add(CloudStore.GSON.toJsonTree(s));
        answer.add("stores", stores);
        return answer;
    }

    private static boolean matches(Good g, String search) {
        String s = search.toLowerCase();
        return g.name.toLowerCase().contains(s) || (g.article != null && g.article.toLowerCase().contains(s))
                || g.barcodes.contains(search);
    }

    /** The other groups of the goods that are in all the selected groups: {"tags": [{"text"}]}. */
    static JsonElement relevantTags(Call c) {
        c.pos();
        JsonObject body = c.json();
        Set<String> selected = new LinkedHashSet<>();
        if (body.has("selected_tags") && body.get("selected_tags").isJsonArray()) {
            for (JsonElement t : body.getAsJsonArray("selected_tags")) selected.add(str(t.getAsJsonObject(), "text"));
        }
        Set<String> relevant = new LinkedHashSet<>();
        for (Good g : c.owner.goods) {
            if (g.tags.containsAll(selected)) relevant.addAll(g.tags);
        }
        relevant.removeAll(selected);
        JsonArray tags = new JsonArray();
        for (String name : relevant) {
            JsonObject t = new JsonObject();
            t.addProperty("text", name);
            tags.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("tags", tags);
        return answer;
    }

    /** {"flag": "1" | "0"} sets or clears the good's favourite flag. */
    static JsonElement setFavourite(Call c) {
        Good g = good(c.owner, c.longParam("good"));
        if (g == null) throw new Fail(404, "Не найдено", "Товар " + c.params.get("good") + " не найден");
        g.isFavourite = "1".equals(str(c.json(), "flag"));
        return ok(g.isFavourite ? "Товар добавлен в избранное" : "Товар убран из избранного");
    }

    /**
     * The global reference: a good of any business with this barcode, in the fields of
     * SearchGoodResponse, its unit given as the asking owner's unit of the same code. An empty
     * object when no business has the barcode.
     */
    static JsonElement byBarcode(Call c) {
        String barcode = c.params.get("barcode");
        JsonObject answer = new JsonObject();
        for (Owner o : c.store.owners) {
            for (Good g : o.goods) {
                if (!g.barcodes.contains(barcode)) continue;
                answer.addProperty("name", g.name);
                answer.addProperty("barcode", barcode);
                if (g.volume != null) answer.addProperty("volume", String.valueOf(g.volume));
                if (g.markedGroupId != null) answer.addProperty("marked_group", g.markedGroupId);
                Unit u = unit(o, g.unitId);
                for (Unit mine : c.owner.units) {
                    if (u != null && mine.code.equals(u.code)) answer.addProperty("unit_id", mine.id);
                }
                return answer;
            }
        }
        return answer;
    }

    /**
     * Whether the mark is known as sold: the answer is 200 for a mark of a paid sale's position, or
     * in the store's marks sold before (it can't be sold again, and may come back in a return),
     * 404 for one never sold.
     */
    static JsonElement checkDataMatrix(Call c) {
        String dm = str(c.json(), "datamatrix");
        if (dm == null || dm.isEmpty()) throw new Fail(400, "Неверный запрос", "Код маркировки не указан");
        if (!c.store.soldMarks.contains(dm) && soldPositions(c.store, null, dm).isEmpty()) {
            throw new Fail(404, "Не найдено", "Код маркировки не продавался");
        }
        return ok("Код маркировки уже продан");
    }

    /**
     * The positions (not all returned) of the paid sales, of a shift or any, that carry the mark
     * (or, with none given, all of them).
     */
    static List<JsonObject> soldPositions(CloudStore store, Long shiftId, String mark) {
        List<JsonObject> positions = new ArrayList<>();
        for (CloudStore.Outcome o : store.outcomes) {
            boolean paid = false;
            for (CloudStore.Sale s : store.sales) {
                paid |= s.outcomeId == o.id && s.type.equals("sale") && (shiftId == null || shiftId.equals(s.shiftId));
            }
            if (!paid) continue;
            for (JsonElement e : o.goods) {
                JsonObject p = e.getAsJsonObject();
                float left = p.get("cnt").getAsFloat() - (p.has("return_cnt") ? p.get("return_cnt").getAsFloat() : 0);
                JsonArray marks = p.has("qrcodes") && p.get("qrcodes").isJsonArray() ? p.getAsJsonArray("qrcodes") : new JsonArray();
                if (left > 0 && (mark == null || marks.contains(new com.google.gson.JsonPrimitive(mark)))) positions.add(p);
            }
        }
        return positions;
    }
}
