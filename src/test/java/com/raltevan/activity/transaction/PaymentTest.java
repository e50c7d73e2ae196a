/*
 * Robolectric tests take a signed-in merchant through a payment: amount and mobile number typed on
 * the main screen's keypad, the payment modes list, then signature capture, or cheque entry
 * followed by signature capture. Each test runs against a stub merchant server that is set up and
 * started before the test and stopped after it. The test checks what the server recorded, the
 * message in the latest dialog, or the latest toast. The helpers chain in order:
 * enterAmountAndMobile yields the next screen's intent, paymentModes builds that screen and waits
 * for its list, pick chooses a mode and returns the intent it starts, open builds that activity,
 * and sign draws a stroke and submits.
 */
package com.raltevan.activity.transaction;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.Fixtures;
import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.io.FileOutputStream;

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

/**
 * Taking a payment as a signed-in user: amount and mobile number on the main screen's keypad, the
 * payment modes the server allows, and cash and cheque payments signed and recorded by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * A new stub server for each test, so transactions and requests recorded by one test never
     * reach another.
     */
    private MerchantServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = new MerchantServer();
        MerchantServer.Merchant merchant = server.addMerchant("M1001", "Sample Traders");
        // The mode order set here is the list order the cash test checks, with Credit first and
        // three rows in all.
        merchant.details.put("paymentModes", new String[] {"Credit", "Cash", "Cheque"});
        merchant.details.put("creditCardTransactionTypes", new String[] {"Sale"});
        MerchantServer.User user = server.addUser("owner@sample.example", "secret", "M1001");
        // The server must be running before Fixtures.signIn, which is given it, and before any
        // screen contacts it; the commit writes the login it returns.
        server.start();
        context = RuntimeEnvironment.getApplication();
        Fixtures.signIn(server, user).commit();
        // The sticky broadcast sets the battery at 80 so the payment modes screen passes its
        // battery check; one test lowers it to 4 to see the refusal.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and the network provider is off, so turning GPS off later leaves no enabled
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The fix is stamped with the current time, and its latitude of 12.97 comes back in the
        // cash transaction's extras.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    @After
    public void stopServer() {
        // Stopping the server after each test lets the next test's server start.
        server.stop();
    }

    @Test
    public void cashPaymentIsSignedSentAndRecorded() throws Exception {
        // The keypad screen also stores the mobile number in the "mpay" preferences under
        // customerMobileNo.
        PaymentModeActivity modes = paymentModes(enterAmountAndMobile("150", "9876543210"));
        assertEquals("9876543210",
                context.getSharedPreferences("mpay", Context.MODE_PRIVATE).getString("customerMobileNo", null));

        assertEquals("Credit", list(modes).getAdapter().getItem(0));
        assertEquals(3, list(modes).getAdapter().getCount());
        // Picking Credit passes the merchant's card transaction types, here only "Sale", as an
        // extra; that pick also takes its intent off the started queue, so the Cash pick below
        // gets its own intent.
        assertArrayEquals(new String[] {"Sale"},
                pick(modes, "Credit").getStringArrayExtra(TransactionTypeEnum.TRANSACTION_MODES.toString()));

        SignatureCapture capture = open(SignatureCapture.class, pick(modes, "Cash"));
        sign(capture);
        // Submission is asynchronous, so the test polls until a dialog with a message view
        // appears.
        waitFor(() -> dialogMessage() != null);

        MerchantServer.Transaction cash = server.transactions.get(0);
        assertEquals("Cash", cash.paymentMode);
        // The typed "150" arrives at the server as 150.0.
        assertEquals(150.0, cash.amount, 0);
        assertEquals("9876543210", cash.mobileNo);
        assertEquals("M1001", cash.merchantId);
        assertEquals(12.97, (Double) cash.extra.get("latitude"), 1e-9);
        assertEquals(context.getString(R.string.payment_success), dialogMessage());
        // Closing the success dialog returns to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertEquals(MainScreenFragmentActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chequePaymentNeedsEveryFieldThenIsSignedSentAndRecorded() throws Exception {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        // The keypad types into the amount first; tapping the mobile field moves the keypad's
        // input there.
        type(main, "1250.50");
        tap(main.findViewById(R.id.customerMobileNo));
        type(main, "9123456789");
        EditText reference = main.findViewById(R.id.merchant_ref_no);
        reference.setText("INV-77");
        // The GO action on the reference field starts the payment modes screen, and idle runs the
        // work it posts.
        reference.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        ChequeTransactionActivity cheque = open(ChequeTransactionActivity.class,
                pick(paymentModes(shadowOf(main).getNextStartedActivity()), "Cheque"));
        // The cheque screen shows the amount exactly as typed, "1250.50", trailing zero included.
        assertEquals("1250.50", ((TextView) cheque.findViewById(R.id.chequeAmount)).getText().toString());

        ((EditText) cheque.findViewById(R.id.payeeName)).setText("Sample Traders");
        ((EditText) cheque.findViewById(R.id.chequeNo)).setText("004512");
        // With the bank name blank, confirm shows the mandatory-fields toast and starts nothing.
        cheque.findViewById(R.id.confirm).performClick();
        assertEquals(context.getString(R.string.enter_mandatory_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cheque).getNextStartedActivity());

        ((EditText) cheque.findViewById(R.id.bankName)).setText("First Bank");
        cheque.findViewById(R.id.confirm).performClick();
        sign(open(SignatureCapture.class, shadowOf(cheque).getNextStartedActivity()));
        waitFor(() -> dialogMessage() != null);

        assertEquals(context.getString(R.string.cheque_success), dialogMessage());
        MerchantServer.Transaction recorded = server.transactions.get(0);
        assertEquals("Cheque", recorded.paymentMode);
        // "1250.50" reaches the server as the number 1250.5.
        assertEquals(1250.5, recorded.amount, 0);
        assertEquals("9123456789", recorded.mobileNo);
        // The merchant reference typed on the main screen travels with the cheque into the
        // transaction's extras.
        assertEquals("INV-77", recorded.extra.get("merchantRefInvoiceNo"));
        assertEquals("004512", recorded.extra.get("chequeNo"));
        assertEquals("First Bank", recorded.extra.get("bankName"));
        assertEquals("Sample Traders", recorded.extra.get("payeeName"));
    }

    @Test
    public void keypadRefusesBadAmountsAndMobileNumbersWithTheCodesMessages() {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        TextView amount = main.findViewById(R.id.amount1);
        // With nothing typed, pay is refused with please_enter_amount.
        assertPayRefused(main, R.string.please_enter_amount);
        type(main, "5");
        assertPayRefused(main, R.string.amt_11);
        // Backspace on the one-character amount "5" leaves it empty.
        type(main, "<");
        assertEquals("", amount.getText().toString());
        type(main, "0.75");
        assertPayRefused(main, R.string.please_enter_valid_amount);
        // Four backspaces clear "0.75", and the second dot in "12..5" is ignored, which gives
        // "12.5".
        type(main, "<<<<12..5");
        assertEquals("12.5", amount.getText().toString());
        // A valid amount with no mobile number is refused next with ent_mbl_no.
        assertPayRefused(main, R.string.ent_mbl_no);
        tap(main.findViewById(R.id.customerMobileNo));
        // Five digits are not enough for a mobile number, so the refusal is enter_valid_mobileno.
        type(main, "98765");
        assertPayRefused(main, R.string.enter_valid_mobileno);
        // Typing into the mobile field left the amount as it was.
        assertEquals("12.5", amount.getText().toString());
    }

    @Test
    public void photoTakenOnThePaymentPageIsShownAndPassedOn() throws Exception {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        main.findViewById(R.id.camera).performClick();
        // The camera intent is taken off the started queue here, so the intent read after pay is
        // the payment one.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 40 by 30 PNG to the output path itself, as a camera would, before
        // reporting RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNotNull(((ImageView) main.findViewById(R.id.captureImage)).getDrawable());

        type(main, "99");
        tap(main.findViewById(R.id.customerMobileNo));
        type(main, "9876543210");
        main.findViewById(R.id.pay1).performClick();
        // The photo's URI, as a string, is passed on under "imagePath".
        assertEquals(photo.toString(), shadowOf(main).getNextStartedActivity().getStringExtra("imagePath"));
    }

    @Test
    public void paymentModesNeedBatteryNetworkAndLocation() {
        Intent intent = new Intent(context, PaymentModeActivity.class).putExtra("amount", "150.00");
        // A battery level of 4 makes the new payment modes screen show batteryDialog instead of
        // carrying on.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 4));
        PaymentModeActivity modes = Robolectric.buildActivity(PaymentModeActivity.class, intent).setup().get();
        idle();
        assertEquals(context.getString(R.string.mobile_baterry_low_trasc_willnot_intiate),
                ((TextView) modes.batteryDialog.findViewById(R.id.msg)).getText().toString());
        // Closing the battery dialog finishes the screen.
        modes.batteryDialog.findViewById(R.id.close).performClick();
        assertTrue(modes.isFinishing());
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        // With the level back at 80, the test waits until the server has seen a request.
        waitFor(() -> !server.requests.isEmpty());

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, a new screen shows the offline message.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(PaymentModeActivity.class, intent).setup();
        assertEquals(context.getString(R.string.net_connection_appear_offline), dialogMessage());

        // The saved network info is restored so that only the location check can fail next.
        shadowOf(network).setActiveNetworkInfo(connected);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS off, with the network provider already off since setup, leaves no provider, which
        // gives app_need_GPS.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(PaymentModeActivity.class, intent).setup();
        assertEquals(context.getString(R.string.app_need_GPS), dialogMessage());
        idle();
        // After pending work runs, the server still has exactly one request, so the offline and
        // no-GPS launches sent none.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void paymentModesScreenShowsTheServersRefusalAndCloses() throws Exception {
        // With the merchant's details cleared, the server offers no payment modes and the screen
        // shows no_payment_modes.
        server.merchants.get("M1001").details.clear();
        PaymentModeActivity modes = Robolectric.buildActivity(PaymentModeActivity.class,
                new Intent(context, PaymentModeActivity.class).putExtra("amount", "150.00")).setup().get();
        waitFor(() -> context.getString(R.string.no_payment_modes).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(modes.isFinishing());

        // Issuing a new token makes the stored one stale; the dialog shows the server's message
        // joined to its code by a colon.
        server.newToken(server.users.get("owner@sample.example"));
        Robolectric.buildActivity(PaymentModeActivity.class,
                new Intent(context, PaymentModeActivity.class).putExtra("amount", "150.00")).setup();
        waitFor(() -> "Session expired. Please log in again.:E401".equals(dialogMessage()));
    }

    @Test
    public void refusedPaymentCanBeSubmittedAgain() throws Exception {
        PaymentModeActivity modes = paymentModes(enterAmountAndMobile("150", "9876543210"));
        MerchantServer.User user = server.users.get("owner@sample.example");
        // The old token is kept so that it can be put back and the same capture screen
        // resubmitted.
        String token = user.token;
        server.newToken(user);
        SignatureCapture capture = open(SignatureCapture.class, pick(modes, "Cash"));
        sign(capture);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Session expired. Please log in again.:E401", ShadowToast.getTextOfLatestToast());
        assertTrue(server.transactions.isEmpty());
        // After the refusal, submit stays clickable and no transaction was recorded.
        assertTrue(capture.findViewById(R.id.submit).isClickable());

        user.token = token;
        // Signing again on the same screen, with the old token restored, gives one transaction.
        sign(capture);
        waitFor(() -> context.getString(R.string.payment_success).equals(dialogMessage()));
        assertEquals(1, server.transactions.size());
    }

    @Test
    public void paymentRefusedWithAnUnlistedStatusCanBeSubmittedAgain() throws Exception {
        // Every cash submission now fails with HTTP 418; the screen still shows a toast and keeps
        // submit clickable.
        server.route(MerchantServer.servicePath("cash.servicepath"), request -> {
            throw new MerchantServer.HttpError(418);
        });
        SignatureCapture capture = open(SignatureCapture.class,
                pick(paymentModes(enterAmountAndMobile("150", "9876543210")), "Cash"));
        sign(capture);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(capture.findViewById(R.id.submit).isClickable());
    }

    /**
     * Pay is pressed, the latest toast must carry the expected message, and no activity may have
     * started.
     */
    private void assertPayRefused(MainScreenFragmentActivity main, int message) {
        main.findViewById(R.id.pay1).performClick();
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Enters the amount and mobile number on the keypad and presses pay; returns the next screen's intent. */
    private Intent enterAmountAndMobile(String amount, String mobile) {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        type(main, amount);
        tap(main.findViewById(R.id.customerMobileNo));
        type(main, mobile);
        main.findViewById(R.id.pay1).performClick();
        // Idle runs the main looper's posted work before the started intent is read.
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Maps '.' to the dot key, '<' to backspace and '0' to '9' to the digit keys; any other
     * character indexes outside the ten-entry array and throws.
     */
    private static void type(Activity main, String keys) {
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine};
        for (char key : keys.toCharArray()) {
            main.findViewById(key == '.' ? R.id.dot : key == '<' ? R.id.backspace : digits[key - '0']).performClick();
        }
    }

    /**
     * A down and an up 50 ms apart at (5, 5), sent as touch events rather than a click, so the
     * view's touch handling runs.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Asserts that the intent targets PaymentModeActivity, then waits for the list's adapter,
     * which is set once the modes arrive.
     */
    private PaymentModeActivity paymentModes(Intent intent) {
        assertEquals(PaymentModeActivity.class.getName(), intent.getComponent().getClassName());
        PaymentModeActivity modes = Robolectric.buildActivity(PaymentModeActivity.class, intent).setup().get();
        ListView list = modes.findViewById(R.id.paymentMode);
        waitFor(() -> list.getAdapter() != null);
        return modes;
    }

    private static ListView list(PaymentModeActivity modes) {
        return modes.findViewById(R.id.paymentMode);
    }

    /**
     * Clicks each row whose item equals the mode, then takes the next started intent off the
     * queue, which is null if nothing started.
     */
    private static Intent pick(PaymentModeActivity modes, String mode) {
        ListView list = list(modes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mode.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return shadowOf(modes).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets the expected screen, then builds and sets up that activity
     * from it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Draws a stroke on the signature pad and submits it. */
    private static void sign(SignatureCapture capture) {
        // The stroke goes to the first child of the signature pad container: down at (10, 10),
        // move to (60, 40), up at (90, 20), within 20 ms.
        View pad = ((ViewGroup) capture.findViewById(R.id.signature_pad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        capture.findViewById(R.id.submit).performClick();
    }

    /**
     * Returns null when there is no dialog yet or it has no message view, which is what the
     * waitFor checks poll on.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg);
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
