// Stand-in for the QPOS card reader SDK's QPOSService (com.dspread.xpos), which no registry serves.
// A plain reader: connecting answers from the bonded Bluetooth devices, and a trade walks the callback
// chain from the values the caller sets. The card the cardholder presents is set in the static fields
// below (a test sets them). No protocol is emulated: the command helpers and transports are not used.
package com.dspread.xpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import unnamed.AmountController;
import unnamed.CardReaderHelper;
import unnamed.MessageLoopThread;
import unnamed.PosCallback;
import unnamed.ResponseData;

public class QPOSService {

    public enum CommunicationMode { BLUETOOTH_2Mode }

    public enum CardTradeMode { ONLY_SWIPE_CARD, UNALLOWED_LOW_TRADE }

    public enum Display { CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING, MAG_TO_ICC_TRADE }

    public enum DoTradeResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE }

    public enum EmvOption { START }

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, MAC_ERROR, CMD_TIMEOUT, APDU_ERROR
    }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA, FALLBACK
    }

    public enum TransactionType { SALE, PREAUTH, CASHBACK, CASH }

    public enum UpdateInformationResult { UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR }

    public enum g { RESETED }

    public enum BTCONNTYPE { AUTO, OLDAPI, NEWAPI }

    // The card presented to the reader: ICC (chip), MCR (swipe) or a failure (NONE, NOT_ICC, BAD_SWIPE,
    // NO_RESPONSE). In swipe-only trade mode a chip card is swiped instead.
    public static DoTradeResult cardPresented = DoTradeResult.ICC;
    public static String cardPan = "4761739001010010";
    public static String cardExpiry = "2512"; // YYMM
    public static String cardholderName = "CARDHOLDER/TEST";
    public static String cardServiceCode = "201";
    public static ArrayList<String> cardApplications = new ArrayList<>(Arrays.asList("VISA CREDIT"));
    public static String cardPin = "1234";
    public static int batteryPercentage = 100;

    private Context context;
    private Handler callbackHandler;
    private PosCallback callback;
    private Handler worker;
    private final CountDownLatch workerReady = new CountDownLatch(1);
    private final AmountController amountController = new AmountController(this);
    private g state;
    private String address;
    private boolean connected, audioPlugged, closing, trading;
    private int timeout, selectedApp, ksnCounter;
    private CardTradeMode tradeMode;
    private String currencyName, amount, cashbackAmount, currencyCode, terminalTime;
    private TransactionType transactionType;

    private QPOSService() {
        Thread loop = new MessageLoopThread(this, (byte) 0);
        loop.setDaemon(true);
        loop.start();
    }

    /**
     * The mode is ignored, and each call builds a new service with its own worker thread, whereas
     * the SDK uses the mode to choose the link to the reader.
     */
    public static QPOSService a(CommunicationMode mode) {
        return new QPOSService();
    }

    public void a(Context context) {
        this.context = context;
    }

    public void a(Handler handler, PosCallback callback) {
        this.callbackHandler = handler;
        this.callback = callback;
    }

    private void post(Runnable r) {
        if (callbackHandler != null && callback != null) {
            callbackHandler.post(r);
        }
    }

    // ---- connection ----

    /** Connects to the reader at address: found only when it is a bonded Bluetooth device. */
    public void a(boolean autoConnect, int timeout, String address) {
        this.timeout = timeout;
        // autoConnect is ignored and no link is opened. A bonded address counts as connected at
        // once, and a null context or missing adapter reads as no reader. The SDK reports a
        // connection only once the reader answers.
        if (isBonded(address)) {
            this.address = address;
            y();
        } else {
            post(() -> callback.onRequestNoQposDetected());
        }
    }

    private boolean isBonded(String address) {
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Disconnects from address and stops the worker thread. */
    public void a(String address) {
        if (connected && address != null && address.equalsIgnoreCase(this.address)) {
            z();
        }
        this.address = null;
        if (awaitWorker()) {
            worker.sendEmptyMessage(30029);
        }
    }

    /** Ready: connected and not closing. */
    public boolean p() {
        return connected && !closing;
    }

    public void y() {
        connected = true;
        post(() -> callback.onRequestQposConnected());
    }

    public void z() {
        connected = false;
        post(() -> callback.onRequestQposDisconnected());
    }

    /** The audio jack was unplugged while no reader was on it. */
    public void A() {
        post(() -> callback.onRequestNoQposDetected());
    }

    /** Audio link opened on plug-in. */
    public void d() {
        closing = false;
    }

    public void c(boolean plugged) {
        audioPlugged = plugged;
    }

    public static boolean M(QPOSService s) {
        return s.audioPlugged;
    }

    public static void a(QPOSService s, boolean closing) {
        s.closing = closing;
    }

    public static void N(QPOSService s) {
        s.closing = false;
    }

    public void u() {
        post(() -> callback.onBluetoothBonding());
    }

    public void t() {
        post(() -> callback.onBluetoothBonded());
    }

    public void s() {
        post(() -> callback.onBluetoothBondFailed());
    }

    public void r() {
        post(() -> callback.onBluetoothBondTimeout());
    }

    // ---- device information ----

    public void n() {
        // These are fixed answers rather than a query to a reader: all three tracks are supported,
        // and the battery level comes from the static field, so 100 gives "100%".
        Hashtable<String, String> info = new Hashtable<>();
        info.put("isSupportedTrack1", "true");
        info.put("isSupportedTrack2", "true");
        info.put("isSupportedTrack3", "true");
        info.put("batteryPercentage", batteryPercentage + "%");
        handleDeviceInfo(info);
    }

    public void o() {
        Hashtable<String, String> id = new Hashtable<>();
        id.put("posId", posId());
        handlePosId(id);
    }

    private String posId() {
        // The id is derived from the Bluetooth address, not read from a reader: 00:11:22:aa:bb:cc
        // gives 001122AABBCC, and no address gives an empty id.
        return address == null ? "" : address.replace(":", "").toUpperCase();
    }

    // ---- trade ----

    public void a(CardTradeMode mode) {
        this.tradeMode = mode;
    }

    /** Starts a trade on the worker thread (message 30001). */
    public void m() {
        if (awaitWorker()) {
            trading = true;
            worker.sendEmptyMessage(30001);
        }
    }

    private boolean awaitWorker() {
        try {
            workerReady.await();
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    /** Asks for the amount (AmountController waits for it). */
    public void w() {
        post(() -> callback.onRequestSetAmount());
    }

    public void b(String currencyName) {
        this.currencyName = currencyName;
    }

    /** Sets the amount the trade waits for. */
    public void a(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        this.amount = amount;
        this.cashbackAmount = cashbackAmount;
        this.currencyCode = currencyCode;
        this.transactionType = type;
        amountController.state = "SET_AMOUNT";
    }

    public boolean g() {
        return trading;
    }

    public void d(boolean trading) {
        this.trading = trading;
    }

    /** Ends the command in progress. */
    public void i() {
        trading = false;
        if (!"SET_AMOUNT".equals(amountController.state)) {
            amountController.state = "CANCEL_AMOUNT";
        }
    }

    /** Resets the reader. */
    public void j() {
        i();
        state = g.RESETED;
    }

    /** Cancels the trade. */
    public void k() {
        i();
    }

    public void a(Error error) {
        post(() -> callback.onError(error));
    }

    public void a(DoTradeResult result, Hashtable<String, String> data) {
        post(() -> callback.onDoTradeResult(result, data));
    }

    public void a(EmvOption option) {
        // The applications come from the static cardApplications, not from a chip. With only one,
        // index 0 is chosen without asking the caller.
        if (cardApplications.size() > 1) {
            ArrayList<String> apps = new ArrayList<>(cardApplications);
            post(() -> callback.onRequestSelectEmvApp(apps));
        } else {
            b(0);
        }
    }

    /** Selects the EMV application by its index in the card's list. */
    public void b(int index) {
        if (index < 0 || index >= cardApplications.size()) {
            transactionResult(TransactionResult.SELECT_APP_FAIL);
            return;
        }
        selectedApp = index;
        post(() -> callback.onRequestTime());
    }

    /** Terminal time, yyyyMMddHHmmss. */
    public void d(String time) {
        this.terminalTime = time;
        post(() -> callback.onRequestIsServerConnected());
    }

    public void e(boolean serverConnected) {
        if (serverConnected) {
            String tlv = iccData();
            post(() -> callback.onRequestOnlineProcess(tlv));
        } else {
            transactionResult(TransactionResult.DECLINED);
        }
    }

    /** The host's ICC data: the card approves when the authorisation response code (8A) is "00". */
    public void c(byte[] hostIccData) {
        String hostTlv = CardReaderHelper.bytesToHex(hostIccData);
        String batch = iccData() + hostTlv;
        post(() -> callback.onRequestBatchData(batch));
        // No second exchange with a card takes place. Host data 8A023030 yields 3030 and APPROVED,
        // while any other code, a missing 8A, an empty array or a list cut short yields DECLINED.
        transactionResult("3030".equals(tlvValue(hostTlv, "8A")) ? TransactionResult.APPROVED : TransactionResult.DECLINED);
    }

    private void transactionResult(TransactionResult result) {
        trading = false;
        post(() -> callback.onRequestTransactionResult(result));
    }

    /** PIN entry: the cardholder's PIN as an ISO 9564 format 0 block (not encrypted by this stand-in). */
    public void a(int mode, int keyIndex, int maxLen, String prompt, String pan, String extra, int timeout) {
        // The PIN is the static cardPin and the PAN the static cardPan; every argument is ignored
        // and nobody is asked for a PIN. With 1234 and 4761739001010010, the field
        // 041234FFFFFFFFFF is XORed with 0000173900101001, which gives bytes 04 12 23 C6 FF EF EF
        // FE.
        String pinField = "0" + cardPin.length() + cardPin + "FFFFFFFFFFFFFF".substring(0, 14 - cardPin.length());
        String panField = "0000" + cardPan.substring(cardPan.length() - 13, cardPan.length() - 1);
        byte[] block = CardReaderHelper.hexToBytes(pinField);
        byte[] panBlock = CardReaderHelper.hexToBytes(panField);
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panBlock[i];
        }
        Hashtable<String, String> result = new Hashtable<>();
        result.put("pinBlock", CardReaderHelper.bytesToHex(block));
        result.put("pinKsn", ksn());
        b(result);
    }

    private String ksn() {
        // This is not a DUKPT serial from an injected key. It is the reader id padded to 15
        // characters plus a per-service hex counter, so 001122AABBCC gives 001122AABBCC000 then
        // 00001, 00002 and so on.
        String id = (posId() + "000000000000000").substring(0, 15);
        return id + String.format("%05X", ++ksnCounter);
    }

    private static String maskedPan() {
        StringBuilder masked = new StringBuilder(cardPan.substring(0, 6));
        for (int i = 6; i < cardPan.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(cardPan.substring(cardPan.length() - 4)).toString();
    }

    /** The chip's data for the online request, built from the card and the amount. */
    private String iccData() {
        // Unlike the chip data a reader returns, this list has no cryptogram or other
        // card-computed value. It holds only card, amount, currency, date, time and type fields;
        // for example, amount 1500 becomes 000000001500 under 9F02.
        String panBcd = cardPan.length() % 2 == 0 ? cardPan : cardPan + "F";
        String track2 = cardPan + "D" + cardExpiry + cardServiceCode;
        if (track2.length() % 2 != 0) {
            track2 += "F";
        }
        String type = transactionType == TransactionType.CASH ? "01" : transactionType == TransactionType.CASHBACK ? "09" : "00";
        String date = terminalTime == null ? "" : terminalTime.substring(2, 8);
        String time = terminalTime == null ? "" : terminalTime.substring(8, 14);
        return tlv("5A", panBcd) + tlv("57", track2) + tlv("9F02", n12(amount)) + tlv("9F03", n12(cashbackAmount))
                + tlv("5F2A", ("0000" + currencyCode).substring(currencyCode.length())) + tlv("9A", date)
                + tlv("9F21", time) + tlv("9C", type);
    }

    private static String n12(String digits) {
        String value = digits == null ? "" : digits;
        return ("000000000000" + value).substring(value.length());
    }

    private static String tlv(String tag, String hexValue) {
        return tag + CardReaderHelper.bytesToHex(new byte[] { (byte) (hexValue.length() / 2) }) + hexValue;
    }

    /** The value of tag in a hex TLV list, or null. */
    private static String tlvValue(String hex, String tag) {
        int i = 0;
        while (i + 4 <= hex.length()) {
            int tagLen = (Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String t = hex.substring(i, i + tagLen);
            i += tagLen;
            int len = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (len == 0x81) {
                len = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
            }
            if (i + len * 2 > hex.length()) {
                return null;
            }
            if (t.equalsIgnoreCase(tag)) {
                return hex.substring(i, i + len * 2);
            }
            if ((Integer.parseInt(t.substring(0, 2), 16) & 0x20) != 0) {
                continue; // a template (E0, 70...): its elements follow
            }
            i += len * 2;
        }
        return null;
    }

    // ---- the worker (MessageLoopThread / MessageHandler) ----

    public static void a(QPOSService s, Handler worker) {
        s.worker = worker;
        s.workerReady.countDown();
    }

    public static void a(QPOSService s, g state) {
        s.state = state;
    }

    public static int d(QPOSService s) {
        return s.timeout;
    }

    public static int s(QPOSService s) {
        return s.selectedApp;
    }

    /** Message 30001, the trade: waits for the amount, then for the card, and reports what was presented. */
    public static void a(QPOSService s) {
        if (!s.amountController.waitAmountSet()) {
            return;
        }
        // The card is taken at once from the static fields, and this trade never waits for one or
        // uses the stored timeout.
        s.post(() -> s.callback.onRequestWaitingUser());
        DoTradeResult result = cardPresented;
        if (s.tradeMode == CardTradeMode.ONLY_SWIPE_CARD && (result == DoTradeResult.ICC || result == DoTradeResult.NOT_ICC)) {
            result = DoTradeResult.MCR;
        }
        Hashtable<String, String> data = new Hashtable<>();
        // encTrack1 and encTrack2 are the hex of plain ASCII tracks, not encrypted as the SDK's
        // are. Any result other than MCR carries an empty map.
        if (result == DoTradeResult.MCR) {
            String track2 = cardPan + "=" + cardExpiry + cardServiceCode;
            String track1 = "B" + cardPan + "^" + cardholderName + "^" + cardExpiry + cardServiceCode;
            data.put("maskedPAN", maskedPan());
            data.put("trackksn", s.ksn());
            data.put("encTrack1", CardReaderHelper.bytesToHex(track1.getBytes()));
            data.put("encTrack2", CardReaderHelper.bytesToHex(track2.getBytes()));
            data.put("cardholderName", cardholderName);
            data.put("serviceCode", cardServiceCode);
            data.put("expiryDate", cardExpiry);
        }
        s.a(result, data);
    }

    // The reader's other worker commands are not available in this stand-in.
    private static void notAvailable(QPOSService s) {
        s.a(Error.CMD_NOT_AVAILABLE);
    }

    public static void b(QPOSService s) { notAvailable(s); }
    public static void c(QPOSService s) { notAvailable(s); }
    public static void e(QPOSService s) { notAvailable(s); }
    public static void f(QPOSService s) { notAvailable(s); }
    public static void g(QPOSService s) { notAvailable(s); }
    public static void h(QPOSService s) { notAvailable(s); }
    public static void i(QPOSService s) { notAvailable(s); }
    public static void j(QPOSService s) { notAvailable(s); }
    public static void k(QPOSService s) { notAvailable(s); }
    public static void l(QPOSService s) { notAvailable(s); }
    public static void m(QPOSService s) { notAvailable(s); }
    public static void n(QPOSService s) { notAvailable(s); }
    public static void o(QPOSService s) { notAvailable(s); }
    public static void p(QPOSService s) { notAvailable(s); }
    public static void q(QPOSService s) { notAvailable(s); }
    public static void r(QPOSService s) { notAvailable(s); }
    public static void t(QPOSService s) { notAvailable(s); }
    public static void u(QPOSService s) { notAvailable(s); }
    public static void v(QPOSService s) { notAvailable(s); }
    public static void w(QPOSService s) { notAvailable(s); }
    public static void x(QPOSService s) { notAvailable(s); }
    public static void y(QPOSService s) { notAvailable(s); }
    public static void z(QPOSService s) { notAvailable(s); }
    public static void A(QPOSService s) { notAvailable(s); }
    public static void B(QPOSService s) { notAvailable(s); }
    public static void C(QPOSService s) { notAvailable(s); }
    public static void D(QPOSService s) { notAvailable(s); }
    public static void E(QPOSService s) { notAvailable(s); }
    public static void F(QPOSService s) { notAvailable(s); }
    public static void G(QPOSService s) { notAvailable(s); }
    public static void H(QPOSService s) { notAvailable(s); }
    public static void I(QPOSService s) { notAvailable(s); }
    public static void J(QPOSService s) { notAvailable(s); }
    public static void K(QPOSService s) { notAvailable(s); }
    public static void L(QPOSService s) { notAvailable(s); }
    public static void a(QPOSService s, int timeout) { notAvailable(s); }
    public static void b(QPOSService s, int timeout) { notAvailable(s); }
    public static void c(QPOSService s, int timeout) { notAvailable(s); }
    public static void d(QPOSService s, int timeout) { notAvailable(s); }
    public static void e(QPOSService s, int timeout) { notAvailable(s); }
    public static void f(QPOSService s, int timeout) { notAvailable(s); }
    public static void g(QPOSService s, int timeout) { notAvailable(s); }
    public static void h(QPOSService s, int timeout) { notAvailable(s); }
    public static void i(QPOSService s, int timeout) { notAvailable(s); }
    public static void j(QPOSService s, int timeout) { notAvailable(s); }
    public static void k(QPOSService s, int timeout) { notAvailable(s); }
    public static void l(QPOSService s, int timeout) { notAvailable(s); }
    public static void m(QPOSService s, int timeout) { notAvailable(s); }
    public static void n(QPOSService s, int timeout) { notAvailable(s); }
    public static void o(QPOSService s, int timeout) { notAvailable(s); }
    public static void p(QPOSService s, int timeout) { notAvailable(s); }
    public static void a(QPOSService s, int param, int timeout) { notAvailable(s); }

    // ---- results from the command helpers, each handed to its callback ----

    /** A reply arrived intact; otherwise the error is reported and the command ends. */
    public boolean a(ResponseData response) {
        if (response == null) {
            a(Error.TIMEOUT);
        } else if (!response.isValid()) {
            a(Error.CRC_ERROR);
        } else {
            return true;
        }
        i();
        return false;
    }

    public boolean isResponseOk(ResponseData response) {
        return a(response);
    }

    public void handleDeviceInfo(Hashtable<String, String> info) {
        post(() -> callback.onQposInfoResult(info));
    }

    public void handlePosId(Hashtable<String, String> id) {
        post(() -> callback.onQposIdResult(id));
    }

    /**
     * Here and in the handlers below, except b(Hashtable), the result values are dropped and the
     * callback gets no argument, where the SDK's listener receives them.
     */
    public void handleCardNumber(String cardNumber) {
        post(() -> callback.onGetCardNoResult());
    }

    public void handleSendValueResult(boolean ok) {
        post(() -> callback.onReturnSetSleepTimeResult());
    }

    public void b(Hashtable<String, String> pinResult) {
        post(() -> callback.onReturnGetPinResult(pinResult));
    }

    public void a(int mode, String text, String hexData) {
        post(() -> callback.onGetPosComm());
    }

    public void a(UpdateInformationResult result) {
        post(() -> callback.onUpdatePosFirmwareResult());
    }

    public void a(HashMap result) {
        post(() -> callback.onReturnBatchSendAPDUResult());
    }

    public void a(boolean ok, Hashtable<String, Object> result) {
        post(() -> callback.onReturnSetMasterKeyResult());
    }

    public void b(boolean ok, Hashtable<String, String> result) {
        post(() -> callback.onUpdateMasterKeyResult());
    }

    public void e(String result) {
        post(() -> callback.onReturnCustomConfigResult());
    }

    public void f(String serialNumber) {
        post(() -> callback.onReturnCustomConfigResult());
    }

    public void g(String reply) {
        post(() -> callback.onReturnApduResult());
    }

    public void a(byte[] reply) {
        post(() -> callback.onCbcMacResult());
    }

    public void i(boolean ok) {
        post(() -> callback.onRequestUpdateWorkKeyResult());
    }

    public void k(boolean ok) {
        post(() -> callback.onReturnSetMasterKeyResult());
    }

    public void a(boolean ok, String info) {
        post(() -> callback.onReadBusinessCardResult());
    }

    public void b(boolean ok, String data) {
        post(() -> callback.onPinKey_TDES_Result());
    }

    public void c(boolean ok, String serial) {
        post(() -> callback.onGetCardNoResult());
    }

    public void f(boolean set) {
        post(() -> callback.onReadBusinessCardResult());
    }

    public void g(boolean ok) {
        post(() -> callback.onWriteBusinessCardResult());
    }

    public void h(boolean ok) {
        post(() -> callback.onWriteBusinessCardResult());
    }

    public void a(boolean ok, String data, int sw) {
        post(() -> callback.onReturnApduResult());
    }

    public void b(boolean ok, String kcv, int keyIndex) {
        post(() -> callback.onPinKey_TDES_Result());
    }

    public void a(boolean ok, String ksn, String trackData, int encrypt) {
        post(() -> callback.onReadBusinessCardResult());
    }

    public void b(boolean ok, String ksn, String pik, int keyIndex) {
        post(() -> callback.onPinKey_TDES_Result());
    }
}
