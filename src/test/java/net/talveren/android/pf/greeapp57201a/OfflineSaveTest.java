/*
 * Checks that OfflineSave writes its public and private bytes into the app's files directory and
 * reads them back. Before any save, loadPub returns an empty array.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineSaveTest {

    @Test
    public void theSavesAreLoadedBackFromTheAppsFiles() {
        // Creating the activity is enough to give OfflineSave a files directory.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        assertEquals(0, OfflineSave.loadPub().length);

        OfflineSave.save("public".getBytes(), "private".getBytes());

        assertEquals("public", new String(OfflineSave.loadPub()));
        assertEquals("private", new String(OfflineSave.loadPri()));
        assertTrue(new File(main.getFilesDir(), "off_pri.sav").exists());
    }
}
