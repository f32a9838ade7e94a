// Stands in for the platform's people, ignore-list, achievement, leaderboard and payment services
// (the REST paths under /api/rest/ that the SDK's api package calls) and for its invite and payment
// pages, on the PlatformServer.
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.platform.PlatformServer.Answer;
import standin.platform.PlatformServer.Request;

/**
 * The platform's data, kept in memory: users (id, nickname, userGrade; the signed-in account's
 * among them, whose people/@me/@self Accounts answers once it has checked the sign-in) with their
 * friends, who ignores whom, the application's achievements and leaderboards with the scores sent,
 * and the payments. A payment is created "waiting" and stays not paid until a test sets its
 * status. The invite page closes with the signed-in user's friends as the invited. The payment page
 * shows the order posted to it (name, price and quantity of each item) with Confirm and Cancel:
 * Confirm records the payment and closes the page with its id; Cancel closes it with nothing.
 */
public final class SocialApi {
  public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
  public final Map<String, List<String>> friends = new ConcurrentHashMap<>();
  /** "A/B": A ignores B. */
  public final Set<String> ignores = ConcurrentHashMap.newKeySet();
  /** Achievement id to status ("1" locked, "0" unlocked). */
  public final Map<String, String> achievements = new LinkedHashMap<>();
  /** Leaderboard id to the scores sent. */
  public final Map<String, List<Long>> scores = new LinkedHashMap<>();
  /** Payment id to status ("waiting", "paid", "cancelled"). */
  public final Map<String, String> payments = new ConcurrentHashMap<>();
  /** The status a new payment gets: "waiting" (not paid) unless a test sets it, as the user's answer. */
  public volatile String newPaymentStatus = "waiting";
  /** The signed-in user ("@me"): the account's. */
  public volatile String me = Accounts.USER_ID;

  private final Gson gson = new Gson();

  SocialApi(PlatformServer server) {
    addUser(Accounts.USER_ID, Accounts.NICKNAME, Accounts.GRADE);
    addUser("1002", "Aki", 2);
    addUser("1003", "Ren", 1);
    friends.put(Accounts.USER_ID, new ArrayList<>(Arrays.asList("1002", "1003")));
    for (String id : new String[] {"1", "2", "3"}) {
      achievements.put(id, "1");
    }
    scores.put("1", new ArrayList<>());
    server.handle(PlatformServer.API + "people/", this::people);
    server.handle(PlatformServer.API + "ignorelist/", r -> {
      String[] p = segments(r); // ignorelist, A, @all, B
      String entry = ignores.contains(p[1] + "/" + p[3])
          ? "{\"id\":\"" + p[1] + "\",\"ignorelistId\":\"" + p[3] + "\"}" : "\"\"";
      return new Answer(200, "{\"entry\":" + entry + "}");
    });
    server.handle(PlatformServer.API + "achievements/", this::achievements);
    server.handle(PlatformServer.API + "leaderboards/", r -> {
      List<Map<String, Object>> list = new ArrayList<>();
      for (String id : scores.keySet()) {
        list.add(Map.of("id", id, "name", "Leaderboard " + id));
      }
      return page(r, list);
    });
    server.handle(PlatformServer.API + "scores/", r -> {
      List<Long> sent = scores.get(segments(r)[3]); // scores, @me, @self, leaderboard
      if (sent == null) {
        return new Answer(404, "{\"code\":\"404\",\"message\":\"no such leaderboard\"}");
      }
      sent.add(body(r).get("score").getAsLong());
      return new Answer(200, "{\"entry\":{}}");
    });
    server.handle(PlatformServer.API + "payment/", this::payment);
    server.handle("/dialog/payment", r -> paymentPage(server, r));
    server.handle("/dialog/invite", r -> {
      JsonObject invited = new JsonObject();
      invited.add("recipient_user_ids", gson.toJsonTree(friends.getOrDefault(me, List.of())));
      return new Answer(200, PlatformServer.closePage(invited), "text/html; charset=utf-8");
    });
  }

  public void addUser(String id, String nickname, int grade) {
    Map<String, Object> user = new ConcurrentHashMap<>();
    user.put("id", id);
    user.put("nickname", nickname);
    user.put("userGrade", grade);
    users.put(id, user);
  }

  Answer people(Request r) {
    String[] p = segments(r); // people, id, @self | @friends
    Map<String, Object> user = users.get(p[1].equals("@me") ? me : p[1]);
    if (user == null) {
      return new Answer(404, "{\"code\":\"404\",\"message\":\"no such user\"}");
    }
    if (r.method.equals("PUT")) {
      String nickname = body(r).get("nickname").getAsString();
      if (nickname.isBlank()) {
        return new Answer(400, "{\"code\":\"400\",\"message\":\"nickname is empty\"}");
      }
      user.put("nickname", nickname);
    }
    List<Map<String, Object>> list = new ArrayList<>();
    if (p[2].equals("@self")) {
      list.add(user);
    } else {
      for (String id : friends.getOrDefault(user.get("id"), List.of())) {
        list.add(users.get(id));
      }
    }
    return page(r, list);
  }

  private synchronized Answer achievements(Request r) {
    String[] p = segments(r); // achievements, @me, @self, @app[, id]
    if (p.length == 4) {
      List<Map<String, Object>> list = new ArrayList<>();
      achievements.forEach((id, status) ->
          list.add(Map.of("id", id, "name", "Achievement " + id, "status", status)));
      return page(r, list);
    }
    if (!achievements.containsKey(p[4])) {
      return new Answer(404, "{\"code\":\"404\",\"message\":\"no such achievement\"}");
    }
    achievements.put(p[4], body(r).get("status").getAsString());
    return new Answer(200, "{\"entry\":{}}");
  }

  private synchronized Answer paymentPage(PlatformServer server, Request r) {
    if (r.path.endsWith("/confirm")) {
      JsonObject paid = new JsonObject();
      paid.addProperty("paymentId", "pay-" + (payments.size() + 1));
      payments.put(paid.get("paymentId").getAsString(), newPaymentStatus);
      return new Answer(200, PlatformServer.closePage(paid), "text/html; charset=utf-8");
    }
    StringBuilder page = new StringBuilder("<html><body><ul>");
    for (String field : r.body.split("&")) {
      if (field.startsWith("paymentItems=")) {
        for (JsonElement item : JsonParser.parseString(
            URLDecoder.decode(field.substring(13), StandardCharsets.UTF_8)).getAsJsonArray()) {
          JsonObject o = item.getAsJsonObject();
          page.append("<li>").append(o.get("itemName").getAsString()).append(" ")
              .append(o.get("unitPrice").getAsBigDecimal().stripTrailingZeros().toPlainString())
              .append(" x ").append(o.get("quantity").getAsInt()).append("</li>");
        }
      }
    }
    return new Answer(200, page.append("</ul><a id=\"confirm\" href=\"").append(server.url())
        .append("/dialog/payment/confirm\">Confirm</a> <a id=\"cancel\" href=\"asdkcmd://close\">Cancel</a>")
        .append("</body></html>").toString(), "text/html; charset=utf-8");
  }

  private Answer payment(Request r) {
    String[] p = segments(r); // payment, @me, @self, @app, id
    if (p.length < 5 || !payments.containsKey(p[4])) {
      return new Answer(404, "{\"code\":\"404\",\"message\":\"no such payment\"}");
    }
    String id = p[4];
    return new Answer(200, "{\"entry\":{\"paymentId\":\"" + id + "\",\"status\":\""
        + payments.get(id) + "\"}}");
  }

  /** The page of list that the request's startIndex and count ask for (all of it by default). */
  private Answer page(Request r, List<Map<String, Object>> list) {
    int start = Math.max(Integer.parseInt(query(r, "startIndex", "1")), 1);
    int count = Integer.parseInt(query(r, "count", "" + list.size()));
    List<Map<String, Object>> slice =
        list.subList(Math.min(start - 1, list.size()), Math.min(start - 1 + count, list.size()));
    return new Answer(200, "{\"startIndex\":\"" + start + "\",\"itemsPerPage\":\"" + slice.size()
        + "\",\"totalResults\":\"" + list.size() + "\",\"entry\":" + gson.toJson(slice) + "}");
  }

  private static String[] segments(Request r) {
    return r.path.substring(PlatformServer.API.length()).split("/");
  }

  private static JsonObject body(Request r) {
    return JsonParser.parseString(r.body).getAsJsonObject();
  }

  private static String query(Request r, String name, String otherwise) {
    if (r.query != null) {
      for (String pair : r.query.split("&")) {
        if (pair.startsWith(name + "=")) {
          return pair.substring(name.length() + 1);
        }
      }
    }
    return otherwise;
  }
}
