/*
 * Runs card sales through PaymentTransactionActivity with QPOSService static fields choosing what
 * the reader reports: how the card is presented, its applications and its battery level. setUp
 * stores a login, the reader's address and type, and a bonded device on an enabled adapter, then
 * starts the stub server. tearDown resets the static fields because they outlive each test. Each
 * test builds the screen with sale, waits with await for a next screen or dialog, and checks what
 * the stub recorded.
 */
package com.raltevan.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.raltevan.Fixtures;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;

/** A sale on an "MPOS" reader: PaymentTransactionActivity, QposPaymentHandler and the reader. */
@RunWith(RobolectricTestRunner.class)
public class QposPaymentTest {

    /**
     * Used both in the stored settings and for the bonded device, so the two name the same reader.
     */
    private static final String READER = "00:11:22:33:44:55";

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        MerchantServer.User user = server.addUser("owner@sample.example", "secret", "M1001");
        // bluetoothDeviceType is the address prefixed with "MPOS-", which marks the stored device
        // as this kind of reader.
        Fixtures.signIn(server, user)
                .putString("bluetoothAddress", READER)
                .putString("bluetoothDeviceType", "MPOS-" + READER)
                .commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = adapter.getRemoteDevice(READER);
        // The reader is bonded and the adapter enabled before any screen is built.
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        shadowOf(adapter).setEnabled(true);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The static reader fields persist across tests in one JVM, so they go back to the values
        // the tests assume unless they set their own: chip (ICC), one VISA CREDIT application and
        // 100% battery.
        QPOSService.cardPresented = QPOSService.DoTradeResult.ICC;
        QPOSService.cardApplications = new ArrayList<>(Arrays.asList("VISA CREDIT"));
        QPOSService.batteryPercentage = 100;
    }

    /**
     * Builds the sale screen with the extras it reads: the amount as text, a reference, the
     * payment type, a customer carrying a mobile number, and transaction type Sale.
     */
    private PaymentTransactionActivity sale(String amount, String paymentType) {
        CustomerDetailsVO customer = new CustomerDetailsVO();
        customer.setMobile("9876543210");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("amount", amount)
                .putExtra("merchantRefNo", "INV-7")
                .putExtra("paymentType", paymentType)
                .putExtra("customerVo", customer)
                .putExtra("transactionType", "Sale");
        return Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper and asks the supplier every 20 ms until it returns non-null, for up to
     * 15 seconds, then throws AssertionError. Idling inside the loop lets results posted to the
     * main thread reach the screen before each check.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits for any dialog and reads its msg view, so the dialog being checked must be the latest
     * one shown.
     */
    private static String dialogText() throws InterruptedException {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void chipSaleIsApprovedAndRecorded() throws Exception {
        PaymentTransactionActivity screen = sale("12.50", "Credit");
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(SignatureCapture.class.getName(), next.getComponent().getClassName());
        // Index 0 is the only transaction that the single sale sent to this test's fresh stub.
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(12.50, sale.amount, 0);
        assertEquals("Approved", sale.status);
        assertEquals("Chip", sale.extra.get("entryMode"));
        // The card number is recorded masked, with six leading and four trailing digits left
        // visible.
        assertEquals("476173******0010", sale.cardNumber);
    }

    @Test
    public void aCardWithTwoApplicationsLetsTheMerchantChooseOne() throws Exception {
        // Two applications on the card make the screen show application_list for the merchant to
        // choose from.
        QPOSService.cardApplications = new ArrayList<>(Arrays.asList("VISA CREDIT", "VISA ELECTRON"));
        PaymentTransactionActivity screen = sale("12.50", "Credit");
        ListView list = screen.findViewById(R.id.application_list);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list : null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VISA ELECTRON", list.getAdapter().getItem(1));
        // Choosing position 1 hides the list, and the sale goes on to the signature screen.
        assertTrue(list.performItemClick(null, 1, 1));
        assertEquals(View.GONE, list.getVisibility());
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(SignatureCapture.class.getName(), next.getComponent().getClassName());
        assertEquals("Approved", server.transactions.get(0).status);
    }

    @Test
    public void aChipSaleTheHostDeclinesEndsWithItsResponseCode() throws Exception {
        // A card limit of 10 is below the 12.50 sale. The decline's response code and text appear
        // together as the dialog message, and no next screen starts.
        server.merchants.get("M1001").details.put("cardTransactionLimit", 10);
        PaymentTransactionActivity screen = sale("12.50", "Credit");
        assertEquals("MPAY-100061\nEXCEEDS AMT LMT ", dialogText());
        // The declined sale is still recorded, with status Declined.
        assertEquals("Declined", server.transactions.get(0).status);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDebitSwipeAsksForThePinAndGoesStraightToTheReceipt() throws Exception {
        // MCR with a Debit type shows the PIN indicator and records pinEntered, and the sale skips
        // signature and goes straight to PaymentReceiptActivity.
        QPOSService.cardPresented = QPOSService.DoTradeResult.MCR;
        PaymentTransactionActivity screen = sale("7.25", "Debit");
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(PaymentReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pin_received).getVisibility());
        assertEquals(true, server.transactions.get(0).extra.get("pinEntered"));
        assertEquals("Debit", server.transactions.get(0).paymentMode);
    }

    @Test
    public void aChipThatCannotBeReadFallsBackToItsStripe() throws Exception {
        // With NOT_ICC the sale falls back to a swipe: entry mode becomes Swipe and the cardholder
        // name is read from the stripe.
        QPOSService.cardPresented = QPOSService.DoTradeResult.NOT_ICC;
        PaymentTransactionActivity screen = sale("12.50", "Credit");
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(SignatureCapture.class.getName(), next.getComponent().getClassName());
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals("Approved", sale.status);
        assertEquals("Swipe", sale.extra.get("entryMode"));
        assertEquals("CARDHOLDER/TEST", sale.customerName);
    }

    @Test
    public void aReaderWithItsBatteryAt5PercentStopsWithAWarning() throws Exception {
        // At 5% battery, the warning stops the sale before any request reaches the stub.
        QPOSService.batteryPercentage = 5;
        sale("12.50", "Credit");
        assertEquals("Warning! Tillwave device battery is very low.", dialogText());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anExpiredSessionEndsWithTheServersMessage() throws Exception {
        // A new token on the stub leaves the stored one stale, so the sale ends with the stub's
        // message and code and records nothing.
        server.newToken(server.users.get("owner@sample.example"));
        sale("12.50", "Credit");
        assertEquals("Session expired. Please log in again.:E401", dialogText());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void badSwipeEndsWithTheHandlersMessage() throws Exception {
        // BAD_SWIPE ends the sale with the handler's own message, not one from the server.
        QPOSService.cardPresented = QPOSService.DoTradeResult.BAD_SWIPE;
        sale("12.50", "Credit");
        assertEquals("Bad Swipe. Please try again!", dialogText());
    }
}
