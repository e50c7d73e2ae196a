package com.raltevan.sdk.vo;

/**
 * Carries four files: prod, temp, terminal and suggested. Each is a byte array with a separate
 * name field. Names and contents are set independently, and nothing checks that a name matches its
 * array or that either is non-null.
 */
public class FileRequestVO extends BaseVO {

	private static final long serialVersionUID = 5526359772840544117L;

	private String terminalId;
	/**
	 * Arrays are stored and returned by reference. A caller that modifies one after setting it
	 * changes what this object holds.
	 */
	private byte[] prodFile;
	private byte[] tempFile;
	private byte[] terminalFile;
	private byte[] suggestedFile;
	private String prodFileName;
	private String tempFileName;
	private String terminalFileName;
	private String suggestedFileName;
	
	/**
	 * @return the prodFile
	 */
	public byte[] getProdFile() {
		return prodFile;
	}

	/**
	 * @return the prodFileName
	 */
	public String getProdFileName() {
		return prodFileName;
	}

	/**
	 * @return the suggestedFile
	 */
	public byte[] getSuggestedFile() {
		return suggestedFile;
	}

	/**
	 * @return the suggestedFileName
	 */
	public String getSuggestedFileName() {
		return suggestedFileName;
	}

	/**
	 * @return the tempFile
	 */
	public byte[] getTempFile() {
		return tempFile;
	}

	/**
	 * @return the tempFileName
	 */
	public String getTempFileName() {
		return tempFileName;
	}

	/**
	 * @return the terminalFile
	 */
	public byte[] getTerminalFile() {
		return terminalFile;
	}

	/**
	 * @return the terminalFileName
	 */
	public String getTerminalFileName() {
		return terminalFileName;
	}

	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * @param prodFile
	 *            the prodFile to set
	 */
	public void setProdFile(byte[] prodFile) {
		this.prodFile = prodFile;
	}

	/**
	 * @param prodFileName
	 *            the prodFileName to set
	 */
	public void setProdFileName(String prodFileName) {
		this.prodFileName = prodFileName;
	}

	/**
	 * @param suggestedFile
	 *            the suggestedFile to set
	 */
	public void setSuggestedFile(byte[] suggestedFile) {
		this.suggestedFile = suggestedFile;
	}

	/**
	 * @param suggestedFileName
	 *            the suggestedFileName to set
	 */
	public void setSuggestedFileName(String suggestedFileName) {
		this.suggestedFileName = suggestedFileName;
	}

	/**
	 * @param tempFile
	 *            the tempFile to set
	 */
	public void setTempFile(byte[] tempFile) {
		this.tempFile = tempFile;
	}

	/**
	 * @param tempFileName
	 *            the tempFileName to set
	 */
	public void setTempFileName(String tempFileName) {
		this.tempFileName = tempFileName;
	}

	/**
	 * @param terminalFile
	 *            the terminalFile to set
	 */
	public void setTerminalFile(byte[] terminalFile) {
		this.terminalFile = terminalFile;
	}

	/**
	 * @param terminalFileName
	 *            the terminalFileName to set
	 */
	public void setTerminalFileName(String terminalFileName) {
		this.terminalFileName = terminalFileName;
	}

	/**
	 * @param terminalId
	 *            the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

}
