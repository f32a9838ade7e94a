package net.talveren.asdk.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.asdk.core.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest extends PlatformTest {
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  private final StringBuilder heard = new StringBuilder();

  private final SetupActivity.SetupListener listener = new SetupActivity.SetupListener() {
    public void onSuccess() {
      heard.append("success");
    }

    public void onCancel() {
      heard.append("cancel");
    }

    public void onError() {
      heard.append("error");
    }
  };

  /** Where the address redirects to, as the web view would follow it. */
  private static String redirectOf(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setInstanceFollowRedirects(false);
    return connection.getHeaderField("Location");
  }

  @Test
  public void theSetupPageSignsTheUserIn() throws Exception {
    SetupActivity.start(game, ContextProvider.getSetupUrl(), listener);
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    Intent intent = shadowOf(game).getNextStartedActivity();
    SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
    await(() -> setup.setupDialog != null);
    SetupActivity.SetupDialog dialog = setup.setupDialog;
    assertTrue(dialog.isShowing());
    assertEquals(ContextProvider.getSetupUrl(), shadowOf(dialog.webView).getLastLoadedUrl());

    WebViewClient page = shadowOf(dialog.webView).getWebViewClient();
    page.shouldOverrideUrlLoading(dialog.webView, AppConfig.getAuthorizeUrl() + "?target=self");
    await(() -> shadowOf(dialog.webView).getLastLoadedUrl().contains("oauth_token="));
    String authorize = shadowOf(dialog.webView).getLastLoadedUrl();
    assertTrue(authorize, authorize.endsWith("&target=self"));
    page.shouldOverrideUrlLoading(dialog.webView, redirectOf(authorize));
    await(() -> heard.length() > 0);

    assertEquals("success", heard.toString());
    assertTrue(platform.accounts.accessTokens.contains(
        ServiceLocator.get(AuthService.class).getToken()));
    assertTrue(setup.isFinishing());
  }

  @Test
  public void aSignedInUsersSetupLetsTheNextOneStartWhenItEnds() throws Exception {
    platform.accounts.accessTokens.add("access-signed-in");
    ((AuthManager) ServiceLocator.get(AuthService.class)).tokenHolder.setToken("access-signed-in");
    SetupActivity.start(game, ContextProvider.getUpgradeUrl(), listener);
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    ActivityController<SetupActivity> first = Robolectric.buildActivity(SetupActivity.class,
        shadowOf(game).getNextStartedActivity()).setup();
    await(() -> first.get().setupDialog != null);
    first.get().setupDialog.cancel();
    await(() -> heard.length() > 0);
    first.destroy();

    SetupActivity.start(game, ContextProvider.getUpgradeUrl(), listener);
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    assertEquals("cancel", heard.toString());
  }
}
