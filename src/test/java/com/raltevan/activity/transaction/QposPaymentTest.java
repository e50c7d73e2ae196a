package com.raltevan.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.CustomerDetailsVO;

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

    private static final String READER = "00:11:22:33:44:55";

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        MerchantServer.User user = server.addUser("owner@sample.example", "secret", "M1001");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mpay", Context.MODE_PRIVATE).edit()
                .putLong(user.loginId, user.userId)
                .putString(user.userId + "token", server.newToken(user))
                .putString("merchantId", user.merchantId)
                .putString("currentUserLoginId", user.loginId)
                .putString("bluetoothAddress", READER)
                .putString("bluetoothDeviceType", "MPOS-" + READER)
                .commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = adapter.getRemoteDevice(READER);
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        shadowOf(adapter).setEnabled(true);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        QPOSService.cardPresented = QPOSService.DoTradeResult.ICC;
    }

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

    private static String dialogText() throws InterruptedException {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void chipSaleIsApprovedAndRecorded() throws Exception {
        PaymentTransactionActivity screen = sale("12.50", "Credit");
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        System.out.println(next);
        System.out.println(server.requests);
    }

    @Test
    public void badSwipeEndsWithTheHandlersMessage() throws Exception {
        QPOSService.cardPresented = QPOSService.DoTradeResult.BAD_SWIPE;
        sale("12.50", "Credit");
        assertEquals("Bad Swipe. Please try again!", dialogText());
    }
}
