/*
 * Tests each kind of card payment a new user takes from the main screen. Each test first gives the
 * PedReader a card and calls start(). It then drives the screens through CardReaderFixture's
 * helpers, where next() returns the activity a screen started, and ends on the receipt. The checks
 * cover what the screens show and the transaction the merchant server recorded.
 */
package com.raltevan.activity.transaction;

import static com.raltevan.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.MerchantServer;
import stubs.PedReader;

/** Each card payment as a new user takes it from the main screen, against the reader and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest extends CardReaderFixture {

    @Test
    public void chipSaleWithPinIsApprovedRecordedAndOpensTheReceipt() throws Exception {
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234")).start();
        // pay() goes from the main screen through the payment mode and transaction type choices to
        // the payment screen. A chip card with a PIN goes straight to the receipt, with no
        // signature step.
        PaymentTransactionActivity payment = pay("120.50", "Credit", "Sale");

        PaymentReceiptActivity receipt = next(payment, PaymentReceiptActivity.class);
        assertEquals("AIDName : VISA CREDIT", ((TextView) receipt.findViewById(R.id.AIDName)).getText().toString());
        // The receipt masks all but the last four digits and adds the entry mode in brackets. The
        // server keeps the first six digits and the last four, with six stars between them.
        assertEquals("Card No: **** **** ****  0119 [CHIP]", ((TextView) receipt.findViewById(R.id.cardNo)).getText().toString());
        // Every progress step on the payment screen is left visible once the sale completes.
        for (int step : new int[] {R.id.bluetooth_connected, R.id.txn_init, R.id.pin_received, R.id.txn_processing,
                R.id.txn_completed}) {
            assertEquals(View.VISIBLE, payment.findViewById(step).getVisibility());
        }
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(120.50, sale.amount, 0);
        assertEquals("Credit", sale.paymentMode);
        assertEquals("Sale", sale.transactionType);
        assertEquals("Approved", sale.status);
        assertEquals("9876543210", sale.mobileNo);
        assertEquals("476173******0119", sale.cardNumber);
        // The TC printed on the receipt is the one recorded in the server transaction's extras.
        assertEquals("TC: " + sale.extra.get("tc"), ((TextView) receipt.findViewById(R.id.TC)).getText().toString());
    }

    @Test
    public void swipedSaleIsSignedForThenOpensTheReceipt() throws Exception {
        reader.present(PedReader.Card.swipe("5241830000000117")).start();
        PaymentTransactionActivity payment = pay("75", "Credit", "Sale");

        // A swiped card without a PIN goes to signature capture. Submitting the signature opens
        // the receipt and stores the signature with the sale, with the entry mode recorded as
        // Swipe.
        SignatureCapture signature = next(payment, SignatureCapture.class);
        signature.findViewById(R.id.submit).performClick();
        next(signature, PaymentReceiptActivity.class);
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(75.0, sale.amount, 0);
        assertEquals("Credit", sale.paymentMode);
        assertEquals("Swipe", sale.extra.get("entryMode"));
        assertNotNull(sale.extra.get("signature"));
    }

    @Test
    public void tipKeyedOnTheReaderIsRecordedBesideTheSale() throws Exception {
        // tipOption(true) turns on the tip prompt. The 15.50 keyed on the reader is recorded as
        // tipAmount, while amount stays at the 200 entered.
        tipOption(true);
        reader.present(PedReader.Card.chip("5241830000000117").pin("1234")).tip("15.50").start();
        PaymentTransactionActivity payment = pay("200", "Credit", "Sale");

        PaymentReceiptActivity receipt = next(payment, PaymentReceiptActivity.class);
        assertEquals("AIDName : MASTERCARD", ((TextView) receipt.findViewById(R.id.AIDName)).getText().toString());
        assertEquals(payment.getString(R.string.tip_amount) + "15.50",
                ((TextView) payment.findViewById(R.id.tipAmount)).getText().toString());
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(200.0, sale.amount, 0);
        assertEquals(15.50, sale.tipAmount, 0);
    }

    @Test
    public void saleWithCashBackRecordsPurchaseAndCashBack() throws Exception {
        reader.present(PedReader.Card.chip("6521830000000112").pin("4321")).start();
        PaymentModeActivity modes = payFromMainScreen("300", "9876543210");
        choose(modes, R.id.paymentMode, "Debit");
        TransactionModeActivity types = next(modes, TransactionModeActivity.class);
        choose(types, R.id.paymentMode, "Sale with cash back");
        PurchaseWithCashBackActivity cashBack = next(types, PurchaseWithCashBackActivity.class);
        ((TextView) cashBack.findViewById(R.id.purchaseCashbBack)).setText("50");
        cashBack.findViewById(R.id.payButton).performClick();
        PaymentTransactionActivity payment = next(cashBack, PaymentTransactionActivity.class);

        next(payment, PaymentReceiptActivity.class);
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(300.0, sale.amount, 0);
        assertEquals(50.0, sale.cashBackAmount, 0);
        assertEquals("Debit", sale.paymentMode);
        assertEquals("Sale with cash back", sale.transactionType);
    }

    @Test
    public void emiSaleOnAChosenBankPlanIsRecordedWithThePlan() throws Exception {
        // Three plans are stored on the server. Bank 4 (Northbank) has 6 months at 12 and 12
        // months at 14, and bank 5 has one plan.
        server.store.put("emiPlans", Arrays.asList(plan(21, 4, "Northbank", 6, 12), plan(22, 4, "Northbank", 12, 14),
                plan(31, 5, "Eastern Bank", 9, 13)));
        reader.present(PedReader.Card.chip("4761730000000119").pin("1234")).start();
        PaymentModeActivity modes = payFromMainScreen("24000", "9876543210");
        choose(modes, R.id.paymentMode, "EMI");
        EMITransactionActivity emi = next(modes, EMITransactionActivity.class);
        Spinner banks = (Spinner) emi.findViewById(R.id.emi_banks_spinner);
        // waitFor polls until the adapter has been set, so the assertions only run once the
        // spinner has been filled from the server's plans.
        waitFor(() -> banks.getAdapter() != null);
        // The spinner has three entries for the two banks. Entry 1 lists two plans, which are
        // Northbank's two.
        assertEquals(3, banks.getAdapter().getCount());
        banks.setSelection(1);
        ListView plans = (ListView) emi.findViewById(R.id.emi_listplans);
        waitFor(() -> plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getCount());
        // Row 1 is the 12-month plan at 14.
        tap(plans, 1);
        PaymentTransactionActivity payment = next(emi, PaymentTransactionActivity.class);

        next(payment, PaymentReceiptActivity.class);
        MerchantServer.Transaction sale = server.transactions.get(0);
        assertEquals(24000.0, sale.amount, 0);
        assertEquals("EMI", sale.paymentMode);
        assertEquals(12L, sale.extra.get("emiTenure"));
        // 2154.89 matches the reducing-balance instalment for 24000 at 14 a year over 12 months.
        // With r = 0.14/12, 24000·r·(1+r)^12 / ((1+r)^12 − 1) comes to about 2154.89.
        assertEquals(2154.89, (Double) sale.extra.get("emiAmount"), 0);
    }

    /**
     * Builds a plan from its mapping id, bank id and bank name, its tenure in months, and its
     * percentage.
     */
    private static AcquirerEmiDetailsVO plan(long id, long bank, String name, long months, double percent) {
        AcquirerEmiDetailsVO plan = new AcquirerEmiDetailsVO();
        plan.setAcquirerEmiMappingId(id);
        plan.setAcquirerId(bank);
        plan.setAcquirerName(name);
        plan.setEmiTenure(months);
        plan.setEmiPercentage(percent);
        return plan;
    }
}
