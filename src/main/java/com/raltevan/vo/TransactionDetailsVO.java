package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.util.Date;

/**
 * One transaction entry, used as the element type of TransactionSummaryVO's list.
 */
public class TransactionDetailsVO extends BaseVO {

	/**
	 * Changing this value stops previously serialized instances from being deserialized.
	 */
	private static final long serialVersionUID = -2309215456144625065L;
	private String RRN;
	private long orderId;
	/**
	 * The refund, void and sale completion flags are independent; nothing here stops more than one
	 * being true at once.
	 */
	private boolean refundFlag;
	private boolean voidFlag;
	private boolean saleCompletionFlag;
	/**
	 * Primitive double, so an unset amount reads as 0.0.
	 */
	private double amount;
	private String paymentStatus;
	private String customerMobileNo;
	private String customerEmailId;
	private String customerName;
	private String paymentType;
	/**
	 * Date is mutable and kept by reference, so changing the caller's Date changes this entry.
	 */
	private Date transactionDate;
	private String transactionType;
	/**
	 * An unset count reads as 0.
	 */
	private long transactionCount;
	
	/**
	 * @return the RRN
	 */
	public String getRRN() {
		return RRN;
	}
	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}
	/**
	 * @return the customerMobileNo
	 */
	public String getCustomerMobileNo() {
		return customerMobileNo;
	}
	/**
	 * @return the customerEmailId
	 */
	public String getCustomerEmailId() {
		return customerEmailId;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @return the paymentType
	 */
	public String getPaymentType() {
		return paymentType;
	}
	/**
	 * @return the transactionDate
	 */
	public Date getTransactionDate() {
		return transactionDate;
	}
	/**
	 * @return the transactionType
	 */
	public String getTransactionType() {
		return transactionType;
	}
	/**
	 * @param rRN the RRN to set
	 */
	public void setRRN(String rRN) {
		// The parameter differs from the field only in case, so this assignment reaches the field
		// without this.
		RRN = rRN;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	/**
	 * @param customerMobileNo the customerMobileNo to set
	 */
	public void setCustomerMobileNo(String customerMobileNo) {
		this.customerMobileNo = customerMobileNo;
	}
	/**
	 * @param customerEmailId the customerEmailId to set
	 */
	public void setCustomerEmailId(String customerEmailId) {
		this.customerEmailId = customerEmailId;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @param paymentType the paymentType to set
	 */
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	/**
	 * @param transactionDate the transactionDate to set
	 */
	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}
	/**
	 * @param transactionType the transactionType to set
	 */
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	/**
	 * @return the refundFlag
	 */
	public boolean isRefundFlag() {
		return refundFlag;
	}
	/**
	 * @param refundFlag the refundFlag to set
	 */
	public void setRefundFlag(boolean refundFlag) {
		this.refundFlag = refundFlag;
	}
	/**
	 * @return the voidFlag
	 */
	public boolean isVoidFlag() {
		return voidFlag;
	}
	/**
	 * @param voidFlag the voidFlag to set
	 */
	public void setVoidFlag(boolean voidFlag) {
		this.voidFlag = voidFlag;
	}
	/**
	 * @return the saleCompletionFlag
	 */
	public boolean isSaleCompletionFlag() {
		return saleCompletionFlag;
	}
	/**
	 * @param saleCompletionFlag the saleCompletionFlag to set
	 */
	public void setSaleCompletionFlag(boolean saleCompletionFlag) {
		this.saleCompletionFlag = saleCompletionFlag;
	}
	/**
	 * @return the transactionCount
	 */
	public long getTransactionCount() {
		return transactionCount;
	}
	/**
	 * @param transactionCount the transactionCount to set
	 */
	public void setTransactionCount(long transactionCount) {
		this.transactionCount = transactionCount;
	}	
	
	
	
}
