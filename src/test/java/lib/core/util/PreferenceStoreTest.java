/*
 * Checks PreferenceStore's encrypted strings on Robolectric. The stored text differs from the
 * plain value, reading through the store gives the plain value back, and a missing key or a
 * plainly stored value reads as null.
 */
package lib.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void encryptedValuesAreStoredUnreadableAndReadBackPlain() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.commitEncryptedString("token", "s3cret-value", true);

        // Reads the raw stored value from the preferences file named after the package, bypassing
        // the store, to see what was actually written.
        String raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE)
                .getString("token", null);
        assertNotEquals("s3cret-value", raw);
        assertEquals("s3cret-value", store.getEncryptedString("token", true));
        // the same text encrypts differently each time (random IV) and still reads back
        store.putEncryptedString("token2", "s3cret-value", true);
        assertEquals("s3cret-value", store.getEncryptedString("token2", true));

        // A key that was never written reads as null rather than throwing.
        assertNull(store.getEncryptedString("missing", true));
        store.putString("plain", "not encrypted");
        assertNull("plain text does not decrypt", store.getEncryptedString("plain", true));
    }
}
