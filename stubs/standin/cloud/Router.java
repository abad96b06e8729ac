/*
 * Stand-in for the routing of the cloud REST server behind the app's SubtotalAPI (the real server
 * can't be had): CloudServer's table of method + path templates, the call a handler gets, and the
 * error answer in the form the app reads (ErrorResponse, ErrorMessageJsonAdapter).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Router {

    /** Answers a call with the JSON sent back with status 200, or throws Fail. */
    public interface Handler {
        JsonElement handle(Call call);
    }

    /** An error answer: {"error": error, "errors": [detail]} with an HTTP status. */
    public static class Fail extends RuntimeException {
        public final int status;
        public final String detail;

        public Fail(int status, String error, String detail) {
            super(error);
            this.status = status;
            this.detail = detail;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("error", getMessage());
            JsonArray errors = new JsonArray();
            errors.add(detail);
            o.add("errors", errors);
            return o;
        }
    }

    /** One request, with its path parameters, the session it came with and the owner it names. */
    public static class Call {
        public final CloudStore store;
        public final String method, path, body;
        public final Headers headers;
        public final Map<String, String> params = new HashMap<>(), query = new HashMap<>();
        public CloudStore.Session session;
        /** the owner of an {owner} path parameter */
        public CloudStore.Owner owner;
        /** a new session token to set as the client's cookie */
        public String newCookie;

        Call(CloudStore store, String method, String path, String rawQuery, Headers headers, String body) {
            this.store = store;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            parseForm(rawQuery, query);
        }

        public long longParam(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Не найдено", "Неверный идентификатор: " + params.get(name));
            }
        }

        /** The body as a JSON object; a form-encoded body gives its fields as strings. */
        public JsonObject json() {
            String type = headers.getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                parseForm(body, form);
                JsonObject o = new JsonObject();
                form.forEach(o::addProperty);
                return o;
            }
            if (body.isBlank()) return new JsonObject();
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "Неверный запрос", "Тело запроса не является объектом JSON");
            }
        }

        public CloudStore.User user() {
            return store.user(session.userId);
        }

        /** The POS of the {pos} path parameter, in the call's owner. */
        public CloudStore.Pos pos() {
            CloudStore.Pos pos = CloudStore.pos(owner, longParam("pos"));
            if (pos == null) throw new Fail(404, "Не найдено", "Точка продаж " + params.get("pos") + " не найдена");
            return pos;
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The first of the keys that the object has as a non-null value, as a string; null if none. */
    public static String str(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull()) return e.getAsString();
        }
        return null;
    }

    /** A required number field; a missing or wrong one is a 400 answer. */
    public static long number(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Неверный запрос", "Поле " + key + " не указано или не число");
        }
    }

    /** A flag sent as a JSON boolean, a number (positive is true) or a string. */
    public static boolean flag(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isNumber()) return e.getAsDouble() > 0;
        return e.getAsString().equalsIgnoreCase("true") || e.getAsString().equals("1");
    }

    /** The answer of calls whose body the app only checks for success: {"status": 200, "message": …}. */
    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", message);
        return o;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /**
     * A route anyone may call. Templates name path segments, or parts of them, in braces:
     * "/{owner}/addons/retail_tablet/{pos}/env". An {owner} is an owner's url_prefix or "id" and
     * its number, so one route serves the app's "{client}/…" and "id{owner_id}/…" paths.
     */
    public void open(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
    }

    /** A route that needs a signed-in session; its {owner} must be one the session's user works in. */
    public void auth(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
    }

    /** The first route matching method and path, its parameters put into params; null if none. */
    Route find(String method, String path, Map<String, String> params) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) {
                    params.put(r.names.get(i), m.group(i + 1));
                }
                return r;
            }
        }
        return null;
    }
}
