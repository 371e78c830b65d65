/*
 * A course composer panel for posting a message, note or question with text and up to nine images.
 * It inflates a dark or light layout and switches between a full top editor and a one-line bottom
 * bar, and both inputs share the trimmed text held in content. Picked images go into imageBeans,
 * and each one is uploaded under a random UUID; the upload results come back as EventBus events
 * and are matched to list entries by that UUID. Submitting sends the uploaded URLs through the
 * request helper, and a later event either clears the draft and closes the panel or shows the
 * server's message. Closing saves a non-empty draft per course, and initData restores it, so
 * setParams or setMode must run before the grid exists; release undoes the EventBus registration
 * made in the constructor.
 */
package com.melrolor.upward.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.DeviceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionPushSaveBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.PushImageBean;
import com.melrolor.upward.beans.QiNiuUploadImageBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseDialogFragment;
import com.melrolor.upward.gen.InteractionPushSaveManager;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.KeyboardHeightWatcher;
import com.melrolor.upward.module.interaction.BaseRequestHelper;
import com.melrolor.upward.module.interaction.InteractionPushImageAdapter;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.ImageCompressEngine;
import com.melrolor.upward.utils.CourseIdUtils;
import com.melrolor.upward.utils.ImageEngineProvider;
import com.melrolor.upward.utils.ImeUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.StatusBarUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.widget.changeSkin.SkinChangeCallback;
import com.melrolor.upward.widget.dialog.InteractionAutoSaveDialog;
import com.melrolor.upward.widget.dialog.InteractionPushImgErrorDialog;
import com.melrolor.upward.widget.keyboard.KeyboardHeightListener;
import com.melrolor.upward.widget.keyboard.KeyboardHeightPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the text watcher for both inputs, receives keyboard heights from the popup helper and
 * re-colours itself on skin changes through applySkin.
 */
public class InteractionPushView extends RelativeLayout implements TextWatcher, KeyboardHeightListener, SkinChangeCallback {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_con_icon_pic)
    ImageView ivConIconPic;

    @BindView(R.id.iv_icon_close)
    ImageView ivIconClose;

    /**
     * Multi-line input of the top mode; etBan is the bottom-bar input, and the two are kept in
     * step through content.
     */
    @BindView(R.id.edit_push_interaction)
    PLEditText editPushInteraction;

    @BindView(R.id.tv_push)
    TextView tvPush;

    @BindView(R.id.rv_push_interaction_img)
    RecyclerView rvPushInteractionImg;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @BindView(R.id.tv_push_leave_message)
    TextView tvPushLeaveMessage;
    @BindView(R.id.tv_push_note)
    TextView tvPushNote;
    @BindView(R.id.tv_push_question)
    TextView tvPushQuestion;

    @BindView(R.id.interaction_push_bottom)
    LinearLayout interactionPushBottom;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_back_ban)
    TextView tvBackBan;
    @BindView(R.id.tv_ban)
    TextView tvBan;
    /**
     * Read from XML in readAttributes before initView, because the layout choice and the visible
     * sections depend on it.
     */
    private boolean showBanLayout = false;
    /**
     * Selects the dark or light layout, item layout, colour resources and whether applySkin does
     * anything at all.
     */
    private boolean isDarkTheme = true;
    private String courseId = "";
    private String itemId = "";
    private String teacherId = "";
    private String classId = "";
    private String title = "";
    /**
     * One of "message", "note" or "question", set by the three tab clicks or a restored draft; it
     * is sent on submit, saved with drafts and mapped to a label for analytics.
     */
    private String category = "message";
    /**
     * Trimmed text from the last afterTextChanged of either input; showTopInput and showBottomBan
     * copy it into whichever input becomes visible.
     */
    private String content = "";
    private InputListener inputListener;
    /**
     * Image entries in display order, plus one trailing add tile with state 0 while there are
     * fewer than nine images; states 1, 2 and 3 mark uploading, uploaded and failed entries.
     */
    private List<PushImageBean> imageBeans = new ArrayList<>();

    /**
     * Sends image uploads and the final submit; its results arrive later through eventBusDo, not
     * as return values.
     */
    private BaseRequestHelper presenter;
    private InteractionPushImageAdapter imageAdapter;


    @BindView(R.id.et_ban)
    EditText etBan;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;


    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    /**
     * Created on the first initData run only, on rlRoot, and feeds keyboardListener.
     */
    private KeyboardHeightWatcher keyboardManager;
    /** Set once initData has added the text watchers and the keyboard watcher. */
    private boolean listenersAdded;
    /** True from this composer's submit until its answer (69639 / 69640) arrives. */
    private boolean submitPending;
    private boolean isKeyboardShown = false;

    /**
     * Flips isKeyboardShown 100 ms after each change, so a back press that arrives during that
     * window still sees the old value.
     */
    KeyboardHeightWatcher.KeyboardListener keyboardListener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardHidden() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isKeyboardShown = false;
                }
            }, 100);
        }

        @Override
        public void onKeyboardShown(int i) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isKeyboardShown = true;
                }
            }, 100);
        }
    };


    /**
     * Lets a host decide whether a back press should first just close the keyboard.
     */
    public boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Only a downward scroll of more than 5 dp in one callback hides the keyboard; scrolling
            // up never does.
            if (scrollY - oldScrollY > ScreenUtils.dp2px(5)) {
                hideKeyboard();
            }
        }
    };
    private boolean isTopInputMode;
    private int maxTextLength = 200;
    /**
     * Reports keyboard heights to onKeyboardHeightChanged; it is started after the first layout
     * pass and closed in release.
     */
    private KeyboardHeightPopup skinHelper;
    // 键盘高度
    private int keyboardHeight = 0;
    /**
     * True after the first positive height of the current keyboard opening has been applied, so
     * later height reports are ignored until a zero height clears it.
     */
    private boolean keyboardPending = false;
    /**
     * The three selection flags mirror the last updateCategoryButtons call, so applySkin can
     * redraw the same tab after a theme change.
     */
    private boolean isQuestionSelected;
    private boolean isNoteSelected;
    private boolean isMessageSelected = true;

    public InteractionPushView(@NonNull Context context) {
        this(context, null);
    }

    public InteractionPushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, since inflation and the ban-layout visibility
     * switch use them.
     */
    public InteractionPushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
         initView(context);
    }

    /**
     * Deferred through post in initView, so the popup helper starts only after the view is
     * attached.
     */
    private void initSkinHelper() {
        skinHelper.start();
    }

    /**
     * When attrs is null, obtainStyledAttributes still returns an array, so both defaults apply.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InteractionPushView);
        // Missing attributes fall back to no ban layout and the dark theme.
        showBanLayout = typedArray.getBoolean(R.styleable.InteractionPushView_showBanLayout, false);
        isDarkTheme = typedArray.getBoolean(R.styleable.InteractionPushView_darkTheme, true);

        typedArray.recycle();
    }

    private void initView(Context context) {
        // The context is cast to Activity here and to BaseActivity below, so the view can only be
        // created from a BaseActivity.
        skinHelper = new KeyboardHeightPopup((Activity) getContext());
        post(() -> initSkinHelper());
        skinHelper.setKeyboardHeightListener(this);
        // Registered for the whole life of the view; the host must call release, or the bus keeps
        // a reference to this view.
        EventBus.getDefault().register(this);
        // attachToRoot is true, so the inflated layout becomes this view's child, and ButterKnife
        // binds every @BindView field against it.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(isDarkTheme ? R.layout.layout_interaction_push_dark : R.layout.layout_interaction_push, this, true));
        // With showBanLayout only the bottom bar and its back button show; otherwise only the top
        // editor and scroll area do.
        if (showBanLayout) {
            rlTop.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            tvBackBan.setVisibility(View.VISIBLE);
        } else {
            rlTop.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
            tvBackBan.setVisibility(View.GONE);
        }
        // The helper gets the hosting activity, so its results can reach the EventBus subscription
        // below.
        presenter = new BaseRequestHelper((BaseActivity) context);
        // Returning false lets the edit text still receive the touch and take focus after the
        // padding is adjusted.
        etBan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                adjustBottomPadding();
                ImeUtils.hide();
                return false;
            }
        });
        editPushInteraction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                adjustBottomPadding();
                ImeUtils.hide();
                return false;
            }
        });
    }

    /**
     * Restores the saved draft for the course, or starts with only the add tile, then wires the
     * grid, scroll and keyboard listeners. It needs courseId, so it runs from setParams and
     * setMode; the text and keyboard listeners are added on the first run only.
     */
    private void initData() {
        // initData runs from both setParams and setMode, so this guard keeps each text watcher and
        // the keyboard watcher from being added twice.
        if (!listenersAdded) {
            listenersAdded = true;
            editPushInteraction.addTextChangedListener(this);
            etBan.addTextChangedListener(this);
            keyboardManager = new KeyboardHeightWatcher(rlRoot);
            keyboardManager.addListener(keyboardListener);
        }
        // Drafts are keyed by the id CourseIdUtils derives from courseId, the same key onClose
        // writes and the submit-success event deletes.
        InteractionPushSaveBean save = InteractionPushSaveManager.INSTANCE.query(CourseIdUtils.getCourseId(courseId));
        if (null != save) {
            // An unknown saved category is still adopted, but no tab is redrawn for it.
            category = save.getCategory();
            switch (save.getCategory()) {
                case "message":
                    updateCategoryButtons(true, false, false);
                    break;
                case "note":
                    updateCategoryButtons(false, true, false);
                    break;
                case "question":
                    updateCategoryButtons(false, false, true);
                    break;
            }
            // The watchers are already attached above, so this setText runs afterTextChanged and
            // refills content with the restored text.
            editPushInteraction.setText(save.getContent());
            editPushInteraction.setSelection(save.getContent().length());
            etBan.setText(save.getContent());
            etBan.setSelection(save.getContent().length());
            // Replaces the list object itself, which is why the adapter is rebuilt below instead
            // of only being notified.
            imageBeans = new Gson().fromJson(save.getJson_push_image_beans(), new TypeToken<List<PushImageBean>>() {
            }.getType());
            // Passed a label instead of an upload UUID, so the pass only recounts the restored
            // states and updates the progress, failure and success indicators.
            updateUploadState("initData", "");
            // A size of one or less means the draft holds only the add tile; with no text as well,
            // nothing can be published.
            if (TextUtils.isEmpty(save.getContent()) && imageBeans.size() <= 1) {
                tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
                tvPush.setClickable(false);
            } else {
                tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));
                tvPush.setClickable(true);
            }
        } else {
            // With no draft, the list is reset to the single add tile unless it already holds
            // images and the text is not empty.
            if (imageBeans.size() <= 0 || TextUtils.isEmpty(content)) {
                imageBeans.clear();
                imageBeans.add(new PushImageBean("", "", 0));
                tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
                tvPush.setClickable(false);
            }
        }
        // Three columns, so the nine-image maximum fills exactly three rows.
        rvPushInteractionImg.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Rebuilt on every run so the grid always shows the current imageBeans and theme item
        // layout.
        imageAdapter = new InteractionPushImageAdapter(isDarkTheme ? R.layout.item_push_interaction_image_shadow : R.layout.item_push_interaction_image, imageBeans, isDarkTheme);
        rvPushInteractionImg.setAdapter(imageAdapter);
        imageAdapter.addChildClickViewIds(R.id.tv_state, R.id.iv_empty, R.id.iv_failed, R.id.iv_image);
        imageAdapter.setOnItemChildClickListener(imageItemListener);

        nestedScrollView.setOnScrollChangeListener(scrollListener);
        // Focus is moved to the push button so neither input takes focus and opens the keyboard on
        // its own.
        editPushInteraction.clearFocus();
        tvPush.requestFocus();
        applySkin();
    }

    /**
     * Marks the entry whose UUID matches as uploaded (state 2 with its URL) or failed (state 3
     * when remoteUrl is "error"), then counts all states. For example, four images with one still
     * at state 1 show the bar at progress 1 of max 5 (the add tile counts toward max); once none
     * are uploading, the bar hides and either the failure icon or the uploaded count shows.
     */
    private void updateUploadState(String uuid, String remoteUrl) {
        int uploadingCount = 0;
        boolean errorState = false;
        int uploadedCount = 0;

        // 遍历处理图片列表
        for (int current = 0; current < imageBeans.size(); current++) {
            PushImageBean currentBean = imageBeans.get(current);

            // Each UUID is generated fresh per upload, so at most one entry matches a given
            // result.
            if (currentBean.getUploadImageUuid().equals(uuid)) {
                if (remoteUrl.equals("error")) {
                    currentBean.setImageState(3);
                    currentBean.setNetPath("");
                } else {
                    currentBean.setImageState(2);
                    currentBean.setNetPath(remoteUrl);
                }
            }

            int state = currentBean.getImage_state();
            if (1 == state) {
                uploadingCount++;
            }
            if (2 == state) {
                uploadedCount++;
            }
            if (3 == state) {
                errorState = true;
            }
        }

        // 更新UI状态
        if (uploadingCount > 0) {
            // Max is the whole list length, including the add tile, while progress is the number
            // still uploading.
            progressBarUpload.setVisibility(View.VISIBLE);
            progressBarUpload.setMax(imageBeans.size());
            progressBarUpload.setProgress(uploadingCount);
        } else {
            // Enables publishing whenever nothing is uploading, whatever the text or image count.
            tvPush.setClickable(true);
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));

            if (errorState) {
                ivFailInfo.setVisibility(View.VISIBLE);
            } else {
                ivFailInfo.setVisibility(View.GONE);
                if (uploadedCount > 0) {
                    tvSuccessNum.setVisibility(VISIBLE);
                    tvSuccessNum.setText(uploadedCount + "");
                } else {
                    tvSuccessNum.setVisibility(GONE);
                }
            }

            progressBarUpload.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the grid's child views: preview, delete, add and retry.
     */
    OnItemChildClickListener imageItemListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            switch (view.getId()) {
                case R.id.iv_image:
                    // State 0 is the add tile, so only real images open the preview.
                    if (imageBeans.get(position).getImage_state() > 0) {
                        ArrayList<LocalMedia> previewList = new ArrayList<>();
                        // 最后一项为添加按钮时不参与预览
                        int previewCount = imageBeans.get(imageBeans.size() - 1).getImage_state() == 0
                                ? imageBeans.size() - 1 : imageBeans.size();
                        // With four images and a trailing add tile, size is 5 and previewCount is
                        // 4. Because the tile is always last, each image's adapter position is
                        // also its index in previewList.
                        for (int i = 0; i < previewCount; i++) {
                            LocalMedia previewMedia = new LocalMedia();
                            previewMedia.setPath(imageBeans.get(i).getLocalPath());
                            previewMedia.setOriginalPath(imageBeans.get(i).getLocalPath());
                            previewList.add(previewMedia);
                        }
                        PictureSelector.create((Activity) getContext()).openPreview()
                                .setImageEngine(ImageEngineProvider.getInstance())
                                .isPreviewFullScreenMode(false)
                                .startActivityPreview(position, false, previewList);
                    }
                    break;
                case R.id.iv_failed:
                    // A full grid has nine images and no tile, so a tile is appended before the
                    // removal; nine plus tile minus one leaves eight images and the tile.
                    if (imageBeans.size() >= 9 && imageBeans.get(imageBeans.size() - 1).getImage_state() != 0) {
                        imageBeans.add(new PushImageBean("", "", 0));
                    }
                    imageBeans.remove(position);
                    imageAdapter.notifyDataSetChanged();
                    // Recounts states after the removal so the progress, failure and success
                    // indicators drop the deleted entry.
                    updateUploadState("iv_delete", "");
                    updatePushButton();
                    break;
                case R.id.iv_empty:
                    hideKeyboard();
                    // The picker opens from the callback only after the storage permissions are
                    // granted.
                    BannerJumpUtil.showPermissionDialog((BaseActivity) getContext(), "存储权限申请", "为了你能够正常使用互动、更换头像、图片上传等服务，示例应用需要访问你的存储权限，你可以选择是否授予访问权限。", "示例应用需要你的\"存储\"权限。请前往设置中心进行权限授权", () -> {
                        selectRemainingImages();
                        return null;
                    }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
                case R.id.tv_state:
                    // Retries a single entry under a new UUID, so a late result for the previous
                    // attempt no longer matches it.
                    String uuid = UUID.randomUUID().toString();
                    imageBeans.get(position).setImageState(1);
                    imageBeans.get(position).setUploadImageUuid(uuid);
                    // A list of its own holding just this one bean.
                    presenter.uploadImages(new ArrayList<>(imageBeans.subList(position, position + 1)));
                    // Redraws the retried entry with its uploading state.
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void selectRemainingImages() {
        // imageBeans.size() counts the add tile, so three images plus the tile leave 10 - 4 = 6
        // picks, which brings the grid to the nine-image maximum.
        int remainingCount = 10 - imageBeans.size();
        openImagePicker(remainingCount);
    }

    private void openImagePicker(int remainingCount) {
        // The picker compresses selections, caps them at remainingCount and routes its own
        // permission requests through CameraPermissionInterceptor.
        PictureSelector.create((Activity) getContext())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(ImageEngineProvider.getInstance())
                .setCompressEngine(new ImageCompressEngine())
                .setMaxSelectNum(remainingCount)
                .isPreviewFullScreenMode(false)
                .isFastSlidingSelect(true)
                .setPermissionsInterceptListener( new CameraPermissionInterceptor(this)).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> selectedMediaList) {
                        List<String> imagePaths = new ArrayList<>();
                        // Uses the original path when the original was chosen, otherwise the
                        // compressed one; failing that it takes the first non-empty path in a
                        // fixed order, and skips media with no path at all.
                        for (LocalMedia media : selectedMediaList) {
                            // 优先选择原图路径
                            if (media.isOriginal() && !TextUtils.isEmpty(media.getOriginalPath())) {
                                imagePaths.add(media.getOriginalPath());
                            } else if (!media.isOriginal() && !TextUtils.isEmpty(media.getCompressPath())) {
                                imagePaths.add(media.getCompressPath());
                            } else {
                                 if (!TextUtils.isEmpty(media.getOriginalPath())) {
                                    imagePaths.add(media.getOriginalPath());
                                } else if (!TextUtils.isEmpty(media.getCompressPath())) {
                                    imagePaths.add(media.getCompressPath());
                                } else if (!TextUtils.isEmpty(media.getSandboxPath())) {
                                    imagePaths.add(media.getSandboxPath());
                                } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                    imagePaths.add(media.getRealPath());
                                } else if (!TextUtils.isEmpty(media.getPath())) {
                                    imagePaths.add(media.getPath());
                                }
                            }
                        }
                        // Drops the add tile, which is last because the picker only opens from it;
                        // it is re-added below if room remains.
                        imageBeans.remove(imageBeans.size() - 1);
                        if (imagePaths.size() > 0) {
                            // Publishing stays disabled until updateUploadState finds no entries
                            // still uploading.
                            tvPush.setClickable(false);
                            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
                        }
                        List<PushImageBean> newBeans = new ArrayList<>();
                        for (int i = 0; i < imagePaths.size(); i++) {
                            String uuid = UUID.randomUUID().toString();
                            // State 1 with a fresh UUID; the upload result events are matched back
                            // to this entry by that UUID.
                            PushImageBean newBean = new PushImageBean(imagePaths.get(i), "", 1, uuid);
                            imageBeans.add(newBean);
                            newBeans.add(newBean);
                            progressBarUpload.setVisibility(VISIBLE);
                        }

                        // Only the new entries are uploaded.
                        if (!newBeans.isEmpty()) {
                            // A cancelled or empty pick sends nothing to the uploader.
                            presenter.uploadImages(newBeans);
                        }
                        // Starting from no images, picking 8 gives size 8 and the tile returns,
                        // making 9; picking 9 gives size 9, and no tile is added.
                        if (imageBeans.size() < 9) {
                            PushImageBean addBean = new PushImageBean("", "", 0);
                            imageBeans.add(addBean);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Confirm on the failed-image dialog publishes only the entries that have a network path,
     * leaving out the failed ones.
     */
    BaseDialogFragment.DialogClickListener dialogClickListener = new BaseDialogFragment.DialogClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.tv_confirm == v.getId()) {
                List<String> imagesBeans = new ArrayList<>();
                for (int i = 0; i < imageBeans.size(); i++) {
                    if (!TextUtils.isEmpty(imageBeans.get(i).getNetPath())) {
                        imagesBeans.add(imageBeans.get(i).getNetPath());
                    }
                }
                // With no uploaded images and no text there is nothing to send.
                if (imagesBeans.size() <= 0 && TextUtils.isEmpty(content)) {
                    ToastUtils2.show(getContext(), "请选择发布内容");
                    return;
                }
                hideKeyboard();
                showLoading();
                // Set before the request, so that eventBusDo acts on the answer to this submit.
                submitPending = true;
                presenter.submit(teacherId, courseId, classId, title, content, category, imagesBeans);
            }
        }
    };
    /**
     * Kept so a still-shown copy can be removed before a new one is shown.
     */
    private InteractionPushImgErrorDialog errorDialog;
    @BindView(R.id.progress_bar_upload)
    ProgressBar progressBarUpload;
    /**
     * Kept so onClose can tell that the save notice is already showing.
     */
    private InteractionAutoSaveDialog autoSaveDialog;
    @BindView(R.id.tv_success_num)
    TextView tvSuccessNum;
    /**
     * True from setMode until onSaveDone.
     */
    private boolean isEditing;

    // 从底部滑入显示
    private void slideIn() {
        // Moves from one full own height below its place up to its resting position over 200 ms.
        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(200);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This device is skipped by onKeyboardHeightChanged, so it gets a fixed keyboard
                // height here instead.
                if (isHuaweiDevice()) {
                    keyboardHeight = 835;
                }
                adjustBottomPadding();
                ImeUtils.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The view becomes visible and starts its slide 100 ms after the call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                startAnimation(slideUp);
            }
        }, 100);

    }

    /**
     * Must be called when the host is done with the view; it closes the keyboard popup and
     * unregisters from EventBus.
     */
    public void release() {
        skinHelper.close();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clearing the inputs also runs afterTextChanged, which empties content and disables
     * publishing; the list goes back to just the add tile.
     */
    public void reset() {
        editPushInteraction.setText("");
        etBan.setText("");
        category = "message";
        updateCategoryButtons(true, false, false);
        content = "";
        imageBeans.clear();
        imageBeans.add(new PushImageBean("", "", 0));
        imageAdapter.notifyDataSetChanged();
        tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
        tvPush.setClickable(false);
    }

    /**
     * Hides the keyboard, then either discards an empty draft or saves the current draft, and in
     * both cases ends in onSaveDone unless the save notice is shown first.
     */
    public void onClose() {
        hideKeyboard();
        // A second close while the save notice is showing does nothing, so no second dialog stacks
        // up.
        if (null != autoSaveDialog && autoSaveDialog.isAdded()) {
            return;
        }
        // An empty text, only the add tile and the default category count as an empty draft, and
        // any stored draft for the course is deleted.
        if ((TextUtils.isEmpty(content) && content.length() <= 0 && imageBeans.size() <= 1) && "message".equals(category)) {
            InteractionPushSaveManager.INSTANCE.delete(CourseIdUtils.getCourseId(courseId));
            onSaveDone();
        } else {
            // Entries still uploading are saved as failed, because their upload results are no
            // longer matched once the panel closes and is restored later.
            for (int i = 0; i < imageBeans.size(); i++) {
                if (imageBeans.get(i).getImage_state() == 1) {
                    imageBeans.get(i).setImageState(3);
                }
            }
            // Updates the course's existing draft row if there is one, otherwise inserts a new one
            // with the same fields.
            InteractionPushSaveBean dbSave = InteractionPushSaveManager.INSTANCE.query(CourseIdUtils.getCourseId(courseId));
            if (null != dbSave) {
                dbSave.setCourse_id(CourseIdUtils.getCourseId(courseId));
                dbSave.setContent(content);
                dbSave.setCategory(category);
                dbSave.setUser_id(UserUtils.getUserId());
                dbSave.setJson_push_image_beans(new Gson().toJson(imageBeans));
                InteractionPushSaveManager.INSTANCE.update(dbSave);
            } else {
                InteractionPushSaveBean realSave = new InteractionPushSaveBean();
                realSave.setCourse_id(CourseIdUtils.getCourseId(courseId));
                realSave.setContent(content);
                realSave.setCategory(category);
                realSave.setUser_id(UserUtils.getUserId());
                realSave.setJson_push_image_beans(new Gson().toJson(imageBeans));
                InteractionPushSaveManager.INSTANCE.insert(realSave);
            }
            // The notice is shown until the user picks "don't remind", which sets this flag, and
            // onSaveDone then runs right away.
            Boolean isRemint = (Boolean) SpUtils.get("string_write_interaction_remind", false);
            if (!isRemint) {
                autoSaveDialog = new InteractionAutoSaveDialog("本次编辑已自动保存", true);
                autoSaveDialog.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_confirm:
                                onSaveDone();
                                break;
                            case R.id.tv_dont_remind:
                                SpUtils.put("string_write_interaction_remind", true);
                                onSaveDone();
                                break;
                        }
                    }
                });
                // Each dialog button calls onSaveDone itself, so the panel slides out only after
                // the user answers.
                autoSaveDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "interactionHintDialog");
            } else {
                onSaveDone();
            }
        }
    }

    /**
     * 根据键盘高度调整布局底部内边距
     */
    public void adjustBottomPadding() {
        // Makes no change in full-screen playback or before any keyboard height is known.
        if (PlayerState.isFullScreen) {
            return;
        }
        // 高度为0时不处理
        if (keyboardHeight == 0) {
            return;
        }


        // 仅在Android 6.0及以上系统更新内边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             // viewBottom takes the keyboard height as bottom padding, so the input stays above
             // the keyboard.
             StatusBarUtils.setBottomPadding(viewBottom, keyboardHeight);
        }
    }

    /**
     * Must run before use: the ids go into submit, the draft key and analytics, and initData
     * builds the grid.
     */
    public void setParams(String teacherId, String courseId, String classId, String title, String itemId) {
        this.teacherId = teacherId;
        this.courseId = courseId;
        this.classId = classId;
        this.title = title;
        this.itemId = itemId;
        initData();
    }

    /**
     * Picks the top or bottom mode, marks the panel as editing, slides it in and reloads the
     * draft. Any exception is caught, printed and sent to the crash reporter instead of
     * propagating.
     */
    public void setMode(boolean isTopInput) {
        try {
            this.isTopInputMode = isTopInput;

            // 初始化UI状态
            if (isTopInputMode) {
                showTopInput();
            } else {
                showBottomBan();
            }
            isEditing = true;
            slideIn();
            initData();
        }catch(Exception e)
        {
            e.printStackTrace();
            CrashReport.postCatchedException(e);

        }
    }

    /**
     * Marks the matching entry failed and redraws the grid.
     */
    public void onUploadFailed(QiNiuUploadImageBean bean) {
        updateUploadState(bean.getUuid(), "error");
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the returned network path on the matching entry and redraws the grid.
     */
    public void onUploadSuccess(QiNiuUploadImageBean bean) {
        updateUploadState(bean.getUuid(), bean.getNetPath());
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Only the dark layout reacts to skin changes; it re-colours the root and then the inputs for
     * the current skin index.
     */
    @Override
    public void applySkin() {
        if (!isDarkTheme) {
            return;
        }
        ThemeUtils.applyTheme(rlRoot);
        // Indexes 0, 1 and 2 use the white, dark and eye-care resources; any other value leaves
        // the colours as they were.
        switch (PlayerState.lastIndex) {
            case 1:
                nestedScrollView.setBackgroundColor(getResources().getColor(R.color.skin_page_bg_dark));
                etBan.setBackgroundResource(R.drawable.bg_skin_input_dark);
                etBan.setTextColor(getResources().getColor(R.color.skin_input_text_dark));
                etBan.setHintTextColor(getResources().getColor(R.color.skin_input_hint_dark));
                editPushInteraction.setTextColor(getResources().getColor(R.color.skin_input_text_dark));
                editPushInteraction.setHintTextColor(getResources().getColor(R.color.skin_input_hint_dark));
                break;
            case 0:
                nestedScrollView.setBackgroundColor(getResources().getColor(R.color.white));
                etBan.setBackgroundResource(R.drawable.bg_skin_input_light);
                etBan.setTextColor(getResources().getColor(R.color.skin_input_text_light));
                etBan.setHintTextColor(getResources().getColor(R.color.skin_input_hint_light));
                editPushInteraction.setTextColor(getResources().getColor(R.color.skin_input_text_light));
                editPushInteraction.setHintTextColor(getResources().getColor(R.color.skin_input_hint_light));
                break;
            case 2:
                nestedScrollView.setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                etBan.setBackgroundResource(R.drawable.bg_skin_input_eye_care);
                etBan.setTextColor(getResources().getColor(R.color.skin_input_text_light));
                etBan.setHintTextColor(getResources().getColor(R.color.skin_input_hint_light));
                editPushInteraction.setTextColor(getResources().getColor(R.color.skin_input_text_light));
                editPushInteraction.setHintTextColor(getResources().getColor(R.color.skin_input_hint_light));
                break;
        }
        if (null != imageAdapter) {
            imageAdapter.notifyDataSetChanged();
        }
        updatePushButton();
        // Redraws the tabs from the stored selection flags, since their resources depend on
        // isDarkTheme.
        updateCategoryButtons(isMessageSelected, isNoteSelected, isQuestionSelected);
    }

    /**
     * Reads the top input directly rather than content; more than one entry means at least one
     * real image beside the add tile.
     */
    private void updatePushButton() {
        if (!TextUtils.isEmpty(editPushInteraction.getText().toString())) {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));
            tvPush.setClickable(true);
        } else if (imageBeans.size() > 1) {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));
            tvPush.setClickable(true);
        } else {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
            tvPush.setClickable(false);
        }
    }

    /**
     * Redraws the three category tabs with one selected state each and stores the flags for
     * applySkin; it does not change category.
     */
    private void updateCategoryButtons(boolean message, boolean note, boolean question) {
        // 设置图标大小
        int iconSize = ScreenUtils.dp2px(16F);  // 直接使用固定值16dp

        // 未选中状态的图标
        Drawable normalIcon = getResources().getDrawable(ThemeUtils.getIconRes(isDarkTheme,  false));
        // setCompoundDrawables draws using the drawable's existing bounds, so each icon is given a
        // 16 dp square first.
        normalIcon.setBounds(0, 0, iconSize, iconSize);

        // 选中状态的图标
        Drawable selectedIcon = getResources().getDrawable(ThemeUtils.getIconRes(isDarkTheme, true));
        selectedIcon.setBounds(0, 0, iconSize, iconSize);

        // 留言按钮
        this.isMessageSelected = message;
        if (message) {
            tvPushLeaveMessage.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, true)));
            tvPushLeaveMessage.setCompoundDrawables(selectedIcon, null, null, null);
            tvPushLeaveMessage.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, true));
        } else {
            tvPushLeaveMessage.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, false)));
            tvPushLeaveMessage.setCompoundDrawables(normalIcon, null, null, null);
            tvPushLeaveMessage.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, false));
        }
        // 笔记按钮
        this.isNoteSelected = note;
        if (note) {
            tvPushNote.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, true)));
            tvPushNote.setCompoundDrawables(selectedIcon, null, null, null);
            tvPushNote.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, true));
        } else {
            tvPushNote.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, false)));
            tvPushNote.setCompoundDrawables(normalIcon, null, null, null);
            tvPushNote.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, false));
        }
        // 提问按钮
        this.isQuestionSelected = question;
        if (question) {
            tvPushQuestion.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, true)));
            tvPushQuestion.setCompoundDrawables(selectedIcon, null, null, null);
            tvPushQuestion.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, true));
        } else {
            tvPushQuestion.setTextColor(getResources().getColor(ThemeUtils.getTabTextColorRes(isDarkTheme, false)));
            tvPushQuestion.setCompoundDrawables(normalIcon, null, null, null);
            tvPushQuestion.setBackgroundResource(ThemeUtils.getTabBackgroundRes(isDarkTheme, false));
        }
    }


    /**
     * Slides down by one full own height over 200 ms after a 100 ms delay.
     */
    private void slideOut() {
        TranslateAnimation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        slideDown.setDuration(200);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view becomes GONE in the same step that starts the animation.
                startAnimation(slideDown);
                setVisibility(View.GONE);
            }
        }, 100);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both inputs share this watcher, so content follows whichever one the user typed into last,
     * and publishing is enabled by text or by any real image.
     */
    @Override
    public void afterTextChanged(Editable s) {
        content = s.toString().trim();
        if (content.length() > 0) {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));
            tvPush.setClickable(true);
        } else if (imageBeans.size() > 1) {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, true)));
            tvPush.setClickable(true);
        } else {
            tvPush.setTextColor(getResources().getColor(ThemeUtils.getButtonTextColorRes(isDarkTheme, false)));
            tvPush.setClickable(false);
        }
    }

    /**
     * Delivered on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent event) {
        switch (event.getCode()) {
            // 69634 and 69633 carry an upload result object whose UUID identifies the entry.
            case 69634:
                QiNiuUploadImageBean uploadImageBean = (QiNiuUploadImageBean) event.getMessage();
                onUploadFailed(uploadImageBean);
                break;
            case 69633:
                QiNiuUploadImageBean uploadImageBeanSuccess = (QiNiuUploadImageBean) event.getMessage();
                onUploadSuccess(uploadImageBeanSuccess);
                break;
            case 69639:
                // The same codes also answer other senders (a report); only this composer's own
                // submit is acted on.
                if (!submitPending) {
                    break;
                }
                submitPending = false;
                ToastUtils2.show(getContext(), "已提交审核");
                AnalyticsTracker.onCoursePublish(getCategory(), title, itemId);
                // Clears the saved draft for the course after a successful submit.
                if (null != InteractionPushSaveManager.INSTANCE.query(CourseIdUtils.getCourseId(courseId))) {
                    InteractionPushSaveManager.INSTANCE.delete(CourseIdUtils.getCourseId(courseId));
                }
                // reset empties content and the list, so onSaveDone then reports empty text to the
                // listener.
                reset();
                onSaveDone();
                tvSuccessNum.setVisibility(View.GONE);
                ivFailInfo.setVisibility(View.GONE);
                hideLoading();
                break;
            case 69640:
                if (!submitPending) {
                    break;
                }
                submitPending = false;
                // The failure message arrives as the event's payload string.
                Toast.makeText(getContext(), (String) event.getMessage(), Toast.LENGTH_SHORT).show();
                hideLoading();
                break;
        }
    }

    /**
     * Maps the stored category to its Chinese label for analytics; an unknown category yields an
     * empty string.
     */
    private String getCategory() {
        String categoryStr = "";

        switch (category) {
            case "message":
                categoryStr = "留言";
                break;
            case "note":
                categoryStr = "笔记";
                break;
            case "question":
                categoryStr = "提问";
                break;
        }
        return categoryStr;
    }

    /**
     * Back first closes the keyboard, then closes a visible panel; it is left to others only when
     * the panel is hidden.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyboardShown) {
                hideKeyboard();
                return true;
            } else if (getVisibility() == VISIBLE) {
                onClose();
                return true;
            }

        }
        return false;

    }

    /**
     * orientation is not used; a positive height adjusts the padding, and a zero height removes
     * it.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        if (height > 0) {
            // 键盘弹出时，调整底部内边距
            if (!isHuaweiDevice() && !keyboardPending) {
                // The first positive height of each opening is taken; keyboardPending is cleared
                // again when the keyboard closes. The fixed-height device is skipped entirely.
                keyboardPending = true;

                 keyboardHeight = height;
                adjustBottomPadding();
            }
        } else {
            // 键盘收起时，重置底部内边距
            keyboardPending = false;
            // Removes the padding directly, because adjustBottomPadding returns early when
            // keyboardHeight is 0.
            StatusBarUtils.setBottomPadding(viewBottom, 0);
        }
    }

    /**
     * One handler for every bound click; the tab cases change category and redraw the tabs.
     */
    @OnClick({R.id.iv_icon_close, R.id.tv_push_leave_message, R.id.tv_push_note, R.id.tv_push_question, R.id.tv_push, R.id.iv_close, R.id.tv_back_ban, R.id.tv_ban, R.id.iv_con_icon_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_con_icon_pic:
                // There is no break here, so the picture icon also falls through to the top-input
                // switch below.
                ImeUtils.adjustFor(InteractionPushView.this);
            case R.id.tv_ban:
                showTopInput();
                break;
            case R.id.tv_back_ban:
                hideKeyboard();
                showBottomBan();
                break;
            case R.id.iv_icon_close:
            case R.id.iv_close:
                onClose();
                break;
            case R.id.tv_push:
                // Throttles tvPush with an argument of 3 before the network check runs.
                ClickUtils.throttle(tvPush, 3);
                if (!NetworkUtils2.isConnected()) {
                    ToastUtils2.show(getContext(), "网络连接不可用，请检查");
                    return;
                }
                List<String> imagesBeans = new ArrayList<>();
                // Scans in list order and stops at the first entry that is uploading or failed, so
                // an earlier failed entry opens the error dialog even when a later one is still
                // uploading.
                for (int i = 0; i < imageBeans.size(); i++) {
                    if (!TextUtils.isEmpty(imageBeans.get(i).getNetPath())) {
                        imagesBeans.add(imageBeans.get(i).getNetPath());
                    }
                    if (1 == imageBeans.get(i).getImage_state()) {
                        ToastUtils2.show(getContext(), "图片上传未完成，请稍后发布");
                        return;
                    } else if (3 == imageBeans.get(i).getImage_state()) {
                        // Removes a still-attached earlier dialog before showing a new one under
                        // the same tag.
                        if (null != errorDialog && errorDialog.isAdded()) {
                            ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(errorDialog).commit();
                        }
                        errorDialog = new InteractionPushImgErrorDialog("发布图片", isDarkTheme);
                        errorDialog.setDialogClickListener(dialogClickListener);
                        errorDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "InteractionPushImgErroDialog");
                        return;
                    }
                }
                // Same empty check as in the error dialog's confirm path.
                if (imagesBeans.size() <= 0 && TextUtils.isEmpty(content)) {
                    ToastUtils2.show(getContext(), "请选择发布内容");
                    return;
                }

                hideKeyboard();
                showLoading();
                submitPending = true;
                presenter.submit(teacherId, courseId, classId, title, content, category, imagesBeans);
                break;
            case R.id.tv_push_leave_message:
                category = "message";
                updateCategoryButtons(true, false, false);
                break;
            case R.id.tv_push_note:
                category = "note";
                updateCategoryButtons(false, true, false);
                break;
            case R.id.tv_push_question:
                category = "question";
                updateCategoryButtons(false, false, true);
                break;
        }
    }

    @BindView(R.id.iv_fail_info)
    ImageView ivFailInfo;

    /**
     * Relies on the hosting BaseActivity's loading dialog; hideLoading dismisses it when either
     * answer event arrives.
     */
    private void showLoading() {
        ((BaseActivity) getContext()).showLoadingDialog();
    }

    /**
     * Ends editing, slides out and reports the current text with the collapsed mode to the
     * listener.
     */
    public void onSaveDone() {
        isEditing = false;
        slideOut();
        if (null != inputListener) {
            inputListener.onInputTextChanged(content);
            inputListener.onInputModeChanged(false);
        }
    }

    private void hideLoading() {
        ((BaseActivity) getContext()).dismissLoadingDialog();
    }

    /**
     * 设置底部输入框的位置
     */
    public void setBottomLocation(int offset) {
        // 获取视图高度
        int viewHeight = interactionPushBottom.getHeight();
        // 仅当视图已创建时才执行位置调整
        if (viewHeight > 0) {
            // With a screen of 2000 px, offset 300, view height 120 and navigation bar 100, y is
            // 2000 - 300 - 120 - 100 = 1480.
            interactionPushBottom.setY(
                    ScreenUtils.getScreenHeight((Activity) getContext()) - offset - viewHeight - ScreenUtils.getNavBarHeight(getContext())
            );
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Both inputs live in the same window, so the top input's token hides the keyboard whichever
     * one has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editPushInteraction.getWindowToken(), 0);
    }

    /**
     * Compares the manufacturer joined with the model, with no separator, against one exact
     * string.
     */
    public boolean isHuaweiDevice() {
        String manufacturer = DeviceUtils.getManufacturer();
        String model = DeviceUtils.getModel();
        String deviceName = manufacturer + model;
        return TextUtils.equals("HUAWEIMHA-AL00", deviceName);
    }

    // 切换到顶部输入模式
    private void showTopInput() {
        // Copying content in runs afterTextChanged with the same text, so the shared state does
        // not change; the listener is told the panel expanded.
        isTopInputMode = true;
        rlTop.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.GONE);
        editPushInteraction.requestFocus();
        // Copies the shared text in and places the cursor at its end.
        editPushInteraction.setText(content);
        editPushInteraction.setSelection(content.length());
        if (null != inputListener) {
            inputListener.onInputModeChanged(true);
        }
    }

    @BindView(R.id.view_bottom)
    View viewBottom;

    // 切换到底部弹幕模式
    private void showBottomBan() {
        // Mirrors showTopInput for the one-line bar and tells the listener the panel collapsed.
        rlBottom.setVisibility(View.VISIBLE);
        rlTop.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.GONE);
        etBan.requestFocus();
        etBan.setText(content);
        etBan.setSelection(content.length());
        isTopInputMode = false;
        if (null != inputListener) {
            inputListener.onInputModeChanged(false);
        }
    }

    /**
     * True between setMode and onSaveDone.
     */
    public boolean isEditing() {
        return isEditing;
    }

    // 状态回调接口
    public interface InputListener {
        /**
         * onInputModeChanged is true when the top editor shows; onInputTextChanged gets the text
         * as the panel closes.
         */
        void onInputModeChanged(boolean isExpanded); // 输入框模式变化

        void onInputTextChanged(String text); // 输入内容变化
    }
}
