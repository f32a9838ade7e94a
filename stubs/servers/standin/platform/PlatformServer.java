// Stands in for the social platform's servers (the API host the SDK calls through
// ContextProvider): a JDK HTTP server on 127.0.0.1 and a free port that answers each path in the
// format the SDK parses and keeps what it receives in memory.
package standin.platform;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
    final String body;
    final String type;
    final Map<String, String> headers = new ConcurrentHashMap<String, String>();

    public Answer(int status, String body) {
      this(status, body, "application/json; charset=utf-8");
    }

    public Answer(int status, String body, String type) {
      this.status = status;
      this.body = body;
      this.type = type;
    }

    public Answer header(String name, String value) {
      headers.put(name, value);
      return this;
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
  /** The platform's accounts: sign-in, the signed-in user's session and profile. */
  public final Accounts accounts;
  /** The dashboard pages, universal menu and notifications. */
  public final DashboardApi dashboard;

  public PlatformServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    handle(API + "sdkbootstrap/", r -> new Answer(200, "{\"entry\":{\"settings\":{}}}"));
    handle(API + "sdklog/", r -> new Answer(200, "{\"entry\":{}}"));
    handle(API + "sdktrack/", r -> new Answer(200, "{\"entry\":{}}"));
    handle(API + "sdkreferrer", r -> new Answer(200, "{}"));
    handle("/dialog/", r -> new Answer(200, dialogPage(r), "text/html; charset=utf-8"));
    accounts = new Accounts(this);
    dashboard = new DashboardApi(this);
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
    JsonObject close = new JsonObject();
    close.add("data", data);
    return "<html><body><a id=\"close\" href=\"asdkcmd://close?"
        + URLEncoder.encode(close.toString(), StandardCharsets.UTF_8).replace("+", "%20")
        + "\">Close</a></body></html>";
  }

  private void serve(String path, Endpoint endpoint, HttpExchange exchange) throws IOException {
    Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
        exchange.getRequestURI().getRawQuery(),
        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
        exchange.getRequestHeaders().getFirst("Authorization"));
    Integer outage = outages.get(path);
    Answer answer = outage != null ? new Answer(outage, "") : endpoint.answer(request);
    (outage == null ? received : refused).add(request);
    byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", answer.type);
    answer.headers.forEach(exchange.getResponseHeaders()::set);
    exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
