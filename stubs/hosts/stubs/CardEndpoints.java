// Stand-in merchant server: the endpoints for card payments: server time, sale, pre-auth, EMI, chip response, PIN prompt, signature, acquirer banks and EMI plans.
// A sale is approved unless its amount (with cash back and tip) is above the merchant's
// "cardTransactionLimit" (Merchant.details, a number), which declines it with code 61. Each sale
// is recorded as a Transaction; a chip card's answer (chipResponse) and the signature step complete
// it. EMI plans are seeded in store "emiPlans" as AcquirerEmiDetailsVO (acquirerEmiMappingId,
// acquirerId, acquirerName, emiTenure in months, emiPercentage a year).
package stubs;

import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.SwipePinAndSchemeVO;
import com.raltevan.sdk.vo.TransactionVO;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;

final class CardEndpoints {

    static final String PAYMENT = "/mpay/V1.1/payment";
    private static final Pattern TRACK2 = Pattern.compile(";([0-9*]{12,19})=(\\d{4})(\\d{3}).*");
    private static final SecureRandom RANDOM = new SecureRandom();

    private CardEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route(PAYMENT + "/serverTime", request -> {
            request.user();
            BaseVO time = new BaseVO();
            time.setServerTime(System.currentTimeMillis());
            return time;
        });
        server.route(PAYMENT + "/onlineSale", request -> sale(server,
                request.read(TransactionVO.class), null));
        server.route(PAYMENT + "/preAuth", request -> sale(server,
                request.read(TransactionVO.class), null));
        server.route(PAYMENT + "/emiSale", request -> {
            JsonNode body = request.json();
            try {
                return sale(server, MerchantServer.LENIENT.readValue(body.get(0), TransactionVO.class),
                        MerchantServer.LENIENT.readValue(body.get(1), AcquirerEmiDetailsVO.class));
            } catch (IOException | NullPointerException e) {
                throw new MerchantServer.HttpError(400);
            }
        });
        server.route(PAYMENT + "/chipResponse", request -> {
            request.user();
            TransactionVO card = request.read(TransactionVO.class);
            MerchantServer.Transaction transaction = find(server, card.getTransactionId());
            HostRequest host = card.getHostRequest();
            // The card has the last word: a card that declines after the host approved reverses it.
            if (host == null || !host.isTransactionApproved()) {
                transaction.status = "Declined";
            } else {
                transaction.extra.put("tc", host.getTC());
                transaction.extra.put("tvr", host.getTVR());
                transaction.extra.put("tsi", host.getTSI());
                transaction.extra.put("aid", host.getAID());
            }
            return null;
        });
        server.route(PAYMENT + "/isPinPromptNeeded", request -> {
            request.user();
            SwipePinAndSchemeVO asked = request.read(SwipePinAndSchemeVO.class);
            // A QPOS reader's swipe (QposPaymentHandler) names the card by its masked PAN and service code.
            Matcher track = asked.getMaskedTrack() != null ? track2(asked.getMaskedTrack())
                    : TRACK2.matcher(";" + asked.getMaskedPan() + "=0000" + asked.getServiceCode());
            if (!track.matches()) {
                throw new MerchantServer.HttpError("E400", "Card data missing.");
            }
            SwipePinAndSchemeVO answer = new SwipePinAndSchemeVO();
            // Service code digit 3: 0, 3 and 5 require a PIN; 6 and 7 ask for one where a PED is.
            answer.setPinFlag("03567".indexOf(track.group(3).charAt(2)) >= 0);
            answer.setSchemeName(scheme(track.group(1)));
            return answer;
        });
        MerchantServer.Endpoint signature = request -> signature(server, request);
        server.route(PAYMENT + "/signatureCapture", signature);
        server.route(MerchantServer.servicePath("signatureCapture.servicePath"), signature);
        server.route(MerchantServer.servicePath("acquirerBanks.servicePath"), request -> {
            request.user();
            Map<Long, AcquirerEmiDetailsVO> banks = new LinkedHashMap<Long, AcquirerEmiDetailsVO>();
            for (AcquirerEmiDetailsVO plan : plans(server)) {
                AcquirerEmiDetailsVO bank = new AcquirerEmiDetailsVO();
                bank.setAcquirerId(plan.getAcquirerId());
                bank.setAcquirerName(plan.getAcquirerName());
                banks.put(plan.getAcquirerId(), bank);
            }
            return new ArrayList<AcquirerEmiDetailsVO>(banks.values());
        });
        server.route(MerchantServer.servicePath("acquirerEmiDetails.servicePath"), request -> {
            request.user();
            AcquirerEmiDetailsVO asked = request.read(AcquirerEmiDetailsVO.class);
            List<AcquirerEmiDetailsVO> offers = new ArrayList<AcquirerEmiDetailsVO>();
            for (AcquirerEmiDetailsVO plan : plans(server)) {
                if (plan.getAcquirerId() == asked.getAcquirerId()) {
                    offers.add(offer(plan, asked.getTransactionAmount()));
                }
            }
            return offers;
        });
    }

    /** Authorizes a card payment and records it; emi is the chosen plan of an EMI sale. */
    private static Object sale(MerchantServer server, TransactionVO sale, AcquirerEmiDetailsVO emi)
            throws MerchantServer.HttpError {
        MerchantServer.User user = user(server, sale.getToken());
        MerchantServer.Merchant merchant = server.merchants.get(user.merchantId);
        HostRequest host = sale.getHostRequest();
        if (host != null && host.getMaskedTrack() == null) {
            fromQpos(host);
        }
        if (host == null || host.getAmount() == null || host.getMaskedTrack() == null) {
            throw new MerchantServer.HttpError("E400", "Card data missing.");
        }
        Matcher track = track2(host.getMaskedTrack());
        BigDecimal charged = minorUnits(host.getAmount());
        BigDecimal cashBack = host.getCashbackAmount() == null || host.getCashbackAmount().isEmpty()
                ? BigDecimal.ZERO : minorUnits(host.getCashbackAmount());
        BigDecimal tip = host.getTipAmount() == null ? BigDecimal.ZERO : new BigDecimal(host.getTipAmount());
        Object limit = merchant.details.get("cardTransactionLimit");
        String responseCode = limit != null
                && charged.add(tip).compareTo(new BigDecimal(limit.toString())) > 0 ? "61" : "00";
        AcquirerEmiDetailsVO plan = null;
        if (emi != null) {
            for (AcquirerEmiDetailsVO offered : plans(server)) {
                if (offered.getAcquirerEmiMappingId() == emi.getAcquirerEmiMappingId()) {
                    plan = offer(offered, charged.doubleValue());
                }
            }
            if (plan == null) {
                throw new MerchantServer.HttpError("E404", "EMI plan not available.");
            }
        }

        long id = server.nextId();
        Date now = new Date();
        MerchantServer.Transaction transaction = new MerchantServer.Transaction();
        transaction.transactionId = String.valueOf(id);
        transaction.rrn = new SimpleDateFormat("yDDDHH").format(now).substring(0, 6) + String.format("%06d", id);
        transaction.merchantId = user.merchantId;
        // "Sale with cash back" charges the sale and the cash back together: the sale is the rest.
        transaction.amount = charged.subtract(cashBack).doubleValue();
        transaction.cashBackAmount = cashBack.doubleValue();
        transaction.tipAmount = tip.doubleValue();
        // Credit or Debit is named by the app at the signature step; EMI is known now.
        transaction.paymentMode = emi != null ? "EMI" : "Card";
        transaction.transactionType = sale.getPaymentType();
        transaction.mobileNo = sale.getCustomerDetails() == null ? null : sale.getCustomerDetails().getMobile();
        transaction.customerName = host.getCardHolderName() == null ? null
                : new String(PedReader.unhex(host.getCardHolderName()), StandardCharsets.US_ASCII).trim();
        transaction.status = "00".equals(responseCode) ? "Approved" : "Declined";
        transaction.cardNumber = track.group(1);
        transaction.authCode = "00".equals(responseCode) ? String.format("%06d", RANDOM.nextInt(1000000)) : null;
        transaction.date = now.getTime();
        transaction.extra.put("responseCode", responseCode);
        transaction.extra.put("terminalId", host.getTerminalId());
        transaction.extra.put("merchantRefInvoiceNo", sale.getMerchantRefInvoiceNo());
        transaction.extra.put("entryMode", host.isEMVTransaction() ? "Chip" : "Swipe");
        transaction.extra.put("pinEntered", host.getPinData() != null);
        transaction.extra.put("scheme", scheme(track.group(1)));
        if (plan != null) {
            transaction.extra.put("emiTenure", plan.getEmiTenure());
            transaction.extra.put("emiPercentage", plan.getEmiPercentage());
            transaction.extra.put("emiAmount", plan.getEmiAmount());
            transaction.extra.put("emiAcquirerName", plan.getAcquirerName());
        }
        server.transactions.add(transaction);

        HostResponse response = new HostResponse();
        response.setResponseCode(responseCode);
        response.setTransactionId(id);
        response.setPaymentId(id);
        response.setRRN(transaction.rrn);
        response.setAuthCode(transaction.authCode);
        if (host.isEMVTransaction()) {
            // The issuer's answer for the card: its response code (8A) and authentication data (91).
            byte[] arc = responseCode.getBytes(StandardCharsets.US_ASCII);
            byte[] arpc = arpc(host.getIccData(), arc);
            response.setICCData(PedReader.tlv("E0", PedReader.concat(PedReader.tlv("8A", arc),
                    PedReader.tlv("91", PedReader.concat(arpc, arc)))));
        }
        return response;
    }

    /**
     * A QPOS reader's sale (QposPaymentHandler) has no masked track: the card is in the swipe's
     * fields, with the name as text, or in the chip's data (57, and the amount in 9F02). They are
     * put in the form the PED reader's sale has.
     */
    private static void fromQpos(HostRequest host) {
        String card = host.getMaskedPan() + "=" + host.getCardExpireDate() + host.getServiceCode();
        if (host.isEMVTransaction() && host.getIccData() != null) {
            Map<String, byte[]> chip = PedReader.parse(host.getIccData());
            if (chip.get("57") == null || chip.get("9F02") == null) {
                return;
            }
            String[] track2 = PedReader.hex(chip.get("57")).split("D", 2); // PAN D YYMM SSS
            card = track2[0].replaceAll("(?<=.{6}).(?=.{4})", "*") + "=" + track2[1];
            host.setAmount(PedReader.hex(chip.get("9F02")));
        }
        host.setMaskedTrack(PedReader.hex(PedReader.ascii(";" + card + "?")));
        if (host.getCardHolderName() != null) {
            host.setCardHolderName(PedReader.hex(PedReader.ascii(host.getCardHolderName())));
        }
    }

    /** Completes an approved payment with the signature step and answers the receipt's data. */
    private static Object signature(MerchantServer server, MerchantServer.Request request)
            throws MerchantServer.HttpError {
        request.user();
        TransactionVO signed = request.read(TransactionVO.class);
        MerchantServer.Transaction transaction = find(server, signed.getTransactionId());
        HostResponse receipt = new HostResponse();
        if (!"Approved".equals(transaction.status)) {
            receipt.setStatus("01");
            return receipt;
        }
        transaction.paymentMode = signed.getPaymentType();
        if (signed.getSignature() != null) {
            transaction.extra.put("signature", signed.getSignature());
        }
        MerchantServer.Merchant merchant = server.merchants.get(transaction.merchantId);
        Date date = new Date(transaction.date);
        receipt.setStatus("00");
        receipt.setTransactionId(Long.parseLong(transaction.transactionId));
        receipt.setPaymentId(Long.parseLong(transaction.transactionId));
        receipt.setRRN(transaction.rrn);
        receipt.setAuthCode(transaction.authCode);
        receipt.setAmount(transaction.amount);
        receipt.setCardNumber(transaction.cardNumber.substring(transaction.cardNumber.length() - 4));
        receipt.setPanLength(transaction.cardNumber.length());
        receipt.setCardType((String) transaction.extra.get("scheme"));
        receipt.setCardHolderName(transaction.customerName);
        // A chip sale's data as its chipResponse recorded it (none for a swiped card).
        receipt.setTC((String) transaction.extra.get("tc"));
        receipt.setTVR((String) transaction.extra.get("tvr"));
        receipt.setTSI((String) transaction.extra.get("tsi"));
        receipt.setAID((String) transaction.extra.get("aid"));
        receipt.setDate(new SimpleDateFormat("dd/MM/yyyy").format(date));
        receipt.setTime(new SimpleDateFormat("HH:mm:ss").format(date));
        receipt.setMerchantNameAndAddress(new String[] {merchant.merchantName,
                String.valueOf(merchant.details.getOrDefault("address", "")),
                String.valueOf(merchant.details.getOrDefault("city", ""))});
        receipt.setBankMerchantId(transaction.merchantId);
        receipt.setBankTerminalId((String) transaction.extra.get("terminalId"));
        receipt.setBatchNo(new SimpleDateFormat("yyMMdd").format(date));
        receipt.setInvoiceNo(transaction.transactionId);
        if (transaction.extra.containsKey("emiTenure")) {
            receipt.setEmiTenure((Long) transaction.extra.get("emiTenure"));
            receipt.setEmiPercentage((Double) transaction.extra.get("emiPercentage"));
            receipt.setEmiAmount((Double) transaction.extra.get("emiAmount"));
            receipt.setEmiAcquirerName((String) transaction.extra.get("emiAcquirerName"));
        }
        return receipt;
    }

    /** The user whose token the sale carries (an EMI sale's body is a list, so not request.user()). */
    private static MerchantServer.User user(MerchantServer server, String token) throws MerchantServer.HttpError {
        synchronized (server.users) {
            for (MerchantServer.User user : server.users.values()) {
                if (user.token != null && user.token.equals(token)) {
                    return user;
                }
            }
        }
        throw new MerchantServer.HttpError("E401", "Session expired. Please log in again.");
    }

    private static MerchantServer.Transaction find(MerchantServer server, long transactionId)
            throws MerchantServer.HttpError {
        synchronized (server.transactions) {
            for (MerchantServer.Transaction transaction : server.transactions) {
                if (String.valueOf(transactionId).equals(transaction.transactionId)) {
                    return transaction;
                }
            }
        }
        throw new MerchantServer.HttpError("E404", "Transaction not found.");
    }

    @SuppressWarnings("unchecked")
    private static List<AcquirerEmiDetailsVO> plans(MerchantServer server) {
        Object plans = server.store.get("emiPlans");
        return plans == null ? new ArrayList<AcquirerEmiDetailsVO>() : (List<AcquirerEmiDetailsVO>) plans;
    }

    /** A plan for an amount: the monthly instalment at the plan's yearly rate. */
    private static AcquirerEmiDetailsVO offer(AcquirerEmiDetailsVO plan, double amount) {
        double rate = plan.getEmiPercentage() / 1200;
        long months = plan.getEmiTenure();
        double instalment = rate == 0 ? amount / months
                : amount * rate * Math.pow(1 + rate, months) / (Math.pow(1 + rate, months) - 1);
        AcquirerEmiDetailsVO offer = new AcquirerEmiDetailsVO();
        offer.setAcquirerEmiMappingId(plan.getAcquirerEmiMappingId());
        offer.setAcquirerId(plan.getAcquirerId());
        offer.setAcquirerName(plan.getAcquirerName());
        offer.setEmiTenure(months);
        offer.setEmiPercentage(plan.getEmiPercentage());
        offer.setEmiAmount(new BigDecimal(instalment).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        offer.setTransactionAmount(amount);
        return offer;
    }

    /** The masked track 2 the app sends as hex of its text. */
    private static Matcher track2(String hex) throws MerchantServer.HttpError {
        Matcher track = hex == null ? null
                : TRACK2.matcher(new String(PedReader.unhex(hex), StandardCharsets.US_ASCII));
        if (track == null || !track.matches()) {
            throw new MerchantServer.HttpError("E400", "Card data missing.");
        }
        return track;
    }

    static String scheme(String pan) {
        switch (pan.charAt(0)) {
        case '4':
            return "VISA";
        case '5':
            return "MASTERCARD";
        case '6':
            return "RUPAY";
        case '3':
            return "AMEX";
        default:
            return "CARD";
        }
    }

    /** Twelve digits of minor units, as the reader takes amounts, as a decimal amount. */
    private static BigDecimal minorUnits(String digits) {
        return new BigDecimal(digits).movePointLeft(2);
    }

    /** The issuer's response cryptogram over the card's (9F26) and the response code. */
    private static byte[] arpc(byte[] iccData, byte[] arc) {
        try {
            // The EMV standard has the issuer compute the ARPC with a secret key it shares with
            // the card. This stub uses no key: it hashes the card's 9F26 and the response code
            // with SHA-256 and keeps the first 8 bytes.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Map<String, byte[]> card = PedReader.parse(iccData == null ? new byte[0] : iccData);
            digest.update(card.getOrDefault("9F26", new byte[8]));
            digest.update(arc);
            return Arrays.copyOf(digest.digest(), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
