/*
 * Covers OSUpgradeActivity installing OS and configuration files from a MerchantServer onto a
 * PedReader. setUp signs in merchant M1 and bonds the reader but does not start it, so each test
 * sets the reader's OS version and files first. install opens the screen for one updates-list row,
 * with an InstallType and a release that carries no files, and taps download. The tests check the
 * closing dialog, the files on the reader, the reboot count and which requests reached the server.
 * In these tests type 1 handles the OS and type 3 the configuration.
 */
package com.raltevan.activity.cardreader;

import static com.raltevan.activity.cardreader.UpdatesFixture.awaitMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.CFGFiles;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MerchantServer;
import stubs.PedReader;

@RunWith(RobolectricTestRunner.class)
public class ReaderInstallTest {

    private static final String READER = "00:11:22:33:44:55";
    private MerchantServer server;
    private PedReader reader;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer();
        UpdatesFixture.signIn(server, READER);
        server.start();
        reader = UpdatesFixture.bondedReader(READER);
    }

    @After
    public void tearDown() {
        reader.stop();
        server.stop();
    }

    /**
     * Seeding Random with the size gives the same bytes on every run for a given size.
     */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /** Opens the install screen for one row of the updates list and taps download. */
    private OSUpgradeActivity install(int type, MiuraUpdatesVO listed) {
        // The listed release only names versions, so the file bytes must come from the server's
        // copy under "miuraUpdates/M1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OSUpgradeActivity.class)
                .putExtra("InstallType", type).putExtra("vo", listed);
        OSUpgradeActivity screen = Robolectric.buildActivity(OSUpgradeActivity.class, intent).setup().get();
        screen.findViewById(R.id.downloadIV).performClick();
        return screen;
    }


    @Test
    public void aNewerOsIsDownloadedPutWholeOnTheReaderAndTheReaderReboots() {
        // This copy is the one stored on the server and gets the file bytes, while install
        // receives a fresh release that has none.
        MiuraUpdatesVO release = UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3");
        // The reader reads an installed file's version from its first line.
        release.setMiuraOS(("OS-12-0\n" + "image".repeat(6000)).getBytes(StandardCharsets.UTF_8));
        // The reader file name is the name followed by the extension, so the image lands as
        // "OS-12-0.tar.gz" and the signature as "OS-12-0.sig".
        release.setMiuraOSName("OS-12-0");
        release.setMiuraOSFileExt(".tar.gz");
        release.setMiuraOSUpdate(bytes(700));
        release.setMiuraOSUpdateName("OS-12-0");
        release.setMiuraOSUpdateFileExt(".sig");
        server.store.put("miuraUpdates/M1", release);
        // The reader reports OS-7-2, which differs from the offered OS-12-0, so the download runs.
        // After the single reboot the reader reports the new version read from the image's first
        // line.
        reader.osVersion("OS-7-2").start();

        OSUpgradeActivity screen = install(1, UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3"));
        assertEquals(screen.getString(R.string.new_changes_reflect), awaitMessage());
        assertArrayEquals(release.getMiuraOS(), reader.files.get("OS-12-0.tar.gz"));
        assertArrayEquals(release.getMiuraOSUpdate(), reader.files.get("OS-12-0.sig"));
        assertEquals(1, reader.reboots());
        assertEquals("OS-12-0", reader.osVersion());
        // After the install the screen shows the new version and has all three stages visible.
        assertEquals("Version - OS-12-0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        assertEquals(screen.getString(R.string.instling), ((TextView) screen.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bluetooth_connected).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_completed).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.install_completed).getVisibility());
    }

    private static CFGFiles cfg(String name, String text) {
        CFGFiles file = new CFGFiles();
        file.setFileName(name);
        file.setFileExt(".cfg");
        file.setFileData(text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void theConfigurationFilesTheReaderLacksArePutOnItAndItReboots() {
        // The emv file's first line v2 differs from the reader's v1, while ctls matches at v5, so
        // the reader has only emv replaced and reboots once.
        server.store.put("miuraConfig/M1", Arrays.asList(cfg("emv", "v2\nterminal type 22"), cfg("ctls", "v5\nlimit 5000")));
        reader.files.put("emv.cfg", "v1\nterminal type 21".getBytes(StandardCharsets.UTF_8));
        reader.files.put("ctls.cfg", "v5\nlimit 5000".getBytes(StandardCharsets.UTF_8));
        reader.start();

        OSUpgradeActivity screen = install(3, UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3"));
        assertEquals(screen.getString(R.string.new_changes_reflect), awaitMessage());
        assertEquals("v2\nterminal type 22", new String(reader.files.get("emv.cfg"), StandardCharsets.UTF_8));
        assertEquals(1, reader.reboots());
        // The configuration must be fetched with exactly one request to the cfg endpoint.
        assertEquals(1, server.requests.stream().filter(path -> path.endsWith("/MiuraUpgrade/cfg")).count());
    }

    @Test
    public void aReaderAlreadyOnTheOfferedOsGetsNoUpdatesAndNothingIsDownloaded() {
        // A reader on OS-12-3 is offered OS-12-0 and gets "no updates". With zero requests the
        // decision is made before anything is fetched.
        reader.osVersion("OS-12-3").start();
        OSUpgradeActivity screen = install(1, UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3"));
        assertEquals(screen.getString(R.string.no_updates_found), awaitMessage());
        assertEquals(0, reader.reboots());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void aReaderWhoseConfigurationIsCurrentGetsNoUpdates() {
        // The server and the reader hold identical emv contents, so nothing is installed and the
        // reader never reboots.
        server.store.put("miuraConfig/M1", Arrays.asList(cfg("emv", "v2\nterminal type 22")));
        reader.files.put("emv.cfg", "v2\nterminal type 22".getBytes(StandardCharsets.UTF_8));
        reader.start();
        OSUpgradeActivity screen = install(3, UpdatesFixture.release("OS-12-0", "MPI-12-1", "cfg-3"));
        assertEquals(screen.getString(R.string.no_updates_found), awaitMessage());
        assertEquals(0, reader.reboots());
    }
}
