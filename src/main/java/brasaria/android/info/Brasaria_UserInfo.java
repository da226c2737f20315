/*
 * Holds the logged-in account, filled from a login answer and reset to empty values by
 * cleanUserInfo; save writes the fields to private SharedPreferences. Brasaria_Entry decides who
 * is logged in from userId alone, so cleanUserInfo is what ends a session.
 */
package brasaria.android.info;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in account.
 */
public class Brasaria_UserInfo {
    private String userId = "";
    private String userToken = "";
    private String userPlatformId = "";
    private String userName = "";
    private String userEmail = "";
    private int userType = 0;
    private int userLoginFlag = 0;
    private String userPwd = "";
    private JSONArray userBindingInfo = null;

    /** Reads a login answer: tokenId, userInfo {userId, userName, userPlatformId, email}, binddingInfo. */
    public void praseToBaseInfo(JSONObject answer) {
        userToken = answer.optString("tokenId");
        JSONObject info = answer.optJSONObject("userInfo");
        // Without a userInfo object only the token changes, and id, name, platform and email keep
        // their earlier values.
        if (info != null) {
            userId = info.optString("userId");
            userName = info.optString("userName");
            userPlatformId = info.optString("userPlatformId");
            userEmail = info.optString("email");
        }
        // Binding info changes only when the key is present, so an answer without it keeps the old
        // array. If the value is not an array, optJSONArray stores null.
        if (answer.has("binddingInfo")) {
            userBindingInfo = answer.optJSONArray("binddingInfo");
        }
    }

    public void cleanUserInfo() {
        userId = userToken = userPlatformId = userName = userEmail = userPwd = "";
        // Type and login flag go back to 0, their starting values.
        userType = userLoginFlag = 0;
        userBindingInfo = null;
    }

    /** Keeps the account in SharedPreferences. */
    public static void save(Context context, Brasaria_UserInfo info) {
        // The binding array is stored as its JSON text, or "" when null. apply writes in the
        // background, so the file may update after this method returns.
        context.getSharedPreferences("brasaria_userinfo", Context.MODE_PRIVATE).edit()
                .putString("userId", info.userId).putString("userToken", info.userToken)
                .putString("userPlatformId", info.userPlatformId).putString("userName", info.userName)
                .putString("userEmail", info.userEmail).putInt("userType", info.userType)
                .putInt("userLoginFlag", info.userLoginFlag)
                .putString("binddingInfo", info.userBindingInfo == null ? "" : info.userBindingInfo.toString())
                .apply();
    }

    public String getUserID() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserPlatformId() {
        return userPlatformId;
    }

    public JSONArray getUserBinddingInfo() {
        return userBindingInfo;
    }

    public void setUserBindingInfo(JSONArray info) {
        userBindingInfo = info;
    }

    public void setUserType(int type) {
        userType = type;
    }

    public void setUserLoginFlag(int flag) {
        userLoginFlag = flag;
    }

    public void setUserPwd(String pwd) {
        userPwd = pwd;
    }
}
