/*
 * Bean carrying three String arrays: the available payment modes, and the transaction types for
 * credit and debit cards. Each array is null until set and is stored and returned by reference.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

public class PaymentModeVO extends BaseVO {

	
	private static final long serialVersionUID = 9160567358043993453L;
	
	/**
	 * Not copied, so a caller that edits the returned array changes what every other holder of
	 * this object sees.
	 */
	private String[] paymentModes;
	private String[] creditCardTransactionTypes;
	private String[] debitCardTransactionTypes;
	public String[] getCreditCardTransactionTypes() {
		return creditCardTransactionTypes;
	}
	public String[] getDebitCardTransactionTypes() {
		return debitCardTransactionTypes;
	}
	public String[] getPaymentModes() {
		return paymentModes;
	}
	public void setCreditCardTransactionTypes(String[] creditCardTransactionTypes) {
		this.creditCardTransactionTypes = creditCardTransactionTypes;
	}
	public void setDebitCardTransactionTypes(String[] debitCardTransactionTypes) {
		this.debitCardTransactionTypes = debitCardTransactionTypes;
	}
	public void setPaymentModes(String[] paymentModes) {
		this.paymentModes = paymentModes;
	}
	
	
	
}
