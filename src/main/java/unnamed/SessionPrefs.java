package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "mpay" shared preferences. Setters only stage values in the editor, and nothing is
 * saved until commit().
 */
public final class SessionPrefs {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    /**
     * The same preferences as prefs, under the name some callers read.
     */
    public SharedPreferences preferences;

    public SessionPrefs(Context context) {
        this.prefs = context.getSharedPreferences("mpay",
                Context.MODE_APPEND);
        this.preferences = this.prefs;
        // There is one editor per instance. Getters read prefs, so they do not see values that are
        // staged but not committed.
        this.editor = this.prefs.edit();
    }

    public final String getBluetoothAddress() {
        return this.prefs.getString("bluetoothAddress", null);
    }

    public final void setScreenLockPosition(int position) {
        this.editor.putInt("screenLockPosition", position);
    }

    public final void setScreenLockTime(long screenLockTime) {
        this.editor.putLong("screenLockTime", screenLockTime);
    }

    public final void setInt(String key, int value) {
        this.editor.putInt(key, value);
    }

    public final void setBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
    }

    /**
     * Always returns true, although the value is not saved yet.
     */
    public final boolean setBluetoothDeviceType(String value) {
        this.editor.putString("bluetoothDeviceType", value);
        return true;
    }

    public final String getCurrentUserLoginId() {
        return this.prefs.getString("currentUserLoginId", null);
    }

    public final boolean setCurrentUserLoginId(
            String currentUserLoginId) {
        this.editor.putString("currentUserLoginId",
                currentUserLoginId);
        return true;
    }

    /**
     * The current login id, under which the user id is stored; same as getCurrentUserLoginId.
     */
    public final String getUserKey() {
        return getCurrentUserLoginId();
    }

    /**
     * The user id stored under the given key (see getUserKey); 0 when missing.
     */
    public final long getStoredValue(String key) {
        return getLong(key);
    }

    /**
     * The token stored under the given key, the user id followed by "token".
     */
    public final String getToken(String key) {
        return getString(key);
    }

    /**
     * Unlike the other setters, this one saves at once.
     */
    public final void setCustomerMobileno(String customerMobileNo) {
        this.editor.putString("customerMobileNo", customerMobileNo);
        this.editor.commit();
    }

    public final String getMerchantId() {
        return this.prefs.getString("merchantId", null);
    }

    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Returns 0 when the key is missing; the string getters return null.
     */
    public final long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public final String getUserList() {
        return this.prefs.getString("userList", null);
    }

    public final void setUserList(String listString) {
        this.editor.putString("userList", listString);
    }

    /**
     * Writes the staged values synchronously and returns whether the write succeeded.
     */
    public final boolean commit() {
        return this.editor.commit();
    }
}
