// Stands in for the platform's dashboard services on the PlatformServer: the dashboard pages, the
// universal menu (JSON-RPC UniversalMenu.get), the notification feed, its counts, mark-as-read,
// and the friend link and request a notification row sends.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.platform.PlatformServer.Answer;
import standin.platform.PlatformServer.Request;

/**
 * The notifications are kept in memory, each in its section (target and other for the game tab,
 * activity, friend), and read when the section is marked read.
 */
public final class DashboardApi {
  /** One notification as the feed lists it. */
  public static final class Notification {
    public final String section;
    public final JsonObject entry = new JsonObject();

    Notification(String section, String key, String message, String namespace) {
      this.section = section;
      entry.addProperty("feed_key", key);
      entry.addProperty("date", "2024-05-01 09:30:00");
      entry.addProperty("message", message);
      entry.addProperty("unread", 1);
      entry.addProperty("namespace", namespace);
      entry.addProperty("image", "");
      entry.addProperty("app_name", "Game");
    }

    public boolean unread() {
      return entry.get("unread").getAsInt() != 0;
    }
  }

  public final List<Notification> notifications = new CopyOnWriteArrayList<>();
  private final PlatformServer server;

  DashboardApi(PlatformServer server) {
    this.server = server;
    add("target", "t1", "{user} invites you to play", "invite");
    add("other", "o1", "A new event has started", "app");
    add("activity", "a1", "{user} liked your post", "activity");
    add("friend", "f1", "{user} asks to link as friends", "friends_link_pending");
    add("friend", "f2", "{user} has joined", "friends_registration");
    // The dashboard's top is the platform's root address, its other pages are under /dashboard; a
    // page tells the dashboard that it is ready.
    server.handle("/", r -> r.path.equals("/") || r.path.startsWith("/dashboard")
        ? new Answer(200, "<html><body>" + r.path + "<script>location.href = \"asdkcmd://contents_ready\";"
            + "</script></body></html>", "text/html; charset=utf-8")
        : new Answer(404, ""));
    server.handle("/api/jsonrpc", this::jsonRpc);
    server.handle(PlatformServer.API + "notification/", this::feed);
    server.handle(PlatformServer.API + "markasread", r -> {
      String type = body(r).get("type").getAsString();
      for (Notification n : notifications) {
        if (type.equals(n.section) || type.equals("game") && !n.section.equals("activity")
            && !n.section.equals("friend")) {
          n.entry.addProperty("unread", 0);
        }
      }
      return new Answer(200, "{\"entry\":{}}");
    });
    server.handle(PlatformServer.API + "linkedfriend", this::friend);
    server.handle(PlatformServer.API + "requestfriend", this::friend);
  }

  private void add(String section, String key, String message, String namespace) {
    Notification n = new Notification(section, key, message, namespace);
    JsonObject user = new JsonObject();
    user.addProperty("text", "Aki");
    JsonObject data = new JsonObject();
    data.add("user", user);
    n.entry.add("data", data);
    n.entry.addProperty("url", server.url() + "/dashboard/notification/" + key);
    notifications.add(n);
  }

  private static JsonObject body(Request r) {
    return JsonParser.parseString(r.body).getAsJsonObject();
  }

  /** A friend button's key leaves the friend section. */
  private Answer friend(Request r) {
    String key = body(r).get("key").getAsString();
    notifications.removeIf(n -> n.entry.get("feed_key").getAsString().equals(key));
    return new Answer(200, "{\"entry\":{}}");
  }

  /** notification/@app lists the sections (a page of one with "fields"), .../count the unread. */
  private Answer feed(Request r) {
    JsonObject entry = new JsonObject();
    if (r.path.endsWith("/count")) {
      entry.addProperty("app", count("target") + count("other"));
      entry.addProperty("sns_sns", count("activity"));
      entry.addProperty("sns_friend", count("friend"));
      return new Answer(200, "{\"entry\":" + entry + "}");
    }
    entry.addProperty("app_name", "Game");
    JsonObject invite = new JsonObject();
    invite.addProperty("message", "Invite your friends");
    invite.addProperty("url", server.url() + "/dashboard/invite");
    entry.add("invite", invite);
    String fields = r.query == null || !r.query.contains("fields=") ? null
        : r.query.replaceAll(".*fields=([a-z]+).*", "$1");
    for (String section : new String[] {"target", "other", "activity", "friend"}) {
      if (fields == null || fields.equals(section)) {
        JsonArray entries = new JsonArray();
        for (Notification n : notifications) {
          if (n.section.equals(section)) {
            entries.add(n.entry);
          }
        }
        JsonObject list = new JsonObject();
        list.add("entries", entries);
        list.addProperty("has_more", 0);
        list.addProperty("url", server.url() + "/dashboard/" + section);
        entry.add(section, list);
      }
    }
    return new Answer(200, "{\"entry\":" + entry + "}");
  }

  private int count(String section) {
    int count = 0;
    for (Notification n : notifications) {
      count += n.section.equals(section) && n.unread() ? 1 : 0;
    }
    return count;
  }

  /** UniversalMenu.get: the user's profile, a game section and an sns section with more rows. */
  private Answer jsonRpc(Request r) {
    JsonObject call = body(r);
    if (!call.get("method").getAsString().equals("UniversalMenu.get")) {
      return new Answer(200, "{\"jsonrpc\":\"2.0\",\"id\":" + call.get("id")
          + ",\"error\":{\"code\":-32601,\"message\":\"Method not found\"}}");
    }
    JsonObject profile = new JsonObject();
    profile.addProperty("name", "Player");
    profile.addProperty("nickname", "player1");
    profile.add("on_click", open("profile"));
    JsonArray sections = new JsonArray();
    sections.add(section("game", "Game", "Home", "Ranking"));
    JsonObject sns = section("sns", "Community", "Friends", "Messages");
    JsonArray more = new JsonArray();
    more.add(row("Groups"));
    sns.add("rows_more", more);
    sections.add(sns);
    JsonObject result = new JsonObject();
    result.add("profile", profile);
    result.add("sections", sections);
    JsonObject answer = new JsonObject();
    answer.addProperty("jsonrpc", "2.0");
    answer.add("id", call.get("id"));
    answer.add("result", result);
    return new Answer(200, answer.toString());
  }

  private JsonObject section(String id, String header, String... titles) {
    JsonObject section = new JsonObject();
    section.addProperty("id", id);
    section.addProperty("header", header);
    JsonArray rows = new JsonArray();
    for (String title : titles) {
      rows.add(row(title));
    }
    section.add("rows", rows);
    return section;
  }

  private JsonObject row(String title) {
    JsonObject row = new JsonObject();
    row.addProperty("title", title);
    row.add("on_click", open(title.toLowerCase()));
    return row;
  }

  /** An open_from_menu click that loads the dashboard page of the name. */
  private JsonObject open(String name) {
    JsonObject params = new JsonObject();
    params.addProperty("url", server.url() + "/dashboard/" + name);
    JsonObject onClick = new JsonObject();
    onClick.addProperty("command", "open_from_menu");
    onClick.add("params", params);
    return onClick;
  }
}
