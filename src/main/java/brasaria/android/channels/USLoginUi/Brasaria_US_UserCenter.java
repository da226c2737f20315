/*
 * A no-title dialog that shows the logged-in user's id and three buttons. Any click dismisses the
 * dialog first. Switch and bind then pass a channel command through Brasaria_Entry, and close only
 * dismisses. The user id is read once in onCreate, so the text keeps the id from when the dialog
 * was built.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/** The user center: the user id, switch account, bind account and close. */
public class Brasaria_US_UserCenter extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mSwitch, mBind, mClose;

	public Brasaria_US_UserCenter(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter", "layout"));
		// Touches outside are ignored, so the dialog is left only through one of its buttons or
		// the back key.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_userid", "id")))
				.setText(Brasaria_GetResId.GetString(mContext, "brasaria_us_ui_usercenter_userid")
						+ Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		mSwitch = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_switch_btn", "id"));
		mBind = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_bind_btn", "id"));
		mClose = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
		mSwitch.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the dialog, close included, before any command is sent.
		dismiss();
		if (v == mSwitch) {
			// The command goes through Brasaria_Channel_Spreads, which returns "" without sending
			// it when no channel exists. Brasaria_Entry_Model.mActivity is the activity last given
			// to getInstance, not this dialog's context.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("us_SwitchAccount");
		} else if (v == mBind) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("us_BindAccount");
		}
	}
}
