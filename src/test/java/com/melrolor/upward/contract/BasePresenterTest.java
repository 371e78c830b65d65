/*
 * Checks BasePresenter's request path end to end against TestServer. Recorder subclasses the
 * presenter, sends one request tagged with its URL, and runs the main looper until one of the two
 * callbacks has stored the tag. The four tests cover a successful answer, the token stored in
 * SpUtils deciding which user the server sees, a server-side error message, and a connection
 * refused on a closed port. Each Recorder builds its own SplashActivity, so every send starts with
 * empty fields.
 */
package com.melrolor.upward.contract;

import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.UserInfoDetailBean;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Requests made through BasePresenter reach the stand-in server and come back to the presenter's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    /**
     * Keeps whatever the last callback delivered. Both callbacks set tag, so a non-null tag means
     * the request has finished, and bean or error shows which path it took.
     */
    static class Recorder extends BasePresenter<Object> {
        String tag;
        Object bean;
        String error;

        Recorder() {
            super(Robolectric.buildActivity(SplashActivity.class).setup().get());
        }

        @Override
        protected void onSuccess(String tag, Object bean) {
            this.tag = tag;
            this.bean = bean;
        }

        @Override
        protected void onError(String tag, String message) {
            this.tag = tag;
            this.error = message;
        }

        Recorder send(String url) {
            // The tag is "tag-" plus the URL, for example "tag-v1/no/such/endpoint", so the tests
            // can check that the callback got the tag of this request.
            request(url, null, UserInfoDetailBean.class, "tag-" + url);
            // Answers come back on OkHttp threads, so this waits up to 10 s for one of the
            // callbacks to run.
            TestServer.idleUntil(() -> tag != null);
            return this;
        }
    }

    static {
        // Touching SERVER runs TestServer's static block before any test runs. That block starts
        // the server and sets upward.baseUrl.
        assertTrue(TestServer.SERVER != null);
    }

    @Test
    public void answerReachesTheSuccessCallbackUnderItsTag() throws Exception {
        SpUtils.put("token", TestServer.logIn("13800000002"));
        Recorder recorder = new Recorder().send(ApiUrls.USER_INFO_DETAIL);
        assertEquals("tag-" + ApiUrls.USER_INFO_DETAIL, recorder.tag);
        assertNull(recorder.error);
        UserInfoDetailBean answer = (UserInfoDetailBean) recorder.bean;
        assertEquals(0, answer.getCode());
        assertEquals("13800000002", answer.getData().getMobileNumber());
    }

    @Test
    public void theTokenOnEachRequestNamesTheUser() throws Exception {
        // With no token stored yet, the server still answers in the body with code 401 and no
        // data. So the answer arrives as a bean through onSuccess rather than through onError.
        UserInfoDetailBean loggedOut = (UserInfoDetailBean) new Recorder().send(ApiUrls.USER_INFO_DETAIL).bean;
        assertEquals(401, loggedOut.getCode());
        assertEquals("请先登录", loggedOut.getMessage());
        assertNull(loggedOut.getData());

        SpUtils.put("token", TestServer.logIn("13800000003"));
        String first = ((UserInfoDetailBean) new Recorder().send(ApiUrls.USER_INFO_DETAIL).bean).getData().getUserId();
        SpUtils.put("token", TestServer.logIn("13800000004"));
        String second = ((UserInfoDetailBean) new Recorder().send(ApiUrls.USER_INFO_DETAIL).bean).getData().getUserId();
        // Two phone numbers log in as two users. Differing user IDs show that each request carries
        // the token stored just before it.
        assertTrue(!first.equals(second));
    }

    @Test
    public void aServerErrorReachesTheErrorCallbackWithItsMessage() {
        // An unknown path ends in onError, with the server's message as the error text.
        Recorder recorder = new Recorder().send("v1/no/such/endpoint");
        assertNull(recorder.bean);
        assertEquals("no such endpoint: v1/no/such/endpoint", recorder.error);
    }

    @Test
    public void anUnreachableServerReachesTheErrorCallback() throws Exception {
        // Binding port 0 and then closing the socket leaves a free port that most likely has no
        // listener, so a connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // An absolute URL takes the place of a server path here, and the error text is expected to
        // name the host.
        Recorder recorder = new Recorder().send("http://127.0.0.1:" + closedPort + "/v1/app/version");
        assertNull(recorder.bean);
        assertTrue(recorder.error, recorder.error.contains("127.0.0.1"));
    }
}
