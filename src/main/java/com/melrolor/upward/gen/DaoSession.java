/*
 * Builds one DAO per entity over a single database, each on its own copy of the master's config,
 * so identity caches belong to this session alone. registerDao lets the base session's generic
 * insert, update, load and delete calls find the DAO for an object's class. clear empties those
 * caches and leaves the database rows as they are.
 */
package com.melrolor.upward.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.beans.db.ReadRecordBean;
import com.melrolor.upward.beans.db.WordBean;

import java.util.Map;

/**
 * A session on the app's database, handing out the entities' DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadCourseBeanDaoConfig;
    private final DaoConfig lessonRecordBeanDaoConfig;
    private final DaoConfig readRecordBeanDaoConfig;
    private final DaoConfig wordBeanDaoConfig;

    private final DownloadCourseBeanDao downloadCourseBeanDao;
    private final LessonRecordBeanDao lessonRecordBeanDao;
    private final ReadRecordBeanDao readRecordBeanDao;
    private final WordBeanDao wordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set on the next line belongs to this session only; the
        // master's map stays the same for later sessions. For a DAO class the master never
        // registered, get returns null and the clone call throws.
        downloadCourseBeanDaoConfig = daoConfigMap.get(DownloadCourseBeanDao.class).clone();
        // The type decides whether entities loaded through this DAO are cached by key (Session) or
        // not cached at all (None).
        downloadCourseBeanDaoConfig.initIdentityScope(type);

        lessonRecordBeanDaoConfig = daoConfigMap.get(LessonRecordBeanDao.class).clone();
        lessonRecordBeanDaoConfig.initIdentityScope(type);

        readRecordBeanDaoConfig = daoConfigMap.get(ReadRecordBeanDao.class).clone();
        readRecordBeanDaoConfig.initIdentityScope(type);

        wordBeanDaoConfig = daoConfigMap.get(WordBeanDao.class).clone();
        wordBeanDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config carries the scope, because the DAO takes its
        // cache from that config.
        downloadCourseBeanDao = new DownloadCourseBeanDao(downloadCourseBeanDaoConfig, this);
        lessonRecordBeanDao = new LessonRecordBeanDao(lessonRecordBeanDaoConfig, this);
        readRecordBeanDao = new ReadRecordBeanDao(readRecordBeanDaoConfig, this);
        wordBeanDao = new WordBeanDao(wordBeanDaoConfig, this);

        // Keyed by entity class, so the base session can pass, say, a WordBean to wordBeanDao.
        registerDao(DownloadCourseBean.class, downloadCourseBeanDao);
        registerDao(LessonRecordBean.class, lessonRecordBeanDao);
        registerDao(ReadRecordBean.class, readRecordBeanDao);
        registerDao(WordBean.class, wordBeanDao);
    }

    /**
     * Drops only the cached entity objects; the next load reads fresh copies from the database.
     */
    public void clear() {
        downloadCourseBeanDaoConfig.clearIdentityScope();
        lessonRecordBeanDaoConfig.clearIdentityScope();
        readRecordBeanDaoConfig.clearIdentityScope();
        wordBeanDaoConfig.clearIdentityScope();
    }

    public DownloadCourseBeanDao getDownloadCourseBeanDao() {
        return downloadCourseBeanDao;
    }

    public LessonRecordBeanDao getLessonRecordBeanDao() {
        return lessonRecordBeanDao;
    }

    public ReadRecordBeanDao getReadRecordBeanDao() {
        return readRecordBeanDao;
    }

    public WordBeanDao getWordBeanDao() {
        return wordBeanDao;
    }
}
