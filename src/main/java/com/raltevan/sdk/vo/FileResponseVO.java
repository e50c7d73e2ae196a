package com.raltevan.sdk.vo;

import java.util.Arrays;

/**
 * Seven files are each described by three fields: the bytes, an int size and a String sum. These
 * are set separately and never cross-checked here. A size may differ from the array length, and a
 * sum is not verified against the bytes.
 */
public class FileResponseVO extends BaseVO {

	private static final long serialVersionUID = 9130333233057101319L;

	private byte[] dukptPinTrFile;
	private byte[] dukptPinTxtFile;
	private byte[] dukptSredTrFile;
	private byte[] dukptSredTxtFile;
	/**
	 * This field name is capitalized. Bean tools see the property as hsmFile from its getter,
	 * while anything that maps by field name sees HsmFile. Renaming either side changes that
	 * mapping.
	 */
	private byte[] HsmFile;
	private byte[] kbpkRsaFile;
	private byte[] kbpkSigFile;
	/**
	 * int sizes top out at 2147483647. No check rejects negative values.
	 */
	private int dukptPinTrFileSize;
	private int dukptPinTxtFileSize;
	private int dukptSredTrFileSize;
	private int dukptSredTxtFileSize;
	private int HsmFileSize;
	private int kbpkRsaFileSize;
	private int kbpkSigFileSize;
	/**
	 * Sums are opaque strings. Their format and algorithm depend on whoever fills them.
	 */
	private String dukptPinTrFileSum;
	private String dukptPinTxtFileSum;
	private String dukptSredTrFileSum;
	private String dukptSredTxtFileSum;
	private String HsmFileSum;
	private String kbpkRsaFileSum;
	private String kbpkSigFileSum;

	/**
	 * @return the dukptPinTrFile
	 */
	public byte[] getDukptPinTrFile() {
		return dukptPinTrFile;
	}

	/**
	 * @return the dukptPinTrFileSize
	 */
	public int getDukptPinTrFileSize() {
		return dukptPinTrFileSize;
	}

	/**
	 * @return the dukptPinTrFileSum
	 */
	public String getDukptPinTrFileSum() {
		return dukptPinTrFileSum;
	}

	/**
	 * @return the dukptPinTxtFile
	 */
	public byte[] getDukptPinTxtFile() {
		return dukptPinTxtFile;
	}

	/**
	 * @return the dukptPinTxtFileSize
	 */
	public int getDukptPinTxtFileSize() {
		return dukptPinTxtFileSize;
	}

	/**
	 * @return the dukptPinTxtFileSum
	 */
	public String getDukptPinTxtFileSum() {
		return dukptPinTxtFileSum;
	}

	/**
	 * @return the dukptSredTrFile
	 */
	public byte[] getDukptSredTrFile() {
		return dukptSredTrFile;
	}

	/**
	 * @return the dukptSredTrFileSize
	 */
	public int getDukptSredTrFileSize() {
		return dukptSredTrFileSize;
	}

	/**
	 * @return the dukptSredTrFileSum
	 */
	public String getDukptSredTrFileSum() {
		return dukptSredTrFileSum;
	}

	/**
	 * @return the dukptSredTxtFile
	 */
	public byte[] getDukptSredTxtFile() {
		return dukptSredTxtFile;
	}

	/**
	 * @return the dukptSredTxtFileSize
	 */
	public int getDukptSredTxtFileSize() {
		return dukptSredTxtFileSize;
	}

	/**
	 * @return the dukptSredTxtFileSum
	 */
	public String getDukptSredTxtFileSum() {
		return dukptSredTxtFileSum;
	}

	/**
	 * @return the hsmFile
	 */
	public byte[] getHsmFile() {
		return HsmFile;
	}

	/**
	 * @return the hsmFileSize
	 */
	public int getHsmFileSize() {
		return HsmFileSize;
	}

	/**
	 * @return the hsmFileSum
	 */
	public String getHsmFileSum() {
		return HsmFileSum;
	}

	/**
	 * @return the kbpkRsaFile
	 */
	public byte[] getKbpkRsaFile() {
		return kbpkRsaFile;
	}

	/**
	 * @return the kbpkRsaFileSize
	 */
	public int getKbpkRsaFileSize() {
		return kbpkRsaFileSize;
	}

	/**
	 * @return the kbpkRsaFileSum
	 */
	public String getKbpkRsaFileSum() {
		return kbpkRsaFileSum;
	}

	/**
	 * @return the kbpkSigFile
	 */
	public byte[] getKbpkSigFile() {
		return kbpkSigFile;
	}

	/**
	 * @return the kbpkSigFileSize
	 */
	public int getKbpkSigFileSize() {
		return kbpkSigFileSize;
	}

	/**
	 * @return the kbpkSigFileSum
	 */
	public String getKbpkSigFileSum() {
		return kbpkSigFileSum;
	}

	/**
	 * @param dukptPinTrFile
	 *            the dukptPinTrFile to set
	 */
	public void setDukptPinTrFile(byte[] dukptPinTrFile) {
		this.dukptPinTrFile = dukptPinTrFile;
	}

	/**
	 * @param dukptPinTrFileSize
	 *            the dukptPinTrFileSize to set
	 */
	public void setDukptPinTrFileSize(int dukptPinTrFileSize) {
		this.dukptPinTrFileSize = dukptPinTrFileSize;
	}

	/**
	 * @param dukptPinTrFileSum
	 *            the dukptPinTrFileSum to set
	 */
	public void setDukptPinTrFileSum(String dukptPinTrFileSum) {
		this.dukptPinTrFileSum = dukptPinTrFileSum;
	}

	/**
	 * @param dukptPinTxtFile
	 *            the dukptPinTxtFile to set
	 */
	public void setDukptPinTxtFile(byte[] dukptPinTxtFile) {
		this.dukptPinTxtFile = dukptPinTxtFile;
	}

	/**
	 * @param dukptPinTxtFileSize
	 *            the dukptPinTxtFileSize to set
	 */
	public void setDukptPinTxtFileSize(int dukptPinTxtFileSize) {
		this.dukptPinTxtFileSize = dukptPinTxtFileSize;
	}

	/**
	 * @param dukptPinTxtFileSum
	 *            the dukptPinTxtFileSum to set
	 */
	public void setDukptPinTxtFileSum(String dukptPinTxtFileSum) {
		this.dukptPinTxtFileSum = dukptPinTxtFileSum;
	}

	/**
	 * @param dukptSredTrFile
	 *            the dukptSredTrFile to set
	 */
	public void setDukptSredTrFile(byte[] dukptSredTrFile) {
		this.dukptSredTrFile = dukptSredTrFile;
	}

	/**
	 * @param dukptSredTrFileSize
	 *            the dukptSredTrFileSize to set
	 */
	public void setDukptSredTrFileSize(int dukptSredTrFileSize) {
		this.dukptSredTrFileSize = dukptSredTrFileSize;
	}

	/**
	 * @param dukptSredTrFileSum
	 *            the dukptSredTrFileSum to set
	 */
	public void setDukptSredTrFileSum(String dukptSredTrFileSum) {
		this.dukptSredTrFileSum = dukptSredTrFileSum;
	}

	/**
	 * @param dukptSredTxtFile
	 *            the dukptSredTxtFile to set
	 */
	public void setDukptSredTxtFile(byte[] dukptSredTxtFile) {
		this.dukptSredTxtFile = dukptSredTxtFile;
	}

	/**
	 * @param dukptSredTxtFileSize
	 *            the dukptSredTxtFileSize to set
	 */
	public void setDukptSredTxtFileSize(int dukptSredTxtFileSize) {
		this.dukptSredTxtFileSize = dukptSredTxtFileSize;
	}

	/**
	 * @param dukptSredTxtFileSum
	 *            the dukptSredTxtFileSum to set
	 */
	public void setDukptSredTxtFileSum(String dukptSredTxtFileSum) {
		this.dukptSredTxtFileSum = dukptSredTxtFileSum;
	}

	/**
	 * @param hsmFile
	 *            the hsmFile to set
	 */
	public void setHsmFile(byte[] hsmFile) {
		// No "this." is needed here, because the parameter hsmFile differs in case from the field
		// HsmFile.
		HsmFile = hsmFile;
	}

	/**
	 * @param hsmFileSize
	 *            the hsmFileSize to set
	 */
	public void setHsmFileSize(int hsmFileSize) {
		HsmFileSize = hsmFileSize;
	}

	/**
	 * @param hsmFileSum
	 *            the hsmFileSum to set
	 */
	public void setHsmFileSum(String hsmFileSum) {
		HsmFileSum = hsmFileSum;
	}

	/**
	 * @param kbpkRsaFile
	 *            the kbpkRsaFile to set
	 */
	public void setKbpkRsaFile(byte[] kbpkRsaFile) {
		this.kbpkRsaFile = kbpkRsaFile;
	}

	/**
	 * @param kbpkRsaFileSize
	 *            the kbpkRsaFileSize to set
	 */
	public void setKbpkRsaFileSize(int kbpkRsaFileSize) {
		this.kbpkRsaFileSize = kbpkRsaFileSize;
	}

	/**
	 * @param kbpkRsaFileSum
	 *            the kbpkRsaFileSum to set
	 */
	public void setKbpkRsaFileSum(String kbpkRsaFileSum) {
		this.kbpkRsaFileSum = kbpkRsaFileSum;
	}

	/**
	 * @param kbpkSigFile
	 *            the kbpkSigFile to set
	 */
	public void setKbpkSigFile(byte[] kbpkSigFile) {
		this.kbpkSigFile = kbpkSigFile;
	}

	/**
	 * @param kbpkSigFileSize
	 *            the kbpkSigFileSize to set
	 */
	public void setKbpkSigFileSize(int kbpkSigFileSize) {
		this.kbpkSigFileSize = kbpkSigFileSize;
	}

	/**
	 * @param kbpkSigFileSum
	 *            the kbpkSigFileSum to set
	 */
	public void setKbpkSigFileSum(String kbpkSigFileSum) {
		this.kbpkSigFileSum = kbpkSigFileSum;
	}

	@Override
	public String toString() {
		// Every byte of every file is printed. Each byte takes up to 4 characters plus ", ", so a
		// 4096-byte file alone yields up to about 24 KB of text. Null arrays print "null".
		return "FileResponseVO [dukptPinTrFile=" + Arrays.toString(dukptPinTrFile) + ", dukptPinTxtFile="
				+ Arrays.toString(dukptPinTxtFile) + ", dukptSredTrFile=" + Arrays.toString(dukptSredTrFile)
				+ ", dukptSredTxtFile=" + Arrays.toString(dukptSredTxtFile) + ", HsmFile=" + Arrays.toString(HsmFile)
				+ ", kbpkRsaFile=" + Arrays.toString(kbpkRsaFile) + ", kbpkSigFile=" + Arrays.toString(kbpkSigFile)
				+ ", dukptPinTrFileSize=" + dukptPinTrFileSize + ", dukptPinTxtFileSize=" + dukptPinTxtFileSize
				+ ", dukptSredTrFileSize=" + dukptSredTrFileSize + ", dukptSredTxtFileSize=" + dukptSredTxtFileSize
				+ ", HsmFileSize=" + HsmFileSize + ", kbpkRsaFileSize=" + kbpkRsaFileSize + ", kbpkSigFileSize="
				+ kbpkSigFileSize + ", dukptPinTrFileSum=" + dukptPinTrFileSum + ", dukptPinTxtFileSum="
				+ dukptPinTxtFileSum + ", dukptSredTrFileSum=" + dukptSredTrFileSum + ", dukptSredTxtFileSum="
				+ dukptSredTxtFileSum + ", HsmFileSum=" + HsmFileSum + ", kbpkRsaFileSum=" + kbpkRsaFileSum
				+ ", kbpkSigFileSum=" + kbpkSigFileSum + "]";
	}

}
