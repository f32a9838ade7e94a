// Stands in for the platform's coin deposit on the PlatformServer: the coin shop page (under
// /payment/, as the SDK's payment host), the history page and the list of files to prefetch for it,
// the user's status before a purchase (userstatus/@me/@self), the commit of a market purchase, and
// the page shown once a purchase is done.
package standin.platform;

import com.android.vending.billing.MarketBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.platform.PlatformServer.Answer;
import standin.platform.PlatformServer.Request;

/**
 * A commit is taken when its signature verifies with the market's key; its orders are recorded.
 * The user's status is 0 (may purchase) unless a test sets it.
 */
public final class BillingApi {
  /** The orders committed, as the market signed them. */
  public final List<JsonObject> committed = new CopyOnWriteArrayList<>();
  /** The status a commit is answered with. */
  public volatile String commitStatus = "0";
  /** The user's status, and the title and message that come with it. */
  public volatile String userStatus = "0";
  public volatile String statusTitle = "";
  public volatile String statusMessage = "";
  private final PlatformServer server;

  BillingApi(PlatformServer server) {
    this.server = server;
    server.handle("/payment/", this::payment);
    server.handle(PlatformServer.API + "userstatus/", r -> {
      JsonObject entry = new JsonObject();
      entry.addProperty("title", statusTitle);
      entry.addProperty("message", statusMessage);
      entry.addProperty("cause", "");
      entry.addProperty("user_id", Accounts.USER_ID);
      entry.addProperty("user_status", userStatus);
      JsonObject answer = new JsonObject();
      answer.add("entry", entry);
      return new Answer(200, answer.toString());
    });
  }

  private Answer payment(Request r) {
    String query = r.query == null ? "" : r.query;
    if (r.path.endsWith("/history.html")) {
      return page("<div id=\"container\"></div><script>function appendItem(i) {"
          + " document.getElementById('container').innerHTML += '<div>' + i.title + ' ' + i.status + ' ' + i.date + '</div>'; }"
          + " function updateSeeMore(offset, limit, more) {} function localize(l) {} function hideCollation() {}</script>");
    } else if (query.contains("page=resources_purchase_list")) {
      return new Answer(200, "{\"history\":{\"history.html\":\"" + server.url() + "/payment/history.html\"}}");
    } else if (query.contains("act=google_iab_commit")) {
      return commit(JsonParser.parseString(r.body).getAsJsonObject());
    }
    String history = " <a id=\"history\" href=\"greeapp://gree-wallet-deposit-history-launch\">Deposit history</a>";
    if (query.contains("act=google_iab_ok")) {
      return page("Thank you for your purchase." + history);
    }
    return page("<a id=\"coin100\" href=\"greeapp://purchase?product_id=coin100\">100 coins</a>" + history);
  }

  private Answer commit(JsonObject body) {
    String signedData = body.get("signed_data").getAsString();
    try {
      Signature verifier = Signature.getInstance("SHA1withRSA");
      verifier.initVerify(MarketBillingService.publicKey());
      verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
      if (!verifier.verify(Base64.getDecoder().decode(body.get("signature").getAsString()))) {
        return new Answer(400, "{\"code\":400,\"message\":\"bad signature\"}");
      }
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return new Answer(400, "{\"code\":400,\"message\":\"" + e + "\"}");
    }
    for (JsonElement order : JsonParser.parseString(signedData).getAsJsonObject().getAsJsonArray("orders")) {
      committed.add(order.getAsJsonObject());
    }
    return new Answer(200, "{\"status\":\"" + commitStatus + "\"}");
  }

  private static Answer page(String body) {
    return new Answer(200, "<html><body>" + body + "</body></html>", "text/html; charset=utf-8");
  }
}
