/*
 * Stand-in for the shift calls of the cloud REST server behind the app's SubtotalAPI
 * (ShiftService; the real server can't be had): the user's open shifts on the owner's POSes
 * (checked at sign-in when the owner has "monopoly work"), opening and closing a shift, its status
 * and its list of operations, and the cash operations (cash in, cash out by category) saved on it.
 * The shift's cash and totals are computed from the sales, returns and cash operations stored.
 */
package standin.cloud;

import static standin.cloud.Router.number;
import static standin.cloud.Router.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStore.CashOp;
import standin.cloud.CloudStore.Named;
import standin.cloud.CloudStore.Pos;
import standin.cloud.CloudStore.Shift;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class ShiftRoutes {

    static void register(Router r) {
        r.auth("GET", "/{owner}/addons/retail_tablet/user_shifts.php", ShiftRoutes::userShifts);
        r.auth("POST", "/{owner}/addons/retail_tablet/close.php", ShiftRoutes::close);
        r.auth("POST", "/{owner}/retail/shift_open.php", ShiftRoutes::open);
        r.auth("GET", "/{owner}/retail/shift_status.php", ShiftRoutes::status);
        r.auth("GET", "/{owner}/fin/list.php", ShiftRoutes::operations);
        r.auth("POST", "/{owner}/fin/editnull.php", ShiftRoutes::saveCashOp);
    }

    static final int SALE = 2, RETURN = -3, CASH_IN = -4, ENCASHMENT = -99;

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
            // "sum" is the cash to leave in the drawer; the rest is taken out
            s.collected = cash(c.store, s).subtract(new BigDecimal(Router.str(auto, "sum"))).max(BigDecimal.ZERO);
            CashOp op = new CashOp();
            op.id = c.store.nextId();
            op.shiftId = s.id;
            op.posId = posId;
            op.userId = c.session.userId;
            op.typeId = ENCASHMENT;
            op.date = s.closedDate;
            op.summ = s.collected;
            op.description = "Инкассация при закрытии смены";
            c.store.cashOps.add(op);
        }
        return ok("Смена " + sid + " закрыта");
    }

    /** Form id=POS opens a shift of the session's user on it, starting with the cash the last shift left. */
    static JsonElement open(Call c) {
        long posId = number(c.json(), "id");
        if (CloudStore.pos(c.owner, posId) == null) throw new Fail(404, "Не найдено", "Точка продаж " + posId + " не найдена");
        if (c.store.openShift(posId) != null) throw new Fail(409, "Смена уже открыта", "На точке продаж " + posId + " уже открыта смена");
        Shift s = newShift(c, posId);
        JsonObject o = ok("Смена " + s.id + " открыта");
        o.addProperty("id", s.id);
        return o;
    }

    /** A new shift of the session's user on the POS (which has none open), starting with the cash the last shift left. */
    private static Shift newShift(Call c, long posId) {
        Shift last = null;
        for (Shift s : c.store.shifts) if (s.posId == posId && (last == null || s.closedDate > last.closedDate)) last = s;
        Shift s = new Shift();
        s.id = c.store.nextId();
        s.posId = posId;
        s.userId = c.session.userId;
        s.openedDate = CloudStore.now();
        if (last != null) s.cashStart = cash(c.store, last);
        c.store.shifts.add(s);
        return s;
    }

    /** ShiftStatusResponse {id, opened_date, cash_val, cash_start} of the shift ?id=, else of the session's POS's open shift. */
    static JsonElement status(Call c) {
        Shift s = shift(c, "id");
        JsonObject o = new JsonObject();
        if (s == null) return o;
        o.addProperty("id", s.id);
        o.addProperty("opened_date", s.openedDate);
        o.addProperty("cash_val", cash(c.store, s).toPlainString());
        o.addProperty("cash_start", s.cashStart.toPlainString());
        return o;
    }

    /** ShiftResponse {balance, oplist: [ShiftOperation]} of ?shift_id=, of the types in fin_type_id (all when empty). */
    static JsonElement operations(Call c) {
        Shift s = shift(c, "shift_id");
        String types = c.query.getOrDefault("fin_type_id", "");
        boolean encashments = Router.flag(new JsonPrimitive(c.query.getOrDefault("with_encashments", "false")));
        JsonArray list = new JsonArray();
        if (s != null) {
            for (JsonObject op : operations(c.store, c.owner, s)) {
                if (!types.isEmpty() && !("," + types + ",").contains("," + op.get("fin_type_id").getAsString() + ",")) continue;
                if (!encashments && op.has("fin_type_id2") && op.get("fin_type_id2").getAsInt() == ENCASHMENT) continue;
                list.add(op);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", s == null ? "0" : cash(c.store, s).toPlainString());
        o.add("oplist", list);
        return o;
    }

    /** CashInRequest {finop: {type_id, summ, pos_id, shift_id, description}}: cash in (-4) or cash out by a category. */
    static JsonElement saveCashOp(Call c) {
        JsonObject finop = c.json().getAsJsonObject("finop");
        if (finop == null) throw new Fail(400, "Неверный запрос", "Нет операции finop");
        CashOp op = new CashOp();
        op.posId = number(finop, "pos_id");
        op.typeId = number(finop, "type_id");
        String sid = Router.str(finop, "shift_id");
        Shift s = sid != null ? c.store.shift(number(finop, "shift_id")) : c.store.openShift(op.posId);
        // After a close the app's env has no shift until the next one opens: the first operation opens it, as the register's shift opens
        if (sid == null && s == null && CloudStore.pos(c.owner, op.posId) != null) s = newShift(c, op.posId);
        if (CloudStore.pos(c.owner, op.posId) == null || s == null || s.posId != op.posId) {
            throw new Fail(404, "Смена не найдена", "Смена " + sid + " на точке продаж " + op.posId + " не найдена");
        }
        op.shiftId = s.id;
        if (s.closedDate != null) throw new Fail(409, "Смена закрыта", "Смена " + s.id + " уже закрыта");
        if (op.typeId != CASH_IN && category(c.owner, op.typeId) == null) {
            throw new Fail(400, "Неверный запрос", "Категория расхода " + op.typeId + " не найдена");
        }
        op.summ = new BigDecimal(Router.str(finop, "summ"));
        if (op.summ.signum() <= 0) throw new Fail(400, "Неверный запрос", "Сумма должна быть больше нуля");
        if (op.typeId != CASH_IN && op.summ.compareTo(cash(c.store, s)) > 0) {
            throw new Fail(409, "Недостаточно наличных", "В кассе " + cash(c.store, s).toPlainString() + " руб.");
        }
        op.id = c.store.nextId();
        op.userId = c.session.userId;
        op.date = CloudStore.now();
        op.description = Router.str(finop, "description");
        c.store.cashOps.add(op);
        return ok((op.typeId == CASH_IN ? "Внесение " : "Выплата ") + op.summ.toPlainString() + " руб. сохранено");
    }

    /** The shift named by the query parameter, else the open shift of the session's POS; null if none. */
    private static Shift shift(Call c, String param) {
        String id = c.query.get(param);
        if (id == null || id.isEmpty()) return c.session.posId == null ? null : c.store.openShift(c.session.posId);
        Shift s = c.store.shift(Long.parseLong(id));
        if (s == null || CloudStore.pos(c.owner, s.posId) == null) throw new Fail(404, "Смена не найдена", "Смена " + id + " не найдена");
        return s;
    }

    private static Named category(CloudStore.Owner owner, long id) {
        for (Named n : owner.cashOutCategories) if (n.id == id) return n;
        return null;
    }

    /** Cash in the drawer: the start, plus cash sales and cash in, less cash returns, cash out and encashments. */
    static BigDecimal cash(CloudStore store, Shift s) {
        BigDecimal cash = s.cashStart;
        for (CloudStore.Owner o : store.owners) {
            if (CloudStore.pos(o, s.posId) == null) continue;
            for (JsonObject op : operations(store, o, s)) {
                if (Router.flag(op.get("is_cache"))) {
                    cash = cash.add(new BigDecimal(op.get("summ").getAsString()).multiply(BigDecimal.valueOf(op.get("direction").getAsInt())));
                }
            }
        }
        return cash;
    }

    /** The shift's operations as ShiftOperation JSON: its sales and returns, then its cash operations. */
    static List<JsonObject> operations(CloudStore store, CloudStore.Owner owner, Shift s) {
        List<JsonObject> list = new ArrayList<>(saleOperations(store, owner, s));
        for (CashOp op : store.cashOps) {
            if (op.shiftId != s.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", op.id);
            o.addProperty("fin_type_id", op.typeId);
            if (op.typeId == ENCASHMENT) {
                o.addProperty("fin_type_id2", ENCASHMENT);
                o.addProperty("fin_type_name2", "Инкассация");
            } else {
                o.addProperty("fin_type_name2", op.typeId == CASH_IN ? "Внесение" : "Выплата: " + category(owner, op.typeId).name);
            }
            o.addProperty("fin_type_name", op.typeId == CASH_IN ? "Внесение" : "Выплата");
            o.addProperty("direction", op.typeId == CASH_IN ? 1 : -1);
            o.addProperty("summ", op.summ.toPlainString());
            o.addProperty("is_cache", true);
            o.addProperty("payment_type_id", 1);
            o.addProperty("payment_type_name", "наличные");
            o.addProperty("description", op.description);
            o.addProperty("ch_date", op.date);
            o.addProperty("doc_date", CloudStore.dateText(op.date));
            CloudStore.User user = store.user(op.userId);
            o.addProperty("ch_user", user == null ? null : user.name);
            o.addProperty("fdel", false);
            list.add(o);
        }
        return list;
    }

    /** The shift's sales (fin type 2) and returns (fin type -3) as the outcome routes keep them, one operation per payment kind. */
    static List<JsonObject> saleOperations(CloudStore store, CloudStore.Owner owner, Shift s) {
        List<JsonObject> list = new ArrayList<>();
        for (CloudStore.Sale sale : store.sales) {
            if (sale.shiftId == null || sale.shiftId != s.id) continue;
            CloudStore.Outcome outcome = null;
            for (CloudStore.Outcome o : store.outcomes) if (o.id == sale.outcomeId) outcome = o;
            boolean refund = "return".equals(sale.type);
            BigDecimal[] sums = {sale.cash, sale.card, sale.bonus};
            String[] kinds = {"наличные", "банковская карта", "бонусы"};
            int[] types = {OutcomeRoutes.CASH, OutcomeRoutes.CARD, OutcomeRoutes.BONUS};
            for (int i = 0; i < sums.length; i++) {
                if (sums[i].signum() <= 0) continue;
                JsonObject op = new JsonObject();
                op.addProperty("name", sale.id * 10 + types[i]);
                op.addProperty("fin_type_id", refund ? RETURN : SALE);
                op.addProperty("fin_type_name", refund ? "Возврат" : "Продажа");
                op.addProperty("fin_type_id2", refund ? 11 : 9);
                op.addProperty("fin_type_name2", refund ? "Возврат покупателя" : "Продажа");
                op.addProperty("direction", refund ? -1 : 1);
                op.addProperty("summ", sums[i].toPlainString());
                op.addProperty("is_cache", types[i] == OutcomeRoutes.CASH);
                op.addProperty("payment_type_id", types[i]);
                op.addProperty("payment_type_name", kinds[i]);
                op.addProperty("description", sale.description);
                op.addProperty("ch_date", sale.date);
                op.addProperty("doc_num", outcome == null ? null : outcome.docNum);
                op.addProperty("doc_date", CloudStore.dateText(outcome == null ? sale.date : outcome.date));
                CloudStore.Client client = outcome == null ? null : OutcomeRoutes.client(owner, outcome.partnerId);
                if (client != null && client.id != owner.defaultClientId) op.addProperty("partner", client.name);
                CloudStore.User user = store.user(sale.userId);
                op.addProperty("ch_user", user == null ? null : user.name);
                op.addProperty("fdel", false);
                list.add(op);
            }
        }
        return list;
    }
}
