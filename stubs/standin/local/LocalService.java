/*
 * Stand-in for the local REST service that the app's native (Qt/C++) side serves on
 * http://localhost:8051/ (the native side can't be had here). Like the native side it hands each
 * register, scale and acquiring call to the activity's own public Java methods, found by name and
 * signature as JNI finds them (ccmSale, ccmXReport, getCCMInfo, scaleShtrihGetWeigth, ...); keeps
 * the settings (ccm/*, egais/*, scale/* keys) in a file under getAppDataPath(); inits the register
 * of the saved type at start; and updates the goods references from the cloud, keeping the update's state. With no register
 * enabled it answers as the native side's test driver ("TestCRM"), which prints nothing.
 * It listens on 127.0.0.1 only; all calls run one at a time on one thread.
 */
package standin.local;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalService {
    private static final String TAG = "LocalService";

    /** Port to listen on (system property cashbox.local.port, default 8051; 0 takes a free one). Holds the bound port once started. */
    public static volatile int port = Integer.getInteger("cashbox.local.port", 8051);

    private static final String DEFAULT_SETTINGS = "{\"ccm/enabled\":false,\"ccm/type\":0,\"ccm/settings\":\"\","
            + "\"egais/enabled\":false,\"egais/fsrar\":\"\",\"egais/utm_address\":\"\","
            + "\"scale/enabled\":false,\"scale/type\":0,\"scale/port_name\":\"\"}";
    private static final int TYPE_SHTRIH = 6, TYPE_ATOL = 7;   // the GUI's CRMType codes

    private static LocalService running;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final HttpServer server;
    private final File settingsFile;
    private final JsonObject settings = JsonParser.parseString(DEFAULT_SETTINGS).getAsJsonObject();
    private String driver;              // register driver of the saved type; null: the test driver
    private boolean ready;              // the register was inited
    private int testDocNum;             // the test driver's document numbers
    private Integer referencesStatus;   // references update: null never ran, 1 updating, 2 updated, 3 failed
    private String referencesDescription = "";

    public static synchronized void start(Activity activity) throws Exception {
        if (running != null) stop(running.activity);
        running = new LocalService(activity);
    }

    /** Stops the service that the activity started (a newer activity's service runs on). */
    public static synchronized void stop(Activity activity) {
        if (running != null && running.activity == activity) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    private LocalService(Activity activity) throws Exception {
        this.activity = activity;
        settingsFile = new File((String) call("getAppDataPath"), "local_settings.json");
        if (settingsFile.exists()) {
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(settingsFile.toPath()), UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) settings.add(e.getKey(), e.getValue());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        port = server.getAddress().getPort();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        executor.execute(this::initDevices);
        server.start();
    }

    /** The native side's start: the register of the saved type, then the scale. */
    private void initDevices() {
        try {
            if (settings.get("ccm/enabled").getAsBoolean()) {
                int type = settings.get("ccm/type").getAsInt();
                if (type == TYPE_ATOL) {
                    driver = "ATOL_10";
                    ready = "OK".equals(call("ccmInitAtol", settings.get("ccm/settings").getAsString()));
                } else if (type == TYPE_SHTRIH) {
                    driver = "TALREVO_CLASSIC";
                    ready = (Boolean) call("ccmInitShtrih");
                }
            }
            if (settings.get("scale/enabled").getAsBoolean()) call("scaleShtrihConnect", settings.get("scale/port_name").getAsString());
        } catch (Exception e) {
            Log.e(TAG, "device init failed", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        int code = 200;
        String answer;
        try {
            answer = route(exchange.getRequestMethod(), path, body);
        } catch (Failure f) {
            code = f.code;
            answer = f.body;
        } catch (Exception e) {
            Log.e(TAG, path, e);
            code = 500;
            answer = new Failure(500, "Ошибка: " + e).body;
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String route(String method, String path, String body) throws Exception {
        switch (path) {
            case "/api/printer/checkMarkedGoods": // no method of the app checks marks
            case "/api/printer/print_barcode":    // nor prints a barcode
                throw new Failure(501, "Не поддерживается ККТ");
        }
        switch (method + " " + path) {
            case "GET /api/printer/status": return printerStatus();
            case "POST /api/printer/sale": return register("ccmSale", body);
            case "POST /api/printer/refund": return register("ccmRefund", body);
            case "POST /api/printer/x-report": return register("ccmXReport");
            case "POST /api/printer/z-report": return register("ccmZReport");   // takes no auto-payout flag: the app has paid out what goes
            case "POST /api/printer/cash-in": return register("ccmCashIn", amount(body));
            case "POST /api/printer/cash-out": return register("ccmCashOut", amount(body));
            case "POST /api/printer/set_crm_options": return register("updateCCMSettings", body);
            case "GET /api/scale": return scaleInfo();
            case "GET /api/scale/get": return scaleWeight();
            case "GET /api/paycard": return "{\"enabled\":true}";
            case "POST /api/paycard/pay": return purchase(body);
            case "POST /api/paycard/cancel": return "{}";
            case "GET /api/settings": return settings.toString();
            case "POST /api/settings": return saveSettings(body);
            case "GET /subtotal_common/dktapp/off/status": return appStatus();
            case "POST /subtotal_common/dktapp/update_references": return updateReferences();
            default: throw new Failure(404, "Нет метода " + method + " " + path);
        }
    }

    /** A register call; its CRMActionResult JSON becomes the GUI's CRMResponse, or an HTTP error with it as the body. */
    private String register(String method, Object... args) throws Exception {
        JsonObject result;
        if (driver == null) {
            result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("description", "Тестовый драйвер: чек не печатается");
            result.addProperty("doc_num_ccm", String.valueOf(++testDocNum));
        } else if (!ready) {
            throw new Failure(503, "ККТ не подключена");
        } else {
            result = JsonParser.parseString((String) call(method, args)).getAsJsonObject();
        }
        int code = result.get("code").getAsInt();
        if (code != 0) throw new Failure(code >= 400 && code < 600 ? code : 500, result);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.addProperty("is_offline", false);
        answer.addProperty("doc_num", text(result, "doc_num") != null ? text(result, "doc_num") : text(result, "doc_num_ccm"));
        answer.addProperty("operation_result", result.toString());
        return answer.toString();
    }

    private String printerStatus() {
        JsonObject status = new JsonObject();
        long error = 0;
        boolean dayOpened = false, exceed24h = false;
        if (driver != null) {
            try {
                if (ready && (Boolean) call("ccmIsConnected")) {
                    dayOpened = (Boolean) call("ccmIsDayOpened");
                    exceed24h = (Boolean) call("shiftExceed24h");
                    status.add("ccm_info", JsonParser.parseString((String) call("getCCMInfo")));
                } else {
                    error = 1001;   // the app's "CCM not ready"
                }
            } catch (Exception e) {
                Log.e(TAG, "printer status", e);
                error = 1002;       // the app's "CCM read status error"
            }
        }
        status.addProperty("54fz", true);
        status.addProperty("day_opened", dayOpened);
        status.addProperty("description_length", 255);
        status.addProperty("driver", driver == null ? "TestCRM" : driver);
        status.addProperty("error", error);
        status.addProperty("is_offline", false);
        status.addProperty("item_max_length", 255);
        status.addProperty("item_post_pre_line", true);
        status.addProperty("line_length", 32);
        status.addProperty("message_max_length", 255);
        status.add("not_push_ofd_doc", JsonParser.parseString("{\"count\":\"0\"}"));
        status.addProperty("quantity_decimal_places", 3);
        status.addProperty("rec", "normal");
        status.addProperty("shift_exceed_24h", exceed24h);
        return status.toString();
    }

    private String scaleInfo() throws Exception {
        boolean enabled = settings.get("scale/enabled").getAsBoolean();
        boolean connected = enabled && (Boolean) call("scaleShtrihConnect", settings.get("scale/port_name").getAsString());
        return "{\"enabled\":" + enabled + ",\"error\":" + (enabled && !connected ? 1 : 0) + "}";
    }

    private String scaleWeight() throws Exception {
        if (!settings.get("scale/enabled").getAsBoolean()) throw new Failure(503, "Весы не включены");
        float weight = (Float) call("scaleShtrihGetWeigth");
        return "{\"stable\":true,\"error\":0,\"weight\":" + new BigDecimal(Float.toString(weight)) + ",\"price\":0,\"cost\":0}";
    }

    private String purchase(String body) throws Exception {
        String result = (String) call("ccmPurchase", body);
        if (!"Ok".equals(JsonParser.parseString(result).getAsString())) throw new Failure(500, "Оплата картой не прошла: " + result);
        return "{\"transaction_id\":\"" + UUID.randomUUID() + "\"}";
    }

    /** Saves the values; a new register type takes effect at the next start. */
    private String saveSettings(String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!"set_value".equals(request.get("action").getAsString())) throw new Failure(400, "Неизвестное действие " + request.get("action"));
        for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("values").entrySet()) settings.add(e.getKey(), e.getValue());
        Files.write(settingsFile.toPath(), settings.toString().getBytes(UTF_8));
        return "{}";
    }

    private String appStatus() throws Exception {
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        JsonObject status = new JsonObject();
        status.addProperty("app_version", version == null ? "" : version);
        status.addProperty("is_offline", false);
        if (referencesStatus != null) status.addProperty("references_update_status_code", referencesStatus);
        status.addProperty("references_update_status_description", referencesDescription);
        status.addProperty("not_uploaded_events", 0);
        status.addProperty("current_upload_error", "");
        status.add("capatibility", JsonParser.parseString("{\"cheque_no_paper\":false,\"can_print_qr\":false}"));
        return status.toString();
    }

    private String updateReferences() {
        if (!Integer.valueOf(1).equals(referencesStatus)) {
            referencesStatus = 1;
            referencesDescription = "Идёт обновление справочников";
            executor.schedule(this::downloadReferences, 6, TimeUnit.SECONDS);   // longer than one 4 s status poll of the app, as a real update takes
        }
        return "{}";
    }

    /**
     * The update itself: the goods of the business signed in to, from the cloud with the GUI's session (its
     * server host, cookie and business settings). An error answer, or none, fails the update (code 3);
     * with no one signed in there is nothing to download.
     */
    private void downloadReferences() {
        SharedPreferences api = activity.getSharedPreferences(activity.getString(R.string.subtotalapi_sharedpreference), Context.MODE_PRIVATE);
        String host = api.getString("ru.syvario.android.cashbox.common.server_host", null);
        String owner = activity.getSharedPreferences(SharedPreferencesHelper.STORAGE, Context.MODE_PRIVATE).getString("ru.syvario.android.cashbox.gui.ownerID", null);
        String error = null;
        if (host != null && owner != null) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL((host.contains("://") ? host : "https://" + host).replaceAll("/+$", "")
                        + "/" + owner + "/data/store_goods.php?good_type=all").openConnection();
                c.setRequestProperty("Cookie", new AuthorizationHelper(activity).getCookie());
                if (c.getResponseCode() / 100 != 2) error = "сервер ответил " + c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                error = "нет связи с сервером";
            }
        }
        referencesStatus = error == null ? 2 : 3;
        referencesDescription = error == null ? "Справочники обновлены" : "Ошибка обновления справочников: " + error;
    }

    private static int amount(String body) {
        return JsonParser.parseString(body).getAsJsonObject().get("amount").getAsInt();   // kopecks
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** Calls the activity's public method by name, with String and int parameters as the arguments are. */
    private Object call(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        try {
            return activity.getClass().getMethod(name, types).invoke(activity, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** An HTTP error answer; its body is JSON the GUI's ErrorResponse reads (message, description). */
    private static final class Failure extends Exception {
        final int code;
        final String body;

        Failure(int code, JsonObject body) {
            this.code = code;
            this.body = body.toString();
        }

        Failure(int code, String message) {
            this(code, message(message));
        }

        private static JsonObject message(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return o;
        }
    }
}
