/*
 * Runs the search screen: a text box with saved and trending keywords above a two-page result
 * pager. A search can start from the keyboard's search action, the search button, a history chip
 * or a hot-word chip; a normal search stores the keyword, posts a page event on EventBus, asks
 * SearchActivityPresenter for results of type "all" and hides the keyboard. Results come back as a
 * SearchContentBean.DataBean event, which hides the keyword panel and updates the tab titles,
 * while hot words arrive through setSearchHot. History is a JSON list in shared preferences,
 * newest first and capped at ten on save, with only two entries shown until the user expands it.
 */
package com.melrolor.upward.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.beans.homepage.HomeSearchHotListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.contract.FragmentAdapter;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.check.SelfCheckActivity;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TabEntity;
import com.melrolor.upward.widget.StackLayout;
import com.melrolor.upward.widget.keyboard.KeyboardHeightListener;
import com.melrolor.upward.widget.keyboard.KeyboardHeightPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, KeyboardHeightListener {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.llHistoryTitle)
    LinearLayout llHistoryTitle;
    @BindView(R.id.slSearchHistory)
    StackLayout slSearchHistory;
    @BindView(R.id.ivSearchHistoryDelete)
    ImageView ivSearchHistoryDelete;
    @BindView(R.id.tvHotTitle)
    TextView tvHotTitle;
    @BindView(R.id.slSearchHot)
    StackLayout slSearchHot;
    @BindView(R.id.llResult)
    LinearLayout llResult;
    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.nestedScrollViewSearch)
    NestedScrollView nestedScrollViewSearch;
    @BindView(R.id.ivEditClear)
    ImageView ivEditClear;

    /**
     * Keyword of the latest search, returned by getSearchContent; initView seeds it from the
     * launch extra, which may be null.
     */
    private String searchKeyword = "";
    /**
     * Saved history, newest first; replaced by the parsed list whenever loadHistory finds stored
     * JSON.
     */
    private List<String> historyList = new ArrayList<>();
    private KeyboardHeightPopup keyboardHelper;
    private SearchActivityPresenter presenter;
    /**
     * Once set true by the expand arrow it is never reset, so later reloads keep the full list for
     * the rest of this screen's life.
     */
    private boolean showAllHistory = false;

    static {
        // These are static fields of the refresh header and footer classes, so the new labels
        // apply to every such header and footer in the process, not only this screen.
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经到底了";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }

    /**
     * Moves content to the front, dropping an earlier copy so each keyword appears once, then
     * trims to ten, persists and re-renders. Example: history [a, b, c] with content b becomes [b,
     * a, c]; an eleventh distinct keyword pushes the oldest one out.
     */
    private void saveSearchHistory(String content) {
        if (historyList == null) return;
        historyList.remove(content);
        historyList.add(0, content);
        if (historyList.size() > 10) {
            historyList = historyList.subList(0, 10);
        }
        String json = new Gson().toJson(historyList);
        SpUtils.put("SAVE_SEARCH_HISTORY_DATA", json);
        // loadHistory re-reads the JSON just saved, so the rendered chips match what was stored.
        loadHistory();
    }

    /**
     * Builds one chip per entry; an empty string is a sentinel that shows only the expand arrow,
     * which loadHistory appends when the list is collapsed.
     */
    private void renderHistory(List<String> historyList) {
        slSearchHistory.removeAllViews();
        for (int i = 0; i < historyList.size(); i++) {
            final View stagView = LayoutInflater.from(this).inflate(R.layout.scrollview_history_item, null);
            final TextView tvContent = stagView.findViewById(R.id.tvContent);
            final ImageView ivSearchHistoryDelete = stagView.findViewById(R.id.ivTagDelete);
            final ImageView ivMore = stagView.findViewById(R.id.ivMore);
            String historyTextContent = historyList.get(i);
            if ("".equals(historyTextContent)) {
                tvContent.setVisibility(View.GONE);
                ivSearchHistoryDelete.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                ivMore.setOnClickListener(this::onHistoryMoreClick);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                ivSearchHistoryDelete.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.GONE);
                tvContent.setText(historyTextContent);
                ivSearchHistoryDelete.setOnClickListener(v -> deleteHistoryItem(historyTextContent, v));
                tvContent.setOnClickListener(v -> onHistoryItemClick(historyTextContent, v));
            }
            slSearchHistory.addView(stagView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * An empty box falls back to the hint unless the hint equals the fixed placeholder text
     * compared here, so a keyword passed in at launch can be searched without typing.
     */
    private void doSearch() {
        String content = editSearch.getText().toString().trim();
        String message = editSearch.getHint().toString().trim();
        if (!TextUtils.equals(message, "搜索老师、专辑、课程内容") && TextUtils.isEmpty(content)) {
            editSearch.setText(message);
            content = message;
        }
        // Content is trimmed, so blank or whitespace-only input shows the toast and starts no
        // search.
        if (TextUtils.isEmpty(content) || content.length() <= 0) {
            Toast.makeText(this, "请填写要搜索的关键词", Toast.LENGTH_SHORT).show();
        } else {
            searchKeyword = content;
            // Posts MessageEvent code 73764 with "page" before the results are requested.
            EventBus.getDefault().post(new MessageEvent<>(73764, "page"));

            // Arguments are the keyword, 0, true and the type "all"; setSearchContent only updates
            // the tab titles for results whose type contains "all".
            presenter.getSearchList(content, 0, true, "all");
            AnalyticsTracker.onSearchRequest(searchKeyword, "输入");
            //关闭软键盘
            hideInputMethod();
            saveSearchHistory(content);
            ivEditClear.setVisibility(View.GONE);
        }
    }

    /**
     * If nothing is stored the in-memory list is kept as is. More than two entries while collapsed
     * renders the first two plus the empty sentinel, e.g. [a, b, c, d] shows a, b and the expand
     * arrow.
     */
    private void loadHistory() {
        String listJsonString = (String) SpUtils.get("SAVE_SEARCH_HISTORY_DATA", "");
        if (!TextUtils.isEmpty(listJsonString)) {
            Gson gson = new Gson();
            historyList = gson.fromJson(listJsonString, new TypeToken<List<String>>() {
            }.getType());
        }
        if (historyList != null && historyList.size() > 0) {
            llHistoryTitle.setVisibility(View.VISIBLE);
            slSearchHistory.setVisibility(View.VISIBLE);
            if (historyList.size() > 2 && !showAllHistory) {
                List<String> tempList = new ArrayList<>();
                tempList.addAll(historyList.subList(0, 2));
                tempList.add("");
                renderHistory(tempList);
            } else {
                renderHistory(historyList);
            }
        } else {
            llHistoryTitle.setVisibility(View.GONE);
            slSearchHistory.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new SearchActivityPresenter(this);
        return presenter;
    }

    public String getSearchContent() {
        return searchKeyword;
    }

    /**
     * Hides the cursor too; onKeyboardHeightChanged turns it back on when the keyboard reappears.
     */
    public void hideInputMethod() {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        editSearch.setCursorVisible(false);
    }

    @Override
    protected void initData() {
        // Saved history is drawn at once from preferences, then hot words are requested and the
        // keyboard is opened after a delay.
        loadHistory();
        presenter.getHotSearch();
        showSoft();
    }

    @Override
    protected void initView() {
        // Unregistered in onDestroy; registration is what lets setSearchContent receive result
        // events.
        EventBus.getDefault().register(this);
        keyboardHelper = new KeyboardHeightPopup(this);
        // keyboardHelper.start runs 100 ms after this point on the main thread; the helper is
        // released in onDestroy.
        new Handler().postDelayed(() -> keyboardHelper.start(), 100);
        initPages();
        initTabs();
        // The launch keyword becomes the hint, not the text, so doSearch uses it when the box is
        // left empty.
        String hintMessage = getIntent().getStringExtra("search_content");
        searchKeyword = hintMessage;
        if (!TextUtils.isEmpty(hintMessage)) {
            editSearch.setHint(hintMessage);
        } else {
            editSearch.setHint(getString(R.string.default_search));
        }
        editSearch.setFocusable(true);
        editSearch.setFocusableInTouchMode(true);
        editSearch.requestFocus();
        editSearch.setOnEditorActionListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button tracks whether the box holds any text.
                if (s.length() > 0) {
                    ivEditClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditClear.setVisibility(View.GONE);
                }
                // Typing either of these two exact strings records it in history, opens
                // SelfCheckActivity and empties the box instead of searching; the empty text then
                // hides the clear button on the next pass.
                if (s.toString().equals(":/" + "/report") || s.toString().equals("1234" + "56")) {
                    saveSearchHistory(s.toString());
                    SelfCheckActivity.open(SearchActivity.this);
                    editSearch.setText("");
                }
            }
        });
        editSearch.setOnClickListener(this::onSearchEditClick);
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> tabEntityList = new ArrayList<>();
        tabEntityList.add(new TabEntity("推荐", 0, 0));
        tabEntityList.add(new TabEntity("课程内容", 0, 0));
        tabLayout.setTabData(tabEntityList);
        tabLayout.setScrollContainer(true);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and the page listener in initPages moves the tab back,
                // keeping both in step.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.notifyDataSetChanged();
    }

    private void initPages() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SearchFindFragment.newInstance());
        fragmentList.add(SearchContentFragment.newInstance());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping pages selects the matching tab.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard popup started in initView and stops EventBus delivery to this
        // activity.
        keyboardHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the Enter key. With a key event only ACTION_DOWN searches, so one press
        // does not search twice, yet the event is consumed either way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                doSearch();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height above zero means the keyboard is showing, and only then is the cursor shown.
        if (height > 0) {
            editSearch.setCursorVisible(true);
        } else {
            editSearch.setCursorVisible(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused and re-attached in onResume.
        keyboardHelper.setActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardHelper.setActivity(this);
    }

    @OnClick({R.id.ivBack, R.id.ivEditClear, R.id.tvSearch, R.id.ivSearchHistoryDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSearchHistoryDelete:
                // An empty string is what loadHistory treats as nothing stored.
                SpUtils.put("SAVE_SEARCH_HISTORY_DATA", "");
                historyList.clear();
                slSearchHistory.removeAllViews();
                llHistoryTitle.setVisibility(View.GONE);
                slSearchHistory.setVisibility(View.GONE);
                break;
            case R.id.ivBack:
                // Back while results are shown (panel INVISIBLE) returns to the keyword panel with
                // an empty box; otherwise it closes the screen.
                if (View.INVISIBLE == nestedScrollViewSearch.getVisibility()) {
                    editSearch.setText("");
                    ivEditClear.setVisibility(View.GONE);
                    nestedScrollViewSearch.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.ivEditClear:
                editSearch.setText("");
                editSearch.requestFocus();
                ivEditClear.setVisibility(View.GONE);
                // Clearing the text also brings the keyword panel back over the results.
                nestedScrollViewSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.tvSearch:
                doSearch();
                break;
        }
    }

    @Override
    public void requestAgain() {
        super.requestAgain();
        // Brings back the box and clear button that showNoNetworkDialog hid.
        editSearch.setVisibility(View.VISIBLE);
        ivEditClear.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void setSearchContent(final SearchContentBean.DataBean dataBean) {
        // Only a result that arrives while the keyword panel is visible resets the pager to the
        // first page; later results keep the current page.
        if (nestedScrollViewSearch.getVisibility() == View.VISIBLE) {
            viewPager.setCurrentItem(0);
        }
        nestedScrollViewSearch.setVisibility(View.INVISIBLE);
        // Result events whose type lacks "all" hide the panel but leave the tab titles alone.
        if (dataBean.getSearchType() == null || !dataBean.getSearchType().contains("all")) {
            return;
        }
        tabLayout.getTitleView(0).setText("推荐");
        if (dataBean.getContentCount() > 0) {
            // Counts above 99 are capped in the title, e.g. 150 shows 99+ while 42 shows 42.
            tabLayout.getTitleView(1).setText(String.format(Locale.getDefault(), "课程内容(%s)", dataBean.getContentCount() > 99 ? "99+" : String.valueOf(dataBean.getContentCount())));
        } else {
            tabLayout.getTitleView(1).setText("课程内容");
        }
    }

    public void setSearchHot(List<HomeSearchHotListBean.DataBean> dataList) {
        // The box is made visible whatever the list holds, undoing the hiding done by
        // showNoNetworkDialog.
        editSearch.setVisibility(View.VISIBLE);
        // An empty list hides the hot-word section; otherwise its chips are rebuilt from scratch,
        // each searching its keyword when tapped.
        if (dataList.size() > 0) {
            slSearchHot.setVisibility(View.VISIBLE);
            tvHotTitle.setVisibility(View.VISIBLE);
            slSearchHot.removeAllViews();

            for (int i = 0; i < dataList.size(); i++) {
                final View stagView = LayoutInflater.from(this).inflate(R.layout.scrollview_hot_item, null);
                final TextView tvHotItem = stagView.findViewById(R.id.tvHotItem);
                String keyWord = dataList.get(i).getKeyWord();
                tvHotItem.setText(keyWord);
                tvHotItem.setOnClickListener(v -> onHotWordClick(keyWord, v));
                slSearchHot.addView(stagView);
            }
        } else {
            tvHotTitle.setVisibility(View.GONE);
            slSearchHot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetworkDialog(String message) {
        super.showNoNetworkDialog(message);
        // The box and clear button are hidden 100 ms after the dialog is shown; the try block
        // keeps an exception in the delayed call from crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editSearch.setVisibility(View.GONE);
                    ivEditClear.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    public void showSoft() {
        // The keyboard is opened 500 ms later; nothing happens if the input service is
        // unavailable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) editSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editSearch, 0);
                    editSearch.setCursorVisible(true);
                }
            }
        }, 500);
    }

    @SensorsDataInstrumented
    private void onHistoryMoreClick(View view) {
        // Renders the whole list with no sentinel, and the flag keeps later reloads expanded.
        showAllHistory = true;
        renderHistory(historyList);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void deleteHistoryItem(String historyTextContent, View v) {
        // Removes the first matching entry, then persists and reloads, which collapses the list
        // again if showAllHistory is still false.
        historyList.remove(historyTextContent);
        String json = new Gson().toJson(historyList);
        SpUtils.put("SAVE_SEARCH_HISTORY_DATA", json);
        loadHistory();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHistoryItemClick(String historyTextContent, View v) {
        // The same two strings that open the self-check page when typed open it here, without
        // searching or reordering history.
        if (historyTextContent.equals(":/" + "/report") || historyTextContent.equals("1234" + "56")) {
            SelfCheckActivity.open(SearchActivity.this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Any other chip moves its keyword to the front of history and is searched like a typed
        // one.
        saveSearchHistory(historyTextContent);
        searchKeyword = historyTextContent;
        //通知搜索内容
        EventBus.getDefault().post(new MessageEvent<>(73764, "page"));
        //请求搜索内容
        presenter.getSearchList(historyTextContent, 0, true, "all");
        //隐藏软键盘
        hideInputMethod();
        // Setting the text after the request fills the box and, through afterTextChanged, shows
        // the clear button; the cursor goes to the end.
        editSearch.setText(historyTextContent);
        editSearch.setSelection(historyTextContent.length());
        AnalyticsTracker.onSearchRequest(searchKeyword, "历史");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHotWordClick(String keyWord, View v) {
        // Same steps as a history tap, except there is no self-check check and the analytics
        // source differs.
        saveSearchHistory(keyWord);
        searchKeyword = keyWord;
        //通知搜索内容
        EventBus.getDefault().post(new MessageEvent<>(73764, "page"));
        //请求搜索内容
        presenter.getSearchList(keyWord, 0, true, "all");
        //隐藏软键盘
        hideInputMethod();
        editSearch.setText(keyWord);
        editSearch.setSelection(keyWord.length());
        AnalyticsTracker.onSearchRequest(searchKeyword, "热词");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSearchEditClick(View view) {
        // Tapping a non-empty box re-shows the clear button that doSearch hid.
        if (!TextUtils.isEmpty(editSearch.getText().toString())) {
            ivEditClear.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reports the entry source to analytics, then starts the screen; only the first optional
     * string is passed on as the launch keyword and any others are ignored.
     */
    public static void open(Context mActivity, int from, String... stringList) {
        Intent intent = new Intent(mActivity, SearchActivity.class);
        AnalyticsTracker.onSearchEnter(from);
        if (stringList.length > 0) {
            intent.putExtra("search_content", stringList[0]);
        }
        mActivity.startActivity(intent);
    }
}
