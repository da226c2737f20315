// Stand-in for the payment part of the game's server: orders (0101) and the
// verification of a store purchase against the order (0102), in memory. The store's side of a
// purchase token is checked with the Google Play Billing stand-in's own record of it.
package brasaria.server;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pay_Api {
    private static Pay_Api current;
    /** Orders by ssid; "state" is "ordered" until a purchase pays it. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int next;

    /** The payment part of the running server. */
    public static Pay_Api current() {
        return current;
    }

    /** The store product id of a game good. */
    public static String productOf(String goodId) {
        return "goods_" + goodId;
    }

    static void register(Brasaria_Server server) {
        current = new Pay_Api(server);
    }

    private Pay_Api(final Brasaria_Server server) {
        server.register("0101", new Brasaria_Server.Api() {
            @Override
            public JSONObject answer(JSONObject req) throws Exception {
                String userId = server.userOf(req.optString("tokenId", null));
                if (userId == null) {
                    return Brasaria_Server.fail(1102, "not logged in");
                }
                String goodId = req.optString("goodId");
                if (!goodId.matches("\\d+") || !req.optString("chargeCash").matches("\\d+(\\.\\d+)?")
                        || Double.parseDouble(req.optString("chargeCash")) <= 0 || req.optString("propName").isEmpty()) {
                    return Brasaria_Server.fail(1301, "bad order");
                }
                String ssid = "S" + System.currentTimeMillis() + "_" + (++next);
                JSONObject order = new JSONObject(req.toString()).put("userId", userId).put("ssid", ssid)
                        .put("productId", productOf(goodId)).put("state", "ordered");
                order.remove("tokenId");
                orders.put(ssid, order);
                return Brasaria_Server.done().put("ssid", ssid).put("productId", productOf(goodId));
            }
        });
        server.register("0102", new Brasaria_Server.Api() {
            @Override
            public JSONObject answer(JSONObject req) throws Exception {
                String userId = server.userOf(req.optString("tokenId", null));
                JSONObject order = orders.get(req.optString("ssid"));
                if (userId == null) {
                    return Brasaria_Server.fail(1102, "not logged in");
                }
                if (order == null || !userId.equals(order.getString("userId"))
                        || !order.getString("productId").equals(req.optString("productId"))) {
                    return Brasaria_Server.fail(1302, "no such order");
                }
                if (!"ordered".equals(order.getString("state"))) {
                    return Brasaria_Server.fail(1304, "order already paid");
                }
                Purchase bought = BillingClient.storeRecord(req.optString("purchaseToken"));
                if (bought == null || bought.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                        || !bought.getSkus().contains(order.getString("productId"))
                        || !order.getString("ssid").equals(new JSONObject(bought.getOriginalJson()).optString("obfuscatedProfileId"))) {
                    return Brasaria_Server.fail(1303, "purchase not verified");
                }
                for (JSONObject other : orders.values()) {
                    if (bought.getPurchaseToken().equals(other.optString("purchaseToken"))) {
                        return Brasaria_Server.fail(1304, "purchase already claimed");
                    }
                }
                order.put("state", "paid").put("purchaseToken", bought.getPurchaseToken());
                return Brasaria_Server.done().put("ssid", order.getString("ssid"));
            }
        });
    }
}
