/*
 * Binds a third-party platform account to the currently logged-in user and reports the outcome
 * through OnBindUsCompleteListener. The constructor stores its inputs and creates a handler on the
 * UI thread. start() then checks the user URL, builds the JSON request in LoginBind and hands it
 * to net_execute. net_execute calls GetData on a background thread, which sends a DES-encrypted
 * request and decrypts the reply. The reply is posted through the handler to LoginCheckResult,
 * which reads the status/reset pair. LoginCheckResult either updates the shared bind data in
 * Brasaria_FBPlay_Charging, shows a dialog, or calls the listener.
 */
package brasaria.android.channels.USNet;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.DeleteAccount.Brasaria_BasePlay_DestoryReminder;
import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 美国登陆绑定接口
 */
public class Brasaria_US_Binding {
    /**
     * Static, so every instance shares this field; each new instance overwrites it, along with the
     * platform id and the listener.
     */
    private static Context mContext;
    /**
     * Stays null until the UI-thread runnable in the constructor runs.
     */
    private Brasaria_Handler mBrasaria_US_Handler;
    private static String userPlatformId;
    /**
     * Extra key/value pairs that are copied into the request's sdkParams object.
     */
    private HashMap<String, String> mHashMap_bind;
    private static OnBindUsCompleteListener mOnCompleteListener;
    /**toast提示信息*/
    private String message;
    /**
     * Reset code from the last response, kept in a field so the dialog's cancel click can still
     * report it later.
     */
    private String reset;

    public Brasaria_US_Binding(Context context, String platformId, HashMap<String, String> bindParams, OnBindUsCompleteListener listener){
        mContext = context;
        userPlatformId = platformId;
        mOnCompleteListener = listener;
        mHashMap_bind = bindParams;

        // The handler is created on the UI thread so that results are delivered there.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrasaria_US_Handler = new Brasaria_Handler();
            }
        });
    }

    public void start(){
        String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
        // An empty user URL fails with -2 before any request is built.
        if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){
            String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_accounturlerror","string"));
            mOnCompleteListener.onComplete_Fail(-2, tiperror);
        }else{
            String req =LoginBind();
            // A null request means JSON building threw; this shows a toast and fails with code 14.
            if(Brasaria_Statics.IsNull(req)){
                String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_paramserror","string"));
                Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
                mOnCompleteListener.onComplete_Fail(14, tiperror);
            }else{
                net_execute(url,req);
            }
        }
    }

    /**
     * params[0] is the URL and params[1] the request body. If the handler is still null when the
     * request finishes, the result is dropped and the listener is never called.
     */
    private void net_execute(final String... params){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = GetData(params[0],params[1]);
                if(mBrasaria_US_Handler != null){
                    Message msg = new Message();
                    msg.obj = result;
                    // The callback is set before the message is sent, so LoginCheckResult receives
                    // this request's data.
                    mBrasaria_US_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        @Override
                        public void handlerCallBack(String data) {
                            LoginCheckResult(data);
                            Logs.i("info", "Thread!!!!!!!");
                        }
                    });
                    mBrasaria_US_Handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Returns null when the response is null or when any exception occurs; LoginCheckResult
     * reports null as failure -1.
     */
    private String GetData(String url, String data){
        String res = null;
        try{
            Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
            // The plaintext JSON is DES-encrypted with the shared key and sent as jsonStr,
            // together with the dk value.
            String encrypted = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
            String res_tem = go_http.Get_HttpString(url,
                    "jsonStr=" + encrypted+"&dk="+Brasaria_Statics.SecretDK,
                    false,true, Brasaria_Statics.getHeader(),0);

            if(res_tem != null) {
                res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,
                        Brasaria_Statics.SecretKey);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /** 拼接登陆绑定参请求参数 */
    private String LoginBind(){
        String result = null;
        try {
            JSONObject cjson_params = new JSONObject();
            JSONObject cjson_sdkparams = new JSONObject();
            // Concatenation of four local init values with no separator.
            String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId//serviceid
                    + Brasaria_Entry_Model.getInstance().localInitData.channelId//渠道id
                    + Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId //分组id
                    + Brasaria_Entry_Model.getInstance().localInitData.localeId;
            cjson_params.put("interfaceId", "0049");
            cjson_params.put("pCode", pCode);

            // The token and the original ids identify the logged-in account; userPlatformId is the
            // third-party account being attached to it.
            cjson_params.put("tokenId",Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
            cjson_params.put("userPlatformId",nullToEmpty(userPlatformId)); //第三方返回的帐号
            //被绑定的帐号信息
            cjson_params.put("originalUserPlatformId", Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
            cjson_params.put("originalUserId",Brasaria_Entry_Model.getInstance().userInfo.getUserID());

            // Every entry of the bind parameters goes into the nested sdkParams object unchanged.
            Iterator<String> iter =  mHashMap_bind.keySet().iterator();
            while(iter.hasNext()){
                String key = iter.next();
                String val = mHashMap_bind.get(key);
                cjson_sdkparams.put(key,val);
            }
            cjson_params.put("sdkParams",cjson_sdkparams);
            // 请求参数含token，日志只记录帐号
            Logs.i("info", "LoginBind  userPlatformId = " + nullToEmpty(userPlatformId));
            result = cjson_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**   展示绑定结果   */
    private void LoginCheckResult(String data){
        Logs.i("info", "BindResult  data== " + data);
        // Default failure text, used when the data is empty or parsing fails before "desc" is
        // read.
        message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
        if(Brasaria_Statics.IsNull(data)){
            mOnCompleteListener.onComplete_Fail(-1, message);
        }else{
            try {
                JSONObject json = new JSONObject(data);
                String status = json.getString("status");
                reset = json.getString("reset");
                message = json.getString("desc");
                // Status "1" with reset 1200 shows an exit/back dialog. Confirm exits the game;
                // cancel clears IsExecute and fails with 1200. The early return leaves IsExecute
                // unchanged until cancel is clicked.
                if("1".equals(status) && "1200".equals(reset)) {
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        public void run(){
                            new Brasaria_Tip(mContext, false,
                                    Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),
                                    Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), message,
                                    new Brasaria_Tip.OnTipClickListener() {

                                        @Override
                                        public void onClickConfirm() {
                                            Brasaria_Statics.exitGame();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                            Brasaria_Statics.IsExecute = false;
                                            mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
                                        }
                                    }).show();
                        }
                    });
                    return;
                }else if("1".equals(status) && "1210".equals(reset)) {
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        public void run () {
                            new Brasaria_BasePlay_DestoryReminder(mContext).show();
                        }
                    });
                    return;
                }else if("0".equals(status) && "1000".equals(reset)) {
                    if(json.has("bindInfo")){
                        JSONArray UserBinddingInfo = json.getJSONArray("bindInfo");// 游戏绑定信息
                        Logs.i("info", "Bind BindMap  UserBinddingInfo = " + UserBinddingInfo);
                        for (int i = 0; i < UserBinddingInfo.length(); i++) {
                            try {
                                JSONObject mJsonItem = UserBinddingInfo
                                        .getJSONObject(i);
                                if (mJsonItem.has("returnJson")) {
                                    Brasaria_FBPlay_Charging.returnJson = mJsonItem
                                            .getJSONObject("returnJson");
                                }
                                Brasaria_FBPlay_Charging.mBindMap.put(mJsonItem.getString("bindingPlatformId"), mJsonItem.getString("bindingUserId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Present only when an email was bound; the shared email value is updated
                    // before success is reported.
                    if(json.has("emailAccount")){//绑定email时的返回数据
                        Brasaria_FBPlay_Charging.BindEmail= json.getString("emailAccount");
                        Logs.i("info", "Bind  emailAccount = " + Brasaria_FBPlay_Charging.BindEmail);
                    }
                    mOnCompleteListener.onComplete_Success();
                }else{
                    // Any other status/reset pair fails with reset as the code; a non-numeric
                    // reset throws and ends in code 13 instead.
                    mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
                }
            }catch (Exception e) {
                e.printStackTrace();
                Logs.i("info", "LoginCheckResult, e == " + e);
                mOnCompleteListener.onComplete_Fail(13, message);
            }
            // Reached after success and after every failure except the two early-return dialog
            // cases.
            Brasaria_Statics.IsExecute = false;
        }
    }

    /**
     * Keeps the request field and the log line as an empty string when no platform id was given.
     */
    private String nullToEmpty(String arg){
        if(arg == null){
            return "";
        }else{
            return arg;
        }
    }

    public interface OnBindUsCompleteListener {
        public void onComplete_Success();
        public void onComplete_Fail(int code, String msg);
    }

}
