/*
 * Robolectric tests of EncryptedPrefs. Integers written through one instance can be read back
 * through a new instance on the same device, unknown keys read as 0, and the key names never
 * appear in plain text in the "core" entry of the "Linkage.<package>" preferences file. A value
 * read back after the Wi-Fi connection info has changed reads as 0.
 */
package jp.elritec.linkage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest {

    @Test
    public void valuesAreStoredEncryptedAndReadBackOnTheSameDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each value is written through a new instance and read through a third one, so it must
        // come from the stored preferences and not from the instance.
        new EncryptedPrefs(activity).putInt("stage", 7);
        new EncryptedPrefs(activity).putInt("coins", 120);

        EncryptedPrefs prefs = new EncryptedPrefs(activity);
        assertEquals(7, prefs.getInt("stage"));
        assertEquals(120, prefs.getInt("coins"));
        assertEquals(0, prefs.getInt("unknown"));
        String stored = activity.getSharedPreferences("Linkage." + activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("core", "");
        // Only a key name is checked here; the stored text itself is not asserted.
        assertEquals(false, stored.contains("stage"));
    }

    @Test
    public void aValueStoredOnAnotherDeviceCountsAsZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo other = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(other).setMacAddress("aa:bb:cc:dd:ee:ff");
        // Stored first with the emulator's default Wi-Fi info; the connection info is switched to
        // another MAC address only afterwards.
        new EncryptedPrefs(activity).putInt("stage", 3);
        Shadows.shadowOf(wifi).setConnectionInfo(other);
        // After the switch, the earlier value of 3 reads as 0.
        assertEquals(0, new EncryptedPrefs(activity).getInt("stage"));
    }
}
