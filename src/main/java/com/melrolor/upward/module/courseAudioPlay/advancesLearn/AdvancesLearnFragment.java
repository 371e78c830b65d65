/*
 * Shows the lesson's preview sentences in a list, read from the host activity's lesson when
 * initData runs, and answers the host's calls while the preview plays. loadMedia hands the player
 * its audio config, onParagraphChange and onLearnStateChange follow the playback, and
 * changeTextSize, onSkinChanged and onPopupDismiss refresh the rows. The marks and text sizes are
 * set on the lesson's own AudioItemBean objects, which the adapter then rebinds from the sentences
 * list. A loadMedia call that comes before the lesson is read is remembered in pendingLoadMedia
 * and runs at the end of initData.
 */
package com.melrolor.upward.module.courseAudioPlay.advancesLearn;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.ClickedTextBean;
import com.melrolor.upward.beans.Leson.AudioDetailBean;
import com.melrolor.upward.beans.Leson.AudioItemBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.widget.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preview (预听) tab of the audio lesson: the course's sentences, one row each (its lines as
 * CustomTextViews), the one being played marked and scrolled to, and above them where the learning
 * steps stand (which play of the sentence, when the steps are on). Words tapped open the word card.
 */
public class AdvancesLearnFragment extends BaseFragment {
    private RecyclerView rvSentences;
    private TextView tvLearnState;
    private LinearLayoutManager layoutManager;
    private final List<AudioDetailBean> sentences = new ArrayList<>();
    private final SentenceAdapter adapter = new SentenceAdapter();
    private LessonDetailBean.DataBean lesson;
    /**
     * Index of the marked sentence, -1 while none is marked; it is kept so the row marked before
     * can be rebound when the mark moves.
     */
    private int currentSentence = -1;
    /** loadMedia was asked for before the page was set up: it runs once the lesson is read. */
    private boolean pendingLoadMedia;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advances_learn;
    }

    /**
     * Null when the fragment is detached or hosted by another activity; each caller then does
     * nothing, or defers the work in loadMedia's case.
     */
    private AudioPlayActivity host() {
        return getActivity() instanceof AudioPlayActivity ? (AudioPlayActivity) getActivity() : null;
    }

    @Override
    protected void initView() {
        rvSentences = requireView().findViewById(R.id.rv_sentences);
        tvLearnState = requireView().findViewById(R.id.tv_learn_state);
        layoutManager = new LinearLayoutManager(mContext);
        rvSentences.setLayoutManager(layoutManager);
        rvSentences.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        AudioPlayActivity host = host();
        lesson = host == null ? null : host.getDataBean();
        // The list is rebuilt from the host's lesson on each call; a lesson without preview audio
        // details leaves it empty and the list shows no rows.
        sentences.clear();
        if (lesson != null && lesson.getReadyListen() != null && lesson.getReadyListen().getAudioDetail() != null) {
            sentences.addAll(lesson.getReadyListen().getAudioDetail());
        }
        // Sizes are set before the rebind so the rows draw at the current level straight away.
        applyTextSize();
        adapter.notifyDataSetChanged();
        if (pendingLoadMedia) loadMedia();
    }

    /** Hands the preview audio to the player: with the learning steps (type 3) when they are on, plain (type 2) otherwise. */
    public void loadMedia() {
        AudioPlayActivity host = host();
        if (host == null || lesson == null) {
            // No host or no lesson yet: the flag makes initData call this again once the lesson is
            // read.
            pendingLoadMedia = true;
            return;
        }
        pendingLoadMedia = false;
        // Read once, so the audio type and the visibility of the step label below always agree.
        boolean advances = PlayerState.advancesEnabled;
        host.setCurrentMediaConfig(advances ? AudioDataBuilder.TYPE_PREVIEW_ADVANCES : AudioDataBuilder.TYPE_PREVIEW,
                AudioDataBuilder.buildReadConfig(lesson, advances));
        tvLearnState.setVisibility(advances ? View.VISIBLE : View.GONE);
    }

    /** The preview audio's length in ms: where its last sentence ends. */
    public int getDuration() {
        int duration = 0;
        // Taking the largest end, not the last sentence's, gives the furthest end even if the
        // sentences are out of order; an empty list gives 0.
        for (AudioDetailBean sentence : sentences) duration = Math.max(duration, sentence.getEndMs());
        return duration;
    }

    /** The preview reached sentence current (of total): it is marked and scrolled to. */
    public void onParagraphChange(int current, int total) {
        int previous = currentSentence;
        currentSentence = current;
        // Every item of every sentence is reset, and only the items of sentence current are
        // flagged; with current 2, row 2's items become current and all others do not, while an
        // index out of range such as -1 clears every mark.
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getAudioItems() == null) continue;
            for (AudioItemBean item : sentences.get(i).getAudioItems()) item.setCurrent(i == current);
        }
        // Only the old row and the new row are rebound, not the whole list.
        if (previous >= 0 && previous < sentences.size()) adapter.notifyItemChanged(previous);
        if (current >= 0 && current < sentences.size()) {
            adapter.notifyItemChanged(current);
            // Places the row a third of the list's height from the top, e.g. 300 px down in a list
            // 900 px high, so the lines that follow stay in view.
            if (rvSentences != null) layoutManager.scrollToPositionWithOffset(current, rvSentences.getHeight() / 3);
        }
    }

    /** Where the learning steps stand for the sentence playing: play level of max. */
    public void onLearnStateChange(int level, int max) {
        // The label is not there before initView has run.
        if (tvLearnState == null) return;
        tvLearnState.setVisibility(View.VISIBLE);
        tvLearnState.setText(getString(R.string.advances_learn_state, level, max));
    }

    /** The text size level (PlayerState.viewMode) changed. */
    public void changeTextSize() {
        applyTextSize();
        adapter.notifyDataSetChanged();
    }

    private void applyTextSize() {
        // PlayerState.viewMode is used as an index into AppConfig.textSizes, so it must stay
        // within that array's range.
        int size = AppConfig.textSizes[PlayerState.viewMode];
        for (AudioDetailBean sentence : sentences) {
            if (sentence.getAudioItems() == null) continue;
            for (AudioItemBean item : sentence.getAudioItems()) item.setTextSize(size);
        }
    }

    /** The word card closed: no word stays selected. */
    public void onPopupDismiss() {
        if (rvSentences == null) return;
        // Only the rows now attached to the list are walked; rows bound later are drawn from their
        // data.
        for (int i = 0; i < rvSentences.getChildCount(); i++) {
            ViewGroup lines = rvSentences.getChildAt(i).findViewById(R.id.ll_lines);
            for (int j = 0; lines != null && j < lines.getChildCount(); j++) {
                if (lines.getChildAt(j) instanceof CustomTextView) ((CustomTextView) lines.getChildAt(j)).clearSelection();
            }
        }
    }

    /** The reading skin changed. */
    public void onSkinChanged() {
        AudioPlayActivity host = host();
        if (host != null && getView() != null) host.changeSkin(getView());
        // All rows are rebound after the host has restyled this page's view.
        adapter.notifyDataSetChanged();
    }

    private void onWordClick(CustomTextView textView) {
        AudioPlayActivity host = host();
        String word = textView.getClickWord();
        // A tap that resolved to no word, or a tap before the lesson is read, opens no card.
        if (host == null || TextUtils.isEmpty(word) || lesson == null) return;
        // A lesson without an explain part gives the word card an empty title.
        String title = lesson.getExplain() == null ? "" : lesson.getExplain().getCourseTitle();
        host.showWordCard(word, textView.getClickY(), false, false, null, title, lesson.getReadyListen().getAudioId());
    }

    /** One row per sentence, one CustomTextView per line of it. */
    private class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final LinearLayout llLines;

            Holder(View itemView) {
                super(itemView);
                llLines = itemView.findViewById(R.id.ll_lines);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advances_sentence, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // A sentence with no audio items binds as a row with no visible lines.
            List<AudioItemBean> items = sentences.get(position).getAudioItems();
            int count = items == null ? 0 : items.size();
            // The row keeps as many line views as the sentence has lines.
            while (holder.llLines.getChildCount() < count) {
                final CustomTextView line = new CustomTextView(holder.itemView.getContext());
                line.setWordClickable(true);
                line.setOnWordClickListener(new CustomTextView.OnWordClickListener() {
                    @Override
                    public void onWordClicked(Map<RectF, String> rects, String word) {
                        // The listener holds its own line, so the card gets that view's clicked
                        // word and tap height.
                        onWordClick(line);
                    }

                    @Override
                    public void onContentReady(Map<String, ClickedTextBean> gapList, Set<RectF> rectlist, Map<String, Map<RectF, String>> goodSenlist) {
                    }

                    @Override
                    public void onShare(String shareContent) {
                    }
                });
                holder.llLines.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            for (int i = 0; i < holder.llLines.getChildCount(); i++) {
                // The cast holds because only CustomTextViews are added to llLines here.
                CustomTextView line = (CustomTextView) holder.llLines.getChildAt(i);
                // A row that last showed 4 lines and now binds 2 keeps views 3 and 4 but hides
                // them.
                line.setVisibility(i < count ? View.VISIBLE : View.GONE);
                if (i < count) line.setData(items.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return sentences.size();
        }
    }
}
