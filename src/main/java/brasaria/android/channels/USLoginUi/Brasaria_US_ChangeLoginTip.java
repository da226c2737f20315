/*
 * A warning tip with continue and cancel buttons: continue opens a new Brasaria_US_ChangeLogin
 * dialog with the same context, and cancel adds nothing to what Brasaria_Tip does itself.
 */
package brasaria.android.channels.USLoginUi;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;

/** Warns a guest with nothing bound before a switch; continue opens the change-login list. */
public class Brasaria_US_ChangeLoginTip extends Brasaria_Tip {

	public Brasaria_US_ChangeLoginTip(final Context context) {
		super(context, false, Brasaria_GetResId.GetString(context, "brasaria_us_ui_string_continue"),
				Brasaria_GetResId.GetString(context, "brasaria_us_ui_string_cancel"),
				Brasaria_GetResId.GetString(context, "brasaria_us_ui_changelogin_tip"),
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						new Brasaria_US_ChangeLogin(context).show();
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
}
