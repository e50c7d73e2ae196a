/*
 * Tests how a card payment ends when the card, reader, host, phone or session refuses it. Each
 * test first sets up the PedReader through CardReaderFixture's reader, giving it a card and any
 * behaviour. It then calls start() on the reader and drives a payment with the fixture's pay() or
 * its step-by-step helpers. The assertions check the message of the last dialog, the transactions
 * the merchant server recorded and the reader's display. The merchant, server, reader and user all
 * come from the fixture.
 */
package com.raltevan.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.raltevan.activity.login.R;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.enums.ResponseCodeEnum;
import com.raltevan.sdk.miura.errorHandling.ErrorsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import stubs.PedReader;

/** How a card payment ends when the card, the reader, the host or the phone says no, and the rules on the way. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentFailureTest extends CardReaderFixture {

    @Test
    public void cardDeclinedByTheHostEndsWithTheResponseCodesMessage() throws Exception {
        // The 6000 amount is above the 5000 card limit put in the merchant details. The host
        // answers with response code 61, the transaction is recorded as Declined, and the code's
        // message appears both in the dialog and on the reader's display.
        merchant.details.put("cardTransactionLimit", 5000);
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234")).start();
        pay("6000", "Credit", "Sale");

        assertEquals(ResponseCodeEnum.R61.toString(), dialogMessage());
        assertEquals("Declined", server.transactions.get(0).status);
        assertTrue(reader.display().contains(ResponseCodeEnum.R61.toString()));
    }

    @Test
    public void cardThatDeclinesByItselfEndsWithTheTerminalDecline() throws Exception {
        // A card that declines by itself ends before any request reaches the server, so no
        // transaction is recorded.
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234").declines()).start();
        pay("60", "Credit", "Sale");

        assertEquals(ErrorCodeEnum.TRANSACTION_DECLINED_BY_TERMINAL_EXCEPTION.toString(), dialogMessage());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void anUnlistedStatusFromTheReceiptCallStillReportsTheApproval() throws Exception {
        // The signature-capture route is replaced with one that fails with HTTP 418. The sale has
        // already been approved by then, so the message still reports the approval and adds that
        // the receipt failed.
        server.route("/mpay/V1.1/payment/signatureCapture", request -> {
            throw new MerchantServer.HttpError(418);
        });
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234")).start();
        pay("60", "Credit", "Sale");

        assertEquals("Transaction Approved. Receipt generation failed.", dialogMessage());
    }

    @Test
    public void cardRemovedFromTheReaderEndsTheSale() throws Exception {
        reader.present(PedReader.Card.chip("4761730000000119").removedDuringTransaction()).start();
        pay("60", "Credit", "Sale");

        assertEquals("Card removed from slot.", dialogMessage());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void cancelOnTheReaderEndsTheSale() throws Exception {
        // Cancel is pressed at the card prompt without any card being presented. The cancel
        // message shows in the app's dialog and on the reader's display.
        reader.cancelAtCardPrompt().start();
        pay("60", "Credit", "Sale");

        assertEquals(ErrorsEnum.chip_transaction_user_cancelled.getMessage(), dialogMessage());
        assertTrue(reader.display().contains("Transaction Cancelled"));
    }

    @Test
    public void bluetoothLeftOffShowsItsMessage() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PaymentTransactionActivity payment = pay("60", "Credit", "Sale");
        // With Bluetooth off, the payment screen asks for it to be enabled through
        // startActivityForResult. receiveResult then feeds back a refusal, which leads to the
        // Bluetooth-off dialog.
        Intent enable = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        shadowOf(payment).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(payment.getString(R.string.Bluetooth_is_OFF), dialogMessage());
    }

    @Test
    public void noReaderChosenAsksToConfigureOne() throws Exception {
        // Removing the stored reader address means no reader is chosen. commit() writes it before
        // the payment starts, and closing the dialog opens the device chooser.
        RuntimeEnvironment.getApplication().getSharedPreferences("mpay", 0).edit().remove("bluetoothAddress").commit();
        PaymentTransactionActivity payment = pay("60", "Credit", "Sale");

        assertEquals(payment.getString(R.string.CardReader_not_configure_unpaired_with_app), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        next(payment, DeviceConnectionActivity.class);
    }

    @Test
    public void tipCancelledOnTheReaderStillCompletesTheSale() throws Exception {
        tipOption(true);
        // tip(null) makes the reader end the tip prompt without an amount. The sale is still
        // approved and recorded with a tip of 0.
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234")).tip(null).start();
        PaymentTransactionActivity payment = pay("80", "Credit", "Sale");

        next(payment, PaymentReceiptActivity.class);
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals("Approved", sale.status);
        assertEquals(0.0, sale.tipAmount, 0);
    }

    @Test
    public void swipedDebitCardIsAlwaysAskedForItsPin() throws Exception {
        reader.present(PedReader.Card.swipe("6521830000000112").pin("4321")).start();
        PaymentTransactionActivity payment = pay("90", "Debit", "Sale");

        // Even after the PIN, a swiped card still goes on to the signature screen. The server
        // records that a PIN was entered.
        next(payment, SignatureCapture.class);
        assertEquals(true, server.transactions.get(0).extra.get("pinEntered"));
    }

    @Test
    public void swipedChipCardIsSentBackToTheSlot() throws Exception {
        // A service code starting with 2 marks a chip card. The swipe is rejected before anything
        // is sent to the server.
        reader.present(PedReader.Card.swipe("4761730000000119").serviceCode("201")).start();
        pay("60", "Credit", "Sale");

        assertEquals(ErrorsEnum.swipe_transaction_rejected_due_to_service_code.getMessage(), dialogMessage());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void readerBatteryTooLowStopsBeforeTheCard() throws Exception {
        // The reader reports a battery level of 3. The payment stops with the battery error before
        // the card is read, and nothing is recorded.
        reader.battery(3).present(PedReader.Card.chip("4761730000000119")).start();
        pay("60", "Credit", "Sale");

        assertEquals(ErrorCodeEnum.CARD_READER_BATTERY_STATUS_EXCEPTION.toString(), dialogMessage());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void expiredSessionShowsTheServersMessage() throws Exception {
        reader.present(PedReader.Card.chip("4761730000000119")).start();
        // Walks the screens one at a time instead of calling pay(), so the session can be changed
        // between the mode and type choices.
        PaymentModeActivity modes = payFromMainScreen("60", "9876543210");
        choose(modes, R.id.paymentMode, "Credit");
        TransactionModeActivity types = next(modes, TransactionModeActivity.class);
        // Expires before the payment screen starts its reader thread, so its first request is refused.
        user.token = "signed-in-elsewhere";
        choose(types, R.id.paymentMode, "Sale");
        next(types, PaymentTransactionActivity.class);

        assertEquals("Session expired. Please log in again.:E401", dialogMessage());
        assertTrue(server.transactions.isEmpty());
    }
}
