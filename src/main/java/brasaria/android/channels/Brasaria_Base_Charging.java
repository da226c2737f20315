/*
 * Base class for a channel: the full set of calls that Brasaria_Entry makes on a channel, each
 * with a default that does nothing. A channel overrides only what it supports. The boolean methods
 * return false, and the String methods return "", until overridden.
 */
package brasaria.android.channels;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * The channel's base: what Brasaria_Entry calls on the channel, each doing nothing until the
 * channel overrides it.
 */
public class Brasaria_Base_Charging {

    public void Init() {
    }

    /**
     * false here means the channel has handled no login.
     */
    public boolean Login() {
        return false;
    }

    public void logout() {
    }

    public void SwitchAccount() {
    }

    public void Goto_UserCenter() {
    }

    /**
     * false means the channel has taken no payment.
     */
    public boolean Pay() {
        return false;
    }

    public boolean Analysis_ChargrInfo(JSONObject data) {
        return false;
    }

    /**
     * An empty string lists no extra interfaces.
     */
    public String GetEnableInterface() {
        return "";
    }

    public void ShowFloatFrame() {
    }

    public void CloseFloatFrame() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void attachBaseContext(Context newBase) {
    }

    /** True when the channel shows its own exit prompt. */
    public boolean Exit() {
        return false;
    }

    /**
     * Returns "" unless a channel answers a spreads call directly; results usually go out through
     * callbacks instead.
     */
    public String Channel_Spreads(String... data) {
        return "";
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
    }

    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
    }

    public void Destroyed() {
    }
}
