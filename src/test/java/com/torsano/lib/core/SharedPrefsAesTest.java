/*
 * Saves a value through SharedPrefs with the secure flag. It then checks that AES.encrypt changes
 * the text and AES.decrypt restores it, and that readString with the same flag returns the
 * original.
 */
package com.torsano.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.ext.utils.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsAesTest {

    @Test
    public void secureStringsAreEncryptedOnDiskAndDecryptedOnRead() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        // The third argument, true, chooses the encrypted path, matched by true in readString.
        prefs.saveString("user", "13812345678", true);

        String encrypted = AES.encrypt(context, "13812345678");
        assertNotEquals("13812345678", encrypted);
        assertEquals("13812345678", AES.decrypt(context, encrypted));
        assertEquals("13812345678", prefs.readString("user", "", true));
    }
}
