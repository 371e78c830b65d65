/*
 * Drives the message screens against the local test server: the overview of message types, the
 * list that one type opens, and paging in a long list. Each test logs in and builds the activity
 * with Robolectric. It then polls TestServer.idleUntil until the adapter holds the server's rows.
 * Only after that does it lay the screen out and read row views, since view holders exist only
 * once layout has run.
 */
package com.melrolor.upward.module.mainMine.message;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import android.os.Looper;
import java.time.Duration;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the overview with unread counts; a type's list opens and reading it marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    static {
        // Reading TestServer.SERVER initializes the TestServer class before any test runs, and the
        // assert fails the whole class if no server is there.
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void aTypesListIsReadAndMarkedRead() throws Exception {
        Mine.logIn("13800010010");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        MessageActivity overview = controller.get();
        RecyclerView types = overview.findViewById(R.id.rv_message_types);
        TestServer.idleUntil(() -> types.getAdapter().getItemCount() > 0);
        Mine.layOut(overview);
        // Row 0 is the first type, and for this account its badge starts at 2 unread.
        TextView unread = types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type_unread);
        assertEquals("2", unread.getText().toString());

        Mine.clickRow(types, 0);
        // The tap only records the started intent, so the list activity is built by hand from it;
        // the intent names the type "reply".
        Intent open = shadowOf(overview).getNextStartedActivity();
        assertEquals("reply", open.getStringExtra(MessagePraiseActivity.EXTRA_TYPE));
        MessagePraiseActivity list = Robolectric.buildActivity(MessagePraiseActivity.class, open).setup().get();
        RecyclerView messages = list.findViewById(R.id.rv_message_list);
        // This type holds 2 messages, and the count check waits out the asynchronous load.
        TestServer.idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        Mine.layOut(list);
        TextView nickname = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message_nickname);
        assertEquals("小林", nickname.getText().toString());

        // The overview is paused and resumed after the list has been opened. The poll passes once
        // the first badge is hidden or reads 0.
        controller.pause().resume();
        TestServer.idleUntil(() -> {
            Mine.layOut(overview);
            TextView shown = types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type_unread);
            return !shown.isShown() || "0".equals(shown.getText().toString());
        });
    }

    @Test
    public void aLongListComesInPages() throws Exception {
        Mine.logIn("13800010014");
        Intent open = new Intent().putExtra(MessagePraiseActivity.EXTRA_TYPE, "course_msg").putExtra(MessagePraiseActivity.EXTRA_TITLE, "课程消息");
        MessagePraiseActivity list = Robolectric.buildActivity(MessagePraiseActivity.class, open).setup().get();
        RecyclerView messages = list.findViewById(R.id.rv_message_list);
        // The first page brings 10 rows, and autoLoadMore then asks for the next page.
        TestServer.idleUntil(() -> messages.getAdapter().getItemCount() == 10);
        Mine.layOut(list);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        TestServer.idleUntil(() -> {
            // Each poll also advances the main looper by 500 ms so delayed load-more work runs; 12
            // rows means the second page added the last 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return messages.getAdapter().getItemCount() == 12;
        });
    }
}
