/*
 * Mutable, serializable holder for one response: two status bytes, a payload with a separately
 * stored length, a pcb byte and a solicited flag, each set and read through plain accessors, with
 * toString rendering them for logs.
 */
package com.raltevan.sdk.miura.response;

import java.io.Serializable;

import unnamed.HexUtil;

public class PEDResponse implements Serializable {

	/** Serial ID */
	private static final long serialVersionUID = -4064214255983339213L;
	
	/**
	 * Status bytes are kept as signed Java bytes; toString masks them with 0xff so a stored -112
	 * prints as 144.
	 */
	private byte sw1;
	private byte sw2;
	
	private boolean isSolicited;
	private byte[] data;
	/**
	 * Stored apart from data, and no setter here keeps it equal to data.length.
	 */
	private int length;
    private byte pcb;
	
    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }

    public byte getPcb() {
        return this.pcb;
    }
    
    public byte getSw1() {
        return this.sw1;
    }

    public byte getSw2() {
        return this.sw2;
    }
    
    public boolean isSolicited() {
        return this.isSolicited;
    }
    
	public void setData(final byte[] data) {
        this.data = data;
    }

    public void setLength(final int length) {
        this.length = length;
    }
	
    public void setPcb(final byte pcb) {
        this.pcb = pcb;
    }
	
    public void setSolicited(final boolean isSolicited) {
        this.isSolicited = isSolicited;
    }
    
	public void setSw1(final byte sw1) {
		this.sw1 = sw1;
	}

	public void setSw2(final byte sw2) {
		this.sw2 = sw2;
	}

	@Override
	public String toString() {
		// Unlike sw1 and sw2, pcb is cast to int without masking, so a pcb of -112 prints as -112.
		return "Response [sw1=" + (this.sw1 & 0xff)
				+ ", sw2=" + (this.sw2 & 0xff)
				+ ", isSolicited=" + this.isSolicited + ", data="
				+ HexUtil.toHexString(this.data) + ", length=" + this.length
				+ ", pcb=" + (int) this.pcb + "]";
	}
	
}
