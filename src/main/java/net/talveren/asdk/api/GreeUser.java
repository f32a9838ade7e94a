package net.talveren.asdk.api;

import org.apache.http.HeaderIterator;

/**
 * A platform user as the People API answers it.
 */
public class GreeUser {
  /**
   * The answer of a people request: the users from startIndex, count of them.
   */
  public interface GreeUserListener {
    void onSuccess(int startIndex, int count, GreeUser[] users);

    void onFailure(int statusCode, HeaderIterator headers, String response);
  }

  private String id;
  private String nickname;
  private int userGrade;

  public String getId() {
    return id;
  }

  public String getNickname() {
    return nickname;
  }

  public int getUserGrade() {
    return userGrade;
  }
}
