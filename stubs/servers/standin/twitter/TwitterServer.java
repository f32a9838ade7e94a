// Stand-in for Twitter's OAuth 1.0a and REST v1.1 servers as twitter4j 4.0.7 reaches them: request token,
// authorization (one account that approves every request), access token, verify credentials, user lookup and
// status update, on 127.0.0.1 and a free port; posted statuses are kept in memory.
package standin.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every path from one synchronized handler that merges query, form body and OAuth header
 * parameters into one map, so a value is found wherever the client sends it. The verifier made
 * with a request token must come back with that token at access_token, which also removes the
 * token, so each request token yields at most one access token. Every /1.1/ call needs an issued
 * access token.
 */
public final class TwitterServer {
    private static final long USER_ID = 1;

    private final HttpServer server;
    private final String name;
    /** Request token -> {callback, verifier}. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server; name is the account's name. */
    public TwitterServer(String name) throws IOException {
        this.name = name;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points twitter4j at this server through its own properties. */
    public void useForTwitter4j() {
        System.setProperty("twitter4j.restBaseURL", url("/1.1/"));
        System.setProperty("twitter4j.oauth.requestTokenURL", url("/oauth/request_token"));
        System.setProperty("twitter4j.oauth.authorizationURL", url("/oauth/authorize"));
        System.setProperty("twitter4j.oauth.authenticationURL", url("/oauth/authenticate"));
        System.setProperty("twitter4j.oauth.accessTokenURL", url("/oauth/access_token"));
    }

    /** The statuses posted so far, oldest first. */
    public List<String> statuses() {
        return new ArrayList<>(statuses);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parameters(exchange);
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/oauth/request_token")) {
                String token = UUID.randomUUID().toString();
                requestTokens.put(token, new String[] {params.get("oauth_callback"), UUID.randomUUID().toString()});
                send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
                String[] request = requestTokens.get(params.get("oauth_token"));
                if (request == null) {
                    error(exchange, 401, 89, "Invalid or expired token.");
                    return;
                }
                // Redirects to the callback at once, where Twitter shows the user a page to
                // approve or deny the app first.
                exchange.getResponseHeaders().add("Location",
                        request[0] + "?oauth_token=" + params.get("oauth_token") + "&oauth_verifier=" + request[1]);
                send(exchange, 302, "");
            } else if (path.equals("/oauth/access_token")) {
                String[] request = requestTokens.remove(params.get("oauth_token"));
                if (request == null || !request[1].equals(params.get("oauth_verifier"))) {
                    error(exchange, 401, 89, "Invalid request token or verifier.");
                    return;
                }
                String token = USER_ID + "-" + UUID.randomUUID();
                String secret = UUID.randomUUID().toString();
                accessTokens.put(token, secret);
                send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID
                        + "&screen_name=" + name);
            } else if (path.startsWith("/1.1/") && !accessTokens.containsKey(params.get("oauth_token"))) {
                error(exchange, 401, 89, "Invalid or expired token.");
            } else if (path.equals("/1.1/account/verify_credentials.json")
                    || path.equals("/1.1/users/show.json") && String.valueOf(USER_ID).equals(params.get("user_id"))) {
                send(exchange, 200, user().toString());
            } else if (path.equals("/1.1/statuses/update.json")) {
                String text = params.get("status");
                if (text == null || text.isEmpty()) {
                    error(exchange, 403, 170, "Missing required parameter: status.");
                    return;
                }
                statuses.add(text);
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                send(exchange, 200, new JSONObject().put("id", statuses.size()).put("text", text)
                        .put("created_at", format.format(new Date())).put("user", user()).toString());
            } else {
                error(exchange, 404, 34, "Sorry, that page does not exist.");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject user() throws JSONException {
        return new JSONObject().put("id", USER_ID).put("name", name).put("screen_name", name)
                .put("profile_image_url_https", url("/profile_images/" + USER_ID + "_normal.png"));
    }

    /** The query, form body and OAuth Authorization header parameters of a request. */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String header = authorization == null ? "" : authorization.replaceFirst("^OAuth ", "").replace("\"", "");
        for (String part : ((query == null ? "" : query) + "&" + body + "&" + header.replaceAll(",\\s*", "&")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void error(HttpExchange exchange, int status, int code, String message)
            throws IOException, JSONException {
        send(exchange, status, new JSONObject().put("errors",
                new JSONArray().put(new JSONObject().put("code", code).put("message", message))).toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
