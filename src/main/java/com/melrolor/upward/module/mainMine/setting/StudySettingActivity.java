package com.melrolor.upward.module.mainMine.setting;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.SpUtils;

import java.util.Locale;

/**
 * Study settings the players read: whether a video lesson keeps playing in the background
 * ("key_can_background_play") and the speed audio lessons start at ("speed"; a tap steps through SPEEDS).
 */
public class StudySettingActivity extends BaseActivity {
    static final float[] SPEEDS = {0.8f, 1.0f, 1.25f, 1.5f, 2.0f};

    private TextView tvSpeed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_setting;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("学习设置");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        SwitchCompat swBackground = findViewById(R.id.sw_background_play);
        swBackground.setChecked((Boolean) SpUtils.get("key_can_background_play", false));
        swBackground.setOnCheckedChangeListener((button, checked) -> SpUtils.put("key_can_background_play", checked));
        tvSpeed = findViewById(R.id.tv_default_speed);
        showSpeed((Float) SpUtils.get("speed", 1f));
        findViewById(R.id.ll_default_speed).setOnClickListener(v -> {
            float next = nextSpeed((Float) SpUtils.get("speed", 1f));
            SpUtils.put("speed", next);
            showSpeed(next);
        });
    }

    /** The speed after current in SPEEDS, back to the first after the last (or for one not listed). */
    static float nextSpeed(float current) {
        for (int i = 0; i < SPEEDS.length - 1; i++) {
            if (Math.abs(SPEEDS[i] - current) < 0.01f) return SPEEDS[i + 1];
        }
        return SPEEDS[0];
    }

    private void showSpeed(float speed) {
        tvSpeed.setText(String.format(Locale.US, "%sx", speed == (int) speed ? String.valueOf((int) speed) + ".0" : String.valueOf(speed)));
    }
}
