/*
 * SMS-code entry screen shared by several login, bind and unbind flows. initData reads the intent
 * extras, masks the phone number and registers an input listener. When the code is complete, the
 * listener calls the presenter method chosen by loginType. The public methods then navigate, show
 * dialogs or return a result. A CountDownTimer keeps the resend link disabled while
 * countDownSeconds runs down, and onResume restarts it when a count is still in progress.
 * showBackgroundTip decides whether onPause shows a "running in background" toast; every
 * deliberate exit sets it to false first.
 */
package com.melrolor.upward.module.login.verificationCode;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.beans.VerificationCodeGetBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.login.LoginPhoneActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainMine.personal.PersonalCenterActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.stack.ActivityStack;
import com.melrolor.upward.widget.InputCodeView;
import com.melrolor.upward.widget.dialog.PopMessage;
import com.melrolor.upward.widget.dialog.WXBindPhoneSecondDialog;

public class VerificationCodeActivity extends BaseActivity {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_reacquire)
    TextView tvReacquire;
    @BindView(R.id.btn_complete)
    Button btnComplete;
    @BindView(R.id.icv_code)
    InputCodeView icvCode;
    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;
    private WXBindPhoneSecondDialog bindPhoneDialog;//第二次的弹出框
    /**
     * Comes from the "batch" extra, is passed to every verify call, and is replaced by the new
     * batch ID after a successful resend.
     */
    private String batchId;
    /**
     * 验证码的通道（登录类型）
     */
    private int loginType;
    private String phone;
    private String area;
    private String wxOpenId;
    private String wxUnionId;
    /**
     * getStringExtra overwrites this with null when the extra is absent; jumpToHome compares with
     * the literal first, so null is tolerated there.
     */
    private String loginSource = "";
    private VerificationCodePresenter presenter;
    /**
     * Holds UserUtils.getUserId() and is passed as the first argument of the session-based verify
     * calls.
     */
    private String sessionId;
    private boolean showBackgroundTip = true;//按下home键或者返回键将 该值设为false
    /**
     * Whole seconds left, taken from the "countDownTime" extra (60 by default) and decremented
     * once per tick.
     */
    private int countDownSeconds;

    /**
     * Becomes true only when the countdown reaches zero, and onPause clears it again.
     */
    private boolean canResend;

    /**
     * 倒计时. The timer stops itself when countDownSeconds (the "countDownTime" extra, 60 by default) reaches zero,
     * so its total is only an upper bound.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(24L * 60 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick comes at once and shows the full count; at zero the resend link is
            // re-enabled and the counter is reset to 60 for the next round.
            if (countDownSeconds <= 0) {
                // Cancelling from inside onTick stops further ticks. Starting from 60, ticks show
                // 60 down to 1, and the 61st tick re-enables the link, about 60 seconds after
                // start.
                countDownTimer.cancel();
                tvReacquire.setText("重新获取");
                tvReacquire.setEnabled(true);
                countDownSeconds = 60;
                canResend = true;
            } else {
                tvReacquire.setText(countDownSeconds + "秒后重新获取");
                tvReacquire.setEnabled(false);
                canResend = false;
                countDownSeconds--;
            }
        }

        @Override
        public void onFinish() {
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // The presenter is kept in a field because the input listener, the resend click and the
        // callbacks all use it.
        presenter = new VerificationCodePresenter(this);
        return presenter;
    }

    @Override
    protected void onSetup() {
        countDownTimer.start();
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        loginType = getIntent().getIntExtra("type", 0);
        sessionId = UserUtils.getUserId();
        batchId = getIntent().getStringExtra("batch");
        phone = getIntent().getStringExtra("phone");
        area = getIntent().getStringExtra("area");
        loginSource = getIntent().getStringExtra("loginSource");
        // This value is what the timer started in onSetup counts down.
        countDownSeconds = getIntent().getIntExtra("countDownTime", 60);

        icvCode.setFocusable(true);
        icvCode.setFocusableInTouchMode(true);
        icvCode.requestFocus();

        LogUtils.d(">>>>>>>>>>>VerificationCodeActivity >mSource:" + loginSource);
        if (!TextUtils.isEmpty(phone)) {
            // Example: "13812345678" (length 11) gives p1 "138" and p2 "5678", shown as "138 ****
            // 5678". Numbers of length 1 to 5 or 7 leave tvPhone unchanged.
            if (phone.length() > 7) {
                String p1 = phone.substring(0, 3);
                String p2 = phone.substring(7, phone.length());
                tvPhone.setText("验证码已发送至 +" + area + " " + p1 + " **** " + p2);
            } else if (phone.length() == 6) {
                // 只遮住第 3、4 位
                String masked = phone.substring(0, 2) + " ** " + phone.substring(4);
                tvPhone.setText("验证码已发送至 +" + area + " " + masked);
            }
        }
        // For other types the two IDs stay null and are passed as null to resendVerificationCode.
        if (loginType == 65554 || loginType == 65556) {
            wxOpenId = getIntent().getStringExtra("wxOpenId");
            wxUnionId = getIntent().getStringExtra("wxUnionId");
        }
        icvCode.setOnInputCompleteListener(new InputCodeView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String input) {
                // Case 65553 uses the listener's input argument, while the others re-read the
                // field text. An unknown type ignores the input.
                switch (loginType) {
                    case 65553:
                        presenter.verifyPhoneCode(batchId, area, phone, input);
                        break;
                    case 65554:
                        presenter.wxBindPhone(sessionId, batchId, area, phone, icvCode.getText().toString(), wxOpenId, wxUnionId);
                        break;
                    case 65555:
                        presenter.loginWithPhoneCode(batchId, area, phone, icvCode.getText().toString());
                        break;
                    case 65556:
                        presenter.verifyUnbind(sessionId, batchId, area, phone, icvCode.getText().toString());
                        break;
                    case 65561:
                        presenter.verifyPhoneSession(sessionId, batchId, area, phone, icvCode.getText().toString());
                        break;
                    case 65568:
                        presenter.verifyForBinding(sessionId, batchId, area, phone, icvCode.getText().toString());
                        break;
                    case 73800:
                        presenter.verifyPhoneForRegister(batchId, area, phone, icvCode.getText().toString());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInputChanged(String input) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from touching views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the flag on back means leaving by back shows no toast. The key still goes to
        // super for normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK://返回键
                case KeyEvent.KEYCODE_HOME://home键
                    showBackgroundTip = false;
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because this is cleared on every pause, the resume check depends only on the seconds
        // range and the link text.
        canResend = false;
        // The toast shows only while the flag is true; onResume sets it and each exit path clears it.
        if (showBackgroundTip) {
            ToastUtils2.show(this, "温馨提示：向上学堂已切换至后台运行");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBackgroundTip = true;
        // 倒计时未结束时重新开始计时
        if (countDownSeconds > 0 && countDownSeconds < 60 && !"重新获取".equals(tvReacquire.getText().toString()) && !canResend) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_reacquire, R.id.btn_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showBackgroundTip = false;
                finish();
                break;
            case R.id.tv_reacquire:
                // When ClickUtils.isFastClick(1000) is true, the tap is dropped without a resend.
                // getVerificationCodeSucc handles the resend reply.
                if (ClickUtils.isFastClick(1000)) return;
                presenter.resendVerificationCode(loginType, phone, area, wxOpenId, wxUnionId);
                break;
            case R.id.btn_complete:
                // 完成: a full code is sent to the input listener again (setting the same text reports it as
                // complete), so it is verified as when its sixth digit arrived.
                String input = icvCode.getText() == null ? "" : icvCode.getText().toString();
                // Fewer than six characters only shows a toast; nothing is sent.
                if (input.length() < 6) {
                    ToastUtils2.show(this, "请输入6位验证码");
                    return;
                }
                icvCode.setText(input);
                break;
            default:
                break;
        }
    }

    @Override
    public void serviceError(String methodName, String errorMsg) {
        // Only failures of "getVerificationCode" are reported here; errors from any other method
        // name pass silently.
        if (methodName.equals("getVerificationCode")) {
            ToastUtils2.show(this, "网络错误，请稍后再试");
        }
    }

    @Override
    public void showLoadingDialog() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog() {
        rlLoading.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetworkDialog(String errorMsg) {
        ToastUtils2.show(this, "网络错误，请稍后再试");
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.show(this, msg);
        // Every toast through this method also empties the code field, so the user retypes from
        // the start.
        icvCode.setText("");
    }

    public void getVerificationCodeSucc(String methodName, Object t) {
        //重新获取验证码成功 更新界面 开始倒计时
        try {
            // A reply of another type throws ClassCastException, which is caught, so the screen
            // stays unchanged. Code 0 stores the new batch ID for the next verify and restarts the
            // timer, usually from the 60 left by the last round.
            VerificationCodeGetBean verificationCodeGetBean = (VerificationCodeGetBean) t;
            if (verificationCodeGetBean.getCode() == 0) {
                batchId = verificationCodeGetBean.getInfo().getBatchID();
                countDownTimer.start();
            } else {
                ToastUtils2.show(this, verificationCodeGetBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToHome(UserInfoBean info) {
        // Cleared first so that the screen closing here shows no background toast.
        showBackgroundTip = false;

        //强制下线之后,最后登录的时候需要判断传过来的userId是不是最后一次快捷登录的userId
        if ("forceQuit".equals(loginSource)) {
            String quitUserId = (String) SpUtils.get("quitUserId", "");
            // Only when the stored quitUserId matches the logged-in user are the login screens
            // finished to reveal what lies beneath them. A different user falls through and starts
            // a fresh MainActivity task.
            if (quitUserId.equals(info.getInfo().getUserModel().getUserID())) {
                //当前用户与之前登录的用户完全一致,直接杀死其余页面
                ActivityStack.getInstance().finishActivities(LoginActivity.class,
                        LoginPhoneActivity.class, VerificationCodeActivity.class);
                return;
            }
        } else if ("otherLogin".equals(loginSource)) {
            // For "otherLogin" the login screens are always just finished, without opening
            // MainActivity.
            ActivityStack.getInstance().finishActivities(LoginActivity.class,
                    LoginPhoneActivity.class, VerificationCodeActivity.class);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so back from MainActivity
        // cannot return to the login screens.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }


    /**
     * 打开合并账号的网页
     *
     * @param h5MergeUrl 合并地址
     * @param nickName   昵称
     * @param changeCode 合并用的code
     */
    public void jumpWebActivityFixConflict(String h5MergeUrl, String nickName, String changeCode) {
        showBackgroundTip = false;
        // The query comes before the #/mergeAcount fragment. nickName and changeCode are inserted
        // URL-encoded.
        WebViewActivity.open(this, h5MergeUrl + "?changeCode=" + Uri.encode(changeCode) + "&nickName=" + Uri.encode(nickName) + "#/mergeAcount");
        finish();
    }

    public void setSuccessfullyResult(int resultCode) {
        showBackgroundTip = false;
        // The code is delivered to whichever caller started this screen for a result.
        setResult(resultCode);
        finish();
    }


    /**
     * @param msg 手机号被占用的msg
     **/
    public void showAccountConflictionDiglog(String msg) {
        // Any earlier dialog is removed before a new one is shown under the same tag, so only one
        // is ever shown. The code field is then cleared for a retry.
        if (bindPhoneDialog != null && bindPhoneDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(bindPhoneDialog).commit();
        }
        bindPhoneDialog = new WXBindPhoneSecondDialog(msg);
        bindPhoneDialog.show(getSupportFragmentManager(), "wxBindPhoneDialog");
        icvCode.setText("");

    }

    public void jumpToMiniProgramByUrl(UserInfoBean.InfoBean.AdviserModelBean adviserModel, String message) {
        if (!TextUtils.isEmpty(message)) {
            PopMessage messagePop = new PopMessage(this, message, v -> {
                // The popup click does nothing unless both the mini user name and the URL are
                // non-empty. Otherwise the URL gets "?userId=" plus the current user ID appended.
                if (adviserModel == null || adviserModel.getMiniUserName() == null || "".equals(adviserModel.getMiniUserName()) ||
                        adviserModel.getGoMiniUrl() == null || "".equals(adviserModel.getGoMiniUrl())) {
                    return;
                }
                String userId = UserUtils.getUserId();
                String url = adviserModel.getGoMiniUrl() + "?userId=" + userId;
                MiniProgramManager.INSTANCE.launchMiniProgram(adviserModel.getMiniUserName(), url);
            });
            // An empty message shows nothing. The code field is cleared only when a popup is
            // actually shown.
            if (messagePop.getPopup() != null) {
                icvCode.setText("");
                messagePop.getPopup().showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
            }
        }
    }

    /**
     * 打开手机号输入页面
     */
    public void showUnbindConfirmDialog() {
        showBackgroundTip = false;
        // Reopens phone entry with type 65556, the type for which this screen reads the
        // WeChat-style IDs and calls verifyUnbind. This screen stays on the stack.
        Intent intent = new Intent(getApplicationContext(), LoginPhoneActivity.class);
        intent.putExtra("type", 65556);
        startActivity(intent);
    }


    /**
     * 更换绑定手机号,输入完成新手机号验证码
     */
    public void bindNewPhoneSuccessfully() {
        showBackgroundTip = false;
        Intent intent2 = new Intent(this, PersonalCenterActivity.class);
        startActivity(intent2);
        // showToast also clears the code field before the screen finishes.
        showToast("新手机绑定成功");
        finish();
    }
}
