package com.raltevan.sdk.vo;

/**
 * Values are stored as given. Nothing here computes emiAmount from transactionAmount,
 * emiPercentage and emiTenure, or checks that they agree.
 */
public class AcquirerEmiDetailsVO extends BaseVO {

	private static final long serialVersionUID = 6610427852608517375L;
	private long acquirerEmiMappingId;
	private long acquirerId;
	private String acquirerName;
	private String description;
	/**
	 * Monetary values are binary doubles, so decimal amounts are approximate. For example, 0.1 +
	 * 0.2 gives 0.30000000000000004, so rounding is up to whoever displays or sends them.
	 */
	private double emiAmount;
	private double emiPercentage;
	/**
	 * No range is enforced, so zero or negative values are accepted. Unset primitive fields read
	 * as 0, so 0 cannot be told apart from "not provided".
	 */
	private long emiTenure;
	private double transactionAmount;
	
	/**
	 * @return the acquirerEmiMappingId
	 */
	public long getAcquirerEmiMappingId() {
		return acquirerEmiMappingId;
	}

	/**
	 * @return the acquirerId
	 */
	public long getAcquirerId() {
		return acquirerId;
	}

	/**
	 * @return the acquirerName
	 */
	public String getAcquirerName() {
		return acquirerName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the emiAmount
	 */
	public double getEmiAmount() {
		return emiAmount;
	}

	/**
	 * @return the emiPercentage
	 */
	public double getEmiPercentage() {
		return emiPercentage;
	}

	/**
	 * @return the emiTenure
	 */
	public long getEmiTenure() {
		return emiTenure;
	}

	/**
	 * @return the transactionAmount
	 */
	public double getTransactionAmount() {
		return transactionAmount;
	}

	/**
	 * @param acquirerEmiMappingId
	 *            the acquirerEmiMappingId to set
	 */
	public void setAcquirerEmiMappingId(long acquirerEmiMappingId) {
		this.acquirerEmiMappingId = acquirerEmiMappingId;
	}

	/**
	 * @param acquirerId
	 *            the acquirerId to set
	 */
	public void setAcquirerId(long acquirerId) {
		this.acquirerId = acquirerId;
	}

	/**
	 * @param acquirerName
	 *            the acquirerName to set
	 */
	public void setAcquirerName(String acquirerName) {
		this.acquirerName = acquirerName;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param emiAmount
	 *            the emiAmount to set
	 */
	public void setEmiAmount(double emiAmount) {
		this.emiAmount = emiAmount;
	}

	/**
	 * @param emiPercentage
	 *            the emiPercentage to set
	 */
	public void setEmiPercentage(double emiPercentage) {
		this.emiPercentage = emiPercentage;
	}

	/**
	 * @param emiTenure
	 *            the emiTenure to set
	 */
	public void setEmiTenure(long emiTenure) {
		this.emiTenure = emiTenure;
	}

	/**
	 * @param transactionAmount
	 *            the transactionAmount to set
	 */
	public void setTransactionAmount(double transactionAmount) {
		this.transactionAmount = transactionAmount;
	}
}
