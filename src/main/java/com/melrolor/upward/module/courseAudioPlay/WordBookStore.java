package com.melrolor.upward.module.courseAudioPlay;

import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.gen.WordBeanDao;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.UserUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the user's word book on this device in step after the server added or removed a word from
 * a word card: the stored words (WordBeanDao) and PlayerState.wordCache, from which the lesson
 * texts mark the words of the word book. An added word keeps the record id the server's answer
 * (data) gives it, which the word's detail and its deletion name.
 */
public class WordBookStore {

    public static void update(WordCardBean.DataBean word, boolean add, Object data) {
        if (word == null || word.getWord() == null) return;
        String key = word.getWord().toLowerCase(Locale.ROOT);
        word.setInWordBook(add);
        WordBeanDao dao = UpWardApplication.getInstance() == null ? null
                : UpWardApplication.getInstance().getDaoSession().getWordBeanDao();
        if (add) {
            String meaning = word.getMeanings() == null ? "" : android.text.TextUtils.join("；", word.getMeanings());
            Object recordId = data instanceof Map ? ((Map<?, ?>) data).get("wordRecordId") : null;
            WordBean bean = new WordBean(null, UserUtils.getUserId(), recordId == null ? null : recordId.toString(),
                    word.getWord(), word.getPhoneticUk(), word.getPhoneticUs(), meaning, key.substring(0, 1).toUpperCase(Locale.ROOT));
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
