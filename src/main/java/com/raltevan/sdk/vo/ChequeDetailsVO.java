package com.raltevan.sdk.vo;

public class ChequeDetailsVO extends BaseVO {

	private static final long serialVersionUID = -3929252850826329517L;

	private String bankName;
	/**
	 * A double, so amounts such as 0.1 are not held exactly. Unset, it reads as 0.0.
	 */
	private double chequeAmount;
	/**
	 * Kept as text so leading zeros survive; as a number, "000123" would become 123.
	 */
	private String chequeNo;
	private String payeeName;

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @return the chequeAmount
	 */
	public double getChequeAmount() {
		return chequeAmount;
	}

	/**
	 * @return the chequeNo
	 */
	public String getChequeNo() {
		return chequeNo;
	}

	/**
	 * @return the payeeName
	 */
	public String getPayeeName() {
		return payeeName;
	}

	/**
	 * @param bankName
	 *            the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * @param chequeAmount
	 *            the chequeAmount to set
	 */
	public void setChequeAmount(double chequeAmount) {
		this.chequeAmount = chequeAmount;
	}

	/**
	 * @param chequeNo
	 *            the chequeNo to set
	 */
	public void setChequeNo(String chequeNo) {
		this.chequeNo = chequeNo;
	}

	/**
	 * @param payeeName
	 *            the payeeName to set
	 */
	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}
}
