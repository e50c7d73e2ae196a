/*
 * Tests the settings screens. The main list rows open the reader, printer, language and lock-time
 * screens. The language list switches the app's locale and stores the choice, the lock-time list
 * stores its choice in milliseconds, and the device chooser is checked with nothing paired.
 * Choices are read back from the "mpay" shared preferences the app writes. Robolectric gives each
 * test a fresh application, so those preferences start empty.
 */
package com.raltevan.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.activity.login.UserSignListActivity;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void click(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // The clicked row is a freshly made adapter view rather than the on-screen child. The id
        // passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mpay", 0);
    }

    @Test
    public void rowsOpenReaderPrinterLanguageAndLockTimeScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Rows 0 and 1 both open DeviceConnectionActivity. They differ only in the DEVICE_TYPE
        // extra, which carries the enum's string form.
        String[] devices = { TransactionTypeEnum.CARD_READER.toString(), TransactionTypeEnum.PRINTER.toString() };
        for (int row = 0; row < 2; row++) {
            click(settings, R.id.settinglist, row);
            // Each getNextStartedActivity call removes the intent it returns, so every click's
            // start is checked on its own.
            Intent device = shadowOf(settings).getNextStartedActivity();
            assertEquals(DeviceConnectionActivity.class.getName(), device.getComponent().getClassName());
            assertEquals(devices[row], device.getStringExtra(TransactionTypeEnum.DEVICE_TYPE.toString()));
        }
        click(settings, R.id.settinglist, 2);
        assertEquals(LanguagesPreferencesListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.settinglist, 3);
        assertEquals(ScreenLockActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChoiceChangesTheLocaleAndReturnsToTheUserList() {
        LanguagesPreferencesListActivity languages = Robolectric.buildActivity(LanguagesPreferencesListActivity.class)
                .setup().get();
        // Row 1 is the Hindi (India) choice. It changes the application's configuration locale and
        // stores the language and country codes separately.
        click(languages, R.id.settinglist, 1);
        assertEquals(new Locale("hi", "IN"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        assertEquals("hi", prefs().getString("language", null));
        assertEquals("IN", prefs().getString("country", null));
        Intent next = shadowOf(languages).getNextStartedActivity();
        assertEquals(UserSignListActivity.class.getName(), next.getComponent().getClassName());
        // The return to the user list carries FLAG_ACTIVITY_CLEAR_TOP, so the screens above that
        // list are cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The screens opened after the choice show their texts in Hindi.
        assertEquals("भाषा", settingsRow(2));
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        // Tasks posted during setup are run before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("भुगतान करें", ((TextView) main.findViewById(R.id.pay1)).getText().toString());
        assertEquals("ग्राहक", ((TextView) main.findViewById(R.id.customer)).getText().toString());

        // A new language list checks the row for the stored choice. Picking row 0 switches the
        // locale back, which the English "Language" row then confirms.
        languages = Robolectric.buildActivity(LanguagesPreferencesListActivity.class).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.settinglist);
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        click(languages, R.id.settinglist, 0);
        assertEquals("Language", settingsRow(2));
    }

    private static String settingsRow(int row) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return String.valueOf(((ListView) settings.findViewById(R.id.settinglist)).getAdapter().getItem(row));
    }

    @Test
    public void lockTimeChoiceIsStoredInMilliseconds() {
        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        click(lock, R.id.settinglist, 2);
        // Row 2 is five minutes, stored as 5×60×1000 = 300000 ms. The row position is also stored,
        // and choosing a time finishes the screen.
        assertEquals(5 * 60 * 1000L, prefs().getLong("screenLockTime", 0));
        assertEquals(2, prefs().getInt("screenLockPosition", -1));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void deviceChoiceWithNothingPairedOffersOnlySkip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConnectionActivity.class)
                .putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(), TransactionTypeEnum.PRINTER.toString());
        DeviceConnectionActivity screen = Robolectric.buildActivity(DeviceConnectionActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.paired_devices);
        // With nothing paired, the list holds a single none_paired placeholder row. Clicking it
        // does not finish the screen.
        assertEquals(screen.getString(R.string.none_paired), list.getAdapter().getItem(0));
        click(screen, R.id.paired_devices, 0);
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.skip).performClick();
        assertTrue(screen.isFinishing());
        // Skip finishes the screen with RESULT_CANCELED and stores no printer address.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(null, prefs().getString("bluetoothPrinterAddress", null));
    }
}
