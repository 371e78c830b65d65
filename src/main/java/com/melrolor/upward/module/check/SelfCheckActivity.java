/*
 * Builds a plain-text diagnostic report in two stages. runCheck gathers the local facts
 * synchronously into localPart, shows them with a pending server line, then asks
 * SelfCheckPresenter to ping the server. showServerResult, called back by the presenter, replaces
 * that last line with the outcome and the round-trip time measured from checkStartedAt. Those two
 * fields carry state between the calls, so showServerResult relies on runCheck having run first,
 * and each re-check rebuilds the whole report.
 */
package com.melrolor.upward.module.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.NetworkUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;

/**
 * 自检: a diagnostic page (opened by a hidden search word or the selfcheck link) listing what support needs to know:
 * app and device, network, whether the server answers and how fast, the account, free storage and the push id.
 * "重新检测" runs it again; "复制" copies the report.
 */
public class SelfCheckActivity extends BaseActivity {
    /**
     * Kept as the concrete type so runCheck can call pingServer; createPresenter sets it and hands
     * the same instance to the base class.
     */
    private SelfCheckPresenter presenter;
    private TextView tvReport;
    /**
     * The report without its server line, reused when the answer arrives so that only that last
     * line changes.
     */
    private String localPart;
    /**
     * Read from elapsedRealtime, so changing the device clock during a check does not skew the
     * measured time.
     */
    private long checkStartedAt;

    public static void open(Context context) {
        context.startActivity(new Intent(context, SelfCheckActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_check;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new SelfCheckPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        tvReport = findViewById(R.id.tv_report);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_check_again).setOnClickListener(v -> runCheck());
        findViewById(R.id.btn_copy).setOnClickListener(v -> {
            // The toast appears only when copyToClipboard reports success.
            if (NetworkUtils2.copyToClipboard(this, tvReport.getText().toString())) showToast("已复制");
        });
    }

    @Override
    protected void initData() {
        runCheck();
    }

    private void runCheck() {
        StringBuilder report = new StringBuilder();
        report.append("应用版本：").append(appVersion()).append('\n');
        report.append("设备：").append(DeviceUtils.getManufacturer()).append(' ').append(DeviceUtils.getModel())
                .append("，Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("平板：").append(NetworkUtils2.isPad(this) ? "是" : "否").append('\n');
        boolean connected = NetworkUtils2.isConnected();
        report.append("网络：").append(connected ? "已连接 " + NetworkUtils.getNetworkType() : "未连接").append('\n');
        report.append("服务器：").append(ApiUrls.baseUrl).append('\n');
        report.append("账号：").append(UserUtils.isLogin() ? "已登录，ID " + UserUtils.getUserId() : "未登录").append('\n');
        // Free space is measured on the data partition and counts only the bytes available to
        // apps.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        report.append("可用存储：").append(FileUtils.formatFileSize(stat.getAvailableBytes())).append('\n');
        String pushId = SpUtils.getString("key_jpush_device_register_id");
        report.append("推送ID：").append(pushId.isEmpty() ? "未注册" : pushId).append('\n');
        localPart = report.toString();
        // Shown at once so the local facts are visible while the ping is still in flight.
        tvReport.setText(localPart + "服务器连通：检测中…");
        // Taken just before the request so the measured time covers only the server round trip.
        checkStartedAt = SystemClock.elapsedRealtime();
        presenter.pingServer();
    }

    /** The server answered the version request (ok), or it failed with message. */
    void showServerResult(boolean ok, String message) {
        // For example, a start at 10000 ms and an answer at 10250 ms show 正常（250 ms）; a failure
        // shows its message and no time.
        long took = SystemClock.elapsedRealtime() - checkStartedAt;
        tvReport.setText(localPart + "服务器连通：" + (ok ? "正常（" + took + " ms）" : "失败：" + message));
    }

    private String appVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Gives versionName and versionCode, such as "2.3.1 (45)"; any failure of the lookup
            // falls back to 未知.
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "未知";
        }
    }
}
