/*
 * Sets up a started MerchantServer with two merchants and a signed-in owner of M1001, and records
 * payments straight into the server's transaction list. The constructor commits the sign-in
 * preferences, so any app screen built afterwards sees the session; stop shuts the server down.
 */
package com.raltevan;

import java.io.IOException;

import stubs.MerchantServer;

/**
 * The stand-in merchant server with a merchant M1001 whose owner is signed in as NewPinActivity
 * leaves it, another merchant M2002, and payments recorded as the payment endpoints record them.
 */
public final class HistoryFixture {

    public final MerchantServer server;
    public final MerchantServer.User user;

    public HistoryFixture() throws IOException {
        server = new MerchantServer();
        server.addMerchant("M1001", "Sample Traders");
        server.addMerchant("M2002", "Other Traders");
        user = server.addUser("owner@sample.example", "secret", "M1001");
        server.start();
        Fixtures.signIn(server, user).commit();
    }

    public MerchantServer.Transaction pay(String merchantId, String rrn, String mode, String type, double amount,
            String mobile, long date) {
        MerchantServer.Transaction t = new MerchantServer.Transaction();
        t.transactionId = String.valueOf(server.nextId());
        t.rrn = rrn;
        t.merchantId = merchantId;
        t.amount = amount;
        t.paymentMode = mode;
        t.transactionType = type;
        t.mobileNo = mobile;
        t.emailId = "buyer" + mobile + "@example.com";
        t.customerName = "Buyer " + mobile;
        t.status = "Approved";
        t.date = date;
        server.transactions.add(t);
        return t;
    }

    public void stop() {
        server.stop();
    }
}
