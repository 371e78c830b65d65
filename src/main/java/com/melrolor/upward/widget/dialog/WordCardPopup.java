package com.melrolor.upward.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.ScreenUtils;

import java.util.List;

/**
 * The card of a tapped word (or a selected sentence) over the lesson text, placed below the touch point, or above
 * it when there is no room, and kept between top and bottom (screen pixels). It shows a loading state until the
 * host hands it the lookup (showResult), an error (showError) or a good sentence of the lesson (setLocalData).
 * The speaker plays the word's audio through the course player, which pauses the course until the card closes
 * (the host resumes it in its dismiss listener). "加入单词本" goes to the host when it implements
 * OnWordBookClickListener; the host tells the outcome through updateWordBook.
 */
public class WordCardPopup extends PopupWindow {
    /** A host that adds words to the word book and removes them. */
    public interface OnWordBookClickListener {
        void onWordBookClick(WordCardBean.DataBean word, boolean add);
    }

    private final Activity activity;
    private final float[] touchPoint;
    private final int top;
    private final int bottom;
    private final boolean sentence;
    private final View card;
    private WordCardBean.DataBean word;
    private boolean inWordBook;
    private boolean playing;

    @SuppressLint("InflateParams")
    public WordCardPopup(Activity activity, float[] touchPoint, int top, int bottom, boolean sentence,
                         PopupWindow.OnDismissListener dismissListener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_word_card, null),
                ScreenUtils.getScreenWidth(activity) - 2 * ScreenUtils.dp2px(15), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        this.touchPoint = touchPoint;
        this.top = top;
        this.bottom = bottom;
        this.sentence = sentence;
        this.card = getContentView();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setOnDismissListener(() -> {
            stopAudio();
            if (dismissListener != null) dismissListener.onDismiss();
        });
        card.findViewById(R.id.iv_voice).setOnClickListener(v -> playAudio());
        card.findViewById(R.id.tv_add_word_book).setOnClickListener(v -> onWordBookClick());
    }

    /** Shows the card in the loading state, placed by the touch point, over the screen that holds the view. */
    public void show(View parent) {
        if (activity.isFinishing() || parent == null) return;
        showState(true, null);
        int width = getWidth();
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, bottom - top), View.MeasureSpec.AT_MOST));
        int height = Math.max(card.getMeasuredHeight(), ScreenUtils.dp2px(160));
        float touchY = touchPoint != null && touchPoint.length > 1 ? touchPoint[1] : top;
        int gap = ScreenUtils.dp2px(24);
        int y = touchY + gap + height <= bottom ? (int) touchY + gap : (int) touchY - gap - height;
        y = Math.max(top, Math.min(y, bottom - height));
        setHeight(Math.min(height, Math.max(0, bottom - top)));
        showAtLocation(parent, Gravity.TOP | Gravity.START, ScreenUtils.dp2px(15), y);
    }

    /** A good sentence of the lesson, shown as it is, without a lookup. */
    public void setLocalData(WordSentenceChildBean bean) {
        if (bean == null) {
            showError("暂无释义");
            return;
        }
        word = null;
        showState(false, null);
        ((TextView) card.findViewById(R.id.tv_word)).setText(!TextUtils.isEmpty(bean.getStrageWord()) ? bean.getStrageWord() : bean.getOriginWord());
        card.findViewById(R.id.ll_phonetic).setVisibility(View.GONE);
        card.findViewById(R.id.tv_add_word_book).setVisibility(View.GONE);
        ((TextView) card.findViewById(R.id.tv_meaning)).setText("");
        TextView example = card.findViewById(R.id.tv_sentence);
        example.setText(TextUtils.isEmpty(bean.getOriginWord()) || bean.getOriginWord().equals(bean.getStrageWord()) ? "" : bean.getOriginWord());
    }

    /** The lookup's answer: the entry, or its message as the error when it has none. */
    public void showResult(WordCardBean bean) {
        if (bean == null || bean.getCode() != 0 || bean.getData() == null) {
            showError(bean == null || TextUtils.isEmpty(bean.getMessage()) ? "暂无释义" : bean.getMessage());
            return;
        }
        word = bean.getData();
        inWordBook = word.isInWordBook();
        showState(false, null);
        ((TextView) card.findViewById(R.id.tv_word)).setText(word.getWord());
        StringBuilder phonetic = new StringBuilder();
        // the phonetics come with their slashes, as the word book stores them ("/ˈhændbæɡ/")
        if (!TextUtils.isEmpty(word.getPhoneticUk())) phonetic.append("英 ").append(word.getPhoneticUk()).append("  ");
        if (!TextUtils.isEmpty(word.getPhoneticUs())) phonetic.append("美 ").append(word.getPhoneticUs());
        ((TextView) card.findViewById(R.id.tv_phonetic)).setText(phonetic.toString().trim());
        card.findViewById(R.id.ll_phonetic).setVisibility(phonetic.length() == 0 && TextUtils.isEmpty(word.getAudioUrl()) ? View.GONE : View.VISIBLE);
        card.findViewById(R.id.iv_voice).setVisibility(TextUtils.isEmpty(word.getAudioUrl()) ? View.GONE : View.VISIBLE);
        List<String> meanings = word.getMeanings();
        ((TextView) card.findViewById(R.id.tv_meaning)).setText(meanings == null ? "" : TextUtils.join("\n", meanings));
        String example = TextUtils.isEmpty(word.getSentence()) ? "" : word.getSentence()
                + (TextUtils.isEmpty(word.getSentenceTranslation()) ? "" : "\n" + word.getSentenceTranslation());
        ((TextView) card.findViewById(R.id.tv_sentence)).setText(example);
        card.findViewById(R.id.tv_add_word_book).setVisibility(sentence ? View.GONE : View.VISIBLE);
        updateWordBook(inWordBook);
    }

    public void showError(String message) {
        showState(false, TextUtils.isEmpty(message) ? "查询失败，请稍后重试" : message);
    }

    /** Whether the word is now in the word book. */
    public void updateWordBook(boolean inWordBook) {
        this.inWordBook = inWordBook;
        if (word != null) word.setInWordBook(inWordBook);
        TextView button = card.findViewById(R.id.tv_add_word_book);
        button.setSelected(inWordBook);
        button.setText(inWordBook ? "已加入单词本" : "加入单词本");
    }

    /** The word's audio has played to its end. */
    public void onAudioComplete() {
        playing = false;
        card.findViewById(R.id.iv_voice).setAlpha(1f);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(card.getWindowToken(), 0);
    }

    /** Where the card is on the screen (empty while it is not shown). */
    public Rect getBounds() {
        Rect rect = new Rect();
        if (!isShowing()) return rect;
        int[] location = new int[2];
        card.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + card.getWidth(), location[1] + card.getHeight());
        return rect;
    }

    private void showState(boolean loading, String error) {
        card.findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        TextView tvError = card.findViewById(R.id.tv_error);
        tvError.setVisibility(error == null ? View.GONE : View.VISIBLE);
        tvError.setText(error);
        card.findViewById(R.id.ll_content).setVisibility(loading || error != null ? View.GONE : View.VISIBLE);
    }

    private void playAudio() {
        if (word == null || TextUtils.isEmpty(word.getAudioUrl())) return;
        MediaConfigBean config = new MediaConfigBean();
        config.setType(AudioDataBuilder.TYPE_WORD);
        config.setUrl(word.getAudioUrl());
        AudioPlayerManager2.INSTANCE.setMediaSource(config);
        AudioPlayerManager2.INSTANCE.play();
        playing = true;
        card.findViewById(R.id.iv_voice).setAlpha(0.5f);
    }

    private void stopAudio() {
        if (playing && AudioPlayerManager2.INSTANCE.getPlayMode() == AudioDataBuilder.TYPE_WORD) {
            AudioPlayerManager2.INSTANCE.pause();
        }
        playing = false;
    }

    private void onWordBookClick() {
        if (word == null) return;
        if (activity instanceof OnWordBookClickListener) {
            ((OnWordBookClickListener) activity).onWordBookClick(word, !inWordBook);
        }
    }
}
