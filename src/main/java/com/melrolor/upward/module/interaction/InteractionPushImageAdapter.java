/*
 * Draws the square tiles of images chosen for a post, one tile per PushImageBean. The tile side is
 * a third of the screen width minus 72dp. Glide loads the bean's local file at a fixed reduced
 * size. The bean's image_state decides which overlays appear: the mask, play icon, status text,
 * failed mark and empty icon. canLearn, fixed at construction, picks the mask colour for state 0.
 */
package com.melrolor.upward.module.interaction;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.PushImageBean;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;

import java.util.List;

public class InteractionPushImageAdapter extends BaseQuickAdapter<PushImageBean, BaseViewHolder> {
    
    /**
     * Chooses the theme colour over gray for the state-0 mask.
     */
    private boolean canLearn;

    public InteractionPushImageAdapter(int layoutResId, List<PushImageBean> data, boolean canLearn) {
        super(layoutResId, data);
        this.canLearn = canLearn;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PushImageBean item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        // For example, a 1080px screen minus 72dp (216px at density 3) gives (1080 - 216) / 3 =
        // 288px for both sides.
        int size = (ScreenUtils.getScreenWidth(ivImage.getContext()) - ScreenUtils.dp2px(72)) / 3;
        
        ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
        lp.height = size;
        lp.width = size;
        ivImage.setLayoutParams(lp);

        final RelativeLayout rlMask = helper.getView(R.id.rl_mask);
        // The mask covers the picture: alone as match_parent in the wrap_content tile it would only wrap its icon.
        rlMask.getLayoutParams().width = size;
        rlMask.getLayoutParams().height = size;
        ImageView ivPlayIcon = helper.getView(R.id.iv_play_icon);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivEmpty = helper.getView(R.id.iv_empty);
        ImageView ivFailed = helper.getView(R.id.iv_failed);

        // The translucent black mask and hidden empty icon are reset on every bind, so recycled
        // holders start from these defaults; state 0 then overrides both.
        rlMask.setBackgroundColor(Color.parseColor("#99000000"));
        ivEmpty.setVisibility(View.GONE);
        
        // The decode size is fixed rather than taken from the tile; e.g. at density 3, 450px / 1.2
        // gives 375px per side. The same cover drawable serves as placeholder and error image.
        Glide.with(getContext())
                .load(item.getLocalPath())
                .override((int)(ScreenUtils.dp2px(150)/1.2f), (int)(ScreenUtils.dp2px(150)/1.2f))
                .error(R.drawable.listen_lesson_cover)
                .placeholder(R.drawable.listen_lesson_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivImage);

        int state = item.getImage_state();
        // State 0 shows the coloured mask and empty icon. State 1 shows the mask and play icon.
        // State 2 drops the mask and shows the failed mark. State 3 shows the mask, status text
        // and failed mark. Any other value changes no visibility here.
        switch (state) {
            case 0:
                rlMask.setVisibility(View.VISIBLE);
                // canLearn picks the theme colour; otherwise the mask is gray.
                rlMask.setBackgroundColor(getContext().getResources().getColor(canLearn? ThemeUtils.getThemeColorRes() : R.color.gray_666666));
                ivPlayIcon.setVisibility(View.GONE);
                tvState.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.VISIBLE);
                ivFailed.setVisibility(View.GONE);
                break;
            case 1:
                rlMask.setVisibility(View.VISIBLE);
                ivPlayIcon.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.GONE);
                ivFailed.setVisibility(View.GONE);
                break;
            case 2:
                rlMask.setVisibility(View.GONE);
                ivFailed.setVisibility(View.VISIBLE);
                break;
            case 3:
                rlMask.setVisibility(View.VISIBLE);
                ivPlayIcon.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                ivFailed.setVisibility(View.VISIBLE);
                break;

        }
        // The feedback tile's delete mark (iv_cancel; the composer's tiles use iv_failed) shows only on a picture.
        View ivCancel = helper.getViewOrNull(R.id.iv_cancel);
        // Only layouts that contain iv_cancel are affected; in others the lookup returns null and
        // this step is skipped.
        if (ivCancel != null) ivCancel.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
    }
}
