package com.calmebex.market.home.activity;

import static com.calmebex.market.ViewFinder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The home as the server stand-in fills it: the seckill and best-seller titles, and the 惊喜 tab's page. */
@RunWith(StartApp.HostRunner.class)
public class HomeWithTheStandInTest {

    @Test
    public void theHomeTitlesItsBlocksAndTheSurpriseTabOpensThePageOfTheNavigationBlock() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home lays out frame by frame, as the start runner lets it (the clock goes on between the answers)
        for (int i = 0; i < 100 && find(home.getWindow().getDecorView(), TextView.class, "热销") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull("the best-seller block's title", find(home.getWindow().getDecorView(), TextView.class, "热销"));
        TextView session = (TextView) home.findViewById(R.id.tv_session);
        assertEquals("10:00", session.getText().toString());
        assertEquals("秒杀", ((TextView) home.findViewById(R.id.countdown_title)).getText().toString());
        assertNotNull("生鲜水果's icon has its picture", ((SimpleDraweeView) home.findViewById(R.id.icon_pic)).getController());

        home.findViewById(R.id.main_tab_shopping).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("content");
        assertTrue(url, url.startsWith("http"));
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("惊喜") && html.contains("乳品节"));
        }
    }
}
