/*
 * Walks SMS-code login through the login, phone-entry and code screens with Robolectric, reading
 * each issued code from TestServer's store by the batch id that the code screen receives.
 * codeScreen is the shared path: it resets ClickUtils' static tap timer, then follows each started
 * intent and opens the next screen. logIn adds typing the correct code and waiting for the code
 * screen to finish, and CollectRecommendActivityTest reuses it. The tests cover the resend
 * countdown, the get-code button's drawn colour, where control goes after login for each
 * loginSource, logout and a forced quit caused by a second token, and wrong, expired and resent
 * codes.
 */
package com.melrolor.upward.module.login.verificationCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.login.LoginPhoneActivity;
import com.melrolor.upward.module.login.collect.CollectRecommendActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.module.mainMine.setting.MineSettingActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS-code login through the login, phone and code screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the login buttons are drawn, to see their colours
public class VerificationCodeActivityTest {
    static {
        // Loads TestServer before any request, and the assertion stops the class if it is absent.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * setup runs the activity through create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Consumes the next started intent; asserting non-null turns a missing navigation into a clear
     * failure instead of a later NullPointerException.
     */
    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen `from` opened, then its phone entry, up to the code screen for the phone. */
    static VerificationCodeActivity codeScreen(Activity from, String phone) {
        try { // the tap guard is static, and the clock starts again with each test
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, so the receiver is null; zero makes the time since the last
            // click large enough that the first tap here is not swallowed.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // Rethrows as an AssertionError so a renamed or missing field fails the test outright.
            throw new AssertionError(e);
        }
        // from must already have started LoginActivity, either through the desk's login link or
        // through LoginActivity.open.
        LoginActivity login = open(LoginActivity.class, next(from));
        login.findViewById(R.id.btn_phone_login).performClick();
        LoginPhoneActivity entry = open(LoginPhoneActivity.class, next(login));
        ((EditText) entry.findViewById(R.id.et_phone)).setText(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // typing takes a while
        entry.findViewById(R.id.btn_get_code).performClick();
        // The code screen starts only after the send request is answered, so the poll peeks
        // without consuming, and next then consumes the intent.
        TestServer.idleUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        return open(VerificationCodeActivity.class, next(entry));
    }

    private static String serverCode(VerificationCodeActivity screen, String batch) {
        // Looks up the code record by batch in the server's store; an unknown batch gives null and
        // then a NullPointerException.
        return TestServer.SERVER.store().codes.get(batch).code;
    }

    private static String batch(VerificationCodeActivity screen) {
        // The batch id reaches the code screen as its "batch" extra.
        return screen.getIntent().getStringExtra("batch");
    }

    /**
     * Setting the whole code is enough to submit it; no button is pressed.
     */
    private static void type(VerificationCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.icv_code)).setText(code);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs the phone in from `from`'s login screen; answers the code screen once the login is done. */
    public static VerificationCodeActivity logIn(Activity from, String phone) {
        VerificationCodeActivity screen = codeScreen(from, phone);
        type(screen, serverCode(screen, batch(screen)));
        // The screen finishes once the server accepts the code.
        TestServer.idleUntil(screen::isFinishing);
        return screen;
    }

    @Test
    public void theRightCodeLogsInFromTheDeskAndGoesBackThere() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Lays out so the tab strip has children before the tap on the second tab.
        layOut(main);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1).performClick();
        // The desk shows its logged-out panel before the login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_login).getVisibility());
        main.findViewById(R.id.tv_go_login).performClick();

        VerificationCodeActivity screen = codeScreen(main, "13906060001");
        // The phone is shown masked, keeping only its first three and last four digits.
        assertEquals("验证码已发送至 +86 139 **** 0001", text(screen, R.id.tv_phone));
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown reads 60 once the looper idles and 1 after 59 more seconds, and
        // reacquiring stays disabled throughout.
        assertEquals("60秒后重新获取", text(screen, R.id.tv_reacquire));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1秒后重新获取", text(screen, R.id.tv_reacquire));
        assertFalse(screen.findViewById(R.id.tv_reacquire).isEnabled());

        type(screen, serverCode(screen, batch(screen)));
        TestServer.idleUntil(screen::isFinishing);
        assertTrue(UserUtils.isLogin());
        assertFalse(UserUtils.getUserId().isEmpty());
        // Every login screen closes, the desk heard EVENT_LOGIN_SUCCESS, and the first login asks the questionnaire.
        for (Activity a : com.blankj.utilcode.util.ActivityUtils.getActivityList()) {
            if (a instanceof LoginActivity || a instanceof LoginPhoneActivity) assertTrue(a.isFinishing());
        }
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.rl_no_login).getVisibility());
        // This phone's first login leads to the questionnaire, and nothing else is started.
        assertEquals(CollectRecommendActivity.class.getName(), next(screen).getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void getCodeIsGreyUntilAWholePhoneIsTyped() {
        // The phone-entry screen is opened directly, with no login screen before it.
        LoginPhoneActivity entry = open(LoginPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class));
        layOut(entry);
        View getCode = entry.findViewById(R.id.btn_get_code);
        // Mine.color reads the drawn colour, which needs the native graphics mode; the button is
        // grey while the field is empty.
        assertEquals(0xFFBDBDBD, Mine.color(getCode));
        // Ten digits keep the button grey and eleven turn it blue; the phone string is the
        // assertion message, so a failure names the input.
        for (String phone : new String[]{"1390606000", "13906060005"}) {
            ((EditText) entry.findViewById(R.id.et_phone)).setText(phone);
            // The two-second idle lets the field's delayed check run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(phone, phone.length() == 11 ? 0xFF2F6FDE : 0xFFBDBDBD, Mine.color(getCode));
        }
    }

    @Test
    public void logoutOpensLoginAndAForcedQuitBringsTheSameUserBack() throws Exception {
        // Marks the questionnaire as already answered, so the login returns to MainActivity
        // instead of opening it.
        SpUtils.put("key_is_first_selected_identify_purpose", false);
        Bundle source = new Bundle();
        source.putString("loginSource", "");
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        LoginActivity.open(main, source);
        // With an empty loginSource and the questionnaire done, the code screen starts
        // MainActivity.
        assertEquals(MainActivity.class.getName(), next(logIn(main, "13906060002")).getComponent().getClassName());
        String userId = UserUtils.getUserId();

        MineSettingActivity settings = open(MineSettingActivity.class, new Intent(main, MineSettingActivity.class));
        layOut(settings);
        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the confirmation popup's "退出"
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(UserUtils.isLogin());
        assertTrue(settings.isFinishing());
        Intent login = shadowOf(settings).peekNextStartedActivity();
        // Logout opens login with loginSource set to personalCenter.
        assertEquals("personalCenter", login.getStringExtra("loginSource"));
        VerificationCodeActivity screen = logIn(settings, "13906060002");
        Intent home = next(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A login after logout restarts MainActivity in a cleared new task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

        TestServer.logIn("13906060002"); // the same phone on another device: the server ends this one's token
        MineSettingActivity here = open(MineSettingActivity.class, new Intent(main, MineSettingActivity.class));
        TestServer.idleUntil(() -> !UserUtils.isLogin()); // the settings' request answered 401
        // The forced quit opens login with loginSource set to forceQuit.
        assertEquals("forceQuit", shadowOf(here).peekNextStartedActivity().getStringExtra("loginSource"));
        screen = logIn(here, "13906060002");
        // The same user id shows the same account came back.
        assertEquals(userId, UserUtils.getUserId());
        // For the same user, the code screen starts nothing and the settings screen beneath it
        // stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(here.isFinishing());
    }

    @Test
    public void aForcedQuitEndedByAnotherUserStartsFromHome() {
        SpUtils.put("key_is_first_selected_identify_purpose", false);
        SpUtils.put("token", "stale"); // the seeded user 100001, whose session the server ended
        SpUtils.put("userId", "100001");
        MainActivity here = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestServer.idleUntil(() -> !UserUtils.isLogin()); // its requests answered 401
        VerificationCodeActivity screen = logIn(here, "13906060003");
        // A different user logging in after a forced quit is sent back to home.
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void aWrongOrExpiredCodeIsRefusedAndResendSendsANewOne() throws Exception {
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Bundle source = new Bundle();
        source.putString("loginSource", "otherLogin");
        LoginActivity.open(main, source);
        VerificationCodeActivity screen = codeScreen(main, "13906060004");
        String code = serverCode(screen, batch(screen));

        // Picks a code that cannot equal the real one.
        type(screen, code.equals("000000") ? "111111" : "000000");
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code clears the input, and the screen stays open.
        assertEquals("", text(screen, R.id.icv_code));
        assertFalse(screen.isFinishing());
        assertFalse(UserUtils.isLogin());

        // Sets the record's expiresAt to zero by reflection, so the correct code now counts as
        // expired.
        Field expiresAt = TestServer.SERVER.store().codes.get(batch(screen)).getClass().getDeclaredField("expiresAt");
        expiresAt.setAccessible(true);
        expiresAt.setLong(TestServer.SERVER.store().codes.get(batch(screen)), 0L);
        type(screen, code);
        TestServer.idleUntil(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtils.isLogin());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // the app goes to the background
        assertEquals("温馨提示：向上学堂已切换至后台运行", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);

        // Runs out the 60-second countdown so the reacquire label is ready again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(screen, R.id.tv_reacquire));
        // Keeps the batch ids from before the resend, so the set difference isolates the one it
        // adds.
        Set<String> before = new HashSet<>(TestServer.SERVER.store().codes.keySet());
        screen.findViewById(R.id.tv_reacquire).performClick();
        // Advances the clock in 200 ms steps until the label shows a countdown again.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return text(screen, R.id.tv_reacquire).endsWith("秒后重新获取");
        });
        Set<String> sent = new HashSet<>(TestServer.SERVER.store().codes.keySet());
        sent.removeAll(before);
        // Takes the single batch added by the resend and logs in with its code.
        String again = sent.iterator().next();
        type(screen, serverCode(screen, again));
        TestServer.idleUntil(screen::isFinishing);
        assertTrue(UserUtils.isLogin());
    }
}
