/*
 * The message centre lists message types with their unread counts. createPresenter keeps a typed
 * MessagePresenter, and onResume asks it for the overview on every return. The public
 * setMessageOverview and markMessageRead take the answers back. setMessageOverview rebuilds the
 * filtered row list, the empty view and the read-all button. Each successful mark-read asks for
 * the overview again and posts "refresh_msg" on EventBus. Rows either open the instalment page or
 * a MessagePraiseActivity for their type.
 */
package com.melrolor.upward.module.mainMine.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.MessageOverviewBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: one row per message type with its unread count and newest message; a row opens that type's
 * list (the instalment row opens the instalment page). "全部已读" marks every type read.
 */
public class MessageActivity extends BaseActivity {

    /**
     * The presenter is kept as its own type so its request methods can be called without casting.
     */
    private MessagePresenter presenter;
    /**
     * These are the rows shown, filtered by setMessageOverview; the adapter reads from this list
     * directly.
     */
    private final List<MessageOverviewBean.DataBean.TypesBean> types = new ArrayList<>();
    private TypeAdapter adapter;
    private TextView tvEmpty;
    private TextView tvReadAll;
    /**
     * The instalment URL is stored before filtering, because the filter and openType both depend
     * on it.
     */
    private String instalmentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new MessagePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvReadAll = findViewById(R.id.tv_right_btn);
        tvReadAll.setText("全部已读");
        // The read-all button stays hidden until an overview shows unread messages.
        tvReadAll.setVisibility(View.GONE);
        tvReadAll.setOnClickListener(v -> markAllRead());
        tvEmpty = findViewById(R.id.tv_message_empty);
        RecyclerView rvTypes = findViewById(R.id.rv_message_types);
        rvTypes.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypeAdapter();
        rvTypes.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a list refreshes the unread counts it has cleared.
        presenter.requestMessageOverview();
    }

    public void setMessageOverview(MessageOverviewBean.DataBean data) {
        // Every answer replaces the rows entirely instead of merging them.
        instalmentUrl = data.getInstalmentUrl();
        types.clear();
        if (data.getTypes() != null) {
            for (MessageOverviewBean.DataBean.TypesBean type : data.getTypes()) {
                // The instalment row only shows while there is an instalment page to open.
                if ("installment".equals(type.getType()) && TextUtils.isEmpty(instalmentUrl)) continue;
                types.add(type);
            }
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(types.isEmpty() ? View.VISIBLE : View.GONE);
        // The unread total only counts rows kept after filtering, so a hidden instalment row's
        // unread never shows the button.
        tvReadAll.setVisibility(unreadTotal() > 0 ? View.VISIBLE : View.GONE);
    }

    /** A mark-read went through: the counts are asked for again and the Mine tab refreshes its badge. */
    public void markMessageRead() {
        presenter.requestMessageOverview();
        EventBus.getDefault().post("refresh_msg");
    }

    private int unreadTotal() {
        int total = 0;
        // For example, three rows with 3, 0 and 5 unread give 8.
        for (MessageOverviewBean.DataBean.TypesBean type : types) total += type.getUnreadTotal();
        return total;
    }

    private void markAllRead() {
        // An empty lastId marks the whole type read.
        for (MessageOverviewBean.DataBean.TypesBean type : types) {
            // Rows with no unread are skipped. With N unread rows, N requests go out, and each
            // success triggers another overview request and badge event.
            if (type.getUnreadTotal() > 0) presenter.requestMarkMessageRead("", type.getType());
        }
    }

    private void openType(MessageOverviewBean.DataBean.TypesBean type) {
        if ("installment".equals(type.getType())) {
            // The instalment type is marked read as it opens, without waiting for the answer.
            presenter.requestMarkMessageRead("", type.getType());
            // This row only exists when instalmentUrl was non-empty, because both are set in the
            // same setMessageOverview call.
            WebViewActivity.open(this, instalmentUrl);
            return;
        }
        // Every other type, including unknown ones, opens the same list screen with its type and
        // title.
        Intent intent = new Intent(this, MessagePraiseActivity.class);
        intent.putExtra(MessagePraiseActivity.EXTRA_TYPE, type.getType());
        intent.putExtra(MessagePraiseActivity.EXTRA_TITLE, typeTitle(type));
        startActivity(intent);
    }

    /** The server's name for a type, or the app's own for the known ones. */
    static String typeTitle(MessageOverviewBean.DataBean.TypesBean type) {
        // The server's title takes priority over the app's names.
        if (!TextUtils.isEmpty(type.getTitle())) return type.getTitle();
        // A null type becomes "", because switching on a null String throws a
        // NullPointerException.
        String name = type.getType() == null ? "" : type.getType();
        switch (name) {
            case "reply":
                return "回复我的";
            case "comment":
                return "评论";
            case "praise":
                return "收到的赞";
            case "course_msg":
                return "课程通知";
            case "service":
                return "客服消息";
            case "installment":
                return "分期提醒";
            default:
                // An unknown type shows its raw type string as the title.
                return name;
        }
    }

    private class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvContent;
            final TextView tvTime;
            final TextView tvUnread;

            Holder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_type_title);
                tvContent = itemView.findViewById(R.id.tv_type_content);
                tvTime = itemView.findViewById(R.id.tv_type_time);
                tvUnread = itemView.findViewById(R.id.tv_type_unread);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MessageOverviewBean.DataBean.TypesBean type = types.get(position);
            holder.tvTitle.setText(typeTitle(type));
            holder.tvContent.setText(TextUtils.isEmpty(type.getLastContent()) ? "暂无消息" : type.getLastContent());
            // The time text comes from TimeUtils.formatRelativeTime applied to the newest
            // message's time.
            holder.tvTime.setText(TimeUtils.formatRelativeTime(type.getLastTime()));
            int unread = type.getUnreadTotal();
            holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped: 150 shows "99+".
            holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The listener captures this bind's type, so a tap opens the entry the holder
            // currently shows.
            holder.itemView.setOnClickListener(v -> openType(type));
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
