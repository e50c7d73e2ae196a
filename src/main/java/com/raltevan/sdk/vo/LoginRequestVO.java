/*
 * Carries the login inputs as nine String fields, adding them to whatever BaseVO holds; each
 * accessor pair stores and returns its value as given, with no checks or conversion, so any field
 * left unset reads back as null.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class LoginRequestVO extends BaseVO implements Serializable {

	/**
	 * Pinned so that serialized instances keep loading after fields are added or removed; changing
	 * it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 5639019845731974536L;
	
	private String appId;
	
	private String IMEI;
	
	private String merchantAPIKey;
	
	private String partnerAPIKey;
	
	private String simSerialNo;
	
	private String timeStamp;
	
	private String androidId;
	
	private String oSVersion;
	
	private String oSName;

	public String getAndroidId() {
		return androidId;
	}

	public String getAppId() {
		return appId;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getMerchantAPIKey() {
		return merchantAPIKey;
	}

	public String getPartnerAPIKey() {
		return partnerAPIKey;
	}

	public String getSimSerialNo() {
		return simSerialNo;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * The lowercase letter after "get" makes JavaBeans introspection name this property oSName, so
	 * renaming the accessor changes that derived name.
	 */
	public String getoSName() {
		return oSName;
	}

	public String getoSVersion() {
		return oSVersion;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setMerchantAPIKey(String merchantAPIKey) {
		this.merchantAPIKey = merchantAPIKey;
	}

	public void setPartnerAPIKey(String partnerAPIKey) {
		this.partnerAPIKey = partnerAPIKey;
	}

	public void setSimSerialNo(String simSerialNo) {
		this.simSerialNo = simSerialNo;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setoSName(String oSName) {
		this.oSName = oSName;
	}

	public void setoSVersion(String oSVersion) {
		this.oSVersion = oSVersion;
	}
	

}
