/*
 * Bean for one invoice: number, date, amount and status. Each field is stored and returned
 * unchanged. The date and status are plain Strings with no parsing.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

public class InvoiceVO extends BaseVO {

	private static final long serialVersionUID = -7648571501422590430L;
	
	private String invoiceNo;
	private String invoiceDate;
	/**
	 * A primitive double, so it reads 0.0 until set. Binary floating point cannot hold every
	 * decimal exactly: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double invoiceAmount;
	private String invoiceStatus;
	public double getInvoiceAmount() {
		return invoiceAmount;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public String getInvoiceStatus() {
		return invoiceStatus;
	}
	public void setInvoiceAmount(double invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}
	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}
		
}
