/*
 * Connects the word book screen's views to fields of WordBookActivity and forwards taps to its
 * onViewClicked. The constructor handles three kinds of view: four that only take a click, six
 * that are both stored in a field and take a click, and twelve that are only stored. unbind undoes
 * all of it in one pass and may run just once. After it the activity's view fields are null, so
 * code there must not touch them.
 */
package com.melrolor.upward.module.mainMine.wordBook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.widget.QuickIndexView;
import com.melrolor.upward.R;

/**
 * Binds the word book's views and routes its buttons to onViewClicked. Written by hand in the form ButterKnife's
 * processor writes; every lookup is required, so activity_word_book must hold all these ids.
 */
public class WordBookActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as used up.
     */
    private WordBookActivity target;

    /**
     * Views kept so unbind can detach their click listeners.
     */
    private View viewIvClose;
    private View viewLlShowChinese;
    private View viewTvSortLetter;
    private View viewTvSortTime;
    private View viewLlEditorWords;
    private View viewTvCancelOperation;
    private View viewLlOperationLayout;
    private View viewLlSelectedAll;
    private View viewBtnExport;
    private View viewBtnRemove;

    /**
     * Must run on the main thread after the activity's layout is in place, since every id is
     * looked up under source.
     */
    @UiThread
    public WordBookActivity_ViewBinding(final WordBookActivity target, View source) {
        this.target = target;

        // Reused for each lookup; each clickable view is also saved in its own field, because the
        // listener removal in unbind needs the view objects.
        View view;
        // The text argument only names the member in the error raised when the id is absent.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewIvClose = view;
        // The debounced listener ignores a second tap handled before its re-enable post has run on
        // the main thread, so a burst of taps does not run onViewClicked more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button goes to the same method, which receives the tapped view and must
                // tell the buttons apart itself.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_show_chinese, "field 'mLlShowChinese' and method 'onViewClicked'");
        // castView checks the found view against LinearLayout and names the field in the error if
        // the layout uses another type.
        target.mLlShowChinese = Utils.castView(view, R.id.ll_show_chinese, "field 'mLlShowChinese'", LinearLayout.class);
        viewLlShowChinese = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The two sort labels are both fields and buttons; their taps reach onViewClicked like the
        // others.
        view = Utils.findRequiredView(source, R.id.tv_sort_letter, "field 'tvSortLetter' and method 'onViewClicked'");
        target.tvSortLetter = Utils.castView(view, R.id.tv_sort_letter, "field 'tvSortLetter'", TextView.class);
        viewTvSortLetter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sort_time, "field 'tvSortTime' and method 'onViewClicked'");
        target.tvSortTime = Utils.castView(view, R.id.tv_sort_time, "field 'tvSortTime'", TextView.class);
        viewTvSortTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_editor_words, "field 'mLlEditorWords' and method 'onViewClicked'");
        target.mLlEditorWords = Utils.castView(view, R.id.ll_editor_words, "field 'mLlEditorWords'", LinearLayout.class);
        viewLlEditorWords = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_operation, "field 'mTvCancelOperation' and method 'onViewClicked'");
        target.mTvCancelOperation = Utils.castView(view, R.id.tv_cancel_operation, "field 'mTvCancelOperation'", TextView.class);
        viewTvCancelOperation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_operation_layout, "field 'mLlOperationLayout' and method 'onViewClicked'");
        target.mLlOperationLayout = Utils.castView(view, R.id.ll_operation_layout, "field 'mLlOperationLayout'", LinearLayout.class);
        viewLlOperationLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The select-all row, export and remove have no field in the activity; only their views
        // are kept here, for unbind.
        view = Utils.findRequiredView(source, R.id.ll_selected_all, "method 'onViewClicked'");
        viewLlSelectedAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_export, "method 'onViewClicked'");
        viewBtnExport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onViewClicked'");
        viewBtnRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here the views have fields but no listener; findRequiredViewAsType does the lookup
        // and the type check in one call.
        target.qivWord = Utils.findRequiredViewAsType(source, R.id.qivWord, "field 'qivWord'", QuickIndexView.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        target.rlNoContent = Utils.findRequiredViewAsType(source, R.id.rlNoContent, "field 'rlNoContent'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
        target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tvWordCount, "field 'tvWordCount'", TextView.class);
        target.ivShowChinese = Utils.findRequiredViewAsType(source, R.id.iv_show_chinese, "field 'ivShowChinese'", ImageView.class);
        target.mCvOperationLayout = Utils.findRequiredViewAsType(source, R.id.mCvOperationLayout, "field 'mCvOperationLayout'", CardView.class);
        target.mIvSelectedAll = Utils.findRequiredViewAsType(source, R.id.iv_selected_all, "field 'mIvSelectedAll'", ImageView.class);
        target.mLlDefaultShow = Utils.findRequiredViewAsType(source, R.id.mLlDefaultShow, "field 'mLlDefaultShow'", LinearLayout.class);
        // This id is spelled with a capital C, unlike its neighbours; the layout must use the same
        // spelling.
        target.tvShowChinese = Utils.findRequiredViewAsType(source, R.id.tv_show_Chinese, "field 'tvShowChinese'", TextView.class);
        target.mProWordsBookLoading = Utils.findRequiredViewAsType(source, R.id.pro_words_book_loading, "field 'mProWordsBookLoading'", ProgressBar.class);
    }

    /**
     * A subclass overriding unbind must call this one, or the listeners and fields stay in place.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so the field can be cleared before the activity's fields are.
        WordBookActivity target = this.target;
        // A second call finds target null and throws, so unbind runs at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All eighteen fields set in the constructor are nulled, so the activity no longer holds
        // these views after unbind.
        target.qivWord = null;
        target.rvContent = null;
        target.tvHint = null;
        target.rlNoContent = null;
        target.rlContent = null;
        target.tvWordCount = null;
        target.ivShowChinese = null;
        target.mCvOperationLayout = null;
        target.mLlShowChinese = null;
        target.mLlEditorWords = null;
        target.mIvSelectedAll = null;
        target.mTvCancelOperation = null;
        target.mLlOperationLayout = null;
        target.mLlDefaultShow = null;
        target.tvShowChinese = null;
        target.mProWordsBookLoading = null;
        target.tvSortLetter = null;
        target.tvSortTime = null;

        // Each listener captures the activity; removing it stops the views from referencing it.
        // These fields are not null here, since the constructor sets all ten before it returns.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewLlShowChinese.setOnClickListener(null);
        viewLlShowChinese = null;
        viewTvSortLetter.setOnClickListener(null);
        viewTvSortLetter = null;
        viewTvSortTime.setOnClickListener(null);
        viewTvSortTime = null;
        viewLlEditorWords.setOnClickListener(null);
        viewLlEditorWords = null;
        viewTvCancelOperation.setOnClickListener(null);
        viewTvCancelOperation = null;
        viewLlOperationLayout.setOnClickListener(null);
        viewLlOperationLayout = null;
        viewLlSelectedAll.setOnClickListener(null);
        viewLlSelectedAll = null;
        viewBtnExport.setOnClickListener(null);
        viewBtnExport = null;
        viewBtnRemove.setOnClickListener(null);
        viewBtnRemove = null;
    }
}
