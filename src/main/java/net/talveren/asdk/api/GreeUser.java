package net.talveren.asdk.api;

import java.util.TreeMap;

import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.socialgraph.request.PeopleRequest;

import org.apache.http.HeaderIterator;

/**
 * A platform user as the People API answers it (the fields PeopleRequest asks for), and the calls
 * that load users.
 */
public class GreeUser {
  /**
   * The answer of a people request: the users from startIndex, count of them.
   */
  public interface GreeUserListener {
    void onSuccess(int startIndex, int count, GreeUser[] users);

    void onFailure(int statusCode, HeaderIterator headers, String response);
  }

  /**
   * The answer of an ignore-list request: the ids of the ignored users.
   */
  public interface IgnoredUserListener {
    void onSuccess(int startIndex, int count, String[] ignoredUsers);

    void onFailure(int code, HeaderIterator headers, String response);
  }

  /**
   * The answer of {@link #registerNickname}.
   */
  public interface NicknameListener {
    void onSuccess(String nickname);

    void onFailure(int code, HeaderIterator headers, String response);
  }

  private String id;
  private String nickname;
  private String displayName;
  private int userGrade;
  private String region;
  private String subregion;
  private String language;
  private String timezone;
  private String aboutMe;
  private String birthday;
  private String profileUrl;
  private String thumbnailUrl;
  private String thumbnailUrlSmall;
  private String thumbnailUrlLarge;
  private String thumbnailUrlXlarge;
  private String thumbnailUrlHuge;
  private String gender;
  private String age;
  private String bloodType;
  private String hasApp;
  private String userHash;
  private String userType;
  private String userSpecified;

  public String getId() {
    return id;
  }

  public String getNickname() {
    return nickname;
  }

  public int getUserGrade() {
    return userGrade;
  }

  /**
   * False for a null nickname and for an empty one.
   */
  public boolean isNicknameRegistered() {
    return nickname != null && nickname.length() > 0;
  }

  /**
   * Sets the user's nickname on the platform; on success this object holds it too.
   */
  public void registerNickname(final String name, final NicknameListener listener) {
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("nickname", name);
    new ApiRequest().request("/people/@me/@self", "PUT", params, new ResponseListener<String>() {
      @Override
      public void onSuccess(int code, HeaderIterator headers, String body) {
        // Set only after the server accepts. A failure leaves the old nickname in place.
        nickname = name;
        listener.onSuccess(name);
      }

      @Override
      public void onFailure(int code, HeaderIterator headers, String body) {
        listener.onFailure(code, headers, body);
      }
    });
  }

  /**
   * The id is concatenated into the path, so a null id puts "null" there.
   */
  public void loadFriends(int startIndex, int count, GreeUserListener listener) {
    new PeopleRequest().getPeople("/people/" + id + "/@friends", startIndex, count, listener);
  }

  public static void loadUserWithId(String userId, GreeUserListener listener) {
    // Start index 1 and count 1: one user.
    new PeopleRequest().getPeople("/people/" + userId + "/@self", 1, 1, listener);
  }
}
