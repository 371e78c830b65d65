/*
 * The adapter binds each membership entry in one of three ways, chosen by its type: "loading",
 * empty or null, or a real card. The list is held by reference, so the caller changes the same
 * list, swapping placeholders for server cards, and then notifies the adapter. Only real cards
 * with a jump URL get a click listener, and each bind first clears the old one.
 */
package com.melrolor.upward.module.mainMine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.MineBean;
import com.melrolor.upward.module.webView.WebViewActivity;

import java.util.List;

/**
 * The Mine tab's membership cards, one page each in its ViewPager2. Besides the server's cards the list holds a
 * placeholder: type "loading" until the first answer, "" while logged out.
 */
public class VipKindAdapter extends RecyclerView.Adapter<VipKindAdapter.VipHolder> {

    private final Context context;
    private final int layoutId;
    /**
     * This is the caller's own list, not a copy, so its contents can change between binds.
     */
    private final List<MineBean.DataBean.MembershipBean> list;

    public VipKindAdapter(Context context, int layoutId, List<MineBean.DataBean.MembershipBean> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    static class VipHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDesc;
        final TextView tvDate;
        final TextView tvRights;

        VipHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_vip_name);
            tvDesc = itemView.findViewById(R.id.tv_vip_desc);
            tvDate = itemView.findViewById(R.id.tv_vip_date);
            tvRights = itemView.findViewById(R.id.tv_vip_rights);
        }
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated against the parent with attachToRoot false, so it gets the
        // parent's layout params but is not added twice.
        return new VipHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        MineBean.DataBean.MembershipBean bean = list.get(position);
        String type = bean.getType();
        // Holders are recycled, so a holder that last showed a card with a rights page would
        // otherwise keep opening it after being rebound to a placeholder.
        holder.itemView.setOnClickListener(null);
        // "loading" is checked before the empty test, so a loading placeholder never shows the
        // logged-out text.
        if ("loading".equals(type)) {
            holder.tvName.setText(R.string.mine_vip_loading);
            holder.tvDesc.setText("");
            holder.tvDate.setVisibility(View.GONE);
            holder.tvRights.setVisibility(View.GONE);
            return;
        }
        // TextUtils.isEmpty covers both null and "", so a card missing its type also shows as
        // logged out.
        if (TextUtils.isEmpty(type)) {
            holder.tvName.setText(R.string.mine_vip_not_login);
            holder.tvDesc.setText(R.string.mine_vip_not_login_desc);
            holder.tvDate.setVisibility(View.GONE);
            holder.tvRights.setVisibility(View.GONE);
            return;
        }
        // The name falls back to the raw type: name "" with type "gold" shows "gold".
        holder.tvName.setText(TextUtils.isEmpty(bean.getName()) ? type : bean.getName());
        holder.tvDesc.setText(bean.getDesc() == null ? "" : bean.getDesc());
        // A null or empty end date hides the date line; otherwise the date is formatted into the
        // mine_vip_end_date string.
        if (TextUtils.isEmpty(bean.getEndDate())) {
            holder.tvDate.setVisibility(View.GONE);
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(context.getString(R.string.mine_vip_end_date, bean.getEndDate()));
        }
        // A card with a rights page opens it; the others only show themselves.
        if (TextUtils.isEmpty(bean.getJumpUrl())) {
            // Cards without a jump URL hide the rights hint and keep the null listener set above.
            holder.tvRights.setVisibility(View.GONE);
        } else {
            holder.tvRights.setVisibility(View.VISIBLE);
            // The lambda captures this bind's bean, so the URL opened is the one from the latest
            // bind.
            holder.itemView.setOnClickListener(v -> WebViewActivity.open(v.getContext(), bean.getJumpUrl()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
