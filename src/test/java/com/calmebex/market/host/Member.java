package com.calmebex.market.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;

import java.time.Duration;

import org.robolectric.Robolectric;

/** For HostRunner tests: the data's member signs in on the login screen, answered by the stand-in. */
public final class Member {
    private Member() {
    }

    public static void signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tab_pwd_login).performClick();
        idle();
        ((EditText) login.findViewById(R.id.input_username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.input_pwd_et)).setText("test1234");
        login.findViewById(R.id.tv_login_pwd).performClick();
        for (int i = 0; i < 50 && !FNApplication.getInstance().getAccountInfo().isLogin(); i++) {
            idle();
        }
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            throw new AssertionError("the member did not sign in");
        }
    }

    /** Lets the main looper run a tenth of a second while the stand-in answers on its threads. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }
}
