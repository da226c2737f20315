/*
 * Shows a dialog that lists sign-in providers and lets the user link a provider that is not yet
 * linked or unlink one that is. On create, it refreshes the shared link map and the row list,
 * fills each row, and then labels each row's button from that map (or from BindEmail for the email
 * row). A button tap goes to clickBindButton. A linked provider is unlinked through its helper in
 * Brasaria_FBPlay_Charging, with a confirmation step when it is the only map entry. An unlinked
 * provider starts that helper's BindAccount with mOnBindCompleteListener, whose result boxes
 * either report to the caller and close or retry the bind. The static mBindType, set before each
 * bind starts, tells the result handlers which provider the result belongs to.
 */
package brasaria.android.channels.USLoginUi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Map;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.USNet.Brasaria_US_UnBinding;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog listing up to five account types for linking and unlinking. Row order and row count come
 * from Brasaria_US_static.CurrentBindInfo, and link state comes from
 * Brasaria_FBPlay_Charging.mBindMap and BindEmail. The caller learns the dialog has closed only
 * through QuickLib_Bind_callback.BindSuccess; BindFail is never called from this class.
 */
public class Brasaria_US_Login_BindAccount extends Dialog implements View.OnClickListener {
    /**
     * Prefix for the log line written in onCreate; the other log calls in this class use the plain
     * "info" tag.
     */
    private static final String Log_Tag = "Brasaria_US_BindAccount  ==>";
    //独立绑定公用
    public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
    /**
     * The UCENTER_BIND_TYPE_* values are what clickBindButton stores in mBindType before starting
     * a bind. The result and retry handlers compare against them to pick the provider.
     */
    public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
    public static final int UCENTER_BIND_TYPE_TWITTER= 3;
    public static final int UCENTER_BIND_TYPE_VK= 4;
    public static final int UCENTER_BIND_TYPE_EMAIL= 5;
    /**
     * Static, so it is shared by every instance of this dialog and keeps the last provider a bind
     * was started for. It is set only in clickBindButton. It is read later by onComplete_Fail to
     * remap code 9012, by the success confirm to pick the login type, and by the retry confirm to
     * pick which BindAccount to call again. The value 0 matches none of the types, so a handler
     * that runs before any bind has started takes none of its provider branches.
     */
    public static int  mBindType =0;
    public static final int UP_lOGIN_TYPE_GOOGLE=1;

    private ImageView mCloseImage;
    private ImageView mBackImage;
    private	TextView mItem1_text;
    private	TextView mItem1_msg;
    private	TextView mItem2_text;
    private	TextView mItem2_msg;
    private	TextView mItem3_text;
    private	TextView mItem3_msg;
    private	TextView mItem4_text;
    private	TextView mItem4_msg;
    private	TextView mItem5_text;
    private	TextView mItem5_msg;


    private LinearLayout mItem1_layout;
    private	ImageView mItem1_image;
    private LinearLayout mItem2_layout;
    private	ImageView mItem2_image;
    private LinearLayout mItem3_layout;
    private	ImageView mItem3_image;
    private LinearLayout mItem4_layout;
    private	ImageView mItem4_image;
    private LinearLayout mItem5_layout;
    private	ImageView mItem5_image;

    /**
     * Number of entries in CurrentBindInfo when initViews last ran. It bounds the row loop and the
     * search in getItemMsg. It is not reset when CurrentBindInfo is null, so in that case the
     * previous count stays in place.
     */
    private int ItemLen = 0;
    public static final int BindMobile_skip = 1;
    public static final int BindMobile_Fail = 2;
    public static final int BindMobile_Success = 3;
    /**
     * Taken from Brasaria_Entry_Model.mActivity when the object is built, not from the constructor
     * argument. That activity must be set before this dialog is created, because every resource
     * lookup goes through it.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;
    /**
     * Kept in a field, not a local, so that the fail listener's onClickCancel can dismiss the box
     * that onComplete_Fail showed. Each failure replaces it with a new box.
     */
    Brasaria_US_ReminderBox mBrasaria_US_Fail_ReminderBox;
    /**
     * Set through SetQuickBindCallback and may be null. Every use below checks for null first, so
     * a dialog with no callback still closes normally.
     */
    private QuickLib_Bind_callback mQuickLib_Bind_callback;
    /**
     * Passed to every provider's BindAccount from clickBindButton and from the retry confirm. Both
     * outcomes show a reminder box, and the box's confirm handler decides what happens next.
     */
    private Brasaria_FBPlay_Charging.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_FBPlay_Charging.OnBindCompleteListener() {
        @Override
        public void onComplete_Success() {
            // The locale check runs before any string is read, so the box text is loaded after
            // updateEnterLocale has run whenever needUpdateLocale reports a mismatch.
            Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
            // The boolean passed here is true, while the failure and unlink boxes pass false.
            // Confirming this box runs mOnTipClickListener_Success, which reports to the caller
            // and closes this dialog.
            Brasaria_US_New_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_US_New_ReminderBox(Brasaria_Entry_Model.mActivity,true,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_cancel"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_bindingsuccess"),mOnTipClickListener_Success);
            mBrasaria_US_ReminderBox.show();
        }

        @Override
        public void onComplete_Fail(int code, String message) {
            Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }

            // Looks up a string named after the error code. For example, code 9012 looks up
            // "brasaria_ucenter_9012". That text is used only for a code below 9000 that has one.
            // Any other code falls through to the code-based text below.
            int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_"+code,"string");
            // Default text, kept when neither the code-named string nor GetToast_Ucenter_us gives
            // anything.
            String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_binging_fail");
            Logs.i("info","ErrorCodeID : "+ErrorCodeID);
            // A code of 9000 or above always skips the code-named string, even if one exists. For
            // example, code 500 with a "brasaria_ucenter_500" string uses that string, while code
            // 9001 goes to the else branch.
            if(code<9000&&ErrorCodeID>0){
                Remindermsg =  Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID );
            }else{
                // Only 9012 is remapped, by the provider in mBindType: Google gives 9013, Twitter
                // 9014, VK 9015, and anything else keeps 9012. So a 9012 failure while mBindType
                // is UCENTER_BIND_TYPE_VK asks GetToast_Ucenter_us for 9015. The remapped value is
                // used only for the text lookup.
                if(code == 9012){
                    if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
                        code = 9013;
                    }else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
                        code = 9014;
                    }else if(mBindType==UCENTER_BIND_TYPE_VK){
                        code = 9015;
                    }else{
                        code = 9012;
                    }
                }

                // A null result leaves Remindermsg at the default; any non-null string, even an
                // empty one, replaces it.
                String tipmessage = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, code);
                if(tipmessage!=null){
                    Remindermsg = tipmessage;
                }
                Logs.i("info","Remindermsg:"+Remindermsg);
            }

            // The confirm button here is labelled retry, and it runs
            // mOnTipClickListener_Fail.onClickConfirm, which calls the same provider's BindAccount
            // again.
            mBrasaria_US_Fail_ReminderBox = new Brasaria_US_ReminderBox(Brasaria_Entry_Model.mActivity,false,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_retry"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_cancel"),
                    Remindermsg,mOnTipClickListener_Fail);
            mBrasaria_US_Fail_ReminderBox.show();
        }
    };
    /**
     * 彈框回調
     */
    private Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_US_New_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
        // Confirm on the success box sets the saved login type for the provider in mBindType and
        // then reports BindSuccess to the caller. Facebook, Google, VK and Twitter each have a
        // branch. For UCENTER_BIND_TYPE_EMAIL no branch matches, and the dialog only closes,
        // because email binds report through mQuickEmailLib_Bind_callback instead.
        @Override
        public void onClickConfirm() {
            if(mBindType==UCENTER_BIND_TYPE_FACEBOOK){
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB);
                if(mQuickLib_Bind_callback!=null){
                    String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
                    Logs.i("info", "mFbindinfo:"+ mFbindinfo);
                    // Both branches end in BindSuccess. returnJson only decides whether the call
                    // is wrapped: when it is non-null and BindSuccess throws, the exception is
                    // printed and BindSuccess is called a second time. The same pattern repeats in
                    // the Google, VK and Twitter branches below.
                    if(Brasaria_FBPlay_Charging.returnJson!=null){
                        try {
                            mQuickLib_Bind_callback.BindSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mQuickLib_Bind_callback.BindSuccess();
                        }
                    }else{
                        mQuickLib_Bind_callback.BindSuccess();
                    }
                }
            }else if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_GOOGLE);
                if(mQuickLib_Bind_callback!=null){
                    if(Brasaria_FBPlay_Charging.returnJson!=null){
                        try {
                            mQuickLib_Bind_callback.BindSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mQuickLib_Bind_callback.BindSuccess();
                        }
                    }else{
                        mQuickLib_Bind_callback.BindSuccess();
                    }
                }
            }
            else if(mBindType==UCENTER_BIND_TYPE_VK){
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_VK);
                if(mQuickLib_Bind_callback!=null){
                    if(Brasaria_FBPlay_Charging.returnJson!=null){
                        try {
                            mQuickLib_Bind_callback.BindSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mQuickLib_Bind_callback.BindSuccess();
                        }
                    }else{
                        mQuickLib_Bind_callback.BindSuccess();
                    }
                }
            }
            else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_Twitter);
                if(mQuickLib_Bind_callback!=null){
                    if(Brasaria_FBPlay_Charging.returnJson!=null){
                        try {
                            mQuickLib_Bind_callback.BindSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mQuickLib_Bind_callback.BindSuccess();
                        }
                    }else{
                        mQuickLib_Bind_callback.BindSuccess();
                    }
                }
            }
            // Runs for every mBindType, including values that matched no branch, so confirming a
            // success always closes this dialog.
            dismiss();


        }

        @Override
        public void onClickCancel() {

        }
    };


    /**
     * Handles the failure box. Confirm retries with the provider in mBindType, and cancel closes
     * only the failure box, leaving this dialog open.
     */
    private Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
        @Override
        public void onClickConfirm() {
            // Facebook, Google, Twitter and VK each have a branch. For UCENTER_BIND_TYPE_EMAIL or
            // 0, no branch matches and confirm starts nothing.
            if(mBindType==UCENTER_BIND_TYPE_FACEBOOK){
                Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
            }else if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
            }
            else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
            else if(mBindType==UCENTER_BIND_TYPE_VK){
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
        }

        @Override
        public void onClickCancel() {
            // The null check covers a cancel arriving before onComplete_Fail has ever created a
            // box.
            if(mBrasaria_US_Fail_ReminderBox!=null){
                mBrasaria_US_Fail_ReminderBox.dismiss();
            }
        }
    };

    /**
     * Callback for whoever opened this dialog. In the code shown, the close and back buttons, the
     * back key, a confirmed success and both email outcomes all call BindSuccess.
     */
    public interface QuickLib_Bind_callback {
        void BindSuccess();
        void  BindFail();
    }
    public void SetQuickBindCallback(QuickLib_Bind_callback callback){
        mQuickLib_Bind_callback=callback;
    }
    /**
     * The passed context is used only to find the no-title dialog style and as the dialog's own
     * context. Views and strings are resolved through mContext and Brasaria_Entry_Model.mActivity.
     */
    public Brasaria_US_Login_BindAccount(Context context) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
    }
    /**
     * Given to the email login dialog that clickBindButton opens when no email is bound. Each
     * outcome reports to the caller and then closes this dialog.
     */
    private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback  = new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {
        @Override
        public void BindSuccess() {
            Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback ="+mQuickLib_Bind_callback);
            if(mQuickLib_Bind_callback!=null){
                mQuickLib_Bind_callback.BindSuccess();
            }
            dismiss();
        }

        @Override
        public void BindFail() {
            // The failure path also calls BindSuccess, so the caller hears the same signal whether
            // the email bind succeeded or failed.
            if (mQuickLib_Bind_callback != null) {
                mQuickLib_Bind_callback.BindSuccess();
            }
            dismiss();
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag+"onCreate ");
        // The content view must be set before initViews, because every findViewById there looks
        // inside this layout.
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_quick_bindaccount", "layout"));
        // A tap outside the dialog does not close it. The only exits in this class are the close
        // and back buttons, the back key, and the paths that call dismiss.
        setCanceledOnTouchOutside(false);

        // Runs before initViews and initData, which load every row icon, title and button label.
        Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // The order matters: initViews refreshes mBindMap, CurrentBindInfo and ItemLen and finds
        // the views, and initData then reads all of them.
        initViews();
        initData();
    }

    /**
     * Rebuilds the rows from the current link state. It refreshes mBindMap and the row list first,
     * then finds all five rows, shows and fills the first ItemLen of them, and hides the rest. It
     * can run more than once: the Facebook unlink success calls it again so the rows match the new
     * state.
     */
    public void initViews() {

        //更新绑定的信息
        Brasaria_FBPlay_Charging.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
        //更新绑定界面的信息
        Brasaria_US_static.setCurrentBindInfo();
        // When CurrentBindInfo is null, ItemLen keeps its previous value (0 on first use). With 0
        // the fill loop is skipped and all five rows are hidden below.
        if(Brasaria_US_static.CurrentBindInfo!=null){
            ItemLen= Brasaria_US_static.CurrentBindInfo.size();
        }

        Logs.i("info", "Brasaria_US_Ucenter_BindAccount initViews itemLen ="+ItemLen);
        // Views are found by resource name, so the layout must contain every one of these ids. The
        // five rows are separate fields, not an array, which is why each index has its own branch
        // below.
        mCloseImage= (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_close_btn","id"));
        mBackImage= (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_back_btn","id"));

        mItem1_layout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item1_layout","id"));
        mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item1_image","id"));
        mItem1_text= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item1_text","id"));
        mItem1_msg= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item1_msg","id"));

        mItem2_layout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item2_layout","id"));
        mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item2_image","id"));
        mItem2_text= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item2_text","id"));
        mItem2_msg= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item2_msg","id"));

        mItem3_layout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item3_layout","id"));
        mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item3_image","id"));
        mItem3_text= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item3_text","id"));
        mItem3_msg= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item3_msg","id"));

        mItem4_layout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item4_layout","id"));
        mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item4_image","id"));
        mItem4_text= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item4_text","id"));
        mItem4_msg= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item4_msg","id"));

        mItem5_layout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item5_layout","id"));
        mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item5_image","id"));
        mItem5_text= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item5_text","id"));
        mItem5_msg= (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_us_bindaccount_item5_msg","id"));


        // Only the first five entries get a row, and any beyond index 4 are not shown. Resource
        // names are built from the entry, so "google" loads drawable
        // "brasaria_usnew_bt_bind_google" and string
        // "brasaria_usnew_ui_usercenter_google_title_msg".
        for(int i=0;i<ItemLen;i++){
            // Row i shows CurrentBindInfo entry i. Entry names such as "facebook", "google",
            // "twitter", "vk" and "email" must match the strings that getItemMsg, initData and
            // clickBindButton compare against.
            if(i==0){
                mItem1_layout.setVisibility(View.VISIBLE);
                mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i),"drawable")));
                mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
            }else if(i==1){
                mItem2_layout.setVisibility(View.VISIBLE);
                mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+ Brasaria_US_static.CurrentBindInfo.get(i),"drawable")));
                mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
            }else if(i==2){
                mItem3_layout.setVisibility(View.VISIBLE);
                mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+  Brasaria_US_static.CurrentBindInfo.get(i),"drawable")));
                mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+  Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
            }else if(i==3){
                mItem4_layout.setVisibility(View.VISIBLE);
                mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+  Brasaria_US_static.CurrentBindInfo.get(i),"drawable")));
                mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+  Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
            }else if(i==4){
                mItem5_layout.setVisibility(View.VISIBLE);
                mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_bind_"+  Brasaria_US_static.CurrentBindInfo.get(i),"drawable")));
                mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+  Brasaria_US_static.CurrentBindInfo.get(i)+"_title_msg"));
            }
        }
        // Hides the rows from index ItemLen up to index 4. For example, ItemLen 3 hides rows 4 and
        // 5. This matters when initViews runs again after the list has shrunk, because rows shown
        // by an earlier pass would otherwise stay visible.
        if(ItemLen<5){
            for(int i=ItemLen;i<5;i++){
                if(i==0){
                    mItem1_layout.setVisibility(View.GONE);
                }else if(i==1){
                    mItem2_layout.setVisibility(View.GONE);
                }else if(i==2){
                    mItem3_layout.setVisibility(View.GONE);
                }else if(i==3){
                    mItem4_layout.setVisibility(View.GONE);
                }else if(i==4){
                    mItem5_layout.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are attached to all five buttons, including hidden rows. onClick maps each
        // button to the same index in CurrentBindInfo.
        mItem1_msg.setOnClickListener(this);
        mItem2_msg.setOnClickListener(this);
        mItem3_msg.setOnClickListener(this);
        mItem4_msg.setOnClickListener(this);
        mItem5_msg.setOnClickListener(this);

        mCloseImage.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
    }

    /**
     * Sets each provider's button label and background from the link state that initViews has just
     * refreshed. A provider with a map entry gets the "unbinded" text and the bind selector, and
     * one without gets the "binded" text and the back selector. The email row instead uses
     * BindEmail, and shows the "detail" text when an email is present. initViews must have run
     * first, because the map, the rows and ItemLen all come from it.
     */
    @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
    public void initData() {
        // Each provider is read from mBindMap under its own key, and clickBindButton, unBindCofiom
        // and the unlink methods use the same key for that provider. A null value counts as not
        // linked.
        String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
        if (mFbindinfo != null) {
            getItemMsg("facebook").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_dialog_btn_unbinded"));
            getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_bind_selector"));

        } else {
            getItemMsg("facebook").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_back_selector"));
        }



        String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
        if (mGoogleinfo != null) {
            getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_bind_selector"));
            getItemMsg("google").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_dialog_btn_unbinded"));
        } else {
            getItemMsg("google").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_back_selector"));
        }

        String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
        if (mTwitterinfo != null) {
            getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_bind_selector"));
            getItemMsg("twitter").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_dialog_btn_unbinded"));
        } else {
            getItemMsg("twitter").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_back_selector"));
        }

        String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
        if (mVkinfo != null) {
            getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_bind_selector"));
            getItemMsg("vk").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_dialog_btn_unbinded"));
        } else {
            getItemMsg("vk").setText(
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_bt_back_selector"));
        }
        //绑定邮箱信息
        if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
            // Only emptiness of BindEmail is tested, so both null and "" count as not bound.
            getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_bind_selector"));
            getItemMsg("email").setText( Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_detail"));
        } else {
            getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
            getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
        }
    }

    /**
     * Returns the button of the row whose CurrentBindInfo entry equals loginInfo, scanning only
     * the first ItemLen entries. When nothing matches, the index ends at ItemLen. For example,
     * with entries [google, facebook, email], "vk" stops at 3 and returns mItem4_msg, a row
     * initViews has hidden. Any index of 5 or more gives mItem1_msg. With ItemLen 0, the list is
     * never read and mItem1_msg is returned.
     */
    private TextView getItemMsg(String loginInfo){
        int i=0;
        // The loop body is empty; all the work happens in the condition, which stops at the first
        // match or at ItemLen. equals is called on the list entry, so a null entry inside that
        // range would throw.
        for(;i<ItemLen&&!Brasaria_US_static.CurrentBindInfo.get(i).equals(loginInfo);i++){}
        return ( i==0)?mItem1_msg:(( i==1)?mItem2_msg:((i==2)?mItem3_msg:((i==3)?mItem4_msg:((i==4)?mItem5_msg:mItem1_msg))));
    }


    /**
     * Sends the unlink request through the Facebook helper, using the value read from the map
     * under the Facebook key. The helper calls back with success or failure. Both paths stop the
     * loading indicator. This method does not start that indicator itself.
     */
    public void unBindFB(String mFbindinfo) {
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
            @Override
            public void onComplete_Success() {
                Brasaria_Loading.stop_Loading();
                // The label update is posted to the activity's UI thread, so it runs after this
                // callback returns. Unlike the other unlink paths, the Facebook map entry is
                // removed inside that posted runnable, not here.
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        getItemMsg("facebook").setText(
                                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                        "brasaria_us_ui_dialog_btn_binded"));
                        getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));

                        Brasaria_FBPlay_Charging.mBindMap.remove("0231");
                    }
                });
                // Whatever the map size, the login type ends up set to UP_lOGIN_TYPE_BRASARIA,
                // because the same call follows unconditionally.
                if(Brasaria_FBPlay_Charging.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                // After unlinking, the Facebook session is logged out through the helper, and the
                // analytics callback, if set, gets an unlink success event tagged "facebook".
                Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "facebook");
                }
                // Facebook is the only unlink path that rebuilds the whole dialog. This refreshes
                // mBindMap from CheckAccountBindMap and relabels every row. The Google, Twitter
                // and VK paths only relabel their own row.
                initViews();
                initData();
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
            }

            // A failed unlink changes no state here. It stops the loading indicator, reports the
            // failure event, and shows a fixed toast, leaving the row label as it was.
            @Override
            public void onComplete_Fail(int code, String message) {
                Brasaria_Loading.stop_Loading();
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "facebook");
                }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * Same flow as unBindFB for Google, with one difference: the Google map entry is removed right
     * away on the callback thread, while only the label change is posted to the UI thread.
     */
    public void unBindGoogle(String mGoogleinfo) {

        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

            @Override
            public void onComplete_Success() {
                Brasaria_Loading.stop_Loading();
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                        getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
                    }

                });
                // Removing the entry here lets clickBindButton see the Google row as unlinked on
                // the next tap, and lowers the map size it uses to decide whether to ask for
                // confirmation.
                Brasaria_FBPlay_Charging.mBindMap.remove("0330");
                if(Brasaria_FBPlay_Charging.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                // Signs out of Google through the helper's no-callback variant, so nothing further
                // comes back to this dialog.
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "google");
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete_Fail(int code, String message) {
                Brasaria_Loading.stop_Loading();

                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "google");
                }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * Same flow as unBindGoogle for Twitter: the label change is posted to the UI thread, the
     * Twitter entry is removed from mBindMap, the login type is reset, the Twitter session is
     * signed out, and an event tagged "twitter" is reported.
     */
    public void unBindTwitter(String mTwitterinfo) {


        Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

            @Override
            public void onComplete_Success() {
                Brasaria_Loading.stop_Loading();
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                        getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
                    }

                });
                Brasaria_FBPlay_Charging.mBindMap.remove("0325");
                if(Brasaria_FBPlay_Charging.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "twitter");
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete_Fail(int code, String message) {
                Brasaria_Loading.stop_Loading();

                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "twitter");
                }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Same flow as unBindGoogle for VK: the VK entry is removed, the login type is reset,
     * vk_logout runs, and an event tagged "vk" is reported.
     */
    public void unBindVk(String mVkinfo) {

        Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

            @Override
            public void onComplete_Success() {
                Brasaria_Loading.stop_Loading();
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                        getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
                    }

                });
                Brasaria_FBPlay_Charging.mBindMap.remove("0488");
                if(Brasaria_FBPlay_Charging.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "vk");
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete_Fail(int code, String message) {
                Brasaria_Loading.stop_Loading();

                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "vk");
                }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);

            }
        });
    }

    /**
     * Shows a confirmation box before unlinking; clickBindButton uses it when the provider is the
     * only map entry. Nothing happens until the user confirms. Cancel does nothing.
     */
    public void unBindCofiom(final String loginInfo) {
        Brasaria_US_ReminderBox mUnBindBrasaria_US_ReminderBox = new Brasaria_US_ReminderBox(Brasaria_Entry_Model.mActivity,false,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"),new Brasaria_US_ReminderBox.Brasaria_USReminderBox_OnTipClickListener() {
            @Override
            public void onClickConfirm() {
                // The map is read again at confirm time, not at the time of the tap, and the
                // unlink starts only if the value is still non-empty. So if another path has
                // already removed the entry, confirming does nothing.
                if(loginInfo.equals("facebook")){
                    String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
                    if(!TextUtils.isEmpty(mFbindinfo)){
                        unBindFB(mFbindinfo);
                    }
                }else if(loginInfo.equals("google")){
                    String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
                    if(!TextUtils.isEmpty(mGoogleinfo)){
                        unBindGoogle(mGoogleinfo);
                    }
                }else if(loginInfo.equals("vk")){
                    String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
                    if(!TextUtils.isEmpty(mVkinfo)){
                        unBindVk(mVkinfo);
                    }
                }else if(loginInfo.equals("twitter")){
                    String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
                    if(!TextUtils.isEmpty(mTwitterinfo)){
                        unBindTwitter(mTwitterinfo);
                    }
                }else if(loginInfo.equals("email")){
                    // The email branch opens the email detail view in place of this dialog. In the
                    // code shown, clickBindButton never calls this method with "email", because
                    // email taps go straight to the detail view there.
                    if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
                        dismiss();
                        Brasaria_US_EmailDetail mBrasaria_US_EmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
                        mBrasaria_US_EmailDetail.show(Brasaria_FBPlay_Charging.BindEmail);
                    }
                }


            }

            @Override
            public void onClickCancel() {
            }
        });
        mUnBindBrasaria_US_ReminderBox.show();
    }


    /**
     * Routes a tap on a row button to clickBindButton with the entry at the same index. A button
     * is visible only when its index is below ItemLen, so the get calls stay in range for visible
     * rows.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if(v==mItem1_msg){
            clickBindButton(Brasaria_US_static.CurrentBindInfo.get(0));
        }else if(v==mItem2_msg){
            clickBindButton(Brasaria_US_static.CurrentBindInfo.get(1));
        }else if(v==mItem3_msg){
            clickBindButton(Brasaria_US_static.CurrentBindInfo.get(2));
        }else if(v==mItem4_msg){
            clickBindButton(Brasaria_US_static.CurrentBindInfo.get(3));
        }else if(v==mItem5_msg){
            clickBindButton(Brasaria_US_static.CurrentBindInfo.get(4));
        }else if(v==mCloseImage){
            // The close and back buttons both dismiss first and then report BindSuccess, so the
            // caller gets its signal after this dialog has closed.
            dismiss();
            if(mQuickLib_Bind_callback!=null){
                mQuickLib_Bind_callback.BindSuccess();
            }
        }else if(v==mBackImage){
            dismiss();
            if(mQuickLib_Bind_callback!=null){
                mQuickLib_Bind_callback.BindSuccess();
            }
        }
    }

    /**
     * Each provider's value is read from mBindMap. If it is non-empty, the provider is unlinked,
     * with a confirmation step through unBindCofiom only when it is the last map entry (size 1).
     * If it is empty, a bind is started. For example, with Google and VK both linked, tapping
     * Google calls unBindGoogle directly. With only Google linked, the confirmation box appears
     * first.
     */
    private void clickBindButton(String loginInfo) {

        if(loginInfo.equals("facebook")){
            String mFbindinfo = Brasaria_FBPlay_Charging.mBindMap.get("0231");
            if (!TextUtils.isEmpty(mFbindinfo)) {
                // The size test counts every entry in mBindMap. BindEmail is not part of that map,
                // so a linked email does not stop the confirmation step from being shown.
                if(Brasaria_FBPlay_Charging.mBindMap.size()==1){
                    unBindCofiom(loginInfo);
                }else{
                    unBindFB(mFbindinfo);
                }
            } else {
                // An unlinked Facebook row only shows a toast. Unlike the other providers, this
                // path sets no mBindType and starts no bind.
                Brasaria_Toast.makeText_ex(
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_tip_fb_toast"),
                       Toast.LENGTH_LONG);
            }
        }else if(loginInfo.equals("google")){
            String mGoogleinfo = Brasaria_FBPlay_Charging.mBindMap.get("0330");
            if (!TextUtils.isEmpty(mGoogleinfo)) {
                if(Brasaria_FBPlay_Charging.mBindMap.size()==1){
                    unBindCofiom(loginInfo);
                }else{
                    unBindGoogle(mGoogleinfo);
                }
            } else {
                // mBindType must be set before BindAccount, because the result handlers read it to
                // choose the error text and the login type.
                mBindType = UCENTER_BIND_TYPE_GOOGLE;
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
            }
        }  else if(loginInfo.equals("vk")){
            String mVkinfo = Brasaria_FBPlay_Charging.mBindMap.get("0488");
            if (!TextUtils.isEmpty(mVkinfo)) {
                if(Brasaria_FBPlay_Charging.mBindMap.size()==1){
                    unBindCofiom(loginInfo);
                }else{
                    unBindVk(mVkinfo);
                }
            } else {
                mBindType=UCENTER_BIND_TYPE_VK;
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
        }else if(loginInfo.equals("twitter")){
            String mTwitterinfo = Brasaria_FBPlay_Charging.mBindMap.get("0325");
            if (!TextUtils.isEmpty(mTwitterinfo)) {
                if(Brasaria_FBPlay_Charging.mBindMap.size()==1){
                    unBindCofiom(loginInfo);
                }else{
                    unBindTwitter(mTwitterinfo);
                }
            } else {
                mBindType = UCENTER_BIND_TYPE_TWITTER;
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
                        .BindAccount(mOnBindCompleteListener);
            }
        }else if(loginInfo.equals("email")){
            // When an email is bound, this dialog closes and the email detail view takes its
            // place. The caller's callback is not called on this path.
            if (!TextUtils.isEmpty(Brasaria_FBPlay_Charging.BindEmail)) {
                dismiss();
                Brasaria_US_EmailDetail mBrasaria_US_EmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
                mBrasaria_US_EmailDetail.show(Brasaria_FBPlay_Charging.BindEmail);
            } else {
                // With no email bound, the email login dialog is opened on top of this one, and
                // its result comes back through mQuickEmailLib_Bind_callback. Both of that
                // callback's outcomes report BindSuccess and then close this dialog.
                mBindType=UCENTER_BIND_TYPE_EMAIL;
                final Brasaria_US_QuickEmailLogin mBrasaria_QuickEmailLogin = new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
                mBrasaria_QuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
                mBrasaria_QuickEmailLogin.show();
            }
        }
    }

    /**
     * Takes over key handling: back closes the dialog and reports to the caller, while menu and
     * search are swallowed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key up, so a single press gives one dismiss and one BindSuccess.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                if(mQuickLib_Bind_callback!=null){
                    mQuickLib_Bind_callback.BindSuccess();
                }
                return true;
            } else {
                // Menu and search are consumed on key up as well, so they never reach the base
                // dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                        || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
            }
        }
        // The matching down and repeat events for back, menu and search are consumed here too.
        // These keys therefore reach only the handling above, and the base dialog's own back
        // handling never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        // Every other key, and any action other than up, down or multiple, goes to the normal
        // dialog dispatch.
        return super.dispatchKeyEvent(event);
    }
}
