package com.calmebex.market.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.shopcart.model.ShopcartModel;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import org.robolectric.Robolectric;

/** What the data's member does before a job, in a StartApp.HostRunner test: signs in, puts goods in the cart. */
public class Member {

    /** Signs in on the login screen's password page with the data's member (13800000001 / test1234). */
    public static void signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tab_pwd_login).performClick();
        idle(2, () -> false);
        ((TextView) login.findViewById(R.id.input_username_et)).setText("13800000001");
        ((TextView) login.findViewById(R.id.input_pwd_et)).setText("test1234");
        login.findViewById(R.id.tv_login_pwd).performClick();
        if (!idle(100, () -> FNApplication.getInstance().getAccountInfo().isLogin())) {
            throw new IllegalStateException("not signed in");
        }
    }

    /** Puts one of each goods (by sm_seq) in the market cart, as the search list's cart button does. */
    public static void addToCart(String... smSeqs) {
        for (String smSeq : smSeqs) {
            Merchandise goods = new Merchandise();
            goods.setSm_seq(smSeq);
            ShopcartModel.oneInstance(false).asyncAdd(goods);
            idle(10, () -> false);
        }
    }

    /** Lets the main looper run a tenth of a second while the stand-in answers on its threads. */
    public static void idle() {
        idle(1, () -> false);
    }

    /** Runs the main looper (and the requests' threads) for up to tenths of a second, until done. */
    public static boolean idle(int tenths, BooleanSupplier done) {
        for (int i = 0; i < tenths; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** What the view shows, as the start runner prints it. */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.print(view, 0, out);
        return out.toString();
    }
}
