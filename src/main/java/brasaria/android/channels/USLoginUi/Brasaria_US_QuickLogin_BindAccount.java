/*
 * Shows a dialog listing up to five sign-in services from Brasaria_US_static.CurrentBindInfo, each
 * with a button that binds or unbinds that service. onCreate loads the layout, refreshes the
 * locale, then runs initViews (fills and hides rows, attaches click handlers) and initData (sets
 * each service's button text and background). A click goes through onClick to clickBindButton.
 * That method chooses among binding through a provider's BindAccount, unbinding through the
 * unBind* methods (first through a confirm box when only one binding remains), and the email
 * screens. Results come back through the anonymous listeners, which read the static mBindType,
 * update the shared Brasaria_FBPlay_Charging state and report to the QuickLib_Bind_callback set by
 * the caller.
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
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Serves as its own click listener, so one onClick handles every row button and both header
 * images.
 */
public class Brasaria_US_QuickLogin_BindAccount extends Dialog implements View.OnClickListener{
	
    private final static String Log_Tag = "Brasaria_US_BindAccount  ==>";    
    private Context mContext;
    /**
     * Number of services in CurrentBindInfo, read in initViews. It bounds the slot loops and the
     * getItemMsg search, though only five row slots exist.
     */
    private int ItemLen = 0;
	
    private ImageView mBackImage,mCloseImage;
	
    private LinearLayout mItem1_layout,mItem2_layout,mItem3_layout,mItem4_layout,mItem5_layout;
    private ImageView mItem1_image,mItem2_image,mItem3_image,mItem4_image,mItem5_image;
    private TextView mItem1_text,mItem2_text,mItem3_text,mItem4_text,mItem5_text;
    private TextView mItem1_msg,mItem2_msg,mItem3_msg,mItem4_msg,mItem5_msg;
    
    public static final int UP_lOGIN_TYPE_GOOGLE = 1;

    
    /**
     * Values stored in mBindType by clickBindButton just before a bind starts. The bind listeners
     * read them back.
     */
    public static final int	UCENTER_BIND_TYPE_FACEBOOK 	= 1;
    public static final int	UCENTER_BIND_TYPE_GOOGLE 	= 2;
    public static final int	UCENTER_BIND_TYPE_TWITTER 	= 3;
    public static final int	UCENTER_BIND_TYPE_VK 		= 4;
    public static final int	UCENTER_BIND_TYPE_EMAIL 	= 5;
    /**
     * Static, so it is shared by every instance of this dialog. It stays at the last bind type
     * started, and the success, failure and retry handlers all branch on it.
     */
    public static int		mBindType 					= 0;

    
    public static final int	BindMobile_skip = 1;
    public static final int	BindMobile_Fail = 2;
    public static final int	BindMobile_Success = 3;

	
	/**
	 * Receives the result of each provider's BindAccount call started from clickBindButton or from
	 * a retry. Success shows a confirm box, and failure shows a retry box.
	 */
	private Brasaria_FBPlay_Charging.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_FBPlay_Charging.OnBindCompleteListener(){
		@Override
		public void onComplete_Success() {

			// Reapplies the user's locale when needed, as onCreate does, before the reminder box
			// reads its strings.
			Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);		
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal))
			{
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			
			Brasaria_US_New_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_New_ReminderBox(
					Brasaria_Entry_Model.mActivity,true,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"),
					mOnTipClickListener_Success);
			mBrasaria_US_ReminderBox.show();
		
		}
		@Override
		public void onComplete_Fail(int code, String message) {
			
			Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);		
			if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal))
			{
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			
			// Builds a resource name from the code. For example, code 1203 looks up string
			// "brasaria_ucenter_1203", and GetId gives 0 when no such name exists.
			int 	ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+code, "string");
			String 	Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");

			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
			
			// Only a code below 9000 with a string resource is read from it. Anything else,
			// including 0 for a missing name, falls through to the code-based message table below.
			if(code < 9000 && ErrorCodeID > 0)
				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			else{
				
				// One shared code is split by provider before the table lookup. For example, 9012
				// during a Google bind becomes 9013, Twitter gives 9014 and VK gives 9015, and
				// Facebook or any other type keeps 9012.
				if(code == 9012){
					if ( mBindType == UCENTER_BIND_TYPE_GOOGLE){
						code = 9013;
					} else if ( mBindType == UCENTER_BIND_TYPE_TWITTER){
						code = 9014;
					} else if ( mBindType == UCENTER_BIND_TYPE_VK){
						code = 9015;
					}else{
						code = 9012;
					}
				}
				
				// A null from the table keeps the generic binding-failed text set above.
				String tipmessage = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, code);
				if (tipmessage != null) {
					Remindermsg = tipmessage;
				}
				Logs.i("info", "Remindermsg:"+Remindermsg);
			}
			
			// Kept in a field so the fail listener's cancel can dismiss it. Each failure replaces
			// the earlier box.
			mBrasaria_US_Fail_ReminderBox = new Brasaria_US_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), 
					Remindermsg, mOnTipClickListener_Fail);
			
			mBrasaria_US_Fail_ReminderBox.show();
		}
		
	};
	


	
	/**
	 * Runs when the user confirms the bind-success box. It records the new login type for the
	 * bound provider, reports to the caller and closes this dialog.
	 */
	private Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success
	= new Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener(){
		
		@Override
		public void onClickConfirm() {
			
			// Each provider branch sets its own login type and then calls BindSuccess, whether or
			// not returnJson is set. UCENTER_BIND_TYPE_EMAIL matches no branch here.
			if ( mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB);

				if (mQuickLib_Bind_callback != null) {
					// Read only for the log line below. The value is not passed on.
					String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
					
					Logs.i("info", "mFbindinfo:" + mFbindinfo);
					
					if( Brasaria_FBPlay_Charging.returnJson != null ){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					} else {
						mQuickLib_Bind_callback.BindSuccess();
					}
				}
			}else if ( mBindType == UCENTER_BIND_TYPE_GOOGLE ){
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_GOOGLE);
				if (mQuickLib_Bind_callback != null) {
					
					if( Brasaria_FBPlay_Charging.returnJson != null ){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					} else {
						mQuickLib_Bind_callback.BindSuccess();
					}
				}
			}else if ( mBindType == UCENTER_BIND_TYPE_VK ){
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_VK);
				if (mQuickLib_Bind_callback != null) {
					
					if( Brasaria_FBPlay_Charging.returnJson != null ){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					} else {
						mQuickLib_Bind_callback.BindSuccess();
					}
				}
			}else if ( mBindType == UCENTER_BIND_TYPE_TWITTER ){
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_Twitter);
				if (mQuickLib_Bind_callback != null) {
					
					if( Brasaria_FBPlay_Charging.returnJson != null ){
						try {
							mQuickLib_Bind_callback.BindSuccess();
						} catch (Exception e) {
							e.printStackTrace();
							mQuickLib_Bind_callback.BindSuccess();
						}
					} else {
						mQuickLib_Bind_callback.BindSuccess();
					}
				}
			}
			// Closes this dialog for every bind type, including one that matched no branch above.
			dismiss();
		}
		// Does nothing, so this dialog stays open and the caller gets no callback.
		@Override
		public void onClickCancel() {

		}
		
	};	
	
	Brasaria_US_ReminderBox mBrasaria_US_Fail_ReminderBox;
	/**
	 * Handles the buttons of the failure box built in onComplete_Fail.
	 */
	private Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener mOnTipClickListener_Fail
	= new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener(){
		
		@Override
		public void onClickConfirm() {

			// Retry starts the same provider's bind again with the same listener, so a repeat
			// failure builds a fresh fail box. The email type has no branch and does nothing.
			if ( mBindType == UCENTER_BIND_TYPE_FACEBOOK){
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}else if ( mBindType == UCENTER_BIND_TYPE_GOOGLE){
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}else if ( mBindType == UCENTER_BIND_TYPE_TWITTER){
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}else if ( mBindType == UCENTER_BIND_TYPE_VK){
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		}
		@Override
		public void onClickCancel() {
			// The null check covers a cancel arriving before any failure box has been built.
			if ( mBrasaria_US_Fail_ReminderBox != null )
				mBrasaria_US_Fail_ReminderBox.dismiss();
		}
		
	};
	//接口监听
	public static interface QuickLib_Bind_callback {
		/**
		 * Also sent when the dialog is closed by its close image, back image or back key, and by
		 * both outcomes of the email bind flow.
		 */
		public void BindSuccess();
		/**
		 * Sent only from the failure handler of an unBind* request.
		 */
		public void BindFail();
	}

	/**
	 * Optional. Every call site checks for null, so without it the dialog still works but reports
	 * nothing.
	 */
	private QuickLib_Bind_callback mQuickLib_Bind_callback;
	/**
	 * Replaces any earlier callback. Set it before the dialog's buttons are used, or their results
	 * are lost.
	 */
	public void SetQuickBindCallback (QuickLib_Bind_callback cb){
		mQuickLib_Bind_callback = cb;
	}

	/**
	 * The passed context supplies only the dialog theme. Every later resource lookup uses
	 * Brasaria_Entry_Model.mActivity through mContext, so that activity must be set before this
	 * dialog is built.
	 */
	public Brasaria_US_QuickLogin_BindAccount(Context context){
		
		// The no-title dialog style is found by name through the passed context.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));

		mContext = Brasaria_Entry_Model.mActivity;
	}
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every piece of view setup happens here rather than in the constructor, so it needs
		// show() to have been called.
		Logs.i("info", Log_Tag + "onCreate ");
		
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount", "layout"));
		
		// Outside taps are ignored so the dialog closes only through the paths that also report to
		// the callback.
		setCanceledOnTouchOutside(false);
		
		// Runs before initViews and initData, which read all their strings and drawables
		// afterwards.
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);		
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal))
		{
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// initViews must come first, because initData writes into the row views it finds and
		// relies on the ItemLen it sets.
		initViews();
		initData();
    }	

	/**
	 * Refreshes the shared bind state, then finds the five fixed rows. It fills one row per
	 * service, hides the rest and attaches click handlers.
	 */
	public void initViews(){
		
		
		// Replaces the shared bind map that clickBindButton, unBindCofiom and the unbind handlers
		// read. Its entries are later checked with TextUtils.isEmpty to decide bound or unbound.
		Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		
		// Rebuilds the service list that sets the row order used by onClick and getItemMsg.
		Brasaria_US_static.setCurrentBindInfo();
		// A null list leaves ItemLen unchanged, which is 0 on a fresh dialog, so every row is
		// hidden.
		if ( Brasaria_US_static.CurrentBindInfo != null )
			ItemLen = Brasaria_US_static.CurrentBindInfo.size();
		
		Logs.i("info", "Brasaria_US_Ucenter_BindAccount initViews itemLen =" + ItemLen);
		mCloseImage	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_close_btn", "id"));
		mBackImage	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_back_btn", "id"));
		
		mItem1_layout	=	(LinearLayout)	findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_layout", "id"));
		mItem1_image	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_image", "id"));
		mItem1_text		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_text", "id"));
		mItem1_msg		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item1_msg", "id"));
		
		mItem2_layout	=	(LinearLayout)	findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_layout", "id"));
		mItem2_image	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_image", "id"));
		mItem2_text		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_text", "id"));
		mItem2_msg		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item2_msg", "id"));
		
		mItem3_layout	=	(LinearLayout)	findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_layout", "id"));
		mItem3_image	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_image", "id"));
		mItem3_text		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_text", "id"));
		mItem3_msg		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item3_msg", "id"));
		
		mItem4_layout	=	(LinearLayout)	findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_layout", "id"));
		mItem4_image	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_image", "id"));
		mItem4_text		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_text", "id"));
		mItem4_msg		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item4_msg", "id"));
		
		mItem5_layout	=	(LinearLayout)	findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_layout", "id"));
		mItem5_image	=	(ImageView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_image", "id"));
		mItem5_text		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_text", "id"));
		mItem5_msg		=	(TextView)		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_item5_msg", "id"));

		// Slot i shows service CurrentBindInfo.get(i), and resource names are built from that
		// name. For example, "google" gives drawable "brasaria_usnew_bt_bind_google" and string
		// "brasaria_usnew_ui_usercenter_google_title_msg". Entries past the fifth are never shown.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_" + Brasaria_US_static.CurrentBindInfo.get(i) +"_title_msg"));
			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_" + Brasaria_US_static.CurrentBindInfo.get(i) +"_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_" + Brasaria_US_static.CurrentBindInfo.get(i) +"_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_" + Brasaria_US_static.CurrentBindInfo.get(i) +"_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i), "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_" + Brasaria_US_static.CurrentBindInfo.get(i) +"_title_msg"));
			}
		}
		// Hides the unused slots. For example, ItemLen 3 hides rows 4 and 5, and ItemLen 0 hides
		// all five.
		if (ItemLen < 5) {
			for (int j = ItemLen; j < 5; j++) {
				if (j == 0)
					mItem1_layout.setVisibility(View.GONE);
				else if (j == 1)
					mItem2_layout.setVisibility(View.GONE);
				else if (j == 2)
					mItem3_layout.setVisibility(View.GONE);
				else if (j == 3)
					mItem4_layout.setVisibility(View.GONE);
				else if (j == 4)
					mItem5_layout.setVisibility(View.GONE);
			}
		}
		
		// Hidden rows get a listener too, but a GONE view gets no taps, so onClick only sees rows
		// that were filled.
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
	}
	
	/**
	 * Gives the button of each of the five named services the same text and background. Each row
	 * is found by name through getItemMsg, not by position.
	 */
	@SuppressLint({"NewApi", "ClickableViewAccessibility"}) 
	public void initData(){

		getItemMsg("facebook").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("facebook").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_us_bt_back_selector"));
		
		getItemMsg("google").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("google").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_us_bt_back_selector"));
		
		getItemMsg("twitter").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
						"brasaria_us_ui_dialog_btn_binded"));
		
		getItemMsg("twitter").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_us_bt_back_selector"));
		
		getItemMsg("vk").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
						"brasaria_us_ui_dialog_btn_binded"));
		
		getItemMsg("vk").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_us_bt_back_selector"));

		getItemMsg("email").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("email").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_us_bt_back_selector"));
	}
	
	/**
	 * Maps a service name to its row's button by its index in CurrentBindInfo. For example, with
	 * the list [google, facebook], "facebook" gives mItem2_msg.
	 */
	private TextView getItemMsg(String loginInfo){
		// stops at the matching slot, or at the first unused slot when nothing matches
		int i = 0;
		while ( i < ItemLen && !Brasaria_US_static.CurrentBindInfo.get(i).equals(loginInfo)){
			i++;
		}
		
		// With no match, i equals ItemLen. For example, ItemLen 3 with no "vk" gives i = 3, which
		// returns the hidden mItem4_msg.
		if ( i == 0 ){
			return mItem1_msg;
		}else if ( i == 1 ){
			return mItem2_msg;
		}else if ( i == 2 ){
			return mItem3_msg;
		}else if ( i == 3 ){
			return mItem4_msg;
		}else if ( i == 4 ){
			return mItem5_msg;
		}
		
		// Reached only when i is 5 or more, meaning the match or the list end lies past the fifth
		// slot.
		return mItem1_msg;
	}
	
	/**
	 * Sends the Facebook unbind request. On success it updates the row, the shared map and the
	 * login type, and logs out of that provider. On failure it reports BindFail. In both cases it
	 * ends the loading indicator and shows a toast.
	 */
	public void unBindFB( String mFbindinfo ){
		
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind( mFbindinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener(){

			@Override
			public void onComplete_Success() {
				
				Brasaria_Loading.stop_Loading();
				// The row update, and in this method the map removal too, are posted to the UI
				// thread and run later. The steps below run right away on the calling thread.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getItemMsg("facebook").setText(
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("facebook").setBackground(
								Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
										"brasaria_us_bt_back_selector"));
						
						Brasaria_FBPlay_Charging.mBindMap.remove("0231");
					}
					
				});
				

				// Both this branch and the unconditional line below set the same BRASARIA login
				// type.
				if ( Brasaria_FBPlay_Charging.mBindMap.size() == 0 ){
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				// Logs out of the provider only after the login type has been reset.
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				
				// A successful unbind is also reported through BindSuccess.
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
				
				Brasaria_Loading.stop_Loading();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * Same flow as unBindFB for Google. Here the map removal runs on the calling thread, before
	 * the size check, and only the view updates are posted.
	 */
	public void unBindGoogle( String mGoogleinfo ){
		
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind( mGoogleinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener(){

			@Override
			public void onComplete_Success() {
			Brasaria_Loading.stop_Loading();
				
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
				@SuppressLint("NewApi") 
				@Override
				public void run() {
					getItemMsg("google").setText(
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_dialog_btn_binded"));
					getItemMsg("google").setBackground(
							Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
									"brasaria_us_bt_back_selector"));
				}
				
			});

				Brasaria_FBPlay_Charging.mBindMap.remove("0330");
				
				if ( Brasaria_FBPlay_Charging.mBindMap.size() == 0 ){
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				// Signs out of Google through the variant named nocallback, after the login type
				// is reset.
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
				
				
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
			
				Brasaria_Loading.stop_Loading();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Same flow as unBindGoogle for Twitter, using the Twitter entry of the bind map.
	 */
	public void unBindTwitter( String mTwitterinfo ){
		
	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind( mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener(){

			@Override
			public void onComplete_Success() {

			Brasaria_Loading.stop_Loading();
				
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
				@Override
				public void run() {
					getItemMsg("twitter").setText(
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_dialog_btn_binded"));
					getItemMsg("twitter").setBackground(
							Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
									"brasaria_us_bt_back_selector"));
				}
				
			});

				Brasaria_FBPlay_Charging.mBindMap.remove("0325");
				
				if ( Brasaria_FBPlay_Charging.mBindMap.size() == 0 ){
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
				
				
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
			
				Brasaria_Loading.stop_Loading();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}
	
	
	/**
	 * Same flow as unBindGoogle for VK, ending with vk_logout.
	 */
	public void unBindVk( String mVkinfo ){
		
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind( mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener(){

			@Override
			public void onComplete_Success() {

			Brasaria_Loading.stop_Loading();
				
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
				@Override
				public void run() {
					getItemMsg("vk").setText(
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_dialog_btn_binded"));
					getItemMsg("vk").setBackground(
							Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
									"brasaria_us_bt_back_selector"));
				}
				
			});

				Brasaria_FBPlay_Charging.mBindMap.remove("0488");
				
				if ( Brasaria_FBPlay_Charging.mBindMap.size() == 0 ){
					Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				}
				
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
				
				
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
			}

			@Override
			public void onComplete_Fail(int code, String message) {
			
				Brasaria_Loading.stop_Loading();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindFail();
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Called by clickBindButton when the tapped service is the only entry in the bind map. It asks
	 * for confirmation before running the matching unbind. Cancel does nothing.
	 */
	public void unBindCofiom( final String loginInfo){
		
		Brasaria_US_ReminderBox mUnBindBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(Brasaria_Entry_Model.mActivity,false ,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"),
                new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {

                    @Override
                    public void onClickConfirm() {
						
                    	// The map entry is read again when confirm is pressed, not when the box
                    	// was built. An entry that has become empty does nothing.
                    	if ( loginInfo.equals("facebook")){
                    		String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
                    		if (!TextUtils.isEmpty(mFbindinfo)){
                    			unBindFB( mFbindinfo );
                    		}
                    	}else if ( loginInfo.equals("google")){
                    		String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
                    		if (!TextUtils.isEmpty(mGoogleinfo)){
                    			unBindGoogle( mGoogleinfo );
                    			
                    		}
                    	}else if ( loginInfo.equals("vk")){
                    		String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
                    		if (!TextUtils.isEmpty(mVkinfo)){
                    			unBindVk( mVkinfo );
                    			
                    		}
                    	}else if ( loginInfo.equals("twitter")){
                    		String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
                    		if (!TextUtils.isEmpty(mTwitterinfo)){
                    			unBindTwitter( mTwitterinfo );
                    		}
                    	} else if ( loginInfo.equals("email")){
                    		// For email, confirm opens the email detail screen in place of this
                    		// dialog instead of unbinding.
                    		if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)){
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
	 * Handed to the email bind dialog opened by clickBindButton. It turns that dialog's result
	 * into this dialog's callback and closes this dialog.
	 */
	private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback =
			new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {
		@Override
		public void BindSuccess() {

			Logs.i("info","Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback ="+mQuickLib_Bind_callback);
			
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}

		@Override
		public void BindFail() {

			if (mQuickLib_Bind_callback != null) {
				// The fail path also forwards BindSuccess, so the caller gets the same signal for
				// either email outcome.
				mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}


	};
	/**
	 * Maps each row button to its service by index in CurrentBindInfo, the same order initViews
	 * used to fill the rows.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		if(v == mItem1_msg){
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(0));
		}else if( v == mItem2_msg){
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(1));
		}else if( v == mItem3_msg){
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(2));
		}else if( v == mItem4_msg){
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(3));
		}else if( v == mItem5_msg){
			clickBindButton(Brasaria_US_static.CurrentBindInfo.get(4));
		}else if( v == mCloseImage){
			// Close and back both dismiss first and then report BindSuccess, the same as the
			// hardware back key in dispatchKeyEvent.
			dismiss();
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
			}
		}else if( v == mBackImage){
			dismiss();
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
			}
		}
	}
	
	/**
	 * Decides bind or unbind from the bind map: a non-empty entry means bound. For unbound
	 * services it records mBindType and starts the provider's bind. Email uses BindEmail and its
	 * own dialogs instead of the map.
	 */
	private void clickBindButton( String loginInfo ){
				
		if(loginInfo.equals("facebook")){
    		String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
    		
    		if (!TextUtils.isEmpty(mFbindinfo)){
    			
    			// Unbinding the last remaining entry goes through a confirm box. For example, with
    			// only Facebook in the map (size 1) the box appears, and with Facebook and Google
    			// (size 2) Facebook unbinds at once.
    			if ( Brasaria_FBPlay_Charging.mBindMap.size() == 1)
    				unBindCofiom(loginInfo);
    			else
    				unBindFB( mFbindinfo );
    			
    		}else{
    			// mBindType must be set before BindAccount, because the result, error-code mapping
    			// and retry all read it later.
    			mBindType = UCENTER_BIND_TYPE_FACEBOOK;
    			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
    			
    		}
    			
		}else if(loginInfo.equals("google")){
    		String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
    		if (!TextUtils.isEmpty(mGoogleinfo)){
    			
    			if ( Brasaria_FBPlay_Charging.mBindMap.size() == 1)
    				unBindCofiom(loginInfo);
    			else
    				unBindGoogle( mGoogleinfo );
    			
    		}else{
    			mBindType = UCENTER_BIND_TYPE_GOOGLE;
    			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
    			
    		}
		}else if(loginInfo.equals("vk")){
    		String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
    		if (!TextUtils.isEmpty(mVkinfo)){
    			
    			if ( Brasaria_FBPlay_Charging.mBindMap.size() == 1)
    				unBindCofiom(loginInfo);
    			else
    				unBindVk( mVkinfo );
    		}else{
    			mBindType = UCENTER_BIND_TYPE_VK;
    			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
    		}
		}else if(loginInfo.equals("twitter")){
    		String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
    		if (!TextUtils.isEmpty(mTwitterinfo)){
    			
    			if ( Brasaria_FBPlay_Charging.mBindMap.size() == 1)
    				unBindCofiom(loginInfo);
    			else
    				unBindTwitter( mTwitterinfo );
    			
    		}else{
    			mBindType = UCENTER_BIND_TYPE_TWITTER;
    			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
    		}
		} else if(loginInfo.equals("email")){
			// An already bound email closes this dialog and shows the detail screen for that
			// address.
			if(!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)){
				dismiss();
				Brasaria_US_EmailDetail mBrasaria_US_EmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
				mBrasaria_US_EmailDetail.show(Brasaria_FBPlay_Charging.BindEmail);

			}else {
				// An unbound email opens the email bind dialog. Its result returns through
				// mQuickEmailLib_Bind_callback, which closes this dialog.
				mBindType = UCENTER_BIND_TYPE_EMAIL;
				Brasaria_US_QuickEmailLogin mBrasaria_QuickEmailLogin = new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
				mBrasaria_QuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
				mBrasaria_QuickEmailLogin.show();
			}
		}
	}

	/**
	 * Takes over the back, menu and search keys. Only back has an effect, and only when it is
	 * released.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back on release dismisses and reports BindSuccess, like the close and back images.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				dismiss();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
				}
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
			|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Press and repeat events for the three keys are swallowed, so the default back
			// handling never runs and only the release above acts.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				return true;
		}
		// Every other key keeps the default dialog behaviour.
		return super.dispatchKeyEvent(event);
	}
}
