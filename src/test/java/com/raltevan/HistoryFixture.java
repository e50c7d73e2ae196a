package com.raltevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import unnamed.SpinnerDialog;

/**
 * The stand-in merchant server with a merchant M1001 whose owner is signed in as NewPinActivity
 * leaves it, another merchant M2002, and payments recorded as the payment endpoints record them.
 */
public final class HistoryFixture {

    public final MerchantServer server;
    public final MerchantServer.User user;

    public HistoryFixture() throws IOException {
        server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        server.addMerchant("M2002", "Other Traders");
        user = server.addUser("owner@sample.example", "secret", "M1001");
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("mpay", 0).edit()
                .putLong(user.loginId, user.userId)
                .putString(user.userId + "token", server.newToken(user))
                .putString("merchantId", user.merchantId)
                .putString("currentUserLoginId", user.loginId)
                .commit();
    }

    public MerchantServer.Transaction pay(String merchantId, String rrn, String mode, String type, double amount,
            String mobile, long date) {
        MerchantServer.Transaction t = new MerchantServer.Transaction();
        t.transactionId = String.valueOf(server.nextId());
        t.rrn = rrn;
        t.merchantId = merchantId;
        t.amount = amount;
        t.paymentMode = mode;
        t.transactionType = type;
        t.mobileNo = mobile;
        t.emailId = "buyer" + mobile + "@example.com";
        t.customerName = "Buyer " + mobile;
        t.status = "Approved";
        t.date = date;
        server.transactions.add(t);
        return t;
    }

    /** Runs the main looper until the app's request task has ended (its spinner is gone). */
    public static void settle() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof SpinnerDialog && dialog.isShowing());
        });
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void stop() {
        server.stop();
    }
}
