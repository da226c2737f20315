/*
 * Keeps at most one loading dialog in a static field. show_Loading replaces any showing dialog on
 * the activity's UI thread, and stop_Loading closes it from any thread.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The one loading dialog: a spinner and a message.
 */
public class Brasaria_Loading {
    private static Dialog mDialog;

    public static void show_Loading(final Activity activity, final String msg, final boolean cancelable) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Closing the previous dialog first keeps only one spinner on screen, since the
                // field is about to be overwritten.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = new Dialog(activity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(Brasaria_GetResId.GetId(activity, "brasaria_core_loading", "layout"));
                TextView text = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_core_loading_msg", "id"));
                text.setText(msg);
                mDialog.setCancelable(cancelable);
                // The dialog is still stored when the activity is finishing, so a later
                // stop_Loading clears it.
                if (!activity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    public static void stop_Loading() {
        Runnable stop = new Runnable() {
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next show starts fresh.
                mDialog = null;
            }
        };
        // On the main thread it stops at once; otherwise it is posted, because dialogs may only be
        // touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stop.run();
        } else {
            new Handler(Looper.getMainLooper()).post(stop);
        }
    }
}
