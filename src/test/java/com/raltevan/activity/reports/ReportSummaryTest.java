/*
 * Tests the report screen against payments seeded through HistoryFixture. Each test seeds payments
 * relative to now, opens the screen with open(), and switches reports with pick(), which expands a
 * drawer group and clicks a child the way a user does. Rows are then read through rows() and the
 * heading through title(). A new fixture is made before each test and stopped after it, so no test
 * sees another's payments or server.
 */
package com.raltevan.activity.reports;

import static com.raltevan.Fixtures.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.HistoryFixture;
import com.raltevan.activity.login.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportSummaryTest {

    private HistoryFixture fixture;
    /**
     * JUnit makes a new instance for each test, so each test's "now" is the moment its instance
     * was created.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        fixture = new HistoryFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static ReportSummaryActivity open() {
        // setup() runs the whole create-start-resume cycle. settle() then runs before the screen
        // is returned, as pick() also does after a click, so assertions see the screen after its
        // report has been loaded.
        ReportSummaryActivity reports = Robolectric.buildActivity(ReportSummaryActivity.class).setup().get();
        settle();
        return reports;
    }

    /** Expands the drawer group and clicks its child, as a user picks a report. */
    private static void pick(ReportSummaryActivity reports, int group, int child) {
        ExpandableListView drawer = reports.expandList;
        drawer.expandGroup(group);
        // The group and child are packed into one long, which is then mapped to a row index in the
        // flat list. That index counts group headers and expanded children. For example, if only
        // group 0 is expanded, its child 1 is at flat position 2: header 0, child 0 at 1, child 1
        // at 2.
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        drawer.performItemClick(null, flat, 0);
        settle();
    }

    /** The rows shown by the open report, each as its texts joined by "|". */
    private static List<String> rows(ReportSummaryActivity reports, int listId, int... ids) {
        ListView list = (ListView) reports.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is made fresh from the adapter with a null convert view. This reads every
            // row the adapter holds, including rows scrolled off screen.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // The separator goes in only once some text is present. Columns 100, 50 and 150.00
                // thus give "Sale|2|150.00". An empty first column would leave the next one
                // without a leading bar.
                text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static String title(ReportSummaryActivity reports) {
        return ((TextView) reports.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void transactionAndPaymentReportsCountAndTotalThePaymentsOfTheRangePicked() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        fixture.pay("M1001", "1", "Credit", "Sale", 100, "9876543210", now);
        fixture.pay("M1001", "2", "Debit", "Sale", 50, "9876543210", now);
        fixture.pay("M1001", "3", "Cash", "Sale", 30, "9876543210", now);
        fixture.pay("M1001", "4", "Credit", "Sale", 999, "9876543210", now).status = "Voided";
        fixture.pay("M1001", "5", "Credit", "Pre Auth", 400, "9876543210", now);
        fixture.pay("M1001", "6", "Credit", "Sale", 70, "9876543210", yesterday.getTimeInMillis()).refundAmount = 20;
        fixture.pay("M1001", "7", "Cheque", "Sale", 20, "9876543210", now - 10 * 86400000L);
        fixture.pay("M2002", "8", "Credit", "Sale", 5000, "9876543210", now);
        int[] columns = {R.id.type, R.id.count, R.id.total_amount};

        ReportSummaryActivity reports = open();
        assertEquals("Card transaction summary - Today", title(reports));
        // The default report is today's card transactions grouped by type. Sale gets 2 rows
        // totalling 100+50=150, and Pre Auth gets 400. The Cash sale, the Voided 999, yesterday's
        // payment and merchant M2002's 5000 are all left out.
        assertEquals(List.of("Sale|2|150.00", "Pre Auth|1|400.00"), rows(reports, R.id.trxn_list, columns));

        pick(reports, 0, 1);
        assertEquals("Card transaction summary - Yesterday", title(reports));
        // Group 0 child 1 is Yesterday. Only payment 6 falls on that day, and its 70 minus the 20
        // refund shows as 50.00.
        assertEquals(List.of("Sale|1|50.00"), rows(reports, R.id.trxn_list, columns));

        pick(reports, 1, 2);
        assertEquals("Payment type summary - Last 7 days", title(reports));
        // Group 1 child 2 is the payment type summary over seven days. Credit is
        // 100+400+(70−20)=550 over 3 payments, Debit is 50, and Cash is 30. The Cheque payment
        // from ten days ago and the voided one are excluded.
        assertEquals(List.of("Credit|3|550.00", "Debit|1|50.00", "Cash|1|30.00"), rows(reports, R.id.trxn_list, columns));
    }

    @Test
    public void settlementReportSumsEachDaysCardPaymentsOfTheMonthPicked() {
        Calendar day = Calendar.getInstance();
        // The day is set to the 1st before stepping back two months. Otherwise the month step
        // could clamp the day, and the 10:00 start leaves room for the one-hour-later payment on
        // the same day.
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        fixture.pay("M1001", "1", "Debit", "Sale", 40, "9876543210", day.getTimeInMillis());
        fixture.pay("M1001", "2", "Credit", "Sale", 60, "9876543210", day.getTimeInMillis() + 3600000);
        fixture.pay("M1001", "3", "Cash", "Sale", 500, "9876543210", day.getTimeInMillis());
        // Builds the year and month of the day followed by a literal 01, which is the key the
        // settlement row shows for the 1st.
        String first = String.format("%tY%<tm01", day);
        // Setting the day to 3 keeps the same month, year and 10:00 time.
        day.set(Calendar.DAY_OF_MONTH, 3);
        fixture.pay("M1001", "4", "EMI", "Sale", 25, "9876543210", day.getTimeInMillis());
        fixture.pay("M1001", "5", "Credit", "Sale", 300, "9876543210", day.getTimeInMillis()).status = "Voided";

        ReportSummaryActivity reports = open();
        pick(reports, 2, 2);

        assertEquals("Settlement summary - " + ReportSummaryActivity.getMonthLabel(-2), title(reports));
        // Day 1 shows Debit 40 plus Credit 60, which is 100.00; the Cash 500 is not a card
        // payment. Day 3 shows only the EMI 25, because the voided 300 is dropped. The third
        // column is the same day written as day/month/year.
        assertEquals(List.of(first + "|100.00|01" + String.format("/%tm/%<tY", day),
                        String.format("%tY%<tm03|25.00|03/%<tm/%<tY", day)),
                rows(reports, R.id.settlement_list, R.id.package_name, R.id.product_name, R.id.subscription_start_date));
    }

    @Test
    public void aRefusedReportShowsTheServersMessageAndNoRows() {
        // newToken gives the user a new token on the server. The token the app holds is then
        // refused, so the report request gets back the E401 message, which is shown as
        // "message:code" while the empty view is shown in place of rows.
        fixture.server.newToken(fixture.user);

        ReportSummaryActivity reports = open();

        assertEquals("Session expired. Please log in again.:E401", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reports.findViewById(R.id.empty).getVisibility());
    }
}
