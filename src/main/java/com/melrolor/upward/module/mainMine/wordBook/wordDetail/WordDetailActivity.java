/*
 * Shows a word in two passes. initView reads the WordBean from the intent's JSON and shows its
 * stored word, phonetics and meaning with the sentence and source sections hidden; then
 * requestData asks the presenter for the detail. showWordDetail lays the server's non-empty values
 * over the stored ones and fills the sentence, source and other-source sections. The pronunciation
 * buttons share one player or one speech engine at a time, and stopPlaying ends both when a new
 * sound starts or the screen pauses.
 */
package com.melrolor.upward.module.mainMine.wordBook.wordDetail;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.WordDetailBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One word of the word book (extra "extraData": the WordBean as JSON): first what the book stored, then the
 * server's detail - both pronunciations with their audio, the meaning, an example sentence, the lesson it was
 * added from (a tap opens it) and the other lessons it appears in.
 */
public class WordDetailActivity extends BaseActivity {
    TextView tvTitle;
    TextView tvWord;
    LottieAnimationView lavUkPlay;
    TextView tvUkPhonetic;
    LottieAnimationView lavUsPlay;
    TextView tvUsPhonetic;
    LinearLayout llPlay;
    TextView tvChinese;
    TextView tvSentence;
    LinearLayout llSentence;
    TextView tvSource;
    ImageView ivSourceIcon;
    TextView tvSourceTitle;
    LinearLayout llSource;
    CardView cvSource;
    RecyclerView rvOtherSource;
    LinearLayout llOtherSource;

    /**
     * Kept with its own type so requestData can call loadWordDetail on it.
     */
    private WordDetailPresenter presenter;
    private WordBean word;
    /**
     * Null until showWordDetail runs; a pronunciation tap before that passes a null URL and so
     * falls back to speech.
     */
    private WordDetailBean.DataBean detail;
    private MediaPlayer player;
    private TextToSpeech speech;
    /**
     * Read by SourceAdapter; refilled in place rather than replaced, so the adapter sees the new
     * rows after a notify.
     */
    private final List<WordDetailBean.SourceBean> otherSources = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_detail;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new WordDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        tvTitle.setText("单词详情");
        // A missing extra gives null JSON, which Gson turns into null; an empty bean then keeps
        // the code below from failing.
        word = new Gson().fromJson(getIntent().getStringExtra("extraData"), WordBean.class);
        if (word == null) word = new WordBean();
        tvWord.setText(word.getWord());
        tvUkPhonetic.setText(phonetic("英", word.getUkPronounce()));
        tvUsPhonetic.setText(phonetic("美", word.getUsaPronounce()));
        tvChinese.setText(word.getWordTranslate());
        // Hidden until the server's detail shows whether there is content for them.
        llSentence.setVisibility(View.GONE);
        llSource.setVisibility(View.GONE);
        llOtherSource.setVisibility(View.GONE);
        rvOtherSource.setLayoutManager(new LinearLayoutManager(this));
        rvOtherSource.setAdapter(new SourceAdapter());
    }

    @Override
    protected void requestData() {
        presenter.loadWordDetail(word);
    }

    private static String phonetic(String label, String text) {
        // A label L with text t gives "L t"; with no phonetic only the label shows.
        return TextUtils.isEmpty(text) ? label : label + " " + text;
    }

    public void showWordDetail(WordDetailBean bean) {
        detail = bean.getData();
        // Each server value replaces the stored one only when non-empty, so a partial answer keeps
        // what the book had.
        if (!TextUtils.isEmpty(detail.getWord())) tvWord.setText(detail.getWord());
        if (!TextUtils.isEmpty(detail.getUkPhonetic())) tvUkPhonetic.setText(phonetic("英", detail.getUkPhonetic()));
        if (!TextUtils.isEmpty(detail.getUsPhonetic())) tvUsPhonetic.setText(phonetic("美", detail.getUsPhonetic()));
        if (!TextUtils.isEmpty(detail.getTranslate())) tvChinese.setText(detail.getTranslate());
        if (TextUtils.isEmpty(detail.getSentence())) {
            llSentence.setVisibility(View.GONE);
        } else {
            llSentence.setVisibility(View.VISIBLE);
            // The sentence and its translation go on two lines; without a translation only the
            // sentence shows.
            tvSentence.setText(TextUtils.isEmpty(detail.getSentenceTranslate()) ? detail.getSentence()
                    : detail.getSentence() + "\n" + detail.getSentenceTranslate());
        }
        WordDetailBean.SourceBean source = detail.getSource();
        if (source == null) {
            llSource.setVisibility(View.GONE);
        } else {
            llSource.setVisibility(View.VISIBLE);
            // Without an album name the label shows alone, with no colon and name after it.
            tvSource.setText(TextUtils.isEmpty(source.getAlbumName()) ? "来源" : "来源：" + source.getAlbumName());
            tvSourceTitle.setText(source.getCourseName());
            Glide.with(this).load(source.getCoverUrl()).placeholder(R.mipmap.ic_space_cover_placeholder)
                    .error(R.mipmap.ic_space_cover_placeholder).centerCrop().into(ivSourceIcon);
        }
        otherSources.clear();
        if (detail.getOtherSources() != null) otherSources.addAll(detail.getOtherSources());
        // The section hides when the list is empty or missing.
        llOtherSource.setVisibility(otherSources.isEmpty() ? View.GONE : View.VISIBLE);
        // The adapter set in initView reads otherSources directly.
        rvOtherSource.getAdapter().notifyDataSetChanged();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.lavUkPlay) {
            // A null or empty URL makes play use the device's speech in that accent.
            play(detail == null ? null : detail.getUkAudioUrl(), Locale.UK, lavUkPlay);
        } else if (id == R.id.lavUsPlay) {
            play(detail == null ? null : detail.getUsAudioUrl(), Locale.US, lavUsPlay);
        } else if (id == R.id.cvSource) {
            // Ignored until a detail with a source has arrived.
            if (detail != null && detail.getSource() != null) openSource(detail.getSource());
        }
    }

    private void openSource(WordDetailBean.SourceBean source) {
        AudioPlayActivity.open(this, source.getCourseGoodsId(), source.getAlbumGoodsId(), source.getCourseName(), "单词本");
    }

    /** Plays the pronunciation audio; without one the device reads the word aloud in that accent. */
    private void play(String url, Locale accent, LottieAnimationView button) {
        // Stopping first keeps one sound at a time and resets both buttons before this one dims.
        stopPlaying();
        // Half alpha marks the button as busy until the sound ends or fails, or the speech engine
        // has started.
        button.setAlpha(0.5f);
        if (TextUtils.isEmpty(url)) {
            // Speaks the word as shown, which is the server's spelling once the detail has
            // arrived.
            String text = tvWord.getText().toString();
            if (TextUtils.isEmpty(text)) {
                button.setAlpha(1f);
                return;
            }
            speech = new TextToSpeech(getApplicationContext(), status -> {
                // The null check covers a callback that runs after stopPlaying has shut the engine
                // down and cleared the field.
                if (status == TextToSpeech.SUCCESS && speech != null) {
                    speech.setLanguage(accent);
                    speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
                }
                // The alpha comes back when the engine is ready, not when the word ends; the
                // callback may be off the main thread, so it goes through runOnUiThread.
                runOnUiThread(() -> button.setAlpha(1f));
            });
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        // prepareAsync returns at once; playback starts when preparation finishes.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> button.setAlpha(1f));
        player.setOnErrorListener((mp, what, extra) -> {
            button.setAlpha(1f);
            // Returning true marks the error handled, so the completion listener is not also
            // called.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            button.setAlpha(1f);
        }
    }

    private void stopPlaying() {
        if (player != null) {
            // Release frees the player; a new one is made for each play.
            player.release();
            player = null;
        }
        if (speech != null) {
            speech.shutdown();
            speech = null;
        }
        lavUkPlay.setAlpha(1f);
        lavUsPlay.setAlpha(1f);
    }

    @Override
    protected void onPause() {
        // Nothing keeps sounding once the screen is paused.
        super.onPause();
        stopPlaying();
    }

    /** The other lessons the word appears in; a tap opens one. */
    private class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;

            Holder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_other_source);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_other_source, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            WordDetailBean.SourceBean source = otherSources.get(position);
            // Row text is "album · course", or just the course when the album name is empty.
            holder.tvName.setText(TextUtils.isEmpty(source.getAlbumName()) ? source.getCourseName()
                    : source.getAlbumName() + " · " + source.getCourseName());
            // Opens the lesson the same way as the main source card.
            holder.itemView.setOnClickListener(v -> openSource(source));
        }

        @Override
        public int getItemCount() {
            return otherSources.size();
        }
    }
}
