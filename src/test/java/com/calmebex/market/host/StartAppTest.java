package com.calmebex.market.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.start.activity.SplashImageActivity;
import com.calmebex.market.start.activity.WelcomeActivity;
import com.calmebex.market.start.bean.WelcomItem;
import com.calmebex.market.start.model.WelcomeModel;
import com.calmebex.market.start.model.WelcomeResponInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start as the README's command runs it: application, launcher, on to the home screen. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class StartAppTest {

    @Test
    public void theLauncherGetsATokenFromTheServerAndGoesOnToTheHomeScreenWithItsTabs() throws Exception {
        StringBuilder out = new StringBuilder();
        // With no arguments, intentFor falls back to the manifest's launcher intent. run then
        // follows at most MAX_SCREENS (4) screens, waiting on each until it starts another one or
        // ten seconds pass.
        List<Activity> screens = StartApp.run(StartApp.intentFor(RuntimeEnvironment.getApplication(), new String[0]), out);

        // The printed screens are the failure message, so a wrong turn shows what each screen
        // held. The launcher must have finished itself after handing over.
        assertEquals(out.toString(), WelcomeActivity.class, screens.get(0).getClass());
        assertTrue(out.toString(), screens.get(0).isFinishing());
        // The last screen is taken rather than a fixed index because screens may come between the
        // launcher and home. Home must still come within the four screens that run follows.
        Activity home = screens.get(screens.size() - 1);
        assertEquals(out.toString(), MainActivity.class, home.getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab_home).getVisibility());
        // " #home_searchbar" is how print writes a view's resource entry name. print skips GONE
        // views and their children, so this passes only if that view is in a shown part of the
        // tree.
        assertTrue(out.toString(), out.toString().contains("#home_searchbar"));
    }

    @Test
    public void aStartAfterTheFirstShowsTheRunningCampaignsSplashWhoseButtonOpensTheCampaignsPage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The first start's output is dropped. It only makes the next start a later one.
        List<Activity> first = StartApp.run(StartApp.intentFor(app, new String[0]), new StringBuilder());
        first.get(first.size() - 1).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Member.confirm(); // 退出

        // The second launcher is built directly rather than through run, so the test can take each
        // following screen itself.
        Robolectric.buildActivity(WelcomeActivity.class, StartApp.intentFor(app, new String[0])).setup();
        Intent next = null;
        // getNextStartedActivity removes the intent from the queue, so the splash intent is
        // consumed here. If nothing starts within the 50 rounds, next stays null and the next line
        // fails.
        for (int i = 0; i < 50 && next == null; i++) {
            Member.idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SplashImageActivity.class.getName(), next.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashImageActivity.class, next).setup().get();
        // The countdown starts at "3S".
        assertEquals("3S", ((TextView) splash.findViewById(R.id.tv_welcome_time)).getText().toString()); // beside 跳过
        View picture = splash.findViewById(R.id.layout_welcome_ad_bg);
        // The picture arrives asynchronously. The check passes only if its background turns into a
        // BitmapDrawable while Member.idle waits with the 30 it is given.
        assertTrue("its picture", Member.idle(30, () -> picture.getBackground() instanceof BitmapDrawable));
        View button = splash.findViewById(R.id.btn_welcome_action); // its button's picture
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Setting up MainActivity with the button's intent makes it start the campaign's web page
        // in turn.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), page.getComponent().getClassName());
        // Fetches the page that the "content" extra names. The Scanner with delimiter \A reads the
        // whole stream as one token.
        try (InputStream in = new URL(page.getStringExtra("content")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>乳品节</h3>"));
        }
    }

    @Test
    public void theSplashsCountdownSitsInItsSkipButtonWhoseTapGoesHomeAtOnce() throws Exception {
        // Built without an intent, so the splash uses whatever settings the model holds.
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashImageActivity.class).setup().get();
        View time = splash.findViewById(R.id.tv_welcome_time);
        // The countdown text is a child of the skip button, so tapping the text that Member.tap
        // finds hits the skip.
        assertEquals(splash.findViewById(R.id.btn_welcome_skip), time.getParent());
        Member.tap(splash, ((android.widget.TextView) time).getText().toString());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(splash.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashWhoseServerSettingsHoldNoItemStillCountsDown() throws Exception {
        // The settings are placed in the model before the splash is built: 3 seconds and an empty
        // item list. The splash must still start its count at "3S".
        WelcomeResponInfo info = new WelcomeResponInfo();
        info.setSecond(3);
        info.setItem(new ArrayList<WelcomItem>());
        WelcomeModel.onInstance().setWelcomeResponInfo(info);
        Activity splash = Robolectric.buildActivity(SplashImageActivity.class).setup().get();
        assertEquals("3S", ((TextView) splash.findViewById(R.id.tv_welcome_time)).getText().toString());
    }
}
