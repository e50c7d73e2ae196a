/*
 * Mutable bean for the result of one payment. It holds the approval flag, payment and transaction
 * ids, the RRN, the merchant invoice number, raw signature and PED log bytes, the HostRequest,
 * customer and cheque details, the payment type and a refund amount. Each getter returns the
 * stored reference unchanged, and each setter replaces it without validation or copying. Because
 * the class is Serializable, serializing an instance works only if every object it holds
 * (HostRequest, CustomerDetailsVO, ChequeDetailsVO) is serializable too.
 */
package com.raltevan.sdk.vo;

import com.raltevan.sdk.miura.request.HostRequest;

import java.io.Serializable;

public class TransactionVO extends BaseVO implements Serializable {

	
	/**
	 * Changing this value makes streams written with the old value fail to deserialize, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2286392385259070634L;
	/**
	 * Bean property "approved", read through isApproved() and written through setApproved(). As a
	 * primitive it is false until set.
	 */
	private boolean isApproved;
	/**
	 * Primitive long, so an unset id reads as 0 and cannot be told apart from a real 0.
	 */
	private long paymentId;
	private long transactionId;
	private String RRN;
	private String merchantRefInvoiceNo;
	/**
	 * Stored and returned by reference, so changing the array after setSignature also changes this
	 * object. pedLog behaves the same way.
	 */
	private byte[] signature;
	private byte[] pedLog;
	private HostRequest hostRequest;
	private CustomerDetailsVO customerDetails;
	private String paymentType;
	private ChequeDetailsVO chequeDetailsVO;
	/**
	 * Boxed, unlike the other numbers, so null means "not set". Unboxing a null value into a
	 * double throws NullPointerException.
	 */
	private Double refundAmount;
	public ChequeDetailsVO getChequeDetailsVO() {
		return chequeDetailsVO;
	}
	public CustomerDetailsVO getCustomerDetails() {
		return customerDetails;
	}
	public HostRequest getHostRequest() {
		return hostRequest;
	}
	public String getMerchantRefInvoiceNo() {
		return merchantRefInvoiceNo;
	}
	public long getPaymentId() {
		return paymentId;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public byte[] getPedLog() {
		return pedLog;
	}
	public String getRRN() {
		return RRN;
	}
	public Double getRefundAmount() {
		return refundAmount;
	}
	public byte[] getSignature() {
		return signature;
	}
	public long getTransactionId() {
		return transactionId;
	}
	public boolean isApproved() {
		return isApproved;
	}
	public void setApproved(boolean isApproved) {
		this.isApproved = isApproved;
	}
	public void setChequeDetailsVO(ChequeDetailsVO chequeDetailsVO) {
		this.chequeDetailsVO = chequeDetailsVO;
	}
	public void setCustomerDetails(CustomerDetailsVO customerDetails) {
		this.customerDetails = customerDetails;
	}
	public void setHostRequest(HostRequest hostRequest) {
		this.hostRequest = hostRequest;
	}
	public void setMerchantRefInvoiceNo(String merchantRefInvoiceNo) {
		this.merchantRefInvoiceNo = merchantRefInvoiceNo;
	}
	public void setPaymentId(long paymentId) {
		this.paymentId = paymentId;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public void setPedLog(byte[] pedLog) {
		this.pedLog = pedLog;
	}
	/**
	 * The parameter is rRN and the field is RRN, so the plain assignment needs no "this."
	 * qualifier.
	 */
	public void setRRN(String rRN) {
		RRN = rRN;
	}
	public void setRefundAmount(Double refundAmount) {
		this.refundAmount = refundAmount;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	
	
	
}
