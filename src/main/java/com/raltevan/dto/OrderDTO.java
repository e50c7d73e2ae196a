/*
 * Serializable carrier for one order: identifiers, customer mobile, status, price components,
 * dates kept as plain strings, a sync flag, payment type, RRN and raw receipt bytes. It has only
 * getters and setters, with no validation or calculation, so any link between the price fields
 * must be kept by the code that fills them. toString gives a one-line dump of every field for
 * logging.
 */
package com.raltevan.dto;

import java.io.Serializable;
import java.util.Arrays;

public class OrderDTO implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized orders readable after compatible changes to the
	 * class, instead of relying on a computed ID.
	 */
	private static final long serialVersionUID = 5494158941274743993L;
	
    private int id;
    private long  orderId;
	private String product;
	private long customerId;
	private String mobile;
	private String status;
	private double orderPrice;
	private String createdDate;
	private String completedDate;
	private int syncFlag;
	private double tipPrice;
	private double actualPrice;
	private double totalDiscount;
	private double totalTax;
	private String paymentType;
	private String RRN;
	/**
	 * The receipt array is held by reference. setReceipt keeps the caller's array and getReceipt
	 * hands back the same one, so changes made on either side show up in this object.
	 */
	private byte[] receipt;
	
	
	
	
	
	public double getActualPrice() {
		return actualPrice;
	}
	public String getCompletedDate() {
		return completedDate;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public long getCustomerId() {
		return customerId;
	}
	public int getId() {
		return id;
	}
	public String getMobile() {
		return mobile;
	}
	public long getOrderId() {
		return orderId;
	}
	public double getOrderPrice() {
		return orderPrice;
	}
	
	public String getPaymentType() {
		return paymentType;
	}
	
	public String getProduct() {
		return product;
	}
	
	public String getRRN() {
		return RRN;
	}
	public byte[] getReceipt() {
		return receipt;
	}
	public String getStatus() {
		return status;
	}
	
	public int getSyncFlag() {
		return syncFlag;
	}
	public double getTipPrice() {
		return tipPrice;
	}
	public double getTotalDiscount() {
		return totalDiscount;
	}
	public double getTotalTax() {
		return totalTax;
	}
	public void setActualPrice(double actualPrice) {
		this.actualPrice = actualPrice;
	}
	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	
	/**
	 * The parameter name differs from the field, so the assignment needs no this qualifier.
	 */
	public void setRRN(String rRN) {
		RRN = rRN;
	}
	
	public void setReceipt(byte[] receipt) {
		this.receipt = receipt;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}
	public void setTipPrice(double tipPrice) {
		this.tipPrice = tipPrice;
	}
	public void setTotalDiscount(double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}
	@Override
	public String toString() {
		// Null fields print as "null". The receipt prints byte by byte through Arrays.toString,
		// for example {1, 2} gives "receipt=[1, 2]", so a large receipt makes a very long string.
		return "OrderDTO [id=" + id + ", orderId=" + orderId + ", product="
				+ product + ", customerId=" + customerId + ", mobile=" + mobile
				+ ", status=" + status + ", orderPrice=" + orderPrice
				+ ", createdDate=" + createdDate + ", completedDate="
				+ completedDate + ", syncFlag=" + syncFlag + ", tipPrice="
				+ tipPrice + ", actualPrice=" + actualPrice
				+ ", totalDiscount=" + totalDiscount + ", totalTax=" + totalTax
				+ ", paymentType=" + paymentType + ", RRN=" + RRN
				+ ", receipt=" + Arrays.toString(receipt) + "]";
	}
	
	
	
}
