/*
 * Static helpers that the key injection and reader install tests share. signIn seeds merchant M1
 * and one user on the server and stores the signed-in session with the reader's Bluetooth address.
 * release builds a file-less release record for the updates list, and bondedReader marks the
 * device at an address as bonded before wrapping it in a PedReader. awaitMessage waits for and
 * reads the message of the next dialog the app shows.
 */
package com.raltevan.activity.cardreader;

import static com.raltevan.Fixtures.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.raltevan.Fixtures;
import com.raltevan.activity.login.R;

import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.io.IOException;

import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import stubs.PedReader;

/** The merchant, signed-in user and release the card reader update tests share. */
final class UpdatesFixture {

    /**
     * The private constructor keeps the class static-only.
     */
    private UpdatesFixture() {
    }

    /** Seeds merchant M1 with a user and signs that user in as NewPinActivity would. */
    static MerchantServer.User signIn(MerchantServer server, String readerAddress) {
        // The tests build store keys such as "rkiKeys/M1" and "miuraUpdates/M1" from this merchant
        // id.
        server.addMerchant("M1", "Corner Shop");
        MerchantServer.User user = server.addUser("clerk@shop.example", "secret", "M1");
        // The reader address is stored under "bluetoothAddress", the extra that KeyInjectionTest
        // expects the registration intent to carry.
        Fixtures.signIn(server, user).putString("bluetoothAddress", readerAddress).commit();
        return user;
    }

    /** A release of the OS, MPI and configuration for M1, without files. */
    static MiuraUpdatesVO release(String osVersion, String mpiVersion, String cfgVersion) {
        // Only versions, sizes and release notes are set. Tests that need file bytes set them on a
        // separate copy stored on the server.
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
        // The device is marked bonded before PedReader is created, so it already counts as paired.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return new PedReader(device);
    }

    /** The message of the next one-button dialog the app shows. */
    static String awaitMessage() {
        // Polls until a dialog exists and contains R.id.msg, which skips any latest dialog without
        // a message view, then returns that message text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }
}
