/*
 * Bean for a merchant's settlement bank account: activation date, account and settlement statuses,
 * IFSC code, bank and marketing names, account number, and settlement mode and type. All nine
 * fields are Strings that are stored and returned unchanged. Nothing here parses, validates or
 * checks that the fields agree with each other.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.io.Serializable;

public class BankVO extends BaseVO implements Serializable{

	/**
	 * Pins the serialized form. Changing it breaks reading instances that were written earlier.
	 */
	private static final long serialVersionUID = -8507402127431915757L;
	/**
	 * Kept as a String, so this class does no date parsing or format checking.
	 */
	private String accountActivationDate;
	private String accountStatus;
	private String bankIfscCode;
	private String bankName;
	private String marketingName;
	/**
	 * As a String the account number keeps leading zeros: "0012345" stays "0012345", where a
	 * numeric type would give 12345.
	 */
	private String settlementBankAccountNo;
	private String settlementMode;
	private String settlementStatus;
	private String settlementType;
	public String getAccountActivationDate() {
		return accountActivationDate;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public String getBankIfscCode() {
		return bankIfscCode;
	}
	public String getBankName() {
		return bankName;
	}
	public String getMarketingName() {
		return marketingName;
	}
	public String getSettlementBankAccountNo() {
		return settlementBankAccountNo;
	}
	public String getSettlementMode() {
		return settlementMode;
	}
	public String getSettlementStatus() {
		return settlementStatus;
	}
	public String getSettlementType() {
		return settlementType;
	}
	public void setAccountActivationDate(String accountActivationDate) {
		this.accountActivationDate = accountActivationDate;
	}
	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	public void setBankIfscCode(String bankIfscCode) {
		this.bankIfscCode = bankIfscCode;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setMarketingName(String marketingName) {
		this.marketingName = marketingName;
	}
	public void setSettlementBankAccountNo(String settlementBankAccountNo) {
		this.settlementBankAccountNo = settlementBankAccountNo;
	}
	public void setSettlementMode(String settlementMode) {
		this.settlementMode = settlementMode;
	}
	public void setSettlementStatus(String settlementStatus) {
		this.settlementStatus = settlementStatus;
	}
	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}

		
}
