package brasaria.android.channels.USLoginUi;

import android.content.Context;

/** The email bind opened from the user center's bind list: the same dialog as the bind prompt's. */
public class Brasaria_US_EmailLogin extends Brasaria_US_QuickEmailLogin {

	public Brasaria_US_EmailLogin(Context context) {
		super(context);
	}
}
