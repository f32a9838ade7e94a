package net.talveren.asdk.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView that fetches the pages it is asked to load or post to, as a browser would (a redirect
 * goes to the web view client), and whose user can follow a page's links. A page it cannot connect to goes to the client's onReceivedError.
 * It runs no script.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
  @RealObject private WebView webView;
  String page;
  /** The scripts it was asked to run. */
  public final List<String> scripts = new ArrayList<String>();

  @Implementation
  @Override
  protected void loadUrl(String url) {
    // Script URLs are only recorded, never fetched.
    if (url.startsWith("javascript:")) {
      scripts.add(url);
      return;
    }
    // super.loadUrl keeps the address for getLastLoadedUrl.
    super.loadUrl(url);
    page = fetch(url, null);
  }

  @Implementation
  protected void postUrl(String url, byte[] postData) {
    // A post is recorded as a load as well, so getLastLoadedUrl also shows posted addresses.
    super.loadUrl(url);
    page = fetch(url, postData);
  }

  /** Follows the page's Close link; true when the web view client took it. */
  public boolean clickClose() {
    return click("close");
  }

  /** Follows the page's link of that id: true when the web view client took it, else loads the page it leads to. */
  public boolean click(String id) {
    // The link is found only written exactly as id="<id>" href="...", id first.
    Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
    if (!link.find()) {
      return false;
    }
    if (getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1))) {
      return true;
    }
    // A link the client leaves is loaded as a browser would, and the answer is false.
    webView.loadUrl(link.group(1));
    return false;
  }

  /** The page shown. */
  public String page() {
    return page;
  }

  private String fetch(String url, byte[] postData) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      // Redirects are handled here so the client sees each Location first, as a browser's client
      // would.
      connection.setInstanceFollowRedirects(false);
      if (postData != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(postData);
        }
      }
      String location = connection.getHeaderField("Location");
      // When the client takes the redirect, the redirect response's own body becomes the page.
      if (location != null && !getWebViewClient().shouldOverrideUrlLoading(webView, location)) {
        // A followed redirect is fetched with GET, without the posted data.
        return fetch(location, null);
      }
      try (InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (ConnectException e) {
      WebViewClient client = getWebViewClient(); // told later, as a browser tells it
      // Posting means onReceivedError runs only when the main looper idles, after loadUrl has
      // returned.
      new Handler(Looper.getMainLooper()).post(
          () -> client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.getMessage(), url));
      // An unreachable page is empty, so click finds no link on it.
      return "";
    } catch (IOException e) {
      // Any other I/O failure fails the test at once.
      throw new AssertionError(e);
    }
  }
}
