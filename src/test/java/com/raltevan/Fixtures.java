/*
 * Test helpers for a signed-in session and for waiting out the app's asynchronous requests. signIn
 * writes the preference keys the app's tasks read back: login id to user id, user id plus "token",
 * merchantId and currentUserLoginId. It returns the editor uncommitted. settle and waitFor drive
 * Robolectric's main looper in a polling loop so results posted from background threads get
 * delivered, failing after a minute.
 */
package com.raltevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import unnamed.SpinnerDialog;

/** What the test classes share: a signed-in user, and waiting for the app's background work. */
public final class Fixtures {

    private Fixtures() {
    }

    /**
     * Puts what NewPinActivity leaves in "mpay" for user, with a fresh token from the server; the
     * caller adds its own keys and commits.
     */
    public static SharedPreferences.Editor signIn(MerchantServer server, MerchantServer.User user) {
        // The token key is the numeric user id followed by "token", e.g. user 7 gives "7token",
        // matching what the tasks read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mpay", Context.MODE_PRIVATE).edit()
                .putLong(user.loginId, user.userId)
                .putString(user.userId + "token", server.newToken(user))
                .putString("merchantId", user.merchantId)
                .putString("currentUserLoginId", user.loginId);
    }

    /** Runs the main looper until the app's request task has ended (its spinner is gone). */
    public static void settle() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Done when the latest dialog is not a showing SpinnerDialog; with no dialog at all it
            // returns at once.
            return !(dialog instanceof SpinnerDialog && dialog.isShowing());
        });
    }

    /** Runs the main looper while background threads work, until done holds (60 s at most). */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling runs posted callbacks such as onPostExecute; the 20 ms sleep below lets
            // worker threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The failure names the last dialog's msg text when it has one, otherwise the
                // dialog itself or null.
                fail("timed out; last dialog: " + (dialog == null || dialog.findViewById(R.id.msg) == null ? dialog
                        : ((TextView) dialog.findViewById(R.id.msg)).getText()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
