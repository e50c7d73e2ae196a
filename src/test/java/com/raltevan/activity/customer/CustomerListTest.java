/*
 * Covers CustomerListActivity with a HistoryFixture server. The signed-in merchant's customers are
 * listed, filtered by the search box, restored by clear and opened into CustomerDetailsActivity.
 * Other tests check a row with no mobile and a refused request that shows a toast and closes the
 * screen. Each test stores customer lists on the server under "customers." plus a merchant id
 * before building the screen, and calls settle so the loaded list is in place before any
 * assertions.
 */
package com.raltevan.activity.customer;

import static com.raltevan.Fixtures.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.HistoryFixture;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    private HistoryFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new HistoryFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static CustomerDetailsVO customer(String name, String mobile, String city) {
        CustomerDetailsVO customer = new CustomerDetailsVO();
        customer.setName(name);
        customer.setMobile(mobile);
        customer.setEmail(name.toLowerCase() + "@example.com");
        customer.setCity(city);
        return customer;
    }

    @Test
    public void listsTheMerchantsCustomersFiltersThemAndOpensTheirDetails() {
        List<CustomerDetailsVO> own = new ArrayList<CustomerDetailsVO>();
        own.add(customer("Ravi", "9876543210", "Pune"));
        own.add(customer("Asha", "9000000001", "Delhi"));
        own.add(customer("Rani", "9111111111", "Goa"));
        fixture.server.store.put("customers.M1001", own);
        // Ravindra belongs to a second merchant and would match the search "ra". The counts of 3
        // and then 2 prove that only M1001's customers are listed.
        fixture.server.store.put("customers.M2002", new ArrayList<CustomerDetailsVO>(List.of(customer("Ravindra", "9222222222", "Agra"))));

        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.customer_list);
        assertEquals(3, list.getCount());
        // A row shows the name and mobile on two lines.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.customer_names);
        assertEquals("Ravi\n9876543210", row.getText().toString());

        EditText search = (EditText) screen.findViewById(R.id.inputSearch);
        // "ra" keeps Ravi and Rani and drops Asha, and "9000" keeps only Asha through her mobile.
        search.setText("ra");
        assertEquals(2, list.getCount());
        search.setText("9000");
        assertEquals(1, list.getCount());
        screen.findViewById(R.id.clear).performClick();
        assertEquals(3, list.getCount());

        // After clear the list is back in stored order, so position 2 is Rani, and her details
        // screen shows her name and city.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class, next).setup().get();
        assertEquals("Rani", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("Goa", ((TextView) details.findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void aCustomerWithoutAMobileIsListedByName() {
        // A null mobile must give a row with the name alone and no trailing line.
        CustomerDetailsVO noMobile = customer("Mohan", null, "Agra");
        fixture.server.store.put("customers.M1001", new ArrayList<CustomerDetailsVO>(List.of(noMobile)));

        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.customer_list);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.customer_names);
        assertEquals("Mohan", row.getText().toString());
    }

    @Test
    public void aRefusedListShowsTheServersMessageAndClosesTheScreen() {
        // A new token is issued on the server after the fixture signs in. The app's request then
        // gets the session-expired refusal, shown as message:code in a toast, and the screen
        // finishes.
        fixture.server.newToken(fixture.user);

        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        settle();

        assertEquals("Session expired. Please log in again.:E401", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
