package net.talveren.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.socialgraph.request.IgnoredUsersRequest;

import org.apache.http.HeaderIterator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GreeUserTest extends PlatformTest {
  /** What a listener heard: the nicknames or ignored ids of a page, or "failed <code>". */
  static final class Heard implements GreeUser.GreeUserListener, GreeUser.NicknameListener, GreeUser.IgnoredUserListener {
    /**
     * Written from callback threads and read by next in arrival order.
     */
    final List<String> said = new ArrayList<String>();

    public void onSuccess(int startIndex, int count, GreeUser[] users) {
      // The count comes first, then each nickname. The count can exceed the names listed, as the
      // second friend page shows.
      StringBuilder names = new StringBuilder(count + ":");
      for (GreeUser user : users) {
        names.append(" ").append(user.getNickname());
      }
      said.add(names.toString());
    }

    public void onSuccess(int startIndex, int count, String[] ignoredUsers) {
      said.add(count + ": " + String.join(" ", ignoredUsers));
    }

    public void onSuccess(String nickname) {
      said.add(nickname);
    }

    public void onFailure(int code, HeaderIterator headers, String response) {
      said.add("failed " + code);
    }

    String next() throws InterruptedException {
      await(() -> !said.isEmpty());
      return said.remove(0);
    }
  }

  private final Heard heard = new Heard();

  @Before
  public void signInAsTheAccount() throws Exception {
    platform.social.addUser(Accounts.USER_ID, Accounts.NICKNAME, Accounts.GRADE);
    signInAsAccount();
    Core.getInstance().updateLocalUser(heard);
    assertEquals("1: Ayane", heard.next());
  }

  @Test
  public void friendsArePagedAndAnUnknownUserFails() throws Exception {
    PlatformSdk.getLocalUser().loadFriends(1, 10, heard);
    // The count stays 2 even for a page of one friend starting at the second, so it counts all the
    // friends, not the page.
    assertEquals("2: Aki Ren", heard.next());
    PlatformSdk.getLocalUser().loadFriends(2, 1, heard);
    assertEquals("2: Ren", heard.next());
    GreeUser.loadUserWithId("1003", heard);
    assertEquals("1: Ren", heard.next());
    GreeUser.loadUserWithId("99", heard);
    assertEquals("failed 404", heard.next());
  }

  @Test
  public void nicknameIsRegisteredUnlessEmpty() throws Exception {
    GreeUser me = PlatformSdk.getLocalUser();
    assertEquals(Accounts.GRADE, me.getUserGrade());
    assertTrue(me.isNicknameRegistered());
    me.registerNickname("Kai", heard);
    assertEquals("Kai", heard.next());
    assertEquals("Kai", me.getNickname());
    assertEquals("Kai", platform.social.users.get(Accounts.USER_ID).get("nickname"));
    // A blank nickname is refused with 400, and the local user keeps the last registered name.
    me.registerNickname(" ", heard);
    assertEquals("failed 400", heard.next());
    assertEquals("Kai", me.getNickname());
  }

  @Test
  public void ignoreListAnswersTheIgnoredUserOrTheFailure() throws Exception {
    platform.social.ignores.add(Accounts.USER_ID + "/1002");
    String path = "/ignorelist/" + Accounts.USER_ID + "/@all/1002";
    new IgnoredUsersRequest().getIgnoredUsers(path, 1, 10, heard);
    assertEquals("1: 1002", heard.next());
    platform.fail(PlatformServer.API + "ignorelist/", 503);
    new IgnoredUsersRequest().getIgnoredUsers(path, 1, 10, heard);
    assertEquals("failed 503", heard.next());
    platform.fail(PlatformServer.API + "ignorelist/", 0);
  }
}
