package com.raltevan.sdk.vo;

public class AppConfigsVO extends BaseVO {

	private static final long serialVersionUID = -6667408120364810214L;
	/**
	 * Defaults to false, so an unset config reads as tip option off.
	 */
	private boolean tipOption;

	/**
	 * @return the tipOption
	 */
	public boolean isTipOption() {
		return tipOption;
	}

	/**
	 * @param tipOption
	 *            the tipOption to set
	 */
	public void setTipOption(boolean tipOption) {
		this.tipOption = tipOption;
	}
}
