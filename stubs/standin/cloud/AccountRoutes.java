/*
 * Stand-in for the account calls of the cloud REST server behind the app's SubtotalAPI
 * (AccountService; the real server can't be had): sign-in, registration, PIN ("light") sign-in
 * and sign-out, account info, the list of the user's shops (businesses, each an owner account with
 * its url_prefix) and of a shop's POSes, and feedback.
 */
package standin.cloud;

import static standin.cloud.Router.ok;
import static standin.cloud.Router.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CloudStore.Owner;
import standin.cloud.CloudStore.Session;
import standin.cloud.CloudStore.User;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class AccountRoutes {

    static void register(Router r) {
        r.open("POST", "/webapi/login.php", AccountRoutes::login);
        r.open("POST", "/addons/retail_tablet/registration", AccountRoutes::registration);
        r.open("POST", "/webapi/{owner}/login_light.php", AccountRoutes::loginLight);
        r.auth("POST", "/{owner}/logout_light.php", AccountRoutes::logoutLight);
        r.auth("POST", "/subtotal_common/dktapp/shop_list", AccountRoutes::shopList);
        r.auth("POST", "/{owner}/dktapp/common/pos_list", AccountRoutes::posList);
        r.auth("GET", "/{owner}/webapi/v1/account", AccountRoutes::account);
        r.auth("GET", "/{owner}/addons/retail_tablet/enter.php", AccountRoutes::enter);
        r.auth("POST", "/feedback.php", AccountRoutes::feedback);
    }

    /** A new session for the user, set as the call's cookie. */
    static Session signIn(Call c, User user, Long ownerId, Long posId, boolean light) {
        Session s = new Session();
        s.userId = user.id;
        s.ownerId = ownerId;
        s.posId = posId;
        s.light = light;
        if (c.session != null) c.store.sessions.remove(c.session.token);
        c.store.sessions.put(s.token, s);
        c.newCookie = s.token;
        return s;
    }

    /** {email, password} (JSON or form) -> {last_owner, last_pos_id}, and the session cookie. */
    static JsonElement login(Call c) {
        JsonObject form = c.json();
        String email = str(form, "email", "login");
        User user = email == null ? null : c.store.userByEmail(email.trim());
        if (user == null || !user.password.equals(str(form, "password"))) {
            throw new Fail(401, "Ошибка авторизации", "Неверный e-mail или пароль");
        }
        Owner last = user.lastOwner == null ? null : c.store.owner(user.lastOwner);
        signIn(c, user, last == null ? null : last.id, user.lastPosId, false);
        JsonObject o = new JsonObject();
        o.addProperty("last_owner", user.lastOwner);
        o.addProperty("last_pos_id", user.lastPosId);
        return o;
    }

    /** {email, password, phone}: a new user with a business of its own. */
    static JsonElement registration(Call c) {
        JsonObject form = c.json();
        String email = str(form, "email"), password = str(form, "password");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.isEmpty()) {
            throw new Fail(400, "Ошибка регистрации", "Укажите правильный e-mail и пароль");
        }
        if (c.store.userByEmail(email.trim()) != null) {
            throw new Fail(409, "Ошибка регистрации", "Пользователь с e-mail " + email.trim() + " уже зарегистрирован");
        }
        c.store.register(email.trim(), password, str(form, "phone"));
        return ok("Регистрация завершена");
    }

    /** {"password": PIN} of one of the owner's users -> a full session for that user. */
    static JsonElement loginLight(Call c) {
        if (c.owner.lightLogin != 1) throw new Fail(403, "Ошибка авторизации", "Вход по PIN-коду в аккаунте выключен");
        String pin = str(c.json(), "password");
        User user = null;
        for (long id : c.owner.userIds) {
            User u = c.store.user(id);
            if (u != null && u.pin != null && u.pin.equals(pin)) user = u;
        }
        if (user == null) throw new Fail(401, "Ошибка авторизации", "Неверный PIN-код");
        // The light session left by logout_light keeps the POS the app worked on
        Long posId = c.session != null && c.session.light && Long.valueOf(c.owner.id).equals(c.session.ownerId)
                ? c.session.posId : c.owner.urlPrefix.equals(user.lastOwner) ? user.lastPosId : null;
        signIn(c, user, c.owner.id, posId, false);
        return ok("Вход выполнен");
    }

    /** Ends the session; the new (light) cookie only lets login_light through. */
    static JsonElement logoutLight(Call c) {
        signIn(c, c.user(), c.owner.id, c.session.posId, true);
        return ok("Выход выполнен");
    }

    static JsonElement shopList(Call c) {
        JsonArray shops = new JsonArray();
        for (Owner o : c.store.ownersOf(c.user())) {
            JsonObject shop = new JsonObject();
            shop.addProperty("url_prefix", o.urlPrefix);
            shop.addProperty("name", o.name);
            shop.addProperty("id", o.id);
            shops.add(shop);
        }
        JsonObject answer = new JsonObject();
        answer.add("shops", shops);
        return answer;
    }

    static JsonElement posList(Call c) {
        JsonArray poses = new JsonArray();
        for (CloudStore.Pos p : c.owner.poses) poses.add(PosRoutes.posJson(p));
        JsonObject answer = new JsonObject();
        answer.add("poses", poses);
        return answer;
    }

    /** {account: {fio, id}, owners: [{id, name, url_prefix, stores}]} */
    static JsonElement account(Call c) {
        User user = c.user();
        JsonObject account = new JsonObject();
        account.addProperty("fio", user.fio);
        account.addProperty("id", user.id);
        JsonArray owners = new JsonArray();
        for (Owner o : c.store.ownersOf(user)) {
            JsonObject owner = new JsonObject();
            owner.addProperty("id", String.valueOf(o.id));
            owner.addProperty("name", o.name);
            owner.addProperty("url_prefix", o.urlPrefix);
            owner.add("stores", CloudStore.GSON.toJsonTree(o.stores));
            owners.add(owner);
        }
        JsonObject answer = new JsonObject();
        answer.add("account", account);
        answer.add("owners", owners);
        return answer;
    }

    /** Makes the owner of the path the session's account. */
    static JsonElement enter(Call c) {
        if (!Long.valueOf(c.owner.id).equals(c.session.ownerId)) c.session.posId = null;
        c.session.ownerId = c.owner.id;
        return ok("Аккаунт " + c.owner.name);
    }

    static JsonElement feedback(Call c) {
        CloudStore.Feedback f = new CloudStore.Feedback();
        f.request = c.json();
        f.userId = c.session.userId;
        f.date = CloudStore.now();
        c.store.feedback.add(f);
        return ok("Сообщение принято");
    }
}
