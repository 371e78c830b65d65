/*
 * Exercises profile editing on PersonalCenterActivity. Nickname and intro go through
 * ContentEditActivity and come back as activity results. Gender and birthday are set through popup
 * pickers, and the avatar through a picked picture. After each change the test polls the center's
 * views or the server, because saves are asynchronous. The first test also checks that a nickname
 * the server refuses leaves the old one shown.
 */
package com.melrolor.upward.module.mainMine.personal;

import org.robolectric.RuntimeEnvironment;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.SpUtils;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal center: the nickname and intro go through ContentEditActivity to the server; gender by its picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    /** Edits the field behind the row in ContentEditActivity (typing text) and hands its answer back; answers the typed field. */
    private static EditText edit(PersonalCenterActivity center, int row, String text) {
        Mine.click(center.findViewById(row));
        // Robolectric only records the started editor, so it is built from that intent.
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class, request.intent).setup().get();
        EditText field = editor.findViewById(R.id.et_content);
        field.setText(text);
        Mine.click(editor.findViewById(R.id.tv_right_btn));
        // Saving through the right-hand button finishes the editor at once.
        assertTrue(editor.isFinishing());
        // The result is handed back by hand, and the center sees the edited text only through it.
        shadowOf(center).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return field;
    }

    @Test
    public void nicknameIntroAndGenderAreSavedAndARefusalSaysWhy() throws Exception {
        Mine.logIn("13800010002");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        TextView name = center.findViewById(R.id.tv_user_name);
        // This is the account's starting nickname.
        TestServer.idleUntil(() -> "用户0002".equals(name.getText().toString()));

        String typed = edit(center, R.id.tv_user_name, "小安同学今天也在认真学习英语口语和听力").getText().toString();
        // All 19 typed characters are entered, but the field keeps only the first 15, and that
        // shortened text is what gets saved and shown.
        assertEquals("小安同学今天也在认真学习英语口", typed);
        TestServer.idleUntil(() -> typed.equals(name.getText().toString()));
        TextView intro = center.findViewById(R.id.tv_introduction);
        edit(center, R.id.tv_introduction, "每天读一篇");
        TestServer.idleUntil(() -> "每天读一篇".equals(intro.getText().toString()));

        // The server refuses this nickname: a toast says why, and the shown name stays the one
        // saved before.
        edit(center, R.id.tv_user_name, "管理员小安");
        TestServer.idleUntil(() -> "昵称包含敏感词，请修改".equals(Mine.toast()));
        TestServer.idleUntil(() -> typed.equals(name.getText().toString()));

        Mine.click(center.findViewById(R.id.tv_sex));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) picker.getContentView().findViewById(R.id.np_picker)).setValue(1);
        Mine.click(picker.getContentView().findViewById(R.id.tv_confirm));
        Mine.click(center.findViewById(R.id.tv_birthday));
        PopupWindow birthday = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) birthday.getContentView().findViewById(R.id.np_year)).setValue(2001);
        ((NumberPicker) birthday.getContentView().findViewById(R.id.np_month)).setValue(3);
        ((NumberPicker) birthday.getContentView().findViewById(R.id.np_day)).setValue(7);
        Mine.click(birthday.getContentView().findViewById(R.id.tv_confirm));
        TextView shownBirthday = center.findViewById(R.id.tv_birthday);
        // Month 3 and day 7 are shown zero-padded, as 2001-03-07.
        TestServer.idleUntil(() -> "2001-03-07".equals(shownBirthday.getText().toString()));
        // A new screen loads the profile again, so this shows the gender was saved and not just
        // displayed.
        PersonalCenterActivity again = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        TestServer.idleUntil(() -> "女".equals(((TextView) again.findViewById(R.id.tv_sex)).getText().toString()));
    }

    @Test
    public void aPickedAvatarIsUploadedAndSaved() throws Exception {
        Mine.logIn("13800010012");
        Mine.grantStorage();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        TestServer.idleUntil(() -> ((TextView) center.findViewById(R.id.tv_user_name)).length() > 0);
        Mine.click(center.findViewById(R.id.iv_user_img));
        Mine.pickPicture();
        // The upload is finished once the stored avatar URL points at the local test server.
        TestServer.idleUntil(() -> SpUtils.getString("avatarUrl").startsWith("http://127.0.0.1"));
        // The profile fetched straight from the server must hold the same URL the app stored.
        String saved = Mine.call("v1/user/infoDetail", "{}", UserUtils.getToken()).getAsJsonObject("data").get("avatarUrl").getAsString();
        assertEquals(SpUtils.getString("avatarUrl"), saved);
    }
}
