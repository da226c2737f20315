package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A full-screen dialog showing one web page (notice, service, or a page the game names), with a
 * close button.
 */
public class Brasaria_WebDialog extends Dialog {

    public Brasaria_WebDialog(Activity activity, String url) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Brasaria_GetResId.GetId(activity, "brasaria_core_web", "layout"));
        WebView web = (WebView) findViewById(Brasaria_GetResId.GetId(activity, "brasaria_core_web_view", "id"));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        findViewById(Brasaria_GetResId.GetId(activity, "brasaria_core_web_close", "id"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Shows url in a new web dialog on the UI thread of activity. */
    public static void open(final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new Brasaria_WebDialog(activity, url).show();
            }
        });
    }
}
