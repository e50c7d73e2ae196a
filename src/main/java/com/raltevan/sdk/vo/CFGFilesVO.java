package com.raltevan.sdk.vo;

import java.util.ArrayList;
import java.util.Map;

public class CFGFilesVO extends BaseVO {

	/**
	 * Serial ID 1L. Changing it breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Declared as ArrayList, so callers must pass that concrete type. The list and the map are
	 * stored by reference, not copied.
	 */
	private ArrayList<CFGFiles> cfgFiles;
	private Map<String, String> filesMap;
	/**
	 * Defaults to false. Its setter is setUpdateAvailable, and nothing ties this flag to the list
	 * or map contents.
	 */
	private boolean isUpdateAvailable;

	/**
	 * @return the cfgFiles
	 */
	public ArrayList<CFGFiles> getCfgFiles() {
		return cfgFiles;
	}

	/**
	 * @return the filesMap
	 */
	public Map<String, String> getFilesMap() {
		return filesMap;
	}

	/**
	 * @return the isUpdateAvailable
	 */
	public boolean isUpdateAvailable() {
		return isUpdateAvailable;
	}

	/**
	 * @param cfgFiles
	 *            the cfgFiles to set
	 */
	public void setCfgFiles(ArrayList<CFGFiles> cfgFiles) {
		this.cfgFiles = cfgFiles;
	}

	/**
	 * @param filesMap
	 *            the filesMap to set
	 */
	public void setFilesMap(Map<String, String> filesMap) {
		this.filesMap = filesMap;
	}

	/**
	 * @param isUpdateAvailable
	 *            the isUpdateAvailable to set
	 */
	public void setUpdateAvailable(boolean isUpdateAvailable) {
		this.isUpdateAvailable = isUpdateAvailable;
	}

}
