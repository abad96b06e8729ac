/*
 * Stand-in for the POS calls of the cloud REST server behind the app's SubtotalAPI (POSService;
 * the real server can't be had): selecting a POS, the POS environment (POSEnv) the app works
 * from, and the service info (hw_info) it uploads.
 */
package standin.cloud;

import static standin.cloud.Router.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CloudStore.Client;
import standin.cloud.CloudStore.Good;
import standin.cloud.CloudStore.Legal;
import standin.cloud.CloudStore.Owner;
import standin.cloud.CloudStore.Pos;
import standin.cloud.CloudStore.Price;
import standin.cloud.CloudStore.Shift;
import standin.cloud.CloudStore.User;
import standin.cloud.Router.Call;

final class PosRoutes {

    static void register(Router r) {
        r.auth("GET", "/{owner}/addons/retail_tablet/{pos}/home.php", PosRoutes::select);
        r.auth("GET", "/{owner}/addons/retail_tablet/{pos}/env", PosRoutes::env);
        r.auth("POST", "/{owner}/dktapp/ccm/hw_info/{pos}", PosRoutes::serviceInfo);
    }

    static JsonObject posJson(Pos p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("is_active", p.isActive);
        return o;
    }

    static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email);
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("fio", u.fio);
        o.addProperty("phone", u.phone);
        return o;
    }

    /** The price list a POS sells at: its own, else the owner's default one. */
    static Long priceId(Owner owner, Pos pos) {
        if (pos.priceId != null) return pos.priceId;
        for (Price p : owner.prices) if (p.isDefault) return p.id;
        return null;
    }

    /** The POS the app works on from now: the session's and the user's last one. */
    static JsonElement select(Call c) {
        Pos pos = c.pos();
        c.session.ownerId = c.owner.id;
        c.session.posId = pos.id;
        User user = c.user();
        user.lastOwner = c.owner.urlPrefix;
        user.lastPosId = pos.id;
        return ok("Выбрана точка продаж " + pos.name);
    }

    /** POSEnv: the POS, the user, the owner and its references, and the POS's open shift. */
    static JsonElement env(Call c) {
        Owner o = c.owner;
        Pos pos = c.pos();
        JsonObject env = new JsonObject();
        env.add("pos", posJson(pos));
        env.add("user_info", userJson(c.user()));

        JsonObject ownerInfo = new JsonObject();
        ownerInfo.addProperty("id", o.id);
        ownerInfo.add("user", userJson(c.store.user(o.userId)));
        ownerInfo.add("currency", CloudStore.GSON.toJsonTree(o.currency));
        env.add("owner_info", ownerInfo);
        for (Legal l : o.legalEntities) if (l.id == pos.legalId) env.add("pos_legal", CloudStore.GSON.toJsonTree(l));

        Shift shift = c.store.openShift(pos.id);
        JsonObject shiftJson = new JsonObject();
        if (shift != null) {
            shiftJson.addProperty("id", shift.id);
            shiftJson.addProperty("pos", pos.name);
            shiftJson.addProperty("opened_date", CloudStore.dateText(shift.openedDate));
            shiftJson.addProperty("opened_date_unix", shift.openedDate / 1_000_000);
            shiftJson.add("user", userJson(c.store.user(shift.userId)));
        }
        env.add("shift", shiftJson);
        JsonObject warnings = new JsonObject();
        // A shift open for more than a day must be closed
        warnings.addProperty("has_no_closed_shifts", shift != null && CloudStore.now() - shift.openedDate > 86_400_000_000L);
        env.add("warnings", warnings);

        env.add("units", CloudStore.GSON.toJsonTree(o.units));
        JsonArray poses = new JsonArray();
        for (Pos p : o.poses) poses.add(posJson(p));
        env.add("user_poses", poses);
        env.addProperty("can_free_sale_good", o.canFreeSaleGood);
        env.addProperty("retail_sum_round", o.retailSumRound);
        env.add("types", CloudStore.GSON.toJsonTree(o.cashOutCategories));
        for (Client cl : o.clients) if (cl.id == o.defaultClientId) env.add("default_partner", CloudStore.GSON.toJsonTree(cl));

        JsonObject outcome = new JsonObject();
        outcome.addProperty("store_id", pos.storeId);
        outcome.addProperty("price_id", priceId(o, pos));
        env.add("outcome", outcome);

        boolean favourites = false;
        for (Good g : o.goods) favourites |= g.isFavourite;
        env.addProperty("has_user_favourites", favourites);
        JsonArray legalList = new JsonArray();
        for (Legal l : o.legalEntities) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(l.id));
            item.addProperty("name", l.name);
            legalList.add(item);
        }
        JsonObject filters = new JsonObject();
        filters.add("legal_list", legalList);
        env.add("filter_contents", filters);

        env.addProperty("egais_active", o.egaisActive);
        JsonObject services = new JsonObject();
        services.addProperty("enabled", o.executorsEnabled);
        services.add("executors", CloudStore.GSON.toJsonTree(o.executors));
        env.add("ext_module_services", services);
        env.addProperty("light_login", o.lightLogin);
        env.addProperty("monopoly_work", o.monopolyWork);
        env.add("preferred_tags", tags(o.preferredTags));
        env.add("excepted_tags", tags(o.exceptedTags));
        env.add("prices", CloudStore.GSON.toJsonTree(o.prices));
        return env;
    }

    private static JsonArray tags(Iterable<String> names) {
        JsonArray tags = new JsonArray();
        for (String name : names) {
            JsonObject tag = new JsonObject();
            tag.addProperty("text", name);
            tags.add(tag);
        }
        return tags;
    }

    /** Keeps the app's and the printer's state the app sends for the POS. */
    static JsonElement serviceInfo(Call c) {
        Pos pos = c.pos();
        pos.hwInfo = c.json();
        pos.hwInfoDate = CloudStore.now();
        return ok("Сведения о кассе сохранены");
    }
}
