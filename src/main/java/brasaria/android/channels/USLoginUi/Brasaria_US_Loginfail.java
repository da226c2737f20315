package brasaria.android.channels.USLoginUi;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;

/** The failure box of a login that is not a switch (the channel shows it for no other): retry logs in again. */
public class Brasaria_US_Loginfail {

	private final Activity mActivity;

	public Brasaria_US_Loginfail(Activity activity) {
		mActivity = activity;
	}

	public void show(boolean isChange) {
		new Brasaria_US_ReminderBox(mActivity, true, Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_retry"),
				"", Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_login_fail"),
				new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						Brasaria_Entry.getInstance(mActivity).Brasaria_Login();
					}

					@Override
					public void onClickCancel() {
					}
				}).show();
	}
}
