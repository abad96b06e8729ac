/*
 * Stand-in for the outcome calls of the cloud REST server behind the app's SubtotalAPI
 * (OutcomeService; the real server can't be had): saving sales and orders, paying and commenting
 * them, the sales and orders lists, a sale's detail and returns. The documents and their payments
 * and refunds are kept in the CloudStore (outcomes, sales), so that the lists, the detail, the
 * shifts and the returns agree.
 */
package standin.cloud;

import static standin.cloud.Router.flag;
import static standin.cloud.Router.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.cloud.CloudStore.Client;
import standin.cloud.CloudStore.Outcome;
import standin.cloud.CloudStore.Owner;
import standin.cloud.CloudStore.Pos;
import standin.cloud.CloudStore.Sale;
import standin.cloud.CloudStore.Shift;
import standin.cloud.CloudStore.Store;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class OutcomeRoutes {

    static final int CASH = 1, CARD = 2, BONUS = 6;

    static void register(Router r) {
        r.auth("POST", "/{owner}/store/outcomeedit{outcome}.php", OutcomeRoutes::save);
        r.auth("POST", "/{owner}/store/outcomepay{outcome}.php", OutcomeRoutes::pay);
        r.auth("POST", "/{owner}/store/outcomecomment{outcome}.php", OutcomeRoutes::comment);
        r.auth("GET", "/{owner}/store/outcomelist.php", OutcomeRoutes::list);
        r.auth("GET", "/{owner}/webapi/stock/outcomes/{outcome}", OutcomeRoutes::detail);
        r.auth("POST", "/{owner}/store/returnineditnull.php", OutcomeRoutes::makeReturn);
    }

    /**
     * Sale {uid, outcome: {action, id, pos_id, store_id, partner_id, discount, doc_num, print_on_ccm,
     * is_carry_out, description, add_pay: [...]}, goods: [...]}: a new document, or the one of the
     * path id (or of the uid) updated; its payments are taken in the POS's open shift.
     * Answers {id, shift}.
     */
    static JsonElement save(Call c) {
        JsonObject body = c.json();
        JsonObject doc = body.has("outcome") && body.get("outcome").isJsonObject() ? body.getAsJsonObject("outcome") : new JsonObject();
        String uid = str(doc, "uid") != null ? str(doc, "uid") : str(body, "uid");
        Outcome o = find(c, c.params.get("outcome"), uid);
        if (o == null) {
            o = new Outcome();
            o.id = c.store.nextId();
            o.ownerId = c.owner.id;
            o.uid = uid;
            o.userId = c.session.userId;
            o.date = CloudStore.now();
            int n = 1;
            for (Outcome other : c.store.outcomes) if (other.ownerId == c.owner.id) n++;
            o.docNum = String.valueOf(n);
            c.store.outcomes.add(o);
        }
        Long posId = str(doc, "pos_id") != null ? Long.valueOf(str(doc, "pos_id")) : c.session.posId;
        Pos pos = posId == null ? null : CloudStore.pos(c.owner, posId);
        if (pos == null) throw new Fail(404, "Не найдено", "Точка продаж " + posId + " не найдена");
        o.posId = pos.id;
        o.storeId = str(doc, "store_id") != null ? Long.parseLong(str(doc, "store_id")) : pos.storeId;
        o.partnerId = str(doc, "partner_id") != null ? Long.parseLong(str(doc, "partner_id")) : c.owner.defaultClientId;
        if (str(doc, "doc_num") != null) o.docNum = str(doc, "doc_num");
        if (str(doc, "description") != null) o.description = str(doc, "description");
        o.carryOut = flag(doc.get("is_carry_out"));
        o.printed |= flag(doc.get("print_on_ccm"));
        if (doc.has("discount") && doc.get("discount").isJsonObject()) o.discount = doc.getAsJsonObject("discount");
        if (body.has("goods") && body.get("goods").isJsonArray()) {
            o.goods = body.getAsJsonArray("goods");
            for (JsonElement g : o.goods) {
                JsonObject position = g.getAsJsonObject();
                if (str(position, "id") == null) position.addProperty("id", c.store.nextId());
            }
        }
        if (take(c, o, array(doc, "add_pay"), "sale", null) != null || o.carryOut) sold(c.store, o);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", o.id);
        Shift shift = c.store.openShift(o.posId);
        if (shift != null) answer.addProperty("shift", shift.id);
        return answer;
    }

    /**
     * OutcomePayRequest {is_return, sop_carryout, pos_id, description, outcome: {add_pay, uid}}:
     * money taken for the document, or refunded with is_return; carries it out.
     */
    static JsonElement pay(Call c) {
        JsonObject body = c.json();
        JsonObject doc = body.has("outcome") && body.get("outcome").isJsonObject() ? body.getAsJsonObject("outcome") : new JsonObject();
        Outcome o = find(c, c.params.get("outcome"), str(doc, "uid"));
        if (o == null) throw new Fail(404, "Документ не найден", "Продажа " + c.params.get("outcome") + " не найдена");
        boolean refund = flag(body.get("is_return"));
        if (!refund && flag(body.get("sop_carryout"))) o.carryOut = true;
        o.printed |= flag(body.get("print_on_ccm"));
        Sale s = take(c, o, array(doc, "add_pay"), refund ? "return" : "sale", str(body, "description"));
        if (!refund) sold(c.store, o);
        return Router.ok(s == null ? "Документ " + o.docNum + " проведён" : "Оплата по документу " + o.docNum + " принята");
    }

    /** OutcomeCommentRequest {description, pos_id, uid}: the document's comment. */
    static JsonElement comment(Call c) {
        JsonObject body = c.json();
        Outcome o = find(c, c.params.get("outcome"), str(body, "uid"));
        if (o == null) throw new Fail(404, "Документ не найден", "Продажа " + c.params.get("outcome") + " не найдена");
        String text = str(body, "description");
        if (text == null || text.isBlank()) throw new Fail(400, "Неверный запрос", "Комментарий не указан");
        o.description = text;
        return Router.ok("Комментарий сохранён");
    }

    /**
     * {outcomes: [OutcomeListItem]}, newest first: paid documents (pay_status=100) or the others
     * (not_pay_status=100), by search text (number, client, goods), POS list, client type
     * ("0" legal entity, "1" person), legal entity and dates (yyyy-MM-dd, both inclusive); pages
     * of page_size from page_num 1.
     */
    static JsonElement list(Call c) {
        JsonElement waiting = SettingsRoutes.waiting(c);
        if (waiting != null) return waiting;
        String search = c.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        String poses = c.query.getOrDefault("pos_id", "all");
        String clientType = c.query.getOrDefault("client_type", "all");
        String legal = c.query.getOrDefault("legal_id", "");
        long from = day(c.query.get("date_from"), 0), to = day(c.query.get("date_to"), 1);
        List<Outcome> found = new ArrayList<>();
        for (Outcome o : c.store.outcomes) {
            if (o.ownerId != c.owner.id) continue;
            boolean paid = paid(c.store, o).compareTo(total(o)) >= 0;
            if ("100".equals(c.query.get("pay_status")) && !paid) continue;
            if ("100".equals(c.query.get("not_pay_status")) && paid) continue;
            // autoprint: paid (is_payed=1) and not printed on a register (printed_on_fr=0)
            if ("1".equals(c.query.get("is_payed")) && !paid) continue;
            if ("0".equals(c.query.get("printed_on_fr")) && o.printed) continue;
            if (!poses.isEmpty() && !poses.equals("all") && !Arrays.asList(poses.split(",")).contains(String.valueOf(o.posId))) continue;
            Client client = client(c.owner, o.partnerId);
            if (!clientType.equals("all") && !clientType.isEmpty()
                    && !clientType.equals(client != null && client.legalTypeId == 4 ? "0" : "1")) continue;
            Pos pos = CloudStore.pos(c.owner, o.posId);
            if (!legal.isEmpty() && (pos == null || !legal.equals(String.valueOf(pos.legalId)))) continue;
            if (o.date < from || o.date >= to) continue;
            if (!search.isEmpty() && !matches(o, client, search)) continue;
            found.add(o);
        }
        found.sort((a, b) -> Long.compare(b.date, a.date));
        int size = Math.max(1, intParam(c, "page_size", 50)), page = Math.max(1, intParam(c, "page_num", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) items.add(listItem(c, found.get(i)));
        JsonObject answer = new JsonObject();
        answer.add("outcomes", items);
        answer.addProperty("server_time", CloudStore.now() / 1_000_000);
        return answer;
    }

    /** OutcomeResponse {cur_name, outcome, goods, payments, partners} of one document. */
    static JsonElement detail(Call c) {
        Outcome o = find(c, c.params.get("outcome"), null);
        if (o == null) throw new Fail(404, "Документ не найден", "Продажа " + c.params.get("outcome") + " не найдена");
        JsonObject answer = new JsonObject();
        answer.addProperty("cur_name", c.owner.currency == null ? "руб." : c.owner.currency.shortName);
        answer.add("outcome", document(c, o));
        answer.add("goods", o.goods);
        answer.add("payments", payments(c.store, o));
        JsonArray partners = new JsonArray();
        Client client = client(c.owner, o.partnerId);
        if (client != null) partners.add(CloudStore.GSON.toJsonTree(client));
        answer.add("partners", partners);
        return answer;
    }

    /**
     * ReturnCreateRequest {outcome: {return_so_id, return_so_uid, add_pay, description, doc_num},
     * goods: [{return_sog_id, cnt, price, qrCodes}]}: the refund of a carried-out sale, in the POS's open
     * shift; the returned counts go onto the sale's positions and the returned marks leave them.
     */
    static JsonElement makeReturn(Call c) {
        JsonObject body = c.json();
        JsonObject doc = body.has("outcome") && body.get("outcome").isJsonObject() ? body.getAsJsonObject("outcome") : new JsonObject();
        Outcome o = find(c, str(doc, "return_so_id"), str(doc, "return_so_uid"));
        if (o == null) throw new Fail(404, "Документ не найден", "Продажа " + str(doc, "return_so_id") + " не найдена");
        JsonArray goods = array(body, "goods");
        for (JsonElement e : goods) {
            JsonObject back = e.getAsJsonObject();
            float count = back.has("cnt") ? back.get("cnt").getAsFloat() : 0;
            if (count <= 0) continue;
            JsonObject position = position(o, str(back, "return_sog_id"));
            if (position == null) throw new Fail(404, "Позиция не найдена", "В продаже " + o.docNum + " нет позиции " + str(back, "return_sog_id"));
            float sold = position.get("cnt").getAsFloat();
            float returned = position.has("return_cnt") ? position.get("return_cnt").getAsFloat() : 0;
            if (returned + count > sold + 1e-6) {
                throw new Fail(409, "Нельзя вернуть больше проданного", position.getAsJsonObject("good").get("name").getAsString()
                        + ": продано " + sold + ", возвращено " + returned);
            }
            position.addProperty("return_cnt", returned + count);
            // A returned mark leaves the sale's marks (they list the units not yet returned) and may be sold again.
            // A unit returned with a lost or damaged mark (damaged_marks holds its position once per unit) takes a mark off too.
            JsonArray marks = array(position, "qrcodes");
            for (JsonElement mark : array(back, "qrCodes")) {
                if (!marks.remove(mark)) throw new Fail(409, "Марка не продана", "Марки " + mark.getAsString() + " нет среди невозвращённых марок продажи " + o.docNum);
                c.store.soldMarks.remove(mark.getAsString());
            }
            for (JsonElement damaged : array(body, "damaged_marks")) {
                if (damaged.getAsString().equals(str(back, "return_sog_id")) && marks.size() > 0) marks.remove(marks.size() - 1);
            }
        }
        Sale s = take(c, o, array(doc, "add_pay"), "return", str(doc, "description"));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", s == null ? o.id : s.id);
        return answer;
    }

    /**
     * Records the payments (pay_type 1 cash, 2 card, 6 bonus; others as card) as one payment or
     * refund of the document in the POS's open shift (a new one if none is open); none with a
     * positive sum records nothing.
     * A payment whose uid was recorded already is not taken again.
     */
    static Sale take(Call c, Outcome o, JsonArray payments, String type, String description) {
        Sale s = new Sale();
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            BigDecimal sum = str(p, "pay_sum") == null ? BigDecimal.ZERO : new BigDecimal(str(p, "pay_sum"));
            if (sum.signum() <= 0) continue;
            String uid = str(p, "uid");
            if (uid != null && recorded(c.store, uid)) continue;
            if (s.uid == null) s.uid = uid;
            int payType = str(p, "pay_type") == null ? CARD : (int) Double.parseDouble(str(p, "pay_type"));
            if (payType == CASH) s.cash = s.cash.add(sum);
            else if (payType == BONUS) s.bonus = s.bonus.add(sum);
            else {
                s.card = s.card.add(sum);
                if (str(p, "transaction_rrn") != null) s.cardRrn = Long.valueOf(str(p, "transaction_rrn"));
            }
        }
        if (s.cash.add(s.card).add(s.bonus).signum() == 0) return null;
        Shift shift = c.store.openShift(o.posId);
        if (shift == null) {
            // A closed shift opens with the first payment after it, as a register's shift does
            shift = new Shift();
            shift.id = c.store.nextId();
            shift.posId = o.posId;
            shift.userId = c.session.userId;
            shift.openedDate = CloudStore.now();
            c.store.shifts.add(shift);
        }
        s.id = c.store.nextId();
        s.outcomeId = o.id;
        s.posId = o.posId;
        s.userId = c.session.userId;
        s.shiftId = shift.id;
        s.type = type;
        s.description = description;
        s.date = CloudStore.now();
        if (s.uid == null) s.uid = "pay-" + s.id;
        c.store.sales.add(s);
        return s;
    }

    /** The DataMatrix codes of the document's positions (qrcodes, as the app sends them) count as sold. */
    private static void sold(CloudStore store, Outcome o) {
        for (JsonElement g : o.goods) {
            JsonObject position = g.getAsJsonObject();
            if (!position.has("qrcodes") || !position.get("qrcodes").isJsonArray()) continue;
            for (JsonElement mark : position.getAsJsonArray("qrcodes")) {
                if (!store.soldMarks.contains(mark.getAsString())) store.soldMarks.add(mark.getAsString());
            }
        }
    }

    private static boolean recorded(CloudStore store, String uid) {
        for (Sale s : store.sales) if (uid.equals(s.uid)) return true;
        return false;
    }

    /** The owner's document of the id (a number; "null" is none), else of the uid. */
    static Outcome find(Call c, String id, String uid) {
        for (Outcome o : c.store.outcomes) {
            if (o.ownerId != c.owner.id) continue;
            if (id != null && id.equals(String.valueOf(o.id))) return o;
            if (uid != null && uid.equals(o.uid)) return o;
        }
        return null;
    }

    static BigDecimal total(Outcome o) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement g : o.goods) {
            JsonObject p = g.getAsJsonObject();
            total = total.add(new BigDecimal(str(p, "price")).multiply(new BigDecimal(str(p, "cnt"))));
        }
        return total.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** The sum of the document's payments (refunds not deducted). */
    static BigDecimal paid(CloudStore store, Outcome o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Sale s : store.sales) if (s.outcomeId == o.id && s.type.equals("sale")) sum = sum.add(s.cash).add(s.card).add(s.bonus);
        return sum;
    }

    static BigDecimal returned(CloudStore store, Outcome o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Sale s : store.sales) if (s.outcomeId == o.id && s.type.equals("return")) sum = sum.add(s.cash).add(s.card).add(s.bonus);
        return sum;
    }

    /** Payment [{id, doc_sum, is_cash, is_deleted, payment_type_id, pay_type_name, ...}] of the document's payments. */
    static JsonArray payments(CloudStore store, Outcome o) {
        JsonArray list = new JsonArray();
        for (Sale s : store.sales) {
            if (s.outcomeId != o.id || !s.type.equals("sale")) continue;
            addPayment(list, s, CASH, s.cash, "Наличные");
            addPayment(list, s, CARD, s.card, "Банковская карта");
            addPayment(list, s, BONUS, s.bonus, "Бонусы");
        }
        return list;
    }

    private static void addPayment(JsonArray list, Sale s, int type, BigDecimal sum, String name) {
        if (sum.signum() <= 0) return;
        JsonObject p = new JsonObject();
        p.addProperty("id", s.id * 10 + type);
        p.addProperty("ch_date", CloudStore.dateText(s.date));
        p.addProperty("ch_date_unix", s.date / 1_000_000);
        p.addProperty("doc_date", CloudStore.dateText(s.date));
        p.addProperty("doc_sum", sum);
        p.addProperty("is_cash", type == CASH);
        p.addProperty("is_deleted", false);
        p.addProperty("pay_type_name", name);
        p.addProperty("payment_type_id", type);
        p.addProperty("uid", s.uid + "-" + type);
        if (type == CARD && s.cardRrn != null) p.addProperty("transaction_rrn", s.cardRrn);
        list.add(p);
    }

    /** Outcome: the document with its POS, store, seller and returns. */
    static JsonObject document(Call c, Outcome o) {
        JsonObject d = new JsonObject();
        d.addProperty("id", o.id);
        d.addProperty("uid", o.uid);
        d.addProperty("doc_num", o.docNum);
        d.addProperty("doc_date", CloudStore.dateText(o.date));
        d.addProperty("ch_date", o.date);
        d.addProperty("is_carry_out", o.carryOut);
        if (o.discount != null) d.add("discount", o.discount);
        d.addProperty("partner_id", o.partnerId);
        boolean paid = paid(c.store, o).compareTo(total(o)) >= 0;
        d.addProperty("pay_status_id", paid ? 100 : 0);
        d.addProperty("pay_status_name", paid ? "Оплачено" : "Не оплачено");
        Pos pos = CloudStore.pos(c.owner, o.posId);
        d.addProperty("pos_id", o.posId);
        if (pos != null) d.addProperty("pos_name", pos.name);
        d.addProperty("store_id", o.storeId);
        Store store = store(c.owner, o.storeId);
        if (store != null) d.addProperty("store_name", store.name);
        d.add("user", PosRoutes.userJson(c.store.user(o.userId)));
        if (o.description != null) d.addProperty("description", o.description);
        JsonArray returns = new JsonArray();
        for (Sale s : c.store.sales) {
            if (s.outcomeId != o.id || !s.type.equals("return")) continue;
            JsonObject r = new JsonObject();
            r.addProperty("doc_sum", s.cash.add(s.card).add(s.bonus));
            returns.add(r);
        }
        d.add("return_list", returns);
        // How the document was paid: 1 cash, 2 card, 6 bonus, 4 more than one of them
        java.util.Set<Integer> types = new java.util.TreeSet<>();
        for (JsonElement p : payments(c.store, o)) types.add(p.getAsJsonObject().get("payment_type_id").getAsInt());
        JsonObject attributes = new JsonObject();
        attributes.addProperty("pay_type", String.valueOf(types.size() > 1 ? 4 : types.isEmpty() ? CASH : types.iterator().next()));
        d.add("attributes", attributes);
        return d;
    }

    static JsonObject listItem(Call c, Outcome o) {
        BigDecimal total = total(o), paid = paid(c.store, o);
        JsonObject item = new JsonObject();
        item.addProperty("id", o.id);
        item.addProperty("uid", o.uid);
        item.addProperty("doc_num", o.docNum);
        item.addProperty("doc_date", CloudStore.dateText(o.date));
        item.addProperty("cr_date", o.date);
        item.addProperty("summ", total);
        item.addProperty("pay_summ", paid);
        item.addProperty("debet", total.subtract(paid).max(BigDecimal.ZERO));
        item.addProperty("is_carry_out", o.carryOut);
        item.addProperty("is_payed", paid.compareTo(total) >= 0);
        item.addProperty("partner_id", o.partnerId);
        Client client = client(c.owner, o.partnerId);
        if (client != null && client.id != c.owner.defaultClientId) item.addProperty("partner", client.name);
        Pos pos = CloudStore.pos(c.owner, o.posId);
        if (pos != null) item.addProperty("pos", pos.name);
        Store store = store(c.owner, o.storeId);
        if (store != null) item.addProperty("store", store.name);
        item.addProperty("status_name", o.carryOut ? "Завершено" : "Не проведено");
        item.add("outcome", document(c, o));
        item.add("goods", o.goods);
        item.add("payments", payments(c.store, o));
        return item;
    }

    private static boolean matches(Outcome o, Client client, String search) {
        if (o.docNum != null && o.docNum.toLowerCase(Locale.ROOT).contains(search)) return true;
        if (client != null && client.name != null && client.name.toLowerCase(Locale.ROOT).contains(search)) return true;
        for (JsonElement g : o.goods) {
            JsonObject good = g.getAsJsonObject().getAsJsonObject("good");
            if (good != null && str(good, "name") != null && str(good, "name").toLowerCase(Locale.ROOT).contains(search)) return true;
        }
        return false;
    }

    static JsonObject position(Outcome o, String id) {
        for (JsonElement g : o.goods) {
            JsonObject p = g.getAsJsonObject();
            if (id != null && id.equals(str(p, "id"))) return p;
        }
        return null;
    }

    static Client client(Owner owner, long id) {
        for (Client cl : owner.clients) if (cl.id == id) return cl;
        return null;
    }

    static Store store(Owner owner, long id) {
        for (Store s : owner.stores) if (s.id == id) return s;
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int intParam(Call c, String name, int otherwise) {
        try {
            return Integer.parseInt(c.query.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The start of the day (plus days) in microseconds; no date gives no bound. */
    private static long day(String date, int plusDays) {
        if (date == null || date.isEmpty()) return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        try {
            return (new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + plusDays * 86_400_000L) * 1000;
        } catch (ParseException e) {
            throw new Fail(400, "Неверный запрос", "Неверная дата: " + date);
        }
    }
}
