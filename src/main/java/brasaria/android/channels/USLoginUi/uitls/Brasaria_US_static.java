/*
 * Turns numeric error codes into localized strings, and builds the ordered lists of login
 * providers shown on the bind screen and the account-switch screen. It also decides whether the FB
 * button should be shown. Both list builders walk DefaultBindInfo in its fixed order and drop
 * providers whose flags in Brasaria_Configure's function info are "0". Each builder writes a fresh
 * list into a shared static field (CurrentBindInfo or CurrentSwitchInfo), so callers must run the
 * matching setter before reading that field.
 */
package brasaria.android.channels.USLoginUi.uitls;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_static {

    private static Context mContext;
    /**
     * Fixed display order, which both builders keep; with twitter turned off the result is
     * facebook, google, vk, email.
     */
    public static final String[] DefaultBindInfo = {"facebook", "google", "twitter", "vk", "email"};//默认顺序
    /**
     * Stays null until setCurrentBindInfo runs; each call replaces it with a new list rather than
     * appending.
     */
    public static ArrayList<String> CurrentBindInfo = null;//已绑定列表
    public static ArrayList<String> CurrentSwitchInfo = null;//账号切换列表

    /**
     * Refreshes the entry activity's locale first so the lookup uses the user's language. Returns
     * null when no string resource exists for the code.
     */
    public static String GetToast_Ucenter_us(Context context, int code){
        Logs.i("info", " Brasaria_US_static GetToast_Ucenter_us code = " + code);
        Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal))
        {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // The resource name is built from the code, so code 1005 looks up
        // "brasaria_us_ui_string_errorcode_1005"; the string is read only for an id above zero.
        int ErrorCodeID = Brasaria_GetResId.GetId(context, "brasaria_us_ui_string_errorcode_" + code, "string");
        String errorMsg = null;
        if (ErrorCodeID > 0) {
            errorMsg = context.getResources().getString(ErrorCodeID);
        }
        Logs.i("info", " Brasaria_US_static GetToast_Ucenter_us errorMsg = " + errorMsg);
        return errorMsg;
    }

    /**
     *
     * 初始化登陆界面已绑定列表时  绑定信息的显示顺序
     */
    public static void setCurrentBindInfo(){
        // Bound user id stored under key "0231" in the shared bind map, which Brasaria_US_Binding
        // fills from bindingPlatformId/bindingUserId pairs after a successful bind.
        String mFbBindInfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");

        boolean facebookClosed = Brasaria_Configure.getInstance().compareFacebookCloseTime();
        boolean isShowFacebookBind = Brasaria_Configure.getInstance().isShowFacebookBind(); // facebook 绑定是否显示
        boolean isShowTwitter = true;
        boolean isShowVK = true;
        boolean isShowFacebook = true;

        // Without function info, all three flags stay true and every provider is listed.
        if(Brasaria_Configure.getInstance().mFunctionInfo != null){
            String facebookFunction = Brasaria_Configure.getInstance().mFunctionInfo.getFacebookShow();
            String twitterFunction = Brasaria_Configure.getInstance().mFunctionInfo.getTwitterShow();
            String vkFunction =  Brasaria_Configure.getInstance().mFunctionInfo.getVKShow();
            // Facebook is hidden when its function flag is "0". Otherwise, when bind display is
            // off, it stays visible only while facebookClosed is false and the map holds a
            // non-empty value. Example: bind display off, not closed, no bound id gives hidden;
            // add a bound id and it shows.
            if(facebookFunction.equals("0")){//未开启
                isShowFacebook = false;
            }else{
                //根据关闭时间和绑定配置判断facebook是否显示
                if(!isShowFacebookBind){
                    if(!facebookClosed){
                        if(Brasaria_Statics.IsNull(mFbBindInfo)){
                            isShowFacebook = false;
                          }
                    }else{
                        isShowFacebook = false;
                    }
                }
            }
            if(twitterFunction.equals("0")){
                isShowTwitter = false;
            }if(vkFunction.equals("0")){
                isShowVK = false;
            }
        }
        // Rebuilt from scratch on every call, so a provider dropped by config disappears from the
        // list.
        CurrentBindInfo = new ArrayList<String>();
        for(int i = 0;i < DefaultBindInfo.length;i++){
            if(DefaultBindInfo[i].equals("facebook") && isShowFacebook){
                CurrentBindInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("twitter") && isShowTwitter){
                CurrentBindInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("vk") && isShowVK){
                CurrentBindInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("google") || DefaultBindInfo[i].equals("email")){
                CurrentBindInfo.add(DefaultBindInfo[i]);
            }
        }
    }

    /**
     * 初始化登陆界面可切换账号列表时  信息的显示顺序
     */
    public static void setCurrentSwitchInfo(){
        // Unlike the bind list, this one ignores the bind-display setting and any existing
        // binding: facebook depends only on its function flag and the close-time check.
        boolean facebookClosed = Brasaria_Configure.getInstance().compareFacebookCloseTime();
        boolean isShowVK = true;//vk 是否显示
        boolean isShowFacebook = true;//facebook 是否显示
        boolean isShowTwitter = true;//twitter是否显示

        if( Brasaria_Configure.getInstance().mFunctionInfo != null){
            String facebookFunction = Brasaria_Configure.getInstance().mFunctionInfo.getFacebookShow();
            String twitterFunction = Brasaria_Configure.getInstance().mFunctionInfo.getTwitterShow();
            String vkFunction =  Brasaria_Configure.getInstance().mFunctionInfo.getVKShow();

            if(facebookFunction.equals("0")){
                isShowFacebook = false;
            }else{
                //根据关闭时间判断facebook是否显示
                if(facebookClosed){
                    isShowFacebook = false;
                }
            }
            if(twitterFunction.equals("0")){
                isShowTwitter = false;
            }
            if(vkFunction.equals("0")){
                isShowVK = false;
            }
        }

        CurrentSwitchInfo = new ArrayList<String>();
        for(int i = 0;i < DefaultBindInfo.length;i++){
            if(DefaultBindInfo[i].equals("facebook") && isShowFacebook){
                CurrentSwitchInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("twitter") && isShowTwitter){
                CurrentSwitchInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("vk") && isShowVK){
                CurrentSwitchInfo.add(DefaultBindInfo[i]);
            }
            else if(DefaultBindInfo[i].equals("google") || DefaultBindInfo[i].equals("email")){
                CurrentSwitchInfo.add(DefaultBindInfo[i]);
            }
        }
    }

    /** 判断FB按钮是否显示 */
    public static boolean isShowFB() {
        // True only when the config flag is on and the time since the stored last login exceeds
        // the configured number of days. For example, 3 days needs more than 259,200,000 ms.
        boolean res = false;
        boolean is_first = Brasaria_Configure.getInstance().isShow();
        if(is_first){
            // A missing key defaults to 0, so the elapsed time is the whole epoch time and the
            // check passes.
            long lastLoginTime = Brasaria_Entry_Model.mActivity.getSharedPreferences("user_login", Context.MODE_PRIVATE)
                    .getLong("last_login_time",0);
            Logs.i("info", " Brasaria_US_static lastLoginTime = " + lastLoginTime);
            long currentTime =  System.currentTimeMillis();
            long temp = (currentTime - lastLoginTime);
            if(temp > (Brasaria_Configure.getInstance().notifyIntervalDays() *24 * 3600 * 1000)){
                res = true;
            }
        }
        Logs.i("info", " Brasaria_US_static isShowFB res = " + res);
        return res;
    }
}
