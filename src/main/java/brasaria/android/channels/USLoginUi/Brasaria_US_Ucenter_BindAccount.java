/*
 * Presents a dialog of account-binding rows and sends each row's button to binding, unbinding or
 * the email screens. onCreate sets the layout and refreshes the locale. It then runs initViews,
 * which reloads the shared bind map and platform list and fills the rows, and initData, which
 * labels each button by whether the map holds that platform's entry. A click goes through onClick
 * to clickBindButton, which either starts a platform bind with mOnBindCompleteListener or calls
 * one of the unBind methods, whose callbacks relabel the row and report the outcome. State is
 * shared through static fields: mBindMap, BindEmail and returnJson in Brasaria_FBPlay_Charging,
 * plus mBindType here, which the bind listeners read after the bind returns.
 */
package brasaria.android.channels.USLoginUi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Map;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.USNet.Brasaria_US_UnBinding;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * This dialog lists up to five sign-in platforms taken from Brasaria_US_static.CurrentBindInfo.
 * Each row's button either binds, unbinds or opens the email screens. Results are reported through
 * Brasaria_Statics.mSpreadsCallBack as Ucenter_BindAccount_* and Ucenter_unBindAccount_* events
 * with the platform name.
 */
public class Brasaria_US_Ucenter_BindAccount extends Dialog implements View.OnClickListener{
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;
	public static final int BindMobile_skip = 1;
	private static final String Log_Tag = "Brasaria_US_BindAccount  ==>";
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	/**
	 * Static, so the platform picked by the last bind click outlives this dialog, and the result
	 * listeners of this or a reopened instance branch on it after the bind returns. It is set only
	 * on the bind paths of clickBindButton, never when unbinding.
	 */
	public static int mBindType = 0; // 1 Facebook   2 Google  3 Twitter  4 VK  5 Email	
	/**
	 * Size of CurrentBindInfo at the last initViews, or 0 while that list is null. It bounds both
	 * the row-filling loop and the search in getItemMsg.
	 */
	private int ItemLen = 0;
	/**
	 * Set once in the constructor to the entry activity and used for the layout and view id
	 * lookups.
	 */
	private Context mContext;	
	private ImageView mCloseImage,mBackImage;
	/**
	 * Row n (layout, image, title text) shows CurrentBindInfo entry n-1. The mItemN_msg views are
	 * the clickable buttons that onClick maps back to that same entry.
	 */
	private LinearLayout mItem1_layout, mItem2_layout, mItem3_layout, mItem4_layout, mItem5_layout;
	private ImageView mItem1_image, mItem2_image, mItem3_image, mItem4_image, mItem5_image;
	private TextView mItem1_text, mItem2_text, mItem3_text, mItem4_text, mItem5_text;
	private TextView mItem1_msg, mItem2_msg, mItem3_msg, mItem4_msg, mItem5_msg;
	
	// 选择登陆账号
	public static final int UP_lOGIN_TYPE_GOOGLE = 1;	//	GOOGLE
	
	/**
	 * Passed to every platform BindAccount call in this class, including retries. Both outcomes
	 * first bring the activity back to the user's locale so the reminder text resolves in that
	 * language. They then open a reminder box whose buttons are handled by the success or fail tip
	 * listener.
	 */
	private Brasaria_FBPlay_Charging.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_FBPlay_Charging.OnBindCompleteListener() {

		@Override
		public void onComplete_Success() {
			Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// Confirm on this box finishes the flow in mOnTipClickListener_Success. Cancel does
			// nothing there, so this dialog stays open.
			Brasaria_US_New_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_New_ReminderBox
					(Brasaria_Entry_Model.mActivity, true,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm")
							,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel")
							,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess")
							,mOnTipClickListener_Success);
			mBrasaria_US_ReminderBox.show();
		}
		
		@Override
		public void onComplete_Fail(int code, String message) {
			Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// Looks up a string resource named after the code. For example, code 1002 resolves
			// brasaria_ucenter_1002.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : "+ErrorCodeID); 
			// The per-code string resource is used for codes below 9000 that have one. Any other
			// code, or a missing resource (id 0), falls through to GetToast_Ucenter_us. If
			// that also returns null, the generic binding-fail text stays.
			if (code < 9000 && ErrorCodeID > 0) {
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}else {
				// Code 9012 is rewritten by the platform being bound: Google gives 9013, Twitter
				// 9014 and VK 9015, while Facebook or any other type keeps 9012. For example, a
				// Twitter bind failing with 9012 looks up the toast for 9014. Other codes pass
				// through unchanged.
				if (code == 9012) {
					if(mBindType == UCENTER_BIND_TYPE_GOOGLE){
						code = 9013;
					}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
						code = 9014;
					}else if (mBindType == UCENTER_BIND_TYPE_VK) {
						code = 9015;
					}else{
						code = 9012;
					}
				}
				// GetToast_Ucenter_us is consulted only on this path, with the code as possibly
				// rewritten above. For example, 9500 has no special case and is passed as is.
				String tipmessage = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, code);
				if (tipmessage != null) {
					Remindermsg = tipmessage;
				}
				Logs.i("info", "Remindermsg:"+Remindermsg);
			}
			// Retry and cancel on this box are both handled by mOnTipClickListener_Fail.
			Brasaria_US_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox
					(Brasaria_Entry_Model.mActivity, false,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry")
							,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel")
							,Remindermsg
							,mOnTipClickListener_Fail);
			mBrasaria_US_ReminderBox.show();
		}

		
	};
	/**
	 * Handles confirm on the success box. Each platform branch sets that platform's login type.
	 * When a callback is registered, it reports Ucenter_BindAccount_Success with the serialized
	 * returnJson, or with an empty payload when returnJson is null or its toString throws. An
	 * mBindType of 0 or email matches no branch, so only the dismiss runs.
	 */
	private Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB);
				// 绑定回调
				if (Brasaria_Statics.mSpreadsCallBack != null)
				{
					String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
					Logs.i("info" , "mFbindinfo:" + mFbindinfo);
					if (Brasaria_FBPlay_Charging.returnJson != null)
					{
						try {
							// The call is wrapped so that a failure while serializing still
							// reports success, just without the JSON payload.
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "facebook",Brasaria_FBPlay_Charging.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "facebook","");
						}
					}
					else {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "facebook","");
					}
				}
			}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				// Each branch updates the login type before firing the event, so the type has
				// already changed when the callback runs.
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_GOOGLE);
				if (Brasaria_Statics.mSpreadsCallBack != null)
				{
					if (Brasaria_FBPlay_Charging.returnJson != null)
					{
						try {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "google",Brasaria_FBPlay_Charging.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "google","");
						}
					}
					else {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "google","");
					}
				}
			}else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_VK);
				if (Brasaria_Statics.mSpreadsCallBack != null)
				{
					if (Brasaria_FBPlay_Charging.returnJson != null) {
						try {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "vk",Brasaria_FBPlay_Charging.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "vk","");
						}
					}
					else {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "vk","");
					}
				}
			}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_Twitter);
				if (Brasaria_Statics.mSpreadsCallBack != null)
				{
					if (Brasaria_FBPlay_Charging.returnJson != null) {
						try {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "twitter",Brasaria_FBPlay_Charging.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "twitter","");
						}
					}
					else {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "twitter","");
					}
				}
			}
			// Closes this binding dialog once the box is confirmed. The row labels are not rebuilt
			// here.
			dismiss();
		}

		// Cancel leaves this dialog open and the bind state untouched.
		@Override
		public void onClickCancel() {
			
		}
	};
	/**
	 * Handles the failure box. Confirm retries the same platform with the same listener, so
	 * another failure brings this box back. An email type matches no branch, so confirm does
	 * nothing for it. Cancel gives up and reports the failure.
	 */
	private Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				// The retry goes through the platform objects held in Brasaria_FBPlay_Charging,
				// the same ones clickBindButton used for the first attempt.
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		}

		@Override
		public void onClickCancel() {
			// The current dialog is replaced by a fresh instance, whose onCreate reloads the bind
			// map and rows from the shared state.
			dismiss();
			Brasaria_US_Ucenter_BindAccount mBrasaria_US_Ucenter_BindAccount = new Brasaria_US_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity);
			mBrasaria_US_Ucenter_BindAccount.show();
			// The fail event carries no payload, unlike the success event. An email type or type 0
			// sends nothing.
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", "facebook");
				}else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", "google");
				}else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", "twitter");
				}else if (mBindType == UCENTER_BIND_TYPE_VK) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", "vk");
				}
			}
		}
	};
	public Brasaria_US_Ucenter_BindAccount(Context context) {
		// The context argument supplies only the dialog theme. mContext and every resource lookup
		// use Brasaria_Entry_Model.mActivity instead.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}
	/**
	 * The steps run in this order because the layout must be set before initViews looks up its
	 * views, and the locale is refreshed before initViews and initData read localized strings.
	 * Touching outside the dialog does not close it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount", "layout"));
		setCanceledOnTouchOutside(false);
		// The same locale check runs again in each bind result callback before it builds its text.
		Locale userLocal= Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initViews();
		initData();
	}


	/**
	 * Can be run again: unBindFB calls it after removing an entry. Each call reloads mBindMap and
	 * CurrentBindInfo before recounting and redrawing the rows.
	 */
	public  void initViews() {
		// Replaces the shared map with a fresh result of CheckAccountBindMap, cast to Map<String,
		// String>. Every later lookup in this class reads this map.
		Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		// CurrentBindInfo must be rebuilt before it is counted and indexed below. Its entries are
		// platform names such as facebook or email, which pick resource names and getItemMsg rows.
		Brasaria_US_static.setCurrentBindInfo();
		// A null platform list leaves ItemLen at its previous value, which is 0 on the first run.
		if (Brasaria_US_static.CurrentBindInfo != null) {
			ItemLen = Brasaria_US_static.CurrentBindInfo.size();
		}
		Logs.i("info", "Brasaria_US_Ucenter_BindAccount initViews itemLen ="+ItemLen);
		mCloseImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_close_btn", "id"));
		mBackImage = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_back_btn", "id"));
		mItem1_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_layout", "id"));
		mItem1_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_image", "id"));
		mItem1_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_text", "id"));
		mItem1_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_msg", "id"));
		
		mItem2_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_layout", "id"));
		mItem2_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_image", "id"));
		mItem2_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_text", "id"));
		mItem2_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_msg", "id"));
		
		mItem3_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_layout", "id"));
		mItem3_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_image", "id"));
		mItem3_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_text", "id"));
		mItem3_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_msg", "id"));
		
		mItem4_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_layout", "id"));
		mItem4_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_image", "id"));
		mItem4_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_text", "id"));
		mItem4_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_msg", "id"));
		
		mItem5_layout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_layout", "id"));
		mItem5_image = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_image", "id"));
		mItem5_text = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_text", "id"));
		mItem5_msg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_msg", "id"));
		// Row i shows CurrentBindInfo entry i. Only the first five entries have rows, and any
		// beyond that are ignored. For example, entry "google" loads drawable
		// brasaria_usnew_bt_bind_google and string brasaria_usnew_ui_usercenter_google_title_msg.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
			}else if(i == 1){
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
			}else if(i == 2){
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
			}else if(i == 3){
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
			}else if(i == 4){
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
			}
		}
		// Rows past ItemLen are hidden, so when a rerun finds fewer entries the extra rows
		// disappear. For example, ItemLen 3 hides rows 4 and 5.
		if (ItemLen < 5) {
			for (int i = ItemLen; i < 5; i++) {
				if (i == 0) {
					mItem1_layout.setVisibility(View.GONE);
				}else if(i == 1){
					mItem2_layout.setVisibility(View.GONE);
				}else if(i == 2){
					mItem3_layout.setVisibility(View.GONE);
				}else if(i == 3){
					mItem4_layout.setVisibility(View.GONE);
				}else if(i == 4){
					mItem5_layout.setVisibility(View.GONE);
				}
			}
		}
		// All five buttons get the listener whether shown or hidden. onClick indexes
		// CurrentBindInfo by row, so a click needs an entry at that row's index.
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
	}
	
	/**
	 * Labels each platform's button from the shared bind state and relies on initViews having
	 * loaded mBindMap and ItemLen first. Platforms are found by name through getItemMsg, so a
	 * label lands on the row holding that platform, whatever order CurrentBindInfo has.
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	public void initData() {
		String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
		if (mFbindinfo != null) {
			// A present map entry shows the brasaria_us_ui_dialog_btn_unbinded text with the bind
			// selector. An absent entry shows btn_binded with the back selector. Each platform
			// block below follows this rule.
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
		}else {
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
		}
		String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
		if (mGoogleinfo != null) {
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		}else {
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
		}
		String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
		if (mTwitterinfo != null) {
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		}else {
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
		}
		String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
		if (mVkinfo != null) {
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
		}else {
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
		}
		// Email uses BindEmail instead of the map. A non-empty address gets the btn_detail text
		// with the bind selector, while null or empty gets the btn_binded text with the back
		// selector.
		if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_detail"));
		}else {
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
		}
	}
	/**
	 * Finds the button of the row that shows the given platform by a linear search over the first
	 * ItemLen entries. An index of 0 to 4 picks that row's button, and 5 or more gives mItem1_msg.
	 * For example, with entries facebook, google, email and a request for vk, the search ends at 3
	 * and returns mItem4_msg, the button of a hidden row.
	 */
	private TextView getItemMsg(String loginInfo){
		// when not found, tag ends at ItemLen
		int tag;
		for (tag = 0; tag < ItemLen; tag++) {
			if (Brasaria_US_static.CurrentBindInfo.get(tag).equals(loginInfo)) {
				break;
			}
		}
		return tag == 0 ? mItem1_msg :(tag==1)? mItem2_msg :(tag == 2) ? mItem3_msg :
			(tag ==3) ? mItem4_msg : (tag == 4) ? mItem5_msg : mItem1_msg;
		
	}
	
	/**
	 * Sends the Facebook unbind with the given map value. On success, the loading indicator stops
	 * and the row update is posted to the UI thread. The login type is then reset, the Facebook
	 * session is logged out, and the event and toast are sent. On failure, only the indicator
	 * stops and the fail event and toast go out, so the map and labels stay as they were.
	 */
	public void unBindFB(String mFbBindinfo){
		// 解绑
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbBindinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// View changes are posted to the UI thread. The rest of this callback runs on
				// whichever thread delivers it, so it may run before the runnable does.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
						// Unlike the other three unbind methods, Facebook removes its entry inside
						// the runnable and then reruns initViews and initData to redraw the whole
						// list.
						Brasaria_FBPlay_Charging.mBindMap.remove("0231");
						initViews();
						initData();
					}
				});

	            Logs.i("info", "unBindFB bindMap ="+Brasaria_FBPlay_Charging.mBindMap.size());
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				// Whatever the map size, the login type ends as UP_lOGIN_TYPE_BRASARIA.
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "facebook");
				}
				// The toast text is a fixed English string rather than a resource, so it is not
				// localized.
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int code, String message) {
				// The indicator is stopped before anything else, so the screen is usable whether
				// or not a callback is registered.
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "facebook");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * Same flow as unBindFB for the Google entry, with three differences. The map entry is removed
	 * on the calling thread. Only the Google row is relabelled, with no initViews or initData
	 * rerun. Sign-out uses google_signOut_nocallback.
	 */
	public void unBindGoogle(String mGoogleinfo) {
		// 解绑
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
					}
				});
				Brasaria_FBPlay_Charging.mBindMap.remove("0330");
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "google");
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "google");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	/**
	 * Twitter counterpart of unBindGoogle. It removes the entry, relabels only the Twitter row,
	 * resets the login type and signs out with tw_signOut_nocallback.
	 */
	public void unBindTwitter(String mTwitterinfo) {
		// 解绑
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
					}
				});
				Brasaria_FBPlay_Charging.mBindMap.remove("0325");
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
				
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "twitter");
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "twitter");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	/**
	 * VK counterpart of unBindGoogle, ending the VK session with vk_logout. A failure leaves the
	 * entry and label as they were.
	 */
	public void unBindVk(String mVkinfo) {
		// 解绑
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
					}
				});
				Brasaria_FBPlay_Charging.mBindMap.remove("0488");
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "vk");
				}
				
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}
			
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "vk");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * Asks the user to confirm before unbinding. clickBindButton calls it only when the clicked
	 * platform's entry is the map's sole entry and no email is bound. On confirm, the map value is
	 * read again and the matching unBind method runs only if it is still non-empty. Cancel does
	 * nothing.
	 */
	public void unBindCofiom(final String loginInfo) {
		Brasaria_US_ReminderBox mUnBindBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(
				Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm")
				, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel")
				, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg") 
				, new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
					
					@Override
					public void onClickConfirm() {
						// Names other than the five handled here do nothing on confirm.
						if (loginInfo.equals("facebook")) {
							String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
							if (!TextUtils.isEmpty(mFbindinfo)) {
								unBindFB(mFbindinfo);
							}
						}else if (loginInfo.equals("google")) {
							String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
							if (!TextUtils.isEmpty(mGoogleinfo)) {
								unBindGoogle(mGoogleinfo);
							}
						}else if (loginInfo.equals("vk")) {
							String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
							if (!TextUtils.isEmpty(mVkinfo)) {
								unBindVk(mVkinfo);
							}
						}else if (loginInfo.equals("twitter")) {
							String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
							if (!TextUtils.isEmpty(mTwitterinfo)) {
								unBindTwitter(mTwitterinfo);
							}
						}else if (loginInfo.equals("email")) {
							// The email branch opens the detail screen instead of unbinding,
							// closing this dialog first.
							if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
								dismiss();
								Brasaria_US_EmailDetail mBrasaria_US_EmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
								mBrasaria_US_EmailDetail.show(Brasaria_FBPlay_Charging.BindEmail);
							}
						}
					}
					
					@Override
					public void onClickCancel() {
						
					}
				});
		mUnBindBrasaria_US_ReminderBox.show();
	}
	/**
	 * Each button maps to a fixed CurrentBindInfo index, so the list must still hold that index
	 * when the button is clicked. Close only dismisses, while back dismisses and reopens the user
	 * center dialog.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == mItem1_msg) {
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(0));
		}else if (v == mItem2_msg) {
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(1));
		}else if (v == mItem3_msg) {
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(2));
		}else if (v == mItem4_msg) {
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(3));
		}else if (v == mItem5_msg) {
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(4));
		}else if (v == mCloseImage) {
			dismiss();
		}else if (v == mBackImage) {
			dismiss();
			Brasaria_US_UserCenter mBrasaria_US_UserCenter = new Brasaria_US_UserCenter(Brasaria_Entry_Model.mActivity);
			mBrasaria_US_UserCenter.show();
		}
	}
	/***
	 * 绑定点击事件
	 **/
	private void clickBindButton(String loginInfo){
		// Chooses between binding and unbinding for the clicked platform. A non-empty map value
		// means bound. If that entry is the map's only one and no email is bound, the user is
		// asked first through unBindCofiom; otherwise the unbind starts at once. An empty or
		// missing value records mBindType and starts that platform's BindAccount. For example, map
		// {"0330": v} with BindEmail empty and google clicked gives size 1, so the confirm box
		// shows.
		if (loginInfo.equals("facebook")) {
			// The empty default keeps a null map on the bind path, since TextUtils.isEmpty is true
			// for it and size() is then never reached.
			String mFbindinfo = "";
			if (Brasaria_FBPlay_Charging.mBindMap != null) {
				mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
			}
			if (!TextUtils.isEmpty(mFbindinfo)) {
				// BindEmail is checked separately from the map size, so a bound email also lets
				// the last platform unbind without confirmation.
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
					unBindCofiom(loginInfo);
				}else {
					unBindFB(mFbindinfo);
				}
			}else {
				// Set before BindAccount so the asynchronous result listeners know which platform
				// to report and retry.
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}
		}else if (loginInfo.equals("google")) {
			String mGoogleinfo = "";
			if (Brasaria_FBPlay_Charging.mBindMap != null) {
				mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
			}
			if (!TextUtils.isEmpty(mGoogleinfo)) {
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
					unBindCofiom(loginInfo);
				}else {
					unBindGoogle(mGoogleinfo);
				}
			}else {
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}
		}else if (loginInfo.equals("vk")) {
			String mVkinfo = "";
			if (Brasaria_FBPlay_Charging.mBindMap != null) {
				mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
			}
			if (!TextUtils.isEmpty(mVkinfo)) {
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
					unBindCofiom(loginInfo);
				}else {
					unBindVk(mVkinfo);
				}
			}else {
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		}else if (loginInfo.equals("twitter")) {
			String mTwitterinfo = "";
			if (Brasaria_FBPlay_Charging.mBindMap != null) {
				mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
			}
			if (!TextUtils.isEmpty(mTwitterinfo)) {
				if (Brasaria_FBPlay_Charging.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
					unBindCofiom(loginInfo);
				}else {
					unBindTwitter(mTwitterinfo);
				}
			}else {
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		}else if (loginInfo.equals("email")) {
			// Email never unbinds from here. A bound address opens the detail screen; otherwise
			// type 5 is recorded and the email login screen opens. This dialog is dismissed first
			// in both cases.
			if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
				dismiss();
				Brasaria_US_EmailDetail mBrasaria_US_EmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
				mBrasaria_US_EmailDetail.show(Brasaria_FBPlay_Charging.BindEmail);
			}else {
				mBindType = UCENTER_BIND_TYPE_EMAIL;
				dismiss();
				Brasaria_US_EmailLogin mBrasaria_EmailLogin = new Brasaria_US_EmailLogin(Brasaria_Entry_Model.mActivity);
				mBrasaria_EmailLogin.show();
			}
		}
	}
	
	/**
	 * Handles these keys itself. Back, menu and search are consumed on press and on multiple
	 * events, so they never reach the default Dialog handling. On release, back closes the dialog
	 * and menu and search are consumed again. Every other key goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				dismiss();
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU||event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}else if(event.getAction() == KeyEvent.ACTION_DOWN||event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK||event.getKeyCode() == KeyEvent.KEYCODE_MENU||event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
