package com.melrolor.upward.module.mainMine.setting;

import android.text.TextUtils;

import com.melrolor.upward.beans.StudyAlarmBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.UserUtils;

/**
 * The settings screen's data: the study reminder as the server keeps it for a logged-in user, which is written to
 * the settings and the device's alarm and shown on the reminder row.
 */
public class MineSettingPresenter extends BasePresenter {
    private final MineSettingActivity activity;

    public MineSettingPresenter(MineSettingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void loadData() {
        if (!UserUtils.isLogin()) return;
        request(ApiUrls.STUDY_ALARM, null, StudyAlarmBean.class, "studyAlarm");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        if (!"studyAlarm".equals(tag)) return;
        StudyAlarmBean alarm = (StudyAlarmBean) bean;
        // Nothing saved on the server yet (no data) leaves the device's own setting as it is.
        if (alarm.getCode() != 0 || alarm.getData() == null) return;
        int status = alarm.getData().getStatus() == 0 && !TextUtils.isEmpty(alarm.getData().getTime()) ? 0 : 1;
        String time = status == 0 ? alarm.getData().getTime() : "";
        com.melrolor.upward.utils.SpUtils.put("key_alarm_study_open_status", status);
        com.melrolor.upward.utils.SpUtils.put("key_alarm_study_selected_timer", time);
        StudyAlarmReceiver.schedule(activity.getApplicationContext(), status, time);
        activity.setStudyTimer(time);
    }
}
