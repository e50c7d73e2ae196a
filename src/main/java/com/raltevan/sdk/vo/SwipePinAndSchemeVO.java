/*
 * Carries card-read details as five strings plus a PIN flag, each stored and returned as given
 * with no masking or checks done here, so unset strings read as null.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class SwipePinAndSchemeVO extends BaseVO implements Serializable {

	private static final long serialVersionUID = 5912399781188616702L;
	private String maskedPan;
	private String maskedTrack;
	private String serviceCode;
	private String terminalId;
	private String schemeName;
	/**
	 * Defaults to false, so a caller that never sets it gets false from isPinFlag; the "is" prefix
	 * makes JavaBeans name the property pinFlag.
	 */
	private boolean pinFlag;
	public String getMaskedPan() {
		return maskedPan;
	}
	public String getMaskedTrack() {
		return maskedTrack;
	}
	public String getSchemeName() {
		return schemeName;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public boolean isPinFlag() {
		return pinFlag;
	}
	public void setMaskedPan(String maskedPan) {
		this.maskedPan = maskedPan;
	}
	public void setMaskedTrack(String maskedTrack) {
		this.maskedTrack = maskedTrack;
	}
	public void setPinFlag(boolean pinFlag) {
		this.pinFlag = pinFlag;
	}
	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	
	
}
