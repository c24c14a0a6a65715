package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;
import com.rt.market.fresh.common.AppSession;

import java.time.Duration;
import java.util.List;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The member centre's jobs, run from the start on the server stand-in with the data's member signed in. */
@RunWith(StartApp.HostRunner.class)
public class CenterJobsHostTest {

    private static List<Activity> start(Class<?> screen, StringBuilder out) throws Exception {
        return StartApp.run(new Intent(RuntimeEnvironment.getApplication(), screen), out);
    }

    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void theCouponListShowsTheMembersCouponsWithTheirPictures() throws Exception {
        FreshMember.signIn();
        StringBuilder out = new StringBuilder();
        start(CouponActivity.class, out);
        assertTrue(out.toString(), out.toString().contains("\"满100减10\"") && out.toString().contains("\"满50减5\""));
        assertTrue(out.toString(), out.toString().contains("\"未使用(2)\""));
    }

    @Test
    public void signingOutEndsTheSessionAndOpensTheCentre() throws Exception {
        FreshMember.signIn();
        StringBuilder out = new StringBuilder();
        Activity setting = start(SettingActivity.class, out).get(0);
        setting.findViewById(R.id.tv_login_out).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 50 && !setting.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(setting.isFinishing());
        assertFalse(AppSession.getInstance().isLogin());
        assertEquals("com.rt.market.fresh.home.activity.MainActivity", shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardChargeIsListedAsATopUpAndItsRecordOpens() throws Exception {
        FreshMember.signIn();
        FreshMember.call("cardCardRecharge", "voucherId", "8800000001");
        StringBuilder out = new StringBuilder();
        Activity balance = start(BalanceActivity.class, out).get(0);
        assertTrue(out.toString(), out.toString().contains("\"余额充值\""));
        ((View) balance.findViewById(R.id.tv_bd_operation).getParent()).performClick();
        Intent detail = shadowOf(balance).getNextStartedActivity();
        out.setLength(0);
        Activity shown = StartApp.run(detail, out).get(0);
        assertEquals(BalanceDetailActivity.class, shown.getClass());
        assertTrue(out.toString(), out.toString().contains("-¥100.00") && out.toString().contains("8800000001"));
    }
}
