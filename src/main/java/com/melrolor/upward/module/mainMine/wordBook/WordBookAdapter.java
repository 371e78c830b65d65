/*
 * Shows a list of WordBean rows that the adapter shares with its caller, and reads words aloud on
 * a tap of the speaker. onBindViewHolder draws a row from the bean's own flags (show meaning,
 * editor mode, selected) and from playingPosition, and passes taps to the listener. speak moves
 * the playing mark and redraws the old and new rows, then starts a TextToSpeech engine on first
 * use and speaks once it is ready; finishSpeaking and resetPlayState clear the mark. After the
 * list or sortByLetter changes, the caller must notify the adapter itself.
 */
package com.melrolor.upward.module.mainMine.wordBook;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.db.WordBean;

import java.util.List;
import java.util.Locale;

/**
 * The word book's rows: the letter heading at the start of each letter's group (when sorted by letter), the word,
 * its phonetic with a speaker that reads the word aloud, its meaning or a "show meaning" hint, and in editor mode a
 * check box in place of the delete button.
 */
public class WordBookAdapter extends RecyclerView.Adapter<WordBookAdapter.WordHolder> {

    public interface OnWordItemListener {
        void onItemDelete(WordBean word);

        void onItemClick(WordBean word, int position);

        void onItemShowChinese(WordBean word, int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied: edits the caller makes to this list show up after a notify
     * call.
     */
    private final List<WordBean> words;
    /**
     * Only decides the letter headings; changing it redraws nothing by itself.
     */
    private boolean sortByLetter;
    private OnWordItemListener listener;
    /**
     * Made on the first tap and reused; speechReady turns true once its start-up succeeded, and
     * speechFailed marks one that did not, so the next tap replaces it.
     */
    private TextToSpeech speech;
    private boolean speechReady;
    private boolean speechFailed;
    /** The row whose word is being read aloud, -1 for none. */
    private int playingPosition = -1;

    public WordBookAdapter(Context context, List<WordBean> words, boolean sortByLetter) {
        this.context = context;
        this.words = words;
        this.sortByLetter = sortByLetter;
    }

    public void setOnWordItemListener(OnWordItemListener listener) {
        this.listener = listener;
    }

    public void setSortByLetter(boolean sortByLetter) {
        this.sortByLetter = sortByLetter;
    }

    /** Stops reading a word aloud and clears its speaker mark. */
    public void resetPlayState() {
        if (speech != null) speech.stop();
        int old = playingPosition;
        playingPosition = -1;
        // The mark may point past the end when rows were removed since, so it is checked before
        // the redraw.
        if (old >= 0 && old < words.size()) notifyItemChanged(old);
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView tvLetter;
        final ImageView ivSelect;
        final TextView tvWord;
        final TextView tvPhonetic;
        final ImageView ivSpeak;
        final TextView tvTranslate;
        final ImageView ivDelete;

        WordHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(R.id.tv_word_letter);
            ivSelect = itemView.findViewById(R.id.iv_word_select);
            tvWord = itemView.findViewById(R.id.tv_word);
            tvPhonetic = itemView.findViewById(R.id.tv_word_phonetic);
            ivSpeak = itemView.findViewById(R.id.iv_word_speak);
            tvTranslate = itemView.findViewById(R.id.tv_word_translate);
            ivDelete = itemView.findViewById(R.id.iv_word_delete);
        }
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_word_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        WordBean word = words.get(position);
        // A heading shows only on the first row of each run of equal tags: tags A, A, B show it on
        // rows 0 and 2. This depends on the list already being grouped by tag.
        boolean groupStart = sortByLetter && (position == 0
                || !TextUtils.equals(words.get(position - 1).getLetterTag(), word.getLetterTag()));
        holder.tvLetter.setVisibility(groupStart ? View.VISIBLE : View.GONE);
        holder.tvLetter.setText(word.getLetterTag());
        holder.tvWord.setText(word.getWord());
        // The British phonetic wins; the American one is used when it is empty, and a null result
        // shows as blank.
        String phonetic = !TextUtils.isEmpty(word.getUkPronounce()) ? word.getUkPronounce() : word.getUsaPronounce();
        holder.tvPhonetic.setText(phonetic == null ? "" : phonetic);
        // Selected marks the speaker of the row now being read.
        holder.ivSpeak.setSelected(position == playingPosition);
        // The position is read at tap time, not bind time, since rows shift after a removal; a row
        // with no position gives -1, which speak ignores.
        holder.ivSpeak.setOnClickListener(v -> speak(holder.getAdapterPosition()));
        if (word.isShowChinese()) {
            holder.tvTranslate.setText(word.getWordTranslate());
            // Opaque dark grey for a shown meaning, lighter grey for the hint.
            holder.tvTranslate.setTextColor(0xFF666666);
        } else {
            holder.tvTranslate.setText(R.string.word_book_show_meaning);
            holder.tvTranslate.setTextColor(0xFF999999);
        }
        holder.tvTranslate.setOnClickListener(v -> {
            // The word is the one bound here, while the position is looked up at tap time.
            if (listener != null) listener.onItemShowChinese(word, holder.getAdapterPosition());
        });
        if (word.isEditorMode()) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setImageResource(word.isSelected() ? R.drawable.check : R.drawable.uncheck);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // The listener is set in both modes; in editor mode the button is only hidden.
        holder.ivDelete.setOnClickListener(v -> {
            if (listener != null) listener.onItemDelete(word);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(word, holder.getAdapterPosition());
        });
    }

    /** Reads the row's word aloud with the device's text-to-speech (British English). */
    private void speak(int position) {
        if (position < 0 || position >= words.size()) return;
        String text = words.get(position).getWord();
        if (TextUtils.isEmpty(text)) return;
        int old = playingPosition;
        // The mark moves before any speech starts, so the tapped speaker lights up at once.
        playingPosition = position;
        if (old >= 0 && old < words.size()) notifyItemChanged(old);
        notifyItemChanged(position);
        // An engine that failed to start is let go, and the tap starts a new one.
        if (speech != null && speechFailed) {
            speech.shutdown();
            speech = null;
        }
        if (speech == null) {
            speechFailed = false;
            // The application context is used, so the engine does not hold the screen's context.
            speech = new TextToSpeech(context.getApplicationContext(), status -> {
                speechReady = status == TextToSpeech.SUCCESS;
                if (speechReady) {
                    speech.setLanguage(Locale.UK);
                    speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            finishSpeaking();
                        }

                        @Override
                        public void onError(String utteranceId) {
                            finishSpeaking();
                        }
                    });
                    // The text doubles as the utterance id; QUEUE_FLUSH drops anything still
                    // queued, so a new word replaces the old one.
                    speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
                } else {
                    // This can run inside the constructor, before speech is set.
                    speechFailed = true;
                    finishSpeaking();
                }
            });
        } else if (speechReady) {
            // A ready engine speaks at once; one that is still starting does not queue the new
            // word.
            speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    private void finishSpeaking() {
        // Engine callbacks may arrive off the main thread, and the adapter may only be notified on
        // it, so the clear is posted to the main looper.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            int old = playingPosition;
            playingPosition = -1;
            if (old >= 0 && old < words.size()) notifyItemChanged(old);
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
