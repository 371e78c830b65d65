/*
 * Ties the four entity DAOs to one schema version. The constructor registers each DAO class, which
 * fills the shared config map that each newSession hands to a new DaoSession. OpenHelper builds
 * all four tables when the database file is first created.
 */
package com.melrolor.upward.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's database schema: creates the tables of the beans.db entities and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the open helper and to the master; the helper compares it with the version
     * stored in the database file when it opens.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadCourseBeanDao.createTable(db, ifNotExists);
        LessonRecordBeanDao.createTable(db, ifNotExists);
        ReadRecordBeanDao.createTable(db, ifNotExists);
        WordBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadCourseBeanDao.dropTable(db, ifExists);
        LessonRecordBeanDao.dropTable(db, ifExists);
        ReadRecordBeanDao.dropTable(db, ifExists);
        WordBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class must be registered here for DaoSession to find its config; a fifth entity
        // needs a line here, in both table methods and in DaoSession.
        registerDaoClass(DownloadCourseBeanDao.class);
        registerDaoClass(LessonRecordBeanDao.class);
        registerDaoClass(ReadRecordBeanDao.class);
        registerDaoClass(WordBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false: the file is new here, so any table already present is an error
            // rather than being skipped.
            createAllTables(db, false);
        }
    }
}
