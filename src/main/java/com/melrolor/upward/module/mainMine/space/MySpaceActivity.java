/*
 * Hosts three list fragments in a ViewPager with tabs, and shares one MySpacePresenter among them
 * through getPresenter. The search bar is visible only on the record tab. A search stores the
 * trimmed text in searchContent, hides the keyboard and posts "refresh_after_record" on EventBus;
 * getSearchContent hands the stored text back to whoever reads it. The starting tab comes from the
 * intent extra and is limited to the three tabs.
 */
package com.melrolor.upward.module.mainMine.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.contract.FragmentAdapter;
import com.melrolor.upward.module.mainMine.wordBook.WordBookActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * My space: the user's notes and questions (tab 0), read-aloud records (tab 1, searchable by course name) and
 * collected courses (tab 2), and the way to the word book. Extra key_my_space_activity_tab_index picks the tab it
 * opens on.
 */
public class MySpaceActivity extends BaseActivity {
    /**
     * Callers put this int in the bundle passed to open. 1 opens the record tab, and any value
     * outside 0-2 falls back to 0.
     */
    public static final String KEY_TAB_INDEX = "key_my_space_activity_tab_index";
    /**
     * Index of the record tab in both the fragment list and TITLES. The search bar is shown only
     * on this tab.
     */
    private static final int TAB_RECORD = 1;
    private static final String[] TITLES = {"互动", "录音", "收藏"};

    private MySpacePresenter presenter;
    private ViewPager vpSpace;
    private View llSearch;
    private EditText etSearch;
    /** The search text the record list was last loaded with. */
    private String searchContent = "";

    /**
     * A null bundle simply opens the first tab.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MySpaceActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_space;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Also kept in a field so getPresenter can hand the fragments the presenter as a
        // MySpacePresenter.
        presenter = new MySpacePresenter(this);
        return presenter;
    }

    @Override
    public MySpacePresenter getPresenter() {
        return presenter;
    }

    public String getSearchContent() {
        return searchContent;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的空间");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The word book is part of the user's own learning things, so it is reached from here.
        TextView tvWordBook = findViewById(R.id.tv_right_btn);
        tvWordBook.setText("单词本");
        tvWordBook.setVisibility(View.VISIBLE);
        tvWordBook.setOnClickListener(v -> startActivity(new Intent(this, WordBookActivity.class)));
        llSearch = findViewById(R.id.ll_space_search);
        etSearch = findViewById(R.id.et_space_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Handles the keyboard's search key, and for keyboards that send a key event instead,
            // Enter on key down only, so one press runs one search. Returning true consumes the
            // action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search(etSearch.getText().toString());
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_space_search).setOnClickListener(v -> search(etSearch.getText().toString()));
        // Clearing the box also runs a search with "", so no keyword is applied.
        findViewById(R.id.iv_space_search_clear).setOnClickListener(v -> {
            etSearch.setText("");
            search("");
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MySpaceInteractionFragment());
        fragments.add(new MySpaceRecordFragment());
        fragments.add(new MySpaceCollectFragment());
        vpSpace = findViewById(R.id.vp_space);
        // With three pages, a limit of two keeps every page's fragment attached, so no page's
        // views are destroyed when switching tabs.
        vpSpace.setOffscreenPageLimit(2);
        vpSpace.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tl_space);
        tabLayout.setupWithViewPager(vpSpace);
        vpSpace.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                llSearch.setVisibility(position == TAB_RECORD ? View.VISIBLE : View.GONE);
            }
        });
        int tab = getIntent().getIntExtra(KEY_TAB_INDEX, 0);
        // For example, an extra of 5 or -1 opens the first tab.
        if (tab < 0 || tab >= TITLES.length) tab = 0;
        vpSpace.setCurrentItem(tab, false);
        // The search bar is set directly for the starting tab instead of relying on the page
        // listener to do it.
        llSearch.setVisibility(tab == TAB_RECORD ? View.VISIBLE : View.GONE);
    }

    /** Reloads the record list from its first page with the new text (the list asks for it). */
    private void search(String text) {
        // The trimmed text is stored before the event goes out, so getSearchContent already
        // returns the new value when subscribers handle the event.
        searchContent = text.trim();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        EventBus.getDefault().post("refresh_after_record");
    }
}
