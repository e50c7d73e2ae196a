/*
 * Tests PaymentReceiptActivity as opened after an approved card payment, building it straight from
 * the intent extras the payment flow passes: a TransactionVO carrying the HostRequest, the
 * transaction type, the amount and a HostResponse. Each test records one transaction on a stub
 * merchant server, signs a user in and enables Bluetooth; approval() then builds a response whose
 * id matches that record, so server calls from the receipt find it. The tests read the receipt's
 * figures for plain, cash back and EMI sales, send it by SMS or e-mail through the dialog and
 * check what the server recorded, and press print with the printer missing, unbonded, unreachable
 * or stopped at the licence check. Toasts are counted across a whole test, so waits name the
 * running total.
 */
package com.raltevan.activity.transaction;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.Fixtures;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.NotificationVO;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MerchantServer;

/** The receipt after an approved card payment: its figures, SMS / e-mail, and print. */
@RunWith(RobolectricTestRunner.class)
public class PaymentReceiptActivityTest {

    /**
     * Bluetooth address stored as the chosen printer and used for the shadowed printer device.
     */
    private static final String PRINTER = "00:11:22:AA:BB:CC";

    private MerchantServer server;
    private MerchantServer.Transaction transaction;
    private MerchantServer.User user;
    /**
     * Application context used for the files directory, preferences and string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndRecordPayment() throws Exception {
        server = new MerchantServer();
        server.addMerchant("M7", "Corner Store");
        user = server.addUser("ann@example.com", "secret", "M7");
        transaction = new MerchantServer.Transaction();
        // The record's id comes from the server's counter; approval() copies it into the response
        // so notifications reach this transaction.
        transaction.transactionId = String.valueOf(server.nextId());
        transaction.merchantId = "M7";
        transaction.rrn = "412345678901";
        transaction.amount = 520;
        transaction.paymentMode = "Credit";
        transaction.transactionType = "Sale";
        server.transactions.add(transaction);
        server.start();
        // What NewPinActivity and the sign-in leave in "mpay", and the customer's number from the
        // payment screen.
        Fixtures.signIn(server, user)
                .putString("merchantName", "Corner Store")
                .putString("customerMobileNo", "9876543210")
                .commit();
        // Bluetooth starts on for every test; the test that needs it off switches it off
        // afterwards.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void receiptShowsThePaymentsFiguresAndSignature() throws Exception {
        // A blank 120 by 40 bitmap is saved as PNG under signature.bmp in the files directory, and
        // the receipt must then show a drawable in its signature view.
        Bitmap signature = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/signature.bmp")) {
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HostRequest request = new HostRequest();
        // An EMV transaction marks the card as [CHIP], and a 20 tip on the 500 order gives the
        // 520.00 total.
        request.setEMVTransaction(true);
        request.setTipAmount("20");
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", request, approval()));

        assertEquals("Corner Store\n12 Market Road", text(receipt, R.id.merchantAddress));
        assertEquals("Sale", text(receipt, R.id.transactionType));
        assertEquals("Order Amount :500.00", text(receipt, R.id.baseAmount));
        assertEquals("Tip Amount :20.00", text(receipt, R.id.tipAmount));
        assertEquals("Total Amount :520.00", text(receipt, R.id.totalAmount));
        assertEquals("Date :15/12/2024", text(receipt, R.id.date));
        assertEquals("Time :10:15:30", text(receipt, R.id.time));
        assertEquals("MID :BM0001", text(receipt, R.id.mid));
        assertEquals("TID :T0000042", text(receipt, R.id.tid));
        assertEquals("Batch No :000007", text(receipt, R.id.batchNo));
        assertEquals("Invoice No :000123", text(receipt, R.id.invoiceNo));
        assertEquals("Card Type :VISA", text(receipt, R.id.cardType));
        // A 16-digit card shows only its last four digits after three masked groups.
        assertEquals("Card No: **** **** ****  4242 [CHIP]", text(receipt, R.id.cardNo));
        assertEquals("A N OTHER", text(receipt, R.id.cardHolderName));
        assertEquals("RRN :412345678901", text(receipt, R.id.rrn));
        assertEquals("AID: A0000000031010", text(receipt, R.id.AID));
        assertEquals("AIDName : VISA CREDIT", text(receipt, R.id.AIDName));
        assertEquals("TVR: 0000008000", text(receipt, R.id.TVR));
        assertEquals("TSI: E800", text(receipt, R.id.TSI));
        assertEquals("TC: 9F2608C1D2E3F4A5B6C7D8", text(receipt, R.id.TC));
        assertEquals("Auth Code :A1B2C3", text(receipt, R.id.authCode));
        // Without PIN verification the PIN line is hidden and the signature is shown.
        assertEquals(View.GONE, receipt.findViewById(R.id.pinflag).getVisibility());
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.signature).getVisibility());
        assertNotNull(((ImageView) receipt.findViewById(R.id.signature)).getDrawable());
    }

    @Test
    public void cashBackSaleWithPinAddsCashBackAndNeedsNoSignature() {
        HostRequest request = new HostRequest();
        // A verified PIN replaces the signature with the no-signature notice.
        request.setPinVerifiedFlag(true);
        // The cash back is given in hundredths, so 5000 shows as 50.00 and the total is 500 + 50 =
        // 550.00; with no EMV flag the card is marked [SWIPE].
        request.setCashbackAmount("5000");
        HostResponse response = approval();
        // A null AID hides the AID line, and no tip hides the tip line.
        response.setAID(null);
        PaymentReceiptActivity receipt = open(receiptIntent("Sale with cash back", "500", request, response));

        assertEquals("Cash Back Amount:50.00", text(receipt, R.id.cashbackAmount));
        assertEquals(View.GONE, receipt.findViewById(R.id.tipAmount).getVisibility());
        assertEquals("Total Amount :550.00", text(receipt, R.id.totalAmount));
        assertEquals("Card No: **** **** ****  4242 [SWIPE]", text(receipt, R.id.cardNo));
        assertEquals(View.GONE, receipt.findViewById(R.id.AID).getVisibility());
        assertEquals("PIN VERIFIED OK", text(receipt, R.id.pinflag));
        assertEquals("No Signature Required", text(receipt, R.id.textView12));
        assertEquals(View.GONE, receipt.findViewById(R.id.signature).getVisibility());
    }

    @Test
    public void emiReceiptShowsThePlanUnderSale() {
        HostResponse response = approval();
        // The expected total with interest, 18000.0, equals 12 instalments of 1500; the EMI plan
        // panel replaces the sale panel and the type shows as SALE.
        response.setEmiTenure(12);
        response.setEmiAmount(1500);
        response.setEmiPercentage(13.5);
        response.setEmiAcquirerName("North Bank");
        response.setAmount(16000);
        PaymentReceiptActivity receipt = open(receiptIntent("EMI", "16000", new HostRequest(), response));

        assertEquals("SALE", text(receipt, R.id.transactionType));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.emiLL).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.saleLL).getVisibility());
        assertEquals("Tenure           :12Months", text(receipt, R.id.tenure));
        assertEquals("Card Issuer      :North Bank", text(receipt, R.id.cardIssuer));
        assertEquals("Easy EMI Fin charge(P.A) :13.5%", text(receipt, R.id.easy_emi_fin_charge));
        assertEquals("Total Amt (With Intt) : Rs. 18000.0", text(receipt, R.id.total_amt));
    }

    @Test
    public void smsAndEmailRequestsReachTheServerForTheTransaction() {
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), approval()));

        Dialog dialog = openSmsEmailDialog(receipt);
        // The mobile field is prefilled from the customerMobileNo preference stored at sign-in.
        assertEquals("9876543210", input(dialog, R.id.mobileNo).getText().toString());
        // Each send waits for the running toast count, so this first send waits for 1 and the
        // second for 2.
        send(dialog, 1);
        assertEquals("Charge slip", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        dialog = openSmsEmailDialog(receipt);
        input(dialog, R.id.mobileNo).setText("");
        input(dialog, R.id.eMailId).setText("customer@example.com");
        send(dialog, 2);

        // The server keeps each notification in the transaction's extra map, in the order they
        // were sent.
        List<NotificationVO> sent = notifications();
        assertEquals(2, sent.size());
        assertEquals("9876543210", sent.get(0).getMobileNumber());
        assertEquals("customer@example.com", sent.get(1).getEmailId());
        for (NotificationVO notification : sent) {
            assertEquals(Long.parseLong(transaction.transactionId), notification.getTransactionId());
            // The payment mode sent is the receipt's transaction type, Sale, not the server
            // record's Credit.
            assertEquals("Sale", notification.getPaymentMode());
            assertEquals(user.userId, notification.getUserId());
        }
    }

    @Test
    public void badNumberOrAddressGetsTheCodesMessageAndSendsNothing() {
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), approval()));
        Dialog dialog = openSmsEmailDialog(receipt);
        // Each case is a mobile, an e-mail and the expected toast: a short number, an address
        // without a domain, and both fields empty.
        Object[][] cases = {
                {"98765", "", "Enter valid Mobile No. "},
                {"9876543210", "customer@", "Enter valid E-Mail Id"},
                {"", "", "Mobile number or e-mail"},
        };
        for (Object[] c : cases) {
            input(dialog, R.id.mobileNo).setText((String) c[0]);
            input(dialog, R.id.eMailId).setText((String) c[1]);
            dialog.findViewById(R.id.yes).performClick();
            // Idles the main looper so any work the click posted runs before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Refused input keeps the dialog open for correction.
            assertTrue(dialog.isShowing());
        }
        // No notification request reached the server and nothing was recorded on the transaction.
        assertFalse(server.requests.contains("/api/V1.1/notification"));
        assertNull(transaction.extra.get("notifications"));
    }

    @Test
    public void serverRefusalIsShownWithItsMessage() {
        HostResponse response = approval();
        // An id the server holds no transaction for makes it answer not found; the toast joins the
        // message and code with a colon.
        response.setTransactionId(99999);
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), response));
        send(openSmsEmailDialog(receipt), 1);
        assertEquals("Transaction not found.:E404", ShadowToast.getTextOfLatestToast());
        assertNull(transaction.extra.get("notifications"));
    }

    @Test
    public void printRunsToTheLicenceCheckAndShowsItsMessage() {
        choosePrinter(true);
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), approval()));
        // The licence is checked in onCreate: res/raw/licence_prdgen holds none.
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertTrue(shadowOf((AlertDialog) licence).getMessage().toString()
                .startsWith("The Library being used by this Application is a demo version only."));

        // Printing shows the status view while it runs; after the licence failure toast the view
        // is hidden and the print button is clickable again.
        receipt.findViewById(R.id.print).performClick();
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.printer_status).getVisibility());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Library in demo version", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, receipt.findViewById(R.id.printer_status).getVisibility());
        assertTrue(receipt.findViewById(R.id.print).isClickable());
    }

    @Test
    public void printWithoutAPairedPrinterShowsTheCodesMessage() {
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), approval()));
        receipt.findViewById(R.id.print).performClick();
        // With no printer address stored the unpaired message is shown.
        assertEquals(context.getString(R.string.printer_not_configure_unpaired), ShadowToast.getTextOfLatestToast());

        // A stored but unbonded printer gets the same message, as the second toast.
        choosePrinter(false);
        receipt.findViewById(R.id.print).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.printer_not_configure_unpaired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printerUnreachableWithBluetoothOffFailsToConnect() {
        choosePrinter(true);
        // Switching Bluetooth off before opening makes the receipt ask for it to be enabled
        // through a request started for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PaymentReceiptActivity receipt = open(receiptIntent("Sale", "500", new HostRequest(), approval()));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(receipt).getNextStartedActivityForResult().intent.getAction());

        // With Bluetooth still off the printer connection fails, and the toast puts the code line
        // before the message.
        receipt.findViewById(R.id.print).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("MPAY-310028\nPrinter bluetooth connection Failed.", ShadowToast.getTextOfLatestToast());
    }

    private HostResponse approval() {
        HostResponse response = new HostResponse();
        // The id matches the recorded transaction so notification requests find it;
        // serverRefusalIsShownWithItsMessage replaces it to miss.
        response.setTransactionId(Long.parseLong(transaction.transactionId));
        response.setMerchantNameAndAddress(new String[] {"Corner Store", "12 Market Road"});
        response.setDate("15/12/2024");
        response.setTime("10:15:30");
        response.setBankMerchantId("BM0001");
        response.setBankTerminalId("T0000042");
        response.setBatchNo("000007");
        response.setInvoiceNo("000123");
        response.setCardType("VISA");
        response.setCardNumber("4242");
        // Only the last four digits are given, together with the full PAN length.
        response.setPanLength(16);
        response.setCardHolderName("A N OTHER");
        response.setRRN(transaction.rrn);
        response.setAuthCode("A1B2C3");
        response.setAID("A0000000031010");
        response.setAIDName("VISA CREDIT");
        response.setTVR("0000008000");
        response.setTSI("E800");
        response.setTC("9F2608C1D2E3F4A5B6C7D8");
        return response;
    }

    /** The extras PaymentTransactionActivity and SignatureSubmitTask start the receipt with. */
    private Intent receiptIntent(String transactionType, String amount, HostRequest request, HostResponse response) {
        // The HostRequest travels inside the TransactionVO under statusVO, while the response is
        // an extra of its own.
        TransactionVO transactionVO = new TransactionVO();
        transactionVO.setHostRequest(request);
        return new Intent(context, PaymentReceiptActivity.class)
                .putExtra("statusVO", transactionVO)
                .putExtra("transactionType", transactionType)
                .putExtra("amount", amount)
                .putExtra("hostResponse", response);
    }

    private PaymentReceiptActivity open(Intent intent) {
        // setup() takes the receipt through create, start and resume, so checks made in onCreate,
        // such as the licence dialog, have already run when it returns.
        return Robolectric.buildActivity(PaymentReceiptActivity.class, intent).setup().get();
    }

    /** The printer chosen at setup, as DeviceConnectionActivity stores it. */
    private void choosePrinter(boolean bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        // An unbonded printer is left out of the adapter's bonded set, so only the stored address
        // names it.
        shadowOf(printer).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowOf(adapter).setBondedDevices(bonded ? Collections.singleton(printer) : Collections.<BluetoothDevice>emptySet());
        // Stored under bluetoothPrinterAddress in the private mpay preferences, which the receipt
        // reads when printing.
        context.getSharedPreferences("mpay", Context.MODE_PRIVATE).edit()
                .putString("bluetoothPrinterAddress", PRINTER).commit();
    }

    private Dialog openSmsEmailDialog(PaymentReceiptActivity receipt) {
        // Takes the latest dialog, so it relies on the click showing the dialog at once.
        receipt.findViewById(R.id.sms_email).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void send(Dialog dialog, int toasts) {
        dialog.findViewById(R.id.yes).performClick();
        // toasts is the total expected since the test began, not the number this send adds.
        waitFor(() -> ShadowToast.shownToastCount() == toasts);
    }

    @SuppressWarnings("unchecked")
    private List<NotificationVO> notifications() {
        // Null until the server records a notification for the transaction.
        return (List<NotificationVO>) transaction.extra.get("notifications");
    }

    private static EditText input(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static String text(PaymentReceiptActivity receipt, int id) {
        return ((TextView) receipt.findViewById(id)).getText().toString();
    }
}
