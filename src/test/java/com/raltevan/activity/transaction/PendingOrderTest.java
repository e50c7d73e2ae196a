/*
 * Checks that the main screen's orders entry starts PendingOrderActivity, and that this screen,
 * built from that intent with nothing to list, shows an empty list, the visible "No records found"
 * text and a hidden search field.
 */
package com.raltevan.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderTest {

    @Test
    public void theOrdersMenuEntryOpensTheOrdersScreenShowingItsEmptyText() {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        // Work posted during setup runs before the orders entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.orders).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PendingOrderActivity.class.getName(), next.getComponent().getClassName());

        PendingOrderActivity orders = Robolectric.buildActivity(PendingOrderActivity.class, next).setup().get();
        assertEquals(0, ((ListView) orders.findViewById(R.id.pendingOrderList)).getCount());
        TextView empty = (TextView) orders.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No records found", empty.getText().toString());
        assertEquals(View.GONE, orders.findViewById(R.id.trans_search).getVisibility());
    }
}
