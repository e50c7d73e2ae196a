// Stand-in merchant server: the endpoints for taking a payment: payment modes, cash and cheque.
// The modes a merchant allows are its details "paymentModes", "creditCardTransactionTypes" and
// "debitCardTransactionTypes" (String[]), as whoever starts the server seeds them. Cash and cheque
// payments are recorded in the server's transactions, where history and reports read them.
package stubs;

import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.PaymentModeVO;

import java.io.IOException;

final class PaymentEndpoints {

    private PaymentEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route(MerchantServer.servicePath("paymentModes.servicePath"), new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MerchantServer.Merchant merchant = request.merchant();
                PaymentModeVO modes = new PaymentModeVO();
                modes.setPaymentModes(list(merchant, "paymentModes"));
                modes.setCreditCardTransactionTypes(list(merchant, "creditCardTransactionTypes"));
                modes.setDebitCardTransactionTypes(list(merchant, "debitCardTransactionTypes"));
                return modes;
            }
        });
        MerchantServer.Endpoint payment = new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MerchantServer.User user = request.user();
                TransactionVO vo = request.read(TransactionVO.class);
                if (vo.getHostRequest() == null || vo.getHostRequest().getAmount() == null) {
                    throw new MerchantServer.HttpError("E201", "Amount is missing.");
                }
                if (vo.getSignature() == null || vo.getSignature().length == 0) {
                    throw new MerchantServer.HttpError("E202", "Signature is missing.");
                }
                MerchantServer.Transaction transaction = new MerchantServer.Transaction();
                long id = server.nextId();
                transaction.transactionId = String.valueOf(id);
                transaction.rrn = String.format("%012d", id);
                transaction.merchantId = user.merchantId;
                try {
                    transaction.amount = Double.parseDouble(vo.getHostRequest().getAmount());
                } catch (NumberFormatException e) {
                    throw new MerchantServer.HttpError("E203", "Invalid amount.");
                }
                transaction.paymentMode = vo.getPaymentType();
                transaction.transactionType = vo.getPaymentType();
                if (vo.getCustomerDetails() != null) {
                    transaction.mobileNo = vo.getCustomerDetails().getMobile();
                    transaction.emailId = vo.getCustomerDetails().getEmail();
                    transaction.customerName = vo.getCustomerDetails().getName();
                    transaction.extra.put("latitude", vo.getCustomerDetails().getLatitude());
                    transaction.extra.put("longitude", vo.getCustomerDetails().getLongitude());
                }
                transaction.status = "Success";
                transaction.date = System.currentTimeMillis();
                transaction.extra.put("merchantRefInvoiceNo", vo.getMerchantRefInvoiceNo());
                transaction.extra.put("signature", vo.getSignature());
                if (vo.getChequeDetailsVO() != null) {
                    transaction.extra.put("payeeName", vo.getChequeDetailsVO().getPayeeName());
                    transaction.extra.put("bankName", vo.getChequeDetailsVO().getBankName());
                    transaction.extra.put("chequeNo", vo.getChequeDetailsVO().getChequeNo());
                    transaction.extra.put("chequeAmount", vo.getChequeDetailsVO().getChequeAmount());
                }
                server.transactions.add(transaction);
                return null;
            }
        };
        server.route(MerchantServer.servicePath("cash.servicepath"), payment);
        server.route(MerchantServer.servicePath("cheque.servicePath"), payment);
    }

    private static String[] list(MerchantServer.Merchant merchant, String key) {
        String[] values = (String[]) merchant.details.get(key);
        return values == null ? new String[0] : values;
    }
}
