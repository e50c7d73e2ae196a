/*
 * Bean pairing a terminal id with its status, both Strings that are stored and returned unchanged.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

public class TerminalVO extends BaseVO {
	private static final long serialVersionUID = 2528473071222517090L;

	private String terminalId;
	/**
	 * The lowercase "s" makes the bean property name terminalstatus, matching getTerminalstatus
	 * and setTerminalstatus.
	 */
	private String terminalstatus;

	public String getTerminalId() {
		return terminalId;
	}

	public String getTerminalstatus() {
		return terminalstatus;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	

	public void setTerminalstatus(String terminalstatus) {
		this.terminalstatus = terminalstatus;
	}

	
}
