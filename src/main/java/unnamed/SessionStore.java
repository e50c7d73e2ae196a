/*
 * Gives card-reader and payment code the preferences of a SessionPrefs built from the given
 * Context, and its SharedPreferences directly. Every method forwards to SessionPrefs, so several
 * names return the same thing: all four key getters give the login id, getUserId and getValue the
 * stored long, and the four string getters the stored string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The card-reader and payment code's view of the "mpay" preferences that SessionPrefs wraps. It
 * differs from SessionPrefs in one name: getStoredValue returns the stored string (a token), where
 * SessionPrefs's returns the stored user id.
 */
public final class SessionStore {
    /**
     * The SharedPreferences object SessionPrefs holds, so a write through it is seen by every
     * reader here.
     */
    public SharedPreferences sharedPreferences;
    private final SessionPrefs prefs;

    public SessionStore(Context context) {
        this.prefs = new SessionPrefs(context);
        this.sharedPreferences = this.prefs.prefs;
    }

    /**
     * The current login id, the key under which the user id is stored.
     */
    public String getUserKey() {
        return prefs.getUserKey();
    }

    public String getSessionKey() {
        return prefs.getUserKey();
    }

    public String getSessionId() {
        return prefs.getUserKey();
    }

    public String getCurrentUser() {
        return prefs.getUserKey();
    }

    /**
     * The user id stored under the given key; 0 when missing.
     */
    public long getUserId(String key) {
        return prefs.getLong(key);
    }

    public long getValue(String key) {
        return prefs.getLong(key);
    }

    /**
     * The string stored under the given key, e.g. the token under the user id followed by
     * "token"; null when missing.
     */
    public String getToken(String key) {
        return prefs.getString(key);
    }

    public String createToken(String key) {
        return prefs.getString(key);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public String getStoredValue(String key) {
        return prefs.getString(key);
    }

    public String getMerchantId() {
        return prefs.getMerchantId();
    }
}
