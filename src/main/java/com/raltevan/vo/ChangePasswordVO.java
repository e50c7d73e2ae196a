/*
 * Extends BaseVO, so the request also carries the session's user id, token and merchant id. The
 * fields are stored as given: nothing here checks that newPassword and confirmPassword match.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

/**
 * The change-password request: the user's login email and the three password fields.
 */
public class ChangePasswordVO extends BaseVO {

	/**
	 * Its own version id, needed because BaseVO makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String userEmailId;
	private String currentPassword;
	private String newPassword;
	private String confirmPassword;

	public String getUserEmailId() {
		return userEmailId;
	}

	public void setUserEmailId(String userEmailId) {
		this.userEmailId = userEmailId;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
