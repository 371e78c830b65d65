/*
 * Maps LessonRecordBean objects to and from rows of a twelve-column SQLite table for greenDAO.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity's
 * fields into a prepared statement's 1-based parameters, and the two readEntity methods and
 * readKey read them back from a cursor at a 0-based column offset. Column order is the contract
 * that ties these together: each Property ordinal, its place in the CREATE TABLE list, its cursor
 * offset and its bind index minus one must stay equal. The listen-record list is kept as a single
 * TEXT column through a ListenRecordsConverter owned by the DAO, and updateKeyAfterInsert hands
 * the new row id back to the entity.
 */
package com.melrolor.upward.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;

import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.beans.db.LessonRecordBean.ListenRecordsConverter;

/**
 * DAO for table "LESSON_RECORD_BEAN", written in the form greenDAO's generator produces.
 */
public class LessonRecordBeanDao extends AbstractDao<LessonRecordBean, Long> {

    /**
     * Must match the name quoted in createTable and dropTable, since the framework builds its own
     * statements from this constant.
     */
    public static final String TABLENAME = "LESSON_RECORD_BEAN";

    /**
     * Properties of entity LessonRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which is also the cursor offset read
         * in readEntity and one less than the bind index; Id is the only primary key (the true
         * flag) and maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * Declared boolean but stored as an INTEGER NOT NULL column holding 1 or 0.
         */
        public final static Property Uploaded = new Property(3, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property AlbumId = new Property(4, String.class, "albumId", false, "ALBUM_ID");
        public final static Property CourseId = new Property(5, String.class, "courseId", false, "COURSE_ID");
        public final static Property AlbumGoodsId = new Property(6, String.class, "albumGoodsId", false, "ALBUM_GOODS_ID");
        public final static Property CourseGoodsId = new Property(7, String.class, "courseGoodsId", false, "COURSE_GOODS_ID");
        public final static Property AudioId = new Property(8, String.class, "audioId", false, "AUDIO_ID");
        public final static Property MediaType = new Property(9, int.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property RecordTime = new Property(10, long.class, "recordTime", false, "RECORD_TIME");
        /**
         * Declared String because the column holds the converter's text, while the entity field is
         * a List of UserActionBean.
         */
        public final static Property ListenRecords = new Property(11, String.class, "listenRecords", false, "LISTEN_RECORDS");
    }

    /**
     * One converter serves both directions: convertToDatabaseValue when binding parameter 12,
     * convertToEntityProperty when reading offset 11.
     */
    private final ListenRecordsConverter listenRecordsConverter = new ListenRecordsConverter();

    public LessonRecordBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors pass the config to AbstractDao; this one also gives it the DaoSession that
     * created the DAO.
     */
    public LessonRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a new
        // rowid; the NOT NULL columns are exactly the primitive fields, which bindValues binds
        // unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"UPLOADED\" INTEGER NOT NULL ," + // 3: uploaded
                "\"ALBUM_ID\" TEXT," + // 4: albumId
                "\"COURSE_ID\" TEXT," + // 5: courseId
                "\"ALBUM_GOODS_ID\" TEXT," + // 6: albumGoodsId
                "\"COURSE_GOODS_ID\" TEXT," + // 7: courseGoodsId
                "\"AUDIO_ID\" TEXT," + // 8: audioId
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 9: mediaType
                "\"RECORD_TIME\" INTEGER NOT NULL ," + // 10: recordTime
                "\"LISTEN_RECORDS\" TEXT);"); // 11: listenRecords
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LESSON_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * The DatabaseStatement overload and the SQLiteStatement overload below bind identically; a
     * column change made in one must be made in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LessonRecordBean entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which on insert lets SQLite assign the next
            // rowid.
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // Always bound, as 1L for true and 0L for false, so the NOT NULL constraint holds.
        stmt.bindLong(4, entity.getUploaded() ? 1L : 0L);

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(6, courseId);
        }

        String albumGoodsId = entity.getAlbumGoodsId();
        if (albumGoodsId != null) {
            stmt.bindString(7, albumGoodsId);
        }

        String courseGoodsId = entity.getCourseGoodsId();
        if (courseGoodsId != null) {
            stmt.bindString(8, courseGoodsId);
        }

        String audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindString(9, audioId);
        }
        // mediaType and recordTime are primitives and always bound.
        stmt.bindLong(10, entity.getMediaType());
        stmt.bindLong(11, entity.getRecordTime());

        List<LessonRecordBean.UserActionBean> listenRecords = entity.getListenRecords();
        if (listenRecords != null) {
            // A null list leaves the column NULL, and readEntity turns that back into null rather
            // than an empty list.
            stmt.bindString(12, listenRecordsConverter.convertToDatabaseValue(listenRecords));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LessonRecordBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getUploaded() ? 1L : 0L);

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(6, courseId);
        }

        String albumGoodsId = entity.getAlbumGoodsId();
        if (albumGoodsId != null) {
            stmt.bindString(7, albumGoodsId);
        }

        String courseGoodsId = entity.getCourseGoodsId();
        if (courseGoodsId != null) {
            stmt.bindString(8, courseGoodsId);
        }

        String audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindString(9, audioId);
        }
        stmt.bindLong(10, entity.getMediaType());
        stmt.bindLong(11, entity.getRecordTime());

        List<LessonRecordBean.UserActionBean> listenRecords = entity.getListenRecords();
        if (listenRecords != null) {
            stmt.bindString(12, listenRecordsConverter.convertToDatabaseValue(listenRecords));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is the _id column; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LessonRecordBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, 0 for a plain query
        // on this table; arguments follow the Property ordinals in the order of LessonRecordBean's
        // all-fields constructor.
        LessonRecordBean entity = new LessonRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getShort(offset + 3) != 0, // uploaded
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // courseId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumGoodsId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // courseGoodsId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // audioId
            cursor.getInt(offset + 9), // mediaType
            cursor.getLong(offset + 10), // recordTime
            cursor.isNull(offset + 11) ? null : listenRecordsConverter.convertToEntityProperty(cursor.getString(offset + 11)) // listenRecords
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LessonRecordBean entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting nulls where columns
        // are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setUploaded(cursor.getShort(offset + 3) != 0);
        entity.setAlbumId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumGoodsId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseGoodsId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAudioId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMediaType(cursor.getInt(offset + 9));
        entity.setRecordTime(cursor.getLong(offset + 10));
        entity.setListenRecords(cursor.isNull(offset + 11) ? null : listenRecordsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
     }

    /**
     * Writes the SQLite rowid back into the entity so later update or delete by key finds the row;
     * the first insert into an empty table, for example, gives rowId 1 and getId() then returns
     * 1L.
     */
    @Override
    protected final Long updateKeyAfterInsert(LessonRecordBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LessonRecordBean entity) {
        // A null entity yields a null key instead of a dereference.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LessonRecordBean entity) {
        // A new entity whose id is still null reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the framework update and refresh entities of this type.
        return true;
    }

}
