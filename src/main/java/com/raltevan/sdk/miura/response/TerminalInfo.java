/*
 * Mutable, serializable record of a terminal's id, the names and versions labelled mpi and os, and
 * a date-time, filled through setters and printed by toString.
 */
package com.raltevan.sdk.miura.response;

import java.io.Serializable;
import java.util.Date;

public class TerminalInfo implements Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -897316327877693525L;
	
	private String terminalId;	
	private String mpiName;
	private String mpiVersion;
	private String osName;
	private String osVersion;	
	/**
	 * The Date reference passes through setDateTime and getDateTime as is, so a caller who changes
	 * that Date after setting it also changes what this object holds.
	 */
	private Date dateTime;
		
	public Date getDateTime() {
		return this.dateTime;
	}

	public String getMpiName() {
		return this.mpiName;
	}

	public String getMpiVersion() {
		return this.mpiVersion;
	}

	public String getOsName() {
		return this.osName;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public String getTerminalId() {
		return this.terminalId;
	}

	public void setDateTime(final Date dateTime) {
		this.dateTime = dateTime;
	}

	public void setMpiName(final String mpiName) {
		this.mpiName = mpiName;
	}

	public void setMpiVersion(final String mpiVersion) {
		this.mpiVersion = mpiVersion;
	}

	public void setOsName(final String osName) {
		this.osName = osName;
	}

	public void setOsVersion(final String osVersion) {
		this.osVersion = osVersion;
	}

	public void setTerminalId(final String terminalId) {
		this.terminalId = terminalId;
	}

	@Override
	public String toString() {
		// dateTime prints with Date's own toString, which uses the JVM default time zone, and any
		// null field prints as the text null.
		return "TerminalInfo [terminalId=" + this.terminalId + ", mpiName=" + this.mpiName
				+ ", mpiVersion=" + this.mpiVersion + ", osName=" + this.osName
				+ ", osVersion=" + this.osVersion
				+ ", dateTime=" + this.dateTime + "]";
	}
	
}
