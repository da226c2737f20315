/*
 * Binds an email and password to the logged-in account through a dialog. Asking for a verification
 * code disables the send button for a 60-second countdown and calls SendEmail with the "bind"
 * purpose. The register button validates every field locally and then calls BingEmail with the
 * stored user token. A successful bind stores the email in Brasaria_FBPlay_Charging.BindEmail and
 * shows a reminder box whose buttons both report BindSuccess. A failed bind shows a mapped
 * message, closes the dialog and reports BindFail.
 */
package brasaria.android.channels.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.USNet.Brasaria_US_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_QuickEmailLogin extends Dialog implements android.view.View.OnClickListener{

	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mCode_edit;
	
	private ImageView mLook_Pwd;
	private ImageView mBackButon;
	private TextView mCode_Send;
    private Button mRegist_btn; //注册按钮
	
	private Brasaria_US_LoginAuthority_Net mBindEmail_Net;
	private Brasaria_US_LoginAuthority_Net mSendCode_Net;
	
	 private String mPwd;
	 private String mAccount;
	 private String mCode;
	 
	 private Boolean isAgreement=true;  //是否勾选协议
	 private Boolean isLookPwd=false;
	 
	 private static final String Log_Tag="Brasaria_EmailLogin  ==>";
	 
	 /**
	  * Every call site checks this callback for null, so it is optional. BindSuccess fires only
	  * after the user answers the reminder box.
	  */
	 public interface QuickEmailLib_Bind_callback
	 {		
		 void BindSuccess();  
		 
		 void BindFail();
	 }
	 
	 QuickEmailLib_Bind_callback mQuickLib_Bind_callback;

	 public void SetQuickEamilBindCallback(QuickEmailLib_Bind_callback callback)
	 {
		 mQuickLib_Bind_callback=callback;
	 }
	 
	 
	/**
	 * Both constructors resolve the dialog style from Brasaria_Entry_Model.mActivity rather than
	 * the given context, so that activity must be set before either constructor runs.
	 */
	public Brasaria_US_QuickEmailLogin(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}
	
	public Brasaria_US_QuickEmailLogin(Context context,boolean flag) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   
		Logs.i("info", Log_Tag+"onCreate ");
		// The layout, and every view id found in initView, is resolved against the shared entry
		// activity rather than the dialog context.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildialog", "layout"));
		setCanceledOnTouchOutside(false);
		
        Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        
		initView();
		initListener();
	}

	/**
	 * Resend countdown of 60000 ms with a tick every 1000 ms. It is created with the dialog but
	 * started only from the send-code click, after initView has assigned mCode_Send, which both
	 * callbacks write to.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {	
			// Integer division drops the fraction, so 42,700 ms left shows "42s".
			mCode_Send.setText((millisUntilFinished / 1000)+"s");
		}

		@Override
		public void onFinish() {
			//按钮倒计时结束后重新启用
			mCode_Send.setEnabled(true);
			// This runs only when the countdown completes, because cancel() skips onFinish.
			mCode_Send.setText(Brasaria_GetResId. GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_send_code"));
			//倒计时结束后按钮背景恢复
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_send_normal"));
		}
	};
	
	private void initView()
	{
		
		// There are two helpers so that each request gets its own callback: mBindEmail_Net reports
		// to mBindEmail_callback and mSendCode_Net reports to mSendCode_callback.
		mBindEmail_Net=new Brasaria_US_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mBindEmail_callback);
		mSendCode_Net=new Brasaria_US_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mSendCode_callback);
		
		mAccount_edit=(EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		
		mPwd_edit=(EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		mCode_edit=(EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_code_editText", "id"));
		mAccount_edit.requestFocus();
		mCode_edit.setTypeface(Typeface.SANS_SERIF);
		
		mRegist_btn=(Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_regist_button", "id"));
		
		mCode_Send=(TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_code_button", "id"));
		
		mBackButon=(ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_us_back", "id"));
		
		mLook_Pwd=(ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_emaildialog_input_see", "id"));
		// The icon and the transformation both follow isLookPwd, which starts false, so the
		// password opens masked with the closed-eye icon; the click handler switches both
		// together.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_us_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity, "brasaria_us_bt_eye_close", "drawable")));
		
		if(isLookPwd)
		{
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		
		
	}
	
	/**
	 * The second span argument marks the size as dp, so a size of 12 gives a 12dp hint whatever
	 * the input text size is. The span covers the whole hint.
	 */
	public static void setEditTextHintSize(EditText editText,String hintText,int size) {
	    SpannableString ss = new SpannableString(hintText);
	    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size,true);
	    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    editText.setHint(new SpannedString(ss));
	}
	
	 private void initListener() {
	        mCode_Send.setOnClickListener(this);
	        mLook_Pwd.setOnClickListener(this);
	        mRegist_btn.setOnClickListener(this);
	        mBackButon.setOnClickListener(this);
	    }
	
	 /**
	  * Back is consumed on press and acted on at release, where the countdown is cancelled before
	  * the dialog is dismissed; menu and search are swallowed in both phases.
	  */
	 @Override
		public boolean dispatchKeyEvent(KeyEvent event) {
		    if(event.getAction()==KeyEvent.ACTION_UP){
		        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		        if(timer!=null)
		        {
		        	 timer.cancel();
		        }	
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

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Checks run in a fixed order and stop at the first failure with a toast, so the user sees
		// one problem at a time.
		if(v==this.mRegist_btn)
		{	
			
			if(isAgreement!=true) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_dialog_regist_readagreement", "string"))
							,Toast.LENGTH_SHORT);
				return;
			}	 
			
			// These are kept in fields because the bind callbacks read mAccount after the request
			// returns.
			mPwd = this.mPwd_edit.getText().toString();
		    mAccount=this.mAccount_edit.getText().toString();
		    mCode = this.mCode_edit.getText().toString();
		    
		    
		    if(Brasaria_Statics.IsNull(mAccount)){
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),Toast.LENGTH_SHORT);
		        return;
		    }
		    
		    // Matches only when there is no '@' at all: "user.example.com" is rejected, while
		    // anything with an '@', even "a@", passes.
		    if(mAccount.matches("[^@]*"))
		    {
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),Toast.LENGTH_SHORT);
		        return;
		    }
		    
			//验证码是否被填写
		    if(Brasaria_Statics.IsNull(mCode))
		    {
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),Toast.LENGTH_SHORT);	
				return;
		    }
			
			//密码是否为空
		    if( Brasaria_Statics.IsNull(mPwd)){
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),Toast.LENGTH_SHORT);
		    	return;  	
		    }
		    
		    // The length must be 6 to 14 characters inclusive, so "abc12" (5 characters) is
		    // rejected.
		    if(mPwd.length()<6 || mPwd.length()>14)
		    {
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),Toast.LENGTH_SHORT);
		        return;
		    }
		    
		   if(Brasaria_Statics.isNumeric(mPwd))
		   {
		   	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),Toast.LENGTH_SHORT);
		       return;
		   }
		   
		   if(Brasaria_Statics.isEnglish(mPwd))
		   {
		   	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),Toast.LENGTH_SHORT);
		       return;
		   }
		   
		   if(Brasaria_Statics.isSpaces(mPwd))
		   {
		   	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),Toast.LENGTH_SHORT);
		       return;
		   }
		   
		   	boolean flag=	Brasaria_Statics.isPassWord(mPwd);
		   	
		    if(flag==false)
		    {
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_formaterror"),Toast.LENGTH_SHORT);
		       return;
		   }
		   
		   // On Android, getBytes() encodes as UTF-8, so any non-ASCII character adds bytes:
		   // "ab中12345" is 8 characters but 10 bytes and is rejected.
		   if(mPwd.length()!=mPwd.getBytes().length)
		   {
			   Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
		       return;
		   }
		     
			
			// Both bind callbacks close this loading indicator. Cancelling the countdown skips
			// onFinish, so the send-code button stays disabled and keeps its last count.
			showLoading();
			 if(timer!=null)
			 {
				 timer.cancel();
			 }	
			 
    	     // The token of the logged-in user decides which account the email is attached to.
    	     String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
    	     mBindEmail_Net.BingEmail(token, mCode, mAccount, mPwd);
		
		}else if(v==this.mLook_Pwd)
		{
			isLookPwd = isLookPwd? false : true;
			
			if(isLookPwd)
			{
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
					
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(isLookPwd?Brasaria_GetResId.GetId(
					Brasaria_Entry_Model.mActivity, "brasaria_us_bt_eye_open", "drawable"):Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_us_bt_eye_close", "drawable")));

		}else if(v==this.mCode_Send)  
		{
			// Only the email is checked before a code is sent, using the same empty and '@' rules
			// as the register path.
			mAccount = this.mAccount_edit.getText().toString();
			if(Brasaria_Statics.IsNull(mAccount)){
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),Toast.LENGTH_SHORT);
		        return;
		    } 
			if(mAccount.matches("[^@]*"))
		    {
		    	Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),Toast.LENGTH_SHORT);
		        return;
		    }
			
			// The button is disabled and the countdown started before the request goes out, so
			// more taps cannot resend for 60 seconds, even if this request fails.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_us_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			
			//开始计时
			if(timer!=null)
			{
				timer.start();
			}
			
			
 	     String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
 	     mSendCode_Net.SendEmail(token, mAccount,"bind");
		}
		else if(v==this.mBackButon)
		{			
			// Closing by the back icon reports nothing to the bind callback.
			if(timer!=null)
			{
				 timer.cancel();
			}
			this.dismiss();
		}
		
	}
	
	
    private Brasaria_US_LoginAuthority_Net.US_Login_Net_callback mBindEmail_callback=new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();		
			Logs.i("info","flag:"+flag+"  json:"+userinfo.toString());		
			Logs.i("info","Account:"+mAccount);
			
			// The bound address is stored in a static field; the reminder box's confirm handler
			// logs it from there.
			if(mAccount!=null)
			{
			 Brasaria_FBPlay_Charging.BindEmail=mAccount;
			}
			// Both buttons of the reminder box go to mOnTipClickListener_Success, so the caller
			// learns of success only after the user answers it.
			Brasaria_US_New_ReminderBox reminderBox=new Brasaria_US_New_ReminderBox(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_bindemail_tip"), mOnTipClickListener_Success);
			 reminderBox.show();		
		}
		
		@Override
		public void LoginFail(int flag, final int code, final String msg) {
			CloseLoading();
			Logs.i("info "," flag = "+flag+"  msg = "+msg+"  code = "+code);
			
			String Remindermsg=Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_binging_fail");   //默认绑定失败提示
			
			// Codes from 1 to 8999 are looked up through Brasaria_Statics. Any other code,
			// including 0 and negative codes, goes through Brasaria_US_static, and the default
			// failure text stays if that lookup returns null.
			if(code<9000 && code>0){
				Remindermsg=Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
			}else{		
				String tipmessage=Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, code);
				if(tipmessage!=null)
				{
					Remindermsg=tipmessage;
				}		
			}
			
	        // This runs after the range check, so for code 1194 the message looked up for 9888
	        // replaces the one chosen above.
	        if(code==1194){
	        	Remindermsg=Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9888);
	        }
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Remindermsg , Toast.LENGTH_SHORT);
			// A failed bind closes the dialog before BindFail is reported, so the user must reopen
			// it to retry.
			dismiss();
			
			if(mQuickLib_Bind_callback!=null)
			{
				 mQuickLib_Bind_callback.BindFail();
				
			}
		}
	};
	
	
	
    /**
     * Neither branch touches the countdown, so after a failure the send button stays disabled
     * until the 60 seconds run out.
     */
    private Brasaria_US_LoginAuthority_Net.US_Login_Net_callback mSendCode_callback=new Brasaria_US_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();		
			Logs.i("info","flag:"+flag+"  json:"+userinfo.toString());
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_1000") , Toast.LENGTH_SHORT);
		}
		
		@Override
		public void LoginFail(int flag, final int code, final String msg) {
			CloseLoading();
			Logs.i("info "," flag = "+flag+"  msg = "+msg+"  code = "+code);
			// Every failure code goes through Brasaria_Statics here, without the range split used
			// by the bind callback.
			String errorMsg=Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);	
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,errorMsg , Toast.LENGTH_SHORT);
		}
	};
	
  
	
	/**
	 * The reminder appears only after a successful bind, so confirm and cancel both report
	 * BindSuccess and then close this dialog.
	 */
	private Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success=new Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		
		@Override
		public void onClickConfirm() {
			Logs.i("info","Account:"+Brasaria_FBPlay_Charging.BindEmail);
			
			if(mQuickLib_Bind_callback!=null)
			{
				 mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}
		@Override
		public void onClickCancel() {
			if(mQuickLib_Bind_callback!=null)
			{
				 mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}
	};
	
	
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_Regist_loading"),false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	
}
