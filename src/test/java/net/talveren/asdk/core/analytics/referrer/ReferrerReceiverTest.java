/*
 * Broadcasts two install-referrer intents, one with an empty referrer and one with
 * "utm_source=shop". It then checks that the platform server's sdkreferrer endpoint receives
 * exactly one request, and that this request carries the non-empty value.
 */
package net.talveren.asdk.core.analytics.referrer;

import static net.talveren.asdk.core.PlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import net.talveren.asdk.core.PlatformTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest extends PlatformTest {

  @Test
  public void installReferrerIsSentAndAnEmptyOneIsNot() throws Exception {
    signIn(false);
    Context context = RuntimeEnvironment.getApplication();
    // The empty referrer is sent first, so if it were forwarded, it would be the first request
    // recorded.
    context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", ""));
    context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "utm_source=shop"));
    // Waits for the first request. The count check that follows shows the empty broadcast added
    // none.
    await(() -> !platform.received(PlatformServer.API + "sdkreferrer").isEmpty());

    assertEquals(1, platform.received(PlatformServer.API + "sdkreferrer").size());
    String query = platform.received(PlatformServer.API + "sdkreferrer").get(0).query;
    // The referrer value appears unencoded at the end of the query.
    assertTrue(query, query.endsWith("&referrer=utm_source=shop"));
  }
}
