package com.calmebex.market.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.start.activity.SplashImageActivity;
import com.calmebex.market.start.activity.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start as the README's command runs it: application, launcher, on to the home screen. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class StartAppTest {

    @Test
    public void theLauncherGetsATokenFromTheServerAndGoesOnToTheHomeScreenWithItsTabs() throws Exception {
        StringBuilder out = new StringBuilder();
        List<Activity> screens = StartApp.run(StartApp.intentFor(RuntimeEnvironment.getApplication(), new String[0]), out);

        assertEquals(out.toString(), WelcomeActivity.class, screens.get(0).getClass());
        assertTrue(out.toString(), screens.get(0).isFinishing());
        Activity home = screens.get(screens.size() - 1);
        assertEquals(out.toString(), MainActivity.class, home.getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab_home).getVisibility());
        assertTrue(out.toString(), out.toString().contains("#home_searchbar"));
    }

    @Test
    public void theSplashsCountdownSitsInItsSkipButtonWhoseTapGoesHomeAtOnce() throws Exception {
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashImageActivity.class).setup().get();
        View time = splash.findViewById(R.id.tv_welcome_time);
        assertEquals(splash.findViewById(R.id.btn_welcome_skip), time.getParent());
        Member.tap(splash, ((android.widget.TextView) time).getText().toString());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(splash.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
