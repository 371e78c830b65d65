/*
 * Shows the user's saved words in a list with a side letter index, and lets the user switch
 * between letter and time order, show or hide meanings, and select words to remove or export to a
 * shared text file. Words come from the presenter through showResult, which refills the wordList
 * the adapter was built with. Every later change to that list or its rows is followed by an
 * adapter notify call. An EventBus string event marks the end of the word sync and triggers a
 * reload. EventBus registration spans initView to onDestroy, and the audio listener spans onResume
 * to onPause.
 */
package com.melrolor.upward.module.mainMine.wordBook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.MiniProgramManager;
import com.melrolor.upward.managers.PlayerListener;
import com.melrolor.upward.managers.SmoothScrollLayoutManager;
import com.melrolor.upward.module.mainMine.wordBook.wordDetail.WordDetailActivity;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.widget.CommonPopupWindow;
import com.melrolor.upward.widget.QuickIndexView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own index listener, row listener and audio player listener, so the adapter,
 * QuickIndexView and AudioPlayerManager2 all call back into this one instance.
 */
public class WordBookActivity extends BaseActivity
        implements QuickIndexView.OnIndexChangedListener, WordBookAdapter.OnWordItemListener, PlayerListener {

    /**
     * Export file name under the app's file directory; FileWriter opens it without append, so each
     * export replaces the previous file.
     */
    private static final String PATH_DIR_NAME = "示例学堂单词本.txt";
    /**
     * String posted on EventBus when the word sync has finished; finishLoadingWords matches
     * incoming messages against it.
     */
    private static final String EVENT_FINISH_LOADING_WORDS = "EVENT_FINISH_LOADING_WORDS";

    @BindView(R.id.qivWord)
    QuickIndexView qivWord;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    @BindView(R.id.tvHint)
    TextView tvHint;

    @BindView(R.id.rlNoContent)
    RelativeLayout rlNoContent;

    @BindView(R.id.rlContent)
    RelativeLayout rlContent;

    @BindView(R.id.tvWordCount)
    TextView tvWordCount;

    @BindView(R.id.iv_show_chinese)
    ImageView ivShowChinese;

    @BindView(R.id.mCvOperationLayout)
    CardView mCvOperationLayout;

    private WordBookAdapter adapter;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Current global meaning visibility; showResult stamps it onto newly loaded rows and
     * toggleShowChinese flips it.
     */
    private boolean showChinese = true;
    /**
     * Set when an index letter is tapped and cleared when scrolling goes idle; while it is
     * non-empty, syncLetterWithScroll leaves the index highlight on the tapped letter instead of
     * following the first visible row.
     */
    private String currentLetter;
    /**
     * True means the next tap on select-all selects every word; false means it clears them.
     * selectAll and onItemClick keep the button image in step with it.
     */
    private boolean allSelected = true;

    /**
     * Passed to the adapter at construction and only cleared and refilled afterwards, never
     * reassigned.
     */
    private List<WordBean> wordList = new ArrayList<>();
    private WordBookPresenter presenter;
    private CommonPopupWindow popupWindow;

    @BindView(R.id.ll_show_chinese)
    LinearLayout mLlShowChinese;
    @BindView(R.id.ll_editor_words)
    LinearLayout mLlEditorWords;
    @BindView(R.id.iv_selected_all)
    ImageView mIvSelectedAll;
    @BindView(R.id.tv_cancel_operation)
    TextView mTvCancelOperation;
    @BindView(R.id.ll_operation_layout)
    LinearLayout mLlOperationLayout;
    @BindView(R.id.mLlDefaultShow)
    LinearLayout mLlDefaultShow;
    @BindView(R.id.tv_show_Chinese)
    TextView tvShowChinese;
    @BindView(R.id.pro_words_book_loading)
    ProgressBar mProWordsBookLoading;
    /**
     * 0 for letter order, which is the starting value, and 1 for time order.
     */
    private int sortMode;
    @BindView(R.id.tv_sort_letter)
    TextView tvSortLetter;
    @BindView(R.id.tv_sort_time)
    TextView tvSortTime;


    @Override
    protected BasePresenter createPresenter() {
        // Also kept in a typed field, so this class can call WordBookPresenter methods without
        // casting.
        presenter = new WordBookPresenter(this);
        return presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLoadingWords(String msg) {
        // Any other String posted on the bus falls through the switch and is ignored.
        switch (msg) {
            case EVENT_FINISH_LOADING_WORDS:
                // The sync has stored its last page: an empty result now means an empty word book.
                PlayerState.wordBookSynced = true;
                presenter.loadWords();
                break;
        }
    }

    @Override
    protected void initData() {
        presenter.loadWords();
    }

    @Override
    protected void initView() {

        adapter = new WordBookAdapter(getApplicationContext(), wordList, true);
        adapter.setOnWordItemListener(this);
        layoutManager = new SmoothScrollLayoutManager(getApplicationContext(), "TOP_TOP", 5.0F);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.setAdapter(adapter);

        qivWord.setOnIndexChangedListener(this);

        EventBus.getDefault().register(this);

        //初始化滚动监听
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step re-checks which row is on top so the index highlight follows
                // the list.
                syncLetterWithScroll();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing the tapped letter once scrolling stops lets later manual scrolls
                    // drive the index highlight again.
                    currentLetter = "";
                }
            }
        });
    }


    @OnClick({R.id.iv_close, R.id.ll_show_chinese, R.id.tv_sort_letter, R.id.tv_sort_time, R.id.ll_editor_words,
            R.id.tv_cancel_operation, R.id.ll_operation_layout, R.id.ll_selected_all, R.id.btn_export, R.id.btn_remove})
    public void onViewClicked(View view) {
        // Any exception thrown by a click action is reported to CrashReport and swallowed, so a
        // failed action leaves the screen open.
        try {
            switch (view.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.ll_show_chinese:
                    toggleShowChinese();
                    break;
                case R.id.ll_editor_words:
                    // Entering edit mode swaps the bottom bar for the operation bar and clears all
                    // selections before the rows redraw.
                    mLlDefaultShow.setVisibility(View.GONE);
                    mLlOperationLayout.setVisibility(View.VISIBLE);
                    mCvOperationLayout.setVisibility(View.VISIBLE);
                    for (WordBean word : wordList) {
                        word.setEditorMode(true);
                        word.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.tv_sort_letter:
                    sortByLetter();
                    break;
                case R.id.tv_sort_time:
                    sortByTime();
                    break;
                case R.id.tv_cancel_operation:
                    exitEditorMode();
                    break;
                // Clears the selection on every row while keeping edit mode, without changing
                // which bars are visible.
                case R.id.ll_operation_layout:
                    for (WordBean word : wordList) {
                        word.setEditorMode(true);
                        word.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.ll_selected_all:
                    // For example, on a first tap allSelected is true, so every word gets selected
                    // and selectAll sets the flag to false; the next tap clears them all.
                    if (allSelected) {
                        selectAll(true);
                    } else {
                        selectAll(false);
                    }
                    break;
                case R.id.btn_export:
                    exportWords();
                    break;
                case R.id.btn_remove:
                    removeChoose();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onIndexChanged(String letter) {
        // Scans from the top for the first row whose tag equals the tapped letter and scrolls it
        // into view. If no row has that tag, neither the list nor currentLetter changes.
        for (int i = 0; i < wordList.size(); i++) {
            String letterTag = wordList.get(i).getLetterTag();
            if (letter.equals(letterTag)) {
                currentLetter = letter;
                layoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onItemDelete(WordBean word) {
        // The word leaves the local list at once, and the presenter handles the stored copy.
        wordList.remove(word);
        presenter.deleteWord(word);
        if (wordList.isEmpty()) {
            showEmptyView();
        } else {
            if (sortMode == 0) {
                // Re-sorting in letter mode also rebuilds the index strings, because removing the
                // last word of a letter drops that letter.
                List<String> letters = presenter.sortWordsByLetter(wordList);
                qivWord.setStrings(letters);
            } else {
                presenter.sortWordsByTime(wordList);
            }
            adapter.notifyDataSetChanged();
            syncLetterWithScroll();
            tvWordCount.setText(String.valueOf(wordList.size()));
        }
    }

    @Override
    public void onItemClick(WordBean word, int position) {
        if (word.isEditorMode()) {
            // The adapter position can be NO_POSITION while a row is being laid out, and indexing
            // wordList with it would throw.
            if (position == RecyclerView.NO_POSITION) return;
            WordBean wordBean = wordList.get(position);
            if (wordBean.isSelected()) {
                wordBean.setSelected(false);
                // Clearing any single selection sets select-all back to its select state, so the
                // next tap selects every word again.
                allSelected = true;
                mIvSelectedAll.setImageResource(R.drawable.select_default_img);
            } else {
                wordBean.setSelected(true);
            }
            adapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(getApplicationContext(), WordDetailActivity.class);
            intent.putExtra("extraData", new Gson().toJson(word));
            startActivity(intent);
        }
    }

    @Override
    public void onItemShowChinese(WordBean word, int position) {
        if (!word.isEditorMode()) {
            if (position == RecyclerView.NO_POSITION) return;
            WordBean wordBean = wordList.get(position);
            if (wordBean.isShowChinese()) {
                wordBean.setShowChinese(false);
            } else {
                wordBean.setShowChinese(true);
            }
            adapter.notifyItemChanged(position);
        }
    }

    private void selectAll(boolean flag) {
        // Every row is set to the given flag before the check, so this ends true only when the
        // flag is true and the list has at least one word. An empty list always resets the button.
        boolean isSelected = false;
        for (WordBean word : wordList) {
            word.setEditorMode(true);
            word.setSelected(flag);
            if (word.isEditorMode() && word.isSelected()) {
                isSelected = true;
            }
        }
        if (isSelected) {
            mIvSelectedAll.setImageResource(R.drawable.no_select_move);
            allSelected = false;
        } else {
            mIvSelectedAll.setImageResource(R.drawable.select_default_img);
            allSelected = true;
        }
        // The full redraw is posted through the image view with a 50 ms delay instead of running
        // inside the click.
        mIvSelectedAll.postDelayed( () -> refreshAdapter(), 50 );
    }

    private void toggleShowChinese() {
        // The label names what the next tap will do: while meanings are shown it reads as "show
        // meanings" after this toggle hides them, and the reverse.
        if (showChinese) {
            tvShowChinese.setText("显示释义");
            ivShowChinese.setImageResource(R.drawable.ico_meaning);
        } else {
            tvShowChinese.setText("隐藏释义");
            ivShowChinese.setImageResource(R.drawable.ico_hint_meaning);
        }
        showChinese = !showChinese;
        // Overrides any per-row meaning toggles made through onItemShowChinese.
        for (WordBean word : wordList) {
            word.setShowChinese(showChinese);
        }
        adapter.notifyDataSetChanged();
    }

    private void exitEditorMode() {
        allSelected = true;
        // Resets the select-all button along with the flag, so re-entering edit mode starts from
        // the select state.
        mIvSelectedAll.setImageResource(R.drawable.select_default_img);
        mLlDefaultShow.setVisibility(View.VISIBLE);
        mLlOperationLayout.setVisibility(View.GONE);
        mCvOperationLayout.setVisibility(View.GONE);
        for (WordBean word : wordList) {
            word.setEditorMode(false);
            word.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void sortByLetter() {
        // Returns when letter order is already active, and also when the list is empty, which
        // keeps wordList.get(0) below from throwing.
        if (sortMode == 0 || wordList.isEmpty()) {
            return;
        }
        sortMode = 0;
        tvSortLetter.setTextColor(getResources().getColor(R.color.color_3_4));
        tvSortTime.setTextColor(getResources().getColor(R.color.color_5));
        qivWord.setVisibility(View.VISIBLE);
        adapter.setSortByLetter( true );
        List<String> letters = presenter.sortWordsByLetter(wordList);
        qivWord.setStrings(letters);
        rvContent.scrollToPosition(0);
        // Highlights the first row's letter because the list was just scrolled back to the top.
        qivWord.setCurrentPosition(wordList.get(0).getLetterTag());
        adapter.notifyDataSetChanged();
    }

    private void sortByTime() {
        // Same guards as sortByLetter; time order hides the letter index because its letters no
        // longer match the row order.
        if (sortMode == 1 || wordList.isEmpty()) {
            return;
        }
        sortMode = 1;
        tvSortTime.setTextColor(getResources().getColor(R.color.color_3_4));
        tvSortLetter.setTextColor(getResources().getColor(R.color.color_5));
        qivWord.setVisibility(View.GONE);
        adapter.setSortByLetter( false );
        presenter.sortWordsByTime(wordList);
        rvContent.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    private void removeChoose() {
        // Nothing happens on an empty list or before the presenter exists.
        if (wordList == null || wordList.size() < 1 || presenter == null) return;

        List<WordBean> removeWords = new ArrayList<>();
        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).isSelected()) {
                removeWords.add(wordList.get(i));
            }
        }
        if (removeWords.size() <= 0) {
            ToastUtils.showShort( "请选择单词～" );
            return;
        }

        // Only the selected rows are collected, and removal waits for the user to confirm in the
        // dialog.
        showConfirmDeleteDialog(removeWords);
    }

    private void showConfirmDeleteDialog(List<WordBean> response) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove_word, null);
        popupWindow = new CommonPopupWindow.PopupBuilder(this)
                .setView(view)
                .setWidthAndHeight(this, 375, -1)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setBackgroundDim(false)
                .create();
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopup();
            }
        });
        view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal of the confirmed words goes to the presenter; this dialog does not
                // change wordList itself.
                presenter.deleteWords(response);
                popupWindow.dismissPopup();
            }
        });
        popupWindow.showPopupAtLocation(this.mCvOperationLayout, Gravity.TOP | Gravity.START, 0, 0);
    }

    @Override
    public void onLoadingNewCourse(String currentLessonId, CourseListBean.DataBean lessonDetail) {

    }

    @Override
    public void onLoading(boolean isLoading) {

    }

    @Override
    public void onComplete(int mode) {
        // When a playback finishes, the adapter clears its playing marker on the rows.
        adapter.resetPlayState();
    }

    @Override
    public void onCourseChange(LessonDetailBean lessonDetail) {

    }

    @Override
    public void onParagraphChange(int currentParagraphIndex, int currentLessonIndex) {

    }

    @Override
    public void setLastButtonEnable(boolean enable) {

    }

    @Override
    public void setNextButtonEnable(boolean enable) {

    }

    /**
     * Non-empty data replaces the list. Empty data with PlayerState.wordBookSynced set shows the empty
     * view. Otherwise the spinner stays visible and the controls stay disabled until a later
     * loadWords call, such as the one triggered by EVENT_FINISH_LOADING_WORDS, delivers words. A
     * null letters argument keeps the current index strings.
     */
    public void showResult(List<WordBean> data, List<String> letters) {
        // Letter strings are applied only together with a non-empty list, so an empty result never
        // clears the index.
        if( !data.isEmpty() ) {
            // the rows show their meanings as the label above them says
            for (WordBean word : data) word.setShowChinese(showChinese);
            wordList.clear();
            wordList.addAll( data );
            tvWordCount.setText(String.valueOf(data.size()));
            adapter.notifyDataSetChanged();
            if (letters != null) qivWord.setStrings(letters);
            mLlShowChinese.setEnabled( true );
            mLlEditorWords.setEnabled( true );
            mProWordsBookLoading.setVisibility( View.GONE );
        } else {
            // The spinner stays up until PlayerState.wordBookSynced is set, so an empty result
            // during the sync does not show the empty view too early.
            if( PlayerState.wordBookSynced ) {
                showEmptyView();
                mLlShowChinese.setEnabled( true );
                mLlEditorWords.setEnabled( true );
                mProWordsBookLoading.setVisibility( View.GONE );
            } else {
                mLlShowChinese.setEnabled( false );
                mLlEditorWords.setEnabled( false );
                mProWordsBookLoading.setVisibility( View.VISIBLE );
            }
        }
    }

    private void showEmptyView() {
        // The list area and the operation card are both hidden, so edit controls cannot act on an
        // empty list.
        rlNoContent.setVisibility(View.VISIBLE);
        tvHint.setText("暂无单词，快去学习吧～");
        rlContent.setVisibility(View.GONE);
        mCvOperationLayout.setVisibility(View.GONE);
    }

    /**
     * 导出单词
     */
    @SuppressLint("CheckResult")
    private void exportWords() {
        // The file is written on the IO scheduler, while the share step and the error toasts run
        // on the main thread.
        Observable.<String>create( emitter -> writeWordsFile( emitter ) )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( s -> shareFile( s ), e -> {
                    // Write failures show a fixed file-creation message; other errors, such as the
                    // no-selection case, show their own message text.
                    if( e instanceof IOException) {
                        ToastUtils.showShort("创建文件失败");
                    } else {
                        ToastUtils.showShort(e.getMessage());
                    }
                } );
    }

    private void writeWordsFile(ObservableEmitter<String> emitter) throws Exception {
        BufferedWriter writer = null;
        try {
            // Builds the full path from the app's file directory plus the fixed export name.
            String rootName = FileUtils.getFileDirPath(getApplicationContext()) + File.separator + PATH_DIR_NAME;
            writer = new BufferedWriter(new FileWriter(rootName));
            boolean noChoose = true;
            for (int i = 0; i < wordList.size(); i++) {
                WordBean word = wordList.get(i);
                if (word.isSelected()) {
                    // Tracks whether any row was selected so that an empty selection can be
                    // reported instead of shared.
                    if (noChoose) noChoose = false;
                    if (!TextUtils.isEmpty(word.getWord())) {
                        // Entries are numbered by list position, not by selection count, so
                        // selecting rows 2 and 5 writes "2.word" and "5.word".
                        writer.write((i + 1) + "." + word.getWord());
                        writer.newLine();
                    }
                    if (!TextUtils.isEmpty(word.getUkPronounce())) {
                        writer.write(word.getUkPronounce());
                        writer.newLine();
                    }
                    if (!TextUtils.isEmpty(word.getUsaPronounce())) {
                        writer.write(word.getUsaPronounce());
                        writer.newLine();
                    }
                    // A meaning is exported only for rows whose meaning is currently shown on
                    // screen.
                    if (word.isShowChinese() && !TextUtils.isEmpty(word.getWordTranslate())) {
                        writer.write(word.getWordTranslate());
                        writer.newLine();
                    }
                    // A blank line after each entry separates it from the next word.
                    writer.newLine();
                }
            }
            if (noChoose) {
                writer.close();
                // The empty file is still closed before the error goes out, so the share step is
                // skipped.
                emitter.onError( new Exception("请选择单词～") );
            } else {
                writer.flush();
                writer.close();
                emitter.onNext( rootName );
            }
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            // After a write failure the writer is closed quietly and the IOException goes to the
            // subscriber, which shows the file-creation toast.
            emitter.onError( e );
        }
        // Called on every path; after onError has been sent, the RxJava emitter drops this signal.
        emitter.onComplete();
    }

    private void shareFile(String filePath) throws Exception{
        // Receives the path from onNext and hands the written file to MiniProgramManager for
        // sharing.
        MiniProgramManager.INSTANCE.shareFile(getApplicationContext(), filePath);
    }

    private void syncLetterWithScroll() {
        //判断RecyclerView滚动到哪一个item
        int position = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION comes back when no row is laid out, such as an empty list.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        WordBean wordBean = wordList.get(position);
        // Updates the index only for rows that carry a letter tag and only when no index tap is in
        // progress.
        if (!TextUtils.isEmpty(wordBean.getLetterTag()) && TextUtils.isEmpty(currentLetter)) {
            qivWord.setCurrentPosition(wordBean.getLetterTag());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_book;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on each resume and removed in onPause, so playback callbacks reach
        // this screen only while it is in the foreground.
        AudioPlayerManager2.INSTANCE.addPlayerListener(this);
        adapter.notifyDataSetChanged();
        // Coming back to this screen, for example from a word's detail page, always leaves edit
        // mode and clears every selection.
        exitEditorMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayerManager2.INSTANCE.removePlayerListener(this);
        adapter.resetPlayState();
        // On leaving, playback is paused only when the player is playing in play mode 4; other
        // modes keep playing.
        if (AudioPlayerManager2.INSTANCE.isPlaying() && AudioPlayerManager2.INSTANCE.getPlayMode() == 4) {
            AudioPlayerManager2.INSTANCE.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so bus events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Dismisses an open delete dialog when the configuration changes; any exception here
            // is reported and swallowed.
            if (popupWindow != null && popupWindow.isPopupShowing())
                popupWindow.dismissPopup();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public void onPlayStatusChange(boolean isPlaying) {

    }

    @Override
    public void onParagraphEnd() {

    }

    @Override
    public void onDuration(int duration) {

    }

    @Override
    public void onPlayProgress(int currrentPosition) {

    }

    @Override
    public void onBufferedProgress(int percent) {

    }

    @Override
    public void onLearnStateChange(int status, int freeHeartTime) {

    }

    private void refreshAdapter() {
        // Called by the delayed post in selectAll to redraw every row after a select-all change.
        adapter.notifyDataSetChanged();
    }
}
