/*
 * Prints a customer copy of a card payment receipt on a connected printer from a background
 * thread, then shows the outcome to the user as a toast. onPreExecute runs first on the UI thread
 * and blocks the print button while showing the status layout. doInBackground calls
 * connectAndPrint, which connects the printer through the activity and, only if that works, builds
 * and prints the receipt in printReceipt. The resulting message string goes to onPostExecute,
 * which restores the button and hides the layout. Receipt data and the printer connection are all
 * reached through static accessors on PaymentReceiptActivity, each given the single stored
 * activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.PaymentReceiptActivity;
import com.raltevan.sdk.exception.DeviceException;

import java.io.IOException;

/**
 * Uses the raw AsyncTask type, so the parameter and result are plain Objects; the result is always
 * a String (or null) and is cast back in onPostExecute.
 */
public final class PrintReceiptTask extends AsyncTask {

    /**
     * Only the public two-argument constructor reaches this one from outside the class.
     */
    private PrintReceiptTask(PaymentReceiptActivity paymentReceiptActivity) {
        super();
        // The same activity supplies the UI views, the printer connection, the socket and every
        // receipt value, so it must stay alive for the whole task.
        activity = paymentReceiptActivity;
    }

    // The byte argument is ignored.
    public PrintReceiptTask(PaymentReceiptActivity paymentReceiptActivity, byte marker) {
        this(paymentReceiptActivity);
    }

    /**
     * Returns either the connection failure's message or whatever printReceipt returns; a
     * DeviceException skips printing entirely, so no receipt lines are queued and no socket close
     * is attempted here.
     */
    private String connectAndPrint() {
        try {
            activity.connectPrinter();
        } catch(DeviceException deviceException) {
            deviceException.printStackTrace();
            // getMessage may be null, in which case onPostExecute shows no toast at all.
            return deviceException.getMessage();
        }
        return printReceipt();
    }

    /**
     * Maps a printer status code to a user message; any code not listed falls through to "Unknown
     * Response from Device". It also has one side effect: a paper feed, only when the code is 0
     * and isSuccessful is true. For example, (0, false) returns "Printing Successful" with no
     * feed, and (-2, true) returns "Paper out" with no feed.
     */
    private String describePrintResult(int printResult, boolean isSuccessful) {
        String temp;
        if(printResult == -100) {
            temp = "Device not connected";
        } else if(printResult == 0) {
            if(isSuccessful) {
                // The feed is gated on isSuccessful so that a successful logo print, described
                // with false, does not advance the paper before the text lines are printed.
                PaymentReceiptActivity.getPrinterConnection(activity).paperFeed();
            }
            temp = "Printing Successful";
        } else if(printResult == -3) {
            temp = "Platen open";
        } else if(printResult == -2) {
            temp = "Paper out";
        } else if(printResult == -7) {
            temp = "Printer at improper voltage";
        } else if(printResult == -1) {
            temp = "Printing failed";
        } else if(printResult == -10) {
            temp = "Parameter error";
        } else if(printResult == -11) {
            temp = "No response from Pride device";
        } else if(printResult == -51) {
            temp = "Library in demo version";
        } else if(printResult == -53) {
            temp = "Connected  device is not authenticated.";
        } else if(printResult == -50) {
            temp = "Library not activated";
        } else if(printResult == -52) {
            temp = "Not Supported";
        } else {
            temp = "Unknown Response from Device";
        }
        return temp;
    }

    /**
     * Builds the receipt in a fixed order: logo, header, transaction details, amounts, footer,
     * then a single printRepeatedly call. Each optional detail line is added only when its
     * host-response values are non-null. The returned string is either the described status of the
     * final print or the message of any exception thrown on the way.
     */
    private String printReceipt() {
        String printResult;
        try {
            int printStatus;
            // The status that ends up as the method's result comes from printRepeatedly at the
            // end, not from this logo call.
            printStatus = PaymentReceiptActivity.getPrinterConnection(activity).printLogo(activity, R.drawable.paynearbmp);
            describePrintResult(printStatus, false);
            PaymentReceiptActivity.getPrinterConnection(activity).clearPending();
            // Header lines pass getLineSpacing as the byte first argument to addText, while most
            // detail lines pass getMaxRetries. Every centered line passes getDefaultTimeout as the
            // first argument to centerText.
            PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getLineSpacing(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "Northwind Lending Co"));
            // Merchant name/address entries 0 and 1 are each skipped when null or empty. Entry 0
            // uses getLineSpacing and entry 1 uses getMaxRetries.
            if(PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[0] != null && PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[0].length() != 0) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getLineSpacing(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[0]));
            }
            if(PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[1] != null && PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[1].length() != 0) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), PaymentReceiptActivity.getHostResponse(activity).getMerchantNameAndAddress()[1]));
            }
            // Date and time share one two-column line built by formatLine, so if either is null
            // neither is printed.
            if(PaymentReceiptActivity.getHostResponse(activity).getDate() != null && PaymentReceiptActivity.getHostResponse(activity).getTime() != null) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("DATE:").append(PaymentReceiptActivity.getHostResponse(activity).getDate()).toString(), (new StringBuilder()).append("TIME:").append(PaymentReceiptActivity.getHostResponse(activity).getTime()).toString()));
            }
            // Like the other paired lines, MID and TID print together or not at all.
            if(PaymentReceiptActivity.getHostResponse(activity).getBankMerchantId() != null && PaymentReceiptActivity.getHostResponse(activity).getBankTerminalId() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("MID:").append(PaymentReceiptActivity.getHostResponse(activity).getBankMerchantId()).toString(), (new StringBuilder()).append("TID:").append(PaymentReceiptActivity.getHostResponse(activity).getBankTerminalId()).toString()));
            if(PaymentReceiptActivity.getHostResponse(activity).getBatchNo() != null && PaymentReceiptActivity.getHostResponse(activity).getInvoiceNo() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("BATCH NO:").append(PaymentReceiptActivity.getHostResponse(activity).getBatchNo()).toString(), (new StringBuilder()).append("INVOICE NO:").append(PaymentReceiptActivity.getHostResponse(activity).getInvoiceNo()).toString()));
            // An EMI type, in any letter case, prints the title "SALE"; every other type is
            // printed as its own centered title.
            if(PaymentReceiptActivity.getTransactionType(activity) != null && PaymentReceiptActivity.getTransactionType(activity).equalsIgnoreCase("EMI")) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getLineSpacing(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "SALE"));
            } else {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getLineSpacing(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), PaymentReceiptActivity.getTransactionType(activity)));
            }
            // The card line is the mask built by maskString from the PAN length, then
            // getCardNumber, then the entry-mode text in brackets. The entry mode is chosen from
            // the host request's isEMVTransaction flag.
            if(PaymentReceiptActivity.getHostResponse(activity).getCardNumber() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), (new StringBuilder()).append("CARD:").append(CardReaderHelper.maskString(PaymentReceiptActivity.getHostResponse(activity).getPanLength())).append(PaymentReceiptActivity.getHostResponse(activity).getCardNumber()).append("[").append(PaymentReceiptActivity.getEntryModeText(activity, PaymentReceiptActivity.getHostRequest(activity).isEMVTransaction())).append("]").toString());
            if(PaymentReceiptActivity.getHostResponse(activity).getCardType() != null && PaymentReceiptActivity.getHostResponse(activity).getAuthCode() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("CARD TYPE:").append(PaymentReceiptActivity.getHostResponse(activity).getCardType()).toString(), (new StringBuilder()).append("AUTH CODE:").append(PaymentReceiptActivity.getHostResponse(activity).getAuthCode()).toString()));
            // When both RRN and AID exist they share one line. Otherwise whichever one is present
            // prints alone with an empty right column, and nothing prints when both are null.
            if(PaymentReceiptActivity.getHostResponse(activity).getRRN() != null && PaymentReceiptActivity.getHostResponse(activity).getAID() != null) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("RRN:").append(PaymentReceiptActivity.getHostResponse(activity).getRRN()).toString(), (new StringBuilder()).append("AID:").append(PaymentReceiptActivity.getHostResponse(activity).getAID()).toString()));
            } else if(PaymentReceiptActivity.getHostResponse(activity).getRRN() != null) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("RRN:").append(PaymentReceiptActivity.getHostResponse(activity).getRRN()).toString(), ""));
            } else if(PaymentReceiptActivity.getHostResponse(activity).getAID() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("AID:").append(PaymentReceiptActivity.getHostResponse(activity).getAID()).toString(), ""));
            if(PaymentReceiptActivity.getHostResponse(activity).getAIDName() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("AID Name:").append(PaymentReceiptActivity.getHostResponse(activity).getAIDName()).toString(), ""));
            if(PaymentReceiptActivity.getHostResponse(activity).getTVR() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("TVR:").append(PaymentReceiptActivity.getHostResponse(activity).getTVR()).toString(), ""));
            if(PaymentReceiptActivity.getHostResponse(activity).getTSI() != null && PaymentReceiptActivity.getHostResponse(activity).getTC() != null)
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine((new StringBuilder()).append("TSI:").append(PaymentReceiptActivity.getHostResponse(activity).getTSI()).toString(), (new StringBuilder()).append("TC:").append(PaymentReceiptActivity.getHostResponse(activity).getTC()).toString()));
            // The PIN line appears only when isPinVerified is true; its wording then depends on
            // the host request's isPinVerifiedFlag.
            if(PaymentReceiptActivity.isPinVerified(activity)) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), PaymentReceiptActivity.getPinStatusText(activity, PaymentReceiptActivity.getHostRequest(activity).isPinVerifiedFlag())));
            }
            // Putting the constant first makes a null transaction type simply yield false here and
            // select the non-EMI branch, with the same case-insensitive match as the title check
            // above.
            if("EMI".equalsIgnoreCase(PaymentReceiptActivity.getTransactionType(activity))) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "-----------------------------"));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Tenure           :", (new StringBuilder()).append(PaymentReceiptActivity.getHostResponse(activity).getEmiTenure()).append(" Months").toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Card Issuer      :", PaymentReceiptActivity.getHostResponse(activity).getEmiAcquirerName()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Txn Amt          :", (new StringBuilder()).append("Rs. ").append(PaymentReceiptActivity.getHostResponse(activity).getAmount()).toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Loan Amt         :", (new StringBuilder()).append("Rs. ").append(PaymentReceiptActivity.getHostResponse(activity).getAmount()).toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), (new StringBuilder()).append("Easy EMI Fin charge(P.A) :").append(PaymentReceiptActivity.getHostResponse(activity).getEmiPercentage()).append(" %").toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("EMI Amt          :", (new StringBuilder()).append("Rs. ").append(PaymentReceiptActivity.getHostResponse(activity).getEmiAmount()).toString()));
                // The total is the EMI amount multiplied by the tenure; for example, an EMI amount
                // of 1000 over a tenure of 6 prints the product 6000, in whatever numeric form the
                // getters' types give.
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), (new StringBuilder()).append("Total Amt (With Intt) :").append(PaymentReceiptActivity.getHostResponse(activity).getEmiAmount() * PaymentReceiptActivity.getHostResponse(activity).getEmiTenure()).toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "-----------------------------"));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "CUSTOMER CONSENT FOR EMI"));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "#. I have been offered the choice of normal as well as EMI for this purchase and i have chosen EMI."));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "#. I have fully understood and accept the terms of EMI scheme and applicable charges mentioned in this chargeslip."));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "#. EMI conversion subject to banks discretion and may take minimum 4 working days."));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "#. Service Tax extra on interest amount."));
            } else {
                // The breakdown block appears only when cashback or tip is non-zero, compared
                // exactly against 0.0. With cashback 0 and tip 50, the receipt gets a separator,
                // the order amount, the tip line and a closing separator. With both at 0, only the
                // total line prints.
                if(PaymentReceiptActivity.getCashbackAmount(activity) != 0.0D || PaymentReceiptActivity.getTipAmount(activity) != 0.0D) {
                    PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "-----------------------------"));
                    PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Order Amount     :", (new StringBuilder()).append("Rs. ").append(AmountFormatter.formatAmount(PaymentReceiptActivity.getBaseAmount(activity))).toString()));
                }
                if(PaymentReceiptActivity.getCashbackAmount(activity) != 0.0D) {
                    PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("CashBack Amount  :", (new StringBuilder()).append("Rs. ").append(AmountFormatter.formatAmount(PaymentReceiptActivity.getCashbackAmount(activity))).toString()));
                }
                if(PaymentReceiptActivity.getTipAmount(activity) != 0.0D) {
                    PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Tip Amount       :", (new StringBuilder()).append("Rs. ").append(AmountFormatter.formatAmount(PaymentReceiptActivity.getTipAmount(activity))).toString()));
                }
                // This repeats the opening condition so the breakdown block is closed by a
                // separator exactly when it was opened.
                if(PaymentReceiptActivity.getCashbackAmount(activity) != 0.0D || PaymentReceiptActivity.getTipAmount(activity) != 0.0D) {
                    PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "-----------------------------"));
                }
                // The total line prints on every non-EMI receipt, whatever the breakdown
                // condition, formatted by AmountFormatter like the other amounts.
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), activity.formatLine("Total Amount     :", (new StringBuilder()).append("Rs. ").append(AmountFormatter.formatAmount(PaymentReceiptActivity.getTotalAmount(activity))).toString()));
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "I AGREE TO PAY THE ABOVE TOTAL AMOUNT ACCORDING TO CARD ISSUER AGREEMENT"));
            }
            // From here on the footer is shared by both the EMI and the non-EMI branch.
            PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "-----------------------------"));
            if(PaymentReceiptActivity.getCardHolderName(activity) != null) {
                PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), PaymentReceiptActivity.getCardHolderName(activity)));
            }
            PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "***** CUSTOMER COPY *****"));
            PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), (new StringBuilder()).append("Version v-").append(CardReaderHelper.getAppVersionName(activity.getApplicationContext())).toString()));
            PaymentReceiptActivity.getPrinterConnection(activity).addText((byte)PaymentReceiptActivity.getMaxRetries(), PaymentReceiptActivity.centerText(PaymentReceiptActivity.getDefaultTimeout(), "For any queries:1-800-555-0199"));
            // printRepeatedly(1) prints the queued lines. Its status is described with
            // isSuccessful true, so a 0 result also triggers the paper feed.
            printStatus = PaymentReceiptActivity.getPrinterConnection(activity).printRepeatedly(1);
            printResult = describePrintResult(printStatus, true);
        } catch(Exception exception) {
            exception.printStackTrace();
            printResult = exception.getMessage();
        } finally {
            // The socket close runs whether printing returned normally or threw. An IOException
            // while closing is only logged, so it never replaces printResult.
            try {
                if(PaymentReceiptActivity.getPrinterSocket(activity) != null) {
                    PaymentReceiptActivity.getPrinterSocket(activity).close();
                }
            } catch(IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        return printResult;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return connectAndPrint();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The cast holds because doInBackground only ever returns connectAndPrint's String or
        // null.
        String s = (String)obj;
        super.onPostExecute(s);
        // This re-enables the print button that onPreExecute disabled, so a second print cannot
        // start while one is running, and the status layout is hidden.
        PaymentReceiptActivity.getPrintButton(activity).setClickable(true);
        PaymentReceiptActivity.getPrinterStatusLayout(activity).setVisibility(View.GONE);
        // A null result, for example from an exception without a message, ends the task silently.
        if(s != null) {
            Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The status layout stays shown until onPostExecute hides it.
        PaymentReceiptActivity.getPrintButton(activity).setClickable(false);
        PaymentReceiptActivity.getPrinterStatusLayout(activity).setVisibility(View.VISIBLE);
    }

    private PaymentReceiptActivity activity;
}
