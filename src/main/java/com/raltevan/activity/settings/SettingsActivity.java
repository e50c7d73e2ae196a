/*
 * Lists four setting names and maps the tapped row's position to the screen that edits that
 * setting. The card reader and printer rows open the same DeviceConnectionActivity and are told
 * apart by the DEVICE_TYPE extra.
 */
package com.raltevan.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import unnamed.SettingsRowAdapter;

/**
 * This class SettingsActivity lists the settings: card reader, printer, language and screen lock
 * time. Each row opens the screen that changes it.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView settingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Row order must match the cases in onItemClick.
		String[] settingItems = { getString(R.string.cardReader_configuration),
				getString(R.string.chargeSlip_printer_configuration), getString(R.string.language),
				getString(R.string.screen_lock_time) };
		settingsList = (ListView) findViewById(R.id.settinglist);
		settingsList.setAdapter(new SettingsRowAdapter(this, settingItems));
		settingsList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stays null for any position outside 0–3, so such a tap opens nothing.
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, DeviceConnectionActivity.class);
			// Both key and value are constant names: the extra "DEVICE_TYPE" is set to
			// "CARD_READER".
			intent.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(), TransactionTypeEnum.CARD_READER.toString());
			break;
		case 1:
			intent = new Intent(this, DeviceConnectionActivity.class);
			intent.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(), TransactionTypeEnum.PRINTER.toString());
			break;
		case 2:
			intent = new Intent(this, LanguagesPreferencesListActivity.class);
			break;
		case 3:
			intent = new Intent(this, ScreenLockActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onUserInteraction() {
		// Android calls this for every touch or key event before dispatching it, and each one is
		// passed on to the application's markActivity.
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
