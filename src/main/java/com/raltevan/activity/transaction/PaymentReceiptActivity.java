/*
 * Displays a customer receipt for a completed card or cash transaction, lets the user print it on
 * a paired Bluetooth printer, and can send it by SMS or e-mail. onCreate reads the TransactionVO
 * and HostResponse from the launching intent and fills the screen, and for non-cash types
 * fillReceiptDetails also builds receiptData, the printable payload: logo raster bytes, then the
 * receipt text, then a trailer. The print button runs isPrinterPaired, which stores printerAddress
 * for later use by connectPrinter, and then starts a PrintReceiptTask. Static accessors expose the
 * activity's private state to code outside this class.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.NotificationVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;

import unnamed.AmountFormatter;
import unnamed.ArrayUtils;
import unnamed.CardReaderHelper;
import unnamed.PrintReceiptTask;
import unnamed.PrinterSession;
import unnamed.RasterImage;
import unnamed.SendNotificationTask;
import unnamed.SessionPrefs;
import unnamed.ThermalPrinter;
import unnamed.TransactionLauncher;

/**
 * Holds the state for one receipt: the transaction and host data, the computed amounts, the print
 * payload and the printer connection. This state is filled in onCreate and read later by the click
 * handlers and by the static accessors.
 */
@SuppressWarnings("deprecation")
public class PaymentReceiptActivity extends Activity implements View.OnClickListener {
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only by connectPrinter. It stays null until a connection succeeds.
     */
    private BluetoothSocket printerSocket;
    /**
     * These three values are never changed in this class. They are read only through
     * getDefaultTimeout, getMaxRetries and getLineSpacing.
     */
    private static int defaultTimeout = 42;
    private static int maxRetries = 3;
    private static int lineSpacing = 4;
    /**
     * This field is static, so one instance is shared by every instance of the activity. Each
     * onCreate replaces it and checks the licence again. connectPrinter passes whichever instance
     * is current to ThermalPrinter.
     */
    private static PrinterSession licenceManager = null;
    private ThermalPrinter printerConnection;
    private String printerAddress;
    /**
     * The 2048-byte starting buffer is replaced with the encoded receipt text in
     * fillReceiptDetails. Its initial size has no effect on the output.
     */
    private byte[] receiptBytes = new byte[2048];
    /**
     * The full print payload: logo raster, receipt text, then the trailer. It stays null for
     * "Cash" transactions, or if fillReceiptDetails fails before it reaches the end.
     */
    private byte[] receiptData;
    private HostResponse hostResponse;
    /**
     * True when the host request's PIN-verified flag is set or PIN data is present. It is computed
     * in fillReceiptDetails.
     */
    private boolean pinVerified;
    private String cardHolderName;
    /**
     * The amounts default to 0.0. A tip or cashback amount that is absent therefore adds nothing
     * to totalAmount.
     */
    private double totalAmount;
    private double baseAmount;
    private double tipAmount;
    private double cashbackAmount;

    private RelativeLayout printerStatusLayout;
    private ImageView bankLogoView;
	private ImageView signatureView;

    private TextView merchantAddressView;
    private TextView totalAmountView;
    private TextView baseAmountView;
    private TextView dateView;
    private TextView timeView;
    private TextView cardHolderView;
    private TextView midView;
    private TextView tidView;
    private TextView batchNoView;
    private TextView invoiceNoView;
    private TextView cardTypeView;
	private TextView transactionTypeView;

    private TextView cardNoView;
    private TextView rrnView;
    private TextView aidView;
    private TextView aidNameView;
    private TextView tvrView;
    private TextView tsiView;
    private TextView tcView;
    private TextView authCodeView;

    private TextView smsEmailButton;
    private TextView homeButton;
    private TextView printButton;
    private TextView pinFlagView;
    /**
     * Gives access to the stored printer address, the customer contact details and the login
     * identifiers used for notifications.
     */
    SessionPrefs sessionPrefs;
    /**
     * Returns i + 1 spaces, because the loop runs from 0 to i inclusive. For example,
     * makeSpaces(3) gives 4 spaces. Any negative i gives an empty string.
     */
    private static String makeSpaces(int i) {
        String spaces = "";
        for (int j = 0; j <= i; j++) spaces += " ";
        return spaces;
    }

    /**
     * Pads the text with the same number of spaces on both sides. Because of the extra -1 and the
     * rounding down, the result can be up to two characters shorter than textWidth.
     */
    public static String centerText(int textWidth, String text) {
        // Start padding and ending padding
        int startPadding = 0;

        String intent = "";

        // Calculate startPadding
        startPadding = textWidth - text.length() - 1;

        if (startPadding % 2 == 0) {
            startPadding = startPadding / 2;
        } else {
            startPadding = (startPadding - 1) / 2;
        }

        for (int j = 0; j < startPadding; j++) intent += " ";

        text = intent + text + intent;
        // Each call also writes the padded text to standard output.
        System.out.println(text);

        return text;
    }

    /**
     * The activity argument is ignored. The result depends only on isChip.
     */
    public static String getEntryModeText(PaymentReceiptActivity paymentReceiptActivity, boolean isChip) {
        return describeEntryMode(isChip);
    }

    /**
     * Returns "CHIP" for EMV transactions and "SWIPE" otherwise. The receipt shows this in
     * brackets after the masked card number.
     */
    private static String describeEntryMode(boolean isChip) {
        return isChip ? "CHIP" : "SWIPE";
    }

    /**
     * Returns true only when a printer address is stored and a bonded device has exactly that
     * address. As a side effect it assigns printerAddress, which connectPrinter needs, so this
     * method must run before any connection attempt.
     */
    private boolean isPrinterPaired() {
        printerAddress = sessionPrefs.prefs.getString("bluetoothPrinterAddress", null);
        if (printerAddress != null) {
            Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
            // If getBondedDevices returns null or an empty set, the method falls through to false.
            if (bluetoothDevices != null && bluetoothDevices.size() > 0) {
                for (BluetoothDevice mappedAddress : bluetoothDevices) {
                    if (printerAddress.equals(mappedAddress.getAddress()))
                        return true;
                }
            }
        }
        return false;

    }

    /**
     * hostRequest comes from transactionVO in onCreate. If the intent extra is missing, it stays
     * null and the later dereferences throw exceptions that the surrounding try blocks catch.
     */
    private TransactionVO transactionVO;
    private HostRequest hostRequest;
    private String transactionType;

    private LinearLayout saleLayout, emiLayout;

    /**
     * super is not called, so Back only shows a toast. The only way out of this screen is the home
     * button.
     */
    @SuppressWarnings("all")
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back button is disabled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each step is in its own try block, so a failure in one step only leaves that part of the
     * screen empty. The view fields are looked up first because the later blocks and
     * fillReceiptDetails write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_receipt);
        merchantAddressView = (TextView) findViewById(R.id.merchantAddress);
        totalAmountView = (TextView) findViewById(R.id.totalAmount);
        baseAmountView = (TextView) findViewById(R.id.baseAmount);
        dateView = (TextView) findViewById(R.id.date);
        timeView = (TextView) findViewById(R.id.time);
        cardHolderView = (TextView) findViewById(R.id.cardHolderName);
        midView = (TextView) findViewById(R.id.mid);
        tidView = (TextView) findViewById(R.id.tid);
        batchNoView = (TextView) findViewById(R.id.batchNo);
        invoiceNoView = (TextView) findViewById(R.id.invoiceNo);
        cardTypeView = (TextView) findViewById(R.id.cardType);
		transactionTypeView = (TextView) findViewById(R.id.transactionType);
		
        signatureView = (ImageView) findViewById(R.id.signature);
        homeButton = (TextView) findViewById(R.id.home);
        printButton = (TextView) findViewById(R.id.print);
        smsEmailButton = (TextView) findViewById(R.id.sms_email);
        TextView text1 = (TextView) findViewById(R.id.versionName);
        pinFlagView = (TextView) findViewById(R.id.pinflag);
        printerStatusLayout = (RelativeLayout) findViewById(R.id.printer_status);
		saleLayout = (LinearLayout) findViewById(R.id.saleLL);
		emiLayout = (LinearLayout) findViewById(R.id.emiLL);

        text1.setText("Version v-" + CardReaderHelper.getAppVersionName(getApplicationContext()));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sessionPrefs = new SessionPrefs(this);
        homeButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        smsEmailButton.setOnClickListener(this);
        // If a serializable extra is missing, the NullPointerException skips the merchant address.
        // hostRequest may also stay unassigned.
        try {
            transactionVO = (TransactionVO) getIntent().getSerializableExtra("statusVO");
            hostResponse = (HostResponse) getIntent().getSerializableExtra("hostResponse");
            hostRequest = transactionVO.getHostRequest();
            // The first two entries of the merchant array are shown on two lines. Both entries
            // must exist, otherwise the catch block swallows the index error.
            String address = hostResponse.getMerchantNameAndAddress()[0] + "\n" + hostResponse.getMerchantNameAndAddress()[1];
            merchantAddressView.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bankLogoView = (ImageView) findViewById(R.id.banklogo);
        try {
            byte[] logo = hostResponse.getBankLogo();
            byte[] PNG_HEADER = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
            boolean isBankLogo = false;

            // Only PNG data is decoded as the bank logo
            if (logo != null && logo.length > PNG_HEADER.length) {
                // Compares the first eight logo bytes with PNG_HEADER. A logo of eight bytes or
                // fewer is never decoded, so the logo view keeps its layout default.
                isBankLogo = Arrays.equals(ArrayUtils.copyPrefix(logo, 0, PNG_HEADER.length), PNG_HEADER);
            }

            if (isBankLogo) {
                logo = hostResponse.getBankLogo();
                Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                bankLogoView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		try {   
			// The type arrives as a separate intent extra. Both the display and the later branch
			// choices depend on its exact text.
			transactionType = getIntent().getStringExtra("transactionType");
			// EMI transactions are labelled "SALE" on screen. The EMI-specific rows are added by
			// fillReceiptDetails.
			if(transactionType != null && transactionType.equalsIgnoreCase("EMI")){
				transactionTypeView.setText("SALE");
			}else{
			transactionTypeView.setText(transactionType);
			}
			
            // The "Cash" comparison is case-sensitive. Cash receipts hide the bank logo, use the
            // raw amount string, and skip fillReceiptDetails, so receiptData is not built for
            // them.
            if ("Cash".equals(transactionType)) {
                bankLogoView.setVisibility(View.INVISIBLE);
                TextView textView = (TextView) findViewById(R.id.text);

                totalAmountView.setText("Total Amount : Rs." + getIntent().getStringExtra("amount"));

                textView.setText("I agree to pay as per the Card Issuer Agreement &amp; receive chargeship electronically");

                dateView.setText("Date :" + hostResponse.getDate());
                timeView.setText("Time :" + hostResponse.getTime());
                cardHolderView.setText(hostResponse.getCardHolderName());
                midView.setText("MID :" + hostResponse.getBankMerchantId());
                tidView.setText("TID :" + hostResponse.getBankTerminalId());
                batchNoView.setText("Batch No :" + hostResponse.getBatchNo());
                invoiceNoView.setText("Invoice No :" + hostResponse.getInvoiceNo());
            } else {
				// Every type other than exactly "Cash", including null, goes down this path.
				fillReceiptDetails();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With a verified PIN the signature image is hidden. Otherwise the signature is loaded
            // from signature.bmp in the app's files directory. If that file cannot be decoded, the
            // bitmap is null, the resulting exception is caught, and no signature is shown.
            boolean isPinVerified = transactionVO.getHostRequest().isPinVerifiedFlag();
            if (isPinVerified) {
                TextView textView = (TextView) findViewById(R.id.textView12);
                textView.setText("No Signature Required");
                signatureView.setVisibility(View.GONE);
            } else {
				Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir().getPath() + "/signature.bmp");
				
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
			 	bitmap.compress(Bitmap.CompressFormat.PNG, 45, byteArrayOutputStream);

				signatureView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs on every creation and replaces the shared static session before any printing
        // can happen.
        licenceManager = new PrinterSession();
        licenceManager.checkLicense(this, R.raw.licence_prdgen);
    }

    /**
     * The three view ids are checked independently with separate if statements. Each click matches
     * at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (R.id.home == v.getId()) {
            Intent intent = new Intent(this, MainScreenFragmentActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing main screen instance.
            // The receipt screen itself is not finished here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (R.id.print == v.getId()) {
            if (isPrinterPaired()) {
                // The printer must be paired first. The byte argument is passed through to the
                // task unchanged.
                PrintReceiptTask receiptTask = new PrintReceiptTask(PaymentReceiptActivity.this, (byte) 0);
                receiptTask.execute("");
            } else {
                Toast.makeText(this, R.string.printer_not_configure_unpaired, Toast.LENGTH_SHORT).show();
            }
        }
        if (R.id.sms_email == v.getId()) {
            // The dialog fields are prefilled with the last stored customer contacts. Either value
            // may be null, which leaves that field empty.
            String customerMobileNo = sessionPrefs.prefs.getString("customerMobileNo", null);
            String customerEmail = sessionPrefs.prefs.getString("customerEmailId", null);
            final Dialog dialog = new Dialog(PaymentReceiptActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sms_email_dialogbox);
            // These are instance fields, so they always point at the most recently opened dialog's
            // inputs. The OK listener reads them through the activity.
            mobileNoInput = (EditText) dialog.findViewById(R.id.mobileNo);
            emailInput = (EditText) dialog.findViewById(R.id.eMailId);
            Button ok = (Button) dialog.findViewById(R.id.yes);
            Button cancel = (Button) dialog.findViewById(R.id.no);
            dialog.show();
            mobileNoInput.setText(customerMobileNo);
            emailInput.setText(customerEmail);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobileNoStr = mobileNoInput.getText().toString();
                    String email = emailInput.getText().toString();
                    boolean isValidate = false;
                    // Validation cases: a valid mobile only gives true; an invalid mobile gives
                    // false; a valid e-mail only gives true; both valid gives true; if either one
                    // is invalid the result is false and a toast is shown. If both fields are
                    // empty, the combined mobile_mail message is shown and nothing is sent.
                    if ((mobileNoStr != null && !mobileNoStr.isEmpty()) || (email != null && !email.isEmpty())) {
                        if (mobileNoStr != null && !mobileNoStr.isEmpty()) {
                            if (CardReaderHelper.isTenDigits(mobileNoStr)) {
                                isValidate = true;
                            } else {
                                isValidate = false;
                                Toast.makeText(PaymentReceiptActivity.this, "Enter valid Mobile No. ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (email != null && !email.isEmpty()) {
                            if (CardReaderHelper.isEmailAddress(email)) {
                                // A valid e-mail sets true only if the mobile is empty or already
                                // passed. This stops a valid e-mail from overriding an invalid
                                // mobile.
                                isValidate = mobileNoStr == null || mobileNoStr.isEmpty() || isValidate;
                            } else {
                                isValidate = false;
                                Toast.makeText(PaymentReceiptActivity.this, "Enter valid E-Mail Id", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (isValidate) {
                            dialog.dismiss();
                            NotificationVO vo = new NotificationVO();
                            // The user id comes from the current login id. The token is looked up
                            // under that user id followed by "token".
                            vo.setUserId(sessionPrefs.getLong(sessionPrefs.getCurrentUserLoginId()));
							vo.setToken(sessionPrefs.getString(sessionPrefs.getLong(sessionPrefs.getCurrentUserLoginId())+"token"));
                            vo.setMobileNumber(mobileNoStr);
                            vo.setEmailId(email);
                            // The transaction id and the payment mode come from this activity's
                            // host response and transaction type, read through the static
                            // accessors.
                            vo.setTransactionId(getHostResponse(PaymentReceiptActivity.this).getTransactionId());
                            vo.setPaymentMode(getTransactionType(PaymentReceiptActivity.this));
                            SendNotificationTask notificationTask =new SendNotificationTask(PaymentReceiptActivity.this,vo);
                            notificationTask.execute("");
                        }
                    } else {
                        Toast.makeText(PaymentReceiptActivity.this, getString(R.string.mobile_mail), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
    }

    /**
     * Assigned each time the SMS/e-mail dialog is built.
     */
    EditText mobileNoInput;
    EditText emailInput;

    /**
     * Bluetooth discovery is cancelled whenever the screen starts. If the adapter is off, the
     * system enable prompt is shown with request code 1. On devices without an adapter,
     * getDefaultAdapter returns null and this step is skipped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
        }
    }

    /**
     * Fills the card-transaction fields on screen and builds receiptData. Amounts are computed
     * first because the text receipt embeds totalAmount. The outer catch means an exception from
     * the view setup onwards stops the rest, including payload assembly.
     */
    private void fillReceiptDetails() {
        try {
            // Only DeviceException and NullPointerException from the amount section are caught
            // here. The screen then continues with the card details.
            try {
                cardHolderName = hostResponse.getCardHolderName();
				
				// EMI transactions show tenure, issuer, rate and instalment rows instead of the
				// sale amounts. totalAmount is left at 0.0, so the printed amount line shows zero.
				if("EMI".equalsIgnoreCase(transactionType)) {

					TextView emiLayoutTextViewTenure = (TextView) findViewById(R.id.tenure);
					emiLayoutTextViewTenure.setText("Tenure           :" + hostResponse.getEmiTenure() + "Months");
					TextView emiLayoutTextViewCardIssuer = (TextView) findViewById(R.id.cardIssuer);
					emiLayoutTextViewCardIssuer.setText("Card Issuer      :" + hostResponse.getEmiAcquirerName());
					TextView emiLayoutTextViewTrnAmt = (TextView) findViewById(R.id.trn_amt);
					emiLayoutTextViewTrnAmt.setText("Txn Amt          : Rs. " + hostResponse.getAmount());
					TextView emiLayoutTextViewLoanAmt = (TextView) findViewById(R.id.loan_amt);
					emiLayoutTextViewLoanAmt.setText("Loan Amt         : Rs. " + hostResponse.getAmount());
					TextView emiLayoutTextViewFin = (TextView) findViewById(R.id.easy_emi_fin_charge);
					emiLayoutTextViewFin.setText("Easy EMI Fin charge(P.A) :" + hostResponse.getEmiPercentage() + "%");
					TextView emiLayoutTextViewEmiAmount = (TextView) findViewById(R.id.emi_amt);
					emiLayoutTextViewEmiAmount.setText("EMI Amt          : Rs. " + hostResponse.getEmiAmount());
					TextView emiLayoutTextViewTotalAmt = (TextView) findViewById(R.id.total_amt);
					// The total is the instalment amount times the tenure. For example, 1000 over
					// 6 months displays 6000.
					emiLayoutTextViewTotalAmt.setText("Total Amt (With Intt) : Rs. " + hostResponse.getEmiAmount() * hostResponse.getEmiTenure());
					emiLayout.setVisibility(View.VISIBLE);			
				}else{
				
                saleLayout.setVisibility(View.VISIBLE);
                // The order amount comes from the intent's "amount" string, not from the host
                // response.
                baseAmount = CardReaderHelper.parseDouble(getIntent().getStringExtra("amount"));
                baseAmountView.setText("Order Amount :" + AmountFormatter.formatAmount(baseAmount));

                // Cashback is read only for the exact type "Sale with cash back" and only when the
                // request carries a cashback amount.
                if ("Sale with cash back".equals(transactionType)) {
                    if (hostRequest != null) {
                        if (hostRequest.getCashbackAmount() != null) {
                            TextView cashbackAmountView = (TextView) findViewById(R.id.cashbackAmount);
                            cashbackAmountView.setVisibility(View.VISIBLE);
                            cashbackAmount = AmountFormatter.parseAmount(hostRequest.getCashbackAmount());
                            cashbackAmountView.setText("Cash Back Amount:" + AmountFormatter.formatAmount(cashbackAmount));
                        }
                    }
                }

                if (hostRequest != null) {
                    if (hostRequest.getTipAmount() != null) {
                        TextView tipAmountView = (TextView) findViewById(R.id.tipAmount);
                        tipAmountView.setVisibility(View.VISIBLE);
                        // The tip is added whenever the request has one, whatever the transaction
                        // type.
                        tipAmount = CardReaderHelper.parseDouble(hostRequest.getTipAmount());
                        tipAmountView.setText("Tip Amount :" + AmountFormatter.formatAmount(tipAmount));
                    }
                }

                // Worked example: order 100, tip 10, cashback 50 gives 160 for "Sale with cash
                // back" and 110 for any other sale, where cashbackAmount stays 0.
                if ("Sale with cash back".equals(transactionType)) {
                    totalAmount = baseAmount + cashbackAmount + tipAmount;
                    totalAmountView.setText("Total Amount :" + AmountFormatter.formatAmount(totalAmount));
                } else {
                    totalAmount = baseAmount + tipAmount;
                    totalAmountView.setText("Total Amount :" + AmountFormatter.formatAmount(totalAmount));
                }
				}
            } catch (DeviceException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            cardNoView = (TextView) findViewById(R.id.cardNo);
            rrnView = (TextView) findViewById(R.id.rrn);
            aidView = (TextView) findViewById(R.id.AID);
            aidNameView = (TextView) findViewById(R.id.AIDName);
            tvrView = (TextView) findViewById(R.id.TVR);
            tsiView = (TextView) findViewById(R.id.TSI);
            tcView = (TextView) findViewById(R.id.TC);
            authCodeView = (TextView) findViewById(R.id.authCode);
            dateView.setText("Date :" + hostResponse.getDate());
            timeView.setText("Time :" + hostResponse.getTime());
            // The card number is shown after a mask generated from the PAN length, followed by the
            // entry mode. A null hostRequest throws here, and the outer catch then skips the rest
            // of the receipt.
            cardNoView.setText("Card No: " + CardReaderHelper.maskString(hostResponse.getPanLength()) + " " + hostResponse.getCardNumber() + " [" + describeEntryMode(hostRequest.isEMVTransaction()) + "]");
            rrnView.setText("RRN :" + hostResponse.getRRN());
            // Each EMV field is shown only when the host returned it, so swipe receipts keep these
            // rows hidden.
            if (hostResponse.getAID() != null) {
                aidView.setVisibility(View.VISIBLE);
                aidView.setText("AID: " + hostResponse.getAID());
            }
            if (hostResponse.getAIDName() != null) {
                aidNameView.setVisibility(View.VISIBLE);
                aidNameView.setText("AIDName : " + hostResponse.getAIDName());
            }
            if (hostResponse.getTVR() != null) {
                tvrView.setVisibility(View.VISIBLE);
                tvrView.setText("TVR: " + hostResponse.getTVR());
            }
            if (hostResponse.getTSI() != null) {
                tsiView.setVisibility(View.VISIBLE);
                tsiView.setText("TSI: " + hostResponse.getTSI());
            }
            if (hostResponse.getTC() != null) {
                tcView.setVisibility(View.VISIBLE);
                tcView.setText("TC: " + hostResponse.getTC());
            }

            // The PIN line appears when the flag is set or PIN data is present. Either condition
            // alone is enough.
            pinVerified = hostRequest.isPinVerifiedFlag();
            pinVerified |= hostRequest.getPinData() != null;
            if (pinVerified) {
                pinFlagView.setVisibility(View.VISIBLE);
                pinFlagView.setText(describePinStatus(hostRequest.isPinVerifiedFlag()));
            }
            cardHolderView.setText(cardHolderName);
            midView.setText("MID :" + hostResponse.getBankMerchantId());
            tidView.setText("TID :" + hostResponse.getBankTerminalId());
            batchNoView.setText("Batch No :" + hostResponse.getBatchNo());
            invoiceNoView.setText("Invoice No :" + hostResponse.getInvoiceNo());

            cardTypeView.setText("Card Type :" + hostResponse.getCardType());
            authCodeView.setText("Auth Code :" + hostResponse.getAuthCode());
            // The EMV lines are printed only when all four values (AID, TSI, TVR and TC) are
            // present. Otherwise the shorter layout below omits all four lines.
            if (hostResponse.getAID() != null && hostResponse.getTSI() != null && hostResponse.getTVR() != null && hostResponse.getTC() != null) {
                String receiptBuilder = "         Northwind Financial" +
                        "\n       " + hostResponse.getMerchantNameAndAddress()[0] +
                        "\n" + hostResponse.getMerchantNameAndAddress()[1] +
                        "\nDATE           :" + hostResponse.getDate() +
                        "\nTIME           :" + hostResponse.getTime() +
                        "\nMID            :" + hostResponse.getBankMerchantId() +
                        "\nTID            :" + hostResponse.getBankTerminalId() +
                        "\nBATCH NO       :" + hostResponse.getBatchNo() +
                        "\nINVOICE NO     :" + hostResponse.getInvoiceNo() +
                        "\n             " + transactionType +
                        "\nCard:" + CardReaderHelper.maskString(hostResponse.getPanLength()) + hostResponse.getCardNumber() + "[" + describeEntryMode(hostRequest.isEMVTransaction()) + "]" +
                        "\nCARD TYPE      :" + hostResponse.getCardType() +
                        "\nAUTH CODE      :" + hostResponse.getAuthCode() +
                        "\nRRN            :" + hostResponse.getRRN() +
                        "\nAID            :" + hostResponse.getAID() +
                        "\nAID Name       :" +
                        "\nAID Name       :" + hostResponse.getAIDName() +
                        "\nTVR            :" + hostResponse.getTVR() +
                        "\nTSI            :" + hostResponse.getTSI() +
                        "\nTC             :" + hostResponse.getTC() +
                        "\n          " + describePinStatus(hostRequest.isPinVerifiedFlag()) +
                        "\nAmount         :Rs." + AmountFormatter.formatAmount(totalAmount) +
                        "\n  -----------------------------" +
                        "\nI AGREE TO PAY THE ABOVE TOTAL" +
                        "\nAMOUNT ACCORDING TO CARD ISSUER" +
                        "\n           AGREEMENT" +
                        "\n  -----------------------------" +
                        "\n";
                // getBytes uses the platform default charset to produce the raw bytes sent to the
                // printer.
                receiptBytes = receiptBuilder.getBytes();
            } else {
                String receiptBuilder = "         Northwind Financial" +
                        "\n       " + hostResponse.getMerchantNameAndAddress()[0] +
                        "\n" + hostResponse.getMerchantNameAndAddress()[1] +
                        "\nDATE           :" + hostResponse.getDate() +
                        "\nTIME           :" + hostResponse.getTime() +
                        "\nMID            :" + hostResponse.getBankMerchantId() +
                        "\nTID            :" + hostResponse.getBankTerminalId() +
                        "\nBATCH NO       :" + hostResponse.getBatchNo() +
                        "\nINVOICE NO     :" + hostResponse.getInvoiceNo() +
                        "\n             " + transactionType +
                        "\nCard:" + CardReaderHelper.maskString(hostResponse.getPanLength()) + hostResponse.getCardNumber() + "[" + describeEntryMode(hostRequest.isEMVTransaction()) + "]" +
                        "\nCARD TYPE      :" + hostResponse.getCardType() +
                        "\nAUTH CODE      :" + hostResponse.getAuthCode() +
                        "\nRRN            :" + hostResponse.getRRN() +
                        "\n          " + describePinStatus(hostRequest.isPinVerifiedFlag()) +
                        "\nAmount         :Rs." + AmountFormatter.formatAmount(totalAmount) +
                        "\n  -----------------------------" +
                        "\nI AGREE TO PAY THE ABOVE TOTAL" +
                        "\nAMOUNT ACCORDING TO CARD ISSUER" +
                        "\n           AGREEMENT" +
                        "\n  -----------------------------" +
                        "\n";
                receiptBytes = receiptBuilder.getBytes();
            }

            // The banklogo file in the files directory is rasterised into printer bytes. If it
            // cannot be drawn, a blank raster is still returned.
            byte[] bankLogo = renderImageToBytes(getApplicationContext().getFilesDir().getPath() + "/banklogo");

            // The logo raster goes first so it prints above the text. The concatenation keeps that
            // order.
            byte[] tempData = new byte[bankLogo.length + receiptBytes.length];
            System.arraycopy(bankLogo, 0, tempData, 0, bankLogo.length);
            System.arraycopy(receiptBytes, 0, tempData, bankLogo.length, receiptBytes.length);

            // The trailer holds the card holder name, the copy label, the app version and two
            // blank lines. It is appended after the receipt body.
            String receiptBuilder =
                    "\n       " + cardHolderName +
                            "\n   ***** CUSTOMER COPY *****" +
                            "\n        Version v-" + CardReaderHelper.getAppVersionName(getApplicationContext()) +
                            "\n For any queries:1-800-555-0100" +
                            "\n  " +
                            "\n  ";

            byte[] signature = receiptBuilder.getBytes();
            // The final payload length is the logo length plus the receipt length plus the trailer
            // length.
            receiptData = new byte[tempData.length + signature.length];
            System.arraycopy(tempData, 0, receiptData, 0, tempData.length);
            System.arraycopy(signature, 0, receiptData, tempData.length, signature.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "PIN VERIFIED OK" when either PIN data exists or the flag is true, otherwise an
     * empty string. The non-short-circuit | always evaluates getPinData, so hostRequest must not
     * be null.
     */
    private String describePinStatus(boolean pinVerifiedFlag) {
        if (hostRequest.getPinData() != null | pinVerifiedFlag) {
            return "PIN VERIFIED OK";
        }
        return "";
    }

    /**
     * Draws the image file onto a 384-pixel-wide white canvas, up to 3840 pixels tall. The row
     * buffer is 384 / 8 = 48 bytes. RasterImage then converts the canvas to bytes.
     */
    private static byte[] renderImageToBytes(String path) {
        RasterImage image = new RasterImage();
        image.bitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
        image.canvas = new Canvas(image.bitmap);
        image.canvas.drawColor(Color.WHITE);
        image.width = 384;
        image.rowBuffer = new byte[image.width / 8];
        image.paint = new Paint();
        image.paint.setAntiAlias(true);
        image.paint.setColor(Color.BLACK);
        image.paint.setStyle(Paint.Style.STROKE);

        try {
            Bitmap rmImage = BitmapFactory.decodeFile(path);
            image.canvas.drawBitmap(rmImage, 0, 0, null);
            // extraHeight grows to the decoded image height. Any exception while decoding or
            // drawing is printed, and the blank canvas is still converted.
            if (image.extraHeight < rmImage.getHeight())
                image.extraHeight = rmImage.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image.toRasterBytes();
    }

    /**
     * Places value1 at the left and value2 at the right. Since makeSpaces adds one extra space,
     * both values of 21 characters or fewer give a 42-character line. For example, "Total" and
     * "12.00" give 5 + 16 + 16 + 5 = 42.
     */
    public final String formatLine(String value1, String value2) {
        return value1 + makeSpaces(20 - value1.length()) + makeSpaces(20 - value2.length()) + value2;
    }

    /**
     * Requires printerAddress to have been set by isPrinterPaired. The licence session, output
     * stream and input stream are given to ThermalPrinter.
     */
    public final void connectPrinter() throws DeviceException {
        try {
            TransactionLauncher launcher = new TransactionLauncher(PaymentReceiptActivity.this);
            CardReaderHelper helper = new CardReaderHelper(launcher.context, printerAddress, false);
            printerSocket = helper.connectSocket();
            // When no socket is returned, printerConnection keeps its previous value, which may be
            // null, and no exception is thrown.
            if (printerSocket != null) {
                OutputStream outStream = printerSocket.getOutputStream();
                InputStream inStream = printerSocket.getInputStream();
                printerConnection = new ThermalPrinter(licenceManager, outStream, inStream);
            }
        } catch (DeviceException de) {
            de.printStackTrace();
            throw new DeviceException(ErrorCodeEnum.PRINTER_NOT_CONNECTED_EXCEPTION.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw new DeviceException(ErrorCodeEnum.PRINTER_NOT_CONNECTED_EXCEPTION.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
     }

    /**
     * Every touch or key event is reported to the application object through markActivity.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CustomApplication app = ((CustomApplication) getApplication());
        app.markActivity();
    }

    /**
     * These static accessors read private state of the given activity. Within this class, the OK
     * handler uses getHostResponse and getTransactionType.
     */
    public static int getLineSpacing() {
        return lineSpacing;
    }
    /**
     * The accessors below return fields as they are at the time of the call. Values not yet
     * computed are null, false or 0.0.
     */
    public static RelativeLayout getPrinterStatusLayout(
            PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.printerStatusLayout;
    }
    public static String getPinStatusText(
            PaymentReceiptActivity paymentReceiptActivity, boolean pinVerifiedFlag) {
        return paymentReceiptActivity.describePinStatus(pinVerifiedFlag);
    }
    public static int getDefaultTimeout() {
        return defaultTimeout;
    }
    /**
     * This is null until connectPrinter succeeds.
     */
    public static BluetoothSocket getPrinterSocket(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.printerSocket;
    }
    public static int getMaxRetries() {
        return maxRetries;
    }
    public static ThermalPrinter getPrinterConnection(
            PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.printerConnection;
    }
    public static HostResponse getHostResponse(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.hostResponse;
    }
    public static String getTransactionType(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.transactionType;
    }
    public static HostRequest getHostRequest(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.hostRequest;
    }
    /**
     * Reflects the combined flag-or-PIN-data result from fillReceiptDetails. It stays false for
     * cash transactions.
     */
    public static boolean isPinVerified(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.pinVerified;
    }
    public static double getCashbackAmount(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.cashbackAmount;
    }
    public static double getTipAmount(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.tipAmount;
    }
    public static double getBaseAmount(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.baseAmount;
    }
    /**
     * For EMI and cash transactions totalAmount is never assigned, so this returns 0.0.
     */
    public static double getTotalAmount(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.totalAmount;
    }
    public static String getCardHolderName(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.cardHolderName;
    }
    public static TextView getPrintButton(PaymentReceiptActivity paymentReceiptActivity) {
        return paymentReceiptActivity.printButton;
    }
}
