package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** The picture picker: its first tile takes a photo, which goes to the avatar cutter or back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class UserImgSelectActivityTest {

    /** Opens the picker as its caller does, takes a photo with the camera tile and returns the photo's path. */
    private static String takePhoto(UserImgSelectActivity activity) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.img_grid);
        ViewFinder.idleUntil(() -> grid.getAdapter() != null);
        ViewFinder.laidOut(activity.getWindow().getDecorView());
        grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // the camera writes the photo where it was asked to
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return path;
    }

    @Test
    public void aPhotoForTheAvatarGoesToTheCutter() throws Exception {
        // as PersonalActivity's picture row starts it (no type: the avatar)
        UserImgSelectActivity activity = Robolectric.buildActivity(UserImgSelectActivity.class).setup().get();
        String photo = takePhoto(activity);
        Intent cutter = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserImgEditActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(photo, cutter.getStringExtra("path"));
        assertEquals("0", cutter.getStringExtra("rotation"));
    }

    @Test
    public void aSinglePickedPhotoIsHandedBack() throws Exception {
        // as the invoice page starts it for a licence picture
        UserImgSelectActivity activity = Robolectric.buildActivity(UserImgSelectActivity.class,
                new Intent().putExtra("type", 1).putExtra("desc", true)).setup().get();
        String photo = takePhoto(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo, shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
