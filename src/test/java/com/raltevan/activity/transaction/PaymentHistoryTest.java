/*
 * Tests the payment history screen against the stub server that HistoryFixture holds: searching by
 * RRN, by customer mobile or by a picked date, and acting on a found transaction from its details
 * screen. Each test records payments on the server with fixture.pay, drives PaymentHistoryActivity
 * through search(), opens OrderDetailsActivity from the first row with details(), and then
 * searches again with found() to see how the server's record changed. Refusals are checked both
 * where the app stops a request itself and where the server answers with a message and a code. The
 * fixture is rebuilt before each test and stopped after it.
 */
package com.raltevan.activity.transaction;

import static com.raltevan.Fixtures.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.HistoryFixture;
import com.raltevan.activity.login.R;
import com.raltevan.vo.TransactionDetailsExtraVO;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    private HistoryFixture fixture;
    /**
     * One timestamp taken when the test object is created, so payments dated now fall on the same
     * day and now - 60000 is one minute earlier.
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

    /**
     * Fills both search fields, either of which may be empty, presses search and settles before
     * the screen is returned for its list to be read.
     */
    private PaymentHistoryActivity search(String rrn, String mobile) {
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ((EditText) history.findViewById(R.id.rrn)).setText(rrn);
        ((EditText) history.findViewById(R.id.cust_mobile)).setText(mobile);
        history.findViewById(R.id.trans_search_bt).performClick();
        settle();
        return history;
    }

    private static ListView list(PaymentHistoryActivity history) {
        return (ListView) history.findViewById(R.id.pendingOrderList);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Searches the RRN and opens the transaction's details screen from its row. */
    private OrderDetailsActivity details(String rrn) {
        // Searches by RRN alone, taps the first row and builds the details screen from the intent
        // the history screen started; the search must find at least one row.
        PaymentHistoryActivity history = search(rrn, "");
        shadowOf(list(history)).performItemClick(0);
        Intent next = shadowOf(history).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
    }

    /** Reads the task's message dialog and clicks its OK, which goes back to the history screen. */
    private static String confirmMessage(OrderDetailsActivity details) {
        // Reads the latest dialog, so it must be called after the action that shows the result
        // message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
        dialog.findViewById(R.id.close).performClick();
        // Pressing close must start the history screen again.
        assertEquals(PaymentHistoryActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        return message;
    }

    private TransactionDetailsExtraVO found(String rrn) {
        // Searches the RRN again and returns the first row's item as the list holds it, so that
        // row must exist.
        return (TransactionDetailsExtraVO) list(search(rrn, "")).getItemAtPosition(0);
    }

    @Test
    public void findsTheMerchantsPaymentsByRrnAndByMobileNumber() {
        // pay returns the server's record, so setting tipAmount on it changes what the search
        // reports: 250 plus a 10 tip shows as 260.00.
        fixture.pay("M1001", "400000000001", "Credit", "Sale", 250, "9876543210", now).tipAmount = 10;
        fixture.pay("M1001", "400000000002", "Cash", "Sale", 120, "9876543210", now - 60000);
        fixture.pay("M1001", "400000000005", "Cash", "Sale", 80, "9000000000", now);
        // The other merchant's payment and the payment with a different mobile are the two the
        // mobile search must leave out.
        fixture.pay("M2002", "400000000003", "Cash", "Sale", 99, "9876543210", now);

        PaymentHistoryActivity history = search("400000000001", "");
        ListView list = list(history);
        // Once results arrive the search panel is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.trans_search).getVisibility());
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("400000000001", text(row, R.id.orderId));
        assertEquals("260.00", text(row, R.id.amount));
        assertEquals("Credit", text(row, R.id.payment_type));

        list = list(search("", "9876543210"));
        // Only the two M1001 payments for 9876543210 match, and the one a minute older comes
        // second.
        assertEquals(2, list.getCount());
        assertEquals("400000000002", ((TransactionDetailsExtraVO) list.getItemAtPosition(1)).getRRN());
    }

    @Test
    public void voidIsAppliedAndTheNextSearchShowsTheTransactionVoided() {
        fixture.pay("M1001", "400000000002", "Cash", "Sale", 120, "9876543210", now);

        OrderDetailsActivity details = details("400000000002");
        assertEquals("120.00", text(details.getWindow().getDecorView(), R.id.orderAmount));
        assertEquals("Approved", text(details.getWindow().getDecorView(), R.id.payment_status));
        // The void option first reveals the void panel; the confirming button is a separate click.
        details.findViewById(R.id.transaction_void).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.void_layout).getVisibility());
        details.findViewById(R.id.voidButton).performClick();
        settle();
        assertEquals("Void successful.", confirmMessage(details));

        // A fresh search reads the server's updated record rather than the row shown before the
        // void.
        TransactionDetailsExtraVO after = found("400000000002");
        assertEquals("Voided", after.getPaymentStatus());
        assertFalse(after.isVoidFlag());
        assertFalse(after.isRefundFlag());
    }

    @Test
    public void refundAboveTheAmountIsRefusedAndARefundChangesTheNextSearch() {
        MerchantServer.Transaction paid = fixture.pay("M1001", "400000000001", "Credit", "Sale", 250, "9876543210", now);
        paid.tipAmount = 10;

        OrderDetailsActivity details = details("400000000001");
        details.findViewById(R.id.transaction_refund).performClick();
        EditText amount = (EditText) details.findViewById(R.id.refund_amount);
        // The refund amount is prefilled with the total including the tip, 260.00; refunding that
        // much is refused on the device with a toast, and the server has still seen only the
        // search request.
        assertEquals("260.00", amount.getText().toString());
        details.findViewById(R.id.refundButton).performClick();
        assertEquals(details.getString(R.string.refund_amount_exceeded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, fixture.server.requests.size());

        // A partial refund of 100 goes to the server and is recorded on the same transaction
        // object the test holds.
        amount.setText("100");
        details.findViewById(R.id.refundButton).performClick();
        settle();
        assertEquals("Refund successfully initiated.", confirmMessage(details));
        assertEquals(100, paid.refundAmount, 0.001);

        TransactionDetailsExtraVO after = found("400000000001");
        assertEquals("Refunded", after.getPaymentStatus());
        assertFalse(after.isVoidFlag());
        assertTrue(after.isRefundFlag());
    }

    @Test
    public void saleCompletionOfAPreAuthCompletesItForTheCompletedAmount() {
        // A pre-authorisation of 500 on debit; completing it for 450 must lower the server's
        // amount to the completed figure.
        MerchantServer.Transaction preAuth = fixture.pay("M1001", "400000000004", "Debit", "Pre Auth", 500, "9876543210", now);

        OrderDetailsActivity details = details("400000000004");
        assertEquals(View.GONE, details.findViewById(R.id.total_amount_rl).getVisibility());
        details.findViewById(R.id.sale_completion).performClick();
        // Sale completion reuses the refund amount field and button, relabelled.
        assertEquals("Sale Completion", ((TextView) details.findViewById(R.id.refundButton)).getText().toString());
        ((EditText) details.findViewById(R.id.refund_amount)).setText("450");
        details.findViewById(R.id.refundButton).performClick();
        settle();
        assertEquals("Sale Completion successful.", confirmMessage(details));

        assertEquals(450, preAuth.amount, 0.001);
        TransactionDetailsExtraVO after = found("400000000004");
        assertEquals("Debit", after.getPaymentType());
        assertFalse(after.isSaleCompletionFlag());
    }

    @Test
    public void aDatePickedInTheCalendarFindsThatDaysPayments() {
        // Yesterday comes from calendar arithmetic, so the two payments fall on different days
        // even across a month or year end.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        fixture.pay("M1001", "400000000001", "Cash", "Sale", 10, "9876543210", yesterday.getTimeInMillis());
        fixture.pay("M1001", "400000000002", "Cash", "Sale", 20, "9876543210", now);

        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        history.findViewById(R.id.calenderIV).performClick();
        // The calendar icon opens a date picker, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Updating the picker alone reports nothing; the positive button click delivers the picked
        // date to the screen, which shows it in the %tF form, year-month-day.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format("%tF", yesterday), text(history.getWindow().getDecorView(), R.id.trans_date));
        history.findViewById(R.id.trans_search_bt).performClick();
        settle();

        assertEquals(1, list(history).getCount());
        assertEquals("400000000001", ((TransactionDetailsExtraVO) list(history).getItemAtPosition(0)).getRRN());
    }

    @Test
    public void emptyOrMalformedQueriesAreRefusedWithoutAskingTheServer() {
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        history.findViewById(R.id.trans_search_bt).performClick();
        assertEquals(history.getString(R.string.enter_the_values), ShadowToast.getTextOfLatestToast());

        ((EditText) history.findViewById(R.id.rrn)).setText("4000");
        history.findViewById(R.id.trans_search_bt).performClick();
        assertEquals(history.getString(R.string.ent_valid_values), ShadowToast.getTextOfLatestToast());
        assertTrue(fixture.server.requests.isEmpty());
    }

    @Test
    public void aRefusedSearchShowsTheServersMessageAndClearsTheFields() {
        // Issuing the user a new token on the server makes the search be refused as an expired
        // session; the toast shows the server's message and its code joined by a colon.
        fixture.server.newToken(fixture.user);

        PaymentHistoryActivity history = search("400000000001", "");

        assertEquals("Session expired. Please log in again.:E401", ShadowToast.getTextOfLatestToast());
        // After the refusal the RRN field is cleared and the search panel stays visible for a new
        // query.
        assertEquals("", text(history.getWindow().getDecorView(), R.id.rrn));
        assertEquals(View.VISIBLE, history.findViewById(R.id.trans_search).getVisibility());
    }

    @Test
    public void aRefundTheServerRefusesShowsItsMessage() {
        MerchantServer.Transaction paid = fixture.pay("M1001", "400000000001", "Credit", "Sale", 250, "9876543210", now);
        // 250 paid with 200 already refunded leaves 50, so a 100 refund is under the paid amount
        // and is sent, but the server refuses it with E409 and the refunded total stays 200.
        paid.refundAmount = 200;

        OrderDetailsActivity details = details("400000000001");
        details.findViewById(R.id.transaction_refund).performClick();
        ((EditText) details.findViewById(R.id.refund_amount)).setText("100");
        details.findViewById(R.id.refundButton).performClick();
        settle();

        assertEquals("Refund amount exceeds the refundable amount.:E409", confirmMessage(details));
        assertEquals(200, paid.refundAmount, 0.001);
    }
}
