/*
 * One test opens EditAddressActivity in add mode, taps the region row and finds
 * SelectAddressDialog by its tag. It then picks a province, city and district by their visible
 * text, waiting each time for that level's rows to appear. The region row must end up showing the
 * three names separated by spaces, and the dialog must no longer be added.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address screen's region row opens the picker; province, city and district fill the row. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressDialogTest {
    static {
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void provinceThenCityThenDistrictFillsTheRegionRow() throws Exception {
        // Logs in first and stores the token, since each level's rows come from the test server.
        SpUtils.put("token", TestServer.logIn("13800000301"));
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "add");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("bundle", bundle);
        EditAddressActivity screen = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_address_info).performClick();
        // Advances the main looper clock by one second, so work the tap delayed has run before the
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SelectAddressDialog dialog = (SelectAddressDialog) screen.getSupportFragmentManager().findFragmentByTag("SelectAddressDialog");
        View sheet = dialog.requireView();
        pick(sheet, "广东省");
        // After the province pick, the province tab is expected to show the chosen name.
        assertEquals("广东省", ((TextView) sheet.findViewById(R.id.tv_provinces)).getText().toString());
        pick(sheet, "深圳市");
        pick(sheet, "南山区");
        assertEquals("广东省 深圳市 南山区", ((TextView) screen.findViewById(R.id.tv_address_info)).getText().toString());
        // One more idle lets the dialog's dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    /** Waits for the level's rows from the server, then taps the row named name. */
    private static void pick(View sheet, String name) {
        RecyclerView list = sheet.findViewById(R.id.rv_address);
        TestServer.idleUntil(() -> row(list, name) != null);
        row(list, name).performClick();
    }

    /**
     * Measures and lays out the list on every call, so rows bound since the last poll are
     * attached. Only attached children are searched, so a row below the 1200-pixel viewport would
     * never be found and the wait would not succeed.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, name)) return child;
        }
        return null;
    }

    /**
     * Searches depth-first and needs a TextView whose whole text equals the name; it returns true
     * on the first match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}

