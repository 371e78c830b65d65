/*
 * The activity serves both the fans list and the follows list through MineListActivity. listType
 * comes from the intent and picks the title, empty text, labels and "type" parameter. A follow
 * button tap sends a change through the base's presenter. onFollowChanged updates the matching
 * rows and records the net drop in follows as the activity result.
 */
package com.melrolor.upward.module.mainMine.fans;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MineListBean;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.mainMine.MineListActivity;
import com.melrolor.upward.utils.ClickUtils;

/**
 * The user's fans (extra "extraData" 1) or the users they follow (0), each with a follow / unfollow button. On
 * leaving, the result (code 1, int "extraData") is how many fewer users the user follows than on arrival, which
 * the mine tab takes off its follow count.
 */
public class FansActivity extends MineListActivity {
    /**
     * 1 means fans; any other value means follows. It defaults to 1 when the extra is absent.
     */
    private int listType;
    /** Unfollows minus follows made here. */
    private int followDrop;

    @Override
    protected void initView() {
        // This is read before super.initView() runs, so any hook the base calls from there already
        // sees the right type.
        listType = getIntent().getIntExtra("extraData", 1);
        super.initView();
        // The follow button is registered as a child view so its taps reach the child listener,
        // not the row's click.
        adapter.addChildClickViewIds(R.id.tv_fans_follow);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Taps within 800 ms of each other are dropped, so a double tap does not send two
            // opposite changes.
            if (ClickUtils.isFastClick(800)) return;
            MineListBean.ItemBean item = items.get(position);
            // The request asks for the opposite of the row's current state; the row only changes
            // when the server confirms it in onFollowChanged.
            presenter.changeFollow(item.getId(), !item.isFollowed());
        });
    }

    @Override
    protected String title() {
        return listType == 1 ? "我的粉丝" : "我的关注";
    }

    @Override
    protected String emptyText() {
        return listType == 1 ? "还没有粉丝哦~" : "还没有关注任何人哦~";
    }

    @Override
    protected String url() {
        return ApiUrls.FANS_LIST;
    }

    @Override
    protected Object[] extraParams() {
        return new Object[]{"type", listType};
    }

    @Override
    protected int itemLayoutId() {
        return R.layout.item_mine_fans;
    }

    @Override
    protected void convert(BaseViewHolder holder, MineListBean.ItemBean item) {
        holder.setText(R.id.tv_fans_name, item.getName());
        holder.setText(R.id.tv_fans_desc, item.getDesc() == null ? "" : item.getDesc());
        TextView follow = holder.getView(R.id.tv_fans_follow);
        // The four labels depend on both the follow state and the list: on the fans list a
        // followed fan is mutual, and an unfollowed one offers a follow back.
        follow.setText(item.isFollowed() ? (listType == 1 ? "互相关注" : "已关注") : (listType == 1 ? "回关" : "关注"));
        // The selected state lets the button's drawable tell followed from not followed.
        follow.setSelected(item.isFollowed());
        Glide.with(this).load(item.getImageUrl())
                .placeholder(R.drawable.ic_default_user_circle)
                .error(R.drawable.ic_default_user_circle)
                .circleCrop()
                .into((ImageView) holder.getView(R.id.iv_fans_avatar));
    }

    @Override
    public void onFollowChanged(String userId, boolean followed) {
        // The loop does not stop at the first match, so every row for that user is updated.
        for (int i = 0; i < items.size(); i++) {
            if (userId.equals(items.get(i).getId())) {
                items.get(i).setFollowed(followed);
                adapter.notifyItemChanged(i);
            }
        }
        // An unfollow adds one and a follow takes one away: two unfollows and one follow give 1.
        followDrop += followed ? -1 : 1;
        Intent data = new Intent();
        data.putExtra("extraData", followDrop);
        // The result is set again after each change, so the last total is the one returned; with
        // no change, no result is set.
        setResult(1, data);
    }
}
