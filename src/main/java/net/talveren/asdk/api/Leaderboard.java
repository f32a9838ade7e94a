/*
 * Wraps two REST calls of the platform. loadLeaderboards GETs /leaderboards/@app, with startIndex
 * and count as query parameters, and maps the JSON body through JsonParser into Response.
 * createScore POSTs the score as a JSON body to the user's scores under one leaderboard id. Every
 * transport failure reaches the caller's listener unchanged.
 */
package net.talveren.asdk.api;

import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.lib.json.core.parser.JsonException;
import net.talveren.lib.json.core.parser.JsonParser;

import org.apache.http.HeaderIterator;

/**
 * A leaderboard of the application, and the signed-in user's scores on them.
 */
public class Leaderboard {
  /**
   * The answer of {@link #loadLeaderboards}.
   */
  public interface LeaderboardListener {
    /**
     * count receives the server's totalResults, not the length of leaderboards.
     */
    void onSuccess(int startIndex, int count, Leaderboard[] leaderboards);

    void onFailure(int code, HeaderIterator headers, String response);
  }

  /**
   * The answer of {@link #createScore}.
   */
  public interface ScoreListener {
    void onSuccess();

    void onFailure(int code, HeaderIterator headers, String response);
  }

  /** The JSON shape of a leaderboard list. */
  static class Response {
    int startIndex;
    int totalResults;
    /**
     * JsonParser fills these fields from the body by name, which also fills id and name of each
     * entry.
     */
    Leaderboard[] entry;
  }

  String id;
  String name;

  public String getId() {
    return id;
  }

  public static void loadLeaderboards(int startIndex, int count, final LeaderboardListener listener) {
    Map<String, Object> params = new TreeMap<String, Object>();
    params.put("startIndex", startIndex);
    params.put("count", count);
    new ApiRequest().request("/leaderboards/@app", "GET", params,
        new ResponseListener<String>() {
          @Override
          public void onSuccess(int code, HeaderIterator headers, String body) {
            try {
              // A body that does not parse turns an HTTP success into onFailure, with the success
              // code and the raw body.
              Response page = ServiceLocator.get(JsonParser.class).fromJson(body, Response.class);
              // For example, a reply with startIndex 1, totalResults 40 and 10 entries calls
              // onSuccess(1, 40, entries).
              listener.onSuccess(page.startIndex, page.totalResults, page.entry);
            } catch (JsonException e) {
              listener.onFailure(code, headers, body);
            }
          }

          @Override
          public void onFailure(int code, HeaderIterator headers, String body) {
            listener.onFailure(code, headers, body);
          }
        });
  }

  /**
   * The id is joined into the path unencoded, so a null id becomes "null". As the request is a
   * POST, the score travels in the JSON body.
   */
  public static void createScore(String leaderboardId, long score, final ScoreListener listener) {
    Map<String, Object> params = new TreeMap<String, Object>();
    params.put("score", score);
    new ApiRequest().request("/scores/@me/@self/" + leaderboardId, "POST", params,
        new ResponseListener<String>() {
          @Override
          public void onSuccess(int code, HeaderIterator headers, String body) {
            // The response body is dropped; only success is reported.
            listener.onSuccess();
          }

          @Override
          public void onFailure(int code, HeaderIterator headers, String body) {
            listener.onFailure(code, headers, body);
          }
        });
  }
}
