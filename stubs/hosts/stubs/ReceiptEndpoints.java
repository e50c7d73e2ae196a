// Stand-in merchant server: the endpoints for the receipt: SMS and e-mail notifications.
// A notification names a transaction of the signed-in user's merchant; the server records it in that
// transaction's extra map under "notifications" and answers with what it will send.
package stubs;

import com.raltevan.vo.NotificationVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ReceiptEndpoints {

    private ReceiptEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route(MerchantServer.servicePath("notification.servicePath"), new MerchantServer.Endpoint() {
            @SuppressWarnings("unchecked")
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MerchantServer.User user = request.user();
                NotificationVO notification = request.read(NotificationVO.class);
                MerchantServer.Transaction transaction = null;
                synchronized (server.transactions) {
                    for (MerchantServer.Transaction t : server.transactions) {
                        if (String.valueOf(notification.getTransactionId()).equals(t.transactionId)
                                && user.merchantId.equals(t.merchantId)) {
                            transaction = t;
                        }
                    }
                }
                if (transaction == null) {
                    throw new MerchantServer.HttpError("E404", "Transaction not found.");
                }
                synchronized (transaction.extra) {
                    List<NotificationVO> sent = (List<NotificationVO>) transaction.extra.get("notifications");
                    if (sent == null) {
                        sent = new ArrayList<NotificationVO>();
                        transaction.extra.put("notifications", sent);
                    }
                    sent.add(notification);
                }
                NotificationVO answer = new NotificationVO();
                answer.setTransactionId(notification.getTransactionId());
                answer.setMobileNumber(notification.getMobileNumber());
                answer.setEmailId(notification.getEmailId());
                answer.setPaymentMode(notification.getPaymentMode());
                answer.setMerchantName(server.merchants.get(user.merchantId).merchantName);
                answer.setRrn(transaction.rrn);
                answer.setAmount(transaction.amount);
                answer.setStatus("SENT");
                return answer;
            }
        });
    }
}
