/*
 * Robolectric tests for push notifications about card-reader updates and the update list they lead
 * to. Each test gets a fresh MerchantServer, signed in through UpdatesFixture with a reader
 * address, started before and stopped after. push builds NotificationActivity from an intent whose
 * com.parse.Data extra carries title, msg and url as JSON. A url of miuraUpdates leads to
 * CardReaderUpdates, any other to an ACTION_VIEW of that url. The list loads in the background, so
 * tests poll with waitFor or UpdatesFixture.awaitMessage before asserting.
 */
package com.raltevan.activity.cardreader;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.activity.settings.LatestNewsActivity;
import com.raltevan.receivers.NotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class CardReaderUpdatesTest {

    /**
     * Recreated for each test, so stored releases do not carry across tests.
     */
    private MerchantServer server;

    @Before
    public void startServer() throws Exception {
        server = new MerchantServer();
        UpdatesFixture.signIn(server, "00:11:22:33:44:55");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static NotificationActivity push(String title, String msg, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("com.parse.Data", "{\"title\":\"" + title + "\",\"msg\":\"" + msg + "\",\"url\":\"" + url + "\"}");
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aReaderNotificationOpensTheUpdatesListWhichShowsWhatTheServerHolds() {
        // Stored under miuraUpdates/M1; release takes OS, MPI and config versions in that order,
        // as the assertions below show.
        server.store.put("miuraUpdates/M1", UpdatesFixture.release("M000-12-0", "M000-MPI-7-1", "cfg-3"));
        NotificationActivity notification = push("Card reader", "A new reader OS is out", "miuraUpdates");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Card reader", text(dialog, R.id.ttle));
        assertEquals("A new reader OS is out", text(dialog, R.id.message));

        dialog.findViewById(R.id.yes).performClick();
        Intent next = shadowOf(notification).getNextStartedActivity();
        assertEquals(CardReaderUpdates.class.getName(), next.getComponent().getClassName());

        final CardReaderUpdates list = Robolectric.buildActivity(CardReaderUpdates.class, next).setup().get();
        // Waits until the background load has filled the OS version field.
        waitFor(() -> ((TextView) list.findViewById(R.id.os_version)).length() > 0);
        // Each field shows its version prefixed with V-.
        assertEquals("V-M000-12-0", ((TextView) list.findViewById(R.id.os_version)).getText().toString());
        assertEquals("V-M000-MPI-7-1", ((TextView) list.findViewById(R.id.mpi_version)).getText().toString());
        assertEquals("V-cfg-3", ((TextView) list.findViewById(R.id.cfg_version)).getText().toString());

        // A row hands the list on to the install screen
        list.findViewById(R.id.cfg_upgrade_rl).performClick();
        Intent install = shadowOf(list).getNextStartedActivity();
        // The config row starts the install screen with InstallType 3 and passes the whole updates
        // VO under vo.
        assertEquals(3, install.getIntExtra("InstallType", 0));
        assertEquals("cfg-3", ((com.raltevan.sdk.vo.MiuraUpdatesVO) install.getSerializableExtra("vo")).getMiuraCFGVersion());
    }

    @Test
    public void otherNotificationsOpenTheirUrlAndCloseLeavesNothing() {
        NotificationActivity notification = push("Offer", "Lower fees", "https://news.example/fees");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent view = shadowOf(notification).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/fees", view.getDataString());

        // A second notification checks the no button: the activity finishes and starts nothing.
        NotificationActivity closed = push("Offer", "Lower fees", "https://news.example/fees");
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void latestNewsOpensItsPage() {
        LatestNewsActivity news = Robolectric.buildActivity(LatestNewsActivity.class).setup().get();
        // The view intent is started on setup alone, with no click.
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/", view.getDataString());
    }

    @Test
    public void aMerchantWithNoUpdatesIsToldSoAndTheListCloses() {
        final CardReaderUpdates list = Robolectric.buildActivity(CardReaderUpdates.class).setup().get();
        // Nothing is put in store in this test, so the load finds no updates and the expected text
        // ends with :E404.
        assertEquals("No card reader updates are available.:E404", UpdatesFixture.awaitMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Closing the message dialog finishes the list activity.
        assertTrue(list.isFinishing());
    }
}
