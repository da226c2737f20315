package brasaria.android.channels.USLoginUi;

import android.content.Context;

import brasaria.android.view.Brasaria_Tip;

/** The channel's result tip (bind success and the like): a message with confirm and, unless hidden, cancel. */
public class Brasaria_US_New_ReminderBox extends Brasaria_Tip {

	public interface Brasaria_New_USReminderBox_OnTipClickListener extends Brasaria_Tip.OnTipClickListener {
	}

	public Brasaria_US_New_ReminderBox(Context context, boolean hideCancel, String confirm, String cancel, String msg,
			Brasaria_New_USReminderBox_OnTipClickListener listener) {
		super(context, hideCancel, confirm, cancel, msg, listener);
	}
}
