/*
 * Starts a TransactionLauncher query against a card reader when created, then reports its results
 * in dialogs and on a progress bar. This is the same call OSUpgradeActivity makes for key
 * injection. onCreate reads the reader address from the "bluetoothAddress" extra and starts the
 * query when the network helper reports a connection. Otherwise it shows an offline toast and
 * finishes. The handler turns error and status messages into single-button dialogs and 1017
 * messages into progress bar steps. The destroyed flag, set in onDestroy, makes it drop anything
 * that arrives later.
 */
package com.raltevan.activity.cardreader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;

import unnamed.CardReaderHelper;
import unnamed.SingleButtonDialog;
import unnamed.TransactionLauncher;

public class RKIProcessActivity extends Activity
{
	public static final String TAG = RKIProcessActivity.class.getName();
	private String bluetoothAddress;
	ProgressBar progressBar;
	SingleButtonDialog statusDialog;
	/**
	 * Set in onDestroy. The handler checks it first, so late messages never build dialogs or touch
	 * views on a destroyed activity.
	 */
	private boolean destroyed;
	
    private final Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			if (destroyed)
			{
				return;
			}
			// Device Connection Failed
			if (msg.what == 1008)
			{
				Log.i(TAG, "Socket not connected");
				String errorMessage = (String) msg.obj;
				String responseMessage = getString(R.string.close);
				// statusDialog holds only the newest dialog. Every dialog case overwrites it, and
				// each one uses the close string for its button.
				statusDialog = new SingleButtonDialog(RKIProcessActivity.this, errorMessage, responseMessage);
				statusDialog.setCanceledOnTouchOutside(false);
				statusDialog.setCancelable(false);
				statusDialog.show();
			}
			
			// Card Reader Status
			if (msg.what == 1013)
			{
				Log.i(TAG, "P2PE status initialised:" + (String) msg.obj);
				String errorMessage = (String) msg.obj;
				String responseMessage = getString(R.string.close);
				statusDialog = new SingleButtonDialog(RKIProcessActivity.this, errorMessage, responseMessage);
				statusDialog.setCanceledOnTouchOutside(false);
				statusDialog.setCancelable(false);
				statusDialog.show();
			}
			
			// Network Error
			if (msg.what == 1020)
			{
				Log.i(TAG, "Network Error:" + (String) msg.obj);
				String message = (String) msg.obj;
				String okResponse = getString(R.string.close);
				statusDialog = new SingleButtonDialog(RKIProcessActivity.this, message, okResponse);
				statusDialog.setCanceledOnTouchOutside(false);
				statusDialog.setCancelable(false);
				statusDialog.show();
			}
			
			// PED Status
			if (msg.what == 1014)
			{
				Log.i(TAG, "PED Status:" + (String) msg.obj);
				String message = (String) msg.obj;
				String okResponse = getString(R.string.close);
				statusDialog = new SingleButtonDialog(RKIProcessActivity.this, message, okResponse);
				statusDialog.setCanceledOnTouchOutside(false);
				statusDialog.setCancelable(false);
				statusDialog.show();
			}
			
			// File transfer progress
			if (msg.what == 1017)
			{
				Log.i(TAG, "File Status:" + msg.arg1);
				// arg1 goes straight into setProgress, so the sender must use the bar's own scale.
				// ProgressBar clamps values outside its range to the nearest end.
				progressBar.setProgress(msg.arg1);	
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// Back does nothing, so the user cannot leave this screen with the back key.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.registration);
		bluetoothAddress = getIntent().getStringExtra("bluetoothAddress");//get bluetoothAddress string object
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		boolean networkAvailability = CardReaderHelper.isNetworkAvailable(this);
		if (networkAvailability)
		{
			Log.i(TAG, "Network is available");
			String bluetoothAddress_ = bluetoothAddress;
			Log.i(TAG, "deviceConnection()");
			try {
				TransactionLauncher txnLauncher = new TransactionLauncher(getApplicationContext());
				txnLauncher.startQuery(handler, bluetoothAddress_);

			} catch (RuntimeException e) {
				// A RuntimeException from starting the query is only printed, so no dialog appears
				// for it.
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(this, R.string.net_connection_appear_offline, Toast.LENGTH_LONG).show();
			// finish follows the toast at once, so the screen never waits on a query when offline.
			finish();
		}
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		destroyed = true;
		// Together with the destroyed flag, this clears any messages still queued for handler so
		// none of them run after destruction.
		handler.removeCallbacksAndMessages(null);
		if (statusDialog != null)
		{
			statusDialog.dismiss();
			statusDialog = null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart()");
		
	}
	
	@Override
	public void onUserInteraction()
	{
		// Reports every touch or key event to the application object through markActivity.
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
