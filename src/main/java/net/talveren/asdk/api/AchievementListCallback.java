/*
 * Parses a JSON page of achievements from a response body and passes the built Achievement array
 * to an AchievementListListener. HTTP failures and JSON errors both end in the listener's
 * onFailure with the original body. The success path reads two optional paging fields and then
 * builds one Achievement per entry.
 */
package net.talveren.asdk.api;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AchievementListCallback implements ResponseListener {
    final Achievement.AchievementListListener listener;

    AchievementListCallback(Achievement.AchievementListListener listListener) {
        listener = listListener;
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String body) {
        listener.onFailure(code, headers, body);
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object o) {
        // The cast runs outside the JSONException handler, so a success payload that is not a
        // String throws ClassCastException instead of reaching onFailure.
        String body = (String) o;
        try {
            int startIdx;
            Achievement.log("Received : " + body);
            JSONObject jsonObj = new JSONObject(body);
            // Each paging field stays -1 when absent and is passed on as -1, so listeners must
            // treat -1 as unknown; with no startIndex, three entries log as ACHIEVEMENT -1, 0, 1.
            int count = -1;
            try {
                count = jsonObj.getInt("totalResults");
            } catch (JSONException e) {
                Logger.d("Achievement", "response don't have totalResults");
            }
            try {
                startIdx = jsonObj.getInt("startIndex");
            } catch (JSONException e2) {
                Logger.d("Achievement", "response don't have startIndex");
                startIdx = -1;
            }
            // A missing "entry" array or a malformed entry throws, and the whole response goes to
            // onFailure; no partial array is ever delivered.
            JSONArray array = jsonObj.getJSONArray("entry");
            Achievement[] ret = new Achievement[array.length()];
            for (int i = 0; i < array.length(); i++) {
                Achievement.log("ACHIEVEMENT " + (startIdx + i));
                Achievement tmp = new Achievement();
                tmp.parse(array.getJSONObject(i));
                ret[i] = tmp;
            }
            listener.onSuccess(startIdx, count, ret);
        } catch (JSONException e3) {
            Logger.printStackTrace("Achievement", e3);
            listener.onFailure(code, headers, body);
        }
    }
}
