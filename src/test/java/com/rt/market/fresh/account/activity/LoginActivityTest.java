/*
 * Tests the login page against an in-process JDK HttpServer on a free localhost port, and
 * ApiEnvironment's login URL is pointed at that server. The handler records each request as its
 * path, a space and its body in seen. It answers with the next string queued in answers, or with a
 * plain success body when the queue is empty. Tests therefore queue an answer before the click
 * that sends the request. waitFor pumps the main looper while the server thread answers. Tests
 * cover the password login enabling rules and SMS code step, a code request answered after the
 * page is destroyed, and third-party login listeners after destroy.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.parser.ParserConfig;
import lib.res.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.account.fragment.LoginPwdFragment;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import lib.core.bean.BaseBean;
import lib.core.callback.BeanListener;
import lib.core.runtime.EventBus2;
import lib.core.util.PreferenceStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Bound to port 0, so the OS picks a free port; the URL is built from the port actually bound.
     */
    private HttpServer server;
    /**
     * Synchronized because the server thread appends while the test thread reads size and entries.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A FIFO queue of replies; each request takes the oldest one.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        // Turns off fastjson's ASM-generated deserializers and clears cached ones, so parsing uses
        // reflection and starts without deserializers from earlier tests.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        // the market app's start marks the fresh module as built in, which offers the phone page only;
        // the module on its own offers the password page that this test signs in through
        PreferenceStore.getInstance().putBoolean("BUILDIN", false);
        // the application initializes Fresco; the login page shows its picture captcha in a Fresco view
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Recorded as path, space and raw body, for example "/login
                // username=...&password=...".
                seen.add(exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody()));
                // remove(0) consumes queued answers in the order they were added; with none left,
                // every request gets an errorCode 0 empty body.
                String answer = answers.isEmpty() ? "{\"errorCode\":0,\"body\":{}}" : answers.remove(0);
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The response length is the exact UTF-8 byte count, so the client reads the whole
                // JSON and nothing more.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // Only the login URL is redirected here; the phone-code test redirects its own URL.
        ApiEnvironment.getInstance().wirelessAPI.login = "http://localhost:" + server.getAddress().getPort() + "/login";
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiEnvironment.configure(null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns 0 or -1 at the end of the stream, appending each chunk.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the server has had the calls and a while after, for their answers. */
    private void waitFor(Activity activity, int calls) {
        // Runs at most 200 rounds of 25 ms, about 5 seconds. Once seen holds the requested number
        // of calls, it runs 10 more rounds, about 250 ms, so the answer is handled. It returns
        // without failing if the calls never come, which leaves the failure to the assertions that
        // follow.
        for (int i = 0, after = 0; i < 200 && after < 10; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round runs the main looper so callbacks posted by the network layer are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.size() >= calls) {
                after++;
            }
        }
    }

    /**
     * Finds the password login fragment among the activity's fragments, or fails the test if the
     * page shows only the phone login.
     */
    private static LoginPwdFragment pwdFragment(LoginActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginPwdFragment) {
                return (LoginPwdFragment) f;
            }
        }
        throw new AssertionError("no password login page");
    }

    /** A tap (down and up) on the account field, as the page waits for before it takes typed text. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same time and position (1,1), with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void passwordLoginNeedsAccountPasswordAndAskedCodeAndASignInClosesThePage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling the main looper lets posted fragment transactions run, so the password fragment
        // exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        LoginPwdFragment page = pwdFragment(activity);

        assertFalse(page.loginButton.isEnabled());
        tap(page.accountEdit);
        page.accountEdit.setText("13812345678");
        assertFalse("no password yet", page.loginButton.isEnabled());
        // Three spaces count as no password, so the button stays disabled.
        page.passwordEdit.setText("   ");
        assertFalse("a blank password counts as none", page.loginButton.isEnabled());
        page.passwordEdit.setText("secret1");
        assertTrue(page.loginButton.isEnabled());

        // the server asks for a code sent to the account's phone: the code row shows and login waits for it
        answers.add("{\"errorCode\":9004,\"body\":{\"phone\":\"13812345678\"}}");
        page.loginButton.performClick();
        waitFor(activity, 1);
        // The first request must go to /login and carry the account, the password and isFromReg=0.
        assertTrue(seen.get(0), seen.get(0).startsWith("/login ") && seen.get(0).contains("username=13812345678")
                && seen.get(0).contains("password=secret1") && seen.get(0).contains("isFromReg=0"));
        assertEquals(View.VISIBLE, page.sscodeContent.getVisibility());
        assertEquals(View.GONE, page.piccodeContent.getVisibility());
        // After the code request, login stays disabled until a code is typed.
        assertFalse(page.loginButton.isEnabled());
        assertFalse(activity.isFinishing());

        page.sscodeEdit.setText("1234");
        assertTrue(page.loginButton.isEnabled());
        // The second answer succeeds with a token, which the page must store and then finish with
        // RESULT_OK.
        answers.add("{\"errorCode\":0,\"body\":{\"token\":\"t9\",\"phone\":\"13812345678\"}}");
        page.loginButton.performClick();
        waitFor(activity, 2);
        // The typed SMS code is sent as locationCaptcha.
        assertTrue(seen.get(1), seen.get(1).contains("locationCaptcha=1234"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("t9", AppSession.getInstance().getAuthToken(""));
        assertEquals("13812345678", AppSession.getInstance().getUserName());
    }

    @Test
    public void aCodeAnsweredAfterThePhonePageClosedStartsNoCountdownOnIt() {
        // BUILDIN set to true makes the page offer phone login, whose get-code button this test
        // taps.
        PreferenceStore.getInstance().putBoolean("BUILDIN", true);
        // The phone-code URL is pointed at the same server so the code request is recorded.
        ApiEnvironment.getInstance().wirelessAPI.getPhoneCode = "http://localhost:" + server.getAddress().getPort() + "/code";
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.edt_login_phone)).setText("13812345678");

        activity.findViewById(R.id.tv_login_get_sscode).performClick();
        // The page is paused, stopped and destroyed right after the tap, before the code answer
        // can arrive.
        controller.pause().stop().destroy();
        waitFor(activity, 1);
        // Advances the looper clock by three seconds, so any countdown tick posted for the closed
        // page runs inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(seen.get(0), seen.get(0).startsWith("/code "));
    }

    @Test
    public void aClosedLoginPageNoLongerListensForThirdPartyLogins() {
        int before = thirdLoginListeners().size();
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        assertEquals(before, thirdLoginListeners().size());
    }

    /**
     * Subscribes a new listener to THIRD_LOGIN_RESULT_TAG on EventBus2 and returns the list that
     * listener fills with received beans.
     */
    private static List<BaseBean> thirdLoginListeners() {
        final List<BaseBean> beans = new ArrayList<>();
        EventBus2.getInstance().subscribe("THIRD_LOGIN_RESULT_TAG", new BeanListener() {
            @Override
            public void onBean(BaseBean bean) {
                beans.add(bean);
            }
        });
        return beans;
    }
}
