package com.melrolor.upward.module.courseAudioPlay.learn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.contract.ApiClient;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.mainDesk.DeskOtherUserActivity;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.CustomTextView;
import com.melrolor.upward.widget.CustomVideoView;
import com.melrolor.upward.widget.VBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * The explanation (讲解) tab of the audio lesson: the course head (CourseHeadHolder), its paragraphs
 * (ExplainContentHolder), following the explanation audio paragraph by paragraph, and the first
 * comments of the course (CourseInteractionHolder). A locked course shows its first paragraphs and
 * a buy prompt. Words tapped in the text open the word card of the screen.
 */
public class LearnFragment extends BaseFragment {
    /** Paragraphs a locked course shows before the buy prompt. */
    private static final int LOCKED_PARAGRAPHS = 2;

    private final Gson gson = new Gson();
    private final CompositeDisposable requests = new CompositeDisposable();
    private RecyclerView rvLearn;
    private VirtualLayoutManager layoutManager;
    private VBaseAdapter<ExplainBean> headAdapter;
    private VBaseAdapter<ExplainDetailBean> paragraphAdapter;
    private VBaseAdapter<InteractionHomeListBean.DataBean.ListBean> interactionAdapter;
    private final List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
    private DelegateAdapter delegateAdapter;
    private LessonDetailBean.DataBean lesson;
    private ExplainBean explain;
    private boolean autoScroll = true;
    private int currentParagraph = -1;
    /** loadMedia was asked for before the page was set up: it runs once the lesson is read. */
    private boolean pendingLoadMedia;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn;
    }

    private AudioPlayActivity host() {
        return getActivity() instanceof AudioPlayActivity ? (AudioPlayActivity) getActivity() : null;
    }

    @Override
    protected void initView() {
        rvLearn = requireView().findViewById(R.id.rv_learn);
        layoutManager = new VirtualLayoutManager(mContext);
        rvLearn.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        rvLearn.setAdapter(delegateAdapter);
        // A drag by the user stops following the audio until the next play.
        rvLearn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) autoScroll = false;
            }
        });
    }

    @Override
    protected void initData() {
        AudioPlayActivity host = host();
        lesson = host == null ? null : host.getDataBean();
        if (lesson == null || lesson.getExplain() == null) return;
        explain = lesson.getExplain();
        applyTextSize();
        boolean locked = !"1".equals(lesson.getCanListen());

        headAdapter = new VBaseAdapter<ExplainBean>(mContext, 1)
                .setLayout(R.layout.item_course_head)
                .setLayoutHelper(new SingleLayoutHelper())
                .setItem(explain)
                .setHolder(CourseHeadHolder.class)
                .setOnItemChildClickListener((view, position, data) -> onHeadClick(view));
        adapters.add(headAdapter);

        List<ExplainDetailBean> paragraphs = explain.getExplainDetail();
        if (locked && paragraphs.size() > LOCKED_PARAGRAPHS) paragraphs = paragraphs.subList(0, LOCKED_PARAGRAPHS);
        paragraphAdapter = new VBaseAdapter<ExplainDetailBean>(mContext, 2)
                .setLayout(R.layout.item_explain_content)
                .setLayoutHelper(new LinearLayoutHelper())
                .setData(paragraphs)
                .setTag(R.id.tv_translation, explain)
                .setHolder(ExplainContentHolder.class)
                .setOnItemChildClickListener((view, position, data) -> onWordClick((CustomTextView) view, (ExplainDetailBean) data));
        adapters.add(paragraphAdapter);

        if (locked) {
            View lockView = LayoutInflater.from(mContext).inflate(R.layout.item_learn_lock, rvLearn, false);
            TextView tvLockText = lockView.findViewById(R.id.tv_lock_text);
            if (lesson.getUserPopInfo() != null && !TextUtils.isEmpty(lesson.getUserPopInfo().getLockText())) {
                tvLockText.setText(lesson.getUserPopInfo().getLockText());
            }
            lockView.findViewById(R.id.tv_buy).setOnClickListener(v -> {
                if (host() != null) host().buyCourse();
            });
            adapters.add(new LockAdapter(lockView));
        }
        delegateAdapter.setAdapters(adapters);
        if (pendingLoadMedia) loadMedia();
    }

    @Override
    protected void loadData() {
        if (lesson == null) return;
        // The first comments of the course, under the explanation.
        RequestBody body = RequestBody.create(ApiClient.JSON, JsonUtils.create("albumId", lesson.getAlbumId(),
                "courseId", lesson.getCourseId(), "currentPage", 1, "pageSize", 3).toString());
        requests.add(ApiClient.postBody(ApiUrls.INTERACTION_LIST, body)
                .map(text -> gson.fromJson(text, InteractionHomeListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showInteractions, error -> {
                    // the explanation stays without comments
                }));
    }

    private void showInteractions(InteractionHomeListBean bean) {
        if (bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().isEmpty() || rvLearn == null) return;
        interactionAdapter = new VBaseAdapter<InteractionHomeListBean.DataBean.ListBean>(mContext, 3)
                .setLayout(R.layout.item_course_interaction)
                .setLayoutHelper(new LinearLayoutHelper())
                .setData(bean.getData().getList())
                .setHolder(CourseInteractionHolder.class)
                .setOnItemChildClickListener((view, position, data) -> onInteractionClick(view, (InteractionHomeListBean.DataBean.ListBean) data));
        adapters.add(interactionAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void onHeadClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_translate_switch) {
            explain.setShowChinese(!explain.isShowChinese());
            headAdapter.notifyDataSetChanged();
            paragraphAdapter.notifyDataSetChanged();
            AnalyticsTracker.onCourseTranslation(lesson.getCourseGoodsId(), explain.getCourseTitle(), explain.isShowChinese() ? "显示" : "隐藏");
        } else if (id == R.id.tv_difficulty) {
            ToastUtils2.show(mContext, getString(R.string.course_difficulty, explain.getCourseDifficulty()));
        } else if (id == R.id.tv_more) {
            headAdapter.notifyDataSetChanged();
        }
    }

    /** A word of a paragraph was tapped: a good sentence's word is shown from the lesson, others are looked up. */
    private void onWordClick(CustomTextView textView, ExplainDetailBean paragraph) {
        AudioPlayActivity host = host();
        String word = textView.getClickWord();
        if (host == null || TextUtils.isEmpty(word)) return;
        WordSentenceChildBean sentence = null;
        if (textView.isClickWordGoodSentence() && paragraph.getGoodSentenceWords() != null) {
            for (WordSentenceChildBean child : paragraph.getGoodSentenceWords()) {
                if (word.equals(child.getStrageWord()) || word.equals(child.getOriginWord())) sentence = child;
            }
        }
        host.showWordCard(word, textView.getClickY(), sentence != null, false, sentence, explain.getCourseTitle(), explain.getAudioId());
    }

    private void onInteractionClick(View view, InteractionHomeListBean.DataBean.ListBean item) {
        AudioPlayActivity host = host();
        int id = view.getId();
        if (id == R.id.tv_like) {
            // The holder already shows the new state; the server is told, and a refusal is shown.
            RequestBody body = RequestBody.create(ApiClient.JSON, JsonUtils.create("commentId", item.getCommentId(),
                    "option", item.isLike() ? "toLike" : "toCancel").toString());
            requests.add(ApiClient.postBody(ApiUrls.COMMENT_LIKE, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(text -> {
                    }, error -> ToastUtils2.show(mContext, error.getMessage())));
        } else if (id == R.id.iv_avatar) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", item.getUserId());
            DeskOtherUserActivity.open(mContext, bundle);
        } else if (host != null) {
            host.jumpToInteractionPage("interaction");
        }
    }

    /** Hands the explanation audio, in the play mode chosen, to the player (without starting it). */
    public void loadMedia() {
        AudioPlayActivity host = host();
        if (host == null || lesson == null) {
            pendingLoadMedia = true;
            return;
        }
        pendingLoadMedia = false;
        MediaConfigBean config = AudioDataBuilder.buildMediaConfig(lesson, PlayerState.playMode);
        host.setCurrentMediaConfig(1, config);
    }

    /** The explanation audio's length in ms: where its last paragraph ends. */
    public int getDuration() {
        int duration = 0;
        if (explain != null && explain.getExplainDetail() != null) {
            for (ExplainDetailBean paragraph : explain.getExplainDetail()) duration = Math.max(duration, paragraph.getEndMs());
        }
        return duration;
    }

    /** Whether the text follows the paragraph being played. */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** Playback started: the text follows the audio again, from the paragraph playing. */
    public void onPlayStart() {
        autoScroll = true;
        scrollToCurrent();
    }

    /** A one-off audio (a word's pronunciation) ended: the text follows the explanation again. */
    public void onPlayComplete() {
        autoScroll = true;
    }

    /** The explanation audio reached paragraph current (of total): it is marked and, when following, scrolled to. */
    public void onParagraphChange(int current, int total) {
        if (explain == null || explain.getExplainDetail() == null) return;
        List<ExplainDetailBean> paragraphs = explain.getExplainDetail();
        for (int i = 0; i < paragraphs.size(); i++) paragraphs.get(i).setCurrent(i == current);
        int previous = currentParagraph;
        currentParagraph = current;
        if (paragraphAdapter != null) {
            if (previous >= 0 && previous < paragraphAdapter.getItemCount()) paragraphAdapter.notifyItemChanged(previous);
            if (current >= 0 && current < paragraphAdapter.getItemCount()) paragraphAdapter.notifyItemChanged(current);
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        if (!autoScroll || layoutManager == null || paragraphAdapter == null) return;
        if (currentParagraph < 0 || currentParagraph >= paragraphAdapter.getItemCount()) return;
        // The head is the first row, so paragraph n is row n + 1.
        layoutManager.scrollToPositionWithOffset(currentParagraph + 1, rvLearn.getHeight() / 3);
    }

    /** The video card of the explanation on screen, if any (one in full screen first). */
    public CustomVideoView getVideoView() {
        if (rvLearn == null) return null;
        CustomVideoView found = null;
        for (int i = 0; i < rvLearn.getChildCount(); i++) {
            CustomVideoView videoView = rvLearn.getChildAt(i).findViewById(R.id.cvv_video);
            if (videoView == null || videoView.getVisibility() != View.VISIBLE) continue;
            if (videoView.getCurrentScreenMode() == 9) return videoView;
            if (found == null) found = videoView;
        }
        return found;
    }

    /** The course settings were closed: text size, translations and skin are shown anew. */
    public void onSettingChanged() {
        changeTextSize();
        onSkinChanged();
    }

    /** Copies the explanation's text to the clipboard. */
    public void copyContent() {
        if (explain == null || explain.getExplainDetail() == null) return;
        StringBuilder text = new StringBuilder();
        for (ExplainDetailBean paragraph : explain.getExplainDetail()) {
            String type = paragraph.getArticleType();
            if ("title".equals(type) || "text".equals(type)) {
                if (text.length() > 0) text.append("\n\n");
                text.append(paragraph.getArticleContent());
            }
        }
        if (NetworkUtils2.copyToClipboard(mContext, text.toString())) ToastUtils2.show(mContext, "已复制到剪贴板");
    }

    /** The text size level (PlayerState.viewMode) changed. */
    public void changeTextSize() {
        applyTextSize();
        if (headAdapter != null) headAdapter.notifyDataSetChanged();
        if (paragraphAdapter != null) paragraphAdapter.notifyDataSetChanged();
        if (interactionAdapter != null) interactionAdapter.notifyDataSetChanged();
    }

    private void applyTextSize() {
        if (explain == null) return;
        int size = AppConfig.textSizes[PlayerState.viewMode];
        // Titles read 4 sizes larger than the text.
        explain.setTextSize(size + 4);
        if (explain.getExplainDetail() == null) return;
        for (ExplainDetailBean paragraph : explain.getExplainDetail()) {
            paragraph.setTextSize("title".equals(paragraph.getArticleType()) ? size + 2 : size);
        }
    }

    /** The user's word book changed: the marked words of the text are drawn again. */
    public void refreshWordBook() {
        if (paragraphAdapter != null) paragraphAdapter.notifyDataSetChanged();
    }

    /** The word card closed: no word of the text stays selected. */
    public void onPopupDismiss() {
        if (rvLearn == null) return;
        for (int i = 0; i < rvLearn.getChildCount(); i++) {
            CustomTextView textView = rvLearn.getChildAt(i).findViewById(R.id.tv_content);
            if (textView != null) textView.clearSelection();
        }
    }

    /** The reading skin changed. */
    public void onSkinChanged() {
        AudioPlayActivity host = host();
        if (host != null && getView() != null) host.changeSkin(getView());
        if (headAdapter != null) headAdapter.notifyDataSetChanged();
        if (paragraphAdapter != null) paragraphAdapter.notifyDataSetChanged();
        if (interactionAdapter != null) interactionAdapter.notifyDataSetChanged();
    }

    /** The buy prompt under a locked course's paragraphs: one row holding the view given. */
    private static class LockAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private final View view;

        LockAdapter(View view) {
            this.view = view;
        }

        @Override
        public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            return 4;
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    @Override
    public void onDestroyView() {
        requests.clear();
        super.onDestroyView();
    }
}
