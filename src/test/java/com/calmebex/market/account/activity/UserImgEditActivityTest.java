/*
 * Writes a red 300x200 PNG to a temp file and starts UserImgEditActivity on it with the extras the
 * picker uses. It waits until the picture is in the cutting view, then taps OK with toolUpimg
 * answered. The tap must start PersonalActivity with flag 1, finish the cutter and disable OK.
 * Afterwards the test waits for miscUpdatememberinfo and checks that it carries the uploaded path
 * and that a non-empty cut image was written at clipImagePath.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The avatar picked in UserImgSelectActivity is cut, uploaded and made the member's picture. */
@RunWith(RobolectricTestRunner.class)
public class UserImgEditActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
        // PersonalActivity.isPhotoSet is static, so it is reset after each test to keep one test's
        // value from reaching the next.
        PersonalActivity.isPhotoSet = false;
    }

    @Test
    public void theCutPictureIsUploadedAndSetAsTheAvatar() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The folder of clipImagePath is made up front so the cut picture has somewhere to be
        // written; mkdirs does nothing harmful when the folder already exists.
        new File(UserImgEditActivity.clipImagePath).getParentFile().mkdirs();

        // as the picker starts it for a picture of the grid
        final UserImgEditActivity activity = Robolectric.buildActivity(UserImgEditActivity.class,
                new Intent().putExtra("path", picture.getPath()).putExtra("rotation", "0")).setup().get();
        final ImageView clip = (ImageView) activity.findViewById(R.id.edit_user_img);
        // idleUntil keeps the looper running until the view has a drawable, because the drawable
        // need not be set by the time setup() returns.
        ViewFinder.idleUntil(() -> clip.getDrawable() != null);
        assertNotNull("the picture is shown for cutting", clip.getDrawable());
        // The window is measured and laid out before OK is tapped, so the cutting view has a size
        // when the cut is made.
        ViewFinder.laidOut(activity.getWindow().getDecorView());

        // body.img of the upload reply is the path that the member update further down must send
        // as imgPath.
        server.answer("toolUpimg", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"img\":\"u/avatar.png\"}}");
        activity.findViewById(R.id.img_edit_ok).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("flag", 0));
        assertTrue(activity.isFinishing());
        // OK is checked to be off after the tap, so a second tap cannot start another upload.
        assertFalse(activity.findViewById(R.id.img_edit_ok).isEnabled());

        // The member update comes after the upload, so waiting for it also covers toolUpimg, which
        // is only checked for having been sent.
        server.waitFor("miscUpdatememberinfo");
        assertTrue(server.sent("toolUpimg") != null);
        String sent = server.sent("miscUpdatememberinfo");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"imgPath\":\"u/avatar.png\""));
        assertTrue("the cut picture is kept for the account page", new File(UserImgEditActivity.clipImagePath).length() > 0);
    }
}
