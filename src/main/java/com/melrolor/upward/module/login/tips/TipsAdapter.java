/*
 * Backs the intro Banner. It inflates one item view per holder and fills it from a TipBean. On the
 * last item it shows a jump link that records the tips as seen and closes the owning TipsActivity.
 * The activity reference is used both as the inflation context and as the screen to finish.
 */
package com.melrolor.upward.module.login.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.TipBean;
import com.melrolor.upward.utils.SpUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TipsAdapter extends BannerAdapter<TipBean, TipsAdapter.BannerViewHolder> {

    private TipsActivity activity;

    public TipsAdapter(TipsActivity activity, List<TipBean> datas) {
        super(datas);
        this.activity = activity;
    }

    @Override
    public void onBindView(BannerViewHolder holder, TipBean data, int position, int size) {
        holder.ivImage.setImageResource(data.getImageResource());
        holder.tvTitle.setText(data.getTitle());
        holder.tvDetail.setText(data.getDetail());
        // The link is shown only on the last data item; with four tips that is position 3,
        // matching where TipsActivity hides the dots.
        holder.tvJump.setVisibility(position == mDatas.size() - 1 ? View.VISIBLE : View.GONE);
        // A listener is attached on every bind, including items where the link is hidden.
        holder.tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under "loginTipShow" through SpUtils before closing the screen.
                SpUtils.put("loginTipShow", Boolean.FALSE);
                activity.finish();
            }
        });
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false gives the item correct layout params and
        // leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_adapter, parent, false);
        return new BannerViewHolder(view);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_detail)
        TextView tvDetail;
        @BindView(R.id.tv_jump)
        TextView tvJump;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            // Fills the four @BindView fields through the generated BannerViewHolder binding.
            ButterKnife.bind(this, view);
        }
    }
}
