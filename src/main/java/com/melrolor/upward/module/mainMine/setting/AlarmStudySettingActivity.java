/*
 * Lets the user switch the daily study reminder on or off and pick its hour and minute on two
 * picker wheels. The open flag uses 0 for on and 1 for off and is read from SpUtils under
 * key_alarm_study_open_status. The chosen time is kept under key_alarm_study_selected_timer as
 * unpadded "H:m" while the reminder is on, and is set to "" when it is off. Every picker selection
 * updates both the raw hour and minute used for storage and zero-padded copies used for display.
 * Leaving through the back view or the BACK key saves through the presenter, unless the reminder
 * is on and notifications are disabled. In that case a dialog offers the system notification
 * settings and the screen stays open.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseDialogFragment;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.ISwitch;
import com.melrolor.upward.widget.PickerView;
import com.melrolor.upward.widget.dialog.OpenSettingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习提醒设置
 */
public class AlarmStudySettingActivity extends BaseActivity implements PickerView.onPickerSelectListener {

    private ISwitch switchAlarm;
    private AppCompatTextView tvAlarmTime;
    private PickerView pickerMinute;
    private PickerView pickerHour;
    private RelativeLayout layoutTimer;


    private List<String> mHourList = new ArrayList<>(); // 小时
    private List<String> mMinuteList = new ArrayList<>();//分钟

    /**
     * 0 means on and 1 means off, the same meaning setStudyTimer on the settings screen gives the
     * stored flag.
     */
    private int mOpenAlarmStatus;//定时闹钟开关状态
    /**
     * mShowHour and mShowMinute are zero-padded for the label and the saved date-time ("08",
     * "05"); mHour and mMinute stay unpadded ("8", "5") because that form is stored and matches
     * the picker labels.
     */
    private String mShowHour = "0";//显示的时间
    private String mShowMinute = "00";
    private String mHour = "8";//选中时间
    private String mMinute = "0";

    private AlarmStudyPresenter mPresenter;

    @Override
    protected BasePresenter2 createPresenter() {
        // Kept in a field because both exit paths call saveAlarmSetting on it.
        return mPresenter = new AlarmStudyPresenter(this);
    }

    @Override
    protected void initData() {
        // Labels run "0时" to "23时" and "0分" to "59分", so a label's index equals its number, and
        // onSelect recovers the number by dropping the final character.
        for (int i = 0; i < 24; i++) {
            mHourList.add(i + "时");
        }
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(i + "分");
        }

        pickerHour.setOnSelectListener(this);
        pickerHour.setDataList(mHourList);
        pickerHour.setCanScroll(true);
        pickerHour.setCanShowAnim(false);
        pickerHour.setCanScrollLoop(false);
        // 8:00 is preselected so the wheels show the default even when no time has been stored.
        pickerHour.setSelected(8);

        pickerMinute.setOnSelectListener(this);
        pickerMinute.setDataList(mMinuteList);
        pickerMinute.setCanScroll(true);
        pickerMinute.setCanShowAnim(false);
        pickerMinute.setCanScrollLoop(false);
        pickerMinute.setSelected(0);


        // A missing key reads as 0, so on a first visit the switch starts in the on position.
        mOpenAlarmStatus = (Integer) SpUtils.get("key_alarm_study_open_status", 0);
        String alarmTime = SpUtils.getString("key_alarm_study_selected_timer");
        if (mOpenAlarmStatus == 0) {
            switchAlarm.setIsOpen(true);
        } else {
            switchAlarm.setIsOpen(false);
        }
        if (mOpenAlarmStatus == 0) {
            layoutTimer.setVisibility(View.VISIBLE);
            tvAlarmTime.setTextColor(
                    Color.parseColor("#141766"));
        } else {
            layoutTimer.setVisibility(View.GONE);
            tvAlarmTime.setTextColor(
                    Color.parseColor("#999999"));
        }
        LogUtils.i(">>>>>>>>>selectedTimer:" + alarmTime, "mOpenAlarmStatus:" + mOpenAlarmStatus);

        // An empty stored time, meaning nothing was ever saved or the reminder was turned off,
        // falls back to 08:00 on both the label and the wheels.
        if ("".equals(alarmTime)) {
            tvAlarmTime.setText("08:00");
            pickerHour.setSelected(8);
            pickerMinute.setSelected(0);
            mShowHour = "08";
            mShowMinute = "00";
            mHour = "8";
            mMinute = "0";
        } else {
            setPreTimerFormIntent(alarmTime, mOpenAlarmStatus);
        }
        // The switch writes storage at once, so its effect holds even if the user later leaves
        // without the save on the exit path.
        switchAlarm.setOnISwitchOnClickListener(new ISwitch.OnSwitchClickListener() {
            @Override
            public void buttonChange(View v, boolean isOpen) {
                // The status becomes 0 even when notifications are blocked; the time is then not
                // stored, and leaving the screen brings up the settings prompt again.
                if (isOpen) {
                    layoutTimer.setVisibility(View.VISIBLE);
                    mOpenAlarmStatus = 0;

                    if (isNotificationEnabled(getBaseContext())) {
                        tvAlarmTime.setTextColor(
                                Color.parseColor("#141766"));
                        SpUtils.put("key_alarm_study_selected_timer", mHour + ":" + mMinute);
                    } else {
                        BaseDialogFragment pop = new OpenSettingDialog("");
                        pop.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                openAppNotificationSettings();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        pop.show(getSupportFragmentManager(), "openSettingDialog");
                    }
                } else {
                    layoutTimer.setVisibility(View.GONE);
                    mOpenAlarmStatus = 1;
                    tvAlarmTime.setTextColor(
                            Color.parseColor("#999999"));
                    // Turning off clears only the stored time; the wheels and in-memory hour and
                    // minute keep their values, so turning on again restores the same time.
                    SpUtils.put("key_alarm_study_selected_timer", "");

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_clock_setting;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same gate as the BACK key: while the reminder is on and notifications are
                // blocked, the screen does not save or close.
                if (mOpenAlarmStatus != 1 && !isNotificationEnabled(getBaseContext())) {
                    BaseDialogFragment pop = new OpenSettingDialog("");
                    pop.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            openAppNotificationSettings();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    pop.show(getSupportFragmentManager(), "openSettingDialog");
                } else {
                    // Saves the full date-time built from the padded fields, the raw "H:m" string
                    // and the status, then closes.
                    mPresenter.saveAlarmSetting(buildSelectedTime(), mHour + ":" + mMinute, mOpenAlarmStatus);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // initData reads these views, so they must be assigned before it runs.
        switchAlarm = (ISwitch) findViewById(R.id.switch_alarm);
        tvAlarmTime = (AppCompatTextView) findViewById(R.id.tv_alarm_time);
        pickerMinute = (PickerView) findViewById(R.id.picker_minute);
        pickerHour = (PickerView) findViewById(R.id.picker_hour);
        layoutTimer = findViewById(R.id.layout_timer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK leaves the screen; other keys get the default handling and save nothing.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mOpenAlarmStatus != 1 && !isNotificationEnabled(getBaseContext())) {
            BaseDialogFragment pop = new OpenSettingDialog("");
            pop.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    openAppNotificationSettings();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            pop.show(getSupportFragmentManager(), "openSettingDialog");
            return true;
        }
        // BACK, once past the check, saves the setting before the default handling closes the
        // screen.
        mPresenter.saveAlarmSetting(buildSelectedTime(), mHour + ":" + mMinute, mOpenAlarmStatus);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes the first 10 characters of the current time string as the date, then appends the
     * padded hour and minute, e.g. " 08:05". The result is re-parsed as yyyy-MM-dd HH:mm.
     */
    private String buildSelectedTime() {
        String currentDate = TimeUtils.getCurrentTime().
                substring(0, 10) +
                " " + mShowHour + ":" + mShowMinute;
        // The string goes to millis and back through TimeUtils, so the saved value takes
        // TimeUtils's output format instead of the hand-built one.
        return TimeUtils.formatDateTime(TimeUtils.dateToMillis(currentDate));
    }

    /**
     * 小时或分钟点击
     */
    @Override
    public void onSelect(View view, int selected, String text) {
        switch (view.getId()) {
            case R.id.picker_minute:// 分
                // For the label "5分", dropping the last character gives mMinute "5". The next line
                // pads the display copy to "05", and mMinute stays "5".
                mShowMinute = mMinute = text.substring(0, text.length() - 1);
                mShowMinute = Integer.parseInt(mShowMinute) < 10
                        ? "0" + mShowMinute : mShowMinute;
                break;
            case R.id.picker_hour:// 时
                // For "8时", mHour becomes "8" and mShowHour becomes "08"; "12时" gives "12" for
                // both.
                mShowHour = mHour = text.substring(0, text.length() - 1);
                mShowHour = Integer.parseInt(mShowHour) < 10 ? "0" + mShowHour : mShowHour;
                break;
        }
        // Refreshes the label after every turn of a wheel. While the reminder is on, it also
        // stores the new time right away, so the choice persists even without the save on exit.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAlarmTime.setText(mShowHour + ":" + mShowMinute);
                // Only while on, which keeps the rule that the stored time is "" whenever the
                // reminder is off.
                if (mOpenAlarmStatus == 0) {
                    SpUtils.put("key_alarm_study_selected_timer", mHour + ":" + mMinute);
                }
            }
        });


    }

    /***
     * 监测通知栏权限情况 true-已打开
     */
    private boolean isNotificationEnabled(Context context) {

        // Starts false, so a failed lookup counts as notifications disabled and leads to the
        // settings dialog instead of a silent save.
        boolean isOpened = false;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            isOpened = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    private void openAppNotificationSettings() {

        Intent intent = new Intent();
        // The settings screen depends on API level: Android 8.0 and up takes the package through
        // the public extra, 5.0 to 7.1 take the app_package and app_uid extras, and older versions
        // open the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上-8.0以下
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            //5.0以下
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        // NEW_TASK lets the settings screen open as its own task, apart from this activity's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setPreTimerFormIntent(String selectedTimer, int openStatus) {
        // Parsing the stored "8:5" gives mHour "8", mShowHour "08" and picker index 8 for the
        // label "8时". The lookup depends on the stored numbers being unpadded, as onSelect and the
        // switch write them.
        if (!"".equals(selectedTimer)) {
            String[] hourAndMinute = selectedTimer.split(":");
            if (hourAndMinute.length > 0) {
                mHour = hourAndMinute[0];
                mShowHour = Integer.parseInt(mHour) < 10 ? "0" + mHour : mHour;
                pickerHour.setSelected(mHourList.indexOf(hourAndMinute[0] + "时"));
                // A value with no colon sets only the hour, and the minute keeps its default of
                // "0".
                if (hourAndMinute.length > 1) {
                    mMinute = hourAndMinute[1];
                    mShowMinute = Integer.parseInt(mMinute) < 10 ? "0" + mMinute : mMinute;
                    pickerMinute.setSelected(mMinuteList.indexOf(hourAndMinute[1] + "分"));
                }
            }
        }
        // When off, the stored time is set to "" here as well, keeping the rule that storage holds
        // a time only while the reminder is on.
        if (openStatus == 0) {
            switchAlarm.setIsOpen(true);
        } else {
            mOpenAlarmStatus = 1;
            tvAlarmTime.setTextColor(
                    Color.parseColor("#999999"));
            SpUtils.put("key_alarm_study_selected_timer", "");
            switchAlarm.setIsOpen(false);
        }
        // The label always shows the padded values, whether they were just parsed or are the
        // defaults.
        tvAlarmTime.setText(mShowHour + ":" + mShowMinute);

    }
}
