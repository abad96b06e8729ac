/*
 * Stand-in for the EGAIS calls of the cloud REST server behind the app's SubtotalAPI (EgaisService;
 * the real server can't be had): an alcohol good's tare sizes with what was opened and sold of it
 * in the POS's open shift, opening tare (a keg of beer by its volume, bottles by their marks), and
 * a POS's EGAIS set-up (the UTM address and the FSRAR id).
 */
package standin.cloud;

import static standin.cloud.Router.ok;
import static standin.cloud.Router.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStore.Good;
import standin.cloud.CloudStore.Pos;
import standin.cloud.CloudStore.Shift;
import standin.cloud.CloudStore.TareOpening;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class EgaisRoutes {

    static void register(Router r) {
        r.auth("POST", "/{owner}/egais/opening_tare/good/{good}", EgaisRoutes::good);
        r.auth("POST", "/{owner}/egais/opening_tare/null", EgaisRoutes::openTare);
        r.auth("POST", "/{owner}/dktapp/ccm/pos/{pos}", EgaisRoutes::setup);
    }

    private static Good alcohol(Call c, long id) {
        Good g = GoodsRoutes.good(c.owner, id);
        if (g == null) throw new Fail(404, "Не найдено", "Товар " + id + " не найден");
        if (!g.isAlcohol) throw new Fail(400, "Товар не алкогольный", "Товар «" + g.name + "» не учитывается в ЕГАИС");
        return g;
    }

    /**
     * {"capacity": [the good's tare volume], "totals": {"total_12": opened, "total_9": sold}} for
     * the open shift of the POS in the query: opened is the count of the tare openings, sold the
     * count of the good in the shift's sales.
     */
    static JsonElement good(Call c) {
        Good g = alcohol(c, c.longParam("good"));
        Pos pos = CloudStore.pos(c.owner, Long.parseLong(c.query.getOrDefault("pos", "0")));
        if (pos == null) throw new Fail(404, "Не найдено", "Точка продаж " + c.query.get("pos") + " не найдена");
        Shift shift = c.store.openShift(pos.id);
        float opened = 0;
        for (TareOpening t : c.store.tareOpenings) {
            if (shift != null && t.shiftId == shift.id && t.goodId == g.id) opened += t.count;
        }
        JsonObject answer = new JsonObject();
        JsonArray capacity = new JsonArray();
        if (g.volume != null) capacity.add(g.volume);
        answer.add("capacity", capacity);
        JsonObject totals = new JsonObject();
        totals.addProperty("total_12", opened);
        float sold = 0;
        if (shift != null) {
            for (JsonObject p : GoodsRoutes.soldPositions(c.store, shift.id, null)) {
                JsonObject good = p.getAsJsonObject("good");
                if (good != null && String.valueOf(g.id).equals(str(good, "id"))) {
                    sold += p.get("cnt").getAsFloat() - (p.has("return_cnt") ? p.get("return_cnt").getAsFloat() : 0);
                }
            }
        }
        totals.addProperty("total_9", sold);
        answer.add("totals", totals);
        return answer;
    }

    /**
     * Opens tare in the open shift of the document's POS: beer by a count, other alcohol one
     * bottle per mark, each mark only once. Answers the request with the positions' ids.
     */
    static JsonElement openTare(Call c) {
        JsonObject body = c.json();
        JsonObject outcome = body.getAsJsonObject("outcome");
        Pos pos = outcome == null ? null : CloudStore.pos(c.owner, Router.number(outcome, "pos_id"));
        if (pos == null) throw new Fail(400, "Неверный запрос", "Точка продаж не указана");
        Shift shift = c.store.openShift(pos.id);
        if (shift == null) throw new Fail(409, "Смена не открыта", "На точке продаж «" + pos.name + "» нет открытой смены");
        List<TareOpening> openings = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("goods")) {
            JsonObject position = e.getAsJsonObject();
            Good g = alcohol(c, Router.number(position.getAsJsonObject("good"), "id"));
            TareOpening t = new TareOpening();
            t.posId = pos.id;
            t.shiftId = shift.id;
            t.goodId = g.id;
            t.count = Router.number(position, "cnt");
            if (position.has("qrcodes") && position.get("qrcodes").isJsonArray()) {
                for (JsonElement q : position.getAsJsonArray("qrcodes")) t.qrCodes.add(q.getAsString());
            }
            if (!g.isBeer && t.qrCodes.isEmpty()) throw new Fail(400, "Нет марок", "Для «" + g.name + "» укажите марку каждой бутылки");
            if (!g.isBeer && t.qrCodes.size() != t.count) throw new Fail(400, "Неверное количество", "Количество не равно числу марок");
            if (t.count <= 0) throw new Fail(400, "Неверное количество", "Количество должно быть больше нуля");
            for (String mark : t.qrCodes) {
                for (TareOpening other : c.store.tareOpenings) {
                    if (other.qrCodes.contains(mark)) throw new Fail(409, "Марка уже вскрыта", "Бутылка с маркой " + mark + " уже вскрыта");
                }
            }
            openings.add(t);
        }
        for (int i = 0; i < openings.size(); i++) {
            TareOpening t = openings.get(i);
            t.id = c.store.nextId();
            t.date = CloudStore.now();
            c.store.tareOpenings.add(t);
            body.getAsJsonArray("goods").get(i).getAsJsonObject().addProperty("id", t.id);
        }
        return body;
    }

    /** EgaisSettingsRequest {egais, egais_fsrar, egais_url, ccm}: the POS's EGAIS set-up. */
    static JsonElement setup(Call c) {
        Pos pos = c.pos();
        JsonObject body = c.json();
        boolean enabled = Router.flag(body.get("egais"));
        String url = str(body, "egais_url"), fsrar = str(body, "egais_fsrar");
        if (enabled && (url == null || url.isEmpty() || fsrar == null || fsrar.isEmpty())) {
            throw new Fail(400, "Неверные настройки ЕГАИС", "Укажите адрес УТМ и идентификатор ФСРАР");
        }
        pos.egaisEnabled = enabled;
        pos.egaisUrl = url;
        pos.egaisFsrar = fsrar;
        return ok(enabled ? "ЕГАИС включён на точке продаж " + pos.name : "ЕГАИС выключен на точке продаж " + pos.name);
    }
}
