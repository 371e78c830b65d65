/*
 * The screen shows static version info from the package manager and lets the user check for
 * updates. initView fills the title, version and update mark from the intent, then wires the row
 * to a version request. The anonymous presenter's onSuccess picks one of three outcomes: up to
 * date, an update with no link, or an update with a download page. Every request error is shown as
 * a toast.
 */
package com.melrolor.upward.module.mainMine.aboutUs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * About the app: its name and installed version, and the update row, marked when the mine tab knew of an update
 * (extra "extraData"); a tap asks the server for the newest version and opens its download page when there is one.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // This anonymous presenter only ever receives the "version" request, so it casts every
        // success to VersionBean without checking the tag.
        return new BasePresenter<Object>(this) {
            @Override
            protected void onSuccess(String tag, Object bean) {
                VersionBean answer = (VersionBean) bean;
                // Missing data or a missing Android entry is handled the same as "no update".
                VersionBean.DataBean.AndroidBean android = answer.getData() == null ? null : answer.getData().getAndroid();
                if (android == null || !android.isUpdate()) {
                    // The mark is hidden even if the intent showed it, because the server's answer
                    // now wins.
                    findViewById(R.id.view_update_mark).setVisibility(View.GONE);
                    ToastUtils2.show(AboutUsActivity.this, "已是最新版本");
                } else if (TextUtils.isEmpty(android.getDownloadUrl())) {
                    // An update with no download URL only names the new version and points to the
                    // app store.
                    ToastUtils2.show(AboutUsActivity.this, "发现新版本 " + android.getVersionName() + "，请到应用商店更新");
                } else {
                    WebViewActivity.open(AboutUsActivity.this, android.getDownloadUrl());
                }
            }

            @Override
            protected void onError(String tag, String message) {
                ToastUtils2.show(AboutUsActivity.this, message);
            }
        };
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + installedVersion());
        // With no "extraData" extra the mark stays hidden.
        findViewById(R.id.view_update_mark).setVisibility(getIntent().getBooleanExtra("extraData", false) ? View.VISIBLE : View.GONE);
        // The presenter is cast back to BasePresenter to reach requestWithLoading; the request
        // sends a null body.
        findViewById(R.id.ll_check_update).setOnClickListener(v ->
                ((BasePresenter<?>) getPresenter()).requestWithLoading(ApiUrls.VERSION, null, VersionBean.class, "version"));
    }

    private String installedVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName shows as just the prefix.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version text is left empty.
            return "";
        }
    }
}
