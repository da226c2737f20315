/*
 * Shows a billing-failure message in an alert with a title and a confirm button that only closes
 * it. The alert is posted to the activity's UI thread, so show may be called from any thread.
 */
package brasaria.android.pay.gw;

import android.app.Activity;
import android.app.AlertDialog;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 计费故障提示工具: 在界面线程弹出计费失败信息
 */
public class Brasaria_GW_ShowDialog {
    private Activity mActivity;

    public Brasaria_GW_ShowDialog(Activity activity) {
        mActivity = activity;
    }

    public void show(final String message) {
        // AlertDialog must be built and shown on the UI thread; calling from a network thread
        // would fail without this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setTitle(Brasaria_GetResId.GetString(mActivity, "brasaria_google_pay_title"))
                        .setMessage(message)
                        .setPositiveButton(Brasaria_GetResId.GetString(mActivity, "brasaria_core_confirm"), null)
                        .show();
            }
        });
    }
}
