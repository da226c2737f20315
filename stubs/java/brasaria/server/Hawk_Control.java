// Stand-in for the APM service's control settings, part of the server stand-in:
// GET /hawk/cc?appId=... answers {appId, enabled, blockMask} for that app id, enabled and -1
// unless set through set(...). The settings live as long as the server run.
package brasaria.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Hawk_Control {
    private static final Map<String, Object[]> settings = new HashMap<>();

    static void register(Brasaria_Server server) {
        synchronized (settings) {
            settings.clear();
        }
        server.page("/hawk/cc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                String appId = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("appId");
                if (appId == null || appId.isEmpty()) {
                    Brasaria_Server.reply(exchange, 400, "no appId");
                    return;
                }
                Object[] s;
                synchronized (settings) {
                    s = settings.get(appId);
                }
                try {
                    JSONObject cc = new JSONObject().put("appId", appId)
                            .put("enabled", s == null || (Boolean) s[0]).put("blockMask", s == null ? -1 : (Integer) s[1]);
                    Brasaria_Server.reply(exchange, 200, cc.toString());
                } catch (Exception e) {
                    Brasaria_Server.reply(exchange, 500, String.valueOf(e));
                }
            }
        });
    }

    /** Sets the control settings that app id gets from now on. */
    public static void set(String appId, boolean enabled, int blockMask) {
        synchronized (settings) {
            settings.put(appId, new Object[]{enabled, blockMask});
        }
    }
}
