/*
 * Covers remote key injection against a local MerchantServer and a PedReader on a bonded Bluetooth
 * device. setUp signs in merchant M1, puts four certificate files on the reader and builds a
 * FileResponseVO holding seven key files. Each test then chooses whether the server holds those
 * keys under "rkiKeys/M1" before it starts the reader. register drives the main screen's
 * registration button and confirmation dialog into RKIProcessActivity. The tests then check what
 * the server received, which files reached the reader, the reader's P2PE status and the closing
 * dialog. tearDown stops the reader before the server, so every test gets fresh instances.
 */
package com.raltevan.activity.cardreader;

import static com.raltevan.activity.cardreader.UpdatesFixture.awaitMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.vo.FileRequestVO;
import com.raltevan.sdk.vo.FileResponseVO;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;
import stubs.PedReader;

@RunWith(RobolectricTestRunner.class)
public class KeyInjectionTest {

    /**
     * The same address is stored at sign-in and used for the bonded device, and register asserts
     * that the started intent carries it.
     */
    private static final String READER = "00:11:22:33:44:55";
    private MerchantServer server;
    private PedReader reader;
    /**
     * Only tests that expect injection to succeed store this object on the server, so the other
     * tests see the server refuse.
     */
    private FileResponseVO keys;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer();
        UpdatesFixture.signIn(server, READER);
        server.start();
        // The reader starts at status 0, and the tests compare the later value against it: 2 after
        // a completed injection and 1 after a refusal.
        reader = UpdatesFixture.bondedReader(READER).p2peStatus(0);
        // These files are written before any test calls reader.start, so they are already on the
        // reader when the app reads the certificates to post them.
        for (String certificate : new String[] {"prod-sign.crt", "suggested-iksn.txt", "temp-keyload.crt", "terminal.crt"}) {
            // Each file's bytes are seeded with its own name, so the four arrays differ and a
            // posted field that took the wrong file fails its comparison.
            reader.files.put(certificate, bytes(certificate + " of reader 21000417", 600));
        }
        keys = new FileResponseVO();
        keys.setDukptPinTrFile(bytes("pin key", 300));
        keys.setDukptPinTxtFile(bytes("pin iksn", 20));
        keys.setDukptSredTrFile(bytes("sred key", 300));
        keys.setDukptSredTxtFile(bytes("sred iksn", 20));
        keys.setHsmFile(bytes("HSM certificate", 900));
        keys.setKbpkRsaFile(bytes("kbpk", 256));
        keys.setKbpkSigFile(bytes("kbpk signature", 256));
    }

    @After
    public void tearDown() {
        reader.stop();
        server.stop();
    }

    /**
     * Cycles the ASCII bytes of text and adds the index, so the contents are fixed and can be
     * compared, for example "ab" with size 3 gives 97, 99, 99. Values above 127 wrap through the
     * byte cast.
     */
    private static byte[] bytes(String text, int size) {
        byte[] data = new byte[size];
        byte[] seed = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (seed[i % seed.length] + i);
        }
        return data;
    }

    private static RKIProcessActivity register() {
        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class).setup().get();
        main.findViewById(R.id.registration).performClick();
        // The registration button opens a confirmation dialog, and tapping yes is what leads to
        // the next started activity read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(READER, next.getStringExtra("bluetoothAddress"));
        return Robolectric.buildActivity(RKIProcessActivity.class, next).setup().get();
    }


    @Test
    public void registrationPostsTheReadersCertificatesAndInjectsTheKeysTheServerReturns() {
        // The key is built from the merchant id that UpdatesFixture.signIn creates.
        server.store.put("rkiKeys/M1", keys);
        reader.start();

        RKIProcessActivity screen = register();
        // awaitMessage blocks until the closing dialog appears, so the assertions below see the
        // finished flow.
        assertEquals(ErrorCodeEnum.P2PE_STATUS_INITIALISED.toString(), awaitMessage());
        // The server records the posted request under the reader serial, and each certificate
        // field must hold exactly the bytes of the matching reader file.
        FileRequestVO posted = (FileRequestVO) server.store.get("rkiRequest/21000417");
        assertArrayEquals(reader.files.get("prod-sign.crt"), posted.getProdFile());
        assertArrayEquals(reader.files.get("suggested-iksn.txt"), posted.getSuggestedFile());
        assertArrayEquals(reader.files.get("temp-keyload.crt"), posted.getTempFile());
        assertArrayEquals(reader.files.get("terminal.crt"), posted.getTerminalFile());
        // The returned key files must land on the reader byte for byte under these file names.
        assertArrayEquals(keys.getDukptPinTrFile(), reader.files.get("dukpt-pin-0001.tr31"));
        assertArrayEquals(keys.getDukptPinTxtFile(), reader.files.get("dukpt-pin-iksn-0001.txt"));
        assertArrayEquals(keys.getDukptSredTrFile(), reader.files.get("dukpt-sred-0001.tr31"));
        assertArrayEquals(keys.getDukptSredTxtFile(), reader.files.get("dukpt-sred-iksn-0001.txt"));
        assertArrayEquals(keys.getHsmFile(), reader.files.get("HSM.crt"));
        assertArrayEquals(keys.getKbpkRsaFile(), reader.files.get("kbpk-0001.rsa"));
        assertArrayEquals(keys.getKbpkSigFile(), reader.files.get("kbpk-0001.rsa.sig"));
        assertEquals(2, reader.p2peStatus());
        assertEquals(99, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void aRegisteredReaderIsToldSoWithoutLoadingKeys() {
        // Starting the reader at status 2 makes it already registered, and the empty request list
        // shows that the app never contacts the server.
        reader.p2peStatus(2).start();
        register();
        assertEquals(ErrorCodeEnum.P2PE_STATUS_INITIALISED.toString(), awaitMessage());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void aServerRefusalIsShownAndNoKeysReachTheReader() {
        // No keys are stored for M1, so the server refuses, and the dialog shows its message
        // joined to its code by a colon.
        reader.start();
        register();
        assertEquals("No keys are available for this merchant.:E603", awaitMessage());
        assertFalse(reader.files.containsKey("HSM.crt"));
        assertEquals(1, reader.p2peStatus());
    }

    @Test
    public void theUpdatesListsKeyInjectionRowRunsTheSameRegistration() {
        server.store.put("rkiKeys/M1", keys);
        reader.start();
        // InstallType 4 on the updates list must run the same registration, ending with the HSM
        // file on the reader and status 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OSUpgradeActivity.class)
                .putExtra("InstallType", 4).putExtra("vo", UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3"));
        OSUpgradeActivity screen = Robolectric.buildActivity(OSUpgradeActivity.class, intent).setup().get();
        screen.findViewById(R.id.downloadIV).performClick();
        assertEquals(ErrorCodeEnum.P2PE_STATUS_INITIALISED.toString(), awaitMessage());
        assertArrayEquals(keys.getHsmFile(), reader.files.get("HSM.crt"));
        assertEquals(2, reader.p2peStatus());
    }
}
