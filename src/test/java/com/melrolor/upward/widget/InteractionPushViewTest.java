package com.melrolor.upward.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.melrolor.upward.R;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The composer keeps one draft per course: closing saves it, opening the same course brings it back, another course starts empty. */
@RunWith(RobolectricTestRunner.class)
public class InteractionPushViewTest {
    private EditAddressActivity host;

    private InteractionPushView composer(String courseId) {
        InteractionPushView composer = new InteractionPushView(host);
        host.setContentView(composer);
        composer.setParams("album-1", courseId, "albumGoods-1", "courseGoods-1", "第一课");
        composer.setMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        return composer;
    }

    private static EditText editor(InteractionPushView composer) {
        return composer.findViewById(R.id.edit_push_interaction);
    }

    @Test
    public void aClosedDraftComesBackForItsCourseOnly() {
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        host = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("bundle", bundle)).setup().get();
        SpUtils.put("string_write_interaction_remind", true);

        InteractionPushView first = composer("course-7");
        editor(first).setText("  这一课的语法讲得很清楚 ");
        first.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.release();

        assertEquals("", editor(composer("course-8")).getText().toString());
        assertEquals("这一课的语法讲得很清楚", editor(composer("course-7")).getText().toString());
    }
}
