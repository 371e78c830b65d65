package com.melrolor.upward.module.courseAudioPlay.learn;

import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.ClickedTextBean;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.widget.CustomTextView;
import com.melrolor.upward.widget.CustomVideoView;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * One paragraph of the explanation (讲解): a title or text paragraph (tappable words, and its
 * translation under it while the course shows translations), a video card played through
 * VideoPlayerManager, or a picture that opens full screen. The course's ExplainBean comes as the
 * adapter's tag R.id.tv_translation. A tapped word goes to the screen through
 * itemChildClickListener with the text view, which holds the word and where it was tapped.
 */
public class ExplainContentHolder extends VLayoutBaseHolder<ExplainDetailBean> {
    public ExplainContentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        final CustomTextView tvContent = get(R.id.tv_content);
        tvContent.setWordClickable(true);
        tvContent.setOnWordClickListener(new CustomTextView.OnWordClickListener() {
            @Override
            public void onWordClicked(Map<RectF, String> rects, String word) {
                itemChildClickListener.onItemChildClick(tvContent, mPosition, mData);
            }

            @Override
            public void onContentReady(Map<String, ClickedTextBean> gapList, Set<RectF> rectlist, Map<String, Map<RectF, String>> goodSenlist) {
            }

            @Override
            public void onShare(String shareContent) {
            }
        });
    }

    @Override
    public void setData(int position, ExplainDetailBean data) {
        super.setData(position, data);
        ExplainBean explain = (ExplainBean) getTag(R.id.tv_translation);
        String type = data.getArticleType() == null ? "text" : data.getArticleType();
        CustomTextView tvContent = get(R.id.tv_content);
        TextView tvTranslation = get(R.id.tv_translation);
        CustomVideoView videoView = get(R.id.cvv_video);
        ImageView ivImage = get(R.id.iv_image);
        tvContent.setVisibility(View.GONE);
        tvTranslation.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        switch (type) {
            case "video":
                videoView.setVisibility(View.VISIBLE);
                videoView.setData(data);
                break;
            case "image":
                ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.getArticleContent()).placeholder(R.drawable.defaultlols)
                        .error(R.drawable.defaultlols).into(ivImage);
                ivImage.setOnClickListener(v -> {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(data.getArticleContent());
                    Intent intent = new Intent(mContext, ImageZoomListActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    mContext.startActivity(intent);
                });
                break;
            default:
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setData(data);
                // The translation of a text paragraph shows while the course shows translations.
                if (explain != null && explain.isShowChinese() && "text".equals(type) && !TextUtils.isEmpty(data.getExtendInfo())) {
                    tvTranslation.setVisibility(View.VISIBLE);
                    tvTranslation.setText(data.getExtendInfo());
                    tvTranslation.setTextSize(data.getTextSize() > 0 ? data.getTextSize() - 2 : 14);
                }
                break;
        }
    }
}
