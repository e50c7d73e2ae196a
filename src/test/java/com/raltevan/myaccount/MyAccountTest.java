/*
 * Robolectric tests of the merchant's account screen: a drawer whose rows switch among profile
 * details, subscriptions, invoices, bank account, terminals and a change-password form, each
 * filled from a stub server that holds two merchants. holdAccount stores one merchant's data on
 * the server before a screen asks for it. A test enters either through signIn plus openAccount,
 * which store a login and open the screen directly, or through logInThroughApp, which goes through
 * the login and PIN screens and the main menu. After each action, Fixtures.settle waits for the
 * screen's server work, row reads the first list row as the adapter draws it, and settle(drawer)
 * lets the drawer's slide finish. The login and profile image live in the "mpay" preferences.
 */
package com.raltevan.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.Fixtures;
import com.raltevan.activity.login.LoginActivity;
import com.raltevan.activity.login.NewPinActivity;
import com.raltevan.activity.login.R;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.vo.ErrorVO;
import com.raltevan.vo.AddressVO;
import com.raltevan.vo.BankVO;
import com.raltevan.vo.InvoiceVO;
import com.raltevan.vo.MerchantInfoVO;
import com.raltevan.vo.SubscriptionVO;
import com.raltevan.vo.TerminalVO;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

import stubs.Gallery;
import stubs.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * A new server for each test, so users' passwords and tokens changed by one test start over in
     * the next.
     */
    private MerchantServer server;

    @Before
    public void startServer() throws Exception {
        server = new MerchantServer();
        // Two merchants, each with one user; only the data put into details later is served to the
        // screens.
        server.addMerchant("M1", "Asha Stores");
        server.addUser("asha@shop.example", "secret", "M1");
        server.addMerchant("M2", "Ravi Traders");
        server.addUser("ravi@traders.example", "ravi-pw", "M2");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserOpensMyAccountFromTheMenuAndTheDrawerShowsEachRow() throws Exception {
        // The data must be on the server before login, because the account screen loads it when it
        // opens.
        holdAccount("M1", "Asha Stores Pvt");
        MyAccountActivity account = logInThroughApp("asha@shop.example", "secret");
        assertEquals("Asha Stores Pvt", text(account, R.id.merchantCompanyName));

        DrawerLayout drawer = (DrawerLayout) account.findViewById(R.id.drawer_layout);
        View rows = account.findViewById(R.id.list_slidermenu);
        // The drawer_list view toggles the drawer; settle lets each slide finish before its state
        // is checked.
        account.findViewById(R.id.drawer_list).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(rows));
        // Row 4 closes the drawer, sets the title to Terminals and lists the merchant's terminal.
        showRow(account, 4);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(rows));
        assertEquals("Terminals", account.getTitle().toString());
        assertEquals("T-M1", row(account, R.id.terminals_list, R.id.serial_no));
        // after a row has closed it, the toggle opens the drawer again
        account.findViewById(R.id.drawer_list).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(rows));
        account.findViewById(R.id.drawer_list).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(rows));

        // Row 5 swaps in the change-password form.
        showRow(account, 5);
        assertNotNull(account.findViewById(R.id.currentpassword));
        assertEquals("Change password", account.getTitle().toString());
    }

    @Test
    public void profileShowsContactAndBusinessDetailsAndPictureTapPicksAnImage() throws Exception {
        holdAccount("M1", "Asha Stores Pvt");
        signIn("asha@shop.example");
        MyAccountActivity account = openAccount();
        assertEquals("Asha Stores Pvt", text(account, R.id.merchantCompanyName));
        assertEquals("Asha", text(account, R.id.contactName));
        assertEquals("Pune", text(account, R.id.cty));
        assertEquals("contact@M1.example", text(account, R.id.cemail));
        // The contact section shows first; the business tab hides it and shows the business
        // section.
        account.findViewById(R.id.businessInfo).performClick();
        assertEquals(View.VISIBLE, account.findViewById(R.id.businessll).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.contactll).getVisibility());
        assertEquals("Retail", text(account, R.id.descrip));
        assertEquals("MG Road", text(account, R.id.bAddress));
        assertEquals("18.52,73.85", text(account, R.id.geotag));
        assertEquals("www.M1.example", text(account, R.id.bwebsite));

        File image = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery stub answers for the returned URI, as the picker's result would.
        Uri picked = Gallery.install().add(image);
        account.findViewById(R.id.profileImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The picked image's file path is stored in preferences under "profileImage" and drawn as
        // the picture's background.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(image.getPath(), prefs().getString("profileImage", null));
        assertTrue(account.findViewById(R.id.profileImage).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void eachMerchantSeesItsOwnListsAndBankAccountOrTheEmptyText() throws Exception {
        holdAccount("M1", "Asha Stores Pvt");
        // M2 gets only a bank account and a terminal, so its subscription and invoice lists come
        // back empty.
        server.merchants.get("M2").details.put("bank", bank("M2"));
        server.merchants.get("M2").details.put("terminals", Arrays.asList(terminal("T-M2")));
        signIn("asha@shop.example");
        MyAccountActivity account = openAccount();
        showRow(account, 1);
        assertEquals("Gold", row(account, R.id.subscriptions_list, R.id.package_name));
        assertEquals("POS", row(account, R.id.subscriptions_list, R.id.product_name));
        showRow(account, 2);
        assertEquals("INV-M1", row(account, R.id.invoice_list, R.id.invoice_no));
        // The invoice amount 1250.5 is shown as "1250.5".
        assertEquals("1250.5", row(account, R.id.invoice_list, R.id.invoice_amount));
        showRow(account, 3);
        assertEquals("M1", text(account, R.id.merchantId));
        assertEquals("ACC-M1", text(account, R.id.bank_ac_no));
        assertEquals("IFSC-M1", text(account, R.id.bank_ifsc_code));
        showRow(account, 4);
        assertEquals("T-M1", row(account, R.id.terminals_list, R.id.serial_no));
        assertEquals("Active", row(account, R.id.terminals_list, R.id.status));

        // the other merchant, on a device of its own, holds no subscriptions or invoices
        prefs().edit().clear().commit();
        // Clearing preferences dropped M1's login, so this sign-in is the only one stored.
        signIn("ravi@traders.example");
        account = openAccount();
        showRow(account, 1);
        assertEmpty(account, R.id.subscriptions_list);
        showRow(account, 2);
        assertEmpty(account, R.id.invoice_list);
        showRow(account, 3);
        assertEquals("ACC-M2", text(account, R.id.bank_ac_no));
        showRow(account, 4);
        assertEquals("T-M2", row(account, R.id.terminals_list, R.id.serial_no));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        holdAccount("M1", "Asha Stores Pvt");
        MyAccountActivity account = logInThroughApp("asha@shop.example", "secret");
        showRow(account, 5);
        changePassword(account, "secret", "n3w-pass", "n3w-pass");
        // On success the screen shows the server's message and clears the current-password field.
        assertEquals("Password changed successfully.", text(account, R.id.updatemsg));
        assertEquals(View.VISIBLE, account.findViewById(R.id.updatemsg).getVisibility());
        assertEquals("", text(account, R.id.currentpassword));

        // The old password now fails with the server's message and code E101, and nothing starts.
        LoginActivity login = submitLogin("asha@shop.example", "secret");
        assertEquals("Invalid login id or password.:E101",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // The new password is accepted and leads on to PIN creation.
        login = submitLogin("asha@shop.example", "n3w-pass");
        assertEquals(NewPinActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesEmptyFieldsMismatchAndWrongCurrentPassword() throws Exception {
        signIn("asha@shop.example");
        MyAccountActivity account = openAccount();
        showRow(account, 5);
        // The path of the change-password service, used to show that refused forms never call it.
        String path = MerchantServer.servicePath("change.password.servicePath");

        // An empty new password is refused on the device with the mandatory-fields toast.
        changePassword(account, "secret", "", "n3w-pass");
        assertEquals(account.getString(R.string.enter_mandatory_fields), ShadowToast.getTextOfLatestToast());
        // A mismatch is refused with a toast; current is kept, new is cleared, and the server
        // never sees the path.
        changePassword(account, "secret", "n3w-pass", "other");
        assertEquals("New Password and Confirm Password does not matched", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", text(account, R.id.currentpassword));
        assertEquals("", text(account, R.id.new_password));
        assertFalse(server.requests.contains(path));

        // A wrong current password reaches the server, whose message is shown while the stored
        // password stays "secret".
        changePassword(account, "wrong", "n3w-pass", "n3w-pass");
        assertEquals("Current password is incorrect.", text(account, R.id.updatemsg));
        assertEquals("secret", server.users.get("asha@shop.example").password);
    }

    @Test
    public void theScreenIsFreeWhileTheNewPasswordIsSent() throws Exception {
        signIn("asha@shop.example");
        MyAccountActivity account = openAccount();
        showRow(account, 5);
        CountDownLatch reply = new CountDownLatch(1);
        // The route holds its reply for up to five seconds, or until the latch opens.
        server.route(MerchantServer.servicePath("change.password.servicePath"), request -> {
            try {
                reply.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ErrorVO answer = new ErrorVO();
            answer.setMessage("Password changed successfully.");
            return answer;
        });
        submitPassword(account, "secret", "n3w-pass", "n3w-pass");
        // The update message is still hidden while the reply is held, so tapping update returned
        // without waiting for the server.
        assertEquals(View.GONE, account.findViewById(R.id.updatemsg).getVisibility());

        // Releasing the latch lets the reply through, and settle waits for the screen to show its
        // message.
        reply.countDown();
        Fixtures.settle();
        assertEquals("Password changed successfully.", text(account, R.id.updatemsg));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageAndAnEmptyList() throws Exception {
        holdAccount("M1", "Asha Stores Pvt");
        signIn("asha@shop.example");
        MyAccountActivity account = openAccount();
        // A new token after the screen opened makes the next list request fail with the
        // session-expired message and an empty list.
        server.newToken(server.users.get("asha@shop.example"));
        showRow(account, 2);
        assertEquals("Session expired. Please log in again.:E401", ShadowToast.getTextOfLatestToast());
        assertEmpty(account, R.id.invoice_list);
    }

    // What the server holds for a merchant: profile, bank account, one subscription, invoice, terminal.
    private void holdAccount(String merchantId, String businessName) {
        MerchantInfoVO profile = new MerchantInfoVO();
        profile.setBusinessName(businessName);
        profile.setContactName("Asha");
        profile.setBusinessDescription("Retail");
        AddressVO contact = new AddressVO();
        contact.setCity("Pune");
        contact.setEmail("contact@" + merchantId + ".example");
        profile.setContactAddress(contact);
        AddressVO business = new AddressVO();
        business.setAddress("MG Road");
        business.setGeoTag("18.52,73.85");
        business.setWebsite("www." + merchantId + ".example");
        profile.setBusinessAddress(business);
        SubscriptionVO subscription = new SubscriptionVO();
        subscription.setPackageName("Gold");
        subscription.setProductName("POS");
        InvoiceVO invoice = new InvoiceVO();
        invoice.setInvoiceNo("INV-" + merchantId);
        invoice.setInvoiceAmount(1250.5);
        // The keys stored here are the ones the stub serves to the screens.
        Map<String, Object> details = server.merchants.get(merchantId).details;
        details.put("profile", profile);
        details.put("bank", bank(merchantId));
        details.put("subscriptions", Arrays.asList(subscription));
        details.put("invoices", Arrays.asList(invoice));
        // A terminal id of "T-" plus the merchant id, so each merchant's list is told apart.
        details.put("terminals", Arrays.asList(terminal("T-" + merchantId)));
    }

    /**
     * Account and IFSC numbers built from the merchant id, so each merchant shows its own.
     */
    private static BankVO bank(String merchantId) {
        BankVO bank = new BankVO();
        bank.setSettlementBankAccountNo("ACC-" + merchantId);
        bank.setBankIfscCode("IFSC-" + merchantId);
        return bank;
    }

    private static TerminalVO terminal(String id) {
        TerminalVO terminal = new TerminalVO();
        terminal.setTerminalId(id);
        terminal.setTerminalstatus("Active");
        return terminal;
    }

    // Login screen, PIN setup, device setup skipped, main menu's "my account".
    private MyAccountActivity logInThroughApp(String loginId, String password) throws Exception {
        LoginActivity login = submitLogin(loginId, password);
        Activity pin = Robolectric.buildActivity(NewPinActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // The same digit in all eight boxes makes the created and confirmed PINs match.
        for (int id : new int[] { R.id.create_pin_col_1, R.id.create_pin_col_2, R.id.create_pin_col_3,
                R.id.create_pin_col_4, R.id.confirm_pin_col1, R.id.confirm_pin_col2, R.id.confirm_pin_col3,
                R.id.confirm_pin_col4 }) {
            ((EditText) pin.findViewById(id)).setText("7");
        }
        pin.findViewById(R.id.app_pin_login).performClick();
        // The PIN screen starts a screen for a result; answering RESULT_CANCELED skips device
        // setup, and the PIN screen then starts the main screen.
        shadowOf(pin).receiveResult(shadowOf(pin).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Activity main = Robolectric.buildActivity(MainScreenFragmentActivity.class,
                shadowOf(pin).getNextStartedActivity()).setup().get();
        // Idle lets the main screen finish its posted work before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_account).performClick();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Fixtures.settle();
        return account;
    }

    private LoginActivity submitLogin(String loginId, String password) throws Exception {
        // A new login screen each call, built with no intent; settle waits for the server's
        // answer.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        Fixtures.settle();
        return login;
    }

    // Signs a user in as NewPinActivity stores a login.
    private void signIn(String loginId) {
        // The commit writes the login before any screen reads it.
        Fixtures.signIn(server, server.users.get(loginId)).commit();
    }

    /**
     * Built with no intent, the screen relies on the stored login; settle waits for the profile to
     * load.
     */
    private static MyAccountActivity openAccount() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Fixtures.settle();
        return account;
    }

    private static void showRow(MyAccountActivity account, int position) throws Exception {
        // Clicks the drawer row at that position, then waits for the list it shows to load.
        shadowOf((ListView) account.findViewById(R.id.list_slidermenu)).performItemClick(position);
        Fixtures.settle();
    }

    private static void changePassword(Activity account, String current, String fresh, String confirm)
            throws Exception {
        submitPassword(account, current, fresh, confirm);
        Fixtures.settle();
    }

    // Fills the three fields and taps update, without waiting for the reply.
    private static void submitPassword(Activity account, String current, String fresh, String confirm) {
        ((EditText) account.findViewById(R.id.currentpassword)).setText(current);
        ((EditText) account.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) account.findViewById(R.id.confirmpassword)).setText(confirm);
        account.findViewById(R.id.update).performClick();
    }

    /**
     * Reads a TextView's text; the view must exist, or the call throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The first row as the list draws it.
    private static String row(Activity activity, int listId, int fieldId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Draws row 0 through the adapter with no recycled view; it throws if the list has no
        // adapter or no rows.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(fieldId)).getText().toString();
    }

    private static void assertEmpty(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A list counts as empty with no adapter or an empty one; either way the empty view must
        // show "No records found".
        assertTrue(list.getAdapter() == null || list.getAdapter().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("No records found", text(activity, R.id.empty));
    }

    private static android.content.SharedPreferences prefs() {
        // The same "mpay" preferences file the app keeps its login and profile image in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mpay", Context.MODE_PRIVATE);
    }

    // Lets the drawer's slide run its course: time passes, then two frames, whose drawing moves the
    // drawer (computeScroll), then the drawer settles.
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
