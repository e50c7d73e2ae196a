/*
 * Checks the main menu of MainScreenFragmentActivity. The pager's two dots change backgrounds when
 * the page changes, each menu entry starts its own screen, and the About-us links open http(s)
 * pages. Logout asks for confirmation first and then returns to the user list with
 * FLAG_ACTIVITY_CLEAR_TOP. No server is involved; the tests read only the intents that clicks
 * start and the dialogs that are shown.
 */
package com.raltevan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltevan.activity.customer.CustomerListActivity;
import com.raltevan.activity.login.AboutUsActivity;
import com.raltevan.activity.login.R;
import com.raltevan.activity.login.UserSignListActivity;
import com.raltevan.activity.reports.ReportSummaryActivity;
import com.raltevan.activity.settings.SettingsActivity;
import com.raltevan.activity.transaction.PaymentHistoryActivity;
import com.raltevan.activity.transaction.PendingOrderActivity;
import com.raltevan.myaccount.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns the class name of the activity the given one started most recently. It throws
     * NullPointerException when nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuEntriesOpenTheirScreensAndAboutUsItsLinks() {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        // Work posted during setup runs before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.dotLayout);
        assertEquals(2, dots.getChildCount());
        assertTrue(main.findViewById(R.id.pay1) != null);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        assertEquals(R.drawable.ic_circle_blue_dot, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_whte_circle_dot, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        // The two arrays pair up by index: entries[i] must open screens[i]. next() removes each
        // start, so every iteration sees only its own click.
        int[] entries = { R.id.settings, R.id.aboutUs, R.id.my_account, R.id.customer, R.id.reports,
                R.id.paymentHistory, R.id.orders };
        Class<?>[] screens = { SettingsActivity.class, AboutUsActivity.class, MyAccountActivity.class,
                CustomerListActivity.class, ReportSummaryActivity.class, PaymentHistoryActivity.class,
                PendingOrderActivity.class };
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int[] links = { R.id.paynearwebsite, R.id.facebook, R.id.twitter };
        for (int link : links) {
            about.findViewById(link).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Only the scheme's prefix is checked, so http and https both pass.
            assertTrue(view.getData().getScheme().startsWith("http"));
        }
    }

    @Test
    public void logoutAsksFirstThenReturnsToTheUserList() {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_you_want_to_exit),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // No closes the dialog and starts no screen.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSignListActivity.class.getName(), logout.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is a bit flag, so it is tested with a mask, and other flags may
        // be set as well.
        assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
