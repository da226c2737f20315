// Stand-in for the game's account, payment and log server and the APM control-settings service:
// an in-process HTTP server on the port of the manifest's brasaria_init_url,
// everything kept in memory. Each part registers the interfaces it answers.
package brasaria.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Server {

    /** One interface of the protocol: the decrypted request in, the answer out. */
    public interface Api {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private static Brasaria_Server running;

    private final HttpServer http;
    private final String base;
    private final Map<String, Api> apis = new HashMap<>();
    final String secretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    final String secretDK = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    /** tokenId -> userId of every session the account part has opened. */
    public final Map<String, String> tokens = new HashMap<>();
    /** userId -> the user's record, kept by the account part. */
    public final Map<String, JSONObject> users = new HashMap<>();

    /** Starts the server on the port of the app's init URL, or returns the one running. */
    public static synchronized Brasaria_Server start(Context context) throws Exception {
        if (running == null) {
            String initUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("brasaria_init_url");
            Uri uri = Uri.parse(initUrl);
            running = new Brasaria_Server(uri.getHost(), uri.getPort());
        }
        return running;
    }

    private Brasaria_Server(String host, int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        base = "http://" + host + ":" + port;
        http.createContext("/init", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange, false);
            }
        });
        for (String path : new String[]{"/user", "/pay", "/log"}) {
            http.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) {
                    serve(exchange, true);
                }
            });
        }
        // parts: each registers the interfaces it answers
        Core_Api.register(this);
        Account_Api.register(this);
        Pay_Api.register(this);
        Hawk_Control.register(this);
        http.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public String base() {
        return base;
    }

    public void register(String interfaceId, Api api) {
        apis.put(interfaceId, api);
    }

    /** Adds a plain (unencrypted) page under path, such as the APM control settings. */
    public void page(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** An answer with its status ("0" done, "1" failed), reset code and description. */
    public static JSONObject answer(String status, int reset, String desc) throws Exception {
        return new JSONObject().put("status", status).put("reset", String.valueOf(reset)).put("desc", desc);
    }

    public static JSONObject done() throws Exception {
        return answer("0", 1000, "success");
    }

    public static JSONObject fail(int reset, String desc) throws Exception {
        return answer("1", reset, desc);
    }

    /** The user id of an open session, or null. */
    public synchronized String userOf(String tokenId) {
        return tokenId == null ? null : tokens.get(tokenId);
    }

    private Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void reply(HttpExchange exchange, int code, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private void serve(HttpExchange exchange, boolean encrypted) {
        try {
            Map<String, String> form = form(read(exchange.getRequestBody()));
            String json = form.get("jsonStr");
            if (json == null) {
                reply(exchange, 400, "no jsonStr");
                return;
            }
            if (!encrypted) {
                reply(exchange, 200, initAnswer(new JSONObject(json)).toString());
                return;
            }
            if (!secretDK.equals(form.get("dk"))) {
                reply(exchange, 403, "unknown dk");
                return;
            }
            JSONObject request = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(json, secretKey));
            Api api = apis.get(request.optString("interfaceId"));
            JSONObject result;
            synchronized (this) {
                result = api == null ? fail(1001, "unknown interface") : api.answer(request);
            }
            reply(exchange, 200, DK_CreateSecret.EncryptByDESFromStringKey(result.toString(), secretKey));
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    /** The init answer: where each part of the protocol lives, and the key of every later request. */
    JSONObject initAnswer(JSONObject request) throws Exception {
        if (request.optString("serviceId").isEmpty() || request.optString("channelId").isEmpty()) {
            return fail(1002, "serviceId and channelId are required");
        }
        return Core_Api.current().initSettings(done()).put("secretKey", secretKey).put("secretDK", secretDK)
                .put("user_url", base + "/user").put("pay_url", base + "/pay").put("log_url", base + "/log")
                .put("notice_url", base + "/notice").put("service_url", base + "/service");
    }
}
