package com.melrolor.upward.gen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrolor.upward.beans.InteractionPushSaveBean;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.UserUtils;

/**
 * Drafts of the post composer (InteractionPushView), one per course and user, kept in their own
 * SQLite table (interaction_push_save.db). query and delete work on the signed-in user's draft of
 * the given course; insert and update store the bean under its own course and user ids.
 */
public enum InteractionPushSaveManager {
    INSTANCE;

    private static final String TABLE = "interaction_push_save";
    private static final String COURSE_ID = "course_id";
    private static final String USER_ID = "user_id";
    private static final String CATEGORY = "category";
    private static final String CONTENT = "content";
    private static final String IMAGES = "json_push_image_beans";

    private Helper helper;

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(UpWardApplication.getInstance());
        }
        return helper.getWritableDatabase();
    }

    private static String user() {
        String userId = UserUtils.getUserId();
        return userId == null ? "" : userId;
    }

    /** The signed-in user's draft for the course, or null. */
    public InteractionPushSaveBean query(String courseId) {
        try (Cursor cursor = db().query(TABLE, null, COURSE_ID + "=? AND " + USER_ID + "=?",
                new String[]{String.valueOf(courseId), user()}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            InteractionPushSaveBean bean = new InteractionPushSaveBean();
            bean.setCourse_id(cursor.getString(cursor.getColumnIndexOrThrow(COURSE_ID)));
            bean.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow(USER_ID)));
            bean.setCategory(cursor.getString(cursor.getColumnIndexOrThrow(CATEGORY)));
            bean.setContent(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)));
            bean.setJson_push_image_beans(cursor.getString(cursor.getColumnIndexOrThrow(IMAGES)));
            return bean;
        }
    }

    /** Stores a draft; one that exists for the same course and user is replaced. */
    public void insert(InteractionPushSaveBean bean) {
        db().insertWithOnConflict(TABLE, null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rewrites the stored draft of the bean's course and user. */
    public void update(InteractionPushSaveBean bean) {
        int rows = db().update(TABLE, values(bean), COURSE_ID + "=? AND " + USER_ID + "=?",
                new String[]{String.valueOf(bean.getCourse_id()), String.valueOf(bean.getUser_id())});
        if (rows == 0) {
            insert(bean);
        }
    }

    /** Deletes the signed-in user's draft of the course. */
    public void delete(String courseId) {
        db().delete(TABLE, COURSE_ID + "=? AND " + USER_ID + "=?", new String[]{String.valueOf(courseId), user()});
    }

    private static ContentValues values(InteractionPushSaveBean bean) {
        ContentValues values = new ContentValues();
        values.put(COURSE_ID, String.valueOf(bean.getCourse_id()));
        values.put(USER_ID, bean.getUser_id() == null ? user() : bean.getUser_id());
        values.put(CATEGORY, bean.getCategory());
        values.put(CONTENT, bean.getContent());
        values.put(IMAGES, bean.getJson_push_image_beans());
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "interaction_push_save.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COURSE_ID + " TEXT NOT NULL, " + USER_ID + " TEXT NOT NULL, "
                    + CATEGORY + " TEXT, " + CONTENT + " TEXT, " + IMAGES + " TEXT, PRIMARY KEY ("
                    + COURSE_ID + ", " + USER_ID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
