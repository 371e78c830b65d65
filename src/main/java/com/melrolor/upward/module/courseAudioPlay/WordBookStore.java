package com.melrolor.upward.module.courseAudioPlay;

import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.gen.WordBeanDao;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.UserUtils;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the user's word book on this device in step after the server added or removed a word from
 * a word card: the stored words (WordBeanDao) and PlayerState.wordCache, from which the lesson
 * texts mark the words of the word book.
 */
public class WordBookStore {

    public static void update(WordCardBean.DataBean word, boolean add) {
        if (word == null || word.getWord() == null) return;
        String key = word.getWord().toLowerCase(Locale.ROOT);
        word.setInWordBook(add);
        WordBeanDao dao = UpWardApplication.getInstance() == null ? null
                : UpWardApplication.getInstance().getDaoSession().getWordBeanDao();
        if (add) {
            String meaning = word.getMeanings() == null ? "" : android.text.TextUtils.join("；", word.getMeanings());
            WordBean bean = new WordBean(null, UserUtils.getUserId(), null, word.getWord(), word.getPhoneticUk(),
                    word.getPhoneticUs(), meaning, key.substring(0, 1).toUpperCase(Locale.ROOT));
            if (dao != null) dao.insert(bean);
            PlayerState.wordCache.put(key, bean);
        } else {
            if (dao != null) {
                List<WordBean> stored = dao.queryBuilder()
                        .where(WordBeanDao.Properties.UserId.eq(UserUtils.getUserId()), WordBeanDao.Properties.Word.eq(word.getWord()))
                        .list();
                dao.deleteInTx(stored);
            }
            PlayerState.wordCache.remove(key);
        }
    }
}
