package com.melrolor.upward.module.mainMine.wordBook;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.gen.WordBeanDao;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The word book's data: the user's words as the sync stored them (greenDAO), sorted by letter (with the index
 * letters) or by time (newest first, by row id), and deleting words here, from the word cache and on the server.
 */
public class WordBookPresenter extends BasePresenter {
    private final WordBookActivity activity;
    /** The order the screen shows, kept so a reload comes back in it. */
    private boolean sortByLetter = true;

    public WordBookPresenter(WordBookActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private static WordBeanDao dao() {
        return UpWardApplication.getInstance().getDaoSession().getWordBeanDao();
    }

    /** Reads the user's words off the main thread and shows them (with the index letters when sorted by letter). */
    @SuppressLint("CheckResult")
    public void loadWords() {
        String userId = UserUtils.getUserId();
        requests.add(Observable.fromCallable(() -> dao().queryBuilder().where(WordBeanDao.Properties.UserId.eq(userId)).list())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(words -> {
                    List<String> letters = null;
                    if (sortByLetter) letters = sortWordsByLetter(words);
                    else sortWordsByTime(words);
                    activity.showResult(words, letters);
                }, error -> activity.showResult(new ArrayList<>(), null)));
    }

    /**
     * Sorts by index letter, then by word ignoring case; words not starting with a letter go last under "#". Fills
     * a missing letter tag. Returns the index letters in order.
     */
    public List<String> sortWordsByLetter(List<WordBean> words) {
        sortByLetter = true;
        for (WordBean word : words) {
            if (TextUtils.isEmpty(word.getLetterTag())) word.setLetterTag(letterOf(word.getWord()));
        }
        Collections.sort(words, new Comparator<WordBean>() {
            @Override
            public int compare(WordBean a, WordBean b) {
                int byLetter = rank(a.getLetterTag()) - rank(b.getLetterTag());
                if (byLetter != 0) return byLetter;
                return lower(a.getWord()).compareTo(lower(b.getWord()));
            }
        });
        List<String> letters = new ArrayList<>();
        for (WordBean word : words) {
            if (!letters.contains(word.getLetterTag())) letters.add(word.getLetterTag());
        }
        return letters;
    }

    /** Newest first: the sync inserts words in the order they were added, so a larger row id is newer. */
    public void sortWordsByTime(List<WordBean> words) {
        sortByLetter = false;
        Collections.sort(words, (a, b) -> Long.compare(idOf(b), idOf(a)));
    }

    public void deleteWord(WordBean word) {
        List<WordBean> one = new ArrayList<>();
        one.add(word);
        delete(one, false);
    }

    /** Deletes the chosen words and shows the book again without them. */
    public void deleteWords(List<WordBean> words) {
        delete(new ArrayList<>(words), true);
    }

    @SuppressLint("CheckResult")
    private void delete(List<WordBean> words, boolean reload) {
        JSONArray ids = new JSONArray();
        for (WordBean word : words) {
            if (!TextUtils.isEmpty(word.getWordRecordId())) ids.put(word.getWordRecordId());
            if (word.getWord() != null) PlayerState.wordCache.remove(word.getWord().toLowerCase(Locale.ROOT));
        }
        requests.add(Observable.fromCallable(() -> {
            for (WordBean word : words) {
                if (word.getId() != null) dao().deleteByKey(word.getId());
            }
            return words.size();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (reload) {
                        ToastUtils2.show(activity, "已删除" + count + "个单词");
                        loadWords();
                    }
                }, Throwable::printStackTrace));
        if (ids.length() > 0) request(ApiUrls.WORD_BOOK_DELETE, JsonUtils.create("wordRecordIds", ids), BaseResponseBean.class, "deleteWords");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        if ("deleteWords".equals(tag) && ((BaseResponseBean) bean).getCode() != 0) {
            ToastUtils2.show(activity, ((BaseResponseBean) bean).getMessage());
        }
    }

    static String letterOf(String word) {
        if (TextUtils.isEmpty(word)) return "#";
        char first = Character.toUpperCase(word.trim().isEmpty() ? '#' : word.trim().charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private static int rank(String letter) {
        if (letter == null || letter.length() != 1) return 27;
        char c = Character.toUpperCase(letter.charAt(0));
        return c >= 'A' && c <= 'Z' ? c - 'A' : 26;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static long idOf(WordBean word) {
        return word.getId() == null ? 0 : word.getId();
    }
}
