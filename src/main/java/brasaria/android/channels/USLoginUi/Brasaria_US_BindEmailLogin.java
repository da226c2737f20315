/*
 * A dialog that binds an email and password to the logged-in account. The send button asks the
 * server to email a code, and the bind button checks all three fields, then sends the bind request
 * with the user's token. check returns the resource name of the first rule the input breaks, which
 * onClick shows as a toast. On bind success the email goes into Brasaria_FBPlay_Charging.BindEmail
 * and to BindSuccess. On failure a toast shows and the code reaches BindFail; either way the
 * dialog closes.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.USNet.Brasaria_US_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/** Binds an email and password to the logged-in account (ShowBindEmail) and reports the email or the failure. */
public class Brasaria_US_BindEmailLogin extends Dialog implements View.OnClickListener {

	public interface EmailLib_Bind_callback {
		void BindSuccess(String emailName);

		void BindFail(int code, String msg);
	}

	private final Context mContext;
	private final EmailLib_Bind_callback mCallback;
	private EditText mAccount, mPwd, mCode;
	private TextView mSend;
	private ImageView mLook, mBack;
	private View mBind;
	private boolean isLookPwd = false;
	/**
	 * Read from the field on every click, so the result callbacks report the email as it was at
	 * the last click.
	 */
	private String mEmail;

	public Brasaria_US_BindEmailLogin(Context context, EmailLib_Bind_callback callback) {
		// The dialog style is looked up by resource name.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_emaildialog", "layout"));
		setCanceledOnTouchOutside(false);
		mAccount = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_user_editText", "id"));
		mPwd = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_pwd_editText", "id"));
		mCode = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_code_editText", "id"));
		mSend = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_code_button", "id"));
		mLook = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_input_see", "id"));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_us_back", "id"));
		mBind = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_emaildialog_regist_button", "id"));
		// The password starts hidden, matching isLookPwd false.
		mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// One listener serves all four views; onClick tells them apart by identity.
		for (View v : new View[]{mSend, mLook, mBack, mBind}) {
			v.setOnClickListener(this);
		}
	}

	/** The name of the toast for the first rule the input breaks, or null. */
	static String check(String email, String code, String pwd) {
		return Brasaria_Statics.IsNull(email) ? "brasaria_regist_tip_username_null_email"
				: email.matches("[^@]*") ? "brasaria_regist_tip_username_emailerror"
				: code != null && Brasaria_Statics.IsNull(code) ? "brasaria_binging_verify_null"
				: pwd == null ? null
				: Brasaria_Statics.IsNull(pwd) ? "brasaria_regist_tip_null_pwd"
				: pwd.length() < 6 || pwd.length() > 14 ? "brasaria_regist_tip_pwd_error"
				: Brasaria_Statics.isNumeric(pwd) ? "brasaria_regist_tip_pwd_allnum"
				: Brasaria_Statics.isEnglish(pwd) ? "brasaria_regist_tip_pwd_allenglish"
				: Brasaria_Statics.isSpaces(pwd) ? "brasaria_regist_tip_pwd_spaces"
				: !Brasaria_Statics.isPassWord(pwd) ? "brasaria_regist_tip_pwd_formaterror"
				: pwd.length() != pwd.getBytes().length ? "brasaria_tip_account_notchinese_error" : null;
	}

	@Override
	public void onClick(View v) {
		// The token is read on each click; send and bind both use it.
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		mEmail = mAccount.getText().toString();
		if (v == mBind) {
			// Code and password come straight from their fields and are sent unchanged once they
			// pass.
			String error = check(mEmail, mCode.getText().toString(), mPwd.getText().toString());
			if (error != null) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, error), Toast.LENGTH_SHORT);
				return;
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_loading"), false);
			new Brasaria_US_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mBindResult)
					.BingEmail(token, mCode.getText().toString(), mEmail, mPwd.getText().toString());
		} else if (v == mSend) {
			// Null code and password limit the check to the email rules before a code is sent.
			String error = check(mEmail, null, null);
			if (error != null) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, error), Toast.LENGTH_SHORT);
				return;
			}
			// Disabled to stop repeat sends; only a failed send enables it again.
			mSend.setEnabled(false);
			new Brasaria_US_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mSendResult).SendEmail(token, mEmail, "bind");
		} else if (v == mLook) {
			isLookPwd = !isLookPwd;
			// Each tap flips between plain and hidden text and swaps the eye icon to match.
			mPwd.setTransformationMethod(isLookPwd ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			mLook.setImageDrawable(Brasaria_GetResId.GetDrawable(mContext, isLookPwd ? "brasaria_us_bt_eye_open" : "brasaria_us_bt_eye_close"));
		} else if (v == mBack) {
			dismiss();
		}
	}

	private final Brasaria_US_LoginAuthority_Net.US_Login_Net_callback mBindResult = new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Brasaria_Loading.stop_Loading();
			Brasaria_FBPlay_Charging.BindEmail = mEmail;
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_us_ui_dialog_bindemail_tip"), Toast.LENGTH_SHORT);
			dismiss();
			mCallback.BindSuccess(mEmail);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			// Code 1194 shows the message for 9888 from Brasaria_US_static; any other code uses
			// the general table.
			String tip = code == 1194 ? Brasaria_US_static.GetToast_Ucenter_us(mContext, 9888)
					: Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
			dismiss();
			mCallback.BindFail(code, msg);
		}
	};

	private final Brasaria_US_LoginAuthority_Net.US_Login_Net_callback mSendResult = new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// The send button stays disabled after a successful send.
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			mSend.setEnabled(true);
			Brasaria_Toast.makeText(mContext, Brasaria_Statics.GetToast_Ucenter(mContext, code), Toast.LENGTH_SHORT);
		}
	};
}
