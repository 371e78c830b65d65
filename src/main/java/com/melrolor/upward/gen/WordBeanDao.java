/*
 * Maps WordBean objects to and from rows of the WORD_BEAN table for greenDAO. The schema has an
 * auto-assigned _id plus seven TEXT columns, and no converter or primitive field, so every column
 * except the key may be NULL. createTable and dropTable manage the table, the two bindValues
 * overloads write an entity into a prepared statement, and readKey and the readEntity pair read it
 * back; the Property ordinals, CREATE TABLE order, bind indexes (ordinal + 1) and cursor offsets
 * (ordinal) must stay aligned. updateKeyAfterInsert returns the assigned row id to the entity.
 */
package com.melrolor.upward.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.melrolor.upward.beans.db.WordBean;

/**
 * DAO for table "WORD_BEAN", written in the form greenDAO's generator produces.
 */
public class WordBeanDao extends AbstractDao<WordBean, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "WORD_BEAN";

    /**
     * Properties of entity WordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id, ordinal 0, is the only primary key and maps to _id; each ordinal n is read at offset
         * n and bound at index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property WordRecordId = new Property(2, String.class, "wordRecordId", false, "WORD_RECORD_ID");
        public final static Property Word = new Property(3, String.class, "word", false, "WORD");
        public final static Property UkPronounce = new Property(4, String.class, "ukPronounce", false, "UK_PRONOUNCE");
        public final static Property UsaPronounce = new Property(5, String.class, "usaPronounce", false, "USA_PRONOUNCE");
        public final static Property WordTranslate = new Property(6, String.class, "wordTranslate", false, "WORD_TRANSLATE");
        public final static Property LetterTag = new Property(7, String.class, "letterTag", false, "LETTER_TAG");
    }

    public WordBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public WordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat creation into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained; the seven TEXT columns accept NULL, matching the null checks in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"WORD_RECORD_ID\" TEXT," + // 2: wordRecordId
                "\"WORD\" TEXT," + // 3: word
                "\"UK_PRONOUNCE\" TEXT," + // 4: ukPronounce
                "\"USA_PRONOUNCE\" TEXT," + // 5: usaPronounce
                "\"WORD_TRANSLATE\" TEXT," + // 6: wordTranslate
                "\"LETTER_TAG\" TEXT);"); // 7: letterTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WordBean entity) {
        // Every field here is nullable and skipped when null, so clearing is what makes a missing
        // value NULL instead of the previously bound one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String wordRecordId = entity.getWordRecordId();
        if (wordRecordId != null) {
            stmt.bindString(3, wordRecordId);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }

        String ukPronounce = entity.getUkPronounce();
        if (ukPronounce != null) {
            stmt.bindString(5, ukPronounce);
        }

        String usaPronounce = entity.getUsaPronounce();
        if (usaPronounce != null) {
            stmt.bindString(6, usaPronounce);
        }

        String wordTranslate = entity.getWordTranslate();
        if (wordTranslate != null) {
            stmt.bindString(7, wordTranslate);
        }

        String letterTag = entity.getLetterTag();
        if (letterTag != null) {
            stmt.bindString(8, letterTag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordBean entity) {
        // Same bindings, in the same order, as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String wordRecordId = entity.getWordRecordId();
        if (wordRecordId != null) {
            stmt.bindString(3, wordRecordId);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }

        String ukPronounce = entity.getUkPronounce();
        if (ukPronounce != null) {
            stmt.bindString(5, ukPronounce);
        }

        String usaPronounce = entity.getUsaPronounce();
        if (usaPronounce != null) {
            stmt.bindString(6, usaPronounce);
        }

        String wordTranslate = entity.getWordTranslate();
        if (wordTranslate != null) {
            stmt.bindString(7, wordTranslate);
        }

        String letterTag = entity.getLetterTag();
        if (letterTag != null) {
            stmt.bindString(8, letterTag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is _id; NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WordBean readEntity(Cursor cursor, int offset) {
        // offset marks this entity's first column in the cursor row, 0 for a plain query; each
        // field reads NULL as null, and argument order follows WordBean's all-fields constructor.
        WordBean entity = new WordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wordRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // word
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ukPronounce
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // usaPronounce
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // wordTranslate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // letterTag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WordBean entity, int offset) {
        // Overwrites all eight fields of an existing entity, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWordRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUkPronounce(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsaPronounce(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWordTranslate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLetterTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(WordBean entity, long rowId) {
        // Stores the SQLite rowid in the entity so key-based update and delete can find the row;
        // the first insert into an empty table gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WordBean entity) {
        if (entity != null) {
            // A null entity simply yields a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WordBean entity) {
        // False for a word that has not been inserted and still has a null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the framework update and refresh WordBean rows.
        return true;
    }

}
