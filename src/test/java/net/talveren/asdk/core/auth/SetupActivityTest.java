package net.talveren.asdk.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.asdk.core.util.ContextProvider;

import org.junit.After;
import org.junit.Test;
import standin.platform.Accounts;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest extends PlatformTest {
  /**
   * JUnit creates a new instance for each test, so each test gets a fresh game activity from this
   * initializer.
   */
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * Callbacks are appended without separators, so two results would read as, say, "cancelsuccess"
   * and fail the equality checks.
   */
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
    // With redirects turned off, getHeaderField makes the request and returns the Location of the
    // redirect without following it.
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setInstanceFollowRedirects(false);
    return connection.getHeaderField("Location");
  }

  /**
   * Holds every controller built in this test so that closeSetups can destroy them.
   */
  private final List<ActivityController<SetupActivity>> opened = new ArrayList<>();

  /** The setup activity that SetupActivity.start opens, once its dialog shows. */
  private SetupActivity openSetup() throws Exception {
    SetupActivity.start(game, ContextProvider.getSetupUrl(), listener);
    // The intent may be recorded after start returns, so the test polls until it appears.
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    Intent intent = shadowOf(game).getNextStartedActivity();
    // Robolectric only records the started intent; building it with setup runs the activity
    // through create, start and resume.
    opened.add(Robolectric.buildActivity(SetupActivity.class, intent).setup());
    SetupActivity setup = opened.get(opened.size() - 1).get();
    // setupDialog is set later than creation, so the test waits for it before returning.
    await(() -> setup.setupDialog != null);
    return setup;
  }

  /** The setups end, so that the next test's setup starts. */
  @After
  public void closeSetups() {
    // The agreement URL lives on the shared static server, so it is cleared here to keep one
    // test's setting out of the next.
    platform.accounts.agreementUrl = null;
    for (ActivityController<SetupActivity> setup : opened) {
      setup.destroy();
    }
  }

  /** The setup page sends the command, as its links do. */
  private static void send(SetupActivity.SetupDialog dialog, String command, String params) {
    // Goes through shouldOverrideUrlLoading as a link click would. The params JSON is Uri-encoded
    // after the '?'.
    shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
        "asdkcmd://" + command + "?" + Uri.encode(params));
  }

  private static String loaded(SetupActivity.SetupDialog dialog) {
    // String.valueOf gives "null" before any load, so the contains and equals checks in the waits
    // never throw.
    return String.valueOf(shadowOf(dialog.webView).getLastLoadedUrl());
  }

  /**
   * Unlike PlatformTest.signIn, this adds the token to the server's accepted tokens and writes it
   * into AuthManager's token store. The cast requires the registered AuthService to be an
   * AuthManager.
   */
  private static void signIn(String token) {
    platform.accounts.accessTokens.add(token);
    ((AuthManager) ServiceLocator.get(AuthService.class)).accessTokenStore.setToken(token);
  }

  @Test
  public void theSetupPageSignsTheUserIn() throws Exception {
    SetupActivity setup = openSetup();
    SetupActivity.SetupDialog dialog = setup.setupDialog;
    assertTrue(dialog.isShowing());
    assertEquals(ContextProvider.getSetupUrl(), shadowOf(dialog.webView).getLastLoadedUrl());

    WebViewClient page = shadowOf(dialog.webView).getWebViewClient();
    // A target=self authorize URL makes the SDK fetch a token and load the authorize page, with
    // oauth_token added and target=self kept at the end.
    page.shouldOverrideUrlLoading(dialog.webView, AppConfig.getAuthorizeUrl() + "?target=self");
    await(() -> shadowOf(dialog.webView).getLastLoadedUrl().contains("oauth_token="));
    String authorize = shadowOf(dialog.webView).getLastLoadedUrl();
    assertTrue(authorize, authorize.endsWith("&target=self"));
    // The redirect from the authorize page is fed back as the next URL the web view would follow,
    // which completes the login and reports success.
    page.shouldOverrideUrlLoading(dialog.webView, redirectOf(authorize));
    await(() -> heard.length() > 0);

    assertEquals("success", heard.toString());
    // The token the SDK now holds must be one the server issued.
    assertTrue(platform.accounts.accessTokens.contains(
        ServiceLocator.get(AuthService.class).getToken()));
    assertTrue(setup.isFinishing());
  }

  @Test
  public void aSignedInUsersSetupLetsTheNextOneStartWhenItEnds() throws Exception {
    signIn("access-signed-in");
    // Uses the upgrade URL for an already signed-in user. Cancelling the first setup's dialog must
    // report "cancel".
    SetupActivity.start(game, ContextProvider.getUpgradeUrl(), listener);
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    ActivityController<SetupActivity> first = Robolectric.buildActivity(SetupActivity.class,
        shadowOf(game).getNextStartedActivity()).setup();
    await(() -> first.get().setupDialog != null);
    first.get().setupDialog.cancel();
    await(() -> heard.length() > 0);
    // Destroying the first setup is what lets the second start. The second intent appearing proves
    // this, and heard staying "cancel" shows the second setup reported nothing.
    first.destroy();

    SetupActivity.start(game, ContextProvider.getUpgradeUrl(), listener);
    await(() -> shadowOf(game).peekNextStartedActivity() != null);
    assertEquals("cancel", heard.toString());
  }

  @Test
  public void aPinPageMovesOnToTheAuthorizePageWithItsCodes() throws Exception {
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    // The input_success command carries the next URL in its JSON; its reg_code and ent_code must
    // survive to the end of the authorize URL.
    send(dialog, "input_success", "{\"url\":\"" + AppConfig.getAuthorizeUrl()
        + "?target=self&reg_code=12&ent_code=34\"}");
    await(() -> loaded(dialog).contains("oauth_token="));

    assertTrue(loaded(dialog), loaded(dialog).endsWith("&reg_code=12&ent_code=34"));
    // The authorize page then redirects to the access token URL.
    assertTrue(redirectOf(loaded(dialog)).startsWith(AppConfig.getAccessTokenUrl()));
  }

  @Test
  public void aPinPageForTheAppsOpensTheAddressInAPlatformApplicationOnTheAppList()
      throws Exception {
    // Installing a package under the server's app package name puts a platform application on the
    // device.
    PackageInfo app = new PackageInfo();
    app.packageName = Accounts.APP_PACKAGE;
    shadowOf(game.getPackageManager()).installPackage(app);
    SetupActivity setup = openSetup();
    send(setup.setupDialog, "input_success", "{\"url\":\"" + AppConfig.getAuthorizeUrl()
        + "?target=apps\"}");
    // With target=apps, the setup starts an intent to that package with the oauth data and
    // finishes itself, so the listener hears nothing.
    await(() -> shadowOf(setup).peekNextStartedActivity() != null);

    Intent intent = shadowOf(setup).getNextStartedActivity();
    assertEquals(Accounts.APP_PACKAGE, intent.getPackage());
    assertTrue(intent.getDataString().contains("oauth_token="));
    assertTrue(setup.isFinishing());
    assertEquals("", heard.toString());
  }

  @Test
  public void aForcedLogoutSignsTheUserOutBeforeTheLoginPage() throws Exception {
    signIn("access-forced-out");
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    // After logout, the setup loads a login page flagged with force_logout. The test expects that
    // page to answer 200 and the server to hold no tokens afterwards.
    send(dialog, "logout", "{}");
    await(() -> loaded(dialog).contains("force_logout=1&forward_type=login"));

    HttpURLConnection page = (HttpURLConnection) new URL(loaded(dialog)).openConnection();
    assertEquals(200, page.getResponseCode());
    assertTrue(platform.accounts.accessTokens.isEmpty());
  }

  @Test
  public void aFailedPageAuthorizesAgainWithoutTheStoredToken() throws Exception {
    signIn("access-stale");
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    WebViewClient page = shadowOf(dialog.webView).getWebViewClient();
    page.shouldOverrideUrlLoading(dialog.webView, AppConfig.getAuthorizeUrl() + "?target=self");
    await(() -> loaded(dialog).contains("oauth_token="));
    String first = loaded(dialog);
    // failed_with_error triggers a fresh authorize. The wait ends once the loaded URL differs from
    // the first one.
    send(dialog, "failed_with_error", "{}");
    await(() -> !loaded(dialog).equals(first));

    assertTrue(loaded(dialog), loaded(dialog).contains("oauth_token="));
    // The stale stored token has been dropped, so the user is no longer authorized.
    assertFalse(ServiceLocator.get(AuthService.class).isAuthorized());
  }

  @Test
  public void aRefreshShowsTheAgreementBeforeThePageAgain() throws Exception {
    signIn("access-agreement");
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    // Set after openSetup, so opening shows no agreement and only the refresh finds it.
    platform.accounts.agreementUrl = ContextProvider.getBaseUrl() + "agreement";
    send(dialog, "refresh", "{}");
    await(() -> ShadowDialog.getLatestDialog() instanceof AuthPopupDialog);
    // One reload happens while the agreement popup shows, and a second after the popup is
    // dismissed.
    await(() -> shadowOf(dialog.webView).getReloadInvocations() == 1);

    ShadowDialog.getLatestDialog().dismiss();
    await(() -> shadowOf(dialog.webView).getReloadInvocations() == 2);
  }

  @Test
  public void anUpdatedUserReopensThePageInTheSessionItNames() throws Exception {
    signIn("access-reopen");
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    // Loading about:blank first means that finding the setup URL again proves a new load happened,
    // not the first one.
    dialog.webView.loadUrl("about:blank");
    send(dialog, "update_user", "{\"session_id\":\"s-42\"}");
    await(() -> loaded(dialog).equals(ContextProvider.getSetupUrl()));

    // The session_id from the command becomes the sid cookie for the setup domain.
    assertEquals("sid=s-42", CookieUtils.getCookieHeader(ContextProvider.getDomain()));
  }

  @Test
  public void aReloadLoadsThePageAgainOnceTheSessionIsTouched() throws Exception {
    signIn("access-reload");
    SetupActivity.SetupDialog dialog = openSetup().setupDialog;
    dialog.webView.loadUrl("about:blank");
    send(dialog, "reload", "{}");
    await(() -> loaded(dialog).equals(ContextProvider.getSetupUrl()));
  }
}
