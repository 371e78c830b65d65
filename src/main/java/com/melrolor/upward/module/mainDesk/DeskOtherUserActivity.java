/*
 * Shows another user's desk for a userId passed in the "bundle" extra. initView reads the id,
 * wires the back and retry taps, and sets up an empty notes list. initData then calls load, which
 * asks DeskOtherUserPresenter for the desk. showDesk fills the title and the notes. showError,
 * used for a missing id and for an empty desk, shows the empty panel with a message.
 */
package com.melrolor.upward.module.mainDesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.mainDesk.holder.DeskSpaceInteractionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's desk (opened from a post's avatar with the extra "bundle" holding userId): their name and the notes
 * they posted on courses, each with its course (a tap plays it), images and replies.
 */
public class DeskOtherUserActivity extends BaseActivity {
    private DeskOtherUserPresenter presenter;
    private String userId;
    private DeskSpaceInteractionAdapter adapter;
    private TextView tvTitle;
    private View emptyView;
    private TextView tvEmptyHint;

    /**
     * Callers put userId into the bundle; without it the page only shows the no-user message.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DeskOtherUserActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_desk_other_user;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // The presenter is kept in a field as well as returned, so load can call it.
        presenter = new DeskOtherUserPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing extra or key leaves userId null, which load turns into an error message.
        userId = bundle == null ? null : bundle.getString("userId");
        tvTitle = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.rl_no_content);
        tvEmptyHint = findViewById(R.id.tv_empty_hint);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Retry reruns the same id check and request.
        findViewById(R.id.tv_get_data_again).setOnClickListener(v -> load());
        RecyclerView list = findViewById(R.id.rv_notes);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeskSpaceInteractionAdapter(this, R.layout.item_desk_space_interaction, new ArrayList<>());
        list.setAdapter(adapter);
        // This placeholder title stays until showDesk gets a nickname; an empty nickname keeps it.
        tvTitle.setText(R.string.desk_other_title_default);
    }

    @Override
    protected void initData() {
        load();
    }

    private void load() {
        if (TextUtils.isEmpty(userId)) {
            showError(getString(R.string.desk_other_no_user));
            return;
        }
        presenter.loadDesk(userId);
    }

    void showDesk(DeskMainInfoBean.DataBean data) {
        if (!TextUtils.isEmpty(data.getNickname())) {
            tvTitle.setText(getString(R.string.desk_other_title, data.getNickname()));
        }
        // A null notes list counts as empty, so the adapter is cleared and the empty message is
        // shown.
        List<DeskSpaceInteractionBean> notes = data.getSpaceNotes() == null ? new ArrayList<>() : data.getSpaceNotes();
        adapter.setList(notes);
        if (notes.isEmpty()) {
            showError(getString(R.string.desk_other_empty));
        } else {
            // This only hides the panel; text from an earlier error stays in tvEmptyHint, unseen.
            emptyView.setVisibility(View.GONE);
        }
    }

    void showError(String message) {
        emptyView.setVisibility(View.VISIBLE);
        tvEmptyHint.setText(message);
    }
}
