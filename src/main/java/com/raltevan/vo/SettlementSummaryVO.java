/*
 * Bean for one settlement record: month, date, settled amount and settlement reference number.
 * toString prints all four fields on one line.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.util.Date;

public class SettlementSummaryVO extends BaseVO {

	private static final long serialVersionUID = 7697184767638064313L;
	/**
	 * A plain int with no range check, so any value is accepted.
	 */
	private int month;
	/**
	 * java.util.Date is mutable and is kept by reference. Calling setTime on the passed object
	 * later changes this record.
	 */
	private Date date;
	private double settledAmount;
	private long settlementRefNo;
	public Date getDate() {
		return date;
	}
	public int getMonth() {
		return month;
	}
	public double getSettledAmount() {
		return settledAmount;
	}
	public long getSettlementRefNo() {
		return settlementRefNo;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setSettledAmount(double settledAmount) {
		this.settledAmount = settledAmount;
	}
	
	public void setSettlementRefNo(long settlementRefNo) {
		this.settlementRefNo = settlementRefNo;
	}
	
	
	/**
	 * A null date prints as "null", otherwise Date.toString() output is used. A zero refNo prints
	 * as 0.
	 */
	@Override
	public String toString() {
		return "SettlementSummaryVO [month=" + month + ", date=" + date
				+ ", settledAmount=" + settledAmount + ", settlementRefNo="
				+ settlementRefNo + "]";
	}
	

}
