/*
 * Runs account deletion end to end: the agreement gate, a phone check through VerifyPhoneActivity
 * and VerificationCodeActivity, and then a confirm dialog, after which the server either deletes
 * the account or refuses. deleteAccount builds each started activity from its recorded intent. It
 * hands each result back with receiveResult, innermost screen first. Both tests share that helper
 * and differ only in the account's state before it runs.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melrolor.upward.R;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivity;
import com.melrolor.upward.module.mainMine.Mine;
import com.melrolor.upward.module.verify.VerifyPhoneActivity;
import com.melrolor.upward.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account deletion: the agreement, the phone's code, the confirmation; a refusal keeps the user logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountOutActivityTest {
    static {
        // Loads TestServer before any test and fails the class if the server is missing.
        assertTrue(TestServer.SERVER != null);
    }

    /** Ticks the agreement, verifies the phone with the code the server sent and confirms the deletion. */
    private static AccountOutActivity deleteAccount() {
        AccountOutActivity out = Robolectric.buildActivity(AccountOutActivity.class, new Intent()).setup().get();
        // The delete button stays unclickable until the agreement is ticked.
        assertFalse(out.findViewById(R.id.btn_out).isClickable());
        Mine.click(out.findViewById(R.id.tv_agree));
        Mine.click(out.findViewById(R.id.btn_out));
        ShadowActivity.IntentForResult toVerify = shadowOf(out).getNextStartedActivityForResult();
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, toVerify.intent).setup().get();
        TestServer.idleUntil(() -> verify.findViewById(R.id.btn_get_code).isEnabled());
        Mine.click(verify.findViewById(R.id.btn_get_code));
        // Waits until the code request has reached the server and the code screen has been
        // started.
        TestServer.idleUntil(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toCode = shadowOf(verify).getNextStartedActivityForResult();
        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, toCode.intent).setup().get();
        ((EditText) code.findViewById(R.id.icv_code)).setText(TestServer.SERVER.store().codes.get(toCode.intent.getStringExtra("batch")).code);
        TestServer.idleUntil(code::isFinishing);
        // Results travel outward in order: from the code screen to the verify screen, then from
        // the verify screen to the deletion screen.
        shadowOf(verify).receiveResult(toCode.intent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertTrue(verify.isFinishing());
        shadowOf(out).receiveResult(toVerify.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // Idling lets the confirm dialog fragment commit, so the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) out.getSupportFragmentManager().findFragmentByTag("accountOutDialog");
        Mine.click(confirm.getDialog().findViewById(R.id.tv_confirm));
        return out;
    }

    @Test
    public void aDeletedAccountIsGoneAndLoggedOut() throws Exception {
        Mine.logIn("13800010005");
        String token = UserUtils.getToken();
        AccountOutActivity out = deleteAccount();
        TestServer.idleUntil(out::isFinishing);
        assertFalse(UserUtils.isLogin());
        // The token was kept from before the deletion, and the server now answers 401 to it.
        assertEquals(401, Mine.call("v1/user/infoDetail", "{}", token).get("code").getAsInt());
    }

    @Test
    public void aRefusedDeletionKeepsTheUserLoggedIn() throws Exception {
        Mine.logIn("13800010006");
        // An unpaid order created first makes the server refuse the deletion with the toast
        // checked below.
        Mine.call("v1/order/create", "{\"goodsId\":\"9103\",\"payType\":\"WX\"}", UserUtils.getToken());
        AccountOutActivity out = deleteAccount();
        TestServer.idleUntil(() -> "你有未支付的订单，请先取消或完成支付后再删除账号".equals(Mine.toast()));
        assertTrue(UserUtils.isLogin());
        assertFalse(out.isFinishing());
    }
}
