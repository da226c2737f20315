/*
 * Shows toasts from any thread by posting them to the game activity's UI thread. When no activity
 * is set, the toast is made on the calling thread.
 */
package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Toasts shown on the UI thread of the game activity.
 */
public class Brasaria_Toast {

    public static void makeText(final Context context, final String msg, final int duration) {
        Runnable show = new Runnable() {
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        if (Brasaria_Entry_Model.mActivity != null) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(show);
        } else {
            // Without an activity the toast is built on the caller's thread, which must then have
            // a looper.
            show.run();
        }
    }

    /** On the game activity. */
    public static void makeText_ex(String msg, int duration) {
        // The game activity serves as the context here, so mActivity needs to be set first.
        makeText(Brasaria_Entry_Model.mActivity, msg, duration);
    }
}
