package com.raltevan.sdk.miura.request;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Plain holder for one transaction's card, PIN and terminal values. Setters store exactly what
 * they are given, with no checks or conversions.
 */
public class HostRequest implements Serializable {

	/**
	 * Fixed serial ID. Changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -9082092924736525706L;
	/**
	 * Amounts are kept as strings and never parsed here, so their format is whatever the caller
	 * supplies.
	 */
	private String amount;
	private String ksn;
	private String pinKsn;
	private String track2;
	private String track1;
	private String pinData;
	/**
	 * The setter and getter share this array reference, so later changes to the caller's array
	 * show up here.
	 */
	private byte[] iccData;
	/**
	 * Boolean flags default to false until set, so an unset flag cannot be told apart from an
	 * explicit false.
	 */
	private boolean isSwipeTransaction;
	private boolean isEMVTransaction;
	private String terminalId;
	private String tipAmount;
	private String cashbackAmount;
	/**
	 * This is a String, not a boolean, and it starts as "false". It stays non-null unless a caller
	 * sets null. Tests must compare text, e.g. "true".equals(getIsFallbackTransaction()).
	 */
	private String isFallbackTransaction = "false";
	private boolean transactionApproved;
	private String accountNumber;
	private boolean terminalDeclined;
	private String AID;
	private String AIDName;
	private String TVR;
	private String TSI;
	private boolean pinVerifiedFlag;
	private boolean cardRemovedFromSlotFlag;
	private String cardHolderName;
	private String serviceCode;
	private String cardExpireDate;
	private String maskedTrack;
	private String maskedPan;
	private String TC;
	
	public String getAID() {
		return AID;
	}

	public String getAIDName() {
		return AIDName;
	}

	public String getAccountNumber() {
		return this.accountNumber;
	}

	public String getAmount() {
		return this.amount;
	}

	public String getCardExpireDate() {
		return cardExpireDate;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCashbackAmount() {
		return cashbackAmount;
	}

	public byte[] getIccData() {
		return iccData;
	}

	/**
	 * Named getIs... because the field is a String. Bean tools see the property as
	 * isFallbackTransaction.
	 */
	public String getIsFallbackTransaction() {
		return isFallbackTransaction;
	}

	public String getKsn() {
		return this.ksn;
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public String getMaskedTrack() {
		return maskedTrack;
	}

	public String getPinData() {
		return this.pinData;
	}

	public String getPinKsn() {
		return this.pinKsn;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getTC() {
		return TC;
	}

	public String getTSI() {
		return TSI;
	}

	public String getTVR() {
		return TVR;
	}
	
	public String getTerminalId() {
		return this.terminalId;
	}
	
	public String getTipAmount() {
		return tipAmount;
	}

	public String getTrack1() {
		return this.track1;
	}

	public String getTrack2() {
		return this.track2;
	}

	public boolean isCardRemovedFromSlotFlag() {
		return cardRemovedFromSlotFlag;
	}

	/**
	 * Bean tools keep the name as EMVTransaction, because the first two letters after "is" are
	 * both capitals.
	 */
	public boolean isEMVTransaction() {
		return this.isEMVTransaction;
	}

	public boolean isPinVerifiedFlag() {
		return pinVerifiedFlag;
	}

	public boolean isSwipeTransaction() {
		return this.isSwipeTransaction;
	}

	public boolean isTerminalDeclined() {
		return terminalDeclined;
	}

	public boolean isTransactionApproved() {
		return transactionApproved;
	}
	
	/**
	 * @param string
	 *            the aID to set
	 */
	public void setAID(final String string) {
		this.AID = string;
	}
	
	/**
	 * @param string
	 *            the aIDName to set
	 */
	public void setAIDName(final String string) {
		this.AIDName = string;
	}

	/**
	 * @param accountNumber
	 *            the accountNumber to set
	 */
	public void setAccountNumber(final String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(final String amount) {
		this.amount = amount;
	}

	/**
	 * @param cardExpireDate
	 *            the cardExpireDate to set
	 */
	public void setCardExpireDate(String cardExpireDate) {
		this.cardExpireDate = cardExpireDate;
	}

	/**
	 * @param cardHolderName
	 *            the cardHolderName to set
	 */
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCardRemovedFromSlotFlag(boolean cardRemovedFromSlotFlag) {
		this.cardRemovedFromSlotFlag = cardRemovedFromSlotFlag;
	}
	
	/**
	 * @param cashbackAmount
	 *            the cashbackAmount to set
	 */
	public void setCashbackAmount(String cashbackAmount) {
		this.cashbackAmount = cashbackAmount;
	}

	/**
	 * @param isEMVTransaction
	 *            the isEMVTransaction to set
	 */
	public void setEMVTransaction(final boolean isEMVTransaction) {
		this.isEMVTransaction = isEMVTransaction;
	}
	
	/**
	 * @param iccData
	 *            the iccData to set
	 */
	public void setIccData(final byte[] iccData) {
		this.iccData = iccData;
	}

	/**
	 * @param isFallbackTransaction
	 *            the isFallbackTransaction to set
	 */
	public void setIsFallbackTransaction(String isFallbackTransaction) {
		this.isFallbackTransaction = isFallbackTransaction;
	}

	/**
	 * @param ksn
	 *            the ksn to set
	 */
	public void setKsn(final String ksn) {
		this.ksn = ksn;
	}

	/**
	 * @param maskedPan
	 *            the maskedPan to set
	 */
	public void setMaskedPan(String maskedPan) {
		this.maskedPan = maskedPan;
	}

	/**
	 * @param maskedTrack
	 *            the maskedTrack to set
	 */
	public void setMaskedTrack(String maskedTrack) {
		this.maskedTrack = maskedTrack;
	}

	/**
	 * @param pinData
	 *            the pinData to set
	 */
	public void setPinData(final String pinData) {
		this.pinData = pinData;
	}

	/**
	 * @param pinKsn
	 *            the pinKsn to set
	 */
	public void setPinKsn(final String pinKsn) {
		this.pinKsn = pinKsn;
	}

	public void setPinVerifiedFlag(boolean pinVerifiedFlag) {
		this.pinVerifiedFlag = pinVerifiedFlag;
	}

	/**
	 * @param serviceCode
	 *            the serviceCode to set
	 */
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
	/**
	 * @param isSwipeTransaction
	 *            the isSwipeTransaction to set
	 */
	public void setSwipeTransaction(final boolean isSwipeTransaction) {
		this.isSwipeTransaction = isSwipeTransaction;
	}
	
	/**
	 * @param string
	 *            the tC to set
	 */
	public void setTC(final String string) {
		this.TC = string;
	}
	
	/**
	 * @param string
	 *            the tSI to set
	 */
	public void setTSI(final String string) {
		this.TSI = string;
	}
	
	/**
	 * @param string
	 *            the tVR to set
	 */
	public void setTVR(final String string) {
		this.TVR = string;
	}
	
	/**
	 * @param terminalDeclined the terminalDeclined to set
	 */
	public void setTerminalDeclined(boolean terminalDeclined) {
		this.terminalDeclined = terminalDeclined;
	}

	/**
	 * @param terminalId
	 *            the terminalId to set
	 */
	public void setTerminalId(final String terminalId) {
		this.terminalId = terminalId;
	}
	
	/**
	 * @param tipAmount
	 *            the tipAmount to set
	 */
	public void setTipAmount(final String tipAmount) {
		this.tipAmount = tipAmount;
	}

	/**
	 * @param track1
	 *            the track1 to set
	 */
	public void setTrack1(final String track1) {
		this.track1 = track1;
	}

	/**
	 * @param track2
	 *            the track2 to set
	 */
	public void setTrack2(final String track2) {
		this.track2 = track2;
	}
	
	public void setTransactionApproved(boolean transactionApproved) {
		this.transactionApproved = transactionApproved;
	}

	@Override
	public String toString() {
		// Only some fields appear here. pinVerifiedFlag, cardRemovedFromSlotFlag, serviceCode,
		// cardExpireDate, maskedTrack, maskedPan, TC and cashbackAmount are left out and must be
		// added by hand if wanted. iccData bytes print as signed decimals, e.g. 0x9F prints as
		// -97, and a null array prints "null".
		return "HostRequest [amount=" + this.amount + ", ksn=" + hidden(this.ksn)
				+ ", pinKsn=" + hidden(this.pinKsn) + ", track2=" + hidden(this.track2)
				+ ", track1=" + hidden(this.track1) + ", pinData=" + hidden(this.pinData)
				+ ", iccData=" + Arrays.toString(this.iccData)
				+ ", isSwipeTransaction=" + this.isSwipeTransaction
				+ ", isEMVTransaction=" + this.isEMVTransaction
				+ ", terminalId=" + this.terminalId + ", tipAmount=" + this.tipAmount
				+ ", isFallbackTransaction=" + this.isFallbackTransaction
				+ ", transactionApproved=" + this.transactionApproved
				+ ", accountNumber=" + hidden(this.accountNumber)
				+ ", terminalDeclined=" + this.terminalDeclined
				+ ", AID=" + this.AID
				+ ", AIDName=" + this.AIDName
				+ ", TVR=" + this.TVR
				+ ", TSI=" + this.TSI
				+ ", cardHolderName=" + this.cardHolderName + "]";
	}

	private static String hidden(final String value) {
		return value == null ? "null" : "****";
	}
	
}
