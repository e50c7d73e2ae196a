package com.raltevan.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;

import java.util.function.BooleanSupplier;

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

    private MerchantServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = new MerchantServer();
        MerchantServer.Merchant merchant = server.addMerchant("M1001", "Sample Traders");
        merchant.details.put("paymentModes", new String[] {"Credit", "Cash", "Cheque"});
        merchant.details.put("creditCardTransactionTypes", new String[] {"Sale"});
        MerchantServer.User user = server.addUser("owner@sample.example", "secret", "M1001");
        server.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mpay", Context.MODE_PRIVATE).edit()
                .putString("currentUserLoginId", user.loginId)
                .putLong(user.loginId, user.userId)
                .putString(user.userId + "token", server.newToken(user))
                .putString("merchantId", user.merchantId)
                .commit();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cashPaymentIsSignedSentAndRecorded() throws Exception {
        PaymentModeActivity modes = paymentModes(enterAmountAndMobile("150", "9876543210"));
        assertEquals("9876543210",
                context.getSharedPreferences("mpay", Context.MODE_PRIVATE).getString("customerMobileNo", null));

        SignatureCapture capture = open(SignatureCapture.class, pick(modes, "Cash"));
        sign(capture);
        await(() -> dialogMessage() != null);

        MerchantServer.Transaction cash = server.transactions.get(0);
        assertEquals("Cash", cash.paymentMode);
        assertEquals(150.0, cash.amount, 0);
        assertEquals("9876543210", cash.mobileNo);
        assertEquals("M1001", cash.merchantId);
        assertEquals(12.97, (Double) cash.extra.get("latitude"), 1e-9);
        assertEquals(context.getString(R.string.payment_success), dialogMessage());
    }

    /** Enters the amount and mobile number on the keypad and presses pay; returns the next screen's intent. */
    private Intent enterAmountAndMobile(String amount, String mobile) {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        type(main, amount);
        tap(main.findViewById(R.id.customerMobileNo));
        type(main, mobile);
        main.findViewById(R.id.pay1).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity main, String keys) {
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine};
        for (char key : keys.toCharArray()) {
            main.findViewById(key == '.' ? R.id.dot : key == '<' ? R.id.backspace : digits[key - '0']).performClick();
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private PaymentModeActivity paymentModes(Intent intent) {
        assertEquals(PaymentModeActivity.class.getName(), intent.getComponent().getClassName());
        PaymentModeActivity modes = Robolectric.buildActivity(PaymentModeActivity.class, intent).setup().get();
        ListView list = modes.findViewById(R.id.paymentMode);
        await(() -> list.getAdapter() != null);
        return modes;
    }

    private static Intent pick(PaymentModeActivity modes, String mode) {
        ListView list = modes.findViewById(R.id.paymentMode);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mode.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return shadowOf(modes).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Draws a stroke on the signature pad and submits it. */
    private static void sign(SignatureCapture capture) {
        View pad = ((ViewGroup) capture.findViewById(R.id.signature_pad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        capture.findViewById(R.id.submit).performClick();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg);
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
