/*
 * Covers first sign-in through LoginActivity, NewPinActivity and the two DeviceConnectionActivity
 * pickers against a local MerchantServer holding merchant M1001 and one user. The full-path test
 * logs in, sets a PIN and picks a reader and a printer from the bonded devices. It then reaches
 * the main screen and checks what was saved to the "mpay" preferences and the push subscription.
 * Results between screens are delivered by hand through receiveResult, because each activity is
 * built on its own. Other tests cover PIN validation, skipping the reader, and the dialog or toast
 * for a wrong password, an empty field, a second merchant, an unlisted HTTP status and an
 * unreachable server.
 */
package com.raltevan.activity.login;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.PushService;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.vo.AppConfigsVO;
import com.raltevan.sdk.vo.LoginResponseVO;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionPrefs;

import stubs.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The unreachable-server test stops the server itself and sets this to null, so stopServer
     * skips a second stop.
     */
    private MerchantServer server;

    @Before
    public void startServer() throws Exception {
        server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        server.addUser("owner@sample.example", "secret", "M1001");
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls until the activity has started another and returns that intent. The array lets the
     * lambda hand the value back.
     */
    static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A null name is allowed, giving a bonded device with no name.
     */
    static BluetoothDevice bonded(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /**
     * Clicks the first row whose text starts with row, passing the position as both position and
     * id. It throws AssertionError when no row matches.
     */
    static void pick(Activity activity, String row) {
        ListView list = (ListView) activity.findViewById(R.id.paired_devices);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(row)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(row + " not listed");
    }

    @Test
    public void newUserLogsInSetsPinPicksReaderAndPrinterAndReachesMainScreen() throws Exception {
        Set<BluetoothDevice> devices = new LinkedHashSet<BluetoothDevice>();
        devices.add(bonded("00:11:22:33:44:55", "MPOS 2001"));
        devices.add(bonded("00:11:22:33:44:66", "Printer P25"));
        devices.add(bonded("00:11:22:33:44:77", null));
        // LinkedHashSet keeps the insertion order of the bonded devices.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginId)).setText("owner@sample.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        Intent next = waitForStart(login);
        assertEquals(NewPinActivity.class.getName(), next.getComponent().getClassName());

        // The first four digits fill the new PIN and the last four the confirmation.
        NewPinActivity newPin = setPin(Robolectric.buildActivity(NewPinActivity.class, next).setup().get(), "12341234");
        ShadowActivity.IntentForResult reader = shadowOf(newPin).getNextStartedActivityForResult();
        DeviceConnectionActivity readerScreen = Robolectric.buildActivity(DeviceConnectionActivity.class, reader.intent).setup().get();
        // Of the three bonded devices, only one is listed on the reader screen.
        assertEquals(1, ((ListView) readerScreen.findViewById(R.id.paired_devices)).getAdapter().getCount());
        pick(readerScreen, "MPOS 2001");
        assertEquals(Activity.RESULT_OK, shadowOf(readerScreen).getResultCode());

        // The reader result is passed back by hand. Only then does NewPinActivity open the printer
        // picker.
        shadowOf(newPin).receiveResult(reader.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult printer = shadowOf(newPin).getNextStartedActivityForResult();
        DeviceConnectionActivity printerScreen = Robolectric.buildActivity(DeviceConnectionActivity.class, printer.intent).setup().get();
        pick(printerScreen, "Printer P25");
        shadowOf(newPin).receiveResult(printer.intent, Activity.RESULT_OK, null);
        next = shadowOf(newPin).getNextStartedActivity();
        assertEquals(MainScreenFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainScreenFragmentActivity main = Robolectric.buildActivity(MainScreenFragmentActivity.class, next).setup().get();
        // The main screen's pager must hold two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mpay", 0);
        assertEquals("owner@sample.example", prefs.getString("userList", null));
        assertEquals("00:11:22:33:44:55", prefs.getString("bluetoothAddress", null));
        assertEquals("00:11:22:33:44:66", prefs.getString("bluetoothPrinterAddress", null));
        assertEquals("M1001", prefs.getString("merchantId", null));
        // The push channel name is "mpay" followed by the merchant id.
        assertTrue(PushService.getSubscriptions().containsKey("mpayM1001"));
    }

    /**
     * Fills only as many fields as the string has digits, so "123412" leaves the last two
     * confirmation fields empty.
     */
    private static NewPinActivity setPin(NewPinActivity newPin, String pinAndConfirmation) {
        int[] fields = { R.id.create_pin_col_1, R.id.create_pin_col_2, R.id.create_pin_col_3, R.id.create_pin_col_4,
                R.id.confirm_pin_col1, R.id.confirm_pin_col2, R.id.confirm_pin_col3, R.id.confirm_pin_col4 };
        for (int i = 0; i < pinAndConfirmation.length(); i++) {
            ((EditText) newPin.findViewById(fields[i])).setText(pinAndConfirmation.substring(i, i + 1));
        }
        newPin.findViewById(R.id.app_pin_login).performClick();
        return newPin;
    }

    /**
     * Builds NewPinActivity straight from a LoginResponseVO extra, with no request to the server.
     */
    private static NewPinActivity newPinAfterLogin() {
        LoginResponseVO response = new LoginResponseVO();
        response.setUserId(100);
        response.seteMailId("owner@sample.example");
        response.setMerchantId("M1001");
        response.setAppConfigs(new AppConfigsVO());
        return Robolectric.buildActivity(NewPinActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewPinActivity.class).putExtra("loginResponseVO", response)).setup().get();
    }

    @Test
    public void shortOrMismatchedPinIsRefusedAndNothingIsStored() {
        // Six digits are refused as an invalid PIN.
        NewPinActivity newPin = setPin(newPinAfterLogin(), "123412");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_invalid_pin),
                ShadowToast.getTextOfLatestToast());
        // Refilling the same screen gives a confirmation 1243 that mismatches 1234. That shows the
        // wrong marker, empties the last confirmation field and stores no user.
        setPin(newPin, "12341243");
        assertEquals(View.VISIBLE, newPin.findViewById(R.id.wrong).getVisibility());
        assertEquals("", ((EditText) newPin.findViewById(R.id.confirm_pin_col4)).getText().toString());
        assertNull(shadowOf(newPin).getNextStartedActivity());
        assertNull(new SessionPrefs(newPin).getUserList());
    }

    @Test
    public void skippingTheReaderGoesStraightToTheMainScreen() {
        NewPinActivity newPin = setPin(newPinAfterLogin(), "12341234");
        ShadowActivity.IntentForResult reader = shadowOf(newPin).getNextStartedActivityForResult();
        DeviceConnectionActivity readerScreen = Robolectric.buildActivity(DeviceConnectionActivity.class, reader.intent).setup().get();
        readerScreen.findViewById(R.id.skip).performClick();
        // The picker's own result code from skip is passed back. NewPinActivity then opens the
        // main screen directly and has stored the user list.
        shadowOf(newPin).receiveResult(reader.intent, shadowOf(readerScreen).getResultCode(), null);
        assertEquals(MainScreenFragmentActivity.class.getName(), shadowOf(newPin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("owner@sample.example", new SessionPrefs(newPin).getUserList());
    }

    private LoginActivity logIn(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static String waitForDialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndOkClearsThePassword() throws Exception {
        LoginActivity login = logIn("owner@sample.example", "wrong");
        // The refusal shows the server's message joined to its code by a colon, and close empties
        // the password.
        assertEquals("Invalid login id or password.:E101", waitForDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        logIn("owner@sample.example", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_mandatory_fields),
                ShadowToast.getTextOfLatestToast());
        // With a field empty the request list stays empty, proving validation runs before any
        // request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void userOfASecondMerchantIsRefusedOnThisDevice() throws Exception {
        server.addMerchant("M2002", "Other Traders");
        server.addUser("clerk@other.example", "pass", "M2002");
        // The device already belongs to M1001, so a user of M2002 is refused even though the
        // server accepts the password.
        new SessionPrefs(RuntimeEnvironment.getApplication()).editor.putString("merchantId", "M1001").commit();
        LoginActivity login = logIn("clerk@other.example", "pass");
        assertEquals("Multi merchants account access denied.", waitForDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anUnlistedServerStatusIsShownInADialog() throws Exception {
        // Replaces the login route with one that fails with status 418, which the dialog must
        // name.
        server.route(MerchantServer.servicePath("login.servicePath"), request -> {
            throw new MerchantServer.HttpError(418);
        });
        logIn("owner@sample.example", "secret");
        assertEquals("Unexpected server response: 418", waitForDialogMessage());
    }

    @Test
    public void unreachableServerShowsTheConnectionError() throws Exception {
        // With the server stopped, the login request cannot connect and the dialog shows the
        // SERVICE_IO_EXCEPTION text.
        server.stop();
        logIn("owner@sample.example", "secret");
        server = null;
        assertEquals(ErrorCodeEnum.SERVICE_IO_EXCEPTION.toString(), waitForDialogMessage());
    }
}
