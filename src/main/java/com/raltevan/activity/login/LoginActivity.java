/*
 * Checks that both fields are filled, then passes the credentials and a LoginRequestVO of device
 * details to LoginTask through execute. buildLoginRequest fills in the request before the task
 * starts. onLoginErrorDismissed is how control returns to this screen after the task reports a
 * failure.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.vo.LoginRequestVO;

import unnamed.DeviceInfo;
import unnamed.LoginTask;

/**
 * Full login with the merchant user's login id and password. LoginTask posts the device details
 * with the credentials and opens PIN setup on success.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText loginIdText;
	private EditText passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		loginIdText = (EditText) findViewById(R.id.loginId);
		passwordText = (EditText) findViewById(R.id.password);
		((Button) findViewById(R.id.login)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login id is trimmed, but the password is kept exactly as typed, so spaces in it
		// count.
		String loginId = loginIdText.getText().toString().trim();
		String password = passwordText.getText().toString();
		// If either field is blank, a toast is shown and no request is built.
		if (loginId.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, R.string.enter_mandatory_fields, Toast.LENGTH_LONG).show();
			return;
		}
		// The String array is cast to Object[] so it is passed as the varargs array itself. The
		// task therefore gets two parameters: login id, then password.
		new LoginTask(this, buildLoginRequest()).execute((Object[]) new String[] { loginId, password });
	}

	// Each device detail that cannot be read is left empty; the server decides what it needs.
	private LoginRequestVO buildLoginRequest() {
		DeviceInfo deviceInfo = new DeviceInfo(this);
		LoginRequestVO loginRequest = new LoginRequestVO();
		// Set before any device read, so the package name is sent even if every device detail
		// fails.
		loginRequest.setAppId(getPackageName());
		// The Android id may be missing, and the phone's ids need a permission: each group is read
		// on its own, so one failure leaves the others filled.
		try {
			loginRequest.setAndroidId(deviceInfo.getAndroidId());
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		try {
			loginRequest.setoSVersion(deviceInfo.getOsVersion());
			loginRequest.setoSName(deviceInfo.getOsVersionName());
			loginRequest.setTimeStamp(deviceInfo.getCurrentDateTime());
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		// IMEI and SIM serial share one try block, so if the IMEI read throws, the SIM serial is
		// not read either.
		try {
			loginRequest.setIMEI(deviceInfo.getImei());
			loginRequest.setSimSerialNo(deviceInfo.getSimSerialNumber2());
		} catch (DeviceException | SecurityException e) {
			e.printStackTrace();
		}
		return loginRequest;
	}

	/**
	 * Called by LoginTask's error dialog: clears the password for another try.
	 */
	public void onLoginErrorDismissed() {
		passwordText.setText("");
		passwordText.requestFocus();
	}
}
