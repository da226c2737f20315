/*
 * Builds the exit prompt on the shared tip view with localized confirm and cancel labels. Confirm
 * ends the game through Brasaria_Statics, and cancel does nothing, so the game keeps running.
 */
package brasaria.android.channels.USLoginUi;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;

/** Asks before leaving the game; confirm exits through the SDK listener. */
public class Brasaria_US_ExitReminderBox extends Brasaria_Tip {

	public Brasaria_US_ExitReminderBox(Context context, boolean hideCancel, String msg) {
		super(context, hideCancel, Brasaria_GetResId.GetString(context, "brasaria_us_ui_string_confirm"),
				Brasaria_GetResId.GetString(context, "brasaria_us_ui_string_cancel"), msg,
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						// Brasaria_Entry.Brasaria_ExitGame makes this same call when no prompt is
						// shown, so both routes exit the same way.
						Brasaria_Statics.exitGame();
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
}
