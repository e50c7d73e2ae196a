/*
 * Sets up the shared starting point for card payment tests: a stub merchant server with one
 * merchant and one user, a signed-in session whose preferences name a Bluetooth reader, and a
 * shadowed adapter on which that reader is enabled, named and bonded, wrapped by a PedReader stub.
 * Subclasses then drive the app screen by screen. payFromMainScreen keys an amount on the main
 * screen, pay() picks a payment mode and a transaction type, and next() follows each started
 * intent to build the following activity. The server and reader built before each test are stopped
 * after it.
 */
package com.raltevan.activity.transaction;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.Fixtures;
import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import stubs.PedReader;

/** A signed-in user with the reader stand-in bonded and chosen, and the merchant server running. */
abstract class CardReaderFixture {
    /**
     * Bluetooth address written to the preferences and used for the shadowed remote device; both
     * must be the same string for the app to find the bonded reader.
     */
    static final String READER = "00:11:22:33:44:55";
    /**
     * Package-private so subclass tests can reach the server records, the device and the reader
     * built for the current test.
     */
    MerchantServer server;
    MerchantServer.Merchant merchant;
    MerchantServer.User user;
    BluetoothDevice device;
    PedReader reader;

    @Before
    public void startServerAndReader() throws Exception {
        server = new MerchantServer();
        merchant = server.addMerchant("M7", "Corner Stores");
        user = server.addUser("ann", "secret", "M7");
        // Payment modes, and the transaction types for credit and debit cards, that the server
        // holds for this merchant; pay() can only choose a label that appears as a row on the
        // screens.
        merchant.details.put("paymentModes", new String[] {"Credit", "Debit", "EMI"});
        merchant.details.put("creditCardTransactionTypes", new String[] {"Sale", "Pre Auth"});
        merchant.details.put("debitCardTransactionTypes", new String[] {"Sale", "Sale with cash back", "Cash @ POS"});
        server.start();
        // signIn hands back a preferences editor, so the reader's address and device type are
        // committed in the same write as the session.
        Fixtures.signIn(server, user)
                .putString("bluetoothAddress", READER).putString("bluetoothDeviceType", "Paynear 0417").commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled, the device is bonded and it is the only member of the bonded
        // set, so a lookup by address or by bonded devices both find the reader.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(READER);
        shadowOf(device).setName("Paynear 0417");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        reader = new PedReader(device);
    }

    @After
    public void stopServerAndReader() {
        server.stop();
        reader.stop();
    }

    /**
     * Commits the tipFlag preference synchronously so an activity built afterwards reads the new
     * value; mode 0 is private mode.
     */
    void tipOption(boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences("mpay", 0).edit().putBoolean("tipFlag", on).commit();
    }

    /** Keys the amount and the customer's mobile on the main screen and presses Pay. */
    PaymentModeActivity payFromMainScreen(String amount, String mobile) throws Exception {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        String keys = "0123456789.";
        int[] buttons = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine, R.id.dot};
        // Each character is looked up in keys and the button at the same index is clicked, so
        // "12.50" clicks one, two, dot, five, zero; any other character gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        for (char key : amount.toCharArray()) {
            main.findViewById(buttons[keys.indexOf(key)]).performClick();
        }
        ((TextView) main.findViewById(R.id.customerMobileNo)).setText(mobile);
        main.findViewById(R.id.pay1).performClick();
        PaymentModeActivity modes = next(main, PaymentModeActivity.class);
        // The payment mode list is filled after the screen opens, so the method waits until the
        // list has an adapter before returning.
        waitFor(() -> ((ListView) modes.findViewById(R.id.paymentMode)).getAdapter() != null);
        return modes;
    }

    /** From the main screen to the payment screen: payment mode, then transaction type. */
    PaymentTransactionActivity pay(String amount, String mode, String type) throws Exception {
        PaymentModeActivity modes = payFromMainScreen(amount, "9876543210");
        choose(modes, R.id.paymentMode, mode);
        TransactionModeActivity types = next(modes, TransactionModeActivity.class);
        // The transaction type screen reuses the paymentMode list id.
        choose(types, R.id.paymentMode, type);
        return next(types, PaymentTransactionActivity.class);
    }

    /** Taps the row of a list whose text is label. */
    static void choose(Activity activity, int listId, String label) {
        ListView list = (ListView) activity.findViewById(listId);
        // Rows are compared by String.valueOf of the adapter item, so the first item whose text
        // equals label is tapped; with no match the test fails naming the label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                tap(list, i);
                return;
            }
        }
        fail("no row " + label);
    }

    static void tap(ListView list, int row) {
        // Builds the row view from the adapter with no recycled view and passes the row index as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Waits for from to start the next screen, checks it is of type and brings it up. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda record the intent it polled.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // When the intent has no component the intent itself is printed, which cannot equal a
        // class name, so the assertion fails showing what was started.
        assertEquals(type.getName(), String.valueOf(started[0].getComponent() == null ? started[0]
                : started[0].getComponent().getClassName()));
        // The started intent, with its extras, is handed to the new activity, which setup() takes
        // through create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Waits for a dialog and returns the text of its message. */
    static String dialogMessage() throws Exception {
        // Waits until the latest dialog is showing, then reads its msg view, so the dialog must
        // contain a TextView with that id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }
}
