/*
 * A dialog whose layout, views and style are all looked up by resource name at runtime. initViews
 * refreshes the shared provider list Brasaria_US_static.CurrentSwitchInfo, fills one row per entry
 * and attaches this dialog as the click listener. A row tap is turned back into a list index, the
 * provider name picks a switch method, and that method closes the dialog, signs out each provider
 * object held statically by Brasaria_FBPlay_Charging, starts the chosen login and reports the
 * event through setLog. Rows and clicks both index the same static list, so it must not shrink
 * between display and tap. Back closes the dialog, and menu and search are swallowed.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.FB_Play.Brasaria_EmailLogin_Charing;
import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that lists up to five login providers from Brasaria_US_static.CurrentSwitchInfo. Tapping
 * one signs out of every provider and then starts that provider's login.
 */
public class Brasaria_US_ChangeLogin extends Dialog implements View.OnClickListener {
	/**
	 * Used for this dialog's own style, layout and view ids. Row images and titles are instead
	 * resolved against Brasaria_Entry_Model.mActivity.
	 */
	private Context mContext;
	private static final String Log_Tag = "Brasaria_US_ChangeLogin  ==>";
	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text;

	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text;

	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text;

	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text;

	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text;

	private ImageView mClose_Btn;

	/**
	 * Size of CurrentSwitchInfo at the last initViews. It stays 0 when the list is null, so the
	 * fill loop shows no rows.
	 */
	private int ItemLen = 0;

	public Brasaria_US_ChangeLogin(Context context) {
		// The no-title style is resolved by name and passed as the dialog theme.
		super(context, Brasaria_GetResId
				.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside do nothing, so only the close button, a provider row or the back key closes
		// the dialog.
		setCanceledOnTouchOutside(false);
		Logs.i("info",Log_Tag+"onCreate ");
        // The locale is refreshed on the shared activity before the layout is inflated and before
        // row titles are read through that activity.
        Locale userLocal	= Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,userLocal)){
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_changelogin",
				"layout"));
		initViews();
	}

	public void initViews() {
		// Refreshes the static list first. Both the rows filled below and switchConfirm's indexes
		// depend on this call.
		Brasaria_US_static.setCurrentSwitchInfo();
		if (Brasaria_US_static.CurrentSwitchInfo != null) {
			ItemLen = Brasaria_US_static.CurrentSwitchInfo.size();
		}
		Logs.i("info","Brasaria_US_ChangeLogin initViews itemLen ="+ItemLen);

		// All five rows are looked up whatever ItemLen is, because click listeners are set on all
		// five further down.
		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_changelogin_item1_text", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_changelogin_item2_text", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_changelogin_item3_text", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_changelogin_item4_text", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_changelogin_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_changelogin_item5_text", "id"));

		// Only indexes 0 to 4 get a row, and any further entries are ignored. A row's resources
		// are derived from the provider name. For example, "google" uses the drawable
		// brasaria_usnew_bt_bind_google and the string
		// brasaria_usnew_ui_usercenter_google_title_msg.
		for (int i = 0; i < ItemLen; i++) {
			// The five branches differ only in which row's fields they fill. Row i+1 shows list
			// entry i.
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_US_static.CurrentSwitchInfo
														.get(i), "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_US_static.CurrentSwitchInfo.get(i)
								+ "_title_msg"));

			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_US_static.CurrentSwitchInfo
														.get(i), "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_US_static.CurrentSwitchInfo.get(i)
								+ "_title_msg"));

			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_US_static.CurrentSwitchInfo
														.get(i), "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_US_static.CurrentSwitchInfo.get(i)
								+ "_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_US_static.CurrentSwitchInfo
														.get(i), "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_US_static.CurrentSwitchInfo.get(i)
								+ "_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_bind_"
												+ Brasaria_US_static.CurrentSwitchInfo
														.get(i), "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_"
								+ Brasaria_US_static.CurrentSwitchInfo.get(i)
								+ "_title_msg"));
			}
		}

		// switchConfirm reads the list by row position, so a tap on row N needs at least N entries
		// in CurrentSwitchInfo.
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);

		// The close button only dismisses and does not change any login state.
		mClose_Btn = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_close_btn", "id"));
		mClose_Btn.setOnClickListener(this);
	}
    /**
     * Reports a SwitchLoginStart event with {"type": loginType} under code "118" and tag "sdk-act".
     */
    public void setLog(String loginType) {
        // Stored in the map as JSON text, not as an object. For loginType "vk" the eventParams
        // value is the string {"type":"vk"}.
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("type",loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> logValue = new HashMap<String, Object>();
        logValue.put("eventKey", "SwitchLoginStart");
        logValue.put("eventParams", eventParams.toString());
        Logs.i("info ", "logValue =" + logValue.toString());
        // Sends the event through the Brasaria_Entry instance for the shared activity. setLog runs
        // after the new login has been started, not before.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                .Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }
	@Override
	public void onClick(View v) {
		// Matched by identity against the stored row views, so only these exact view objects lead
		// to a switch.
		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout
				|| v == mItem4_layout || v == mItem5_layout) {
			switchConfirm(v);
		} else if (v == mClose_Btn) {
			dismiss();
		}
	}

	/**
	 * Fixed mapping from row to list index: row 1 reads index 0, and so on up to row 5 reading
	 * index 4.
	 */
	private void switchConfirm(View v) {
		if (v == mItem1_layout) {
			clickSwitchButton(Brasaria_US_static.CurrentSwitchInfo.get(0));
		} else if (v == mItem2_layout) {
			clickSwitchButton(Brasaria_US_static.CurrentSwitchInfo.get(1));
		} else if (v == mItem3_layout) {
			clickSwitchButton(Brasaria_US_static.CurrentSwitchInfo.get(2));
		} else if (v == mItem4_layout) {
			clickSwitchButton(Brasaria_US_static.CurrentSwitchInfo.get(3));
		} else if (v == mItem5_layout) {
			clickSwitchButton(Brasaria_US_static.CurrentSwitchInfo.get(4));
		}
	}

	/**
	 * The match is exact and case-sensitive. Any other name does nothing, and the dialog stays
	 * open because dismiss happens inside the switch methods.
	 */
	private void clickSwitchButton(String loginType) {
		if (loginType.equals("facebook")) {
			switchFB();
		} else if (loginType.equals("google")) {
			switchGoogle();
		} else if (loginType.equals("vk")) {
			switchVK();
		} else if (loginType.equals("twitter")) {
			switchTwitter();
		} else if (loginType.equals("email")) {
			switchEmail();
		}
	}

	/**
	 * All five switch methods use the same order: dismiss, sign out of every provider that has an
	 * instance, start the chosen login, then log. Signing out first means the new login does not
	 * start while another provider is still signed in.
	 */
	private void switchFB() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Requires mBrasaria_FB_Charging to exist whenever facebook is offered. Unlike the
		// sign-outs above, this call is made without a null check.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount();
		setLog("facebook");
	}

	private void switchGoogle() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Requires mBrasaria_GoogleLib_Login to exist whenever google is offered, because this
		// call is not guarded.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin();
		setLog("google");
	}

	private void switchTwitter() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Requires mBrasaria_TwitterLogin_Charging to exist whenever twitter is offered.
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin();
		setLog("twitter");
	}

	private void switchVK() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Requires mBrasaria_VkLogin_Charging to exist whenever vk is offered.
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin();
		setLog("vk");
	}

	private void switchEmail() {
		dismiss();
		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}
		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// Email has no static provider object. A new email login dialog is built on the shared
		// activity and shown after this dialog has been dismissed.
		Brasaria_EmailLogin_Charing emailLogin = new Brasaria_EmailLogin_Charing(
				Brasaria_Entry_Model.mActivity);
		emailLogin.show();
		setLog("email");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the dialog only on key release. Menu and search are consumed on both press
		// and release and never reach the default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Consuming these presses keeps the default Dialog key handling from acting on them,
			// so the explicit dismiss on release is what closes the dialog for back. All other
			// keys go to super.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
