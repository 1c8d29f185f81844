/*
 * Provides the phone number and verification code login form shown inside a mobile login dialog. A
 * code request stores the server result, whose session id the login request sends back with the
 * typed code, so login proceeds only after a successful code request. A successful login stores
 * the session in BaseInfo, closes the owning dialog and reports the login, while the back controls
 * close the dialog and turn off auto login.
 */
package com.qw.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qw.logreport.LogReporter;
import com.qw.sdk.BuildConfig;
import com.qw.sdk.dialog.LoginMobileBaseDialog;
import com.qw.sdk.model.GetVerificationCodeResult;
import com.qw.sdk.model.LoginReturn;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.RUtils;
import com.qw.sdk.utils.SPUtils;
import com.qw.sdk.utils.ToastUtils;
import com.qw.sdk.widget.CountDownTimerButton;

/**
 *手机验证系
 */

  public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener{

    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private View mView;
    /**
     * Set by a successful code request and not cleared in this class; doPhoneLogin requires it and
     * reuses its session id.
     */
    private GetVerificationCodeResult mResult;
    private LoginMobileBaseDialog mLoginDialog;
    private Activity mActivity;
    private ImageView qw_img_backtologintype;
    private TextView qw_tv_backtologintype;
    private TextView qw_tv_sdkversion;

    /**
     * Only inflates the layout, without attaching it to this view, and does not call initView, so
     * the dialog, activity and widget fields stay null.
     */
    public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout"  ,"qw_login_phonenum_tencent"),null);
    }

    /**
     * The context must be an Activity, since it is cast and then used for toasts, progress dialogs
     * and preferences.
     */
    public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog mLoginDialog) {
        super(context);
        this.mLoginDialog=mLoginDialog;
        this.mActivity=(Activity) context;
        // With this as the root, inflate attaches the layout and returns this view, so mView and
        // this find the same children in initView.
        mView = inflate(context, RUtils.addRInfo("layout"  ,"qw_login_phonenum_tencent"),this);
        initView();
    }

    private void initView(){
        qw_img_backtologintype = (ImageView) findViewById(RUtils.addRInfo("id", "qw_img_backtologintype"));
        qw_tv_backtologintype = (TextView) mView.findViewById(RUtils.addRInfo("id", "qw_tv_backtologintype"));
        qw_tv_sdkversion = (TextView) mView.findViewById(RUtils.addRInfo("id", "qw_tv_sdkversion"));
        // Prefixes the SDK's build version name with "v".
        qw_tv_sdkversion.setText("v" + BuildConfig.VERSION_NAME);
        mET_PhoneNumInput=(EditText) mView.findViewById(RUtils.addRInfo("id","qw_phonenum_input"));
        mET_VerificationCodeInput=(EditText) mView.findViewById(RUtils.addRInfo("id","qw_verificationcode_input"));
        mBtn_GetVerificationCode=(CountDownTimerButton)mView.findViewById(RUtils.addRInfo("id","qw_btn_getverificationcode"));
        mBtn_LoginByPhoneNum=(Button)mView.findViewById(RUtils.addRInfo("id","qw_btn_login_phonenum"));

        // Both back controls get the same listener and share one click branch.
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        qw_tv_backtologintype.setOnClickListener(this);
        qw_img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view identity against the bound fields.
        if(view==mBtn_GetVerificationCode) {
            getVerificationCode();
        }else if(view==mBtn_LoginByPhoneNum){
            doPhoneLogin();
        }else if(view==qw_tv_backtologintype || view==qw_img_backtologintype){
            // State loss is allowed so the dialog can still close after the activity has saved its
            // state.
            mLoginDialog.dismissAllowingStateLoss();
            SPUtils.putForCurrentAppid(mActivity,SPUtils.ISAUTOLOGIN,false);
        }
    }

    private void getVerificationCode(){
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone",mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity,true,"验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class){
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send does not start it.
                        mBtn_GetVerificationCode.startTimer();
                        mResult=result;
                        ToastUtils.toastShow(mActivity,"发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin(){
        // Without a prior successful code request there is no session id to send, so the user is
        // asked to get a code first.
        if(mResult!=null) {
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionId())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, "登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // Stores the new session globally; the user center reads
                            // BaseInfo.gSessionObj when building its menu.
                            BaseInfo.gSessionObj = loginReturn;
                            BaseInfo.tempPhpsessid = loginReturn.getSessionId();
                            mLoginDialog.dismissAllowingStateLoss();
                            LogReporter.getInstance().reportLogin(loginReturn);

                        }

                        @Override
                        public void onErrorData(int code, String msg, String data, String subCode) {
                            // Keeps the base error handling, then reports the failure with type 1
                            // and the server's message, data and sub code.
                            super.onErrorData(code, msg, data, subCode);

                            LogReporter.getInstance().reportLoginError(1,msg,data,subCode);// 登录失败上报
                        }
                    });
        }else{
            ToastUtils.toastShow(mActivity,"请先获取验证码");
        }
    }
}
