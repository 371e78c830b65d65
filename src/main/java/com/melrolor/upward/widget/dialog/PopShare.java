/*
 * Share content is chosen at tap time, not at construction. The constructor parses the JSON once
 * into shareBean, setShareData may add a recording afterwards, and share(scene) walks a fixed
 * order of sources, sending the first usable one through MiniProgramManager. The scene constants
 * are also the scene values passed on, and PopupShare reuses them. Only a successful share closes
 * the sheet and notifies the listener; otherwise a toast shows and the sheet stays open for
 * another choice.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.ReadShareBean;
import com.melrolor.upward.beans.WXShareBean;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.utils.ToastUtils2;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Shares to WeChat, a friend or the moments, from a bottom sheet with a title and a line. What is shared: the
 * recording's page given by setShareData, else the WXShareBean JSON given to the constructor (type 1 a local
 * picture, otherwise a link). A recording without a page goes to a friend as the audio file itself. After a share
 * the listener hears the channel's name ("微信好友" or "朋友圈").
 */
public class PopShare extends BasePopupWindow {
    /**
     * These are package-private so PopupShare, in the same package, can pass the same scene
     * values.
     */
    static final int SCENE_FRIEND = 0;
    static final int SCENE_MOMENTS = 1;
    static final int TYPE_IMAGE = 1;

    public interface OnShareListener {
        void onShare(String channel);
    }

    private final String title;
    private final String subtitle;
    private WXShareBean shareBean;
    private ReadShareBean.DataBean recordShare;
    private String recordPath;
    private OnShareListener shareListener;

    public PopShare(Context context, String shareJson, String title, String subtitle) {
        super(context);
        this.title = title;
        this.subtitle = subtitle;
        if (!TextUtils.isEmpty(shareJson)) {
            try {
                // Malformed JSON leaves shareBean null instead of failing the constructor; then
                // only a recording given through setShareData can be shared.
                shareBean = new Gson().fromJson(shareJson, WXShareBean.class);
            } catch (JsonSyntaxException e) {
                shareBean = null;
            }
        }
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_share));
    }

    /** A recording to share: its page (link, titles, picture), and its audio file for when there is no page. */
    public void setShareData(ReadShareBean.DataBean data, String path) {
        this.recordShare = data;
        this.recordPath = path;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvSubtitle = findViewById(R.id.tv_subtitle);
        tvSubtitle.setText(subtitle);
        // The subtitle is hidden when it is null, empty or only spaces, for example "  ".
        tvSubtitle.setVisibility(TextUtils.isEmpty(subtitle == null ? null : subtitle.trim()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_wechat).setOnClickListener(v -> share(SCENE_FRIEND));
        findViewById(R.id.tv_moments).setOnClickListener(v -> share(SCENE_MOMENTS));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(int scene) {
        boolean shared = false;
        // The order matters: a recording page wins over the JSON bean, an image bean wins over its
        // link, and the raw audio file comes last.
        if (recordShare != null && !TextUtils.isEmpty(recordShare.getShareUrl())) {
            MiniProgramManager.INSTANCE.shareWebPage(getContext(), recordShare.getShareUrl(), recordShare.getShareImageUrl(),
                    recordShare.getMainTitle(), recordShare.getSubTitle(), scene);
            shared = true;
        } else if (shareBean != null && shareBean.getType() == TYPE_IMAGE) {
            Bitmap bitmap = TextUtils.isEmpty(shareBean.getAbsolutePath()) ? null : BitmapFactory.decodeFile(shareBean.getAbsolutePath());
            if (bitmap != null) {
                MiniProgramManager.INSTANCE.shareImage(bitmap, scene);
                shared = true;
            }
        } else if (shareBean != null && !TextUtils.isEmpty(shareBean.getUrl())) {
            MiniProgramManager.INSTANCE.shareWebPage(getContext(), shareBean.getUrl(), shareBean.getImageUrl(),
                    shareBean.getTitle(), shareBean.getDescription(), scene);
            shared = true;
        } else if (!TextUtils.isEmpty(recordPath) && scene == SCENE_FRIEND) {
            MiniProgramManager.INSTANCE.shareFile(getContext(), recordPath);
            shared = true;
        }
        if (!shared) {
            // Example: scene MOMENTS with only recordPath set reaches here and gets the
            // friends-only message. Any other failure gets the generic one.
            ToastUtils2.show(getContext(), scene == SCENE_MOMENTS && !TextUtils.isEmpty(recordPath) ? "该内容只能分享给微信好友" : "暂无可分享的内容");
            return;
        }
        // The sheet is dismissed before the callback, so the listener runs while the sheet is
        // already closing.
        dismiss();
        if (shareListener != null) {
            // The listener receives the channel name from string resources, not the scene number.
            shareListener.onShare(getContext().getString(scene == SCENE_FRIEND ? R.string.dialog_share_wechat : R.string.dialog_share_moments));
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
