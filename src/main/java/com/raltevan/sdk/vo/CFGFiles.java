/*
 * A plain holder for one file. The setter stores the byte array reference as given and the getter
 * returns that same reference, so changes to the array are shared with every holder.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

/**
 * One configuration file sent by the server in CFGFilesVO: its bytes, name and extension.
 */
public class CFGFiles implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] fileData;
	private String fileName;
	private String fileExt;

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
}
