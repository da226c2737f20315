// Stand-in for the account part of the game's server: guest (0001), platform
// (0002) and email (0003) logins, email codes (0004) kept in a mailbox that tests and the example
// read with mail(email), email binding (0005), platform binding (0049) and unbinding (0050) and
// closing an account (0051). Users live in server.users, sessions in server.tokens.
package brasaria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Account_Api {
    /** Facebook, Google, VK, Twitter. */
    static final List<String> PLATFORMS = Arrays.asList("0231", "0330", "0488", "0325");
    static final String GUEST = "0000";
    /** email -> the last code mailed to it. */
    private static Map<String, String> mailbox = new HashMap<>();
    /** platform:thirdUserId -> the provider token first seen for that account. */
    private static Map<String, String> thirdTokens = new HashMap<>();
    private static int nextUser;

    /** The last code mailed to email, or null. */
    public static synchronized String mail(String email) {
        return mailbox.get(email.toLowerCase());
    }

    public static void register(final Brasaria_Server server) {
        synchronized (Account_Api.class) {
            mailbox = new HashMap<>();
            thirdTokens = new HashMap<>();
        }
        server.register("0001", req -> {
            String device = req.optString("deviceId");
            if (device.isEmpty()) {
                return Brasaria_Server.fail(1101, "no device id");
            }
            JSONObject user = find(server, "deviceId", device);
            if (user == null) {
                return login(server, newUser(server, GUEST).put("deviceId", device), "10");
            }
            return user.optBoolean("closed") ? closed() : login(server, user, "11");
        });
        server.register("0002", req -> {
            String platform = req.optString("userPlatformId"), third = req.optString("thirdUserId");
            JSONObject check = checkThird(platform, third, req.optString("thirdToken"));
            if (check != null) {
                return check;
            }
            JSONObject user = findBinding(server, platform, third);
            if (user == null) {
                user = newUser(server, platform);
                user.getJSONArray("bindings").put(binding(platform, third));
            }
            return user.optBoolean("closed") ? closed() : login(server, user, "2");
        });
        server.register("0003", req -> {
            String email = req.optString("email").toLowerCase(), pwd = req.optString("pwd");
            if (email.isEmpty() || pwd.isEmpty()) {
                return Brasaria_Server.fail(1101, "email and password needed");
            }
            JSONObject user = find(server, "email", email);
            if (user == null) {
                return Brasaria_Server.fail(1106, "no account with this email");
            }
            if (!pwd.equals(user.optString("pwd"))) {
                return Brasaria_Server.fail(1107, "wrong password");
            }
            return user.optBoolean("closed") ? closed() : login(server, user, "1");
        });
        server.register("0004", req -> {
            JSONObject user = session(server, req);
            String email = req.optString("email").toLowerCase();
            if (user == null) {
                return Brasaria_Server.fail(1102, "not logged in");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                return Brasaria_Server.fail(1193, "not an email address");
            }
            if ("bind".equals(req.optString("type")) && find(server, "email", email) != null) {
                return Brasaria_Server.fail(1194, "email bound to an account");
            }
            synchronized (Account_Api.class) {
                mailbox.put(email, String.format("%06d", new Random().nextInt(1000000)));
            }
            return Brasaria_Server.done();
        });
        server.register("0005", req -> {
            JSONObject user = session(server, req);
            String email = req.optString("email").toLowerCase(), pwd = req.optString("pwd");
            if (user == null) {
                return Brasaria_Server.fail(1102, "not logged in");
            }
            if (!pwd.matches("[a-zA-Z0-9]{6,14}")) {
                return Brasaria_Server.fail(1101, "password of 6 to 14 letters and digits needed");
            }
            if (!user.optString("email").isEmpty()) {
                return Brasaria_Server.fail(1192, "an email is bound already");
            }
            if (find(server, "email", email) != null) {
                return Brasaria_Server.fail(1194, "email bound to another account");
            }
            synchronized (Account_Api.class) {
                if (email.isEmpty() || !req.optString("code").equals(mailbox.get(email))) {
                    return Brasaria_Server.fail(1191, "wrong code");
                }
                mailbox.remove(email);
            }
            user.put("email", email).put("pwd", pwd);
            return Brasaria_Server.done().put("emailAccount", email);
        });
        server.register("0049", req -> {
            JSONObject original = server.users.get(req.optString("originalUserId"));
            if (original != null && original.optBoolean("closed")) {
                return closed();
            }
            JSONObject user = session(server, req);
            if (user == null) {
                return Brasaria_Server.answer("1", 1200, "session expired, please log in again");
            }
            JSONObject sdk = req.optJSONObject("sdkParams");
            String platform = req.optString("userPlatformId"), third = sdk == null ? "" : sdk.optString("thirdUserId");
            JSONObject check = user != original ? Brasaria_Server.fail(1101, "not the logged-in account")
                    : checkThird(platform, third, sdk == null ? "" : sdk.optString("thirdToken"));
            if (check != null) {
                return check;
            }
            JSONObject owner = findBinding(server, platform, third);
            if (owner != null && owner != user) {
                return Brasaria_Server.fail(9012, "bound to another account");
            }
            JSONArray bindings = user.getJSONArray("bindings");
            if (owner == null) {
                if (bindingOf(user, platform) != null) {
                    return Brasaria_Server.fail(1197, "an account of this platform is bound already");
                }
                bindings.put(binding(platform, third));
            }
            JSONArray bindInfo = new JSONArray();
            for (int i = 0; i < bindings.length(); i++) {
                JSONObject b = bindings.getJSONObject(i);
                JSONObject item = new JSONObject().put("bindingPlatformId", b.getString("binddingPlatformId"))
                        .put("bindingUserId", b.getString("binddingUserId"));
                if (b.getString("binddingPlatformId").equals(platform)) {
                    item.put("returnJson", new JSONObject().put("userId", user.getString("userId")).put("thirdUserId", third));
                }
                bindInfo.put(item);
            }
            JSONObject answer = Brasaria_Server.done().put("bindInfo", bindInfo);
            return user.optString("email").isEmpty() ? answer : answer.put("emailAccount", user.getString("email"));
        });
        server.register("0050", req -> {
            JSONObject user = session(server, req);
            if (user == null) {
                return Brasaria_Server.fail(1102, "not logged in");
            }
            JSONObject b = bindingOf(user, req.optString("userPlatformId"));
            if (b == null || !b.getString("binddingUserId").equals(req.optString("bindUserId"))) {
                return Brasaria_Server.fail(1196, "no such binding");
            }
            JSONArray bindings = user.getJSONArray("bindings");
            for (int i = bindings.length() - 1; i >= 0; i--) {
                if (bindings.getJSONObject(i) == b) {
                    bindings.remove(i);
                }
            }
            return Brasaria_Server.done();
        });
        server.register("0051", req -> {
            JSONObject user = session(server, req);
            if (user == null) {
                return Brasaria_Server.fail(1102, "not logged in");
            }
            user.put("closed", true);
            server.tokens.values().removeIf(id -> id.equals(user.optString("userId")));
            return Brasaria_Server.done();
        });
    }

    private static JSONObject closed() throws Exception {
        return Brasaria_Server.answer("1", 1210, "this account is being deleted");
    }

    private static JSONObject session(Brasaria_Server server, JSONObject req) {
        String userId = server.userOf(req.optString("tokenId", null));
        return userId == null ? null : server.users.get(userId);
    }

    /** A known platform and provider account, whose token is the one first seen for it; else the failure. */
    private static JSONObject checkThird(String platform, String third, String token) throws Exception {
        if (!PLATFORMS.contains(platform) || third.isEmpty() || token.isEmpty()) {
            return Brasaria_Server.fail(1101, "platform account needed");
        }
        synchronized (Account_Api.class) {
            String known = thirdTokens.get(platform + ":" + third);
            if (known == null) {
                thirdTokens.put(platform + ":" + third, token);
            } else if (!known.equals(token)) {
                return Brasaria_Server.fail(1105, "the platform did not confirm this account");
            }
        }
        return null;
    }

    private static JSONObject newUser(Brasaria_Server server, String platform) throws Exception {
        String userId;
        synchronized (Account_Api.class) {
            userId = String.valueOf(10000001 + nextUser++);
        }
        JSONObject user = new JSONObject().put("userId", userId).put("userName", "player" + userId)
                .put("userPlatformId", platform).put("email", "").put("bindings", new JSONArray());
        server.users.put(userId, user);
        return user;
    }

    private static JSONObject login(Brasaria_Server server, JSONObject user, String loginType) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, user.getString("userId"));
        JSONObject info = new JSONObject().put("userId", user.getString("userId")).put("userName", user.getString("userName"))
                .put("userPlatformId", user.getString("userPlatformId")).put("email", user.optString("email"));
        JSONObject answer = Brasaria_Server.done().put("tokenId", token).put("loginType", loginType).put("userInfo", info)
                .put("binddingInfo", new JSONArray(user.getJSONArray("bindings").toString()));
        return answer.put("emailAccount", user.optString("email"));
    }

    private static JSONObject binding(String platform, String third) throws Exception {
        return new JSONObject().put("binddingPlatformId", platform).put("binddingUserId", third);
    }

    private static JSONObject bindingOf(JSONObject user, String platform) throws Exception {
        JSONArray bindings = user.getJSONArray("bindings");
        for (int i = 0; i < bindings.length(); i++) {
            if (bindings.getJSONObject(i).getString("binddingPlatformId").equals(platform)) {
                return bindings.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject find(Brasaria_Server server, String key, String value) {
        for (JSONObject user : server.users.values()) {
            if (user.optString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject findBinding(Brasaria_Server server, String platform, String third) throws Exception {
        for (JSONObject user : server.users.values()) {
            JSONObject b = bindingOf(user, platform);
            if (b != null && b.getString("binddingUserId").equals(third)) {
                return user;
            }
        }
        return null;
    }
}
