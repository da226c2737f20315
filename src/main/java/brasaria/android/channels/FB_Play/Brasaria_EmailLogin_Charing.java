/*
 * Email login dialog. It checks the typed account and password, shows a loading view and posts
 * them through Brasaria_US_LoginAuthority_Net.EmailLogin. On success it keeps the returned user
 * info as login kind 3, stores the password, marks the Brasaria login type, closes and reports an
 * account switch. On failure it shows a toast for the server code and leaves the dialog open.
 */
package brasaria.android.channels.FB_Play;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.USNet.Brasaria_US_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * 邮箱账号登陆 (0003): 成功即切换账号
 */
public class Brasaria_EmailLogin_Charing extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private EditText mAccount_edit;
    private EditText mPwd_edit;
    private View mLogin_btn;
    private View mBack_btn;

    public Brasaria_EmailLogin_Charing(Activity activity) {
        // The dialog style is looked up by resource name at runtime.
        super(activity, Brasaria_GetResId.GetId(activity, "brasaria_LoginDialog", "style"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_us_emaillogin", "layout"));
        // Only the back button or a successful login closes the dialog.
        setCanceledOnTouchOutside(false);
        mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_emaillogin_user_editText", "id"));
        mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_emaillogin_pwd_editText", "id"));
        mLogin_btn = findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_emaillogin_login_button", "id"));
        mBack_btn = findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_emaillogin_back", "id"));
        mLogin_btn.setOnClickListener(this);
        mBack_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back only closes the dialog and sends no request.
        if (v == mBack_btn) {
            dismiss();
            return;
        }
        final String account = mAccount_edit.getText().toString().trim();
        final String pwd = mPwd_edit.getText().toString();
        // The first failing check wins: an empty account, then a missing "@", then an empty
        // password. For example, "bob" with any password gives the email-format tip. The account
        // is trimmed; the password is sent as typed.
        String tip = Brasaria_Statics.IsNull(account) ? "brasaria_regist_tip_username_null_email"
                : !account.contains("@") ? "brasaria_regist_tip_username_emailerror"
                : Brasaria_Statics.IsNull(pwd) ? "brasaria_regist_tip_null_pwd" : null;
        if (tip != null) {
            Brasaria_Toast.makeText(mActivity, Brasaria_GetResId.GetString(mActivity, tip), Toast.LENGTH_SHORT);
            return;
        }
        Brasaria_Loading.show_Loading(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_net_Regist_loading"), false);
        new Brasaria_US_LoginAuthority_Net(mActivity, new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
            @Override
            public void LoginSuccess(int flag, String token, JSONObject userinfo) {
                Brasaria_Loading.stop_Loading();
                try {
                    // keep runs first. If it throws, none of the later steps run, the dialog stays
                    // open and the failure path shows the toast for code 13.
                    String data = Brasaria_Platform_Charging.keep(userinfo, 3);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(pwd);
                    // Sets both the current login type and the one saved through SetUp_Login_type.
                    Brasaria_FBPlay_Charging.now_Login_type = Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA;
                    Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                    // The dialog is dismissed before the switch is reported to the game.
                    dismiss();
                    Brasaria_Statics.SwitchingLoginSuccess(token, data);
                } catch (JSONException e) {
                    LoginFail(flag, 13, e.toString());
                }
            }

            @Override
            public void LoginFail(int flag, int code, String message) {
                Brasaria_Loading.stop_Loading();
                // The toast text is chosen by the server's code.
                Brasaria_Toast.makeText(mActivity, Brasaria_Statics.GetToast_Ucenter(mActivity, code), Toast.LENGTH_SHORT);
            }
        }).EmailLogin(account, pwd);
    }
}
