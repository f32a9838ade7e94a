/* Stands in for the game server (http://203.0.113.10/act/ and http://203.0.113.1/act/; the client reaches it
 * through the system property game.server). It answers every act/*.php request in the format the client class
 * that sends it parses, decoding and encoding through the project's own CryptoUtil: without a key parameter under
 * the engine's key, with one under the key that Notice.php handed to that user. What one request stores (user
 * data, saves, fame, friends, rewards, presents, PvP scores, rankings, logs) another reads back, in memory.
 * A request it cannot decode is refused (400); an unknown endpoint or file is not found (404). */
package standin.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.talveren.android.pf.greeapp57201a.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class GameServer {
    public final Map<String, String> issuedKeys = new HashMap<>();      // user id -> privat_key (Notice.php)
    public final Map<String, String> paymentIds = new HashMap<>();      // user id -> paymentid (Notice.php)
    public final JSONArray notices = new JSONArray();                   // {id, flag, mes1, mes2t}
    public final Map<String, JSONObject> users = new LinkedHashMap<>(); // SetUserData.php requests
    public final Map<String, String> saves = new HashMap<>();           // "user/type" -> data
    public final Map<String, Integer> fames = new LinkedHashMap<>();
    public final Map<String, Map<String, Integer>> friends = new HashMap<>(); // user -> friend -> flag
    public final Map<String, JSONObject> rewards = new HashMap<>();     // "user/friend" -> BattleReward entry
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, JSONObject> registCodes = new HashMap<>(); // code -> {kind, itemid, quantity, sender_id, param}
    public final List<Object> payments = new ArrayList<>();              // getPayInfo.php requests accepted
    public final List<JSONObject> presents = new ArrayList<>();
    public final Map<String, JSONArray> pvpScores = new HashMap<>();
    public final Map<String, Map<String, JSONObject>> rankings = new HashMap<>(); // rank id -> user -> entry
    public final Map<String, JSONArray> logs = new HashMap<>();
    public final Map<Integer, Integer> worldCounts = new HashMap<>();
    private final String engineKey;
    private final HttpServer http;
    private int presentIds;

    public GameServer(String engineKey) throws IOException {
        this.engineKey = engineKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/act/", this::handle);
        http.start();
    }

    /** The value for the system property game.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestMethod().equals("POST")
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)
                : ex.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String key = engineKey;
        if (params.containsKey("key")) {
            byte[] userId = CryptoUtil.process(params.get("key").getBytes(StandardCharsets.US_ASCII), engineKey);
            key = (userId == null) ? null : issuedKeys.get(new String(userId, StandardCharsets.UTF_8));
        }
        String json = params.get("json");
        byte[] plain = (key == null || json == null) ? null : CryptoUtil.process(json.getBytes(StandardCharsets.US_ASCII), key);
        Object reply;
        try {
            if (plain == null) throw new JSONException("cannot decode");
            Object request = new JSONTokener(new String(plain, StandardCharsets.UTF_8)).nextValue();
            String name = ex.getRequestURI().getPath().substring("/act/".length());
            reply = answer(name, request instanceof JSONObject ? (JSONObject) request : new JSONObject(), request);
        } catch (JSONException | RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = (reply instanceof byte[]) ? (byte[]) reply
                : CryptoUtil.process(reply.toString(), key).getBytes(StandardCharsets.US_ASCII);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The reply (JSONObject, JSONArray, or the raw bytes of a file), or null for "not found". */
    private Object answer(String name, JSONObject q, Object request) throws JSONException {
        String user = q.optString("user_id");
        switch (name) {
        case "Notice.php": {
            if (!issuedKeys.containsKey(user)) {
                issuedKeys.put(user, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                paymentIds.put(user, "P" + user + "-" + (paymentIds.size() + 1));
            }
            JSONObject r = ok().put("app_ver", 1000).put("privat_key", issuedKeys.get(user))
                    .put("paymentid", paymentIds.get(user)).put("date", now("yyyy-MM-dd")).put("time", now("HH:mm:ss"))
                    .put("app_ver_ltime", "").put("app_ver_next", "").put("app_ver_ntime", "").put("app_ver_time", "")
                    .put("app_ver_mnt", "0");
            return notices.length() == 0 ? r : r.put("notice", notices);
        }
        case "GetServerDate.php":
            return ok().put("date", now("yyyy-MM-dd")).put("time", now("HH:mm:ss"));
        case "SetUserData.php":
            users.put(user, q);
            return ok();
        case "UserDataReq.php": {
            JSONObject u = users.get(user);
            if (u == null) return ok().put("detail", 1);
            return ok().put("detail", 0).put("user_id", user).put("account", u.getInt("friend_cap"))
                    .put("lv", u.getInt("lv")).put("public_dat", u.getString("public_dat"))
                    .put("privat_dat", u.getString("privat_dat"));
        }
        case "EntryData.php":
            saves.put(user + "/" + q.getInt("type"), q.getString("data"));
            return ok();
        case "GetData.php": {
            String data = saves.get(user + "/" + q.getInt("type"));
            return (data == null) ? ok().put("detail", 0) : ok().put("detail", 1).put("data", data);
        }
        case "FamesSet.php":
            fames.put(user, q.getInt("fame"));
            return ok();
        case "FamesGet.php":
            if (!fames.containsKey(user) && !users.containsKey(user)) return ng(); // a player it does not know
            return ok().put("fame", fames.containsKey(user) ? fames.get(user) : 0);
        case "FriendReq.php": {
            String friend = q.getString("friend_id");
            if (friend.equals(user) || !users.containsKey(friend)) return ng();
            friendsOf(user).putIfAbsent(friend, 0);
            friendsOf(friend).putIfAbsent(user, 0);
            return ok();
        }
        case "SetFriendSts.php": {
            Map<String, Integer> mine = friendsOf(user);
            if (!mine.containsKey(q.getString("friend_id"))) return ng();
            mine.put(q.getString("friend_id"), q.getInt("friend_sts"));
            return ok();
        }
        case "BattleReward.php": {
            JSONArray list = q.getJSONArray("reward");
            for (int i = 0; i < list.length(); i++) {
                rewards.put(user + "/" + list.getJSONObject(i).getString("user_id"), list.getJSONObject(i));
            }
            return ok();
        }
        case "FriendInf.php": {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> f : friendsOf(user).entrySet()) {
                JSONObject u = users.containsKey(f.getKey()) ? users.get(f.getKey()) : new JSONObject();
                JSONObject reward = rewards.containsKey(user + "/" + f.getKey())
                        ? rewards.get(user + "/" + f.getKey()) : new JSONObject();
                list.put(new JSONObject().put("user_id", f.getKey()).put("flag", f.getValue())
                        .put("lv", u.optInt("lv")).put("data", u.optString("public_dat"))
                        .put("cash", reward.optInt("cash")).put("reward", reward.optJSONArray("rewards") == null
                                ? new JSONArray() : reward.getJSONArray("rewards")));
            }
            return ok().put("detail", list.length() == 0 ? -1 : 0).put("friend_inf", list);
        }
        case "RecommendedFriend.php": {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> u : users.entrySet()) {
                if (u.getKey().equals(user) || friendsOf(user).containsKey(u.getKey())) continue;
                list.put(new JSONObject().put("user_id", u.getKey()).put("lv", u.getValue().getInt("lv"))
                        .put("data", u.getValue().getString("public_dat")));
            }
            return ok().put("detail", list.length() == 0 ? -1 : 0).put("friend_inf", list);
        }
        case "GetFile.php":
            return files.get(q.getString("filename"));
        case "GetRegistcode.php": {
            JSONObject item = registCodes.remove(q.getString("regcode")); // a code is used once
            if (item == null) return new JSONObject().put("status", "NG").put("code", 1);
            return new JSONArray().put(new JSONObject(item.toString()).put("status", "OK"));
        }
        case "getPayInfo.php": {
            JSONArray items = (request instanceof JSONArray) ? (JSONArray) request : new JSONArray().put(q);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.getString("paymentId").equals(paymentIds.get(item.optString("user_id")))) return ng();
            }
            if (items.length() == 0) return ng();
            payments.add(request);
            return ok();
        }
        case "PresentSet.php":
            presents.add(new JSONObject().put("to", user).put("id", ++presentIds).put("kinds", q.getInt("kind"))
                    .put("itemid", q.getInt("itemid")).put("Quantity", q.getInt("quantity"))
                    .put("sender_id", q.getString("sender_id")).put("param", q.opt("param"))
                    .put("lastupdate", now("yyyy-MM-dd HH:mm:ss")));
            return ok();
        case "PresentList.php": {
            JSONArray list = new JSONArray();
            for (JSONObject p : presents) {
                if (p.getString("to").equals(user)) list.put(p);
            }
            return list;
        }
        case "PresentUse.php": {
            JSONArray ids = q.getJSONArray("item");
            List<JSONObject> used = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject p = present(user, ids.getInt(i));
                if (p == null) return ng();
                used.add(p);
            }
            presents.removeAll(used);
            return ok();
        }
        case "PvPSetScore.php": {
            if (!pvpScores.containsKey(user)) pvpScores.put(user, new JSONArray());
            pvpScores.get(user).put(new JSONObject().put("status", q.getInt("color"))
                    .put("enemy_id", q.getString("enemy_id")).put("lastupdate", now("yyyy-MM-dd HH:mm:ss")));
            return ok();
        }
        case "PvPGetScore.php":
            return ok().put("scores", pvpScores.containsKey(user) ? pvpScores.get(user) : new JSONArray());
        case "PvPReqRival.php": {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> f : fames.entrySet()) {
                if (!f.getKey().equals(user) && f.getValue() >= q.getInt("min") && f.getValue() <= q.getInt("max")) {
                    list.put(new JSONObject().put("user_id", f.getKey()));
                }
            }
            return ok().put("user", list);
        }
        case "RankingScoreData.php":
            ranking(q.getString("rank_id")).put(user, new JSONObject().put("score", q.getInt("score"))
                    .put("data", q.getString("data")).put("category", q.getJSONArray("category")));
            return ok().put("rank", order(q.getString("rank_id")).indexOf(user) + 1);
        case "RankingGetRB1.php":
        case "RankingGetRB2.php":
        case "RankingGetRB3.php": {
            List<String> order = order(q.getString("rank_id"));
            int from = Math.max(q.optInt("start", 1), 1) - 1;
            JSONArray list = new JSONArray();
            for (int i = from; i < order.size() && i < from + 10; i++) {
                JSONObject e = ranking(q.getString("rank_id")).get(order.get(i));
                list.put(new JSONObject().put("no", i + 1).put("score", e.getInt("score"))
                        .put("user_id", order.get(i)).put("binng", 1).put("data", e.getString("data")));
            }
            return ok().put("SerialNo", list.length() == 0 ? 0 : from + 1).put("rank", list);
        }
        case "RankingGetUidRank.php":
            return ok().put("rank", order(q.getString("rank_id")).indexOf(user) + 1);
        case "RankingGetSummary.php": {
            List<String> order = order(q.getString("rank_id"));
            return ok().put("champ", order.isEmpty() ? 0 : ranking(q.getString("rank_id")).get(order.get(0)).getInt("score"))
                    .put("before", order.indexOf(user) + 1);
        }
        case "LogWrite.php": {
            if (!logs.containsKey(user)) logs.put(user, new JSONArray());
            JSONArray log = q.getJSONArray("log");
            for (int i = 0; i < log.length(); i++) logs.get(user).put(log.get(i));
            return ok();
        }
        case "SetWorldcount.php": {
            int before = worldCounts.containsKey(q.getInt("id")) ? worldCounts.get(q.getInt("id")) : 0;
            worldCounts.put(q.getInt("id"), before + q.getInt("val"));
            return ok().put("type", 0).put("success", 1).put("num_start", before)
                    .put("num_end", before + q.getInt("val")).put("num_now", before + q.getInt("val"));
        }
        default:
            return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "OK");
    }

    private static JSONObject ng() throws JSONException {
        return new JSONObject().put("status", "NG");
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private Map<String, Integer> friendsOf(String user) {
        if (!friends.containsKey(user)) friends.put(user, new LinkedHashMap<String, Integer>());
        return friends.get(user);
    }

    private JSONObject present(String user, int id) throws JSONException {
        for (JSONObject p : presents) {
            if (p.getString("to").equals(user) && p.getInt("id") == id) return p;
        }
        return null;
    }

    private Map<String, JSONObject> ranking(String rankId) {
        if (!rankings.containsKey(rankId)) rankings.put(rankId, new HashMap<String, JSONObject>());
        return rankings.get(rankId);
    }

    /** The users of a ranking, best score first. */
    private List<String> order(String rankId) {
        final Map<String, JSONObject> ranking = ranking(rankId);
        List<String> order = new ArrayList<>(ranking.keySet());
        order.sort((a, b) -> Integer.compare(ranking.get(b).optInt("score"), ranking.get(a).optInt("score")));
        return order;
    }
}
