/*
 * Bean for a payment notification: merchant, status, time, date, contact mobile and email, amount,
 * transaction id, RRN, cardholder name, last four card digits, payment mode, charge-slip link, and
 * three free-form extra parameters. Four accessors, for merchant name and status, are marked
 * @Override. They replace BaseVO methods, so calls through a BaseVO reference read and write this
 * class's own fields. The other members plainly store and return values.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.io.Serializable;

public class NotificationVO extends BaseVO implements Serializable{
	
	/**
	 * An explicit serialVersionUID of 1L. Any class change that keeps this value is treated as
	 * compatible when reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	private String merchantName;
	private String status;
	private String time;
	private String mobileNumber;
	private String emailId;
	/**
	 * Primitive double and long fields read 0.0 and 0 until set, which is indistinguishable from a
	 * real zero.
	 */
	private double amount;
	private String date;
	private long transactionId;
	private String rrn;
	private String cardHolderName;
	/**
	 * A String keeps leading zeros, so "0421" is not shortened to 421.
	 */
	private String cardLast4Digits;
	private String paymentMode;
	private String chargeSlipLink;
	
	/**
	 * Three untyped extension slots. Nothing in this class gives them meaning.
	 */
	private String additionalParam1;
	private String additionalParam2;
	private String additionalParam3;
	public String getAdditionalParam1() {
		return additionalParam1;
	}
	public String getAdditionalParam2() {
		return additionalParam2;
	}
	public String getAdditionalParam3() {
		return additionalParam3;
	}
	public double getAmount() {
		return amount;
	}
	public String getCardHolderName() {
		return cardHolderName;
	}
	public String getCardLast4Digits() {
		return cardLast4Digits;
	}
	public String getChargeSlipLink() {
		return chargeSlipLink;
	}
	public String getDate() {
		return date;
	}
	public String getEmailId() {
		return emailId;
	}
	@Override
	public String getMerchantName() {
		return merchantName;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public String getRrn() {
		return rrn;
	}
	@Override
	public String getStatus() {
		return status;
	}
	public String getTime() {
		return time;
	}
	public long getTransactionId() {
		return transactionId;
	}
	public void setAdditionalParam1(String additionalParam1) {
		this.additionalParam1 = additionalParam1;
	}
	public void setAdditionalParam2(String additionalParam2) {
		this.additionalParam2 = additionalParam2;
	}
	public void setAdditionalParam3(String additionalParam3) {
		this.additionalParam3 = additionalParam3;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}
	public void setCardLast4Digits(String cardLast4Digits) {
		this.cardLast4Digits = cardLast4Digits;
	}
	public void setChargeSlipLink(String chargeSlipLink) {
		this.chargeSlipLink = chargeSlipLink;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	@Override
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	/**
	 * The parameter is named modeOfPayment, but the value goes into paymentMode, which
	 * getPaymentMode() returns.
	 */
	public void setPaymentMode(String modeOfPayment) {
		this.paymentMode = modeOfPayment;
	}
	public void setRrn(String rrn) {
		this.rrn = rrn;
	}
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	
}
