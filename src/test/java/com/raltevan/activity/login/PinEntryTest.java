/*
 * Covers the app PIN screens for a user stored on the device. This covers the user list on a
 * second start, the PIN opening the main screen, the idle lock, and wrong PINs leading to a login
 * block. storedUser writes preferences as NewPinActivity would. It stores the email in the user
 * list, user id 100 under the email, the SHA-512 hex of "2468" under "100appPin" and a 15-minute
 * lock time. enter fills the four digit fields and taps enter, and pinEntry builds the launch
 * intent with a locked flag that chooses the idle-lock behaviour. After each test the application
 * is set locked again.
 */
package com.raltevan.activity.login;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltevan.application.CustomApplication;
import com.raltevan.fragment.MainScreenFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.CardReaderHelper;
import unnamed.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class PinEntryTest {

    private static final String USER = "owner@sample.example";
    private SessionPrefs prefs;

    /** What NewPinActivity stored for a user who set the PIN 2468. */
    @Before
    public void storedUser() throws Exception {
        prefs = new SessionPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserList(USER);
        // The PIN hash key is the user id followed by "appPin", so id 100 gives "100appPin".
        prefs.editor.putLong(USER, 100L);
        // Only the hash of the PIN is stored, never the digits themselves.
        prefs.editor.putString("100appPin", CardReaderHelper.sha512Hex("2468"));
        // 15 minutes is 900000 ms, long enough that no lock fires during the tests that keep it.
        prefs.setScreenLockTime(15 * 60 * 1000L);
        prefs.commit();
    }

    @After
    public void stopIdleThread() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).setLocked(true);
    }

    /**
     * The pin must have at least four characters, one per field in order.
     */
    private static AppPinEntryActivity enter(AppPinEntryActivity screen, String pin) {
        int[] fields = { R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4 };
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(pin.substring(i, i + 1));
        }
        screen.findViewById(R.id.enter).performClick();
        return screen;
    }

    private static Intent pinEntry(boolean locked) {
        return new Intent(RuntimeEnvironment.getApplication(), AppPinEntryActivity.class)
                .putExtra("eMailId", USER).putExtra("locked", locked);
    }

    @Test
    public void secondStartListsTheUserAndThePinOpensTheMainScreen() {
        UserSignListActivity list = Robolectric.buildActivity(UserSignListActivity.class).setup().get();
        // With a user already stored, the list screen starts nothing on its own.
        assertNull(shadowOf(list).getNextStartedActivity());
        ListView rows = (ListView) list.findViewById(R.id.userList);
        assertEquals(USER, rows.getAdapter().getItem(0));
        // Tapping the row must start PIN entry with locked false, and add must start
        // LoginActivity.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AppPinEntryActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("locked", true));
        list.findViewById(R.id.add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        AppPinEntryActivity pin = enter(Robolectric.buildActivity(AppPinEntryActivity.class, next).setup().get(), "2468");
        assertEquals(MainScreenFragmentActivity.class.getName(),
                shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pin.isFinishing());
        // A correct PIN records the user as the current login and finishes the PIN screen.
        assertEquals(USER, prefs.getCurrentUserLoginId());
    }

    @Test
    public void idleLockAsksForThePinAndThePinReturnsToTheOpenScreen() throws Exception {
        // A 1 ms lock time lets the lock trigger at the first idle check after entry.
        prefs.setScreenLockTime(1L);
        prefs.commit();
        Application app = RuntimeEnvironment.getApplication();
        enter(Robolectric.buildActivity(AppPinEntryActivity.class, pinEntry(false)).setup().get(), "2468");
        assertEquals(MainScreenFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The idle thread checks every 5 s, so the lock comes after about 10 s.
        Intent[] started = new Intent[1];
        // The lambda stores the intent in an array because it cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent lock = started[0];
        assertEquals(AppPinEntryActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(USER, lock.getStringExtra("eMailId"));
        assertTrue(lock.getBooleanExtra("locked", false));

        AppPinEntryActivity pin = Robolectric.buildActivity(AppPinEntryActivity.class, lock).setup().get();
        // Back on a locked PIN screen must not close it.
        pin.onBackPressed();
        assertFalse(pin.isFinishing());
        enter(pin, "2468");
        assertTrue(pin.isFinishing());
        // A correct PIN at the lock only finishes the screen, returning to what was open, and
        // starts nothing new.
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void wrongPinsAreCountedAndTheThirdBlocksTheUserUntilTheyLogInAgain() {
        AppPinEntryActivity pin = Robolectric.buildActivity(AppPinEntryActivity.class, pinEntry(false)).setup().get();
        // The first wrong PIN shows the invalid-PIN toast and the wrong marker, and the second
        // starts nothing.
        enter(pin, "1357");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_invalid_pin),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.wrong).getVisibility());
        enter(pin, "1358");
        assertNull(shadowOf(pin).getNextStartedActivity());
        enter(pin, "2469");
        Intent login = shadowOf(pin).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The third wrong PIN from an unlocked entry starts login without clearing the task.
        assertEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The block persists. A new PIN screen for the same user forwards straight to login.
        AppPinEntryActivity again = Robolectric.buildActivity(AppPinEntryActivity.class, pinEntry(false)).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeWrongPinsAtTheIdleLockLeaveLoginAsTheOnlyScreen() {
        AppPinEntryActivity pin = Robolectric.buildActivity(AppPinEntryActivity.class, pinEntry(true)).setup().get();
        for (String wrong : new String[] {"1357", "1358", "2469"}) {
            enter(pin, wrong);
        }
        Intent login = shadowOf(pin).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // From the idle lock, login must carry both NEW_TASK and CLEAR_TASK, and masking with both
        // bits checks each one.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, login.getFlags() & clearTask);
        assertTrue(pin.isFinishing());
    }
}
