/*
 * Holds the login result, which is a user id, name, e-mail and mobile strings, a PIN string, an
 * outlet id and a nested AppConfigsVO, all stored and returned exactly as given.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class LoginResponseVO extends BaseVO implements Serializable {
	
	private static final long serialVersionUID = 5259037618089777358L;
	
	private long userId;
	
	private String userName;
	
	private String eMailId;
	
	private String appPIN;
	
	private String mobileNo;
	
	private AppConfigsVO appConfigs;
	
	private long outletId;

	public AppConfigsVO getAppConfigs() {
		return appConfigs;
	}

	public String getAppPIN() {
		return appPIN;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public long getOutletId() {
		return outletId;
	}

	/**
	 * Overrides the BaseVO accessor, so code that reads the user id through a BaseVO reference
	 * gets this class's own userId field, which is 0 until set.
	 */
	@Override
	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String geteMailId() {
		return eMailId;
	}

	/**
	 * Stores the reference itself, so later changes to that AppConfigsVO show through this object.
	 */
	public void setAppConfigs(AppConfigsVO appConfigs) {
		this.appConfigs = appConfigs;
	}

	public void setAppPIN(String appPIN) {
		this.appPIN = appPIN;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setOutletId(long outletId) {
		this.outletId = outletId;
	}

	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void seteMailId(String eMailId) {
		this.eMailId = eMailId;
	}

}
