/*
 * Bean for a merchant's business profile: name, filing type, description and contact name, plus
 * separate AddressVO objects for the business and the contact. The setters store references and do
 * no copying. toString joins all six fields into one bracketed line for logging or debugging.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

import java.io.Serializable;

public class MerchantInfoVO extends BaseVO implements Serializable {

	private static final long serialVersionUID = -4818137869349759175L;
	
	private String businessName;
	private String filingType;
	private AddressVO businessAddress;
	private String businessDescription;
	private String contactName;
	private AddressVO contactAddress;
	
	public AddressVO getBusinessAddress() {
		return businessAddress;
	}
	public String getBusinessDescription() {
		return businessDescription;
	}
	public String getBusinessName() {
		return businessName;
	}
	public AddressVO getContactAddress() {
		return contactAddress;
	}
	public String getContactName() {
		return contactName;
	}
	public String getFilingType() {
		return filingType;
	}
	public void setBusinessAddress(AddressVO businessAddress) {
		this.businessAddress = businessAddress;
	}
	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public void setContactAddress(AddressVO contactAddress) {
		this.contactAddress = contactAddress;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public void setFilingType(String filingType) {
		this.filingType = filingType;
	}
	/**
	 * String concatenation renders a null field as "null" and each AddressVO through its own
	 * toString(). With only businessName "Acme" set, the result is "MerchantInfoVO
	 * [businessName=Acme, filingType=null, businessAddress=null, ...]".
	 */
	@Override
	public String toString() {
		return "MerchantInfoVO [businessName=" + businessName + ", filingType="
				+ filingType + ", businessAddress=" + businessAddress
				+ ", businessDescription=" + businessDescription
				+ ", contactName=" + contactName + ", contactAddress="
				+ contactAddress + "]";
	}		

}
