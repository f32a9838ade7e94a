// Stands in for the platform's accounts: the login address (through the setup page for a user who has
// not set up yet), OAuth 1.0a request token, authorize
// (answering as a user who allows; a forced logout signs the user out and shows the login page
// first), the platform's applications that can authorize (app list), access token and logout, the signed-in user's session touch
// and profile (people/@me/@self), and the setup and agreement pages. It refuses an unknown consumer, token
// or verifier with 401. OAuth signatures are not checked.
package standin.platform;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.platform.PlatformServer.Answer;
import standin.platform.PlatformServer.Request;

public final class Accounts {
  /** The application's consumer key, as its manifest sets it. */
  public static final String CONSUMER_KEY = "57201-standin-consumer";
  /** The user who signs in. */
  public static final String USER_ID = "1001";
  public static final String NICKNAME = "Ayane";
  public static final int GRADE = 2;
  /** The platform's application that the app list names. */
  public static final String APP_PACKAGE = "standin.platform.app";

  private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
  private static final Answer REFUSED = new Answer(401, "{\"error\":\"unauthorized\"}");

  private final AtomicInteger serial = new AtomicInteger();
  /** Request token to the callback it was asked for, then to its verifier once authorized. */
  private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
  private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
  /** The access tokens in force. */
  public final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
  /** Whether the user has set up (signed in to the application once); until then login leads to setup. */
  public volatile boolean setUp;
  /** When set, the session touch answers it as an agreement the user has to accept. */
  public volatile String agreementUrl;

  Accounts(PlatformServer server) {
    server.handle("/login", r -> new Answer(302, "").header("Location",
        server.url() + (setUp ? "/oauth/authorize" : "/oauth/setup")));
    server.handle("/oauth/request_token", this::requestToken);
    server.handle("/oauth/authorize", this::authorize);
    server.handle("/oauth/access_token", this::accessToken);
    server.handle("/oauth/applist", r -> new Answer(200,
        "{\"entry\":[{\"package\":\"" + APP_PACKAGE + "\"}]}"));
    server.handle("/logout", r -> signedIn(r) && accessTokens.remove(oauth(r).get("oauth_token"))
        ? new Answer(200, "{}") : REFUSED);
    server.handle(PlatformServer.API + "touchsession/", r -> !signedIn(r) ? REFUSED
        : new Answer(200, agreementUrl == null ? "{\"entry\":{}}"
            : "{\"entry\":{\"agreementUrl\":\"" + agreementUrl + "\"}}"));
    server.handle(PlatformServer.API + "people/@me/@self",
        r -> !signedIn(r) ? REFUSED : server.social.people(r));
    server.handle("/setup", r -> new Answer(200, "<html><body><a id=\"signin\" href=\"" + server.url()
        + "/oauth/authorize?target=self\">Sign in</a></body></html>"));
    server.handle("/agreement", r -> new Answer(200, "<html><body><a href=\"" + server.url()
        + "/oauth/reauthorize\">Agree</a></body></html>"));
  }

  /** The oauth_ parameters of the request's Authorization header. */
  static Map<String, String> oauth(Request request) {
    // Only the Authorization header is read, although OAuth 1.0a also lets a client send these
    // parameters in the query or a form body. Parameters sent that way are not seen here, so the
    // request is refused with 401.
    Map<String, String> params = new ConcurrentHashMap<String, String>();
    Matcher m = PARAM.matcher(request.authorization == null ? "" : request.authorization);
    while (m.find()) {
      params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
    }
    return params;
  }

  private static boolean fromTheApp(Request request) {
    return CONSUMER_KEY.equals(oauth(request).get("oauth_consumer_key"));
  }

  private boolean signedIn(Request request) {
    String token = oauth(request).get("oauth_token");
    return fromTheApp(request) && token != null && accessTokens.contains(token);
  }

  private Answer requestToken(Request request) {
    String callback = oauth(request).get("oauth_callback");
    if (!fromTheApp(request) || callback == null) {
      return REFUSED;
    }
    String token = "request-" + serial.incrementAndGet();
    callbacks.put(token, callback);
    return new Answer(200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token
        + "&oauth_callback_confirmed=true");
  }

  /** The user allows at once: back to the callback with a verifier for the request token. */
  public Answer authorize(Request request) {
    String token = null;
    for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
      if (pair.startsWith("oauth_token=")) {
        token = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
      }
    }
    String callback = token == null ? null : callbacks.get(token);
    if (callback == null || verifiers.containsKey(token)) {
      return REFUSED;
    }
    if (request.query.contains("force_logout=1")) {
      accessTokens.clear();
      return new Answer(200, "<html><body><a href=\"authorize?oauth_token=" + token
          + "\">Sign in</a></body></html>");
    }
    String verifier = "verifier-" + serial.incrementAndGet();
    verifiers.put(token, verifier);
    return new Answer(302, "").header("Location", callback + (callback.contains("?") ? "&" : "?")
        + "oauth_token=" + token + "&oauth_verifier=" + verifier);
  }

  private Answer accessToken(Request request) {
    Map<String, String> params = oauth(request);
    String token = params.get("oauth_token");
    String verifier = token == null ? null : verifiers.get(token);
    if (!fromTheApp(request) || verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
      return REFUSED;
    }
    verifiers.remove(token);
    callbacks.remove(token);
    String access = "access-" + serial.incrementAndGet();
    accessTokens.add(access);
    setUp = true;
    return new Answer(200, "oauth_token=" + access + "&oauth_token_secret=secret-" + access);
  }
}
