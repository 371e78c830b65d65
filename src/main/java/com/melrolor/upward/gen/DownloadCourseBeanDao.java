/*
 * Maps DownloadCourseBean objects to rows of an eleven-column SQLite table and back. One column
 * order runs through Properties, createTable, both bindValues methods (statement indexes from 1)
 * and both readEntity methods (cursor offsets from 0). A column that is added or moved must change
 * in all of them together. The Long _id is the key: it is null until insert, then
 * updateKeyAfterInsert fills it from the row id.
 */
package com.melrolor.upward.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.melrolor.upward.beans.db.DownloadCourseBean;

/**
 * DAO for table "DOWNLOAD_COURSE_BEAN", written in the form greenDAO's generator produces.
 */
public class DownloadCourseBeanDao extends AbstractDao<DownloadCourseBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_COURSE_BEAN";

    /**
     * Properties of entity DownloadCourseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal is the column's place counted from the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property AlbumGoodsId = new Property(2, String.class, "albumGoodsId", false, "ALBUM_GOODS_ID");
        public final static Property CourseGoodsId = new Property(3, String.class, "courseGoodsId", false, "COURSE_GOODS_ID");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * Primitive int and boolean fields map to NOT NULL columns, so they are always bound and
         * are read without a null check.
         */
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
        public final static Property Encrypt = new Property(7, boolean.class, "encrypt", false, "ENCRYPT");
        public final static Property Lock = new Property(8, String.class, "lock", false, "LOCK");
        public final static Property LockMessage = new Property(9, String.class, "lockMessage", false, "LOCK_MESSAGE");
        public final static Property Json = new Property(10, String.class, "json", false, "JSON");
    }

    public DownloadCourseBeanDao(DaoConfig config) {
        super(config);
    }

    public DownloadCourseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing; with false, it fails if the table is
        // already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id: SQLite never reuses the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_COURSE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ALBUM_GOODS_ID\" TEXT," + // 2: albumGoodsId
                "\"COURSE_GOODS_ID\" TEXT," + // 3: courseGoodsId
                "\"STATUS\" TEXT," + // 4: status
                "\"TYPE\" TEXT," + // 5: type
                "\"SORT\" INTEGER NOT NULL ," + // 6: sort
                "\"ENCRYPT\" INTEGER NOT NULL ," + // 7: encrypt
                "\"LOCK\" TEXT," + // 8: lock
                "\"LOCK_MESSAGE\" TEXT," + // 9: lockMessage
                "\"JSON\" TEXT);"); // 10: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_COURSE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadCourseBean entity) {
        // Cleared first because statements are reused between rows: a field that is null must bind
        // as NULL and must not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; a null id leaves it NULL, so SQLite gives the inserted row the next
            // id.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String albumGoodsId = entity.getAlbumGoodsId();
        if (albumGoodsId != null) {
            stmt.bindString(3, albumGoodsId);
        }

        String courseGoodsId = entity.getCourseGoodsId();
        if (courseGoodsId != null) {
            stmt.bindString(4, courseGoodsId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        // sort and encrypt always bind; encrypt is stored as 1 or 0, so true binds 1L.
        stmt.bindLong(7, entity.getSort());
        stmt.bindLong(8, entity.isEncrypt() ? 1L : 0L);

        String lock = entity.getLock();
        if (lock != null) {
            stmt.bindString(9, lock);
        }

        String lockMessage = entity.getLockMessage();
        if (lockMessage != null) {
            stmt.bindString(10, lockMessage);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(11, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadCourseBean entity) {
        // Binds the same values as the DatabaseStatement form above, for callers that hold a raw
        // Android statement; the two forms must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String albumGoodsId = entity.getAlbumGoodsId();
        if (albumGoodsId != null) {
            stmt.bindString(3, albumGoodsId);
        }

        String courseGoodsId = entity.getCourseGoodsId();
        if (courseGoodsId != null) {
            stmt.bindString(4, courseGoodsId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getSort());
        stmt.bindLong(8, entity.isEncrypt() ? 1L : 0L);

        String lock = entity.getLock();
        if (lock != null) {
            stmt.bindString(9, lock);
        }

        String lockMessage = entity.getLockMessage();
        if (lockMessage != null) {
            stmt.bindString(10, lockMessage);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(11, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a joined cursor place this entity's columns after those of other tables;
        // column 0 from the offset is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadCourseBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order; a NULL column becomes a null field,
        // so a row with NULL in LOCK gives lock null.
        DownloadCourseBean entity = new DownloadCourseBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // albumGoodsId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseGoodsId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.getInt(offset + 6), // sort
            cursor.getShort(offset + 7) != 0, // encrypt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lock
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lockMessage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadCourseBean entity, int offset) {
        // Refills an entity that is already held, so every field is set, nulls included, and no
        // stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbumGoodsId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseGoodsId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        // Any nonzero stored value reads back as true, and only 0 reads as false.
        entity.setEncrypt(cursor.getShort(offset + 7) != 0);
        entity.setLock(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLockMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadCourseBean entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so a saved bean can afterwards be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadCourseBean entity) {
        // A null entity gives a null key here, while hasKey below reads the id directly and
        // expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadCourseBean entity) {
        // False for a bean that was never inserted, so a save on it inserts rather than updates.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True: rows can be updated in place by their key, not only inserted and deleted.
        return true;
    }

}
