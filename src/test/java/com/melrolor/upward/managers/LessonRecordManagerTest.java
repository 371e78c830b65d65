/*
 * Checks LessonRecordManager's upload of listening records, which are kept in the greenDAO
 * LessonRecordBean table until the server accepts them. Before each test a fresh phone user logs
 * in, and the test keeps that table's DAO as queue. The upload is asynchronous, so the tests wait
 * on queue.count() to see it finish.
 */
package com.melrolor.upward.managers;

import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.gen.LessonRecordBeanDao;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Listened stretches become learning records: sent to the server, kept on the device until it accepts them. */
@RunWith(RobolectricTestRunner.class)
public class LessonRecordManagerTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    LessonRecordBeanDao queue;

    @Before
    public void logIn() throws Exception {
        SpUtils.put("token", TestServer.logIn("13800000041"));
        SpUtils.put("userId", "user-13800000041");
        queue = UpWardApplication.getInstance().getDaoSession().getLessonRecordBeanDao();
    }

    /** A stretch listened to a course, as the player records it when playing stops. */
    static LessonRecordBean listened(int seconds) {
        MediaConfigBean config = new MediaConfigBean();
        config.setAlbumId("1");
        config.setCourseId("101");
        config.setCourseGoodsId("8101");
        LessonRecordBean.UserActionBean stretch = new LessonRecordBean.UserActionBean();
        stretch.setDuration(seconds);
        // The record takes album 1, course 101 and goods 8101 from the config and holds a single
        // listened stretch of the given length in seconds.
        LessonRecordBean record = new LessonRecordBean(config);
        record.setListenRecords(Collections.singletonList(stretch));
        return record;
    }

    @Test
    public void aRecordTheServerRefusesIsKeptAndSentAgainUntilAccepted() throws Exception {
        // The valid token is saved here so it can be put back after the refused upload.
        String token = (String) SpUtils.get("token", "");
        // An invalid token makes the server refuse the upload, so the record stays stored and the
        // count becomes 1.
        SpUtils.put("token", "expired-token");
        new LessonRecordManager(null).uploadRecordsAsync(listened(5));
        TestServer.idleUntil(() -> queue.count() == 1);

        SpUtils.put("token", token);
        // Passing null sends only what is already stored, here the refused record, this time with
        // the valid token.
        new LessonRecordManager(null).uploadRecordsAsync(null);
        TestServer.idleUntil(() -> queue.count() == 0);
    }

    @Test
    public void ofAStoredBatchOnlyTheRecordsTheServerAcceptsLeaveTheQueue() {
        // Two records are stored directly: a 0-second stretch and a 9-second one. Only the
        // 9-second one is expected to be accepted, so the one left is matched by the empty
        // record's uuid.
        LessonRecordBean empty = listened(0);
        queue.insert(empty);
        queue.insert(listened(9));
        new LessonRecordManager(null).uploadRecordsAsync(null);
        TestServer.idleUntil(() -> queue.count() == 1);
        assertEquals(empty.getUuid(), queue.loadAll().get(0).getUuid());
    }
}
