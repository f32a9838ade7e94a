package net.talveren.asdk.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest extends PlatformTest {
  /**
   * Filled from the request's callback thread; next waits until an entry is there, then removes
   * it.
   */
  private final List<String> heard = new ArrayList<String>();
  private final ResponseListener<String> listener = new ResponseListener<String>() {
    public void onSuccess(int code, HeaderIterator headers, String body) {
      heard.add(code + " " + body);
    }

    public void onFailure(int code, HeaderIterator headers, String body) {
      heard.add("failed " + code + " " + body);
    }
  };

  private String next() throws InterruptedException {
    await(() -> !heard.isEmpty());
    return heard.remove(0);
  }

  @Before
  public void setUp() {
    // One entry only: 1002 ignores 1001, so the reverse query finds nothing.
    platform.social.ignores.add("1002/1001");
  }

  /** The game's ignore check: "/ignorelist/A/@all/B" answers whether A ignores B. */
  @Test
  public void ignoreListIsAskedAsTheGameAsks() throws Exception {
    signIn(true);
    new ApiRequest().request("/ignorelist/1002/@all/1001", "GET", null, listener);
    // A match answers 200 with the entry naming both ids; no match answers 200 with an empty
    // entry.
    assertEquals("200 {\"entry\":{\"id\":\"1002\",\"ignorelistId\":\"1001\"}}", next());
    new ApiRequest().request("/ignorelist/1001/@all/1002", "GET", null, listener);
    assertEquals("200 {\"entry\":\"\"}", next());
    signIn(false);
    new ApiRequest().request("/ignorelist/1002/@all/1001", "GET", null, listener);
    // Signed out, the request fails with code 0 and a null body.
    assertEquals("failed 0 null", next());
  }

  @Test
  public void parametersGoInTheQueryOfAGetAndInTheBodyOfAPost() throws Exception {
    signIn(true);
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("count", 2);
    // The app id given to the constructor is added to the query with the params, and the lowercase
    // method is still sent as a GET.
    new ApiRequest("57201").send("/people/@me/@friends", "get", params, listener);
    next();
    new ApiRequest().request("/payment/@me/@self/@app", "POST", params, listener);
    next();
    List<PlatformServer.Request> sent = platform.received;
    // The GET puts app_id ahead of the params in its query; the POST sends the same map as a JSON
    // body.
    assertEquals("app_id=57201&count=2", sent.get(sent.size() - 2).query);
    assertEquals("{\"count\":2}", sent.get(sent.size() - 1).body);
  }
}
