/*
 * Runs one card payment on a worker thread. It opens a Bluetooth socket to the card reader,
 * fetches the server time, builds a PedSession suited to transactionType, checks the reader and
 * reads the card, then asks the server to authorize the resulting HostRequest. Chip cards then get
 * the host's ICC data and a chipResponse post, while swiped cards first ask the server whether a
 * PIN is needed. The fields cardReaderSession, hostRequest, hostResponse and httpConnection are
 * shared between run and its helpers, so retryCardReaderSession and sendAuthorizationRequest only
 * work after run has set them. Each stage and outcome reaches the Handler as an integer message
 * code, and the socket is closed at the end whether or not the payment succeeded.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.enums.ResponseCodeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.exception.MiuraException;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.SwipePinAndSchemeVO;
import com.raltevan.sdk.vo.TransactionVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PaymentProcessThread implements Runnable {
    private final Context context;
    /**
     * extraData is used only by the fallback branch of run and by the session rebuilt in
     * retryCardReaderSession; amount may be overwritten in run before those use it.
     */
    private String deviceAddress, amount, transactionType, reference, extraData;
    private BluetoothSocket bluetoothSocket;
    private PedSession cardReaderSession;
    private CustomerDetailsVO customerDetails;
    private final Handler handler;
    private HostRequest hostRequest;
    private HostResponse hostResponse;
    /**
     * Read once from shared preferences at construction, defaulting to false, and passed to the
     * reader only for "Sale".
     */
    private boolean tipFlag;
    private static String TAG = PaymentProcessThread.class.getName();
    /**
     * Server clock in milliseconds; it stays 0 when the serverTime call returns a 200 with no
     * body, and run then reports SERVICE_UNKNOWN_EXCEPTION instead of starting a session.
     */
    private long serverTime;
    private SessionStore preferences;
    private HttpRequest httpConnection;
    private AcquirerEmiDetailsVO emiDetails;
    /**
     * Filled only when a payment is approved, then sent to the Handler with 1001 for chip or 1003
     * for swipe.
     */
    private TransactionVO transaction = new TransactionVO();
    private SwipePinAndSchemeVO swipePinAndScheme;
    private String paymentType;

    /**
     * The constructors chain from the widest to this one, so each of them loads tipFlag and the
     * SessionStore here; only the nine- and ten-argument forms are public, and fields they do not
     * take, such as emiDetails, stay null.
     */
    private PaymentProcessThread(Context context,
            Handler handler, String deviceAddress, String amount) {
        Log.i(TAG, "PaymentProcessThread Constructor is executed....");
        this.handler = handler;
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.amount = amount;
        preferences = new SessionStore(context);
        tipFlag = preferences.sharedPreferences.getBoolean("tipFlag", false);
    }

    private PaymentProcessThread(Context context,
            Handler handler, String deviceAddress, String amount, String transactionType, String paymentType,
            CustomerDetailsVO customerDetails, String reference) {
        this(context, handler, deviceAddress, amount);
        this.transactionType = transactionType;
        this.paymentType = paymentType;
        this.customerDetails = customerDetails;
        this.reference = reference;
    }

    public PaymentProcessThread(Context context,
            Handler handler, String deviceAddress, String amount,
            String transactionType, String paymentType, CustomerDetailsVO customerDetails,
            String reference, String extraData) {
        this(context, handler, deviceAddress, amount, transactionType, paymentType, customerDetails,
                reference);
        this.extraData = extraData;
    }

    public PaymentProcessThread(Context context,
            Handler handler, String deviceAddress, String amount,
            String transactionType, String paymentType, CustomerDetailsVO customerDetails,
            String reference, String extraData, AcquirerEmiDetailsVO emiDetails) {
        this(context, handler, deviceAddress, amount, transactionType, paymentType, customerDetails,
                reference, extraData);
        this.emiDetails = emiDetails;
    }

    /**
     * Repeats performTransaction, building a fresh session each time the reader flags an
     * unsupported card. The loop exits when the card is accepted or after the third attempt, and
     * the checks afterwards apply to that last session.
     */
    private void retryCardReaderSession() throws MiuraException, IOException {
        // Counts calls to performTransaction. For a card flagged unsupported on attempts 1 and 2,
        // the session is rebuilt twice; on attempt 3 counter < 3 is false, so the loop breaks and
        // the check below sees the third result. performTransaction therefore runs at most three
        // times.
        int counter = 0;
        // Restarts the session while the reader reports an unsupported card.
        do {
            counter++;
            cardReaderSession.performTransaction();
            if (cardReaderSession.getUnsupportedCard() && counter < 3) {
                // The rebuilt session uses the constructor that takes extraData, the only one that
                // keeps fallback on, so the card may then be swiped; it reads amount as it stands now.
                cardReaderSession = new PedSession(bluetoothSocket.getInputStream(), bluetoothSocket.getOutputStream(), AmountFormatter.formatAmount(amount), true,AmountFormatter.formatAmount(extraData));
            } else {
                break;
            }
        } while (true);
        // If the card is still unsupported after the third attempt, the transaction is aborted
        // and CARD_READER_TRANSACTION_ABORTED is thrown instead of continuing.
        if (cardReaderSession.getUnsupportedCard()) {
            cardReaderSession.abortTransaction();
            throw new MiuraException(TAG, "run", ErrorCodeEnum.CARD_READER_TRANSACTION_ABORTED.toString(),
                    null, cardReaderSession.getLogs());
        } else {
            // A card that is accepted can still leave a type "11" error on the session, which is
            // raised here with the error's own value rather than a fixed code.
            if (isErrorResponse(cardReaderSession.getError()))
                throw new MiuraException(TAG, "run", cardReaderSession.getError().getValue(), null,
                        cardReaderSession.getLogs());
            else
                return;
        }
    }

    /**
     * Treats only a non-null encodable whose type is "11", in any letter case, as an error; a null
     * error means the last reader step succeeded.
     */
    private static boolean isErrorResponse(Encodable encodable) {
        return (encodable != null && encodable.getType().equalsIgnoreCase("11"));
    }

    /**
     * Needs hostRequest to be set by run first, and leaves the parsed reply in hostResponse for
     * run to read. "Pre Auth" goes to preAuth, "EMI" goes to emiSale with emiDetails, and every
     * other type, including "Sale" and "Cash @ POS", goes to onlineSale.
     */
    private void sendAuthorizationRequest() throws ServiceCallException {
        handler.sendMessage(Message.obtain(handler, 1022));
        // 1006 puts a tip keyed on the reader on the payment screen.
        if (hostRequest.getTipAmount() != null)
            handler.sendMessage(Message.obtain(handler, 1006, hostRequest.getTipAmount()));
        if ("Pre Auth".equalsIgnoreCase(transactionType))
            httpConnection = CardReaderHelper.buildTransactionRequest(context, hostRequest, CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/preAuth", transactionType, customerDetails, reference);
        else if ("EMI".equalsIgnoreCase(transactionType))
            httpConnection = CardReaderHelper.buildEmiTransactionRequest(context, hostRequest, CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/emiSale", transactionType, customerDetails, reference, emiDetails);
        else
            httpConnection = CardReaderHelper.buildTransactionRequest(context, hostRequest, CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/onlineSale", transactionType, customerDetails, reference);
        byte[] responseBody = httpConnection.responseBody;

        // Any status other than 200 throws ServiceCallException with the server's parsed error
        // text; run's catch turns it into message 1020.
        if (httpConnection.statusCode == 200) {
            hostResponse = new HostResponse();
            hostResponse = CardReaderHelper.parseJsonStrict(responseBody, hostResponse);
        } else {
            throw new ServiceCallException(CardReaderHelper
                    .parseErrorMessageStrict(responseBody));
        }
    }

    @Override
    public void run() {
        // The steps below must keep their order: the server time is needed before the session
        // exists, and the reader checks must pass before the card is read.
        Log.i(TAG, "run() is executed....");
        try {
            bluetoothSocket = new CardReaderHelper(context, deviceAddress, true).connectSocket();
            // If connectSocket returns null, run sends no message at all and only the finally
            // block runs.
            if (bluetoothSocket != null) {
                handler.sendMessage(Message
                        .obtain(handler, 1009));
                BaseVO baseVO = new BaseVO();
                // The token is made from the session's user id with "token" appended; the same
                // pattern is used for every server call in this class.
                baseVO.setUserId(preferences.getUserId(preferences.getSessionKey()));
                baseVO.setToken(preferences.createToken(preferences.getUserId(preferences.getSessionKey())+"token"));
                httpConnection = CardReaderHelper.buildPostRequest(CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/serverTime", baseVO);
                byte[] responseBody = httpConnection.responseBody;
                // The serverTime check that follows sits outside this if/else, so it runs after
                // any 200 reply, including one with an empty body.
                if (httpConnection.statusCode == 200) {
                    if (responseBody != null) {
                        serverTime = CardReaderHelper.parseJsonStrict(responseBody, new BaseVO())
                                .getServerTime();
                    }
                } else {
                    throw new ServiceCallException(
                            CardReaderHelper.parseErrorMessageStrict(responseBody));
                } if (serverTime != 0) {

                    // Each transaction type gets a different PedSession constructor: "Sale" passes
                    // tipFlag, "EMI" and "Pre Auth" share the four-argument form, "Cash @ POS"
                    // passes three flags, and any other type, null included, takes the last
                    // branch.
                    if ("Sale".equalsIgnoreCase(transactionType)) {
                        cardReaderSession = new PedSession(bluetoothSocket.getInputStream(),bluetoothSocket.getOutputStream(),AmountFormatter.formatAmount(amount), false,tipFlag);
                    }
                    else if ("EMI".equalsIgnoreCase(transactionType)) {
                        cardReaderSession = new PedSession(bluetoothSocket.getInputStream(),bluetoothSocket.getOutputStream(),AmountFormatter.formatAmount(amount), false);
                    }
                    else if ("Cash @ POS".equalsIgnoreCase(transactionType)) {
                        cardReaderSession = new PedSession(bluetoothSocket.getInputStream(),bluetoothSocket.getOutputStream(),AmountFormatter.formatAmount(amount), false,false,true);
                    }
                    else if ("Pre Auth".equalsIgnoreCase(transactionType)) {
                        cardReaderSession = new PedSession(bluetoothSocket.getInputStream(),bluetoothSocket.getOutputStream(),AmountFormatter.formatAmount(amount), false);
                    }
                    else
                    {
                        // The field amount is overwritten with the combined value, so the session
                        // rebuilt in retryCardReaderSession is built from it too.
                        amount= AmountFormatter.appendExtraData(amount,extraData);
                        cardReaderSession = new PedSession(bluetoothSocket.getInputStream(),bluetoothSocket.getOutputStream(),AmountFormatter.formatAmount(amount), false,AmountFormatter.formatAmount(extraData));
                    }
                    // The power-on tag read is the first reader exchange; a type "11" error after
                    // it is reported as a bonding failure.
                    cardReaderSession.readPowerOnTag();

                    if (isErrorResponse(cardReaderSession.getError())) {
                        throw new MiuraException(
                                TAG,
                                "run",
                                ErrorCodeEnum.CARD_READER_STATE_BOND_BONDING_EXCEPTION.toString(),
                                null, cardReaderSession.getLogs());
                    }
                    if (!cardReaderSession.checkBattery()) {
                        throw new MiuraException(
                                TAG,
                                "run",
                                ErrorCodeEnum.CARD_READER_BATTERY_STATUS_EXCEPTION
                                        .toString(),null,cardReaderSession.getLogs());
                    }
                    // The reader must report a P2PE status of at least 2: a status of 1 aborts
                    // here with CARD_READER_RKI_EXCEPTION, while 2 goes on.
                    if (cardReaderSession.getP2peStatus() < 2) {
                        throw new MiuraException(TAG, "run",
                                ErrorCodeEnum.CARD_READER_RKI_EXCEPTION.toString(), null, cardReaderSession.getLogs());
                    }

                    cardReaderSession.readDateTime();
                    // Synchronizes device time.
                    Date terminalDate = cardReaderSession.getTerminalInfo()
                            .getDateTime();
                    // The session's terminal date is replaced only when the terminal is more than
                    // 30 seconds ahead. For example, a terminal at 100000 ms and a server at 60000
                    // ms differ by 40000, so it is reset; a terminal behind the server gives a
                    // negative difference and is left unchanged.
                    if (terminalDate.getTime() - serverTime > 30000) {
                        cardReaderSession.getTerminalInfo().setDateTime(new Date(serverTime));
                    }
                    // This check covers both readDateTime and the optional date change above.
                    if (isErrorResponse(cardReaderSession.getError())) {
                        throw new MiuraException(
                                TAG,
                                "run",
                                ErrorCodeEnum.CARD_READER_DATE_AND_TIME_SETTINGS_FAILED_EXCEPTION
                                        .toString(), null, cardReaderSession.getLogs());
                    }
                    handler.sendMessage(Message.obtain(handler,1012));
                    // Between here and the card being read, the retry helper may swap
                    // cardReaderSession for a new object, so every later call goes to whichever
                    // session it left.
                    retryCardReaderSession();
                    // Without a HostRequest the card read produced nothing to authorize, so the
                    // session's error value becomes the failure message.
                    if (cardReaderSession.getHostRequest()==null){
                        throw new MiuraException(
                                TAG,
                                "run", cardReaderSession.getError()
                                .getValue(),
                                null,cardReaderSession.getLogs()
                        );

                    }
                    hostRequest = cardReaderSession.getHostRequest();
                    // When the reader reports accepted cashback, a commandData TLV holding the
                    // transaction type byte 0x09 and the cashback amount as amountOtherNumeric is
                    // sent back to continue the transaction. hostRequest is then read again so
                    // that later checks use the session's request as it stands after this
                    // exchange.
                    if (cardReaderSession.getCashbackAccepted()) {
                        ArrayList<TlvElement> elements = new ArrayList<TlvElement>();
                        elements.add(TlvElement.ofBytes(EmvTags.transactionType, new byte[]{0x09}));
                        elements.add(TlvElement.ofBytes(EmvTags.amountOtherNumeric, HexUtil.hexToBytes(hostRequest.getCashbackAmount())));
                        TlvElement commandElement = TlvElement.ofChildren(EmvTags.commandData, elements);
                        cardReaderSession.continueTransaction(commandElement.encode());
                        hostRequest = cardReaderSession.getHostRequest();

                        if (isErrorResponse(cardReaderSession.getError())) {
                            cardReaderSession.abortTransaction();
                            throw new MiuraException(
                                    TAG,
                                    "run",
                                    cardReaderSession.getError()
                                            .getValue(), null, cardReaderSession.getLogs());
                        }
                    }
                    // "Cash @ POS" needs one more reader round, sendZeroAmountRequest, and the
                    // request is read again afterwards for the same reason as above.
                    if ("Cash @ POS".equalsIgnoreCase(transactionType)) {
                        cardReaderSession.sendZeroAmountRequest();
                        hostRequest = cardReaderSession.getHostRequest();

                        if (isErrorResponse(cardReaderSession.getError())) {
                            cardReaderSession.abortTransaction();
                            throw new MiuraException(
                                    TAG,
                                    "run",
                                    cardReaderSession.getError()
                                            .getValue(), null, cardReaderSession.getLogs());
                        }
                    }

                    // A request the terminal has already declined is never sent to the server.
                    if (hostRequest.isTerminalDeclined()) {
                            throw new MiuraException(
                                    TAG,
                                    "run", ErrorCodeEnum.TRANSACTION_DECLINED_BY_TERMINAL_EXCEPTION
                                    .toString(),
                                    null,cardReaderSession.getLogs()
                            );
                    }
                    // The terminal id is copied in before authorization so that the server
                    // receives it with the request.
                    hostRequest.setTerminalId(cardReaderSession.getTerminalInfo()
                            .getTerminalId());
                    // This comparison is case-sensitive, unlike the others in run, so only the
                    // exact string "Cash @ POS" stores the formatted amount as the cashback
                    // amount.
                    if ("Cash @ POS".equals(transactionType)) {
                        hostRequest.setCashbackAmount(AmountFormatter.formatAmount(amount));
                    }

                    // Chip path: authorize, pass any host ICC data back to the card, then report
                    // the card's final request to the server with chipResponse. Approval is
                    // decided by hostRequest.isTransactionApproved, which is the card's verdict,
                    // and not by the host's response code.
                    if (hostRequest.isEMVTransaction()) {
                        if (hostRequest.getPinData() != null)
                            handler.sendMessage(Message.obtain(handler,
                                    1021));
                        sendAuthorizationRequest();

                        if (hostResponse.getICCData() != null) {
                             cardReaderSession.continueTransaction(hostResponse.getICCData());
                        }

                        if (isErrorResponse(cardReaderSession.getError())) {
                            throw new MiuraException(
                                    TAG,
                                    "run",
                                    cardReaderSession.getError()
                                            .getValue(), null, cardReaderSession.getLogs());
                        }
                        // The final request is read back after the ICC data is applied, so
                        // chipResponse carries the card's last state together with the paymentId
                        // and transactionId the host returned.
                        hostRequest = cardReaderSession.getHostRequest();
                        TransactionVO transactionVO = new TransactionVO();
                        transactionVO.setHostRequest(hostRequest);
                        transactionVO.setPaymentId(hostResponse.getPaymentId());
                        transactionVO.setTransactionId(hostResponse.getTransactionId());
                        transactionVO.setUserId(preferences.getUserId(preferences.getSessionKey()));
                        transactionVO.setToken(preferences.createToken(preferences.getUserId(preferences.getSessionKey())+"token"));
                        transactionVO.setMerchantId(preferences.getMerchantId());
                        httpConnection = CardReaderHelper.buildTransactionPost(transactionVO, CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/chipResponse");
                        responseBody = httpConnection.responseBody;
                        if (httpConnection.statusCode == 200) {
                            if (hostRequest.isTransactionApproved()) {
                                cardReaderSession.showApproved();
                                transaction.setPaymentId(hostResponse.getPaymentId());
                                transaction.setTransactionId(hostResponse.getTransactionId());
                                transaction.setHostRequest(hostRequest);
                                transaction.setApproved(true);
                                transaction.setPaymentType(paymentType);
                                handler.sendMessage(Message.obtain(handler,
                                        1023));
                                handler.sendMessage(Message.obtain(handler, 1001, transaction));
                            } else  {

                                // valueOf runs before the R00 test. A response code such as "51"
                                // is looked up as constant R51, and a code with no matching
                                // constant throws IllegalArgumentException, which the final catch
                                // reports as 1005.
                                ResponseCodeEnum statusCodeEnum = ResponseCodeEnum.valueOf("R" + hostResponse.getResponseCode());
                                // If the host approved with code "00" but the card still declined,
                                // the generic text "Transaction declined by terminal" is shown,
                                // because there is no host reason to display.
                                if(ResponseCodeEnum.R00.getCode().equals(hostResponse.getResponseCode())){
                                    cardReaderSession.showText("Transaction declined by terminal");
                                    handler.sendMessage(Message.obtain(handler,
                                            1002,"Transaction declined by terminal"));
                                }else{
                                    cardReaderSession.showText(statusCodeEnum.toString());
                                    handler.sendMessage(Message.obtain(handler,
                                            1002,statusCodeEnum.toString()));
                                }
                            }
                        } else {
                            // A non-200 chipResponse shows a decline on the reader and sends the
                            // server's parsed error with 1002.
                            cardReaderSession.showDeclined();
                            handler.sendMessage(Message.obtain(handler,
                                    1002, CardReaderHelper
                                            .parseErrorMessageStrict(responseBody)));
                        }
                    } else if (hostRequest.isSwipeTransaction()) {
                        SwipePinAndSchemeVO swipePinAndSchemeVO = new SwipePinAndSchemeVO();
                        swipePinAndSchemeVO.setUserId(preferences.getUserId(preferences.getSessionKey()));
                        swipePinAndSchemeVO.setToken(preferences.createToken(preferences.getUserId(preferences.getSessionKey())+"token"));
                        swipePinAndSchemeVO.setTerminalId(hostRequest.getTerminalId());
                        swipePinAndSchemeVO.setMaskedTrack(hostRequest.getMaskedTrack());
                        httpConnection = CardReaderHelper.buildSwipeRequest(swipePinAndSchemeVO, CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/isPinPromptNeeded");
                        responseBody = httpConnection.responseBody;
                        if (httpConnection.statusCode == 200) {
                            // swipePinAndScheme is only set when the 200 reply has a body; an
                            // empty body leaves it null, and its later use then fails with
                            // NullPointerException, reported as 1005.
                            if (responseBody != null) {
                                swipePinAndScheme = new SwipePinAndSchemeVO();
                                swipePinAndScheme = CardReaderHelper.parseJsonStrict(responseBody, swipePinAndScheme);
                            }
                        } else {
                            throw new ServiceCallException(
                                    CardReaderHelper.parseErrorMessageStrict(responseBody));
                        }
                        // Debit cards always ask for a PIN.
                        if (paymentType.equalsIgnoreCase("Debit") && !swipePinAndScheme.isPinFlag()){
                            swipePinAndScheme.setPinFlag(true);
                        }
                        // The PIN flag here is the server's answer, possibly forced on for "Debit"
                        // by the step above.
                        cardReaderSession.readSwipe(swipePinAndScheme.isPinFlag(), swipePinAndScheme.getSchemeName());
                        if (isErrorResponse(cardReaderSession.getError())) {
                            throw new MiuraException(
                                    TAG,
                                    "run",
                                    cardReaderSession.getError()
                                            .getValue(), null, cardReaderSession.getLogs());
                        }
                        if (hostRequest.getPinData() != null) {
                            handler.sendMessage(Message.obtain(handler,
                                    1021));
                        }
                        sendAuthorizationRequest();

                        // Unlike the chip path, approval here depends only on the host response
                        // code "00". If hostResponse or its code is null, run sends no result
                        // message at all.
                        if(hostResponse != null && hostResponse.getResponseCode() != null){
                            if(ResponseCodeEnum.R00.getCode().equals(hostResponse.getResponseCode())){
                                cardReaderSession.showApproved();
                                handler.sendMessage(Message.obtain(handler,1023));
                                transaction.setPaymentId(hostResponse.getPaymentId());
                                transaction.setTransactionId(hostResponse.getTransactionId());
                                transaction.setHostRequest(hostRequest);
                                transaction.setApproved(true);
                                transaction.setPaymentType(paymentType);
                                handler.sendMessage(Message.obtain(handler,1003, transaction));
                            }else{

                                // The same valueOf lookup applies here, so an unknown code also
                                // ends in the final catch as 1005.
                                ResponseCodeEnum statusCodeEnum = ResponseCodeEnum.valueOf("R" + hostResponse.getResponseCode());
                                cardReaderSession.showText(statusCodeEnum.toString());
                                handler.sendMessage(Message.obtain(handler,
                                        1004,
                                        statusCodeEnum.toString()));
                            }
                        }
                    }

                } else {
                    handler.sendMessage(Message.obtain(handler,
                            1005,
                            ErrorCodeEnum.SERVICE_UNKNOWN_EXCEPTION
                                    .toString()));
                }
            }
        } catch (NullPointerException nex) {
            // Each catch turns a failure into one Handler message carrying the exception text:
            // 1008 for DeviceException, 1020 for ServiceCallException, and 1005 for the rest.
            handler.sendMessage(Message.obtain(handler,
                    1005,
                    nex.getMessage()));
        } catch (DeviceException dex) {
            handler.sendMessage(Message.obtain(handler,
                    1008,
                    dex.getMessage()));
        } catch (IOException ioex) {
            handler.sendMessage(Message.obtain(handler,
                    1005,
                    ioex.getMessage()));
        } catch (MiuraException mex) {
            handler.sendMessage(Message.obtain(handler,
                    1005,
                    mex.getMessage()));
        }catch(ServiceCallException e){
            handler.sendMessage(Message.obtain(handler,
                    1020,
                    e.getMessage()));
        } catch (Exception ex) {
            handler.sendMessage(Message.obtain(handler,
                    1005,
                    ex.getMessage()));
        } finally {
            // The socket is closed on every path once it exists; a failure to close is reported as
            // a separate 1005 message.
            try {
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            } catch (IOException ioex) {
                handler.sendMessage(Message.obtain(handler,
                        1005,
                        ErrorCodeEnum.BLUETOOTH_SOCKET_CONNECTION_EXCEPTION.toString()));
            }
        }

    }
}
