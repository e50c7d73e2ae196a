/*
 * Bundles update material for one device model into a single serializable object. Most entries are
 * a trio of a byte array payload and two strings for its name and file extension, set beside
 * version strings, release-info strings and float sizes for the OS, MPI and CFG entries. Every
 * accessor stores or returns its field as is, with no checks, copying or cross-field rules, so a
 * payload may be set without its name or extension and the object stays as partly filled as its
 * caller leaves it. Unset arrays and strings read as null, and unset sizes read as 0.0f.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class MiuraUpdatesVO extends BaseVO implements Serializable {

	/**
	 * Pinned so that serialized instances keep loading when the field list changes; altering it
	 * makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4299597521160172950L;
	
	/**
	 * The three version strings stand apart from the payloads, and nothing here compares them or
	 * ties them to miuraOS, miuraMPI or cfgFileData.
	 */
	private String miuraOSVersion;
	
	private String miuraCFGVersion;
	
	private String miuraMPIVersion;
	
	/**
	 * miuraOSUpdate and miuraOS are two separate payload trios, and only miuraOS has a size field
	 * beside it.
	 */
	private byte[] miuraOSUpdate;
	
	private String miuraOSUpdateName;
	
	private String miuraOSUpdateFileExt;
	
	private byte[] miuraOS;
	
	private String miuraOSName;
	
	private String miuraOSFileExt;
	
	/**
	 * Sizes are floats, which hold whole numbers exactly only up to 16777216, so a count of
	 * 16777217 would read back as 16777216; this class does not fix the unit.
	 */
	private float miuraOSSize;
	
	private byte[] miuraCAPKEYS;
	
	private String miuraCAPKEYSName;
	
	private String miuraCAPKEYSFileExt;
	
	/**
	 * The signature trio is kept apart from the miuraCAPKEYS trio, and nothing pairs them, so a
	 * caller has to set and read both.
	 */
	private byte[] miuraCAPKEYSSIG;
	
	private String miuraCAPKEYSSIGName;
	
	private String miuraCAPKEYSSIGFileExt;
	
	private byte[] miuraEMV;
	
	private String miuraEMVName;
	
	private String miuraEMVFileExt;
	
	private byte[] miuraEMVFALLBACK;
	
	private String miuraEMVFALLBACKName;
	
	private String miuraEMVFALLBACKFileExt;
	
	private byte[] miuraMPI;
	
	private String miuraMPIName;
	
	private String miuraMPIFileExt;
	
	private float miuraMPISize;
	
	private byte[] miuraMPIINST;
	
	private String miuraMPIINSTName;
	
	private String miuraMPIINSTFileExt;
	
	private byte[] miuraMPIConf;
	
	private String miuraMPIConfName;
	
	private String miuraMPIConfFileExt;
	
	/**
	 * The miuraTDOL, miuraAACDOL, miuraTCDOL and miuraTRMDOL trios share the byte array, name and
	 * extension layout; each is independent and may stay null while the others are set.
	 */
	private byte[] miuraTDOL;
	
	private String miuraTDOLName;
	
	private String miuraTDOLFileExt;
	
	private byte[] miuraAACDOL;
	
	private String miuraAACDOLName;
	
	private String miuraAACDOLFileExt;
	
	private byte[] miuraTCDOL;
	
	private String miuraTCDOLName;
	
	private String miuraTCDOLFileExt;
	
	private byte[] miuraTRMDOL;
	
	private String miuraTRMDOLName;
	
	private String miuraTRMDOLFileExt;
	
	/**
	 * The CFG payload uses the cfgFile prefix rather than the miura prefix of the other payloads,
	 * so code that builds accessor names from one pattern must treat it separately; its size is
	 * kept in miuraCFGSize further down.
	 */
	private byte[] cfgFileData;
	
	/**
	 * model is the only field with no payload, version or size attached, and nothing here links it
	 * to the other fields.
	 */
	private String model;
	
	private String cfgFileName;
	
	private String cfgFileExt;
	
	private float miuraCFGSize;
	
	/**
	 * Release-info strings exist for CFG, MPI, OS and RKI, but only the first three have payload
	 * and version fields here.
	 */
	private String CFGReleaseInfo;
	
	private String MPIReleaseInfo;
	
	private String OSReleaseInfo;
	
	private String RKIReleaseInfo;

	/**
	 * These accessors use the capitalised field names, so JavaBeans introspection keeps the
	 * leading capitals and derives the property names CFGReleaseInfo, MPIReleaseInfo,
	 * OSReleaseInfo and RKIReleaseInfo.
	 */
	public String getCFGReleaseInfo() {
		return CFGReleaseInfo;
	}

	/* 
	 * @return the cfgFileData
	 */
	public byte[] getCfgFileData() {
		// Returns the stored array itself, not a copy, so writing into the result changes this
		// object; every byte array getter below does the same.
		return cfgFileData;
	}

	/* 
	 * @return the cfgFileExt
	 */
	public String getCfgFileExt() {
		return cfgFileExt;
	}

	/* 
	 * @return the cfgFileName
	 */
	public String getCfgFileName() {
		return cfgFileName;
	}

	/* 
	 * @return the mPIReleaseInfo
	 */
	public String getMPIReleaseInfo() {
		return MPIReleaseInfo;
	}

	public byte[] getMiuraAACDOL() {
		return miuraAACDOL;
	}

	public String getMiuraAACDOLFileExt() {
		return miuraAACDOLFileExt;
	}

	public String getMiuraAACDOLName() {
		return miuraAACDOLName;
	}

	public byte[] getMiuraCAPKEYS() {
		return miuraCAPKEYS;
	}

	public String getMiuraCAPKEYSFileExt() {
		return miuraCAPKEYSFileExt;
	}

	public String getMiuraCAPKEYSName() {
		return miuraCAPKEYSName;
	}

	public byte[] getMiuraCAPKEYSSIG() {
		return miuraCAPKEYSSIG;
	}

	public String getMiuraCAPKEYSSIGFileExt() {
		return miuraCAPKEYSSIGFileExt;
	}

	public String getMiuraCAPKEYSSIGName() {
		return miuraCAPKEYSSIGName;
	}

	/* 
	 * @return the miuraCFGSize
	 */
	public float getMiuraCFGSize() {
		// Stays 0.0f until a caller sets it, because the class never derives it from cfgFileData.
		return miuraCFGSize;
	}

	/* 
	 * @return the miuraCFGVersion
	 */
	public String getMiuraCFGVersion() {
		return miuraCFGVersion;
	}

	public byte[] getMiuraEMV() {
		return miuraEMV;
	}

	public byte[] getMiuraEMVFALLBACK() {
		return miuraEMVFALLBACK;
	}

	public String getMiuraEMVFALLBACKFileExt() {
		return miuraEMVFALLBACKFileExt;
	}

	public String getMiuraEMVFALLBACKName() {
		return miuraEMVFALLBACKName;
	}

	public String getMiuraEMVFileExt() {
		return miuraEMVFileExt;
	}

	public String getMiuraEMVName() {
		return miuraEMVName;
	}

	public byte[] getMiuraMPI() {
		return miuraMPI;
	}

	public byte[] getMiuraMPIConf() {
		return miuraMPIConf;
	}

	public String getMiuraMPIConfFileExt() {
		return miuraMPIConfFileExt;
	}

	public String getMiuraMPIConfName() {
		return miuraMPIConfName;
	}

	public String getMiuraMPIFileExt() {
		return miuraMPIFileExt;
	}

	public byte[] getMiuraMPIINST() {
		return miuraMPIINST;
	}

	public String getMiuraMPIINSTFileExt() {
		return miuraMPIINSTFileExt;
	}

	public String getMiuraMPIINSTName() {
		return miuraMPIINSTName;
	}

	public String getMiuraMPIName() {
		return miuraMPIName;
	}

	/**
	 * Like miuraCFGSize, this is never computed from the miuraMPI array, and it reads 0.0f until a
	 * caller sets it.
	 */
	public float getMiuraMPISize() {
		return miuraMPISize;
	}

	/* 
	 * @return the miuraMPIVersion
	 */
	public String getMiuraMPIVersion() {
		return miuraMPIVersion;
	}

	public byte[] getMiuraOS() {
		return miuraOS;
	}

	public String getMiuraOSFileExt() {
		return miuraOSFileExt;
	}

	public String getMiuraOSName() {
		return miuraOSName;
	}

	public float getMiuraOSSize() {
		return miuraOSSize;
	}

	public byte[] getMiuraOSUpdate() {
		return miuraOSUpdate;
	}

	public String getMiuraOSUpdateFileExt() {
		return miuraOSUpdateFileExt;
	}

	public String getMiuraOSUpdateName() {
		return miuraOSUpdateName;
	}

	/* 
	 * @return the miuraOSVersion
	 */
	public String getMiuraOSVersion() {
		return miuraOSVersion;
	}

	public byte[] getMiuraTCDOL() {
		return miuraTCDOL;
	}

	public String getMiuraTCDOLFileExt() {
		return miuraTCDOLFileExt;
	}

	public String getMiuraTCDOLName() {
		return miuraTCDOLName;
	}

	public byte[] getMiuraTDOL() {
		return miuraTDOL;
	}

	public String getMiuraTDOLFileExt() {
		return miuraTDOLFileExt;
	}

	public String getMiuraTDOLName() {
		return miuraTDOLName;
	}

	public byte[] getMiuraTRMDOL() {
		return miuraTRMDOL;
	}

	public String getMiuraTRMDOLFileExt() {
		return miuraTRMDOLFileExt;
	}

	public String getMiuraTRMDOLName() {
		return miuraTRMDOLName;
	}

	/* 
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/* 
	 * @return the oSReleaseInfo
	 */
	public String getOSReleaseInfo() {
		return OSReleaseInfo;
	}

	/* 
	 * @return the rKIReleaseInfo
	 */
	public String getRKIReleaseInfo() {
		return RKIReleaseInfo;
	}

	/* 
	 * @param cFGReleaseInfo the cFGReleaseInfo to set
	 */
	public void setCFGReleaseInfo(String cFGReleaseInfo) {
		CFGReleaseInfo = cFGReleaseInfo;
	}

	/* 
	 * @param cfgFileData the cfgFileData to set
	 */
	public void setCfgFileData(byte[] cfgFileData) {
		// Keeps the caller's array reference, so later writes to that array by the caller show up
		// here and in anything serialized afterwards; every byte array setter below behaves the
		// same.
		this.cfgFileData = cfgFileData;
	}

	/* 
	 * @param cfgFileExt the cfgFileExt to set
	 */
	public void setCfgFileExt(String cfgFileExt) {
		this.cfgFileExt = cfgFileExt;
	}

	/* 
	 * @param cfgFileName the cfgFileName to set
	 */
	public void setCfgFileName(String cfgFileName) {
		this.cfgFileName = cfgFileName;
	}

	/* 
	 * @param mPIReleaseInfo the mPIReleaseInfo to set
	 */
	public void setMPIReleaseInfo(String mPIReleaseInfo) {
		MPIReleaseInfo = mPIReleaseInfo;
	}

	public void setMiuraAACDOL(byte[] miuraAACDOL) {
		this.miuraAACDOL = miuraAACDOL;
	}

	public void setMiuraAACDOLFileExt(String miuraAACDOLFileExt) {
		this.miuraAACDOLFileExt = miuraAACDOLFileExt;
	}

	public void setMiuraAACDOLName(String miuraAACDOLName) {
		this.miuraAACDOLName = miuraAACDOLName;
	}

	/**
	 * Setting miuraCAPKEYS leaves miuraCAPKEYSSIG untouched, so each must be set on its own.
	 */
	public void setMiuraCAPKEYS(byte[] miuraCAPKEYS) {
		this.miuraCAPKEYS = miuraCAPKEYS;
	}

	public void setMiuraCAPKEYSFileExt(String miuraCAPKEYSFileExt) {
		this.miuraCAPKEYSFileExt = miuraCAPKEYSFileExt;
	}

	public void setMiuraCAPKEYSName(String miuraCAPKEYSName) {
		this.miuraCAPKEYSName = miuraCAPKEYSName;
	}

	public void setMiuraCAPKEYSSIG(byte[] miuraCAPKEYSSIG) {
		this.miuraCAPKEYSSIG = miuraCAPKEYSSIG;
	}

	public void setMiuraCAPKEYSSIGFileExt(String miuraCAPKEYSSIGFileExt) {
		this.miuraCAPKEYSSIGFileExt = miuraCAPKEYSSIGFileExt;
	}

	public void setMiuraCAPKEYSSIGName(String miuraCAPKEYSSIGName) {
		this.miuraCAPKEYSSIGName = miuraCAPKEYSSIGName;
	}

	/* 
	 * @param miuraCFGSize the miuraCFGSize to set
	 */
	public void setMiuraCFGSize(float miuraCFGSize) {
		this.miuraCFGSize = miuraCFGSize;
	}

	/* 
	 * @param miuraCFGVersion the miuraCFGVersion to set
	 */
	public void setMiuraCFGVersion(String miuraCFGVersion) {
		this.miuraCFGVersion = miuraCFGVersion;
	}

	public void setMiuraEMV(byte[] miuraEMV) {
		this.miuraEMV = miuraEMV;
	}

	/**
	 * miuraEMVFALLBACK is a trio separate from miuraEMV, and setting one leaves the other null if
	 * it was never set.
	 */
	public void setMiuraEMVFALLBACK(byte[] miuraEMVFALLBACK) {
		this.miuraEMVFALLBACK = miuraEMVFALLBACK;
	}

	public void setMiuraEMVFALLBACKFileExt(String miuraEMVFALLBACKFileExt) {
		this.miuraEMVFALLBACKFileExt = miuraEMVFALLBACKFileExt;
	}

	public void setMiuraEMVFALLBACKName(String miuraEMVFALLBACKName) {
		this.miuraEMVFALLBACKName = miuraEMVFALLBACKName;
	}

	public void setMiuraEMVFileExt(String miuraEMVFileExt) {
		this.miuraEMVFileExt = miuraEMVFileExt;
	}

	public void setMiuraEMVName(String miuraEMVName) {
		this.miuraEMVName = miuraEMVName;
	}

	public void setMiuraMPI(byte[] miuraMPI) {
		this.miuraMPI = miuraMPI;
	}

	public void setMiuraMPIConf(byte[] miuraMPIConf) {
		this.miuraMPIConf = miuraMPIConf;
	}

	public void setMiuraMPIConfFileExt(String miuraMPIConfFileExt) {
		this.miuraMPIConfFileExt = miuraMPIConfFileExt;
	}

	public void setMiuraMPIConfName(String miuraMPIConfName) {
		this.miuraMPIConfName = miuraMPIConfName;
	}

	public void setMiuraMPIFileExt(String miuraMPIFileExt) {
		this.miuraMPIFileExt = miuraMPIFileExt;
	}

	/**
	 * The miuraMPIINST and miuraMPIConf trios are separate from miuraMPI and carry no size or
	 * version of their own.
	 */
	public void setMiuraMPIINST(byte[] miuraMPIINST) {
		this.miuraMPIINST = miuraMPIINST;
	}

	public void setMiuraMPIINSTFileExt(String miuraMPIINSTFileExt) {
		this.miuraMPIINSTFileExt = miuraMPIINSTFileExt;
	}

	public void setMiuraMPIINSTName(String miuraMPIINSTName) {
		this.miuraMPIINSTName = miuraMPIINSTName;
	}

	public void setMiuraMPIName(String miuraMPIName) {
		this.miuraMPIName = miuraMPIName;
	}

	public void setMiuraMPISize(float miuraMPISize) {
		this.miuraMPISize = miuraMPISize;
	}

	/* 
	 * @param miuraMPIVersion the miuraMPIVersion to set
	 */
	public void setMiuraMPIVersion(String miuraMPIVersion) {
		this.miuraMPIVersion = miuraMPIVersion;
	}

	/**
	 * Setting the payload does not fill miuraOSName, miuraOSFileExt or miuraOSSize, so callers set
	 * each of the four.
	 */
	public void setMiuraOS(byte[] miuraOS) {
		this.miuraOS = miuraOS;
	}

	public void setMiuraOSFileExt(String miuraOSFileExt) {
		this.miuraOSFileExt = miuraOSFileExt;
	}

	public void setMiuraOSName(String miuraOSName) {
		this.miuraOSName = miuraOSName;
	}

	public void setMiuraOSSize(float miuraOSSize) {
		this.miuraOSSize = miuraOSSize;
	}

	/**
	 * Independent of setMiuraOS, so storing an update payload here leaves the miuraOS trio as it
	 * was.
	 */
	public void setMiuraOSUpdate(byte[] miuraOSUpdate) {
		this.miuraOSUpdate = miuraOSUpdate;
	}

	public void setMiuraOSUpdateFileExt(String miuraOSUpdateFileExt) {
		this.miuraOSUpdateFileExt = miuraOSUpdateFileExt;
	}

	public void setMiuraOSUpdateName(String miuraOSUpdateName) {
		this.miuraOSUpdateName = miuraOSUpdateName;
	}

	/* 
	 * @param miuraOSVersion the miuraOSVersion to set
	 */
	public void setMiuraOSVersion(String miuraOSVersion) {
		this.miuraOSVersion = miuraOSVersion;
	}

	public void setMiuraTCDOL(byte[] miuraTCDOL) {
		this.miuraTCDOL = miuraTCDOL;
	}

	public void setMiuraTCDOLFileExt(String miuraTCDOLFileExt) {
		this.miuraTCDOLFileExt = miuraTCDOLFileExt;
	}

	public void setMiuraTCDOLName(String miuraTCDOLName) {
		this.miuraTCDOLName = miuraTCDOLName;
	}

	public void setMiuraTDOL(byte[] miuraTDOL) {
		this.miuraTDOL = miuraTDOL;
	}

	public void setMiuraTDOLFileExt(String miuraTDOLFileExt) {
		this.miuraTDOLFileExt = miuraTDOLFileExt;
	}

	public void setMiuraTDOLName(String miuraTDOLName) {
		this.miuraTDOLName = miuraTDOLName;
	}

	public void setMiuraTRMDOL(byte[] miuraTRMDOL) {
		this.miuraTRMDOL = miuraTRMDOL;
	}

	public void setMiuraTRMDOLFileExt(String miuraTRMDOLFileExt) {
		this.miuraTRMDOLFileExt = miuraTRMDOLFileExt;
	}

	public void setMiuraTRMDOLName(String miuraTRMDOLName) {
		this.miuraTRMDOLName = miuraTRMDOLName;
	}

	/* 
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/* 
	 * @param oSReleaseInfo the oSReleaseInfo to set
	 */
	public void setOSReleaseInfo(String oSReleaseInfo) {
		OSReleaseInfo = oSReleaseInfo;
	}

	/* 
	 * @param rKIReleaseInfo the rKIReleaseInfo to set
	 */
	public void setRKIReleaseInfo(String rKIReleaseInfo) {
		// Sets only the release text, because unlike CFG, MPI and OS there is no payload or
		// version field for RKI to go with it.
		RKIReleaseInfo = rKIReleaseInfo;
	}

}
