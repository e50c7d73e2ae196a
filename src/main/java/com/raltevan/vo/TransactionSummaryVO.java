/*
 * Bean for a transaction report: report type, day range and a list of TransactionDetailsVO rows.
 * That list can also hold TransactionDetailsExtraVO rows. The list is null until set and is stored
 * and returned by reference, so changes through getList() affect this object.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.util.ArrayList;

public class TransactionSummaryVO extends BaseVO {

	private static final long serialVersionUID = 3513512373686450427L;
	private String reportType;
	/**
	 * A plain int with no range check, so zero or negative values are kept as given.
	 */
	private int dayRange;
	private ArrayList<TransactionDetailsVO> list;
	public int getDayRange() {
		return dayRange;
	}
	public ArrayList<TransactionDetailsVO> getList() {
		return list;
	}
	public String getReportType() {
		return reportType;
	}
	public void setDayRange(int dayRange) {
		this.dayRange = dayRange;
	}
	public void setList(ArrayList<TransactionDetailsVO> list) {
		this.list = list;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	
	
}
