/*
 * Bridges a Unity game to the Brasaria account and payment SDK through static methods that Unity
 * calls with the current Activity. Most calls hop onto the UI thread and forward to
 * Brasaria_Entry, and results go back to Unity as UnitySendMessage calls that use the object and
 * method names held in TmskConfig. Init must run first: it registers the only listener shown,
 * which turns login, account-switch and logout events into Unity messages. Once the SDK is ready,
 * Init also starts the Firebase push-token hand-off to Adjust, and it looks up the advertising ID
 * on a worker thread. That ID, the last session id and deeplinkId are static fields that the login
 * callbacks read.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.velrara.tool.TMUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class GATBasePlugin {
    private static final String TAG = "RUMU2";
    /**
     * Sent to Unity unchanged after every successful login; this class never assigns it, so it
     * stays empty unless other code sets it before login completes.
     */
    public static String deeplinkId = "";

    //初始化
    public static void Init(final Activity act)
    {

        // SDK initialisation and its listener run on the UI thread, and results arrive later
        // through the callbacks below rather than as a return value.
        act.runOnUiThread(new Runnable(){
            public void run()
            {

                // The version passed is the manifest versionName from TmskConfig.GetVersion, or
                // the exception text if that package lookup fails.
                Brasaria_Entry.getInstance(act).Brasaria_Init("1", TmskConfig.GetVersion(act),"",new Brasaria_CallBackListener(){
                    @Override
                    public void Brasaria_InitSuccess()
                    {
                        Brasaria_ServiceCode_Entry.getInstance(act).SetLogs(false);
                        // Runs only after init succeeds, so when init fails no push token is ever
                        // handed to Adjust.
                        trackUnReInstall(act);
                    }

                    @Override
                    public void Brasaria_LoginSuccess(String sid, String json)
                    {
                        String  StrPlatName = TmskConfig.GetPlatName();
                        String  strAppId = TmskConfig.GetGameId();
                        // Kept in a static field so later calls can use the session id; it is
                        // overwritten on each login and on each completed account switch.
                        Brasaria_Token = sid;

                        String imei;
                        try {
                            // If json is not valid JSON or has no email key, getString throws, so
                            // neither email-state message is sent and imei falls back to the empty
                            // string.
                            if (!TextUtils.isEmpty(new JSONObject(json).getString("email")))
                            {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState,"1");
                                Log.d(TAG, "email is bind");
                            }else
                            {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState,"0");
                                Log.d(TAG, "email is null unbind");
                            }
                            imei = TMUtils.IMEI();
                        }catch (Exception e){
                            Log.d("KLP","IMEI异常信息:"+ Log.getStackTraceString(e));
                            imei = "";
                        }

                        JSONObject object = new JSONObject();
                        try {
                            object.put("sid",Brasaria_Token);
                            object.put("strPlatName",StrPlatName);
                            object.put("strAppId",strAppId);
                            // advertisingId is filled by the worker thread started at the end of
                            // Init; if login finishes first or that lookup failed, deviceID goes
                            // out as the empty string.
                            object.put("deviceID",advertisingId);
                            object.put("deviceOS","Android");
                            object.put("imei",imei);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Unity receives the login JSON first and the deeplink id right after,
                        // e.g. {"sid":"abc","strPlatName":...,"deviceOS":"Android","imei":""}
                        // followed by the value of deeplinkId.
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, object.toString());
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unitydeeplinkCallback, deeplinkId);
                    }

                     // Login and logout failures stop here, so the game side gets no message for
                     // these codes.
                     @Override
                     public void Brasaria_LoginFail(int code){

                     }

                     @Override
                     public void Brasaria_LogoutFail(int code){

                     }

                    @Override
                    public void Brasaria_SwitchingAccount(boolean switched, String sid, String json)
                    {
                        // Only a completed switch is handled: Unity is first told to log out, then
                        // receives a fresh login JSON for the new sid; unlike a normal login, no
                        // deeplink message follows.
                        if(switched){
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc,"");
                            String  StrPlatName = TmskConfig.GetPlatName();
                            String  strAppId = TmskConfig.GetGameId();
                            Brasaria_Token = sid;

                            // Starts empty so that a failed email check or IMEI read still leaves
                            // a string in the JSON.
                            String imei="";
                            try {
                                if (!TextUtils.isEmpty(new JSONObject(json).getString("email")))
                                {
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState,"1");
                                    Log.d(TAG, "email is bind");
                                }else
                                {
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityUserEmailState,"0");
                                    Log.d(TAG, "email is null unbind");
                                }
                                imei = TMUtils.IMEI();
                            }catch (Exception e){
                                Log.d("KLP","IMEI异常信息:"+ Log.getStackTraceString(e));
                            }


                            JSONObject object = new JSONObject();
                            try {
                                object.put("sid",Brasaria_Token);
                                object.put("strPlatName",StrPlatName);
                                object.put("strAppId",strAppId);
                                object.put("deviceID",advertisingId);
                                object.put("deviceOS","Android");
                                object.put("imei",imei);
                            } catch (JSONException e) {

                            }


                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, object.toString());
                        }
                    }

                    @Override
                    public void Brasaria_LogoutSuccess()
                    {

                        // Sends the same logout message, with an empty payload, that opens an
                        // account switch.
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc,"");
                    }

                    @Override
                    public void Brasaria_InitFail(int code)
                    {
                        // On init failure only the code is logged; Unity is not told and
                        // trackUnReInstall never runs.
                        Log.d(TAG,"init failed code="+code);
                    }
                    @Override
                    public void Brasaria_ExitGame()
                    {
                        // The SDK's exit request closes the hosting Activity directly.
                        act.finish();
                    }
                });
            }
        });

        // Any exception here, for example when Google Play services is unavailable, leaves
        // advertisingId at its empty initial value.
        new Thread(new Runnable() { // 申请广告ID是耗时操作，放在子线程中
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
                    advertisingId = adInfo.getId();
                } catch (Exception e) {
                    Log.d("KLP","异常信息:"+ Log.getStackTraceString(e));
                }
            }
        }).start();



    }

    /**
     * Fetches the Firebase instance ID asynchronously and, once the task succeeds, passes its
     * token to Adjust as the push token; a failed task, or a null instance or task, is only
     * logged.
     */
    public static void trackUnReInstall(final Activity act){
        Log.d(TAG, " track uninstall reinstall is called");
        FirebaseInstanceId mFirebaseInstanceId;
        Task<InstanceIdResult> mTask;
        mFirebaseInstanceId = FirebaseInstanceId.getInstance();
        Log.d(TAG, "Init FirebaseInstanceId =" + mFirebaseInstanceId);
		if(mFirebaseInstanceId != null){
		    mTask = mFirebaseInstanceId.getInstanceId();
            Log.d(TAG, "Init mTask =" + mTask);
            if(mTask != null){
                mTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        Log.d(TAG, "Init mTask onComplete");
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d(TAG, "Init googletoken received");

                        Adjust.setPushToken(token, act);
                    }
                });
            }else{
                Log.d(TAG, "Init mTask = null");
            }
		}else{
            Log.d(TAG, "Init mFirebaseInstanceId = null");
        }

    }


	//登陆
	public static void Login(final Activity act)
	{
        // Only starts the SDK login flow; the outcome reaches Unity through the listener
        // registered in Init.
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Brasaria_Entry.getInstance(act).Brasaria_Login();
            }
        });
	}
	//登出
	public static void Logout(final Activity act)
	{
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Brasaria_Entry.getInstance(act).Brasaria_Logout();
            }
        });
	}
	//切换账号
	public static void ReLogin(final Activity act)
	{
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                // A completed switch comes back through Brasaria_SwitchingAccount in the Init
                // listener.
                Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
            }
        });
	}


	//付费接口
	public static void pay(final Activity act, final String args )
    {
        // args is a JSON object whose keys goodId, paymoney, diamondNum, CallbackUrl, orderId, lv,
        // vip, platuid, serverId and roleId are read in that order; the first missing key throws,
        // leaving it and every later field empty, and the payment is still submitted with those
        // values.
        act.runOnUiThread(new Runnable(){
            public void run()
            {
				Log.d(TAG, "SDK_PAY args ==========" + args);
				String goodId = "";
				String payMoney = "";
				String orderId = "";
				String roleId = "";
				String roleLv = "";
				String serverId = "";
				String roleVipLv = "";
				String userId = "";
				String CallbackUrl = "";
				String diamondNum = "";

				try {
					JSONObject param = new JSONObject(args);
					goodId = param.getString("goodId");
					payMoney = param.getString("paymoney");
					diamondNum = param.getString("diamondNum");
					CallbackUrl = param.getString("CallbackUrl");
					orderId = param.getString("orderId");
					roleLv = param.getString("lv");
					roleVipLv = param.getString("vip");
					userId = param.getString("platuid");
					serverId = param.getString("serverId");
					roleId = param.getString("roleId");
					// An empty diamondNum becomes 90% of paymoney rounded up: paymoney 15 gives
					// ceil(13.5) = 14, and paymoney 100 gives 90; if paymoney is not numeric,
					// getInt throws and diamondNum stays empty.
					if (diamondNum.isEmpty() || diamondNum == "") {
						diamondNum = (int) Math.ceil(param.getInt("paymoney") * 0.9f) + "";
					}
				} catch (JSONException e) {
					Log.d(TAG, "pay error infos:" + Log.getStackTraceString(e));
				}


				String propName = "Diamonds";

				// goodId 10 to 16 are named as gift boxes and 32 to 34 as monthly cards with their
				// count forced to 1; any other id keeps the Diamonds name.
				if (goodId.equals("10") || goodId.equals("11") || goodId.equals("12") || goodId.equals("13") || goodId.equals("14") || goodId.equals("15") || goodId.equals("16")){
					propName = "Diamonds Gift box";
				}
				if (goodId.equals("32") || goodId.equals("33") || goodId.equals("34")){
					propName = "Monthly card";
					diamondNum = "1";

				}
				// Joins count and name, e.g. diamondNum 90 with goodId 5 gives "90_Diamonds", and
				// goodId 33 gives "1_Monthly card".
				String propDesc = diamondNum + "_" + propName;

				Log.d(TAG,"propId==========" + goodId);
				Log.d(TAG,"chargeCash ==========" + payMoney);
				Log.d(TAG,"currencyType ==========" + "2");
				Log.d(TAG,"propName ==========" + propName);
				Log.d(TAG,"propCount==========" + diamondNum);
				Log.d(TAG,"propDes==========" + propDesc);
				Log.d(TAG,"Gameurl==========" + CallbackUrl);
				Log.d(TAG,"ExtendParams==========" + orderId);
				Log.d(TAG,"rolelv==========" + roleLv);
				Log.d(TAG,"roleviplv==========" +roleVipLv);
				Log.d(TAG,"roleuserId==========" +userId);
				Log.d(TAG,"roleserverId==========" +serverId);
				Log.d(TAG,"roleId==========" +roleId);

				// Arguments go in the SDK's order: product id, price, currency, name, count,
				// description, callback URL, order id as extra parameter, the callback, then role
				// level, VIP level, platform user id, server id and role id.
				Brasaria_Entry.getInstance(act).Brasaria_Pay( goodId
						,payMoney
						,"2" //币种标识，2是美元
						,propName
						,diamondNum
						,propDesc
						,CallbackUrl
						,orderId
						, new Brasaria_PaymentCallBack() {
							@Override
							public void Brasaria_PaymentSuccess(int code, String ssid, String desc) {
								Log.d(TAG,"Ourpalm_PaymentSuccess===========");
								// Only a successful payment is reported to Adjust, using the raw
								// args string Unity passed in; failures and order creation are
								// just logged.
								AdjustEvent.PurchaseLog(args);
							}

							@Override
							public void Brasaria_PaymentFail(int code, String ssid, String desc) {
								Log.d(TAG,"Ourpalm_PaymentFail==========="+code);
							}

							@Override
							public void Brasaria_OrderSuccess(int code, String ssid, String desc) {
								Log.d(TAG,"Ourpalm_OrderSuccess==========="+code);
							}
						},roleLv,roleVipLv,userId,serverId,roleId);


            }
        });
	}

	//个人中心
	public static void ShowUserCenter(final Activity act,final String Msg)
	{
        // Opens the same SDK user center as GoCenter.
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
	}
	//上报数据
	public static void SetGameInfo(final Activity act, final String args, final int type)
	{
        // type goes to Brasaria_SetGameInfo as given; lv and vip are read with getString, so
        // numbers such as "lv": 1 arrive as the text "1".
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                // {"serverName": "测试支付", "serverId": "293598", "roleName": "测试支付", "roleId": "3c12f9931064-1bf1-4f24-a895-c7c34425a8ea", "lv": 1, "vip": 0, "typeId": 3}

            	Log.d(TAG,"type的值??="+ type);
				Log.d(TAG,"SetGameInfo args的值??="+ args);
				String serverName = "";
				String serverId = "";
				String roleName = "";
				String roleId = "";
				String lv = "";
                String vip = "";

                try {
                    JSONObject param = new JSONObject(args);
                    serverName = param.getString("serverName");
                    serverId = param.getString("serverId");
                    roleName = param.getString("roleName");
                    roleId = param.getString("roleId");
                    lv = param.getString("lv");
                    vip = param.getString("vip");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nothing is reported when roleName is empty, which also covers a parse failure at
                // or before roleName, since that leaves it at its initial empty value.
                if (roleName.isEmpty() || roleName == ""){
                    return;
                }
                Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type, serverName, serverId, roleName, roleId, lv, vip);
            }
        });
	}


	//升级事件上报
	public static void UserUpLevelCallBack(final Activity activity, final String args)
	{
        activity.runOnUiThread(new Runnable(){
            public void run()
            {
                Log.d(TAG, "UserUpLevelCallBack args的值??=" + args);
                // The raw JSON goes only to Adjust's level-up log; the Brasaria SDK is not told.
                AdjustEvent.LevelUpLog(args);

            }
        });
	}

	//结束游戏
	public static void OnAppQuit(final Activity act)
	{
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                // If the SDK answers with Brasaria_ExitGame, the listener set in Init finishes the
                // Activity.
                Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
            }
        });
	}
	//获取应用市场 使用按钮的显示 参数
	public static void GetEnableInterface(){
		// Runs on the caller's thread against UnityPlayer.currentActivity, and forwards the SDK's
		// string to Unity unchanged as well as logging it.
		String out = Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_GetEnableInterface();
		Log.d(TAG,"enable======"+out);
		UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityEnableInterfaceFunc,out);
	}


	//打开客服界面
	public static void EnterServiceQuestion(){
		// Called on the caller's thread with no Activity, unlike most methods here.
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();

	}

	//显示公告
	public static void OpenActivityNoticeWebView(final Activity act){
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Brasaria_Entry.getInstance(act).Brasaria_OpenActivityNoticeWebView();
            }
        });
	}

	//进入用户中心
	public static void GoCenter(final Activity act){
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
	}

	/**
	 * Shared between Init's worker thread, which writes advertisingId, and the login callbacks,
	 * which read both fields; Brasaria_Token holds the sid of the latest login or completed
	 * account switch.
	 */
	private static String advertisingId = "";
	private static String Brasaria_Token = "";

	//打开特定界面
	public static void OpenSpecificWebView(final Activity act,final String webUrl){
        act.runOnUiThread(new Runnable(){
            public void run()
            {
                Log.d(TAG, "Specific Web View is log");
                Brasaria_Entry.getInstance(act).Brasaria_OpenSpecificWebView(webUrl);
            }
        });
	}

	//礼包兑换
	public static void SDKGiftCodeExchange(Activity activity,String giftCode,String serverId,String roleId){
		// Runs on the caller's thread; the outcome is only logged, so Unity gets no result from
		// this call.
		Brasaria_Entry.getInstance(activity).Brasaria_GiftExchange(giftCode, serverId, roleId, new Brasaria_GiftExchangeCallBack() {

			@Override
			public void Brasaria_Success(String packageId, String incentiveCode) {
				Log.d(TAG,"Gift Code Success packageId="+packageId);
			}

			@Override
			public void Brasaria_Fail(int code) {
				Log.d(TAG,"Gift Code Fail code="+code);
			}
		});
	}

	//获取渠道相关信息
	public static String GetServiceId(Activity activity){
		// This and the next three lookups run on the caller's thread and return SDK values
		// directly rather than through UnitySendMessage.
		return Brasaria_Entry.getInstance(activity).getServiceId();
	}

	public static String GetChannelId(Activity activity){
		return Brasaria_Entry.getInstance(activity).getChannelId();
	}

	public static String GetServiceCode(Activity activity){
		return Brasaria_ServiceCode_Entry.getInstance(activity).Brasaria_getServiceCode("");
	}

	public static String GetAFID(Activity activity){

		Log.d(TAG,"getAppsFlyerID==="+Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("getAppsFlyerID"));
		// The ID comes from the SDK's generic channel call keyed by "getAppsFlyerID", and the same
		// query runs once for the log and once for the return value.
		return Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("getAppsFlyerID");
	}

	/**
	 * Maps the game's language codes to SDK locales; language must be non-null, and unlisted codes
	 * leave the SDK locale unchanged. For "en" the device's default country decides: SG gives
	 * LOCALE_SG, PH gives LOCALE_PH, and any other country gives LOCALE_English.
	 */
	public static void ChangeSDKLanguage(String language){
		Log.d(TAG,"language==="+language);
		if(language.equals("zh")){
			Log.d(TAG,"zh");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_MY);
		}else if(language.equals("en")){
			Log.d(TAG,"en");
			if(Locale.getDefault().getCountry().equals("SG")){
				Log.d(TAG,"SG");
				Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_SG);
			}else if(Locale.getDefault().getCountry().equals("PH")){
				Log.d(TAG,"PH");
				Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_PH);
			}
			else{
				Log.d(TAG,"English");
				Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_English);
			}
		}else if(language.equals("th")){
			Log.d(TAG,"th");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_TH);
		}else if(language.equals("ina")){
			Log.d(TAG,"ina");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_IND);
		}
		else if(language.equals("ru")){
			Log.d(TAG,"ru");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_RS);
		}
		else if(language.equals("fil")){
			Log.d(TAG,"fil");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_TL);
		}
		else if(language.equals("pty")){
			Log.d(TAG,"pt_BR");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_PT_BR);
		}else if(language.equals("xby")){
			Log.d(TAG,"es_ES");
			Brasaria_LocaleUtils.updateLocale(UnityPlayer.currentActivity,Brasaria_LocaleUtils.LOCALE_ES_ES);
		}
	}
}
