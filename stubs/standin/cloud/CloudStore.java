/*
 * Stand-in for the data of the cloud REST server behind the app's SubtotalAPI (the real server
 * can't be had): the in-memory store of CloudServer, seeded from seed.json beside this file. Field
 * names map to snake_case JSON keys, the same keys the app's entities use.
 */
package standin.cloud;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudStore {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).disableHtmlEscaping().create();

    public static class User {
        public long id;
        public String email, password, pin, name, fio, phone;
        /** url_prefix of the owner and the POS last selected with home.php */
        public String lastOwner;
        public Long lastPosId;
    }

    public static class Currency { public int code; public String name, shortName, symbol; }

    public static class Legal {
        public long id;
        public String name, fullname, taxationType, taxationTypeOne, taxationTypeTwo;
    }

    public static class Store { public long id; public String code, name, address; }

    public static class Pos {
        public long id;
        public String name;
        public boolean isActive;
        public long storeId, legalId;
        /** null: the owner's default price */
        public Long priceId;
        /** the last service info (hw_info) the app sent, with the time it came in */
        public transient JsonObject hwInfo;
        public transient long hwInfoDate;
        /** the EGAIS set-up the app sent for the POS */
        public Boolean egaisEnabled;
        public String egaisUrl, egaisFsrar;
    }

    public static class Unit {
        public long id;
        public String name, code, countType, okeiCode;
        public float step, multiply;
    }

    public static class Price {
        public long id;
        public String code, name;
        public boolean isDefault, isRequired;
    }

    public static class Good {
        public long id;
        public String uid, name, article, goodTypeId = "2", markedGroupId, alcCode;
        public List<String> barcodes = new ArrayList<>(), tags = new ArrayList<>();
        public long unitId;
        public Integer nds;
        public boolean isWeight, isAlcohol, isBeer, isAlcoholOnTap, ignoreGoodCount, executorRequired, isFavourite;
        public Float volume;
        /** price id -> price in roubles */
        public Map<Long, BigDecimal> prices = new HashMap<>();
        /** store id -> quantity in stock */
        public Map<Long, BigDecimal> stock = new HashMap<>();
        public BigDecimal minPrice, maxPrice;
        /** the goods suggested with this one */
        public List<Long> suggestedIds = new ArrayList<>();
        /** of a composite good or template (good type "-8" or "8") */
        public List<Component> compositeDetails = new ArrayList<>();
        /** the template a composite good was made from */
        public Long baseId;
        /** where its taxation system comes from: 1 the legal entity's first, 2 its second */
        public Integer taxationSource;
        /** the promo actions that buying this good takes part in */
        public List<Action> actions = new ArrayList<>();
    }

    /**
     * A promo action: its goods, each with the count that earns a set ("or": of any of them, "and":
     * of each), give its gifts, one of them a set.
     */
    public static class Action {
        public long id;
        public String name, mode, description;
        public List<Component> goods = new ArrayList<>(), gifts = new ArrayList<>();
    }

    public static class Threshold { public int percent; public BigDecimal sumFrom; }

    public static class Discount {
        public Integer id;
        public String name, displayName, accType;
        public float value;
        public List<Threshold> thresholds;
    }

    public static class Client {
        public long id;
        public String uid, name, fullname, inn, code, phone, email;
        public int legalTypeId = 3;
        public BigDecimal debt = BigDecimal.ZERO, bonusPoints = BigDecimal.ZERO;
        public List<Discount> discounts = new ArrayList<>();
        public Integer discountDefaultIndex;
        /** the bonus program the client takes part in, or null */
        public Long bonusListId;
        /** the birthday and the comment given when the client was created */
        public String birthday, description;
    }

    /** A bonus program: rateOut points make a rouble; at most paymentPercentLimit % of a check. */
    public static class BonusList { public long id; public String name; public int rateOut, paymentPercentLimit; }

    /** Points reserved for a payment (bonus_lock). */
    public static class BonusLock { public long id, clientId; public BigDecimal points; public long date; }

    /** A component of a composite good: a good and its count in one composite. */
    public static class Component { public long id; public String name; public float cnt; }

    public static class Named { public long id; public String name; }

    public static class Owner {
        public long id;
        public String urlPrefix, name;
        /** the account holder, shown as the owner's user */
        public long userId;
        /** users allowed to work in this owner's account */
        public List<Long> userIds = new ArrayList<>();
        public int lightLogin, egaisActive, canFreeSaleGood, retailSumRound;
        public boolean monopolyWork, executorsEnabled;
        public Currency currency;
        public List<Legal> legalEntities = new ArrayList<>();
        public List<Store> stores = new ArrayList<>();
        public List<Pos> poses = new ArrayList<>();
        public List<Unit> units = new ArrayList<>();
        public List<Price> prices = new ArrayList<>();
        public List<Good> goods = new ArrayList<>();
        public List<Client> clients = new ArrayList<>();
        public long defaultClientId;
        public List<Named> cashOutCategories = new ArrayList<>(), executors = new ArrayList<>();
        public List<String> preferredTags = new ArrayList<>(), exceptedTags = new ArrayList<>();
        public List<BonusList> bonusLists = new ArrayList<>();
        public List<BonusLock> bonusLocks = new ArrayList<>();
        /** store operations that composite goods were made with: id -> the made good's id */
        public Map<Long, Long> produceIncomes = new HashMap<>();
    }

    public static class Shift {
        public long id, posId, userId;
        /** dates in microseconds since the epoch; closedDate is null while the shift is open */
        public long openedDate;
        public Long closedDate;
        public Integer openedMinutesAgo;
        /** cash taken out at closing ("auto_collection"), in roubles */
        public BigDecimal collected;
        /** cash in the drawer when the shift opened, in roubles */
        public BigDecimal cashStart = BigDecimal.ZERO;
    }

    /**
     * A cash operation of a shift saved with fin/editnull.php (cash in: type -4; cash out: the
     * category's id) or made at closing (encashment: type -99), in roubles.
     */
    public static class CashOp {
        public long id, shiftId, posId, userId, typeId, date;
        public BigDecimal summ;
        public String description;
    }

    /**
     * A sale or an order the app saved (store/outcomeedit): its positions as the app sent them
     * ("goods", each given an "id" here, with "return_cnt" kept up to date by returns).
     */
    public static class Outcome {
        public long id, ownerId, posId, storeId, userId, partnerId;
        public String uid, docNum, description;
        /** created, in microseconds since the epoch */
        public long date;
        public boolean carryOut, printed;
        public JsonObject discount;
        public JsonArray goods = new JsonArray();
    }

    /**
     * A payment ("sale") or a refund ("return") of an outcome: one entry of a shift's takings, with
     * its sums per payment type in roubles.
     */
    public static class Sale {
        public long id, outcomeId, posId, userId;
        public Long shiftId;
        public String type, uid, description;
        /** in microseconds since the epoch */
        public long date;
        public BigDecimal cash = BigDecimal.ZERO, card = BigDecimal.ZERO, bonus = BigDecimal.ZERO;
        /** the card payment's acquiring transaction */
        public Long cardRrn;
        /** a payment made outside the app (online shop): when its bank confirms it, in microseconds (0: at once) */
        public long confirmedAt;
    }

    /** Alcohol tare opened on a POS in a shift: a count (of beer) or bottles by their marks. */
    public static class TareOpening {
        public long id, posId, shiftId, goodId, count;
        public List<String> qrCodes = new ArrayList<>();
        /** in microseconds since the epoch */
        public long date;
    }

    public static class Feedback { public JsonObject request; public long userId, date; }

    /** A signed-in client; a light session (after logout_light) only lets login_light through. */
    public static class Session {
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public long userId;
        public Long ownerId, posId;
        public boolean light;
    }

    public List<User> users = new ArrayList<>();
    public List<Owner> owners = new ArrayList<>();
    public List<Shift> shifts = new ArrayList<>();
    public List<CashOp> cashOps = new ArrayList<>();
    /** DataMatrix codes of marked goods sold, as the app sent them */
    public List<String> soldMarks = new ArrayList<>();
    public List<Outcome> outcomes = new ArrayList<>();
    /** payments and refunds of the outcomes, in the order they came */
    public List<Sale> sales = new ArrayList<>();
    public List<TareOpening> tareOpenings = new ArrayList<>();
    public transient List<Feedback> feedback = new ArrayList<>();
    public transient Map<String, Session> sessions = new HashMap<>();
    private transient long lastId = 100000;

    /** The store seeded from seed.json: from the class path, else from stubs/ under the working dir. */
    public static CloudStore seeded() {
        InputStream in = CloudStore.class.getResourceAsStream("seed.json");
        try {
            if (in == null) in = new FileInputStream(new File("stubs/standin/cloud/seed.json"));
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                CloudStore store = GSON.fromJson(reader, CloudStore.class);
                for (Shift s : store.shifts) {
                    if (s.openedMinutesAgo != null) s.openedDate = now() - s.openedMinutesAgo * 60_000_000L;
                }
                for (CashOp op : store.cashOps) if (op.date == 0) op.date = now();
                return store;
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json of the cloud stand-in can't be read", e);
        }
    }

    /** Now, in microseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis() * 1000;
    }

    /** A date as text, e.g. "2024-05-01 09:30:00", in the machine's time zone. */
    public static String dateText(long micros) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(micros / 1000));
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    /** The owner named in a path: by its url_prefix, or as "id" and its number. */
    public Owner owner(String prefix) {
        for (Owner o : owners) {
            if (o.urlPrefix.equals(prefix) || ("id" + o.id).equals(prefix)) return o;
        }
        return null;
    }

    public Owner owner(long id) {
        for (Owner o : owners) if (o.id == id) return o;
        return null;
    }

    public static Pos pos(Owner owner, long id) {
        for (Pos p : owner.poses) if (p.id == id) return p;
        return null;
    }

    public List<Owner> ownersOf(User user) {
        List<Owner> list = new ArrayList<>();
        for (Owner o : owners) if (o.userIds.contains(user.id)) list.add(o);
        return list;
    }

    /** The open shift of a POS, or null. */
    public Shift openShift(long posId) {
        for (Shift s : shifts) if (s.posId == posId && s.closedDate == null) return s;
        return null;
    }

    public Shift shift(long id) {
        for (Shift s : shifts) if (s.id == id) return s;
        return null;
    }

    /**
     * A new account: the user and a business of its own with one store, one POS, a unit, a price
     * and a default client, so that it can sign in and open its POS at once.
     */
    public User register(String email, String password, String phone) {
        User u = new User();
        u.id = nextId();
        u.email = email;
        u.password = password;
        u.phone = phone;
        u.name = u.fio = email.substring(0, email.indexOf('@'));
        users.add(u);

        Owner o = new Owner();
        o.id = nextId();
        o.urlPrefix = "id" + o.id;
        o.name = "Мой бизнес";
        o.userId = u.id;
        o.userIds.add(u.id);
        o.currency = GSON.fromJson("{code: 643, name: 'Российский рубль', short_name: 'руб.', symbol: '₽'}", Currency.class);
        o.legalEntities.add(GSON.fromJson("{id: " + nextId() + ", name: '" + o.name + "', taxation_type: 'usn'}", Legal.class));
        o.stores.add(GSON.fromJson("{id: " + nextId() + ", code: '01', name: 'Основной склад'}", Store.class));
        o.poses.add(GSON.fromJson("{id: " + nextId() + ", name: 'Касса 1', is_active: true, store_id: "
                + o.stores.get(0).id + ", legal_id: " + o.legalEntities.get(0).id + "}", Pos.class));
        o.units.add(GSON.fromJson("{id: 1, name: 'штуки', code: 'шт.', step: 1, multiply: 1, count_type: '1', okei_code: '796'}", Unit.class));
        o.prices.add(GSON.fromJson("{id: " + nextId() + ", code: 'retail', name: 'Розничная', is_default: true, is_required: true}", Price.class));
        Client c = new Client();
        c.id = o.defaultClientId = nextId();
        c.uid = "client-" + c.id;
        c.name = "Розничный покупатель";
        o.clients.add(c);
        owners.add(o);
        return u;
    }
}
