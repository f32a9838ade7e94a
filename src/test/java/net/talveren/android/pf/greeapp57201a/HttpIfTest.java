/*
 * Tests HttpIf against a local GameServer built with the key from HttpIf.NvGetKey, whose address
 * goes in the game.server property. A notice request yields the private key that setKeys installs
 * for user 1001, and later requests then rely on that key.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.game.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpIfTest {
    static {
        System.loadLibrary("shd_lib"); // Main loads it in the program
    }

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(new String(HttpIf.NvGetKey()));
        System.setProperty("game.server", server.url());
    }

    @After
    public void stopServer() {
        // Keys are reset so no test starts with another test's key installed.
        HttpIf.setKeys(null, null);
        System.clearProperty("game.server");
        server.stop();
    }

    @Test
    public void dataPostedUnderTheIssuedKeyIsReadBackEncryptedBothWays() throws Exception {
        byte[] notice = new HttpIf().httpGet("http://203.0.113.10/act/Notice.php?json=", "{\"user_id\":\"1001\"}", 2, 0);
        // The notice's privat_key, paired with user 1001, becomes the key for the requests that
        // follow.
        HttpIf.setKeys(new JSONObject(new String(notice)).getString("privat_key"), "1001");

        byte[] stored = new HttpIf().httpPost("http://203.0.113.10/act/EntryData.php",
                "{\"user_id\":\"1001\",\"type\":3,\"data\":\"c2F2ZQ==\"}");
        byte[] read = new HttpIf().httpGet("http://203.0.113.10/act/GetData.php?json=", "{\"user_id\":\"1001\",\"type\":3}", 2, 1);

        assertEquals("OK", new JSONObject(new String(stored)).getString("status"));
        assertEquals("c2F2ZQ==", new JSONObject(new String(read)).getString("data"));
        // The same value is found in the server's own store under "1001/3", user and type.
        assertEquals("c2F2ZQ==", server.saves.get("1001/3"));
    }

    @Test
    public void aRequestTheServerCannotDecodeIsRefused() {
        new HttpIf().httpGet("http://203.0.113.10/act/Notice.php?json=", "{\"user_id\":\"1001\"}", 2, 0);
        HttpIf.setKeys("forged-key", "1001"); // not the key the server issued to 1001

        // A request the server cannot decode comes back as null.
        assertNull(new HttpIf().httpGet("http://203.0.113.10/act/GetServerDate.php?json=", "{\"user_id\":\"1001\"}", 2, 1));
    }
}
