/*
 * Covers delivery addresses: adding one through the editor and its region picker, editing it and
 * deleting it, with the list screen checked after each step. The list starts the editor, and
 * editor() builds the editor from that recorded intent. pickRegion walks the picker one level at a
 * time, using each picked code as the parent expected at the next level. The second test checks
 * the editor's field rules one by one.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.os.Bundle;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: added with the region picker, edited and deleted, the list following; the editor's field checks. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    /**
     * Builds the editor from the intent the list just started and lays it out, so its views have
     * sizes and can be clicked.
     */
    private static EditAddressActivity editor(MyAddressActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        Mine.layOut(editor);
        return editor;
    }

    private static void type(EditAddressActivity editor, String name, String phone, String detail) {
        ((EditText) editor.findViewById(R.id.et_address_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_address_phone)).setText(phone);
        ((EditText) editor.findViewById(R.id.et_address_content)).setText(detail);
    }

    /** Picks province, city and district by their places in the picker's lists. */
    private static void pickRegion(EditAddressActivity editor, int... rows) {
        Mine.click(editor.findViewById(R.id.tv_address_info));
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SelectAddressDialog");
        RecyclerView list = picker.getDialog().findViewById(R.id.rv_address);
        EditAddressInfoAdapter shown = (EditAddressInfoAdapter) list.getAdapter();
        // Entries at the top level carry this parent code. Each pick's code then becomes the
        // parent expected at the next level.
        String parent = "000000000000";
        for (int row : rows) {
            // Copied to a local because the lambda needs an effectively final value.
            String level = parent;
            // Waits for the level whose first entry has the expected parent, so a click never
            // lands on the previous level's stale rows.
            TestServer.idleUntil(() -> !shown.getData().isEmpty() && level.equals(shown.getData().get(0).getParentCode()));
            Mine.layOut(picker.getDialog());
            parent = shown.getData().get(row).getCode();
            Mine.clickRow(list, row);
        }
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        Mine.logIn("13800010003");
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, new Intent()).setup().get();
        // A fresh account has no addresses, so the empty view shows first.
        TestServer.idleUntil(() -> list.findViewById(R.id.ll_address_empty).isShown());
        Mine.click(list.findViewById(R.id.tv_add_address));
        EditAddressActivity add = editor(list);
        type(add, "张三", "13900001111", "科技园路88号");
        // Rows 2, 1 and 1 pick 广东省, then 深圳市, then 南山区, as the next assertion shows.
        pickRegion(add, 2, 1, 1);
        assertEquals("广东省 深圳市 南山区", ((TextView) add.findViewById(R.id.tv_address_info)).getText().toString());
        Mine.click(add.findViewById(R.id.tv_save));
        TestServer.idleUntil(add::isFinishing);
        assertEquals("添加成功", Mine.toast());
        RecyclerView rows = list.findViewById(R.id.rv_address_list);
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        Mine.layOut(list);
        // The row text joins the region and the detailed address with spaces.
        assertEquals("广东省 深圳市 南山区 科技园路88号", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_address_detail)).getText().toString());

        Mine.clickRow(rows, 0);
        EditAddressActivity edit = editor(list);
        ((EditText) edit.findViewById(R.id.et_address_content)).setText("深南大道1号");
        Mine.click(edit.findViewById(R.id.tv_save));
        TestServer.idleUntil(edit::isFinishing);
        // Lays the list out again on each poll, because the row is rebound when the list reloads.
        TestServer.idleUntil(() -> { Mine.layOut(list); return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_address_detail)).getText().toString().endsWith("深南大道1号"); });

        Mine.clickRow(rows, 0);
        EditAddressActivity delete = editor(list);
        // Deletion starts from the editor's right-hand button and goes through a confirm dialog.
        Mine.click(delete.findViewById(R.id.tv_right_btn));
        DialogFragment confirm = (DialogFragment) delete.getSupportFragmentManager().findFragmentByTag("mConfirmCancelDialogDelete");
        Mine.click(confirm.getDialog().findViewById(R.id.tv_confirm));
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", Mine.toast());
    }

    @Test
    public void theEditorChecksEachFieldBeforeSaving() throws Exception {
        Mine.logIn("13800010004");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        intent.putExtra("bundle", bundle);
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        // Each case fixes one field after another, and the toast names the first field still
        // wrong: a 1-character name, then a 10-digit phone, then no region.
        String[][] cases = {{"张", "13900001111", "科技园路88号", "收货人长度需要在2-15个字符之间"},
                {"张三", "1390000111", "科技园路88号", "请输入中国大陆地区的手机号"},
                {"张三", "13900001111", "科技园路88号", "所在中国大陆地区不能为空"}};
        for (String[] c : cases) {
            type(add, c[0], c[1], c[2]);
            Mine.click(add.findViewById(R.id.tv_save));
            assertEquals(c[3], Mine.toast());
        }
        // With a region picked, the 3-character detail 朝阳路 is below the 5-character minimum, and
        // the editor stays open.
        pickRegion(add, 0, 0, 1);
        type(add, "张三", "13900001111", "朝阳路");
        Mine.click(add.findViewById(R.id.tv_save));
        assertEquals("详细地址长度需要在5-100个字符之间", Mine.toast());
        assertFalse(add.isFinishing());
    }
}
