package com.raltevan.activity.cardreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import stubs.PedReader;

/** The merchant, signed-in user and release the card reader update tests share. */
final class UpdatesFixture {

    private UpdatesFixture() {
    }

    /** Seeds merchant M1 with a user and signs that user in as NewPinActivity would. */
    static MerchantServer.User signIn(MerchantServer server, String readerAddress) {
        server.addMerchant("M1", "Corner Shop");
        MerchantServer.User user = server.addUser("clerk@shop.example", "secret", "M1");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mpay", Context.MODE_PRIVATE).edit()
                .putLong(user.loginId, user.userId)
                .putString(user.userId + "token", server.newToken(user))
                .putString("merchantId", "M1")
                .putString("currentUserLoginId", user.loginId)
                .putString("bluetoothAddress", readerAddress)
                .commit();
        return user;
    }

    /** A release of the OS, MPI and configuration for M1, without files. */
    static MiuraUpdatesVO release(String osVersion, String mpiVersion, String cfgVersion) {
        MiuraUpdatesVO release = new MiuraUpdatesVO();
        release.setModel("M010");
        release.setMiuraOSVersion(osVersion);
        release.setMiuraOSSize(1.5f);
        release.setOSReleaseInfo("Faster contactless");
        release.setMiuraMPIVersion(mpiVersion);
        release.setMiuraMPISize(0.5f);
        release.setMPIReleaseInfo("New kernels");
        release.setMiuraCFGVersion(cfgVersion);
        release.setMiuraCFGSize(0.1f);
        release.setCFGReleaseInfo("Updated terminal settings");
        return release;
    }

    /** The reader stand-in on the bonded device the app will connect to. */
    static PedReader bondedReader(String address) throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return new PedReader(device);
    }

    /** The message of the next one-button dialog the app shows. */
    static String awaitMessage() {
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 60 s of real time. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
