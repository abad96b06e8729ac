/*
 * Stand-in for the shift calls of the cloud REST server behind the app's SubtotalAPI
 * (ShiftService; the real server can't be had): the user's open shifts on the owner's POSes
 * (checked at sign-in when the owner has "monopoly work") and closing a shift.
 */
package standin.cloud;

import static standin.cloud.Router.number;
import static standin.cloud.Router.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import standin.cloud.CloudStore.Pos;
import standin.cloud.CloudStore.Shift;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class ShiftRoutes {

    static void register(Router r) {
        r.auth("GET", "/{owner}/addons/retail_tablet/user_shifts.php", ShiftRoutes::userShifts);
        r.auth("POST", "/{owner}/addons/retail_tablet/close.php", ShiftRoutes::close);
    }

    /** [{pos_id, sid, opened_date}] of the shifts the session's user has open in the owner's POSes. */
    static JsonElement userShifts(Call c) {
        JsonArray list = new JsonArray();
        for (Pos pos : c.owner.poses) {
            Shift s = c.store.openShift(pos.id);
            if (s != null && s.userId == c.session.userId) {
                JsonObject o = new JsonObject();
                o.addProperty("pos_id", pos.id);
                o.addProperty("sid", s.id);
                o.addProperty("opened_date", CloudStore.dateText(s.openedDate));
                list.add(o);
            }
        }
        return list;
    }

    /** CloseShiftRequest {id: POS, sid: shift, auto_collection: {check, sum}} closes the shift now. */
    static JsonElement close(Call c) {
        JsonObject body = c.json();
        long posId = number(body, "id"), sid = number(body, "sid");
        Shift s = c.store.shift(sid);
        if (CloudStore.pos(c.owner, posId) == null || s == null || s.posId != posId) {
            throw new Fail(404, "Смена не найдена", "Смена " + sid + " на точке продаж " + posId + " не найдена");
        }
        if (s.closedDate != null) throw new Fail(409, "Смена уже закрыта", "Смена " + sid + " закрыта " + CloudStore.dateText(s.closedDate));
        s.closedDate = CloudStore.now();
        JsonObject auto = body.has("auto_collection") && body.get("auto_collection").isJsonObject()
                ? body.getAsJsonObject("auto_collection") : null;
        if (auto != null && Router.flag(auto.get("check")) && Router.str(auto, "sum") != null) {
            s.collected = new BigDecimal(Router.str(auto, "sum"));
        }
        return ok("Смена " + sid + " закрыта");
    }
}
