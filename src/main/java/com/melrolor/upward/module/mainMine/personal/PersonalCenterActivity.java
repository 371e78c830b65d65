/*
 * Shows and edits the signed-in user's profile. The presenter fetches the details, and
 * getUserInfoDetail fills the rows, caches some values in SpUtils and keeps the phone and WeChat
 * fields that the click handlers read. Nickname and brief edits come back through
 * onActivityResult. Sex and birthday come from popups, and the avatar goes through the storage
 * permission dialog, the gallery picker, the image upload and uploadImageSuccess. Every edit ends
 * in presenter.modifyUserInfo, then userInfoModifySuccess or userInfoModifyFail, and both fetch
 * the details again. WeChat binding and unbinding first verify the phone, then act on result codes
 * 101 and 202. EventBus is registered in initView and unregistered in onDestroy.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.DialogSetInfoBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.beans.UserInfoDetailBean;
import com.melrolor.upward.beans.WxEvent;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.module.verify.VerifyPhoneActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ImageCompressEngine;
import com.melrolor.upward.utils.ImageEngineProvider;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.dialog.BindFailDialog;
import com.melrolor.upward.widget.dialog.ConfirmCancelDialog;
import com.melrolor.upward.widget.dialog.PopBirthdaySelect;
import com.melrolor.upward.widget.dialog.PopCalendarRemind;
import com.melrolor.upward.widget.dialog.PopMessage;
import com.melrolor.upward.widget.dialog.PopPickerViewOne;
import com.melrolor.upward.widget.dialog.WXBindPhoneSecondDialog;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.iv_user_img)
    ImageView ivUserImg;
    @BindView(R.id.tv_img_audit)
    TextView tvImgAudit;


    /**
     * Assigned only in createPresenter; every server request in this class goes through it, so
     * those calls would throw if it were still null.
     */
    private PersonalCenterPresenter presenter;

    private PopPickerViewOne sexPicker; // 性别选择器
    private PopBirthdaySelect birthdaySelectPop; // 生日选择器
    /**
     * Seeded with today's date in initData, replaced by a parsed server birthday or a popup pick,
     * and used to preset the birthday popup; the month is 1-based and neither month nor day is
     * zero-padded, so March is "3".
     */
    private String birthYear, birthMonth, birthDay;
    private String birthday = ""; // 生日

    /**
     * Hold the value just submitted for the nickname or brief; userInfoModifyFail resets both to
     * empty.
     */
    private String newNickname = ""; // 新昵称
    private String wxNickname = ""; // 微信昵称
    /**
     * An empty value means no WeChat binding: it picks the label text, decides whether a tap on
     * the WeChat row binds or unbinds, and is the id sent to unbindWeChat.
     */
    private String wxUnionId = ""; // 微信UnionId
    private String newBrief = ""; // 个人介绍
    /**
     * Set by uploadImageSuccess and used once by userInfoModifySuccess, which shows it and resets
     * it to empty, so later text edits don't reload the avatar.
     */
    private String uploadedAvatarUrl = ""; // 上传的头像地址

    private UserInfoDetailBean userInfoDetail;

    private ConfirmCancelDialog confirmDialog;
    private BindFailDialog bindFailDialog; // 微信已被绑定提示弹框
    private WXBindPhoneSecondDialog wxBindPhoneDialog; // 账号冲突提示弹框
    private PopCalendarRemind calendarRemindPop; // 日历提醒弹框
    /**
     * Filled from the server details and reread from the "phone" preference on every resume; the
     * row shows it masked, but the raw value is passed to phone verification.
     */
    private String phone = ""; // 用户手机号
    private String countryCode = ""; // 国际代码

    /**
     * 账号已被绑定，提示弹框
     */
    private void showBindFailDialog() {
        // Created once and reused, so repeated bind failures show the same dialog instance.
        if (bindFailDialog == null) {
            bindFailDialog = new BindFailDialog("该微信号已绑定其他账号");
        }
        bindFailDialog.show(getSupportFragmentManager(), "BindFailDialog");
    }

    /**
     * 跳转到手机号验证页面
     */
    private void verifyPhone(int nextStep, int targetNum) {
        // Nothing happens when the details have not loaded or either value is the empty string; a
        // null value is not caught by the equals check and is forwarded.
        if (userInfoDetail != null && userInfoDetail.getData() != null) {
            String countryCode = userInfoDetail.getData().getCountryCode();
            String phoneNumber = userInfoDetail.getData().getMobileNumber();

            if (!"".equals(countryCode) && !"".equals(phoneNumber)) {
                // nextStep and targetNum are passed on unchanged; the WeChat row passes 65561 and
                // 101 to bind and 65568 and 202 to unbind, and onActivityResult matches 101 and
                // 202 as result codes.
                VerifyPhoneActivity.Companion.startVerify(this, countryCode, phoneNumber, nextStep, targetNum);
            }
        }
    }

    /**
     * 用户信息列表获取
     *
     * @param userInfoDetail 用户信息结果
     */
    public void getUserInfoDetail(UserInfoDetailBean userInfoDetail) {
        // Stored before the null check, so the audit checks in onViewClicked always see the latest
        // response.
        this.userInfoDetail = userInfoDetail;

        if (userInfoDetail != null && userInfoDetail.getData() != null) {

            // Cached under "nickName", "phone" and "code"; onResume reads "phone" back to refresh
            // the mask.
            SpUtils.put("nickName", userInfoDetail.getData().getNickname());
            SpUtils.put("phone", userInfoDetail.getData().getMobileNumber());
            SpUtils.put("code", userInfoDetail.getData().getCountryCode());
            // 头像
            String avatarUrl;
            // While the avatar is under review (flag "1"), the locally saved URL of the pending
            // upload under "auditAvatarUrl" is shown with the review label. Otherwise the server
            // URL is shown and cached as "avatarUrl". Both loads use the application context, so
            // they are not tied to this activity's lifecycle.
            if ("1".equals(userInfoDetail.getData().getAvatarUrlAudit())) {
                // 头像在审核状态
                avatarUrl = (String) SpUtils.get("auditAvatarUrl", "");

                // The decode size is dp2px(60) divided by 1.2 and truncated to int; if dp2px(60)
                // returns 180, the image is loaded at 150 by 150.
                Glide.with(this.getApplicationContext())
                        .load(avatarUrl)
                        .circleCrop()
                        .placeholder(R.drawable.user_show_default)
                        .error(R.drawable.user_show_default)
                        .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                        .into(ivUserImg);
                tvImgAudit.setVisibility(View.VISIBLE);

            } else {
                avatarUrl = userInfoDetail.getData().getAvatarUrl();

                SpUtils.put("avatarUrl", userInfoDetail.getData().getAvatarUrl());
                Glide.with(this.getApplicationContext())
                        .load(avatarUrl)
                        .circleCrop()
                        .placeholder(R.drawable.user_show_default)
                        .error(R.drawable.user_show_default)
                        .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                        .into(ivUserImg);
                tvImgAudit.setVisibility(View.GONE);
            }

            // 昵称
            tvUserName.setText(userInfoDetail.getData().getNickname());

            // 用户ID
            tvUserId.setText(userInfoDetail.getData().getUserId());

            // 性别
            if ("2".equals(userInfoDetail.getData().getGender())) {
                // 男
                tvSex.setText("男");

            } else if ("1".equals(userInfoDetail.getData().getGender())) {
                // 女
                tvSex.setText("女");

            } else {
                // Any gender other than "2" or "1", null included, leaves the row blank;
                // onSexSelected writes the same mapping back.
                tvSex.setText("");

            }

            // A birthday that fails to parse is only printed, so the birth fields keep their
            // previous values (today's date from initData on the first load), while the raw string
            // is still shown below.
            try {
                // 生日
                if (!TextUtils.isEmpty(userInfoDetail.getData().getBirthday())) {
                    // Expects yyyy-MM-dd; a month part of "03" and a day part of "07" give
                    // birthMonth "3" and birthDay "7", because Calendar.MONTH is zero-based and
                    // has 1 added back.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(userInfoDetail.getData().getBirthday());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    birthYear = "" + calendar.get(Calendar.YEAR);
                    birthMonth = "" + (calendar.get(Calendar.MONTH) + 1);
                    birthDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvBirthday.setText(userInfoDetail.getData().getBirthday());

            // 简介
            tvIntroduction.setText(userInfoDetail.getData().getBrief());

            // These two fields decide the label: no union id means not bound, a union id without a
            // nickname shows a generic bound label, and otherwise the WeChat nickname is shown.
            wxNickname = userInfoDetail.getData().getWxNickname();
            wxUnionId = userInfoDetail.getData().getWxUnionId();

            if (TextUtils.isEmpty(wxUnionId)) {
                // wxUnionId是空的，说明未绑定
                tvWechat.setText("未绑定");
            } else {
                // wxUnionId不为空，已经绑定了
                if (TextUtils.isEmpty(wxNickname)) {
                    // 服务器返回的wxNickname竟然是空的，统一显示已绑定
                    tvWechat.setText("已绑定");

                } else {
                    // 服务器返回了wxNickname，显示昵称
                    tvWechat.setText(wxNickname);

                }
            }

            // 手机号
            phone = userInfoDetail.getData().getMobileNumber();
            countryCode = userInfoDetail.getData().getCountryCode();
            // Runs after phone is updated, so the masked row matches the number just received.
            refreshPhoneMask();

        }
    }

    /**
     * 弹框提示，点击后跳转小程序
     *
     * @param message 弹框信息
     */
    public void jumpToMiniProgramByUrl(UserInfoBean.InfoBean.AdviserModelBean adviserBean, String message) {
        // An empty message shows nothing. The mini program opens only when the popup's click fires
        // and both the mini user name and its URL are non-empty.
        if (!TextUtils.isEmpty(message)) {
            PopMessage popMessage = new PopMessage(
                    this,
                    message,
                    v -> {
                        if (adviserBean != null && adviserBean.getMiniUserName() != null && !"".equals(adviserBean.getMiniUserName())
                                && adviserBean.getGoMiniUrl() != null && !"".equals(adviserBean.getGoMiniUrl())) {
                            // The user id is appended with "?", so ".../page" becomes
                            // ".../page?userId=" followed by the id.
                            MiniProgramManager.INSTANCE.launchMiniProgram(adviserBean.getMiniUserName(), adviserBean.getGoMiniUrl() + "?userId=" + UserUtils.getUserId());
                        }
                    });

            // The popup may not have been built; when it exists, it is anchored at the top-left of
            // the window's decor view.
            if (popMessage.getPopup() != null) {
                popMessage.getPopup().showPopupAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
            }
        }
    }

    /**
     * 跳转账号冲突处理页面
     *
     * @param changeUrl  跳转url
     * @param nickName   账号昵称
     * @param changeCode changeCode
     */
    public void jumpWebActivityFixConflict(String changeUrl, String nickName, String changeCode) {
        // Both values are percent-encoded, so a nickname "A&B" is sent as "A%26B", and the
        // "#/mergeAcount" fragment follows the query. finish() then closes this screen, so backing
        // out of the web page does not return here.
        WebViewActivity.open(this, changeUrl + "?changeCode=" + Uri.encode(changeCode) + "&nickName=" + Uri.encode(nickName) + "#/mergeAcount");
        finish();
    }

    /**
     * 用户信息>信息修改成功
     */
    public void userInfoModifySuccess(BaseResponseBean baseEntity) {
        // The details are fetched again so every row reflects what the server saved, not just the
        // edited field.
        ToastUtils2.show(this, "修改成功");

        // 刷新用户信息
        presenter.requestUserInfoDetail();

        // 设置头像
        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            // Glide.with on a destroyed activity throws, so the avatar refresh is abandoned here.
            if (isDestroyed()) {
                return;
            }
            Glide.with(this)
                    .load(uploadedAvatarUrl)
                    .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                    .circleCrop()
                    .into(ivUserImg);
            // Cleared so the next successful text edit does not reload the same avatar.
            uploadedAvatarUrl = "";
        }
        dismissLoadingDialog();
    }

    /**
     * 用户信息>信息修改失败
     */
    public void userInfoModifyFail() {
        // Refetching restores rows that were changed before the server answered, such as the sex
        // label set in onSexSelected.
        newNickname = "";
        newBrief = "";
        dismissLoadingDialog();
        presenter.requestUserInfoDetail();
    }

    @Override
    protected void initData() {
        // The birth fields default to today so the birthday popup opens on a valid date even when
        // the server sends no birthday.
        presenter.requestUserInfoDetail();

        Calendar calendar = Calendar.getInstance();
        birthYear = "" + calendar.get(Calendar.YEAR);
        birthMonth = "" + (calendar.get(Calendar.MONTH) + 1);
        birthDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);

        tvTitle.setText("个人资料");
        // Caps the nickname width at the screen width minus 140dp; with a 1080px screen and
        // dp2px(140) returning 420, the cap is 660px.
        tvUserName.setMaxWidth(ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(140));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any exception in this handler is only logged, including a null data Intent arriving with
        // result code 1.
        try {
            super.onActivityResult(requestCode, resultCode, data);

            LogUtils.d(">>>>>>>>>>>>>requestCode:" + requestCode, "resultCode:" + resultCode);

            // These result codes are checked whatever the request code, so any returning screen
            // that reports 101 or 202 triggers the WeChat step.
            if (resultCode == 101) {
                MiniProgramManager.INSTANCE.handleReturn();
            } else if (resultCode == 202) {
                presenter.unbindWeChat(wxUnionId);
            }
            // Request code 0 is the nickname edit and 1 the brief, matching the key_content values
            // set in onViewClicked. An empty nickname is refused with a toast, while an empty
            // brief is still submitted.
            if (requestCode == 0 && resultCode == 1) {
                // 0是修改昵称，1是成功的回调码
                if (TextUtils.isEmpty(data.getStringExtra("editContent"))) {
                    ToastUtils2.show(this, "昵称不能为空");
                } else {
                    newNickname = data.getStringExtra("editContent");
                    presenter.modifyUserInfo("nickname", newNickname);
                }
            } else if (requestCode == 1 && resultCode == 1) {
                // 1是修改简介
                newBrief = data.getStringExtra("editContent");
                presenter.modifyUserInfo("brief", newBrief);
            }
        } catch (Exception e) {
            LogUtils.d(">>>>>>>>>onActivityResult exception:" + e.toString());
        }
    }

    /**
     * 授权登录结果回调
     *
     * @param wxEvent 微信登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginEvent(WxEvent wxEvent) {
        // Codes other than these three are ignored.
        switch (wxEvent.getCode()) {
            case 65543: {
                // 授权成功
                String code = wxEvent.getMessage();
                // The event message is forwarded as the authorization code for the WeChat login
                // request.
                presenter.requestWxLogin(code);

                break;
            }
            case 65544: {
                ToastUtils2.show(this, "授权异常");

                break;
            }
            case 1048592: {
                ToastUtils2.show(this, "授权失败");

                break;
            }
        }
    }

    @Override
    public void requestAgain() {
        // Retries by fetching the details again.
        presenter.requestUserInfoDetail();
    }

    /**
     * 微信登陆
     *
     * @param userInfoBean 用户数据
     */
    public void setWxLogin(UserInfoBean userInfoBean) {
        //登陆成功保存用户信息
        if (userInfoBean.getCode() == 0 && userInfoBean.getInfo() != null) {
            // A failure while saving is printed only, and the details are fetched again either
            // way.
            try {
                saveUserInfo(userInfoBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.requestUserInfoDetail();

        } else {
            // Failure codes: 10026 and 10027 open the conflict web page if a change URL is
            // present. 10021 and 10025 show the conflict dialog if a nickname is present, and
            // 30109 shows the mini-program popup if an adviser is present. 10023 shows the
            // bind-fail dialog, and any other code toasts the server message.
            if (userInfoBean.getCode() == 10026
                    || userInfoBean.getCode() == 10027) {
                // 账号冲突，跳转处理页面
                if (userInfoBean.getInfo() != null) {
                    UserInfoBean.InfoBean infoBean = userInfoBean.getInfo();
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getChangeUrl())) {
                        jumpWebActivityFixConflict(infoBean.getChangeUrl(), infoBean.getNickname(), infoBean.getChangeCode());
                    }
                }

            } else if (userInfoBean.getCode() == 10021
                    || userInfoBean.getCode() == 10025) {
                // 账号冲突弹框
                if (userInfoBean.getInfo() != null) {
                    UserInfoBean.InfoBean infoBean = userInfoBean.getInfo();
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getNickname())) {
                        showAccountConflictionDiglog(infoBean.getNickname());
                    }
                }

            } else if (userInfoBean.getCode() == 30109) {
                // 弹框并跳转小程序
                if (userInfoBean.getInfo() != null && userInfoBean.getInfo().getAdviser() != null) {
                    jumpToMiniProgramByUrl(userInfoBean.getInfo().getAdviser(), userInfoBean.getMessage());
                }

            } else if (10023 == userInfoBean.getCode()) {
                // 微信号已绑定其他账号
                showBindFailDialog();

            } else {
                // 其余错误提示信息
                ToastUtils2.show(this, userInfoBean.getMessage());
            }
        }
    }

    /**
     * Clears the local binding so the next tap on the WeChat row starts the bind path without
     * waiting for a refetch.
     */
    public void setLoginWxUnbind() {
        wxNickname = "";
        wxUnionId = "";
        tvWechat.setText("未绑定");
        ToastUtils2.show(this, "微信解绑成功");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Kept in a field as well as returned, so the methods of this class can call the concrete
        // presenter type.
        presenter = new PersonalCenterPresenter(this);
        return presenter;
    }

    /**
     * 账号冲突
     */
    public void showAccountConflictionDiglog(String wxname) {
        // Any previous conflict dialog still attached is removed first, so only one copy is ever
        // attached under this tag.
        if (wxBindPhoneDialog != null && wxBindPhoneDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(wxBindPhoneDialog).commit();
        }
        wxBindPhoneDialog = new WXBindPhoneSecondDialog(wxname);
        wxBindPhoneDialog.show(getSupportFragmentManager(), "wxBindPhoneDialog");
    }

    public void uploadImageSuccess(String imageUrl) {
        // Cached as "auditAvatarUrl" so that, while the server reports the avatar as under review,
        // getUserInfoDetail shows this upload instead of the server URL.
        uploadedAvatarUrl = imageUrl;
        // 修改历史头像url状态
        SpUtils.put("auditAvatarUrl", imageUrl);
        // 提交头像地址
        presenter.modifyUserInfo("avatarUrl", imageUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String message) {
        // 登陆成功获取用户信息
        if ("EVENT_LOGIN_SUCCESS".equals(message)) {
            presenter.requestUserInfoDetail();
        }

        // A logout closes the profile screen.
        if ("EVENT_QUIT_LOGIN".equals(message)) {
            // 退出登陆
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent messageEvent) {
        try {
            // Reacts only to code 73812 whose message equals this class's simple name. The popup
            // is built once and reused, and any exception, such as a null message, is reported
            // through CrashReport.
            if (messageEvent.getCode() == 73812
                    && messageEvent.getMessage().equals(PersonalCenterActivity.this.getClass().getSimpleName())) {
                if (calendarRemindPop == null) {
                    calendarRemindPop = new PopCalendarRemind(this);
                }
                calendarRemindPop.showPopupWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity with a new Intent also fetches the details again.
        presenter.requestUserInfoDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up whatever is stored under "phone", which getUserInfoDetail writes; countryCode
        // is not reread here.
        phone = (String) SpUtils.get("phone", "");
        refreshPhoneMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * 设置手机号遮罩
     */
    private void refreshPhoneMask() {
        // Numbers longer than 7 keep the first 3 digits and everything from index 7, so
        // "13812345678" becomes "138 **** 5678". A 6-digit number becomes "12 ** 56" from
        // "123456", and other lengths leave the row text unchanged.
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 7) {
                String subString_top3 = phone.substring(0, 3);
                String subString_back4 = phone.substring(7, phone.length());

                String finalString = subString_top3 + " **** " + subString_back4;
                tvPhone.setText(finalString);
            } else if (phone.length() == 6) {
                // 6位号码遮住中间两位
                String finalString = phone.substring(0, 2) + " ** " + phone.substring(4);
                tvPhone.setText(finalString);
            }
        }
    }

    // 修改用户信息
    private void onSexSelected(View v, String name) {
        // The label changes before the server confirms, and any name other than "男" is sent as
        // "1".
        tvSex.setText(name);
        // gender: 2-男 1-女
        presenter.modifyUserInfo("gender", "男".equals(name) ? "2" : "1");
    }

    private void onBirthdaySelected(View v, String year, String month, String day) {
        birthYear = year;
        birthMonth = month;
        birthDay = day;

        // Month and day get a leading zero when they have one digit, so month "3" and day "12" end
        // the string with "-03-12".
        String birthdayString = year + "-" + (month.length() > 1 ? month : "0" + month) + "-" + (day.length() > 1 ? day : "0" + day);
        birthday = birthdayString;

        presenter.modifyUserInfo("birthday", birthdayString);
    }

    @OnClick({
            R.id.iv_back,
            R.id.iv_user_img,
            R.id.tv_user_name,
            R.id.tv_sex,
            R.id.tv_birthday,
            R.id.tv_introduction,
            R.id.tv_phone,
            R.id.tv_wechat
    })
    public void onViewClicked(View view) {
        // One Intent is shared by all cases; only the nickname and brief cases fill it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user_img:
                // Avatar changes are blocked while the current one is under review. Otherwise the
                // storage permission dialog runs, and PersonalCenterCallback handles its outcome.
                if (userInfoDetail != null && "1".equals(userInfoDetail.getData().getAvatarUrlAudit())) {
                    ToastUtils2.show(PersonalCenterActivity.this, "请等待审核结束再修改");
                    return;
                }
                BannerJumpUtil.showPermissionDialog(
                        PersonalCenterActivity.this,
                        "存储权限申请",
                        "为了你能够正常使用互动、更换头像、图片上传等服务，示例应用需要访问你的存储权限，你可以选择是否授予访问权限。",
                        "示例应用需要你的\"存储\"权限。请前往设置中心进行权限授权",
                        new PersonalCenterCallback(this),
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );
                break;
            case R.id.tv_user_name:
                if (userInfoDetail != null && "1".equals(userInfoDetail.getData().getNicknameAudit())) {
                    ToastUtils2.show(PersonalCenterActivity.this, "请等待审核结束再修改");
                    return;
                }
                // key_content and the request code are both 0 here, and 1 for the brief, which is
                // how onActivityResult tells the two edits apart.
                intent.putExtra("key_content", 0);
                intent.putExtra("content", tvUserName.getText().toString());
                intent.setClass(PersonalCenterActivity.this, ContentEditActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_sex:
                ArrayList<String> sexList = new ArrayList<>();
                sexList.add("男");
                sexList.add("女");
                // The picker is rebuilt on each tap and preselected with the current label text.
                sexPicker = new PopPickerViewOne(PersonalCenterActivity.this, sexList, tvSex.getText().toString());
                sexPicker.setOnSelectListener((view1, text) -> onSexSelected(view1, text));
                sexPicker.showPopupWindow();
                break;
            case R.id.tv_birthday:
                // Preset with the current birth fields, which hold either the parsed server
                // birthday or today's date.
                birthdaySelectPop = new PopBirthdaySelect(PersonalCenterActivity.this, birthYear, birthMonth, birthDay);
                birthdaySelectPop.setOnDateSelectListener((view12, year, month, day) -> onBirthdaySelected(view12, year, month, day));
                birthdaySelectPop.showPopupWindow();
                break;
            case R.id.tv_introduction:
                if (userInfoDetail != null && "1".equals(userInfoDetail.getData().getBriefAudit())) {
                    ToastUtils2.show(PersonalCenterActivity.this, "请等待审核结束再修改");
                    return;
                }
                intent.putExtra("key_content", 1);
                intent.setClass(PersonalCenterActivity.this, ContentEditActivity.class);
                intent.putExtra("content", tvIntroduction.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_phone:
                // 手机号验证
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.show(PersonalCenterActivity.this, "信息获取失败");

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("area", countryCode);
                    // The raw number and country code are passed to verification, not the masked
                    // text.
                    VerifyPhoneActivity.Companion.startForResult(this, countryCode, phone, 65555);
                }
                break;
            case R.id.tv_wechat:
                ClickUtils.throttle(tvWechat, 2);
                // With no binding, WeChat must be installed before phone verification starts. With
                // a binding, a confirmation dialog leads to verification for unbinding.
                if (TextUtils.isEmpty(wxUnionId)) {
                    if (!MiniProgramManager.INSTANCE.getWxApi().isWXAppInstalled()) {
                        ToastUtils2.show(PersonalCenterActivity.this, "没有安装微信,请先安装微信!");
                        return;
                    }

                    // 未绑定，先验证原手机号
                    verifyPhone(65561, 101);

                } else {
                    // 已绑定，解绑
                    DialogSetInfoBean bean = new DialogSetInfoBean("确定要解除微信绑定？", "解除绑定", "取消");
                    // 解除绑定微信框
                    if (confirmDialog != null && confirmDialog.isAdded()) {
                        // A confirm dialog that is already attached is left alone rather than
                        // shown a second time.
                        break;
                    }
                    // The dialog gets its message and button texts as the JSON form of
                    // DialogSetInfoBean.
                    confirmDialog = new ConfirmCancelDialog(new Gson().toJson(bean));
                    confirmDialog.setDialogClickListener(dialogView -> onUnbindWxConfirmed(dialogView));
                    confirmDialog.show(getSupportFragmentManager(), "mConfirmCancelDialog");
                }
                break;
        }
    }

    private void onUnbindWxConfirmed(View view) {
        // Unbinding runs only after phone verification; a 202 result then calls unbindWeChat in
        // onActivityResult.
        verifyPhone(65568, 202);
        confirmDialog.dismiss();
    }

    /**
     * Returns kotlin Unit so it fits where a Kotlin function type is expected; Java lets it return
     * null.
     */
    private Unit pickAvatarFromGallery() {
        openGallerySelector();
        return null;
    }

    /**
     * Public entry to the gallery picker; it only forwards to pickAvatarFromGallery.
     */
    public Unit openAvatarPicker() {
        pickAvatarFromGallery();
        return null;
    }

    private void openGallerySelector() {
        // Configured for images only, single selection and compression, with camera permission
        // requests routed through CameraPermissionInterceptor.
        PictureSelector.create(PersonalCenterActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineProvider.getInstance())
                .setCompressEngine(new ImageCompressEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewFullScreenMode(false)
                .setPermissionsInterceptListener(new CameraPermissionInterceptor(this))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        PersonalCenterActivity.this.setHasFocus(true);
                        showLoadingDialog();

                        // The loading dialog is already showing, so every early return below
                        // dismisses it first.
                        if (!NetworkUtils2.isConnected()) {
                            dismissLoadingDialog();
                            ToastUtils2.show(PersonalCenterActivity.this.getApplicationContext(), getApplicationContext().getString(R.string.bad_network));
                            return;
                        }

                        List<String> list = new ArrayList<>();
                        // For each item, the original path is used when the original flag is set
                        // and the compressed path when it is not. After that it falls back through
                        // the original, compressed, sandbox, real and plain paths, and an item
                        // with none of them is skipped.
                        for (LocalMedia media : result) {
                            if (media.isOriginal() && !TextUtils.isEmpty(media.getOriginalPath())) {
                                list.add(media.getOriginalPath());
                            } else if (!media.isOriginal() && !TextUtils.isEmpty(media.getCompressPath())) {
                                list.add(media.getCompressPath());
                            } else if (!TextUtils.isEmpty(media.getOriginalPath())) {
                                list.add(media.getOriginalPath());
                            } else if (!TextUtils.isEmpty(media.getCompressPath())) {
                                list.add(media.getCompressPath());
                            } else if (!TextUtils.isEmpty(media.getSandboxPath())) {
                                list.add(media.getSandboxPath());
                            } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                list.add(media.getRealPath());
                            } else if (!TextUtils.isEmpty(media.getPath())) {
                                list.add(media.getPath());
                            }
                        }
                        // SINGLE selection mode gives at most one item, so only the first path is
                        // uploaded; each upload gets a random UUID. A pick with no readable path
                        // uploads nothing.
                        if (list.isEmpty()) {
                            dismissLoadingDialog();
                            return;
                        }
                        presenter.requestImageToken(UUID.randomUUID().toString(), list.get(0));
                    }

                    // Cancelling does nothing; no loading dialog has been shown at that point.
                    @Override
                    public void onCancel() {
                    }
                });
    }
}
