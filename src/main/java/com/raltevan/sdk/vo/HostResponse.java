package com.raltevan.sdk.vo;

import java.io.Serializable;

/**
 * Holds one host reply as plain fields. No setter checks or derives anything, so each value reads
 * back exactly as last set, and unset numeric fields read as 0.
 */
public class HostResponse extends BaseVO implements Serializable {

	
	/**
	 * Changing this value makes previously serialized HostResponse instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -1256135665375137855L;
	
	/**
	 * A double, so an unset amount and an amount of 0.0 read the same. Fractions carry binary
	 * rounding: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double amount;
	
	private String cardNumber;
	
	private String cardType;
	
	private String AID;
	
	private String AIDName;
	
	private String authCode;
	
	private String batchNo;
	
	/**
	 * Like ICCData, printData and merchantNameAndAddress, this array is stored and returned by
	 * reference and never copied. A caller that edits the array edits this object.
	 */
	private byte[] bankLogo;
	
	private String bankMerchantId;
	
	private String bankTerminalId;
	
	private String cardHolderName;
	
	/**
	 * date and time are separate strings that are never parsed, so their format is whatever the
	 * caller supplied.
	 */
	private String date;
	
	/**
	 * The EMI fields are independent of each other and of amount. emiAmount is never computed from
	 * emiPercentage or emiTenure here.
	 */
	private double emiAmount;
	
	private String emiAcquirerName;
	
	private double emiPercentage;
	
	private long emiTenure;
	
	private byte[] ICCData;
	
	private String invoiceNo;
	
	/**
	 * panLength is set on its own and not derived from cardNumber, so the two agree only if the
	 * caller keeps them in step.
	 */
	private int panLength;
	
	private long paymentId;
	
	private String[] merchantNameAndAddress;
	
	private byte[] printData;
	
	private String responseCode;
	
	private String RRN;
	
	private String TC;
	
	private String time;
	
	private long transactionId;
	
	private String TSI;
	
	private String TVR;

	public String getAuthCode() {
		return authCode;
	}

	public double getAmount() {
		return amount;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public byte[] getBankLogo() {
		return bankLogo;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCardType() {
		return cardType;
	}

	public double getEmiAmount() {
		return emiAmount;
	}

/* 
 * @return the ICCData
 */
	public byte[] getICCData() {
		return ICCData;
	}

	public String getDate() {
		return date;
	}

/* 
 * @return the bankMerchantId
 */
	public String getBankMerchantId() {
		return bankMerchantId;
	}

/* 
 * @return the bankTerminalId
 */
	public String getBankTerminalId() {
		return bankTerminalId;
	}

/* 
 * @return the emiAcquirerName
 */
	public String getEmiAcquirerName() {
		return emiAcquirerName;
	}

/* 
 * @return the emiPercentage
 */
	public double getEmiPercentage() {
		return emiPercentage;
	}

/* 
 * @return the emiTenure
 */
	public long getEmiTenure() {
		return emiTenure;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public int getPanLength() {
		return panLength;
	}

	public long getPaymentId() {
		return paymentId;
	}

/* 
 * @return the merchantNameAndAddress
 */
	public String[] getMerchantNameAndAddress() {
		return merchantNameAndAddress;
	}

/* 
 * @return the printData
 */
	public byte[] getPrintData() {
		return printData;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getRRN() {
		return RRN;
	}

	public String getAID() {
		return AID;
	}

/* 
 * @return the tc
 */
	public String getTC() {
		return TC;
	}

	public String getTime() {
		return time;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public String getBatchNo() {
		return batchNo;
	}

/* 
 * @return the AIDName
 */
	public String getAIDName() {
		return AIDName;
	}

	public String getTSI() {
		return TSI;
	}

	public String getTVR() {
		return TVR;
	}

/* 
 * @param authCode the authCode to set
 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

/* 
 * @param amount the amount to set
 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

/* 
 * @param cardNumber the cardNumber to set
 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

/* 
 * @param bankLogo the bankLogo to set
 */
	public void setBankLogo(byte[] bankLogo) {
		this.bankLogo = bankLogo;
	}

/* 
 * @param cardHolderName the cardHolderName to set
 */
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

/* 
 * @param cardType the cardType to set
 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

/* 
 * @param emiAmount the emiAmount to set
 */
	public void setEmiAmount(double emiAmount) {
		this.emiAmount = emiAmount;
	}

	/* 
 * @param date the date to set
 */
	public void setDate(String date) {
		this.date = date;
	}

/* 
 * @param emiAcquirerName the emiAcquirerName to set
 */
	public void setEmiAcquirerName(String emiAcquirerName) {
		this.emiAcquirerName = emiAcquirerName;
	}

/* 
 * @param emiPercentage the emiPercentage to set
 */
	public void setEmiPercentage(double emiPercentage) {
		this.emiPercentage = emiPercentage;
	}

/* 
 * @param emiTenure the emiTenure to set
 */
	public void setEmiTenure(long emiTenure) {
		this.emiTenure = emiTenure;
	}

/* 
 * @param iCCData the ICCData to set
 */
	public void setICCData(byte[] iCCData) {
		// There is no this. prefix because the parameter name differs from the field only in case.
		// Renaming the parameter to ICCData would turn this into a self-assignment.
		ICCData = iCCData;
	}

/* 
 * @param invoiceNo the invoiceNo to set
 */
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

/* 
 * @param bankMerchantId the bankMerchantId to set
 */
	public void setBankMerchantId(String bankMerchantId) {
		this.bankMerchantId = bankMerchantId;
	}

/* 
 * @param bankTerminalId the bankTerminalId to set
 */
	public void setBankTerminalId(String bankTerminalId) {
		this.bankTerminalId = bankTerminalId;
	}

	public void setPanLength(int panLength) {
		this.panLength = panLength;
	}

	public void setPaymentId(long paymentId) {
		this.paymentId = paymentId;
	}

/* 
 * @param merchantNameAndAddress the merchantNameAndAddress to set
 */
	public void setMerchantNameAndAddress(String[] merchantNameAndAddress) {
		this.merchantNameAndAddress = merchantNameAndAddress;
	}

/* 
 * @param printData the printData to set
 */
	public void setPrintData(byte[] printData) {
		this.printData = printData;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setRRN(String rRN) {
		// Relies on the same case difference between parameter and field as setICCData. The same
		// holds for setAID, setTC, setAIDName, setTSI and setTVR.
		RRN = rRN;
	}

	public void setAID(String aID) {
		AID = aID;
	}

/* 
 * @param tc the tc to set
 */
	public void setTC(String tc) {
		TC = tc;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

/* 
 * @param aIDName the aIDName to set
 */
	public void setAIDName(String aIDName) {
		AIDName = aIDName;
	}

	public void setTSI(String tSI) {
		TSI = tSI;
	}

	public void setTVR(String tVR) {
		TVR = tVR;
	}

	
}
