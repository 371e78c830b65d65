/*
 * Shows two rows, and each one reads its state fresh in onResume and opens another screen when
 * tapped. The first row is the system's notification permission for this app, opened in the system
 * settings. The second is the daily study reminder, opened in AlarmStudySettingActivity. The
 * reminder row reads the same two stored keys that the reminder screens write, so coming back from
 * either screen brings the row up to date.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.SpUtils;

/**
 * Notification settings: whether the system lets the app notify (a tap opens the system's page for it) and the
 * study reminder's state (a tap opens the reminder screen).
 */
public class NotifySettingActivity extends BaseActivity {
    /**
     * Its text is filled in onResume, not initView, so it follows changes made while the user was
     * on another screen.
     */
    private TextView tvPushState;
    private TextView tvAlarmState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("通知设置");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvPushState = findViewById(R.id.tv_push_state);
        tvAlarmState = findViewById(R.id.tv_alarm_state);
        findViewById(R.id.ll_push_setting).setOnClickListener(v -> openSystemSettings());
        findViewById(R.id.ll_alarm_setting).setOnClickListener(v ->
                startActivity(new Intent(this, AlarmStudySettingActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both may have changed on the screens these rows open.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        tvPushState.setText(enabled ? "已开启" : "已关闭");
        // Status 0 together with a non-empty time means the reminder is on. Status 1 with a stored
        // time, or status 0 with no time, both show as "未开启".
        int status = (Integer) SpUtils.get("key_alarm_study_open_status", 0);
        String time = SpUtils.getString("key_alarm_study_selected_timer");
        tvAlarmState.setText(status == 0 && !TextUtils.isEmpty(time) ? "每天 " + MineSettingActivity.clock(time) : "未开启");
    }

    private void openSystemSettings() {
        Intent intent = new Intent();
        // From Android 8.0 on, the app's own notification page takes the package name as an extra.
        // Older versions only have the app details page, which is addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }
}
