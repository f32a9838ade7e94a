// Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook (sign-in and Graph API), with the
// members the game calls: authorize signs in at once with a token of its own, and posts to "me/feed" are kept in
// memory in feed; an empty post is refused with the service's error body, which the SDK returns as the response.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    /** Messages posted to "me/feed" by every session, oldest first. */
    public static final List<String> feed = Collections.synchronizedList(new ArrayList<String>());

    private final String appId;
    private String accessToken;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onCancel();

        /** A sign-in error reported by the service. */
        void onFacebookError(FacebookError error);

        /** A sign-in dialog error. */
        void onError(DialogError error);
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** Whether a session token is set. */
    public boolean isSessionValid() {
        // Unlike the SDK, no expiry time is checked.
        return accessToken != null && accessToken.length() > 0;
    }

    /** Sets the session token. */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** Signs out. */
    public String logout(Context context) throws IOException {
        // Clears no cookies and sends no expire request, unlike the SDK's logout.
        accessToken = null;
        return "true";
    }

    /** A Graph API GET of graphPath. */
    public String request(String graphPath) throws IOException {
        return request(graphPath, new Bundle());
    }

    public String request(String graphPath, Bundle params) throws IOException {
        return request(graphPath, params, "GET");
    }

    public String request(String graphPath, Bundle params, String method) throws IOException {
        if (!isSessionValid()) {
            throw new FileNotFoundException("no session for " + graphPath);
        }
        try {
            if (graphPath.equals("me") && method.equals("GET")) {
                return new JSONObject().put("name", "user of " + appId).toString();
            }
            if (graphPath.equals("me/feed") && method.equals("POST")) {
                String message = params.getString("message");
                if (message == null || message.length() == 0) {
                    return new JSONObject().put("error", new JSONObject().put("message", "(#100) message is empty")
                            .put("type", "OAuthException")).toString();
                }
                feed.add(message);
                return new JSONObject().put("id", accessToken + "_" + feed.size()).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        throw new FileNotFoundException(method + " " + graphPath);
    }

    /** Signs in at once: the session gets a new token, which the listener receives. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        // No dialog is shown and permissions are ignored; the SDK opens a sign-in dialog.
        accessToken = appId + "-" + Long.toHexString(System.nanoTime());
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    /** Sign-in ends inside authorize, so no result from another screen is awaited. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
