/*
 * Runs a quick guest registration and login, then reports the result. Login logs a LoginStart
 * event and calls Login_TouristAuth, which shows a loading view and sends RegistQuick through a
 * new Brasaria_LoginAuthority_Net. On success, the handler rebuilds the shared model's userInfo,
 * saves it, logs LoginSucess and keeps the token and user data in fields. For loginType 10 or 11
 * with no bound account or email, it opens a bind dialog, and that dialog's callback reports the
 * login later from those fields. Results go to the callback given to SetLoginCallback, or to
 * Brasaria_Statics when none was set.
 */
package brasaria.android.channels.FB_Play;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.USLoginUi.Brasaria_US_QuickLogin_BindAccount;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * 快捷注册登陆
 */
public class Brasaria_QuickLogin_Charging {
	/**
	 * When this is null, results go to Brasaria_Statics instead of a caller-supplied callback.
	 */
	private QuickLib_Login_callback mQuickLib_Login_callback = null;
	/**
	 * Kept as a field so the LoginFail handler can read go_http's URL, error message and error
	 * code from the same instance that sent the request.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	private Brasaria_US_QuickLogin_BindAccount mQuickLogin_BindAccount = null;
	/**
	 * mToken and mSuccessUserinfo are filled in before the bind dialog can open, because the bind
	 * callback reports success with whatever these two fields hold.
	 */
	private String mToken = "";
	private String mSuccessUserinfo = "";
	
	public interface QuickLib_Login_callback {
		/**
		 * Every call in this class passes false for isChange.
		 */
		public void LoginSuccess(boolean isChange, String token, String data);

		public void LoginFail(boolean isChange, int code, String msg);
	}
	
	/**
	 * Always returns true. The login result arrives later through the callback or
	 * Brasaria_Statics, not through this return value.
	 */
	public boolean Login() {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("type", "quick");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, Object> logValue = new HashMap<String, Object>();
		logValue.put("eventKey", "LoginStart");
		logValue.put("eventParams", mJsonObject.toString());
		Logs.i("info", " logValue ="
				+ logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
		.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

		Login_TouristAuth();

		return true;
	}
	
	public void SetLoginCallback(QuickLib_Login_callback callback) {
		mQuickLib_Login_callback = callback;
	}
	/**
	 * The loading view shown here is stopped at the start of both LoginSuccess and LoginFail in
	 * the network callback.
	 */
	private void Login_TouristAuth() {
		
		Logs.i("info", "Login_TouristQuick ++++++++++");
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);

		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int flag, String token,
							JSONObject userinfo) {
						Brasaria_Loading.stop_Loading();
						try {
							// A missing userInfo or loginType throws JSONException. That path logs a
							// LoginFail event and reports the failure with code -1.
							JSONObject info = userinfo
									.getJSONObject("userInfo");
							// The reported user data is the userInfo object with the whole server
							// response added under "data". So SuccessUserinfo holds the response
							// twice: once as its fields and once as a string.
							info.put("data", userinfo.toString());
							// This copy of the response is read only for its binddingInfo array.
							JSONObject json = new JSONObject(
									userinfo.toString());
							String SuccessUserinfo = info.toString();
							
							if (userinfo.has("emailAccount")) {
								// BindEmail is static and is only assigned when emailAccount is
								// present. Otherwise it keeps whatever value it held before this
								// login.
								Brasaria_FBPlay_Charging.BindEmail = userinfo.getString("emailAccount");
								Logs.i("info", "BindEmail:"
										+ Brasaria_FBPlay_Charging.BindEmail);
							}
							Brasaria_Entry_Model.getInstance().userInfo
									.cleanUserInfo();

							Brasaria_Entry_Model.getInstance().userInfo
									.praseToBaseInfo(userinfo);
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserType(1);
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserLoginFlag(1);
							Brasaria_Entry_Model.getInstance().userInfo
									.setUserPwd("123456");

							if (json.has("binddingInfo")) {
								Brasaria_Entry_Model.getInstance().userInfo
										.setUserBindingInfo(json
												.getJSONArray("binddingInfo"));
								// Setting mBindMap to null here means the 10/11 branch below
								// always rebuilds it from CheckAccountBindMap rather than using an
								// earlier map.
								Brasaria_FBPlay_Charging.mBindMap = null;
							}

							// The account is saved before the loginType check, so it stays stored
							// even if the parse step that follows throws.
							Brasaria_UserInfo.save(
									Brasaria_Entry_Model.mActivity,
									Brasaria_Entry_Model.getInstance().userInfo);

							Brasaria_Loading.stop_Loading();

							Logs.i("info", "SuccessUserinfo:"
									+ SuccessUserinfo);

							JSONObject mJsonObject = new JSONObject();
							try {
								mJsonObject.put("type", "quick");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							HashMap<String, Object> logValue = new HashMap<String, Object>();
							logValue.put("eventKey", "LoginSucess");
							logValue.put("eventParams", mJsonObject
									.toString());
							Logs.i("info", " logValue ="
									+ logValue.toString());
							Brasaria_Entry
									.getInstance(Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118", "sdk-act",
											logValue);

							mToken = token;
							mSuccessUserinfo = SuccessUserinfo;
							// getString throws JSONException if loginType is missing. The catch
							// then reports failure with code -1, even though LoginSucess was
							// already logged and the user was saved.
							String logintype = userinfo
									.getString("loginType");
							// Types 1 and 2 report success at once, with no check for a bound
							// account.
							if ("1".equals(logintype)
									|| "2".equals(logintype)) {
								if (mQuickLib_Login_callback == null)
									Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
								else 
									mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
								
							} else if ("11".equals(logintype)
									|| "10".equals(logintype)) {
								Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging
										.CheckAccountBindMap();
								Logs.i("info", "Login_TouristQuick BindMap :"
										+ Brasaria_FBPlay_Charging.mBindMap
												.size());
								// Binding counts as done if the map has any entry or BindEmail is
								// non-empty. For example, an empty map with an empty BindEmail
								// opens the bind dialog instead.
								if (Brasaria_FBPlay_Charging.mBindMap.size() != 0
										|| (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail))) {
									if (mQuickLib_Login_callback == null)
										Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
									else 
										mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
								} else {
									// 游客账号未绑定任何账号时，提示绑定
									Brasaria_Entry_Model.mActivity
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mQuickLogin_BindAccount = new Brasaria_US_QuickLogin_BindAccount(
															Brasaria_Entry_Model.mActivity);
													mQuickLogin_BindAccount.SetQuickBindCallback(mQuickLib_Bind_callback);
													mQuickLogin_BindAccount.show();
												}
											});
									// Returns without reporting; the result is left to
									// mQuickLib_Bind_callback once the dialog finishes.
									return;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();

							JSONObject mJsonObject = new JSONObject();
							try {
								mJsonObject.put("type", "quick");
								mJsonObject.put("message", e.toString());
							} catch (JSONException e1) {
								e.printStackTrace();
							}

							HashMap<String, Object> logValue = new HashMap<String, Object>();
							logValue.put("eventKey", "LoginFail");
							logValue.put("eventParams", mJsonObject
									.toString());
							Logs.i("info", " logValue ="
									+ logValue.toString());
							Brasaria_Entry
									.getInstance(Brasaria_Entry_Model.mActivity)
									.Brasaria_SendGameInfoLog("118", "sdk-act",
											logValue);
							// A parse failure is reported with the fixed code -1 and the exception
							// text as the message.
							if (mQuickLib_Login_callback == null)
								Brasaria_Statics.LoginFail(-1, e.toString());
							else 
								mQuickLib_Login_callback.LoginFail(false, -1, e.toString());
						}
					}

					@Override
					public void LoginFail(int flag, int code, String message) {
						Brasaria_Loading.stop_Loading();
						
						JSONObject mJsonObject = new JSONObject();
						try {
							mJsonObject.put("type", "quick");
							// The code is stored as a string, so a code of 500 is logged as "500",
							// not as a number.
							mJsonObject.put("code", "" + code);
							mJsonObject.put("message", message);
							// The go_http fields add the request URL and the HTTP-layer error
							// details to the failure event that is logged.
							mJsonObject.put("errorUrl",
									mLoginAuthority_Net.go_http.URL);
							mJsonObject.put("errorMsg",
									mLoginAuthority_Net.go_http.errorMsg);
							mJsonObject.put("errorCode",
									mLoginAuthority_Net.go_http.mErrorCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						HashMap<String, Object> logValue = new HashMap<String, Object>();
						logValue.put("eventKey", "LoginFail");
						logValue.put("eventParams", mJsonObject.toString());
						Logs.i("info", " logValue =" + logValue.toString());
						Brasaria_Entry
								.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act",
										logValue);
						
						if (mQuickLib_Login_callback == null)
							Brasaria_Statics.LoginFail(code, message);
						else 
							mQuickLib_Login_callback.LoginFail(false, code, message);
					}
				});
		// Starts the request. Every outcome comes back through the Login_Net_callback passed to
		// the constructor above.
		mLoginAuthority_Net.RegistQuick("");

	}

	/**
	 * Both BindSuccess and BindFail report a login success with the stored token and user data, so
	 * a skipped or failed bind still finishes the login.
	 */
	private Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback mQuickLib_Bind_callback = new Brasaria_US_QuickLogin_BindAccount.QuickLib_Bind_callback() {
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_QucikLogin_Charging QuickLib_Bind_callback success");
			if (mQuickLib_Login_callback == null) {
				Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
			} else
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
		}
		@Override
		public void BindFail() {
			if (mQuickLib_Login_callback == null) {
				Brasaria_Statics.LoginSuccess(mToken, mSuccessUserinfo);
			} else
				mQuickLib_Login_callback.LoginSuccess(false, mToken, mSuccessUserinfo);
		}
	};
	
}
