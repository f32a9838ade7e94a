package net.talveren.asdk.core.ui;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView that fetches the pages it is asked to load or post to, as a browser would (a redirect
 * goes to the web view client), and whose user can follow a page's Close link or a link by its
 * text. It runs no script.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
  @RealObject private WebView webView;
  String page;

  @Implementation
  @Override
  protected void loadUrl(String url) {
    super.loadUrl(url);
    page = fetch(url, null);
  }

  @Implementation
  protected void postUrl(String url, byte[] postData) {
    super.loadUrl(url);
    page = fetch(url, postData);
  }

  /** Follows the page's Close link; true when the web view client took it. */
  public boolean clickClose() {
    Matcher link = Pattern.compile("id=\"close\" href=\"([^\"]+)\"").matcher(page);
    return link.find() && getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
  }

  /** Follows the page's link with the text; true when the web view client took it. */
  public boolean click(String text) {
    Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(page);
    return link.find() && getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
  }

  private String fetch(String url, byte[] postData) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setInstanceFollowRedirects(false);
      if (postData != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(postData);
        }
      }
      String location = connection.getHeaderField("Location");
      if (location != null && !getWebViewClient().shouldOverrideUrlLoading(webView, location)) {
        return fetch(location, null);
      }
      try (InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
