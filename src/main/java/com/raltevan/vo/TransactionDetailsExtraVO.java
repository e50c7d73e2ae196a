/*
 * Extends the transaction details bean with otherAmount and totalAmount. totalAmount is stored
 * independently and is not computed from the inherited amount plus otherAmount.
 */
package com.raltevan.vo;

public class TransactionDetailsExtraVO extends TransactionDetailsVO{

	private static final long serialVersionUID = -2309215456144625065L;
	private double otherAmount;
	private double totalAmount;
	public double getOtherAmount() {
		return otherAmount;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setOtherAmount(double otherAmount) {
		this.otherAmount = otherAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	
}
