/*
 * Lists paired Bluetooth devices for either a card reader or a printer, chosen by the DEVICE_TYPE
 * intent extra, and saves the tapped device to SessionPrefs. onStart asks for Bluetooth to be
 * enabled, or finishes if the device has no adapter. onResume rebuilds the list on every return,
 * so devices paired through the system settings button appear without a restart. A tap splits the
 * row text into name and address, stores them, and finishes with RESULT_OK. Skip finishes with
 * result 0, and every touch resets the application's idle timer.
 */
package com.raltevan.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.SessionPrefs;
import unnamed.SettingsChoiceAdapter;

public class DeviceConnectionActivity extends Activity {
	private Button settingsButton;

	String deviceType;

	private TextView headerText;

	private Button skipButton;

	private BluetoothAdapter bluetoothAdapter;

	ListView deviceList;

	SessionPrefs settings;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == 2) {
			TextView device = (TextView) findViewById(R.id.devicetv);
			device.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is blocked, so the screen can only be left by choosing a device or pressing skip.
		Toast.makeText(this, "Back button is disabled.", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_paired);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		settingsButton = (Button) findViewById(R.id.setting);
		skipButton = (Button) findViewById(R.id.skip);
		settings = new SessionPrefs(this);

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 0 is RESULT_CANCELED, so the caller sees that no device was chosen.
				setResult(0);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});

		headerText = (TextView) findViewById(R.id.text1);

		deviceList = (ListView) findViewById(R.id.paired_devices);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		finish();
	}

	// Highlights the chosen device and stores its name and address for the current device type.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

			if (v != null) {

				// getChildAt covers only the rows currently laid out, and it returns null for the
				// rest, hence the null check. Transparent text clears the previous highlight
				// before the tapped row is drawn in white.
				for (int i = 0; i < deviceList.getCount(); i++) {
					CheckedTextView childView = (CheckedTextView) deviceList
							.getChildAt(i);
					if (childView != null) {
						childView.setTextColor(Color.TRANSPARENT);
					}
				}

				deviceList.invalidate();

				CheckedTextView childView = (CheckedTextView) v;
				if (childView != null) {
					childView.setTextColor(Color.WHITE);
				}

				// Rows are built in onResume as name, newline, address. For example,
				// "MPOS-1\n00:11:22:33:44:55" gives MemberInfo[0] = "MPOS-1" and MemberInfo[1] =
				// "00:11:22:33:44:55".
				String cardReaderInfo = ((TextView) v).getText().toString();
				String[] MemberInfo = null;
				try {
					MemberInfo = cardReaderInfo.split("\n");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (deviceType.equals(TransactionTypeEnum.CARD_READER
						.toString()) && MemberInfo != null) {
					// The device type is stored only for names with the Paynear or MPOS prefix,
					// the same prefixes onResume uses to filter card readers.
					if (MemberInfo[0].startsWith("Paynear")) {
						settings.setBluetoothDeviceType(MemberInfo[0]);
					}
					if (MemberInfo[0].startsWith("MPOS")) {
						settings.setBluetoothDeviceType(MemberInfo[0]);
					}

					// Editor writes are only staged here; settings.commit() below saves them.
					settings.editor.putString("bluetoothAddress", MemberInfo[1]);
					settings.editor.putInt("cardReaderPosition", arg2);
					settings.commit();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				// Printers use their own keys, so a saved card reader choice is kept alongside the
				// printer choice.
				if (deviceType.equals(TransactionTypeEnum.PRINTER.toString())
						&& MemberInfo != null) {

					settings.editor.putString("bluetoothPrinterAddress", MemberInfo[1]);
					settings.editor.putInt("printerPosition", arg2);
					settings.commit();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		List<String> devices = new ArrayList<String>();
		deviceType = getIntent().getStringExtra(
				TransactionTypeEnum.DEVICE_TYPE.toString());

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(in);

			}
		});

		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();
		// With no paired devices, a single "none paired" row is shown and no click listener is
		// attached during this pass.
		if (pairedDevices != null && pairedDevices.size() > 0) {
			deviceList.setOnItemClickListener(itemClickListener);
			for (BluetoothDevice device : pairedDevices) {

				// The header and adapter are reset on each iteration with the growing list, so the
				// last adapter holds every accepted device. Card readers are filtered by name
				// prefix: paired "MPOS-1" and "HeadsetX" list only "MPOS-1". Printers list every
				// paired device.
				if (deviceType.equals(TransactionTypeEnum.CARD_READER
						.toString())) {
					headerText.setText(getString(R.string.cardReader_configuration));
					String deviceName = device.getName();
					if (deviceName != null && (deviceName.startsWith("Paynear") || deviceName.startsWith("MPOS"))) {
						devices.add(device.getName() + "\n"
								+ device.getAddress());
					}
					deviceList.setAdapter(new SettingsChoiceAdapter(
							getApplicationContext(), devices,
							TransactionTypeEnum.CARD_READER.toString()));

				} else if (deviceType.equals(TransactionTypeEnum.PRINTER
						.toString())) {
					headerText.setText(getString(R.string.chargeSlip_printer_configuration));
					devices.add(device.getName() + "\n" + device.getAddress());
					deviceList.setAdapter(new SettingsChoiceAdapter(
							getApplicationContext(), devices,
							TransactionTypeEnum.PRINTER.toString()));

				}

			}

		} else {
			String noDevices = getResources().getText(R.string.none_paired)
					.toString();
			devices.add(noDevices);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice, devices);
			deviceList.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (bluetoothAdapter != null) {

			bluetoothAdapter.cancelDiscovery();
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(enableIntent, 1);
			}
		} else {

			Toast.makeText(this, R.string.bluetooth_not_support,
					Toast.LENGTH_SHORT).show();

			finish();
		}
	}

	@Override
	public void onUserInteraction() {
		// Every touch or key press reaches this method, and it restarts the idle countdown that
		// CustomApplication's watchdog measures.
		super.onUserInteraction();

		((CustomApplication) getApplication()).markActivity();
	}

}
