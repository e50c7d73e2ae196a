/*
 * Uploads a captured signature for a completed TransactionVO. It fills in the session's user id,
 * token and merchant id, posts the transaction as JSON to signatureCapture, and reports the result
 * to the Handler. A status of "00" sends 1018 with the server's HostResponse, to which EMV details
 * from the transaction's own HostRequest are added. Any other status, HTTP error or
 * ServiceCallException sends 1019 with a text reason.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;

import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;

public final class SignatureCaptureThread implements Runnable {
    private byte[] signature;
    private Context context;
    private TransactionVO transaction;
    private Handler handler;
    private HttpRequest signatureRequest;
    private SessionStore preferences;

    public SignatureCaptureThread(Context context, TransactionVO transaction, byte[] signature,
            Handler handler) {
        this.context = context;
        this.transaction = transaction;
        this.handler = handler;
        this.signature = signature;
        preferences = new SessionStore(context);
    }

    /**
     * Copies the AID, AID name, cardholder name, TVR and TSI from the transaction's HostRequest
     * onto the given response, only for EMV transactions. If any step throws, the trace is printed
     * and the response is returned with whatever fields were already set, so a signature result is
     * still delivered.
     */
    private HostResponse enrichWithEmvData(HostResponse hostResponse) {
        HostResponse hostResp = new HostResponse();
        try {
            if (transaction.getHostRequest().isEMVTransaction()) {
                hostResponse.setAID(transaction.getHostRequest().getAID());
                // The application label and the cardholder name arrive as hex and are decoded with
                // the platform default charset.
                hostResponse.setAIDName(new String(HexUtil.hexToBytes(transaction.getHostRequest().getAIDName())));
                hostResponse.setCardHolderName(new String(HexUtil.hexToBytes(transaction
                        .getHostRequest().getCardHolderName())));
                hostResponse.setTVR(transaction.getHostRequest().getTVR());
                hostResponse.setTSI(transaction.getHostRequest().getTSI());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostResponse;
    }

    @Override
    public final void run() {
        try {
            // These fields must be set before serialization, since toJsonBytes below reads the
            // whole transaction.
            transaction.setUserId(preferences.getUserId(preferences.getSessionKey()));
            transaction.setToken(preferences.createToken(preferences.getUserId(preferences.getSessionKey())+"token"));
            transaction.setMerchantId(preferences.getMerchantId());
            transaction.setSignature(signature);
            HttpRequest request = new HttpRequest(CardReaderHelper.getServerRoot(context) + "/mpay/V1.1" + "/payment/signatureCapture");
            request.setHeader("Content-Type", "application/json");
            byte[] requestBody = CardReaderHelper.toJsonBytes(transaction);
            // execute runs only when serialization gave bytes; the status and body are read from
            // the request either way.
            if (requestBody != null) {
                ArrayList entities = new ArrayList();
                entities.add(new ByteArrayEntity(requestBody));
                request.execute(entities);
            }
            signatureRequest = request;
            byte[] responseBody = signatureRequest.responseBody;
            if (signatureRequest.statusCode == 200) {
                HostResponse hostResponseAfterSign = CardReaderHelper.parseJsonStrict(responseBody, new HostResponse());
                // The payment status in the parsed body, not the HTTP status, decides acceptance:
                // a 200 with any status other than "00" is reported as "Invalid Signature".
                if(hostResponseAfterSign.getStatus().equals("00")){
                    hostResponseAfterSign = enrichWithEmvData(hostResponseAfterSign);
                    handler
                            .sendMessage(Message
                                    .obtain(handler, 1018, hostResponseAfterSign));
                }else{
                    handler.sendMessage(Message.obtain(handler,
                            1019, "Invalid Signature"));
                }
            } else if (signatureRequest.statusCode == 500) {
                // A 500 carries an error body, so its parsed message is passed on; any other
                // status is named through ServiceResponseCodeEnum below.
                handler.sendMessage(Message.obtain(handler,
                        1019, CardReaderHelper.parseErrorMessageStrict(responseBody)));
            } else {
                // valueOf throws IllegalArgumentException for a status with no S constant; such a
                // status is still reported as 1019.
                ServiceResponseCodeEnum statusCodeEnum;
                try {
                    statusCodeEnum = ServiceResponseCodeEnum.valueOf("S" + signatureRequest.statusCode);
                } catch (IllegalArgumentException e) {
                    handler.sendMessage(Message.obtain(handler,
                            1019, "Unexpected status " + signatureRequest.statusCode));
                    return;
                }
                handler.sendMessage(Message.obtain(handler,
                        1019, statusCodeEnum.toString()));
            }
        } catch (ServiceCallException e) {
            e.printStackTrace();
            handler
                    .sendMessage(Message.obtain(handler, 1019, e.getMessage()));
        }
    }
}
