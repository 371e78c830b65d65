/*
 * A feedback screen: the user picks a category, writes a description, enters a contact, attaches
 * up to three images and submits. Images upload as soon as they are picked, and upload and submit
 * results come back as EventBus MessageEvents. The shared list imageBeans drives the image grid
 * and matches upload results by UUID. In that list state 0 is the "+" add tile, 1 is uploading, 2
 * is uploaded with a net path and 3 is failed. submitReport refuses to send while any image is in
 * state 1 or 3, then sends only state-2 net paths.
 */
package com.melrolor.upward.module.mainMine.report;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.PushImageBean;
import com.melrolor.upward.beans.QiNiuUploadImageBean;
import com.melrolor.upward.beans.ReportDataBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.interaction.InteractionPushImageAdapter;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.ImageCompressEngine;
import com.melrolor.upward.utils.ImageEngineProvider;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.keyboard.KeyboardHeightListener;
import com.melrolor.upward.widget.keyboard.KeyboardHeightPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends BaseActivity {
    @BindView(R.id.tv_type_course)
    TextView tvTypeCourse;
    @BindView(R.id.tv_type_features)
    TextView tvTypeFeatures;
    @BindView(R.id.tv_type_error)
    TextView tvTypeError;
    @BindView(R.id.tv_type_other)
    TextView tvTypeOther;
    @BindView(R.id.et_report)
    EditText etReport;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.rv_images)
    RecyclerView rvImages;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    /**
     * Created in createPresenter and used for both image uploads and the final uploadReport call.
     */
    private ReportRequestHelper presenter;

    //反馈图片选择
    private InteractionPushImageAdapter imageAdapter;
    /**
     * Backs the adapter directly. At most one "+" tile exists, and only as the last entry. With
     * three real images there is none, e.g. [img, img, +] or [img, img, img].
     */
    private ArrayList<PushImageBean> imageBeans;

    /**
     * Sent as QType. updateTypeSelection sets it to one of "course", "func", "error" or "other".
     */
    private String reportType = "course";
    private KeyboardHeightPopup keyboardPopup;
    /**
     * The last height reported by keyboardPopup. The description's touch listener reads it to
     * decide whether to hide the header.
     */
    private int keyboardHeight;

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new ReportRequestHelper(this);
        return presenter;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs on the main thread because every branch touches views or the image adapter. 69642 and
     * 69643 both hide the loading layer that submitReport shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent message) {
        // The payload type depends on the code: 69633 and 69634 carry a QiNiuUploadImageBean, and
        // 69643 carries the error text shown in the toast.
        switch (message.getCode()) {
            case 69634:
                QiNiuUploadImageBean imageBean = (QiNiuUploadImageBean) message.getMessage();
                uploadImageError(imageBean);
                break;
            case 69633:
                QiNiuUploadImageBean iBean = (QiNiuUploadImageBean) message.getMessage();
                uploadImageSuccess(iBean);
                break;
            case 69642: {
                //反馈提交成功
                llLoading.setVisibility(View.GONE);
                ToastUtils2.show(getApplicationContext(), "已提交");
                // After a successful submit the screen closes, so the form is not left open for a
                // second send.
                finish();
                break;
            }
            case 69643: {
                //反馈提交失败
                Toast.makeText(getApplicationContext(), (String) message.getMessage(), Toast.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                break;
            }
            default:
        }
    }

    /**
     * 图片上传失败
     */
    public void uploadImageError(QiNiuUploadImageBean imageBean) {
        // "error" is the sentinel that updateImageState treats as failure. The bean's UUID selects
        // which list entry changes.
        updateImageState(imageBean.getUuid(), "error");
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 图片上传成功
     */
    public void uploadImageSuccess(QiNiuUploadImageBean imageBean) {
        updateImageState(imageBean.getUuid(), imageBean.getNetPath());
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the whole list and updates every bean whose upload UUID equals uuid. A result whose
     * UUID matches nothing, such as a result from an attempt that was retried since, changes no
     * entry. The sentinel "error" sets state 3 and clears the net path, while any other value sets
     * state 2 and stores it as the uploaded URL.
     */
    private void updateImageState(String uuid, String netPath) {
        for (int i = 0; i < imageBeans.size(); i++) {
            if (imageBeans.get(i).getUploadImageUuid().equals(uuid)) {
                if (netPath.equals("error")) {
                    imageBeans.get(i).setImageState(3);
                    imageBeans.get(i).setNetPath("");
                } else {
                    imageBeans.get(i).setImageState(2);
                    imageBeans.get(i).setNetPath(netPath);
                }
            }
            imageBeans.get(i).getImage_state();
            imageBeans.get(i).getImage_state();
            imageBeans.get(i).getImage_state();
        }
    }

    @Override
    protected void initListeners() {
        // The button starts disabled. The two watchers below enable it only when both fields hold
        // text. Each watcher checks its own field untrimmed and the other field trimmed, so a
        // description of only spaces can still enable the button; submitReport then rejects it.
        tvUpload.setEnabled(false);
        //关于反馈
        etReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only displays the length, e.g. 12 characters shows "12/300". Nothing
                // here caps the input.
                tvCount.setText(s.length() + "/300");
                if (s.length() > 0 && etPhone.getText().toString().trim().length() > 0) {
                    tvUpload.setEnabled(true);
                    tvUpload.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvUpload.setEnabled(false);
                    tvUpload.setTextColor(getResources().getColor(R.color.text_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //电话联系
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && etReport.getText().toString().trim().length() > 0) {
                    tvUpload.setEnabled(true);
                    tvUpload.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvUpload.setEnabled(false);
                    tvUpload.setTextColor(getResources().getColor(R.color.text_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //关于反馈-图片展示
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid starts with a single "+" tile and no images.
        imageBeans = new ArrayList<>();
        imageBeans.add(new PushImageBean("", "", 0));
        // The adapter is given this same list, so every later change to imageBeans must be
        // followed by notifyDataSetChanged to show up.
        imageAdapter = new InteractionPushImageAdapter(R.layout.item_push_image, imageBeans, false);
        rvImages.setAdapter(imageAdapter);
        // Only these child views raise item-child clicks. The tap on iv_add is routed by the state
        // of the tapped bean.
        imageAdapter.addChildClickViewIds(R.id.iv_cancel_loading, R.id.iv_add, R.id.iv_cancel, R.id.iv_image);
        imageAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            try {
                int viewId = view.getId();
                // The tile's mask takes its taps (iv_add): "+" adds images, a failed upload
                // retries, one under way ignores the tap.
                if (viewId == R.id.iv_add && imageBeans.get(i).getImage_state() != 0) {
                    if (imageBeans.get(i).getImage_state() != 3) return;
                    // Turns a tap on a failed tile into the retry branch below.
                    viewId = R.id.iv_cancel_loading;
                }
                switch (viewId) {
                    case R.id.iv_add:
                        //获取存储权限进行相册选择
                        BannerJumpUtil.showPermissionDialog(ReportActivity.this, "存储权限申请",
                                "为了你能够正常使用互动、更换头像、图片上传等服务，向上学堂需要访问你的存储权限，你可以选择是否授予访问权限。", "向上学堂需要你的\"存储\"权限。请前往设置中心进行权限授权", () -> {
                                    // The "+" tile counts in the size, so this gives 3 minus the
                                    // real images. For example, [img, +] gives 4 - 2 = 2 more
                                    // picks.
                                    int allowCount = 4 - imageBeans.size();
                                    pickImages(allowCount);
                                    return null;
                                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case R.id.iv_cancel:
                        //如果数量达到三张且最后一张不为加号时，就先把加号图片加上再删除。
                        if (imageBeans.size() >= 3 && imageBeans.get(imageBeans.size() - 1).getImage_state() != 0) {
                            PushImageBean pb = new PushImageBean("", "", 0);
                            imageBeans.add(pb);
                        }

                        // Example: [a, b, c] first becomes [a, b, c, +], then removing b leaves
                        // [a, c, +]. With [a, b, +] the last entry is already the "+" tile, so
                        // nothing is added before the removal.
                        imageBeans.remove(i);
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_image:
                        //大图预览
                        if (imageBeans.get(i).getImage_state() > 0) {
                            ArrayList<LocalMedia> imageList = new ArrayList<>();
                            for (int ii = 0; ii < imageBeans.size(); ii++) {
                                if (imageBeans.get(ii).getImage_state() > 0) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(imageBeans.get(ii).getLocalPath());
                                    localMedia.setOriginalPath(imageBeans.get(ii).getLocalPath());
                                    imageList.add(localMedia);
                                }
                            }
                            PictureSelector.create(ReportActivity.this).openPreview().setImageEngine(ImageEngineProvider.getInstance()).isPreviewFullScreenMode(false).startActivityPreview(i, false, imageList);
                        }
                        break;
                    case R.id.iv_cancel_loading: {
                        //重试
                        String imageUuid = UUID.randomUUID().toString();
                        imageBeans.get(i).setImageState(1);
                        imageBeans.get(i).setUploadImageUuid(imageUuid);
                        // subList(i, i + 1) hands over just the retried bean instead of the whole
                        // list.
                        presenter.uploadImages(imageBeans.subList(i, i + 1));
                        imageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        });

        //监听键盘高度
        keyboardPopup = new KeyboardHeightPopup(this);
        // Defers start() to a later main-thread turn through post on tvUpload instead of running
        // it inside initListeners.
        tvUpload.post(() -> refreshKeyboardPopup());
        keyboardPopup.setKeyboardHeightListener(new KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height, int orientation) {
                keyboardHeight = height;
                // The header is hidden only while the description has focus. Typing in the phone
                // field keeps it visible, and the keyboard closing always restores it.
                if (height > 0) {
                    if (etReport.hasFocus())
                        clTop.setVisibility(View.GONE);
                } else {
                    clTop.setVisibility(View.VISIBLE);
                }
            }
        });
        etReport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Covers moving from the phone field to the description while the keyboard stays
                // open, when no new height is reported. Returning false lets the EditText still
                // handle the touch.
                if (keyboardHeight > 0) {
                    clTop.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    private void refreshKeyboardPopup() {
        keyboardPopup.start();
    }

    //选择图片并上传
    private void pickImages(int allowCount) {
        // The limit comes from the caller's allowCount. The selector's camera permission requests
        // go through CameraPermissionInterceptor.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineProvider.getInstance())
                .setCompressEngine(new ImageCompressEngine())
                .setMaxSelectNum(allowCount)
                .isPreviewFullScreenMode(false)
                .isFastSlidingSelect(true)
                .setPermissionsInterceptListener(new CameraPermissionInterceptor(this))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> resultImages = new ArrayList<>();
                        for (LocalMedia localMedia : result) {
                            // For each picked item, the path follows the original/compressed
                            // choice first. It then falls back in order to the original,
                            // compressed, sandbox, real and plain path. An item with all of these
                            // empty is dropped.
                            if (localMedia.isOriginal() && !TextUtils.isEmpty(localMedia.getOriginalPath())) {
                                resultImages.add(localMedia.getOriginalPath());
                            } else if (!localMedia.isOriginal() && !TextUtils.isEmpty(localMedia.getCompressPath())) {
                                resultImages.add(localMedia.getCompressPath());
                            } else if (!TextUtils.isEmpty(localMedia.getOriginalPath())) {
                                resultImages.add(localMedia.getOriginalPath());
                            } else if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                                resultImages.add(localMedia.getCompressPath());
                            } else if (!TextUtils.isEmpty(localMedia.getSandboxPath())) {
                                resultImages.add(localMedia.getSandboxPath());
                            } else if (!TextUtils.isEmpty(localMedia.getRealPath())) {
                                resultImages.add(localMedia.getRealPath());
                            } else if (!TextUtils.isEmpty(localMedia.getPath())) {
                                resultImages.add(localMedia.getPath());
                            }
                        }
                        //删除+号的那个对象
                        imageBeans.remove(imageBeans.size() - 1);
                        for (int i = 0; i < resultImages.size(); i++) {
                            String imageUuid = UUID.randomUUID().toString();
                            // New entries start in state 1 (uploading), each under its own UUID so
                            // the results can be matched back later.
                            imageBeans.add(new PushImageBean(resultImages.get(i), "", 1, imageUuid));
                        }
                        // Called before the "+" tile is re-added, so the list handed over holds
                        // only image entries.
                        presenter.uploadImages(imageBeans);

                        //最多展示3张,满三张就不展示加号+
                        if (imageBeans.size() < 3) {
                            PushImageBean pb = new PushImageBean("", "", 0);
                            imageBeans.add(pb);
                        }

                        imageAdapter.notifyDataSetChanged();

                    }

                    // Cancelling leaves imageBeans and the "+" tile untouched.
                    @Override
                    public void onCancel() {

                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.tv_upload, R.id.tv_type_course, R.id.tv_type_features, R.id.tv_type_error, R.id.tv_type_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type_course:
            case R.id.tv_type_error:
            case R.id.tv_type_features:
            case R.id.tv_type_other:
                updateTypeSelection(view.getId());
                break;
            case R.id.tv_upload:
                submitReport();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Repaints all four category views on each call so exactly one looks selected. It also sets
     * reportType for the view that matches selectViewId.
     */
    private void updateTypeSelection(int selectViewId) {
        int iconWidth = ScreenUtils.dp2px(16.0F);

        Drawable d = getResources().getDrawable(ThemeUtils.getCheckDrawableRes(false, false));
        // setCompoundDrawables draws using the drawable's bounds, so both icons are sized to 16dp
        // here first. The same two instances are shared by the views.
        d.setBounds(0, 0, iconWidth, iconWidth);
        Drawable d1 = getResources().getDrawable(ThemeUtils.getCheckDrawableRes(false, true));
        d1.setBounds(0, 0, iconWidth, iconWidth);

        if (selectViewId == R.id.tv_type_course) {
            reportType = "course";
            tvTypeCourse.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, true)));
            tvTypeCourse.setCompoundDrawables(d1, null, null, null);
            tvTypeCourse.setBackgroundResource(ThemeUtils.getBackgroundRes(false, true));
        } else {
            tvTypeCourse.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, false)));
            tvTypeCourse.setCompoundDrawables(d, null, null, null);
            tvTypeCourse.setBackgroundResource(ThemeUtils.getBackgroundRes(false, false));
        }
        if (selectViewId == R.id.tv_type_features) {
            reportType = "func";
            tvTypeFeatures.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, true)));
            tvTypeFeatures.setCompoundDrawables(d1, null, null, null);
            tvTypeFeatures.setBackgroundResource(ThemeUtils.getBackgroundRes(false, true));
        } else {
            tvTypeFeatures.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, false)));
            tvTypeFeatures.setCompoundDrawables(d, null, null, null);
            tvTypeFeatures.setBackgroundResource(ThemeUtils.getBackgroundRes(false, false));
        }
        if (selectViewId == R.id.tv_type_error) {
            reportType = "error";
            tvTypeError.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, true)));
            tvTypeError.setCompoundDrawables(d1, null, null, null);
            tvTypeError.setBackgroundResource(ThemeUtils.getBackgroundRes(false, true));
        } else {
            tvTypeError.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, false)));
            tvTypeError.setCompoundDrawables(d, null, null, null);
            tvTypeError.setBackgroundResource(ThemeUtils.getBackgroundRes(false, false));
        }
        if (selectViewId == R.id.tv_type_other) {
            reportType = "other";
            tvTypeOther.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, true)));
            tvTypeOther.setCompoundDrawables(d1, null, null, null);
            tvTypeOther.setBackgroundResource(ThemeUtils.getBackgroundRes(false, true));
        } else {
            tvTypeOther.setTextColor(getResources().getColor(ThemeUtils.getTextColorRes(false, false)));
            tvTypeOther.setCompoundDrawables(d, null, null, null);
            tvTypeOther.setBackgroundResource(ThemeUtils.getBackgroundRes(false, false));
        }
    }

    /**
     * The checks run in order: network, unfinished images, contact, then description. Each check
     * returns early with a toast, before the loading layer is shown.
     */
    private void submitReport() {
        try {
            if (!NetworkUtils2.isConnected()) {
                ToastUtils2.show(getApplicationContext(), "网络异常，请稍后重试");
                return;
            }
            boolean isUploadFinishImage = true;
            for (int i = 0; i < imageBeans.size(); i++) {
                // Both uploading (1) and failed (3) images block the submit. A failed image must
                // be retried or removed first.
                if (imageBeans.get(i).getImage_state() == 1 || imageBeans.get(i).getImage_state() == 3) {
                    isUploadFinishImage = false;
                    break;
                }
            }
            if (!isUploadFinishImage) {
                ToastUtils2.show(getApplicationContext(), "图片上传未完成，请稍后发布");
                return;
            }

            ReportDataBean bean = new ReportDataBean();
            // The current time in milliseconds, as a decimal string, serves as the report's uuid.
            bean.setUuid(System.currentTimeMillis() + "");
            bean.setQType(reportType);
            String title = etReport.getText().toString().trim();
            bean.setQDesc(title);
            String tel = etPhone.getText().toString().trim();
            // The contact is checked before the description, so with both empty only the contact
            // prompt appears.
            if (TextUtils.isEmpty(tel)) {
                ToastUtils2.show(this, "请输入联系方式");
                return;
            }
            if (TextUtils.isEmpty(title)) {
                ToastUtils2.show(this, "请输入问题描述");
                return;
            }
            if (!TextUtils.isEmpty(tel)) {
                bean.setContact(tel);
            }
            llLoading.setVisibility(View.VISIBLE);
            //问题图片
            List<String> netPaths = null;
            // Only uploaded images (state 2) contribute, so the "+" tile is skipped. With no such
            // image netPaths stays null and QPics is never set.
            for (int i = 0; i < imageBeans.size(); i++) {
                if (imageBeans.get(i).getImage_state() == 2) {
                    if (netPaths == null) netPaths = new ArrayList<>();
                    netPaths.add(imageBeans.get(i).getNetPath());
                }
            }
            if (netPaths != null) bean.setQPics(netPaths);
            // OS info reads as "Android-" plus the SDK version name, and the device type as
            // manufacturer-model.
            bean.setOsInfo("Android-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName());
            bean.setDeviceType(com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel());

            presenter.uploadReport(bean);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyboard popup started in initListeners and drops the reference.
        keyboardPopup.close();
        keyboardPopup = null;
    }
}
