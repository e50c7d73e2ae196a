// Stand-in merchant server: the endpoints for payment history, void, refund, sale completion, customers and reports.
// They read and update the transactions the payment endpoints recorded (server.transactions) and the
// merchant's customers, kept in server.store under "customers." + merchantId as a List<CustomerDetailsVO>.
package stubs;

import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.SettlementSummaryVO;
import com.raltevan.vo.TransactionDetailsExtraVO;
import com.raltevan.vo.TransactionDetailsVO;
import com.raltevan.vo.TransactionSummaryVO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HistoryEndpoints {

    static final String VOIDED = "Voided";
    static final String DECLINED = "Declined";
    static final String REFUNDED = "Refunded";
    static final String PRE_AUTH = "Pre Auth";
    static final String SALE_COMPLETION = "Sale Completion";
    /** Days covered by the report day ranges 0-5: today, yesterday, the last 7, 15, 30 and 90 days. */
    static final int[] DAYS = {1, 1, 7, 15, 30, 90};

    private HistoryEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        // The merchant's transactions matching every criterion given (RRN, mobile, e-mail, day).
        server.route(MerchantServer.servicePath("transactions.servicePath"), request -> {
            String merchantId = request.merchant().merchantId;
            TransactionDetailsVO query = request.read(TransactionDetailsVO.class);
            List<TransactionDetailsExtraVO> found = new ArrayList<TransactionDetailsExtraVO>();
            for (MerchantServer.Transaction t : transactions(server, merchantId)) {
                if (matches(query.getRRN(), t.rrn) && matches(query.getCustomerMobileNo(), t.mobileNo)
                        && (isEmpty(query.getCustomerEmailId()) || query.getCustomerEmailId().equalsIgnoreCase(t.emailId))
                        && (query.getTransactionDate() == null || sameDay(query.getTransactionDate().getTime(), t.date))) {
                    found.add(details(t));
                }
            }
            return found;
        });
        server.route(MerchantServer.servicePath("void.confirm.servicePath"), request -> {
            MerchantServer.Transaction t = find(server, request);
            if (VOIDED.equals(t.status) || t.refundAmount > 0) {
                throw new MerchantServer.HttpError("E409", "Transaction cannot be voided.");
            }
            t.status = VOIDED;
            return approved();
        });
        server.route(MerchantServer.servicePath("refund.confirm.servicePath"), request -> {
            MerchantServer.Transaction t = find(server, request);
            double amount = request.read(TransactionVO.class).getRefundAmount();
            if (VOIDED.equals(t.status) || PRE_AUTH.equalsIgnoreCase(t.transactionType)
                    || amount > t.amount - t.refundAmount) {
                throw new MerchantServer.HttpError("E409", "Refund amount exceeds the refundable amount.");
            }
            t.refundAmount += amount;
            t.status = REFUNDED;
            return approved();
        });
        server.route(MerchantServer.servicePath("sale.completion.servicePath"), request -> {
            MerchantServer.Transaction t = find(server, request);
            double amount = request.read(TransactionVO.class).getRefundAmount();
            if (VOIDED.equals(t.status) || !PRE_AUTH.equalsIgnoreCase(t.transactionType) || amount > t.amount) {
                throw new MerchantServer.HttpError("E409", "Sale completion is not possible for this transaction.");
            }
            t.amount = amount;
            t.transactionType = SALE_COMPLETION;
            return approved();
        });
        server.route(MerchantServer.servicePath("customer.list.servicePath"), request -> {
            Object customers = server.store.get("customers." + request.merchant().merchantId);
            return customers == null ? new ArrayList<Object>() : customers;
        });
        // Count and net amount per transaction type of the card payments ("Transaction"), or per
        // payment mode of all payments ("Payment"), in the day range asked; voided and declined ones left out.
        server.route(MerchantServer.servicePath("transactionSummary.servicePath"), request -> {
            TransactionSummaryVO query = request.read(TransactionSummaryVO.class);
            boolean byMode = "Payment".equalsIgnoreCase(query.getReportType());
            Calendar from = startOfToday();
            long to = Long.MAX_VALUE;
            if (query.getDayRange() == 1) {
                to = from.getTimeInMillis();
            }
            from.add(Calendar.DATE, query.getDayRange() == 1 ? -1 : 1 - DAYS[query.getDayRange()]);
            Map<String, TransactionDetailsVO> rows = new LinkedHashMap<String, TransactionDetailsVO>();
            for (MerchantServer.Transaction t : transactions(server, request.merchant().merchantId)) {
                if (t.date < from.getTimeInMillis() || t.date >= to || VOIDED.equals(t.status) || DECLINED.equals(t.status) || (!byMode && !isCard(t))) {
                    continue;
                }
                String type = byMode ? t.paymentMode : t.transactionType;
                TransactionDetailsVO row = rows.get(type);
                if (row == null) {
                    row = new TransactionDetailsVO();
                    row.setTransactionType(type);
                    rows.put(type, row);
                }
                row.setTransactionCount(row.getTransactionCount() + 1);
                row.setAmount(row.getAmount() + t.amount - t.refundAmount);
            }
            TransactionSummaryVO summary = new TransactionSummaryVO();
            summary.setReportType(query.getReportType());
            summary.setDayRange(query.getDayRange());
            summary.setList(new ArrayList<TransactionDetailsVO>(rows.values()));
            return summary;
        });
        // One settlement a day of the month asked (0 this month, n months back): the net amount
        // of that day's card payments, completed pre-auths included, voided and declined ones left out.
        server.route(MerchantServer.servicePath("settlementsummary.servicePath"), request -> {
            Calendar from = startOfToday();
            from.set(Calendar.DAY_OF_MONTH, 1);
            from.add(Calendar.MONTH, -request.read(SettlementSummaryVO.class).getMonth());
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            Map<String, SettlementSummaryVO> settlements = new java.util.TreeMap<String, SettlementSummaryVO>();
            for (MerchantServer.Transaction t : transactions(server, request.merchant().merchantId)) {
                if (t.date < from.getTimeInMillis() || t.date >= to.getTimeInMillis() || VOIDED.equals(t.status) || DECLINED.equals(t.status)
                        || !isCard(t) || PRE_AUTH.equalsIgnoreCase(t.transactionType)) {
                    continue;
                }
                String key = day.format(new Date(t.date));
                SettlementSummaryVO settlement = settlements.get(key);
                if (settlement == null) {
                    settlement = new SettlementSummaryVO();
                    settlement.setDate(startOfDay(t.date).getTime());
                    settlement.setSettlementRefNo(Long.parseLong(key));
                    settlements.put(key, settlement);
                }
                settlement.setSettledAmount(settlement.getSettledAmount() + t.amount - t.refundAmount);
            }
            return new ArrayList<SettlementSummaryVO>(settlements.values());
        });
    }

    /** The history row of a recorded transaction, with the actions still open on it. */
    static TransactionDetailsExtraVO details(MerchantServer.Transaction t) {
        boolean voided = VOIDED.equals(t.status);
        boolean preAuth = PRE_AUTH.equalsIgnoreCase(t.transactionType);
        TransactionDetailsExtraVO vo = new TransactionDetailsExtraVO();
        vo.setMerchantId(t.merchantId);
        vo.setRRN(t.rrn);
        vo.setAmount(t.amount);
        vo.setOtherAmount(t.cashBackAmount + t.tipAmount);
        vo.setTotalAmount(t.amount + t.cashBackAmount + t.tipAmount);
        vo.setPaymentStatus(t.status);
        vo.setCustomerMobileNo(t.mobileNo);
        vo.setCustomerEmailId(t.emailId);
        vo.setCustomerName(t.customerName);
        // The app names a pre-auth not yet completed "PreAuth" and shows its amount alone.
        vo.setPaymentType(preAuth ? "PreAuth" : t.paymentMode);
        vo.setTransactionType(t.transactionType);
        vo.setTransactionDate(new Date(t.date));
        vo.setVoidFlag(!voided && t.refundAmount == 0);
        vo.setRefundFlag(!voided && !preAuth && t.refundAmount < t.amount);
        vo.setSaleCompletionFlag(!voided && preAuth);
        return vo;
    }

    static List<MerchantServer.Transaction> transactions(MerchantServer server, String merchantId) {
        List<MerchantServer.Transaction> own = new ArrayList<MerchantServer.Transaction>();
        synchronized (server.transactions) {
            for (MerchantServer.Transaction t : server.transactions) {
                if (merchantId.equals(t.merchantId)) {
                    own.add(t);
                }
            }
        }
        return own;
    }

    /** The signed-in merchant's transaction with the request's RRN. */
    static MerchantServer.Transaction find(MerchantServer server, MerchantServer.Request request)
            throws MerchantServer.HttpError {
        String rrn = request.text("rrn");
        for (MerchantServer.Transaction t : transactions(server, request.merchant().merchantId)) {
            if (t.rrn != null && t.rrn.equals(rrn)) {
                return t;
            }
        }
        throw new MerchantServer.HttpError("E404", "Transaction not found.");
    }

    static HostResponse approved() {
        HostResponse response = new HostResponse();
        response.setResponseCode("00");
        return response;
    }

    static boolean isCard(MerchantServer.Transaction t) {
        return !"Cash".equalsIgnoreCase(t.paymentMode) && !"Cheque".equalsIgnoreCase(t.paymentMode);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean matches(String wanted, String value) {
        return isEmpty(wanted) || wanted.equals(value);
    }

    static boolean sameDay(long a, long b) {
        return startOfDay(a).equals(startOfDay(b));
    }

    static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static Calendar startOfToday() {
        return startOfDay(System.currentTimeMillis());
    }
}
