package net.talveren.asdk.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import net.talveren.asdk.api.EventUtils;
import net.talveren.asdk.api.PlatformSdk;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.TaskEventDispatcher;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.asdk.core.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

/**
 * Login and logout as GreeSdkUty makes the calls: authorize with a user grade, the local user,
 * isAuthorizedUser, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest extends PlatformTest {
  /**
   * Logout finishes this activity, so the logout tests check isFinishing on it.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  /** What the listeners heard, in order: authorized, error, cancel, user, logout. */
  private final StringBuilder heard = new StringBuilder();

  private final AuthApi.AuthorizeListener authorizeListener = new AuthApi.AuthorizeListener() {
    public void onAuthorized() {
      heard.append("authorized ");
    }

    public void onError() {
      heard.append("error ");
    }

    public void onCancel() {
      heard.append("cancel ");
    }
  };

  private final AuthApi.LocalUserListener localUserListener = () -> heard.append("user ");

  /** The user has set up with the platform already, so login goes straight on. */
  @Before
  public void userHasSetUp() {
    platform.accounts.setUp = true;
  }

  /** AuthApi keeps the AuthService of the first application; each test starts one anew. */
  @Before
  public void forgetTheEarlierApplicationsService() throws Exception {
    Field service = AuthApi.class.getDeclaredField("authService");
    service.setAccessible(true);
    service.set(null, null);
  }

  private void logIn() throws InterruptedException {
    AuthApi.authorize(activity, authorizeListener, localUserListener, 2);
    // Waiting for "error" too lets a refused login end the wait instead of running until the await
    // gives up.
    await(() -> heard.indexOf("user") >= 0 || heard.indexOf("error") >= 0);
  }

  private static String token() {
    // Empty when no login succeeded, as the forged-verifier test shows.
    return ServiceLocator.get(AuthService.class).getToken();
  }

  @Test
  public void loginRunsToAnAccessTokenAndTheLocalUser() throws Exception {
    logIn();

    assertEquals("authorized user ", heard.toString());
    assertTrue(AuthApi.isAuthorizedUser());
    assertTrue(platform.accounts.accessTokens.contains(token()));
    assertEquals(Accounts.USER_ID, PlatformSdk.getLocalUserId());
    assertEquals(Accounts.NICKNAME, PlatformSdk.getLocalUser().getNickname());
    assertEquals(Accounts.GRADE, PlatformSdk.getLocalUser().getUserGrade());
  }

  @Test
  public void aForgedVerifierIsRefused() throws Exception {
    platform.handle("/oauth/authorize", r -> new PlatformServer.Answer(302, "").header("Location",
        AppConfig.getAccessTokenUrl() + "?oauth_token=request-0&oauth_verifier=forged"));
    try {
      logIn();
    } finally {
      platform.handle("/oauth/authorize", platform.accounts::authorize);
    }

    // Only the error callback runs, and no token is kept.
    assertEquals("error ", heard.toString());
    assertFalse(AuthApi.isAuthorizedUser());
    assertEquals("", token());
  }

  @Test
  public void theStoredTokenSurvivesARestart() throws Exception {
    logIn();
    String token = token();
    // Restarting the SDK and forgetting the static service leaves no local user until the next
    // login.
    PlatformSdk.start(RuntimeEnvironment.getApplication());
    forgetTheEarlierApplicationsService();
    assertFalse(AuthApi.isLocalUserAvailable());
    // The access tokens issued so far. The second login must reuse the stored token without asking
    // for a new one.
    int tokensIssued = platform.received("/oauth/access_token").size();

    heard.setLength(0);
    logIn();
    assertEquals("authorized user ", heard.toString());
    assertEquals(token, token());
    assertEquals(tokensIssued, platform.received("/oauth/access_token").size());
    assertEquals(Accounts.USER_ID, PlatformSdk.getLocalUser().getId());
  }

  @Test
  public void logoutClearsTheTokenAndTheUser() throws Exception {
    logIn();
    String token = token();

    AuthApi.logout(activity, new AuthApi.LogoutListener() {
      public void onLogout() {
        heard.append("logout ");
      }

      public void onError() {
        heard.append("error ");
      }

      public void onCancel() {
        heard.append("cancel ");
      }
    });
    // Searching from 20 skips "authorized user " (16 characters), so only a logout error ends the
    // wait.
    await(() -> heard.indexOf("logout") >= 0 || heard.indexOf("error", 20) >= 0);

    assertEquals("authorized user logout ", heard.toString());
    assertFalse(AuthApi.isAuthorizedUser());
    assertNull(PlatformSdk.getLocalUser());
    assertFalse(platform.accounts.accessTokens.contains(token));
    assertTrue(activity.isFinishing());
  }

  /** The event listeners each hear the logout once, though each unregisters as it hears it. */
  @Test
  public void logoutWithoutAListenerClearsTheUserAndTellsTheEventListeners() throws Exception {
    logIn();
    TaskEventDispatcher events = ServiceLocator.get(TaskEventDispatcher.class);
    // Each listener unregisters itself while it is being told. Both must still hear the logout
    // once, so the dispatcher has to tolerate removal during its own delivery.
    EventUtils.EventListener[] listeners = new EventUtils.EventListener[2];
    for (int i = 0; i < listeners.length; i++) {
      final int n = i;
      listeners[n] = params -> {
        heard.append("event ").append(params.get("eventType")).append(' ');
        events.unregisterListener(listeners[n]);
      };
      events.registerListener(listeners[n]);
    }

    AuthApi.logout(activity, null);
    // With no logout listener, the activity finishing is the only sign that the logout is done.
    await(activity::isFinishing);

    assertEquals("authorized user event 7 event 7 ", heard.toString());
    assertFalse(AuthApi.isAuthorizedUser());
    assertNull(PlatformSdk.getLocalUser());
  }

  @Test
  public void anAgreementIsShownAndLoginEndsWhenTheUserAgrees() throws Exception {
    // An agreement URL makes authorize show it in a WebViewPopupDialog first. The URL is cleared
    // again once the dialog is up or the wait fails.
    platform.accounts.agreementUrl = platform.url() + "/agreement";
    try {
      AuthApi.authorize(activity, authorizeListener, localUserListener, 2);
      await(() -> ShadowDialog.getLatestDialog() instanceof WebViewPopupDialog);
    } finally {
      platform.accounts.agreementUrl = null;
    }
    WebViewPopupDialog agreement = (WebViewPopupDialog) ShadowDialog.getLatestDialog();
    assertTrue(agreement.isShowing());
    assertEquals(platform.url() + "/agreement", shadowOf(agreement.getWebView()).getLastLoadedUrl());
    // While the agreement is showing, no listener has been called.
    assertEquals("", heard.toString());

    WebViewClient page = shadowOf(agreement.getWebView()).getWebViewClient();
    // Loading the callback URL, as the page does when the user agrees, closes the dialog and lets
    // login go on to the token and the local user.
    page.shouldOverrideUrlLoading(agreement.getWebView(), AppConfig.getAuthCallbackUrl());
    await(() -> heard.indexOf("user") >= 0);
    assertFalse(agreement.isShowing());
    assertEquals("authorized user ", heard.toString());
  }
}
