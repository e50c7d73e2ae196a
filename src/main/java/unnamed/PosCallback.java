/*
 * Declares every event a listener must handle to follow the QPOSService reader. The methods cover
 * connection state (connected, disconnected, no reader detected, Bluetooth bonding outcomes), the
 * trade flow (waiting for the user, display prompts, card data, EMV application choice, online
 * processing, the transaction result, batch and reversal data) and the outcome of device commands
 * such as key loading, APDU exchange, NFC power and firmware update. An implementation must supply
 * all of them, even those it ignores.
 */
package unnamed;

import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.Error;
import com.dspread.xpos.QPOSService.TransactionResult;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The reader's callbacks, delivered by QPOSService through the Handler given to it with the
 * callback (QposPaymentHandler).
 */
public interface PosCallback {
    void onRequestWaitingUser();
    void onRequestDisplay(Display status);
    void onDoTradeResult(DoTradeResult mode, Hashtable<String, String> cardData);
    void onError(Error error);
    void onRequestTransactionResult(TransactionResult status);
    void onRequestOnlineProcess(String tlv);
    void onRequestSelectEmvApp(ArrayList<String> appList);
    void onQposIdResult(Hashtable<String, String> result);
    void onRequestSetAmount();
    void onRequestBatchData(String batchData);
    void onQposInfoResult(Hashtable<String, String> result);
    void onRequestIsServerConnected();
    void onReturnReversalData(String reversalData);
    void onReturnGetPinResult(Hashtable<String, String> result);
    void onRequestTime();
    void onEmvICCExceptionData(String tlv);
    void onRequestQposConnected();
    void onRequestQposDisconnected();
    void onRequestNoQposDetected();
    /**
     * The callbacks from here on take no arguments, so an implementation learns only that the
     * event occurred, not what it returned.
     */
    void onReturnPowerOnIccResult();
    void onReturnPowerOffIccResult();
    void onReturnApduResult();
    void onReturnSetSleepTimeResult();
    void onGetCardNoResult();
    void onRequestSignatureResult();
    void onRequestCalculateMac();
    void onRequestUpdateWorkKeyResult();
    void onReturnCustomConfigResult();
    void onRequestSetPin();
    void onReturnSetMasterKeyResult();
    void onReturnBatchSendAPDUResult();
    void onBluetoothBonding();
    void onBluetoothBonded();
    void onBluetoothBondFailed();
    void onBluetoothBondTimeout();
    void onReturniccCashBack();
    void onLcdShowCustomDisplay();
    void onUpdatePosFirmwareResult();
    void onReturnDownloadRsaPublicKey();
    void onGetPosComm();
    void onUpdateMasterKeyResult();
    void onPinKey_TDES_Result();
    void onSetParamsResult();
    void onGetInputAmountResult();
    void onReturnNFCApduResult();
    void onReturnPowerOnNFCResult();
    void onReturnPowerOffNFCResult();
    void onCbcMacResult();
    void onReadBusinessCardResult();
    void onWriteBusinessCardResult();
    void onConfirmAmountResult();
}
