package brasaria.android.channels.USLoginUi;

import android.content.Context;

import brasaria.android.view.Brasaria_Tip;

/** The channel's tip: a message with confirm and, unless hidden, cancel. */
public class Brasaria_US_ReminderBox extends Brasaria_Tip {

	public interface Brasaria_USReminderBox_OnTipClickListener extends Brasaria_Tip.OnTipClickListener {
	}

	public Brasaria_US_ReminderBox(Context context, boolean hideCancel, String confirm, String cancel, String msg,
			Brasaria_USReminderBox_OnTipClickListener listener) {
		super(context, hideCancel, confirm, cancel, msg, listener);
	}
}
