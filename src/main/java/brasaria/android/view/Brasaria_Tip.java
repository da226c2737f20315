/*
 * Builds a two-button message dialog from the brasaria_core_tip layout, found by resource name.
 * The caller still calls show(). Both buttons close the tip before notifying the listener, and a
 * null listener just closes it.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A message with a confirm and a cancel button (cancel hidden when asked); a press dismisses the
 * tip, then tells the listener.
 */
public class Brasaria_Tip extends Dialog {

    public interface OnTipClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    public Brasaria_Tip(Context context, boolean hideCancel, String confirm, String cancel, String msg,
                        final OnTipClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Brasaria_GetResId.GetId(context, "brasaria_core_tip", "layout"));
        // Back and outside touches do nothing, so the tip only closes through a button.
        setCancelable(false);
        ((TextView) findViewById(Brasaria_GetResId.GetId(context, "brasaria_core_tip_msg", "id"))).setText(msg);
        Button ok = (Button) findViewById(Brasaria_GetResId.GetId(context, "brasaria_core_tip_confirm", "id"));
        Button no = (Button) findViewById(Brasaria_GetResId.GetId(context, "brasaria_core_tip_cancel", "id"));
        ok.setText(confirm);
        no.setText(cancel);
        // GONE rather than INVISIBLE, so the hidden cancel button also takes no space in the
        // layout.
        no.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tip is closed before the listener runs, so the listener may open another
                // dialog without this one still on screen.
                dismiss();
                if (listener != null) {
                    listener.onClickConfirm();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClickCancel();
                }
            }
        });
    }
}
