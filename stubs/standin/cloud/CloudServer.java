/*
 * Stand-in for the cloud REST server behind the app's SubtotalAPI (the real server can't be had).
 * A small working server on the JDK's HTTP server, bound to 127.0.0.1 only: an in-memory
 * CloudStore seeded from seed.json, each answer computed from the request and the store. The app
 * reaches it when its server host setting holds url() (or host(), where the setting takes no
 * scheme).
 *
 * webapi/login.php and login_light.php set the session cookie "SID"; the other calls, but
 * registration, need it and are answered 401 without it. The routes are registered by the
 * *Routes classes beside this one, one for each area of the app's services.
 */
package standin.cloud;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class CloudServer {

    public static final String COOKIE = "SID";

    private final CloudStore store;
    private final Router router = new Router();
    private HttpServer http;

    /** A server over the store seeded from seed.json. */
    public CloudServer() {
        this(CloudStore.seeded());
    }

    public CloudServer(CloudStore store) {
        this.store = store;
        AccountRoutes.register(router);
        PosRoutes.register(router);
        ShiftRoutes.register(router);
        SettingsRoutes.register(router);
        GoodsRoutes.register(router);
        OutcomeRoutes.register(router);
        ClientsRoutes.register(router);
        CompositeRoutes.register(router);
        EgaisRoutes.register(router);
    }

    /** Starts serving on 127.0.0.1 at the port; 0 takes any free port. */
    public synchronized CloudServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, as http://127.0.0.1:PORT/ */
    public String url() {
        return "http://" + host() + "/";
    }

    /** 127.0.0.1:PORT */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public CloudStore store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        Router.Call call = null;
        try (InputStream in = exchange.getRequestBody()) {
            call = new Router.Call(store, exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                    new String(in.readAllBytes(), UTF_8));
            synchronized (store) {
                answer = dispatch(call);
            }
        } catch (Router.Fail fail) {
            status = fail.status;
            answer = fail.body();
        } catch (RuntimeException e) {
            status = 500;
            answer = new Router.Fail(500, "Ошибка сервера", String.valueOf(e)).body();
        }
        if (call != null && call.newCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.newCookie + "; Path=/; HttpOnly");
        }
        byte[] bytes = CloudStore.GSON.toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(Router.Call call) {
        Router.Route route = router.find(call.method, call.path, call.params);
        if (route == null) throw new Router.Fail(404, "Не найдено", call.method + " " + call.path);
        call.session = store.sessions.get(cookie(call.headers));
        if (route.auth && (call.session == null || call.session.light)) {
            throw new Router.Fail(401, "Требуется авторизация", "Сессия не найдена или закончилась, войдите снова");
        }
        String prefix = call.params.get("owner");
        if (prefix != null) {
            call.owner = store.owner(prefix);
            if (call.owner == null) throw new Router.Fail(404, "Не найдено", "Аккаунт " + prefix + " не найден");
            if (route.auth && !call.owner.userIds.contains(call.session.userId)) {
                throw new Router.Fail(403, "Доступ запрещён", "Нет доступа к аккаунту " + call.owner.name);
            }
        }
        return route.handler.handle(call);
    }

    /** The session token in the Cookie header; the app may send back the whole Set-Cookie value it kept. */
    private static String cookie(Headers headers) {
        List<String> values = headers.get("Cookie");
        if (values == null) return null;
        for (String value : values) {
            for (String part : value.split("[;,]")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) return p.substring(COOKIE.length() + 1);
            }
        }
        return null;
    }
}
