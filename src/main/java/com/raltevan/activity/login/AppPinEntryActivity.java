/*
 * Checks a four-digit PIN for the user whose login id comes in the "eMailId" extra, and keeps a
 * count of wrong tries for that user. onCreate turns that id into the numeric userId. Every key
 * this screen reads or writes (appPin, loginAttemptCount, accountBlocked) is that number followed
 * by a fixed suffix. onClick either unlocks the app or takes the failure path, which can hand over
 * to openLogin. The "locked" extra decides both where success leads and how login is opened.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.application.CustomApplication;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.exception.DeviceException;

import unnamed.CardReaderHelper;
import unnamed.SessionPrefs;

/**
 * Asks a stored user for the app PIN that NewPinActivity saved. A right PIN starts the idle lock
 * and opens the main screen, or, when the app was locked, returns to the screen that was open.
 * Wrong tries are counted; past the limit the user is blocked and must log in again.
 */
public class AppPinEntryActivity extends Activity implements View.OnClickListener {

	/**
	 * The count is compared after it is incremented, so wrong tries 1 and 2 only warn and the
	 * third in a row blocks.
	 */
	static final int MAX_LOGIN_ATTEMPTS = 3;

	private SessionPrefs preferences;
	private String eMailId;
	/**
	 * True when the idle lock opened this screen. A right PIN then only finishes, which shows the
	 * screen beneath; Back is ignored; and login clears the task.
	 */
	private boolean locked;
	private long userId;
	private EditText pin1, pin2, pin3, pin4;
	private TextView wrongPinView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_pin_entry);
		preferences = new SessionPrefs(this);
		eMailId = getIntent().getStringExtra("eMailId");
		locked = getIntent().getBooleanExtra("locked", false);
		// NewPinActivity maps each login id to the numeric user id that prefixes the user's keys.
		userId = preferences.getLong(eMailId);
		((TextView) findViewById(R.id.emailId)).setText(eMailId);
		pin1 = (EditText) findViewById(R.id.pin_1);
		pin2 = (EditText) findViewById(R.id.pin_2);
		pin3 = (EditText) findViewById(R.id.pin_3);
		pin4 = (EditText) findViewById(R.id.pin_4);
		wrongPinView = (TextView) findViewById(R.id.wrong);
		wrongPinView.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.enter)).setOnClickListener(this);
		// A user who was blocked earlier goes straight to login without getting a try.
		if (preferences.prefs.getBoolean(userId + "accountBlocked", false)) {
			openLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// The digits from the four boxes, in order. An empty box makes the string shorter than
		// four, so it fails the length test and counts as a wrong try.
		String pin = pin1.getText().toString() + pin2.getText().toString()
				+ pin3.getText().toString() + pin4.getText().toString();
		// A missing stored PIN, a hash that does not match and a DeviceException while hashing all
		// fall through to the failure path below, and each costs a try.
		try {
			String stored = preferences.getString(userId + "appPin");
			if (pin.length() == 4 && stored != null
					&& stored.equals(CardReaderHelper.sha512Hex(pin))) {
				// A right PIN resets the count, so earlier wrong tries do not carry over to the
				// next lock.
				preferences.setInt(userId + "loginAttemptCount", 0);
				preferences.setCurrentUserLoginId(eMailId);
				preferences.commit();
				CustomApplication application = (CustomApplication) getApplication();
				long screenLockTime = preferences.getLong("screenLockTime");
				// A zero or unset value keeps the application's current idle timeout.
				if (screenLockTime > 0) {
					application.setIdleTimeout(screenLockTime);
				}
				application.setLocked(false);
				application.startIdleThread();
				if (!locked) {
					startActivity(new Intent(this, MainScreenFragmentActivity.class));
				}
				finish();
				return;
			}
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		// The count is read back from stored preferences, so it survives leaving and reopening
		// this screen.
		int attempts = preferences.prefs.getInt(userId + "loginAttemptCount", 0) + 1;
		preferences.setInt(userId + "loginAttemptCount", attempts);
		if (attempts >= MAX_LOGIN_ATTEMPTS) {
			preferences.setBoolean(userId + "accountBlocked", true);
		}
		// One commit writes both the new count and the block flag.
		preferences.commit();
		pin1.setText("");
		pin2.setText("");
		pin3.setText("");
		pin4.setText("");
		pin1.requestFocus();
		wrongPinView.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.enter_invalid_pin, Toast.LENGTH_LONG).show();
		if (attempts >= MAX_LOGIN_ATTEMPTS) {
			openLogin();
		}
	}

	// A blocked user logs in again; NewPinActivity then clears the block and the count. At the idle
	// lock, the app's screens beneath go too, so that login is the only way back in.
	private void openLogin() {
		Intent login = new Intent(this, LoginActivity.class);
		if (locked) {
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		startActivity(login);
		finish();
	}

	/**
	 * While locked, Back is swallowed so that the PIN is the only way back to the app.
	 */
	@Override
	public void onBackPressed() {
		if (!locked) {
			super.onBackPressed();
		}
	}
}
