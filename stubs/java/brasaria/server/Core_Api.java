// Stand-in server part for the SDK core: the init answer's switches, gift codes
// (0103), game event logs (0201) and role info (0202), all kept in memory.
package brasaria.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Core_Api {
    private static Core_Api current;

    private final Brasaria_Server server;
    /** code -> {packageId, incentiveCode} */
    private final Map<String, String[]> gifts = new HashMap<>();
    /** code -> the user who used it */
    private final Map<String, String> usedGifts = new HashMap<>();
    /** Every 0201 request received, in order. */
    public final List<JSONObject> logs = new ArrayList<>();
    /** Every 0202 request received, in order. */
    public final List<JSONObject> roles = new ArrayList<>();
    /** The switches the init answer carries. */
    private final JSONObject settings;

    /** The core part of the running server. */
    public static Core_Api current() {
        return current;
    }

    static Core_Api register(Brasaria_Server server) throws Exception {
        return current = new Core_Api(server);
    }

    private Core_Api(Brasaria_Server server) throws Exception {
        this.server = server;
        settings = new JSONObject()
                .put("function", new JSONObject().put("facebookShow", "1").put("twitterShow", "1").put("vkShow", "1"))
                .put("facebookCloseTime", "")
                .put("facebookBindShow", "1")
                .put("facebookNotify", new JSONObject().put("show", "1").put("intervalDays", 7));
        server.register("0103", new Brasaria_Server.Api() {
            public JSONObject answer(JSONObject request) throws Exception {
                return gift(request);
            }
        });
        server.register("0201", new Brasaria_Server.Api() {
            public JSONObject answer(JSONObject request) throws Exception {
                if (request.optString("code").isEmpty() || request.optString("tag").isEmpty()
                        || request.optJSONObject("params") == null) {
                    return Brasaria_Server.fail(1002, "code, tag and params are required");
                }
                logs.add(request);
                return Brasaria_Server.done();
            }
        });
        server.register("0202", new Brasaria_Server.Api() {
            public JSONObject answer(JSONObject request) throws Exception {
                if (request.optString("roleId").isEmpty() || request.optString("roleName").isEmpty()
                        || request.optString("serverId").isEmpty()) {
                    return Brasaria_Server.fail(1002, "roleId, roleName and serverId are required");
                }
                roles.add(request);
                return Brasaria_Server.done();
            }
        });
    }

    /** Registers a gift code that one account may use once. */
    public synchronized void addGiftCode(String code, String packageId, String incentiveCode) {
        gifts.put(code, new String[]{packageId, incentiveCode});
    }

    private synchronized JSONObject gift(JSONObject request) throws Exception {
        String userId = server.userOf(request.optString("tokenId"));
        if (userId == null) {
            return Brasaria_Server.fail(1102, "not logged in");
        }
        String code = request.optString("giftCode");
        String[] gift = gifts.get(code);
        if (gift == null) {
            return Brasaria_Server.fail(1401, "unknown gift code");
        }
        if (usedGifts.containsKey(code)) {
            return Brasaria_Server.fail(1402, "gift code already used");
        }
        if (request.optString("serverId").isEmpty() || request.optString("roleId").isEmpty()) {
            return Brasaria_Server.fail(1002, "serverId and roleId are required");
        }
        usedGifts.put(code, userId);
        return Brasaria_Server.done().put("packageId", gift[0]).put("incentiveCode", gift[1]);
    }

    /** Adds the switches to an init answer. */
    synchronized JSONObject initSettings(JSONObject answer) throws Exception {
        for (String key : new String[]{"function", "facebookCloseTime", "facebookBindShow", "facebookNotify"}) {
            answer.put(key, settings.get(key));
        }
        return answer;
    }
}
