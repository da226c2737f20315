/*
 * Shows the account's email in a reminder box whose message is the localized prefix followed by
 * the email.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Activity;

import brasaria.android.pay.Brasaria_GetResId;

/** Shows the email bound to the account. */
public class Brasaria_US_EmailDetail {

	private final Activity mActivity;

	public Brasaria_US_EmailDetail(Activity activity) {
		mActivity = activity;
	}

	public void show(String email) {
		// hideCancel is true. Both listener methods are empty, so a click does nothing beyond the
		// box's own handling.
		new Brasaria_US_ReminderBox(mActivity, true, Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_string_confirm"),
				"", Brasaria_GetResId.GetString(mActivity, "brasaria_us_ui_emaildetail_msg") + email,
				new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
					@Override
					public void onClickConfirm() {
					}

					@Override
					public void onClickCancel() {
					}
				}).show();
	}
}
