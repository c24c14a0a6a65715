/*
 * Checks that ScanHistoryManager stores text scans and product scans in the app's Realm tables. A
 * repeated scan is kept once, the list comes back newest first, and it can be emptied.
 */
package com.calmebex.market.storage;

import static org.junit.Assert.assertEquals;

import com.calmebex.market.storage.bean.TBScanHistory;
import com.torsano.lib.core.archive.image.RealmHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryManagerTest {

    @Before
    public void openTheAppTables() {
        // The Realm helper is set up with the app's modules before ScanHistoryManager is used.
        RealmHelper.getInstance().init(RuntimeEnvironment.getApplication(), null, 1L, null, new FNModules());
        // Rows left by earlier tests are removed so the counts below start from zero.
        ScanHistoryManager.getInstance().deleteAllScanHistory();
    }

    @Test
    public void aScanIsKeptOnceNewestFirstAndTheListCanBeCleared() throws Exception {
        ScanHistoryManager manager = ScanHistoryManager.getInstance();
        manager.addTextScanHistory("6901234567892");
        // The short sleeps keep the three adds apart in time, so newest-first has distinct moments
        // to sort by.
        Thread.sleep(5);
        manager.addProductScanHistory("6909876543210", "牛奶", "http://img.example/milk.jpg");
        Thread.sleep(5);
        manager.addTextScanHistory("6901234567892");

        List<TBScanHistory> history = manager.findAllDescending();
        // Three adds leave two rows. Scanning the same text again keeps a single row and moves it
        // to the front.
        assertEquals(2, history.size());
        assertEquals("6901234567892", history.get(0).getContent());
        // A text scan is stored with type 1 and an empty title, and a product scan with type 2 and
        // its title.
        assertEquals(1, history.get(0).getType());
        assertEquals("", history.get(0).getTitle());
        assertEquals(2, history.get(1).getType());
        assertEquals("牛奶", history.get(1).getTitle());

        manager.deleteAllScanHistory();
        assertEquals(0, manager.findAllDescending().size());
    }
}
