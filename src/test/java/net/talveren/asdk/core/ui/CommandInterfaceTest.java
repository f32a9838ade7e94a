package net.talveren.asdk.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandInterfaceTest {
  private final List<JSONObject> asked = new ArrayList<JSONObject>();
  private final CommandInterfaceWebView webView =
      new CommandInterfaceWebView(Robolectric.buildActivity(Activity.class).setup().get());

  @Before
  public void answerGetValueFromTheLocalStorage() {
    webView.addNewListener(new CommandInterface.OnCommandListenerAdapter() {
      @Override
      public void onGetValue(CommandInterface commandInterface, JSONObject params) {
        asked.add(params);
        try {
          // The callback param names the page function to run. With "level" stored as "3" and
          // callback "gotValue", the script becomes gotValue({"value":"3"}); as checked below.
          commandInterface.executeCallback(params.optString("callback"), new JSONObject()
              .put("value", webView.getLocalStorage().getItem(params.optString("key"))));
        } catch (JSONException e) {
          throw new AssertionError(e);
        }
      }
    });
  }

  /** Does what the page does: loads the command's URL. */
  private boolean send(String url) {
    // true means the client kept the address for itself; false means the web view loads it as a
    // page.
    WebViewClient client = shadowOf(webView).getWebViewClient();
    return client.shouldOverrideUrlLoading(webView, url);
  }

  @Test
  public void pageCommandReachesItsListenerAndItsCallbackRunsInThePage() {
    webView.getLocalStorage().setItem("level", "3");
    assertTrue(send("asdkcmd://get_value?" + Uri.encode("{\"key\":\"level\",\"callback\":\"gotValue\"}")));

    assertEquals("level", asked.get(0).optString("key"));
    assertEquals("gotValue({\"value\":\"3\"});", shadowOf(webView).getLastEvaluatedJavascript());
  }

  @Test
  public void onlyKnownCommandsWithReadableParamsReachListenersAndPagesStillLoad() {
    // An unknown command and params that do not parse ("%7Bkey" is "{key") are still taken by the
    // client, but they reach no listener.
    assertTrue(send("asdkcmd://get_values?%7B%7D"));
    assertTrue(send("asdkcmd://get_value?%7Bkey"));
    assertEquals(0, asked.size());
    // With no query at all, the command still reaches the listener.
    assertTrue(send("asdkcmd://get_value"));
    assertEquals(1, asked.size());
    assertFalse(send("http://127.0.0.1/dashboard"));
  }

  @Test
  public void viewLoadsUnderThePageAddress() throws Exception {
    webView.loadUrl("http://127.0.0.1/dashboard?app_id=57201#home");
    CommandInterface commandInterface = webView.getCommandInterface();
    commandInterface.loadView("profile", new JSONObject().put("id", "3"));

    // The page's query and fragment are dropped, and a fragment with the view name and the
    // URL-encoded JSON params takes their place.
    assertEquals("http://127.0.0.1/dashboard#view=profile&params=%7B%22id%22%3A%223%22%7D",
        shadowOf(webView).getLastLoadedUrl());
  }
}
