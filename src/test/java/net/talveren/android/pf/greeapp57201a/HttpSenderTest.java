/*
 * Calls each HttpSender request the way the engine does and waits in EngineLog for the native line
 * that reports its result. Setup creates Main, starts a GameServer with the key from
 * HttpIf.NvGetKey, points game.server at it and signs in as user 1001 by writing
 * GreeSdkUty.m_UserId through reflection. The last argument of each call comes back as the last
 * value of its line, for example HttpEntryData(..., 2) ending in "Result(1, 2)". Teardown clears
 * the keys and stops the server.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.game.GameServer;

/** Each request made as the engine makes it, answered by the game server stand-in, ends in its native line. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {
    private GameServer server;
    private EngineLog engine;

    @Before
    public void setUp() throws Exception {
        // Main is only created, not started or resumed.
        Robolectric.buildActivity(Main.class).create();
        server = new GameServer(new String(HttpIf.NvGetKey()));
        System.setProperty("game.server", server.url());
        Field userId = GreeSdkUty.class.getDeclaredField("m_UserId"); // signed in as user 1001
        userId.setAccessible(true);
        userId.set(null, "1001");
        // The log is opened last, so lines written during setup are skipped.
        engine = new EngineLog();
    }

    @After
    public void tearDown() {
        // Keys handed over by a notice are cleared so the next test starts without one.
        HttpIf.setKeys(null, null);
        System.clearProperty("game.server");
        server.stop();
    }

    @Test
    public void userDataEnteredIsRequestedBack() throws Exception {
        HttpSender.HttpEntryUserData(6, 2);
        assertEquals("Http_EntryUserData.NvResult(1)", engine.next("Http_EntryUserData.NvResult"));
        // An empty user id asks for one's own data, 1001; an unknown id, 2002, gives 1 and nulls.
        HttpSender.HttpRequestUserData(0, "", 7);
        assertEquals("Http_RequestUserData.Result(0, bytes[4]\"1001\", 0, 0, bytes[6]\"\", bytes[2]\"\", 7)",
                engine.next("Http_RequestUserData.Result"));
        HttpSender.HttpRequestUserData(0, "2002", 8);
        assertEquals("Http_RequestUserData.Result(1, null, 0, 0, null, null, 8)", engine.next("Http_RequestUserData.Result"));
    }

    @Test
    public void dataEnteredIsLoadedBackUpToItsSize() throws Exception {
        // The entry stores 5 as its size, so only "HELLO" of "HELLO---" comes back; type 4 was
        // never stored and gives 3 with null.
        HttpSender.HttpEntryData(3, 5, "HELLO---".getBytes(), 2);
        assertEquals("Http_EntryData.Result(1, 2)", engine.next("Http_EntryData.Result"));
        HttpSender.HttpGetData(3, "", 9);
        assertEquals("Http_GetData.Result(1, 5, bytes[5]\"HELLO\", 9)", engine.next("Http_GetData.Result"));
        HttpSender.HttpGetData(4, "", 10);
        assertEquals("Http_GetData.Result(3, 0, null, 10)", engine.next("Http_GetData.Result"));
    }

    @Test
    public void aFileComesBackAsStoredOrNotAtAll() throws Exception {
        server.files.put("news.txt", "today".getBytes());
        HttpSender.HttpGetFile("news.txt", 4);
        assertEquals("Http_GetFile.Result(1, 5, bytes[5]\"today\", 4)", engine.next("Http_GetFile.Result"));
        // A missing file gives -1, size 0 and null.
        HttpSender.HttpGetFile("none.txt", 5);
        assertEquals("Http_GetFile.Result(-1, 0, null, 5)", engine.next("Http_GetFile.Result"));
    }

    @Test
    public void theNoticeHandsOverTheKeyThatLaterRequestsUse() throws Exception {
        server.notices.put(new JSONObject().put("id", "3").put("flag", "1").put("mes1", "Hello").put("mes2t", "Event"));
        HttpSender.HttpNotice(6);
        String first = engine.next("Http_Notice.NvResult1");
        // The first line carries the 16-byte key the server issued to 1001 and the payment id
        // "P1001-1".
        assertTrue(first, first.startsWith("Http_Notice.NvResult1(1, 1, 1, bytes[16]\"" + server.issuedKeys.get("1001")
                + "\", bytes[7]\"P1001-1\", 0, bytes[6], bytes[19]\""));
        assertEquals("Http_Notice.NvResult2(0, 1, 3, 1, bytes[5]\"Hello\", bytes[5]\"Event\", 6)", engine.next("Http_Notice.NvResult2"));
        // After the one notice, an entry with 1 first and nulls ends the list.
        assertEquals("Http_Notice.NvResult2(1, 1, 0, 0, null, null, 6)", engine.next("Http_Notice.NvResult2"));

        HttpSender.HttpFameSet(120, 7);
        assertEquals("Http_FameSet.Result(1, 7)", engine.next("Http_FameSet.Result"));
        // Once the server holds another key, the key handed over no longer decodes, and
        // GetServerDate reports -3.
        server.issuedKeys.put("1001", "another-key"); // the server no longer decodes the key handed over
        HttpSender.HttpGetServerDate(8);
        assertEquals("Http_GetServerDate.Result(-3, null, null, 8)", engine.next("Http_GetServerDate.Result"));
    }

    @Test
    public void aPresentSentIsListedAndUsed() throws Exception {
        // A present sent to oneself is listed first, then an end entry with 1 first and nulls.
        HttpSender.HttpPresentSet("1001", 2, 77, 3, "gift", 1);
        assertEquals("Http_PresentSet.Result(1, 1)", engine.next("Http_PresentSet.Result"));
        HttpSender.HttpPresentList(4);
        String item = engine.next("Http_PresentList.GetPresentItem");
        assertTrue(item, item.startsWith("Http_PresentList.GetPresentItem(0, 1, 1, 1001, 2, 77, 3, gift, "));
        assertEquals("Http_PresentList.GetPresentItem(1, 1, 0, null, 0, 0, 0, null, null, 4)",
                engine.next("Http_PresentList.GetPresentItem"));
        HttpSender.HttpPresentUse(1, 9); // the engine stand-in names no item to use
        assertEquals("Http_PresentUse.Result(1, 9)", engine.next("Http_PresentUse.Result"));
    }

    @Test
    public void aScoreSetIsRankedOnTheLeaderBoard() throws Exception {
        // One score of 300 with data "AB" on board 5 makes 1001 first on the leaderboard, in the
        // rank and in the summary.
        HttpSender.HttpRankingSetScoreData(5, 1, 2, 3, 4, 300, 0, "AB".getBytes(), 8);
        assertEquals("Http_Ranking_SetScoreData.Result(1, 5, 1, 8)", engine.next("Http_Ranking_SetScoreData.Result"));
        HttpSender.HttpRankingGetLeaderBoard1(5, 0, 0, 9);
        assertEquals("Http_Ranking_GetLeaderBoard1.Result(1, 5, 1, 0, 1, 1, 1, 1001, 300, 2, bytes[2]\"AB\", 9)",
                engine.next("Http_Ranking_GetLeaderBoard1.Result"));
        HttpSender.HttpRankingGetRank(5, "", 0, 0, 10);
        assertEquals("Http_Ranking_GetRank.Result(1, 5, 1001, 1, 10)", engine.next("Http_Ranking_GetRank.Result"));
        HttpSender.HttpRankingGetSummary(5, 11);
        assertEquals("Http_Ranking_GetSummary.Result(1, 5, 300, 1, 11)", engine.next("Http_Ranking_GetSummary.Result"));
    }

    @Test
    public void aPvpScoreSetIsReadBackAndRivalsAreFoundByFame() throws Exception {
        server.fames.put("2002", 50);
        // The score set against 2002 comes back with 2002 named; 2002's fame of 50 lies between 40
        // and 60, so it is the rival found.
        HttpSender.HttpPvPSetScore("2002", 1, 0, "QUJD", 3);
        assertEquals("Http_PvP_SetScore.Result(1, 3)", engine.next("Http_PvP_SetScore.Result"));
        HttpSender.HttpPvPGetScore(4);
        String score = engine.next("Http_PvP_GetScore.Result");
        assertTrue(score, score.startsWith("Http_PvP_GetScore.Result(1, 0, 1, 1, 2002, "));
        HttpSender.HttpPvPReqRival(60, 40, false, 5); // max fame, then min fame
        assertEquals("Http_PvP_ReqRival.Result(1, 0, 1, 2002, 5)", engine.next("Http_PvP_ReqRival.Result"));
    }

    @Test
    public void aFriendRequestedAndSetIsListedWithItsData() throws Exception {
        // The engine gets user 2002's level 9 and the public data as the 3 bytes shown below.
        server.users.put("2002", new JSONObject().put("lv", 9).put("friend_cap", 5).put("public_dat", "UFVC").put("privat_dat", ""));
        HttpSender.HttpRecommendedFriend(1);
        assertEquals("Http_RecommendedFriend.NvResult(1, 1, 0, bytes[4]\"2002\", 9, bytes[3]\"PUB\", 1)",
                engine.next("Http_RecommendedFriend.NvResult"));
        HttpSender.HttpSendFriendRequest("2002", 2);
        assertEquals("Http_SendFriendRequest.NvResult(1, 2)", engine.next("Http_SendFriendRequest.NvResult"));
        // Setting a status succeeds only for a user who was already requested as a friend, as the
        // -1 for 3003 shows.
        HttpSender.HttpSetFriendStatus("2002", 1, 3);
        assertEquals("Http_SetFriendStatus.NvResult(1, 3)", engine.next("Http_SetFriendStatus.NvResult"));
        HttpSender.HttpBattleReward(1, 6);
        assertEquals("Http_BattleReward.NvResult(1, 6)", engine.next("Http_BattleReward.NvResult"));
        HttpSender.HttpFriendInf(4);
        assertEquals("Http_FriendInf.NvResult(1, 1, 0, bytes[4]\"2002\", 1, 9, bytes[3]\"PUB\", 0, bytes[8]\"\", 4)",
                engine.next("Http_FriendInf.NvResult"));
        HttpSender.HttpSetFriendStatus("3003", 1, 5); // not a friend
        assertEquals("Http_SetFriendStatus.NvResult(-1, 5)", engine.next("Http_SetFriendStatus.NvResult"));
    }

    @Test
    public void fameSetIsReadBackForOneselfOrAnotherUser() throws Exception {
        server.fames.put("2002", 50);
        HttpSender.HttpFameSet(120, 6);
        assertEquals("Http_FameSet.Result(1, 6)", engine.next("Http_FameSet.Result"));
        // An empty id reads one's own fame, 120 as just set; another known user's is read as
        // stored.
        HttpSender.HttpFameGet("", 7);
        assertEquals("Http_FameGet.Result(1, 1001, 120, 7)", engine.next("Http_FameGet.Result"));
        HttpSender.HttpFameGet("2002", 8);
        assertEquals("Http_FameGet.Result(1, 2002, 50, 8)", engine.next("Http_FameGet.Result"));
        HttpSender.HttpFameGet("3003", 9); // a player the server does not know
        assertEquals("Http_FameGet.Result(-1, null, 0, 9)", engine.next("Http_FameGet.Result"));
    }

    @Test
    public void onlyThePaymentIdTheServerIssuedIsConfirmed() throws Exception {
        // A notice comes first so the server issues the payment id that the inquiry then confirms.
        HttpSender.HttpNotice(1);
        engine.next("Http_Notice.NvResult1");
        String issued = server.paymentIds.get("1001");
        HttpSender.HttpPaymentIdInquiry(issued, "12", "Sword".getBytes("SJIS"), 1, 5);
        assertEquals("Http_PaymentIdInquiry.NvResult(1, " + issued + ", 5)", engine.next("Http_PaymentIdInquiry.NvResult"));
        HttpSender.HttpPaymentIdInquiry("P9-9", "12", "Sword".getBytes("SJIS"), 1, 6);
        assertEquals("Http_PaymentIdInquiry.NvResult(-1, P9-9, 6)", engine.next("Http_PaymentIdInquiry.NvResult"));
        // A count of 0 gives -1 and no id even for the issued one.
        HttpSender.HttpPaymentIdInquiry(issued, "12", "Sword".getBytes("SJIS"), 0, 7); // nothing to confirm
        assertEquals("Http_PaymentIdInquiry.NvResult(-1, null, 7)", engine.next("Http_PaymentIdInquiry.NvResult"));
    }

    @Test
    public void theServerDateAndARegistrationCodeGoodOnce() throws Exception {
        HttpSender.HttpGetServerDate(3);
        String date = engine.next("Http_GetServerDate.Result");
        // Date and time come as 10 and 8 bytes, yyyy-mm-dd and hh:mm:ss.
        assertTrue(date, date.matches("Http_GetServerDate.Result\\(1, bytes\\[10\\]\"\\d{4}-\\d\\d-\\d\\d\", bytes\\[8\\]\"\\d\\d:\\d\\d:\\d\\d\", 3\\)"));
        server.registCodes.put("ABC123", new JSONObject().put("kind", 2).put("itemid", 5).put("quantity", 1).put("sender_id", "admin"));
        HttpSender.HttpGetRegistCode("ABC123", 4);
        assertEquals("Http_GetRegistCode.GetRegistCode(1, admin, 2, 5, 1, null, 4)", engine.next("Http_GetRegistCode.GetRegistCode"));
        // The same code used a second time is refused with -12.
        HttpSender.HttpGetRegistCode("ABC123", 5);
        assertEquals("Http_GetRegistCode.GetRegistCode(-12, null, 0, 0, 0, null, 5)", engine.next("Http_GetRegistCode.GetRegistCode"));
    }

    @Test
    public void userLogsAreSavedThenSentOnce() throws Exception {
        HttpSender.HttpAddUserLog("login", 1, 2, 3, 4);
        HttpSender.HttpAddUserLog("battle", 5, 6, 7, 8);
        HttpSender.HttpAddUserLog("a battle at the old castle by the lake", 9, 10, 11, 12); // longer than a record
        // Idles so the saved log records are written before the send.
        shadowOf(Looper.getMainLooper()).idle();
        HttpSender.HttpSendUserLog();
        HttpSender.HttpGetServerDate(1); // queued behind the log, which has no native line of its own
        engine.next("Http_GetServerDate.Result");

        JSONArray sent = server.logs.get("1001");
        assertEquals(3, sent.length());
        assertEquals("login", sent.getJSONObject(0).getString("dates"));
        assertEquals(8, sent.getJSONObject(1).getInt("d4"));
        assertEquals(9, sent.getJSONObject(2).getInt("d1"));
        // readUserData returning 0 after the send shows the saved records were cleared.
        assertEquals(0, UserDataFile.readUserData(new byte[36 * 16]));
    }
}
