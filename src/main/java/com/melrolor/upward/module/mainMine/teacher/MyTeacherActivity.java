/*
 * Fetches the user's adviser once the screen is set up and keeps it for two tap handlers.
 * requestData posts to MY_TEACHER with tag "myTeacher" and MyTeacherBean as the answer type. The
 * anonymous presenter's onSuccess shows the adviser only when code is 0 and data and adviser are
 * present; otherwise it toasts the server's message. showAdviser fills the views and stores the
 * adviser in a field, which the WeChat and contact handlers set in initView read at tap time, so
 * taps before a good answer do nothing or toast.
 */
package com.melrolor.upward.module.mainMine.teacher;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MyTeacherBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;

/**
 * The user's class adviser: photo, name, a line about them and their WeChat id (a tap copies it); "联系班主任" opens
 * the adviser's WeChat mini program with the user's id.
 */
public class MyTeacherActivity extends BaseActivity {
    /**
     * Null until a successful answer arrives; both tap handlers check it first.
     */
    private MyTeacherBean.DataBean.AdviserBean adviser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_teacher;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter<Object>(this) {
            @Override
            protected void onSuccess(String tag, Object bean) {
                MyTeacherBean answer = (MyTeacherBean) bean;
                if (answer.getCode() == 0 && answer.getData() != null && answer.getData().getAdviser() != null) {
                    showAdviser(answer.getData().getAdviser());
                } else {
                    // An empty or null message falls back to a fixed text saying there is no
                    // adviser.
                    ToastUtils2.show(MyTeacherActivity.this, TextUtils.isEmpty(answer.getMessage()) ? "您没有班主任" : answer.getMessage());
                }
            }

            @Override
            protected void onError(String tag, String message) {
                ToastUtils2.show(MyTeacherActivity.this, message);
            }
        };
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的班主任");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_teacher_wechat).setOnClickListener(v -> {
            if (adviser == null || TextUtils.isEmpty(adviser.getWechat())) return;
            // The copy result picks the toast, success or failure.
            boolean copied = NetworkUtils2.copyToClipboard(this, adviser.getWechat());
            ToastUtils2.show(this, copied ? "微信号已复制" : "复制失败");
        });
        findViewById(R.id.btn_contact_teacher).setOnClickListener(v -> {
            // The mini program needs both its user name and its path; missing either shows a toast
            // instead of launching.
            if (adviser == null || TextUtils.isEmpty(adviser.getMiniUserName()) || TextUtils.isEmpty(adviser.getGoMiniUrl())) {
                ToastUtils2.show(this, "班主任暂未开通联系方式");
                return;
            }
            // The user id goes on as a query string: a path "pages/home" becomes
            // "pages/home?userId=42" for user 42.
            MiniProgramManager.INSTANCE.launchMiniProgram(adviser.getMiniUserName(), adviser.getGoMiniUrl() + "?userId=" + UserUtils.getUserId());
        });
    }

    @Override
    protected void requestData() {
        ((BasePresenter<?>) getPresenter()).request(ApiUrls.MY_TEACHER, null, MyTeacherBean.class, "myTeacher");
    }

    private void showAdviser(MyTeacherBean.DataBean.AdviserBean adviser) {
        // Stored before the views are filled, so the tap handlers see it as soon as the row is
        // visible.
        this.adviser = adviser;
        ((TextView) findViewById(R.id.tv_teacher_name)).setText(TextUtils.isEmpty(adviser.getName()) ? "班主任" : adviser.getName());
        ((TextView) findViewById(R.id.tv_teacher_intro)).setText(adviser.getIntro() == null ? "" : adviser.getIntro());
        TextView tvWechat = findViewById(R.id.tv_teacher_wechat);
        // The row is hidden when there is no id; its text is still set, so nothing else needs to
        // change.
        tvWechat.setVisibility(TextUtils.isEmpty(adviser.getWechat()) ? View.GONE : View.VISIBLE);
        tvWechat.setText("微信号：" + adviser.getWechat() + "（点击复制）");
        // The default circle picture covers both the load in progress and a failed load.
        Glide.with(this).load(adviser.getAvatarUrl())
                .placeholder(R.drawable.ic_default_user_circle)
                .error(R.drawable.ic_default_user_circle)
                .circleCrop()
                .into((ImageView) findViewById(R.id.iv_teacher_avatar));
    }
}
