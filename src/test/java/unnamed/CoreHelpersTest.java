/*
 * Checks, under Robolectric with a plain Application, that the app's core helpers agree with each
 * other and with the data the app stores. A value object survives toJsonBytes then parseJson, and
 * a JSON array parses into InvoiceVO objects. HTTP error replies from a local JDK HttpServer turn
 * into the messages the app shows, SessionStore and SessionPrefs read the keys written at login,
 * and server URLs come from host.properties. Each test builds its own inputs, so the tests need no
 * order; only the HTTP test holds a resource, which it releases in its finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.vo.InvoiceVO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application: these helpers need only a Context, not the app's CustomApplication.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreHelpersTest {

    @Test
    public void voSurvivesJsonRoundTrip() throws Exception {
        CustomerDetailsVO customer = new CustomerDetailsVO();
        customer.setUserId(42);
        customer.setToken("t-1");
        customer.setName("Ann");
        customer.setLatitude(12.5);
        CustomerDetailsVO back = (CustomerDetailsVO) CardReaderHelper.parseJson(
                CardReaderHelper.toJsonBytes(customer), new CustomerDetailsVO());
        assertEquals(42, back.getUserId());
        assertEquals("t-1", back.getToken());
        assertEquals("Ann", back.getName());
        // Delta 0 asks for exact equality, which holds because 12.5 is exactly representable as a
        // double; the same goes for 99.5 in the invoice test.
        assertEquals(12.5, back.getLatitude(), 0);
    }

    @Test
    public void typedResponseGivesListOfVOs() throws Exception {
        ArrayList<InvoiceVO> invoices = CardReaderHelper.parseInvoiceList(
                "[{\"invoiceNo\":\"INV-7\",\"invoiceAmount\":99.5}]".getBytes("UTF-8"));
        assertEquals("INV-7", invoices.get(0).getInvoiceNo());
        assertEquals(99.5, invoices.get(0).getInvoiceAmount(), 0);
    }

    @Test
    public void errorStatusesBecomeMessages() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress, so the test
        // never clashes with a port already in use.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/500", exchange -> {
            byte[] body = "{\"errorCode\":\"E42\",\"message\":\"Token expired\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        // A length of -1 sends the 401 with no body, so only the status is there to map.
        server.createContext("/401", exchange -> exchange.sendResponseHeaders(401, -1));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpRequest failed = CardReaderHelper.buildJsonRequest(new BaseVO(), base + "/500");
            assertEquals(500, failed.statusCode);
            // The test expects the error body's message and errorCode joined by a colon, message
            // first, so "Token expired" and "E42" give "Token expired:E42".
            assertEquals("Token expired:E42", CardReaderHelper.parseErrorMessage(failed.body));
            HttpRequest refused = CardReaderHelper.buildJsonRequest(new BaseVO(), base + "/401");
            // The status becomes an enum constant name by prefixing "S", so 401 picks S401, whose
            // text is expected to hold its code and message on two lines.
            assertEquals("MPAY-200011\nInvalid Username/password",
                    ServiceResponseCodeEnum.valueOf("S" + refused.httpStatusCode).toString());
        } finally {
            // Stopping in finally frees the listener even when an assertion above fails; 0 means
            // it does not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void sessionStoresReadWhatLoginAndNewPinWrite() {
        Context app = RuntimeEnvironment.getApplication();
        // LoginTask keeps the login id; NewPinActivity maps it to the user id and keeps the token
        // under the user id followed by "token".
        SharedPreferences.Editor editor = app.getSharedPreferences("mpay", 32768).edit();
        editor.putString("currentUserLoginId", "ann@example.com");
        // The login id is itself the key of the user id, so the chain runs from currentUserLoginId
        // to the login id, then to 42, then from "42token" to the token.
        editor.putLong("ann@example.com", 42L);
        editor.putString("42token", "t-1");
        editor.putString("merchantId", "M-9");
        // commit writes before it returns, so the stores built below see all four values.
        editor.commit();

        SessionStore store = new SessionStore(app);
        long userId = store.getUserId(store.getSessionKey());
        assertEquals(42L, userId);
        assertEquals("t-1", store.getStoredValue(userId + "token"));
        assertEquals("M-9", store.getMerchantId());

        SessionPrefs prefs = new SessionPrefs(app);
        // SessionPrefs must reach the same user id and token as SessionStore, through its own key
        // methods.
        assertEquals(42L, prefs.getStoredValue(prefs.getUserKey()));
        assertEquals("t-1", prefs.getToken(prefs.getStoredValue(prefs.getUserKey()) + "token"));
    }

    @Test
    public void urlsComeFromTheServerSetting() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String path = new HostPropertiesLoader(app).load("host.properties").getProperty("login.servicePath");
        // The test expects the URL from the server setting, followed by the path from
        // host.properties, to give the full login address, and the root to hold only scheme, host
        // and port.
        assertEquals("http://127.0.0.1:18080/api/V1.1/login", CardReaderHelper.getServerUrl(true, app) + path);
        assertEquals("http://127.0.0.1:18080", CardReaderHelper.getServerRoot(app));
    }
}
