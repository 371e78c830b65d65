/*
 * Hosts a BridgeWebView (X5 engine) that loads the address passed as "extraData" and lets the page
 * call native actions by handler name. initView reads the extras, sets the title bar, and installs
 * a chrome client for bridge-script injection, fullscreen video and file picking. It then loads
 * the page and registers the handlers. Handlers parse JSON payloads to open other screens, share,
 * store key/values or start a payment; payment outcomes from the aliPay overrides and WxEvent
 * events go back to the page through window.payOrderNative_Callback. Back navigation walks the web
 * history before finishWithResult ends the screen, and EventBus registration in initView is paired
 * with the unregister in onDestroy.
 */
package com.melrolor.upward.module.webView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.beans.H5ShareBean;
import com.melrolor.upward.beans.MyTeacherBean;
import com.melrolor.upward.beans.WXShareBean;
import com.melrolor.upward.beans.WxEvent;
import com.melrolor.upward.beans.response.MiniAppShareBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainMine.card.CardActivity;
import com.melrolor.upward.module.mainMine.share.ShareIntroduceActivity;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.jsBridge.BridgeJsInjector;
import com.melrolor.upward.utils.jsBridge.BridgeWebView;
import com.melrolor.upward.utils.jsBridge.CallbackFunction;
import com.melrolor.upward.utils.jsBridge.BridgeHandler;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.ImageSaveUtils;
import com.melrolor.upward.widget.dialog.PopCalendarShare;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    /**
     * Page address taken from the "extraData" extra; onNewIntent may replace it, and onResume
     * reloads it after a login screen was opened.
     */
    private String url;

    //控制标题栏的显隐,官网页面不需要显示
    private boolean showTitle;

    /**
     * True only when one of the open overloads that use startActivityForResult started this
     * screen; finishWithResult then sets result code 3 before finishing.
     */
    private boolean needResult;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.wv_main)
    BridgeWebView wvMain;

    /**
     * 全屏容器界面
     */
    private FullscreenHolder fullscreenHolder;
    private View customView;
    /**
     * Kept so hideCustomView can tell the engine the fullscreen view went away; it is nulled right
     * after so the engine is notified once per view.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Callback of the older openFileChooser path; onActivityResult answers whichever of the two
     * upload callbacks is non-null and then clears both.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Callback of the onShowFileChooser path, which expects an array of picked Uris or null.
     */
    private ValueCallback<Uri[]> fileUploadCallbackLollipop;
    /**
     * Request code shared by both chooser paths and matched in onActivityResult.
     */
    private int fileChooserRequestCode = 1;

    /**
     * Raw JSON from the last payOrderNative call; callJsPayResult places it unquoted as the first
     * script argument, so the page gets back the order object it sent.
     */
    private String payOrderData;

    /**
     * Last non-empty payload from exerciseFinish; finishWithResult returns it as "extraData" when
     * the caller asked for a result.
     */
    private String resultData;

    /**
     * Set when a login screen is opened from here, and cleared by onResume after it reloads url
     * once.
     */
    private boolean needReload;
    private PopCalendarShare shareDialog;

    /**
     * Maps the page's H5ShareBean fields to shareWebPage with a trailing 0, then replies "toShare
     * success" once shareWebPage returns, without waiting on the share outcome.
     */
    private void shareH5Page(String data, CallbackFunction function) {
        H5ShareBean h5ShareBean = new Gson().fromJson(data, H5ShareBean.class);
        String pageUrl = h5ShareBean.getSharePageUrl();
        String imgUrl = h5ShareBean.getShareImg();
        String mainTitle = h5ShareBean.getShareMainTitle();
        String secondTitle = h5ShareBean.getShareSecondTitle();
        MiniProgramManager.INSTANCE.shareWebPage(this, pageUrl, imgUrl, mainTitle, secondTitle, 0);
        function.onCallBack("toShare success");
    }

    /**
     * Passes every MiniAppShareBean field to shareMiniProgram in one call and replies "toShareMini
     * success" once that call returns.
     */
    private void shareMiniProgram(String data, CallbackFunction function) {

        MiniAppShareBean shareBean = new Gson().fromJson(data, MiniAppShareBean.class);
        MiniProgramManager.INSTANCE.shareMiniProgram(this, shareBean.getWebpageUrl(), shareBean.getUserName(), shareBean.getPath(), shareBean.getTitle(), shareBean.getDesc(), shareBean.getImageUrl(), shareBean.isShareTicket());
        function.onCallBack("toShareMini success");

    }

    /**
     * Transparent container placed over the whole decor view while a page plays fullscreen video;
     * onTouchEvent returning true keeps touches the video does not use from reaching the screen
     * underneath.
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Runs on the io scheduler from handleImageLongClick. For a network URL, Glide's
     * submit().get() blocks until the bitmap is ready. Any other address is treated as a data URL
     * and decoded from Base64. Exceptions from either branch are thrown out of the create lambda,
     * and RxJava routes them to the error consumer.
     */
    private void loadHitImage(WebView.HitTestResult result, ObservableEmitter<Bitmap> e) throws Exception {
        Bitmap bitmap;
        String imgUrl = result.getExtra();
        if (URLUtil.isNetworkUrl(imgUrl)) {
            bitmap = Glide.with(this)
                    .asBitmap()
                    .load(imgUrl)
                    .submit().get();
        } else {
            // data URL: 取逗号后的Base64部分
            String[] split = imgUrl.split(",");
            // For "data:image/png;base64,QUJD" the split gives two parts and index 1, "QUJD", is
            // decoded; a string with no comma is decoded whole.
            String base64 = split[split.length > 1 ? 1 : 0];
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        }
        // Emits one bitmap and never completes; the subscriber only needs the single value.
        e.onNext(bitmap);
    }

    /**
     * Called on the main thread because of observeOn in handleImageLongClick.
     */
    private void saveBitmap(Bitmap bitmap) throws Exception {
        ImageSaveUtils.saveImage(this, bitmap);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Each register method binds one name the page calls through the bridge to a method here; the
     * lambda gets the message payload string and a CallbackFunction for replying.
     */
    private void registerCallPhone() {
        wvMain.registerHandler("callingPhoneByWeb", (data, function) -> {
            dialPhone(data, function);
        });
    }

    private void registerGotoPosterPage() {
        wvMain.registerHandler("gotoPosterPage", (data, function) -> {
            gotoPosterPage(data, function);
        });
    }

    /**
     * Clears the stored user through cleanUserInfo, sets the
     * "key_is_first_selected_identify_purpose" flag back to true and opens login with source
     * "personalCenter".
     */
    private void logoutToLogin() {
        cleanUserInfo();
        SpUtils.put("key_is_first_selected_identify_purpose", Boolean.TRUE);
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", "personalCenter");
        LoginActivity.open(this, bundle);
    }

    /**
     * Launches only when miniUserName and goMiniUrl are both non-empty, appending the current user
     * id: goMiniUrl "pages/home" with user id 42 becomes "pages/home?userId=42". The page never
     * gets a reply, and parse errors are only reported.
     */
    private void registerGotoMiniProgram() {
        wvMain.registerHandler("gotoMiniProgram", (data, function) -> {
            try {
                MyTeacherBean.DataBean.AdviserBean bean = new Gson().fromJson(data, MyTeacherBean.DataBean.AdviserBean.class);
                LogUtils.d(">>>>>>>>>>gotoMiniProgram:data" + data);
                if (bean != null && bean.getMiniUserName() != null && !"".equals(bean.getMiniUserName())) {
                    if (bean.getGoMiniUrl() != null && !"".equals(bean.getGoMiniUrl())) {
                        MiniProgramManager.INSTANCE.launchMiniProgram(bean.getMiniUserName(), bean.getGoMiniUrl() + "?userId=" + UserUtils.getUserId());
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
            }

        });
    }

    private void registerMergeAccountFinish() {
        wvMain.registerHandler("mergeAccountFinish", (data, function) -> {
            handleMergeAccountFinish(data, function);
        });
    }

    /**
     * Same checks as gotoMiniProgram, using TextUtils.isEmpty, but goMiniUrl is passed unchanged
     * with no user id appended.
     */
    private void registerGotoMiniProgramV2() {
        wvMain.registerHandler("gotoMiniProgramV2", (data, function) -> {
            try {
                MyTeacherBean.DataBean.AdviserBean bean = new Gson().fromJson(data, MyTeacherBean.DataBean.AdviserBean.class);
                if (bean != null && !TextUtils.isEmpty(bean.getMiniUserName()) && !TextUtils.isEmpty(bean.getGoMiniUrl())) {
                    MiniProgramManager.INSTANCE.launchMiniProgram(bean.getMiniUserName(), bean.getGoMiniUrl());
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

        });
    }

    private void registerOpenWebPage() {
        wvMain.registerHandler("openWebPage", (data, function) -> {
            openWebPage(data, function);
        });
    }

    private void registerStatusBarStyle() {
        wvMain.registerHandler("statusBarStyle", (data, function) -> {
            setStatusBarStyle(data, function);
        });
    }

    /**
     * Builds a call with the stored order JSON and the result unquoted: payOrderData
     * {"payType":"ZFB"} with "0" evaluates window.payOrderNative_Callback({"payType":"ZFB"}, 0).
     * The callback's return value is ignored.
     */
    private void callJsPayResult(final String result) {
        wvMain.evaluateJavascript("window.payOrderNative_Callback(" + payOrderData + ", " + result + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Shares the image at absolutePath through a PopCalendarShare dialog with type 1, anchored to
     * the web view; each call builds a new dialog and overwrites the shareDialog reference.
     */
    private void showShareDialog(String absolutePath) {
        WXShareBean bean = new WXShareBean();
        bean.setType(1);
        bean.setAbsolutePath(absolutePath);
        shareDialog = new PopCalendarShare(this, "立即分享", bean);
        shareDialog.show(wvMain);
    }

    private void registerBackToApp() {
        wvMain.registerHandler("backToAppCallBack", (data, function) -> {

            backToApp(data, function);
        });
    }

    /**
     * Notifies the engine before removing the holder from the decor view. Nulling both fields lets
     * showCustomView accept the next fullscreen view, and a second call does nothing because both
     * are null-checked.
     */
    private void hideCustomView() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        if (fullscreenHolder != null) {
            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
        }
    }

    private void registerGetShareImg() {
        wvMain.registerHandler("getShareImg", (data, function) -> {
            getShareImg(data, function);
        });
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL does not place the call). An empty
     * payload or a missing "phoneNumber" (optString gives "") does nothing, and the page gets no
     * reply.
     */
    private void dialPhone(String data, CallbackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String phoneNumber = object.optString("phoneNumber");
                if (!"".equals(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL); // 意图 打电话界面
                    Uri data_call = Uri.parse("tel:" + phoneNumber); // 设置电话数据
                    intent.setData(data_call); // 设置意图数据
                    startActivity(intent); // 加载显示
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    private void registerGotoAlbumPage() {
        wvMain.registerHandler("gotoAlbumPage", (data, function) -> {
            gotoAlbumPage(data, function);
        });
    }

    private void registerGotoCouponPage() {
        wvMain.registerHandler("gotoCouponPage", (data, function) -> {
            gotoCardPage(data, function);
        });
    }

    /**
     * activityId stays -1 when the payload is not valid JSON, while valid JSON without
     * "activityId" gives 0 from optInt; the poster screen is launched in both cases.
     */
    private void gotoPosterPage(String data, CallbackFunction function) {
        LogUtils.d(">>>>>>>>>>>>gotoPosterPage:data" + data);
        int activityId = -1;
        try {
            JSONObject object = new JSONObject(data);
            activityId = object.optInt("activityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ShareIntroduceActivity.Companion.launch(this, activityId);
    }

    private void registerGotoMallPage() {
        wvMain.registerHandler("gotoMallPage", (data, function) -> {
            gotoMallPage(data, function);
        });
    }

    private void registerPayOrderNative() {
        wvMain.registerHandler("payOrderNative", (data, function) -> {
            payOrderNative(data, function);
        });
    }

    /**
     * Broadcasts the string event "EVENT_PAY_GOOD_SUCCESS" on EventBus for other screens; the page
     * gets no reply.
     */
    private void registerPaySuccess() {
        wvMain.registerHandler("paySuccess", (data, function) -> {
            try {
                EventBus.getDefault().post("EVENT_PAY_GOOD_SUCCESS");
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
            }
        });
    }

    private void registerExerciseFinish() {
        wvMain.registerHandler("exerciseFinish", (data, function) -> {
            exerciseFinish(data, function);
        });
    }

    /**
     * "dark" sets a white bar with dark icons and "light" a black bar with light icons. Any other
     * style, an empty payload, or API levels below 23 (M) leave the bar unchanged.
     */
    private void setStatusBarStyle(String data, CallbackFunction function) {
        LogUtils.d(">>>>>>>>>>>>h5SettingNativeStatusBarStyle" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String style = object.optString("style");
                switch (style) {
                    case "dark":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(getColor(R.color.white));
                            // 状态栏深色文字
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        break;
                    case "light":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().setStatusBarColor(getColor(R.color.black));
                            // 状态栏浅色文字
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                        }
                        break;
                }

            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the string "EVENT_LOGIN_SUCCESS" on EventBus when the page reports a cashed coupon;
     * finishLoad here also receives it and ignores it.
     */
    private void registerCouponCashed() {
        wvMain.registerHandler("couponCashed", (data, function) -> {
            EventBus.getDefault().post("EVENT_LOGIN_SUCCESS");
        });
    }

    /**
     * Replies before looking at the payload; the JSON is parsed only so that a malformed payload
     * gets reported, and its content is not used.
     */
    private void registerSetTitle() {
        wvMain.registerHandler("setTitle", (data, function) -> {
            //返回值示例
            function.onCallBack("from Android");
            try {
                new JSONObject(data);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
            }

        });
    }


    /**
     * Returning true consumes the long press, so the web view's own long-click handling does not
     * run for images.
     */
    private boolean handleLongClick(View view) {
        return handleImageLongClick();
    }

    private void registerJumpCourse() {
        wvMain.registerHandler("jumpCourse", (data, function) -> {
            jumpCourse(data, function);
        });
    }

    private void registerToAppLogin() {
        wvMain.registerHandler("toAppLogin", (data, function) -> {
            toAppLogin(data, function);
        });
    }

    /**
     * Logs the user out to the login screen, then closes this page so it is not left under the
     * login screen.
     */
    private void handleMergeAccountFinish(String data, CallbackFunction function) {
        LogUtils.d(">>>>>>>>>>>>mergeAccountFinish:data" + data);
        logoutToLogin();
        finish();
    }

    private void registerToShare() {
        wvMain.registerHandler("toShare", (data, function) -> {
            shareH5Page(data, function);
        });
    }

    private void registerToShareMini() {
        wvMain.registerHandler("toShareMini", (data, function) -> {
            shareMiniProgram(data, function);
        });
    }

    /**
     * Every key in the payload object is read as a three-letter prefix plus a storage key.
     * {"setToken":"abc"} stores "abc" under "Token", and a later {"getToken":""} replies
     * {"getToken":"abc"}. Each "get" key sends its own reply, and keys with other prefixes are
     * skipped. A key shorter than three characters makes substring throw, which stops the
     * remaining keys and is reported.
     */
    private void registerDataHandle() {
        wvMain.registerHandler("dataHandle", (data, function) -> {
            LogUtils.d(">>>>>>>>>>>>saveAndGetLocalDataToH5" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value;
                        String validKey = key.substring(3, key.length());
                        if (key.startsWith("set")) {
                            value = jsonObject.getString(key);
                            SPUtils.getInstance().put(validKey, value);
                        } else if (key.startsWith("get")) {
                            value = SPUtils.getInstance().getString(validKey);
                            JSONObject object = new JSONObject();
                            object.put(key, value);
                            function.onCallBack(object.toString());
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
                }
            }

        });
    }

    /**
     * Opens the given address in a new instance of this screen with the title bar hidden;
     * FLAG_ACTIVITY_NEW_TASK is added because the base context, not this activity, starts it.
     */
    private void openWebPage(String data, CallbackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                if (!"".equals(url)) {
                    Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                    intent.putExtra("extraData", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showTitle", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
            }

        }
    }


    /**
     * Acts only when the long press hit an image or an image inside a link. It returns true at
     * once while the image loads on the io thread and is saved on the main thread. Load or save
     * failures go to crash reporting.
     */
    private boolean handleImageLongClick() {
        final WebView.HitTestResult result = wvMain.getHitTestResult();
        if (null == result) return false;
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Observable.<Bitmap>create(e -> loadHitImage(result, e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> saveBitmap(bitmap), throwable -> CrashReport.postCatchedException(throwable));

            return true;
        }
        return false;
    }

    /**
     * Used for bridge messages whose name has no registered handler: the payload is shown as a
     * toast and a fixed string is sent back.
     */
    private void setDefaultBridgeHandler() {
        wvMain.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction function) {
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                function.onCallBack("js调用安卓默认接口后callback返回数据");

            }
        });
    }


    /**
     * The page's "backToAppCallBack" ends the screen the same way the back key does once web
     * history is exhausted.
     */
    private void backToApp(String data, CallbackFunction function) {
        finishWithResult();
    }

    /**
     * Without needResult it only finishes. With it, result code 3 is set, with "extraData" added
     * only when exerciseFinish stored a non-empty payload.
     */
    private void finishWithResult() {
        if (needResult) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(resultData)) {
                intent.putExtra("extraData", resultData);
            }
            setResult(3, intent);
        }
        finish();
    }

    /**
     * Allows one fullscreen view at a time: while a holder exists, the new view is rejected at
     * once through its own callback. The holder goes into the decor view, so it covers the whole
     * window including the title bar.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (fullscreenHolder != null) {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, fullscreenLayoutParams);
        decor.addView(fullscreenHolder, fullscreenLayoutParams);
        customView = view;
        customViewCallback = callback;
    }

    /**
     * One params instance, shared by the video view inside the holder and the holder inside the
     * decor view; being a field initializer, it is set before any method can run.
     */
    private ViewGroup.LayoutParams fullscreenLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Passes "imgUrl" as the dialog's absolute path; a payload without that key passes "".
     */
    private void getShareImg(String data, CallbackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            showShareDialog(object.optString("imgUrl"));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    /**
     * Opens the album screen with "albumGoodsId" from the payload, or "" when the key is missing;
     * the page gets no reply.
     */
    private void gotoAlbumPage(String data, CallbackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            Bundle bundle = new Bundle();
            bundle.putString("albumGoodsId", object.optString("albumGoodsId"));
            AlbumCourseActivity.open(this, bundle);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }


    /**
     * Ignores the payload and opens the card screen with the integer extra 1 under "extraData".
     */
    private void gotoCardPage(String data, CallbackFunction function) {
        try {
            Intent intent = new Intent(this, CardActivity.class);
            intent.putExtra("extraData", 1);
            startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks the test or production mall address from PlayerState.isTestEnvironment. No "showTitle"
     * extra is set, and both addresses contain the host string that initView checks, so the title
     * bar stays hidden.
     */
    private void gotoMallPage(String data, CallbackFunction function) {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            String url = PlayerState.isTestEnvironment()
                    ? "https://view.learning-portal.example/test/shop/payment.html#/integral"
                    : "https://view.learning-portal.example/shop/payment.html#/integral";
            intent.putExtra("extraData", url);
            startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes an instance already on top receive the address in onNewIntent
     * instead of a new screen opening. With no "showTitle" extra, initView shows the title bar
     * only for addresses outside the host it checks.
     */
    public static void open(Context context, String url) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extraData", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Same as open(Context, String), but showTitle overrides the host-based default in initView.
     */
    public static void open(Context context, String url, boolean showTitle) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extraData", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("showTitle", showTitle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Sets "needResult", so the caller's onActivityResult gets code 3 and, when present, the
     * exercise payload under "extraData".
     */
    public static void open(Activity context, String url, int request) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extraData", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("needResult", true);
            context.startActivityForResult(intent, request);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Fragment form of the result-returning open; the result is delivered to the fragment's
     * onActivityResult with the given request code.
     */
    public static void open(Fragment fragment, String url, int request) {
        try {
            Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
            intent.putExtra("extraData", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("needResult", true);
            fragment.startActivityForResult(intent, request);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * The raw payload is stored before parsing, so even an order that fails to parse leaves
     * payOrderData set for the next callJsPayResult; parse or payment errors are only reported.
     */
    private void payOrderNative(String data, CallbackFunction function) {

        try {
            payOrderData = data;
            Gson gson = new Gson();
            CreateCourseOrderBean.DataBean orderBean = gson.fromJson(data, CreateCourseOrderBean.DataBean.class);
            pay(orderBean);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }

    }

    /**
     * Replies first, then keeps the payload for finishWithResult; an empty payload leaves any
     * earlier stored value in place.
     */
    private void exerciseFinish(String data, CallbackFunction function) {
        function.onCallBack("from Android");
        if (!TextUtils.isEmpty(data)) {
            resultData = data;
        }
    }

    /**
     * goodsType "10001" opens the audio player. "10003" opens the video player when isVideo is "1"
     * and the live player otherwise. Other types do nothing, and every player receives the source
     * label "H5书桌".
     */
    private void jumpCourse(String data, CallbackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String courseGoodsId = object.optString("courseGoodsId");
            String courseName = object.optString("courseName");
            String albumGoodsId = object.optString("albumGoodsId");
            String goodsType = object.optString("goodsType");
            String isVideo = object.optString("isVideo");
            if ("10001".equals(goodsType)) {
                AudioPlayActivity.open(this, courseGoodsId, albumGoodsId, courseName, "H5书桌");
            } else if ("10003".equals(goodsType)) {
                if (TextUtils.equals("1", isVideo))
                    VideoPlayActivity.open(this, courseGoodsId, albumGoodsId, "H5书桌");
                else
                    LivePlayActivity.open(this, courseGoodsId, albumGoodsId, "H5书桌");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    private void toAppLogin(String data, CallbackFunction function) {
        jumpToLoginPage();
    }

    /**
     * Maps the payment status to the page's result code: "6001" sends -2 and every other status
     * sends -1.
     */
    @Override
    protected void onAliPayFailed(Map<String, String> result) {
        try {
            String resultStatus = result.get("resultStatus");
            //6001	用户中途取消
            if ("6001".equals(resultStatus)) {
                callJsPayResult("-2");
            } else {
                callJsPayResult("-1");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }

    }

    /**
     * 0 is the success value sent to window.payOrderNative_Callback, next to -1 and -2 from
     * onAliPayFailed.
     */
    @Override
    protected void onAliPaySuccess() {
        callJsPayResult("0");
    }

    /**
     * Receives every String event posted on EventBus while registered; only
     * "event_web_view_load_finish" dismisses the loading dialog that initView shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLoad(String event) {
        if (TextUtils.equals(event, "event_web_view_load_finish")) {
            dismissLoadingDialog();
        }
    }

    /**
     * Returns early when ClickUtils.isFastClick(1000) is true. It opens login with source
     * "otherLogin" and sets needReload, so onResume reloads the page once the user comes back.
     */
    public void jumpToLoginPage() {
        if (ClickUtils.isFastClick(1000)) return;
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", "otherLogin");
        LoginActivity.open(this, bundle);
        needReload = true;
    }

    /**
     * Same as jumpToLoginPage except that the login screen gets an empty loginSource.
     */
    public void jumpToLoginPageReLogin() {
        if (ClickUtils.isFastClick(1000)) return;
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", "");
        LoginActivity.open(this, bundle);
        needReload = true;
    }

    /**
     * Returns no presenter; all work here goes through the bridge handlers and lifecycle methods.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /** Loads url, the page the screen was opened (or re-opened, see onNewIntent) with. */
    protected void loadData() {
        wvMain.loadPage(url);

    }

    /**
     * Shows the loading dialog and registers for EventBus before the address check, so onDestroy's
     * unregister always has a registration to match. An empty address shows a toast and returns,
     * leaving no page loaded and no handlers registered.
     */
    @Override
    protected void initView() {
        showLoadingDialog();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("extraData");
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, "网址为空");
            dismissLoadingDialog();
            return;
        }

        needResult = intent.getBooleanExtra("needResult", false);
        // The extra wins when present; otherwise an address containing the checked host hides the
        // title, and any other address, such as a third-party page, shows it.
        showTitle = intent.getBooleanExtra("showTitle", !url.contains("learning-portal.example/"));
        LogUtils.d(">>>>>>>>>>>>>>>浏览器链接", url);
        LogUtils.d(">>>>>>>>>>>>>>>showTitle", showTitle);
        rlTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);


        wvMain.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Injection runs on every progress update above 50 (for example 60, 80 and 100),
                // so one load can inject the bridge script several times.
                if (newProgress > 50) {
                    BridgeJsInjector.injectJs(webView, "WebViewJavascriptBridge.js");
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }


            // Unspecified orientation lets the video rotate with the device while fullscreen;
            // onHideCustomView locks back to portrait.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // 如果一个视图已经存在，那么立即终止新的视图
                showCustomView(view, callback);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onHideCustomView() {
                hideCustomView();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Empty full-size view the engine shows while a fullscreen video is still loading.
            @Override
            public View getVideoLoadingProgressView() {

                FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;

            }

            // Stores the callback and opens a system chooser for any file type; returning true
            // tells the engine the callback will be answered later, in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                fileUploadCallbackLollipop = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
                return true;
            }

            // Older chooser entry point with a single-Uri callback; acceptType and capture are not
            // used, so any file type can be picked.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileUploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
            }
        });
        // Long presses on images save the image; others fall through to the default handling
        // because handleImageLongClick returns false.
        wvMain.setOnLongClickListener(view -> handleLongClick(view));
        wvMain.loadPage(url);
        setDefaultBridgeHandler();
        registerStatusBarStyle();
        registerBackToApp();
        registerGotoMiniProgram();
        registerGotoMiniProgramV2();
        registerMergeAccountFinish();
        registerGotoPosterPage();
        registerDataHandle();
        registerCallPhone();
        registerOpenWebPage();
        registerSetTitle();
        registerExerciseFinish();
        registerGetShareImg();
        registerToShare();
        registerToShareMini();
        registerPayOrderNative();
        registerToAppLogin();
        registerPaySuccess();
        registerJumpCourse();
        registerCouponCashed();
        registerGotoAlbumPage();
        registerGotoMallPage();
        registerGotoCouponPage();
        // Reached only when the address was non-empty and the page and handlers were set up.
        AnalyticsTracker.onWebViewOpened(url);
    }

    /**
     * A cancelled pick, a non-OK result or a null intent sends null, so a pending upload callback
     * is always answered instead of left waiting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            if (requestCode == fileChooserRequestCode) {
                if (null != fileUploadCallback) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null
                            : intent.getData();
                    if (result != null) {
                        fileUploadCallback.onReceiveValue(result);
                    } else {
                        fileUploadCallback.onReceiveValue(null);
                    }
                }
                if (null != fileUploadCallbackLollipop) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null
                            : intent.getData();
                    if (result != null) {
                        fileUploadCallbackLollipop.onReceiveValue(new Uri[]{result});
                    } else {
                        fileUploadCallbackLollipop.onReceiveValue(null);
                    }
                }
                // Both are cleared, so a later result with the same request code cannot reach a
                // callback from an earlier chooser.
                fileUploadCallback = null;
                fileUploadCallbackLollipop = null;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }


    /**
     * With the title bar hidden, 0, a fully transparent color, lets the page draw under the status
     * bar.
     */
    @Override
    protected int getStatusBarColor() {
        if (showTitle) {
            return super.getStatusBarColor();
        } else {
            return 0;
        }
    }

    /**
     * Unregisters first so no EventBus event reaches a destroyed screen, then clears the cache,
     * including disk files, before destroying the web view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            if (wvMain != null) {
                wvMain.clearCache(true);
                wvMain.destroy();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }


    /**
     * The back key goes back one page in web history while there is one and otherwise ends the
     * screen through finishWithResult; returning true keeps the default back handling from also
     * finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (wvMain != null && wvMain.canGoBack()) {
                    wvMain.goBack();

                } else {
                    finishWithResult();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reached when a SINGLE_TOP open targets the screen already on top: the new address replaces
     * url and is loaded in place. An empty extra keeps the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // open() passes the address as extraData.
        String reload = intent.getStringExtra("extraData");
        if (TextUtils.isEmpty(reload) || wvMain == null) return;
        url = reload;
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * After a login screen opened from here, the page is reloaded once. window.webviewDidAppear is
     * then called on every resume, including the first one after initView, and its result is
     * ignored.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (wvMain == null) return;
            if (needReload) {
                wvMain.loadPage(url);
                needReload = false;
            }
            wvMain.evaluateJavascript("window.webviewDidAppear()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>exception:" + e.toString());
        }
    }


    /**
     * The title bar's back button behaves like the back key: web history first, then
     * finishWithResult.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        if (wvMain.canGoBack()) {
            wvMain.goBack();
        } else {
            finishWithResult();
        }

    }

    /**
     * Codes 65537, 65538 and 65539 forward the event message unquoted as the result argument of
     * window.payOrderNative_Callback; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEvent(WxEvent wxEvent) {
        switch (wxEvent.getCode()) {
            case 65537:
            case 65538:
            case 65539:
                callJsPayResult(wxEvent.getMessage());
                break;
        }

    }

    /**
     * "WX" orders go to MiniProgramManager.wxPay, whose outcome comes back as a WxEvent; "ZFB"
     * orders pass their order info string to aliPay. Any other type starts no payment and the page
     * gets no callback, and a null payType throws in the switch, which payOrderNative catches.
     */
    public void pay(CreateCourseOrderBean.DataBean orderBean) {
        String payType = orderBean.getPayType();
        switch (payType) {
            case "WX":
                MiniProgramManager.INSTANCE.wxPay(orderBean);

                break;
            case "ZFB":
                aliPay(orderBean.getOrderInfo());
                break;
        }
    }
}
