/*
 * Keeps the access token, token secret and user id in the private "Gree" shared preferences.
 * Override values are first taken from AppConfig and later from the setters. Every getter reloads
 * the volatile fields: a non-empty override wins, otherwise the stored preference is read,
 * defaulting to "". Setters write the preference and the override together, and clearSession drops
 * both the overrides and the preference keys.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.talveren.asdk.core.util.AppConfig;

public final class TokenStore {

    private volatile String accessToken;
    private volatile String accessTokenSecret;
    private volatile String userId;

    private String cachedToken;
    private String cachedTokenSecret;
    private String cachedUserId;

    private SharedPreferences preferences;
    /**
     * This is chosen once in the constructor by reflection and is true when
     * SharedPreferences.Editor has apply().
     */
    private boolean useApply = false;

    public TokenStore(Context context) {
        // Use apply() where the platform provides it, commit() otherwise
        try {
            // getMethod throws NoSuchMethodException when apply is absent, which selects commit
            // instead.
            SharedPreferences.Editor.class.getMethod("apply");
            this.useApply = true;
        } catch (NoSuchMethodException nex) {
            this.useApply = false;
        }
        preferences = context.getSharedPreferences("Gree", Context.MODE_PRIVATE);
        // AppConfig values seed the overrides. A null or empty value leaves that field to the
        // preferences.
        cachedToken = AppConfig.get("token");
        cachedTokenSecret = AppConfig.get("tokenSecret");
        cachedUserId = AppConfig.get("userid");
        // The fields are filled right away, so they hold values before any getter is called.
        reloadCache();
    }

    private void saveValue(String key, String value) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(key, value);
        // apply writes asynchronously and returns nothing. commit writes synchronously, and its
        // boolean result is ignored here.
        if (this.useApply) {
            ed.apply();
        } else {
            ed.commit();
        }
    }

    private synchronized void reloadCache() {
        // For example, an empty cachedToken with "abc" stored gives "abc", while a cachedToken of
        // "xyz" gives "xyz" whatever is stored.
        if (TextUtils.isEmpty(cachedToken)) {
            accessToken = preferences.getString("token", "");
        } else {
            accessToken = cachedToken;
        }
        if (TextUtils.isEmpty(cachedTokenSecret)) {
            accessTokenSecret = preferences.getString("tokenSecret", "");
        } else {
            accessTokenSecret = cachedTokenSecret;
        }
        if (TextUtils.isEmpty(cachedUserId)) {
            userId = preferences.getString("userid", "");
        } else {
            userId = cachedUserId;
        }
    }

    public final synchronized String getToken() {
        reloadCache();
        return accessToken;
    }

    /**
     * A null or empty token does not act as an override, so the next getter reads back the
     * preference just written.
     */
    public final synchronized void setToken(String token) {
        saveValue("token", token);
        accessToken = token;
        cachedToken = token;
    }

    public final synchronized String getTokenSecret() {
        reloadCache();
        return accessTokenSecret;
    }

    public final synchronized void setTokenSecret(String tokenSecret) {
        saveValue("tokenSecret", tokenSecret);
        accessTokenSecret = tokenSecret;
        cachedTokenSecret = tokenSecret;
    }

    public final synchronized String getUserId() {
        reloadCache();
        return userId;
    }

    public final synchronized void setUserId(String userid) {
        saveValue("userid", userid);
        userId = userid;
        cachedUserId = userid;
    }

    /**
     * The verifier is only written; nothing here reads it back, and clearSession removes it.
     */
    public final synchronized void setVerifier(String verifier) {
        saveValue("verifier", verifier);
    }

    public final synchronized boolean hasToken() {
        reloadCache();
        // This is true only when the freshly reloaded token is non-empty.
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * The in-memory fields are not reset here, but the next getter reloads them from the now-empty
     * preferences, yielding "".
     */
    public final synchronized void clearSession() {
        // Nulling the overrides makes the next reload read only from the preferences.
        cachedToken = null;
        cachedTokenSecret = null;
        cachedUserId = null;
        SharedPreferences.Editor ed = preferences.edit();
        ed.remove("token");
        ed.remove("tokenSecret");
        ed.remove("userid");
        ed.remove("verifier");
        if (this.useApply) {
            ed.apply();
        } else {
            ed.commit();
        }
    }
}
