package brasaria.android.DeleteAccount;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;

/** Tells the user that the account is being deleted and cannot be used. */
public class Brasaria_BasePlay_DestoryReminder extends Brasaria_Tip {

	public Brasaria_BasePlay_DestoryReminder(Context context) {
		super(context, true, Brasaria_GetResId.GetString(context, "brasaria_us_ui_string_confirm"), "",
				Brasaria_GetResId.GetString(context, "brasaria_tip_account_destroying"),
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
}
