/*
 * Stand-in for the client and bonus calls of the cloud REST server behind the app's SubtotalAPI
 * (ClientsService and BonusService; the real server can't be had): the client list and its search,
 * the next free client card code, creating a client, a client's bonus points and program, and
 * reserving points for a payment.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.cloud.CloudStore.BonusList;
import standin.cloud.CloudStore.BonusLock;
import standin.cloud.CloudStore.Client;
import standin.cloud.CloudStore.Discount;
import standin.cloud.CloudStore.Owner;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class ClientsRoutes {

    static void register(Router r) {
        r.auth("GET", "/{owner}/data/clients.php", ClientsRoutes::list);
        r.auth("GET", "/{owner}/partner_next_code.php", ClientsRoutes::nextCode);
        r.auth("POST", "/{owner}/partner/editnull.php", ClientsRoutes::create);
        r.auth("GET", "/{owner}/partner/bonus_points.php/{client}", ClientsRoutes::bonusPoints);
        r.auth("GET", "/{owner}/addons/discounts/webapi/bonus/{list}", ClientsRoutes::bonusProgram);
        r.auth("POST", "/{owner}/addons/discounts/webapi/bonus_lock", ClientsRoutes::bonusLock);
    }

    static Client client(Owner owner, long id) {
        for (Client c : owner.clients) if (c.id == id) return c;
        throw new Fail(404, "Клиент не найден", "Клиент " + id + " не найден");
    }

    /**
     * {partners: [...]}: the owner's clients whose name, full name, INN, card code, e-mail or phone
     * holds the search text (a phone also by its digits), page_size of them from page page_num.
     */
    static JsonElement list(Call c) {
        String search = c.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        String digits = search.replaceAll("\\D", "");
        int page = Math.max(1, Integer.parseInt(c.query.getOrDefault("page_num", "1")));
        int size = Math.max(1, Integer.parseInt(c.query.getOrDefault("page_size", "100")));
        List<Client> found = new ArrayList<>();
        for (Client cl : c.owner.clients) {
            boolean match = search.isEmpty() || digits.length() > 3 && cl.phone != null && cl.phone.replaceAll("\\D", "").contains(digits);
            for (String text : new String[]{cl.name, cl.fullname, cl.inn, cl.code, cl.email, cl.phone}) {
                match |= text != null && text.toLowerCase(Locale.ROOT).contains(search);
            }
            if (match) found.add(cl);
        }
        JsonArray partners = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            partners.add(CloudStore.GSON.toJsonTree(found.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("partners", partners);
        return o;
    }

    /** {code}: the next free card code, an EAN-13 after the owner's highest numeric code. */
    static JsonElement nextCode(Call c) {
        long last = 200000000000L;
        for (Client cl : c.owner.clients) {
            if (cl.code != null && cl.code.matches("\\d{13}")) last = Math.max(last, Long.parseLong(cl.code.substring(0, 12)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", ean13(String.valueOf(last + 1)));
        return o;
    }

    /** The 12 digits with their EAN-13 check digit. */
    static String ean13(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return twelve + (10 - sum % 10) % 10;
    }

    /**
     * CreateClientRequest {partner: {contacts: [{fname, lname, mname, birthday}], code, phone,
     * email, description, uid, legal_type_id, discounts, discount_default_index}, discounts}: a new
     * client, answered with its id as text. A card code another client has is refused.
     */
    static JsonElement create(Call c) {
        JsonObject body = c.json();
        JsonObject partner = body.has("partner") && body.get("partner").isJsonObject() ? body.getAsJsonObject("partner") : null;
        if (partner == null) throw new Fail(400, "Неверный запрос", "Нет данных клиента (partner)");
        JsonObject contact = partner.has("contacts") && partner.getAsJsonArray("contacts").size() > 0
                ? partner.getAsJsonArray("contacts").get(0).getAsJsonObject() : new JsonObject();
        String name = String.join(" ", nonBlank(Router.str(contact, "lname"), Router.str(contact, "fname"), Router.str(contact, "mname")));
        if (name.isEmpty()) throw new Fail(400, "Не указано имя клиента", "Укажите имя клиента");
        String code = blankToNull(Router.str(partner, "code"));
        for (Client other : c.owner.clients) {
            if (code != null && code.equals(other.code)) throw new Fail(409, "Код уже занят", "Код " + code + " у клиента " + other.name);
        }
        Client cl = new Client();
        cl.id = c.store.nextId();
        cl.uid = Router.str(partner, "uid") != null ? Router.str(partner, "uid") : "client-" + cl.id;
        cl.name = name;
        cl.code = code;
        cl.phone = blankToNull(Router.str(partner, "phone"));
        cl.email = blankToNull(Router.str(partner, "email"));
        cl.birthday = blankToNull(Router.str(contact, "birthday"));
        cl.description = blankToNull(Router.str(partner, "description"));
        if (partner.has("legal_type_id")) cl.legalTypeId = partner.get("legal_type_id").getAsInt();
        JsonArray discounts = partner.has("discounts") && partner.get("discounts").isJsonArray() ? partner.getAsJsonArray("discounts")
                : body.has("discounts") && body.get("discounts").isJsonArray() ? body.getAsJsonArray("discounts") : new JsonArray();
        for (JsonElement d : discounts) {
            Discount discount = CloudStore.GSON.fromJson(d, Discount.class);
            discount.id = (int) c.store.nextId();
            cl.discounts.add(discount);
        }
        if (!cl.discounts.isEmpty() && partner.has("discount_default_index") && !partner.get("discount_default_index").isJsonNull()) {
            cl.discountDefaultIndex = partner.get("discount_default_index").getAsInt();
        }
        c.owner.clients.add(cl);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(cl.id));
        return o;
    }

    /** {id, points, bonus_list_id}: the client's points and the program they belong to. */
    static JsonElement bonusPoints(Call c) {
        Client cl = client(c.owner, c.longParam("client"));
        JsonObject o = new JsonObject();
        o.addProperty("id", cl.id);
        o.addProperty("points", cl.bonusPoints);
        o.addProperty("bonus_list_id", cl.bonusListId);
        return o;
    }

    /** {bonus: {rate_out, payment_percent_limit}} of a bonus program. */
    static JsonElement bonusProgram(Call c) {
        long id = c.longParam("list");
        for (BonusList b : c.owner.bonusLists) {
            if (b.id == id) {
                JsonObject o = new JsonObject();
                o.add("bonus", CloudStore.GSON.toJsonTree(b));
                return o;
            }
        }
        throw new Fail(404, "Бонусная программа не найдена", "Бонусная программа " + id + " не найдена");
    }

    /** BonusLockRequest {bonus_sum, partner_id}: takes the points off the client; {reserved_id}. */
    static JsonElement bonusLock(Call c) {
        JsonObject body = c.json();
        Client cl = client(c.owner, Router.number(body, "partner_id"));
        BigDecimal points = BigDecimal.valueOf(Router.number(body, "bonus_sum"));
        if (points.signum() <= 0 || points.compareTo(cl.bonusPoints) > 0) {
            throw new Fail(400, "Недостаточно бонусов", "У клиента " + cl.bonusPoints + " бонусов, списать " + points + " нельзя");
        }
        cl.bonusPoints = cl.bonusPoints.subtract(points);
        BonusLock lock = new BonusLock();
        lock.id = c.store.nextId();
        lock.clientId = cl.id;
        lock.points = points;
        lock.date = CloudStore.now();
        c.owner.bonusLocks.add(lock);
        JsonObject o = new JsonObject();
        o.addProperty("reserved_id", lock.id);
        return o;
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    private static List<String> nonBlank(String... parts) {
        List<String> list = new ArrayList<>();
        for (String p : parts) if (p != null && !p.isBlank()) list.add(p.trim());
        return list;
    }
}
