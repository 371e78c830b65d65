/*
 * Maps ReadRecordBean objects to and from rows of the READ_RECORD_BEAN table for greenDAO.
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity into a
 * prepared statement, and readKey and the two readEntity methods rebuild it from a cursor. Each
 * column keeps one position across the Properties ordinals, the CREATE TABLE list, the 1-based
 * bind indexes and the 0-based cursor offsets, so all four must change together. The per-word
 * result list is flattened into one TEXT column by a WordResultListConverter owned by the DAO, and
 * updateKeyAfterInsert returns the assigned row id to the entity.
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

import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.beans.db.ReadRecordBean;
import com.melrolor.upward.beans.db.ReadRecordBean.WordResultListConverter;

/**
 * DAO for table "READ_RECORD_BEAN", written in the form greenDAO's generator produces.
 */
public class ReadRecordBeanDao extends AbstractDao<ReadRecordBean, Long> {

    /**
     * Has to equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "READ_RECORD_BEAN";

    /**
     * Properties of entity ReadRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary key and maps to _id; every ordinal n is cursor offset n
         * and bind index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SectionId = new Property(2, String.class, "sectionId", false, "SECTION_ID");
        /**
         * Stored as INTEGER NOT NULL, 1 for true and 0 for false.
         */
        public final static Property Uploaded = new Property(3, boolean.class, "uploaded", false, "UPLOADED");
        /**
         * The five scores and duration are int fields, so their columns are NOT NULL and always
         * bound.
         */
        public final static Property TotalScore = new Property(4, int.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property AccuracyScore = new Property(5, int.class, "accuracyScore", false, "ACCURACY_SCORE");
        public final static Property FluencyScore = new Property(6, int.class, "fluencyScore", false, "FLUENCY_SCORE");
        public final static Property StandardScore = new Property(7, int.class, "standardScore", false, "STANDARD_SCORE");
        public final static Property IntegrityScore = new Property(8, int.class, "integrityScore", false, "INTEGRITY_SCORE");
        public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
        public final static Property AudioPath = new Property(10, String.class, "audioPath", false, "AUDIO_PATH");
        /**
         * Typed String because the column holds converted text; the entity field is a List of
         * WordsBean.
         */
        public final static Property WordResultList = new Property(11, String.class, "wordResultList", false, "WORD_RESULT_LIST");
    }

    /**
     * Shared by binding (parameter 12) and reading (offset 11), so both directions use the same
     * text format.
     */
    private final WordResultListConverter wordResultListConverter = new WordResultListConverter();

    public ReadRecordBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor also passes the owning DaoSession to AbstractDao.
     */
    public ReadRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation a no-op when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means an insert with a NULL id receives a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SECTION_ID\" TEXT," + // 2: sectionId
                "\"UPLOADED\" INTEGER NOT NULL ," + // 3: uploaded
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 4: totalScore
                "\"ACCURACY_SCORE\" INTEGER NOT NULL ," + // 5: accuracyScore
                "\"FLUENCY_SCORE\" INTEGER NOT NULL ," + // 6: fluencyScore
                "\"STANDARD_SCORE\" INTEGER NOT NULL ," + // 7: standardScore
                "\"INTEGRITY_SCORE\" INTEGER NOT NULL ," + // 8: integrityScore
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"AUDIO_PATH\" TEXT," + // 10: audioPath
                "\"WORD_RESULT_LIST\" TEXT);"); // 11: wordResultList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Kept in step with the SQLiteStatement overload below; both bind the same parameters in the
     * same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecordBean entity) {
        // Cleared first because the statement is reused and null fields are skipped; otherwise a
        // skipped parameter would keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null so the insert gets an id from SQLite.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(3, sectionId);
        }
        // Bound as 1L or 0L every time, satisfying NOT NULL.
        stmt.bindLong(4, entity.getUploaded() ? 1L : 0L);
        stmt.bindLong(5, entity.getTotalScore());
        stmt.bindLong(6, entity.getAccuracyScore());
        stmt.bindLong(7, entity.getFluencyScore());
        stmt.bindLong(8, entity.getStandardScore());
        stmt.bindLong(9, entity.getIntegrityScore());
        // Parameters 5 to 10 come from int getters, so they never need a null check.
        stmt.bindLong(10, entity.getDuration());

        String audioPath = entity.getAudioPath();
        if (audioPath != null) {
            stmt.bindString(11, audioPath);
        }

        List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResultList = entity.getWordResultList();
        if (wordResultList != null) {
            // A null list is left unbound and stored as NULL, which readEntity reads back as null.
            stmt.bindString(12, wordResultListConverter.convertToDatabaseValue(wordResultList));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecordBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(3, sectionId);
        }
        stmt.bindLong(4, entity.getUploaded() ? 1L : 0L);
        stmt.bindLong(5, entity.getTotalScore());
        stmt.bindLong(6, entity.getAccuracyScore());
        stmt.bindLong(7, entity.getFluencyScore());
        stmt.bindLong(8, entity.getStandardScore());
        stmt.bindLong(9, entity.getIntegrityScore());
        stmt.bindLong(10, entity.getDuration());

        String audioPath = entity.getAudioPath();
        if (audioPath != null) {
            stmt.bindString(11, audioPath);
        }

        List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResultList = entity.getWordResultList();
        if (wordResultList != null) {
            stmt.bindString(12, wordResultListConverter.convertToDatabaseValue(wordResultList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id column at offset + 0, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadRecordBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity starts, 0 for a plain query; argument
        // order follows ReadRecordBean's all-fields constructor and the Property ordinals.
        ReadRecordBean entity = new ReadRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sectionId
            cursor.getShort(offset + 3) != 0, // uploaded
            cursor.getInt(offset + 4), // totalScore
            cursor.getInt(offset + 5), // accuracyScore
            cursor.getInt(offset + 6), // fluencyScore
            cursor.getInt(offset + 7), // standardScore
            cursor.getInt(offset + 8), // integrityScore
            cursor.getInt(offset + 9), // duration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // audioPath
            cursor.isNull(offset + 11) ? null : wordResultListConverter.convertToEntityProperty(cursor.getString(offset + 11)) // wordResultList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadRecordBean entity, int offset) {
        // Refreshes an existing entity from the row, overwriting every field, including setting
        // nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSectionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUploaded(cursor.getShort(offset + 3) != 0);
        entity.setTotalScore(cursor.getInt(offset + 4));
        entity.setAccuracyScore(cursor.getInt(offset + 5));
        entity.setFluencyScore(cursor.getInt(offset + 6));
        entity.setStandardScore(cursor.getInt(offset + 7));
        entity.setIntegrityScore(cursor.getInt(offset + 8));
        entity.setDuration(cursor.getInt(offset + 9));
        entity.setAudioPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWordResultList(cursor.isNull(offset + 11) ? null : wordResultListConverter.convertToEntityProperty(cursor.getString(offset + 11)));
     }

    @Override
    protected final Long updateKeyAfterInsert(ReadRecordBean entity, long rowId) {
        // Gives the entity the rowid SQLite assigned so it can later be updated or deleted by key;
        // inserting into an empty table yields 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadRecordBean entity) {
        // Null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadRecordBean entity) {
        // A new entity with no id yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the framework to update and refresh these entities.
        return true;
    }

}
