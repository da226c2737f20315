/*
 * Shows a modal tip dialog with a message, a confirm button and a close icon, and tells the caller
 * which one was pressed through OnTipClickListener. The constructor stores the texts and the
 * listener. onCreate inflates the layout, applies the texts and wires both buttons, and each
 * button dismisses the dialog before calling the listener. dispatchKeyEvent swallows the menu and
 * search keys and closes the dialog when back is released, without calling the listener.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_US_New_TipBox extends Dialog{
	
	private Context mContext;
	private String mTipText;
	private String mConfirmText;
	private boolean mHideCancel;
	private OnTipClickListener mOnTipClickListener;

	/**
	 * Both button handlers call the listener without a null check, so callers must pass a non-null
	 * one.
	 */
	public Brasaria_US_New_TipBox(Context context, String confirmText, String tipText, OnTipClickListener listener)
	{
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mConfirmText = confirmText;
		this.mTipText = tipText;
		this.mOnTipClickListener = listener;
		setCanceledOnTouchOutside(false);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_newtip_box", "layout"));
		setCanceledOnTouchOutside(false);
		
		
        // Compares the user locale saved for the shared entry activity with that activity's
        // current one and reapplies it when they differ; this happens after setContentView has
        // already inflated the layout.
        Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
		
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_tipbox_confirm", "id"));
		
		// A null or empty confirmText keeps the label from the layout; the tip text below follows
		// the same rule.
		if (!TextUtils.isEmpty(mConfirmText)) {
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss comes first, so the listener runs with this dialog already closing.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		ImageView cancel = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_tipbox_close", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
		TextView view = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_tipbox_reminder", "id"));
		if (!TextUtils.isEmpty(mTipText)) {
			view.setText(mTipText);
		}
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on press in the branch below, so Dialog's default back handling never
        // starts, and the dialog is dismissed here on release; menu and search are swallowed in
        // both phases, and every other key gets the default dispatch.
        if(event.getAction()==KeyEvent.ACTION_UP){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){           	
            	 this.dismiss();
                return true;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
            	return true;
            }
        }else if(event.getAction()==KeyEvent.ACTION_DOWN || event.getAction()==KeyEvent.ACTION_MULTIPLE ){
        	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK|| event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
        		 return true;
        	}else{
        		  return super.dispatchKeyEvent(event);
        	}
        }
        return super.dispatchKeyEvent(event);
	}
	
	public interface OnTipClickListener {
		void onClickConfirm();
		void onClickCancel();
	}
	
}
