// Stands in for the social platform's servers (the API host the SDK calls through
// ContextProvider): a JDK HTTP server on 127.0.0.1 and a free port that answers each path in the
// format the SDK parses and keeps what it receives in memory.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Start it, then set the system property asdk.connectUrl to {@link #url()}. Each endpoint is one
 * {@link Endpoint} under its path: add one with {@link #handle}.
 */
public final class PlatformServer {
  /** One request as received. */
  public static final class Request {
    public final String method;
    public final String path;
    public final String query;
    public final String body;
    /** The Authorization header, null without one. */
    public final String authorization;

    Request(String method, String path, String query, String body, String authorization) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.body = body;
      this.authorization = authorization;
    }
  }

  /** An answer: status, body, its type and any headers of its own (Location). */
  public static final class Answer {
    final int status;
    final byte[] body;
    final String type;
    final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public Answer(int status, String body) {
      this(status, body, "application/json; charset=utf-8");
    }

    public Answer(int status, String body, String type) {
      this(status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    public Answer(int status, byte[] body, String type) {
      this.status = status;
      this.body = body;
      this.type = type;
    }

    public Answer header(String name, String value) {
      headers.put(name, value);
      return this;
    }
  }

  /** A photo of a user's album, or of a user's mood posts when the album is the mood type. */
  public static final class Photo {
    final String user;
    final String album;
    final String id;
    final String description;

    public Photo(String user, String album, String id, String description) {
      this.user = user;
      this.album = album;
      this.id = id;
      this.description = description;
    }
  }

  /** Answers the requests under one path. */
  public interface Endpoint {
    Answer answer(Request request);
  }

  public static final String API = "/api/rest/";

  private final HttpServer server;
  /** Every request taken, in order. */
  public final List<Request> received = new CopyOnWriteArrayList<Request>();
  /** Every request refused by an outage set with {@link #fail}. */
  public final List<Request> refused = new CopyOnWriteArrayList<Request>();
  private final Map<String, Integer> outages = new ConcurrentHashMap<String, Integer>();
  /** The photos the photo and mood entries list; a test adds them. */
  public final List<Photo> photos = new CopyOnWriteArrayList<Photo>();
  /** The likes given, as "post/user/kind" (kind photo or mood). */
  public final Set<String> likes = ConcurrentHashMap.newKeySet();
  /** The platform's accounts: sign-in, the signed-in user's session and profile. */
  public final Accounts accounts;
  /** People, ignore list, achievements, leaderboards and payments. */
  public final SocialApi social;
  /** The dashboard pages, universal menu and notifications. */
  public final DashboardApi dashboard;
  /** The coin deposit: coin shop, user status, commit and history. */
  public final BillingApi billing;

  public PlatformServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    handle(API + "sdkbootstrap/", r -> new Answer(200, "{\"entry\":{\"settings\":{}}}"));
    handle(API + "sdklog/", r -> new Answer(200, "{\"entry\":{}}"));
    handle(API + "sdktrack/", r -> new Answer(200, "{\"entry\":{}}"));
    handle(API + "sdkreferrer", r -> new Answer(200, "{}"));
    handle(API + "photo/entries/", r -> entries(last(r.path, 1), param(r.query, "album_id"), "photo"));
    handle(API + "mood/entries/", r -> entries(last(r.path, 1), last(r.path, 2), "mood"));
    handle(API + "like/", this::like);
    handle("/photos/", r -> new Answer(200, png(), "image/png"));
    handle("/modal/", r -> new Answer(200, modalPage(r), "text/html; charset=utf-8"));
    handle("/dialog/", r -> new Answer(200, dialogPage(r), "text/html; charset=utf-8"));
    accounts = new Accounts(this);
    social = new SocialApi(this);
    dashboard = new DashboardApi(this);
    billing = new BillingApi(this);
    server.start();
  }

  /** Starts a server and points the SDK at it. */
  public static PlatformServer startForSdk() throws IOException {
    PlatformServer server = new PlatformServer();
    System.setProperty("asdk.connectUrl", server.url());
    return server;
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Serves the path (and everything under it) with the endpoint, in place of any before. */
  public void handle(String path, Endpoint endpoint) {
    try {
      server.removeContext(path);
    } catch (IllegalArgumentException none) {
      // the first endpoint of the path
    }
    server.createContext(path, exchange -> serve(path, endpoint, exchange));
  }

  /** Makes the path answer the status with an empty body until called with status 0. */
  public void fail(String path, int status) {
    if (status == 0) {
      outages.remove(path);
    } else {
      outages.put(path, status);
    }
  }

  /** The requests received under the path. */
  public List<Request> received(String path) {
    List<Request> list = new CopyOnWriteArrayList<Request>();
    for (Request r : received) {
      if (r.path.startsWith(path)) {
        list.add(r);
      }
    }
    return list;
  }

  private static String last(String path, int n) {
    String[] parts = path.split("/");
    return parts[parts.length - n];
  }

  private static String param(String query, String name) {
    for (String pair : query == null ? new String[0] : query.split("&")) {
      if (pair.startsWith(name + "=")) {
        return pair.substring(name.length() + 1);
      }
    }
    return null;
  }

  /** The entries of a user's album: id, image address, description and likes. */
  private Answer entries(String user, String album, String kind) {
    JsonArray entries = new JsonArray();
    for (Photo photo : photos) {
      if (photo.user.equals(user) && photo.album.equals(album)) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", photo.id);
        entry.addProperty("url", url() + "/photos/" + photo.id + ".png");
        entry.addProperty("description", photo.description);
        boolean liked = likes.contains(photo.id + "/" + user + "/" + kind);
        entry.addProperty("like_count", liked ? 1 : 0);
        entry.addProperty("liked", liked);
        entries.add(entry);
      }
    }
    JsonObject answer = new JsonObject();
    answer.add("entry", entries);
    return new Answer(200, answer.toString());
  }

  /** like/post/user/kind: POST likes, DELETE unlikes a listed photo. */
  private Answer like(Request request) {
    String post = last(request.path, 3);
    String user = last(request.path, 2);
    String like = post + "/" + user + "/" + last(request.path, 1);
    boolean known = false;
    for (Photo photo : photos) {
      known |= photo.id.equals(post) && photo.user.equals(user);
    }
    if (!known) {
      return new Answer(404, "{\"code\":404}");
    }
    if (request.method.equals("DELETE")) {
      likes.remove(like);
    } else {
      likes.add(like);
    }
    return new Answer(200, "{\"entry\":{}}");
  }

  /** A small one-colour image for the photo addresses. */
  private static byte[] png() {
    try {
      BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * A popup dialog's page: its Close link sends the close command with the form posted to it,
   * app_id left out, as the data the dialog returns.
   */
  private static String dialogPage(Request request) {
    JsonObject data = new JsonObject();
    for (String field : request.body.isEmpty() ? new String[0] : request.body.split("&")) {
      String[] pair = field.split("=", 2);
      if (!pair[0].equals("app_id")) {
        data.addProperty(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
      }
    }
    return closePage(data);
  }

  /** A page whose Close link sends the close command with the data. */
  static String closePage(JsonObject data) {
    JsonObject close = new JsonObject();
    close.add("data", data);
    return "<html><body><a id=\"close\" href=\"asdkcmd://close?"
        + URLEncoder.encode(close.toString(), StandardCharsets.UTF_8).replace("+", "%20")
        + "\">Close</a></body></html>";
  }

  /** A modal view's page: its Close link sends the close command with the params posted to it. */
  private static String modalPage(Request request) {
    String params = URLDecoder.decode(request.body.replaceFirst("^params=", ""), StandardCharsets.UTF_8);
    return "<html><body><a id=\"close\" href=\"asdkcmd://close?"
        + URLEncoder.encode(params, StandardCharsets.UTF_8).replace("+", "%20") + "\">Close</a></body></html>";
  }

  private void serve(String path, Endpoint endpoint, HttpExchange exchange) throws IOException {
    Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
        exchange.getRequestURI().getRawQuery(),
        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
        exchange.getRequestHeaders().getFirst("Authorization"));
    Integer outage = outages.get(path);
    Answer answer = outage != null ? new Answer(outage, "") : endpoint.answer(request);
    (outage == null ? received : refused).add(request);
    byte[] body = answer.body;
    exchange.getResponseHeaders().set("Content-Type", answer.type);
    answer.headers.forEach(exchange.getResponseHeaders()::set);
    exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
