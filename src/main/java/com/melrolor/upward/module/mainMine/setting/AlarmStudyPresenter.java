package com.melrolor.upward.module.mainMine.setting;

import com.melrolor.upward.contract.ApiClient;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * Saves the study reminder when its screen is left: in the settings (status, and the time while it is on), as the
 * device's daily alarm, and on the server for a logged-in user.
 */
public class AlarmStudyPresenter extends BasePresenter {
    private final AlarmStudySettingActivity activity;

    public AlarmStudyPresenter(AlarmStudySettingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @param dateTime today at the chosen time, yyyy-MM-dd HH:mm
     * @param time     the chosen time as "H:M"
     * @param status   0 on, 1 off
     */
    public void saveAlarmSetting(String dateTime, String time, int status) {
        SpUtils.put("key_alarm_study_open_status", status);
        SpUtils.put("key_alarm_study_selected_timer", status == 0 ? time : "");
        StudyAlarmReceiver.schedule(activity.getApplicationContext(), status, time);
        if (!UserUtils.isLogin()) return;
        try {
            JSONObject body = new JSONObject().put("status", status).put("time", time).put("dateTime", dateTime);
            // Not tied to the screen, which closes right after: the save goes on in the background.
            ApiClient.postBody(ApiUrls.STUDY_ALARM_SAVE, RequestBody.create(ApiClient.JSON, body.toString()))
                    .subscribeOn(Schedulers.io())
                    .subscribe(answer -> {
                    }, error -> LogUtils.d("study reminder not saved on the server: " + error.getMessage()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
