/*
 * Drives one card reader update: it shows the details of the chosen update kind, then starts the
 * work when the download image is tapped and announces each stage. The launching screen supplies
 * the InstallType extra (1 OS, 2 MPI, 3 CFG, 4 key injection) and the "vo" updates object.
 * onResume fills the detail labels from these. onClick picks the worker: an update thread with its
 * own path for kinds 1 to 3, or TransactionLauncher for kind 4. The worker reports through
 * handler, whose cases update the status row, speak the stage aloud and show dialogs that finish
 * the activity. A battery receiver warns once when the level falls below 20, and back is blocked
 * once the downloading flag is set.
 */
package com.raltevan.activity.cardreader;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.util.Locale;

import unnamed.CardReaderHelper;
import unnamed.MiuraUpdatesThread;
import unnamed.SessionPrefs;
import unnamed.SingleButtonDialog;
import unnamed.TransactionLauncher;
import unnamed.UpdateParams;

public class OSUpgradeActivity extends Activity implements View.OnClickListener
{
	/**
	 * Created in onCreate, stopped in onPause and shut down in onDestroy. Every handler stage
	 * speaks through it.
	 */
	TextToSpeech tts;
	TextView statusText;
	/**
	 * Non-null once the low-battery warning has been shown, which keeps the receiver from opening
	 * a second one.
	 */
	SingleButtonDialog batteryDialog;
	/**
	 * Holds only the newest message dialog. Each handler case that builds a dialog overwrites it,
	 * and onDestroy dismisses whichever one is current.
	 */
	Dialog messageDialog;
	private BluetoothAdapter bluetoothAdapter;
	private AnimatorSet flipAnimator;
	/**
	 * A value from 1 to 4, taken from the InstallType extra, or 0 if the extra is absent. With 0,
	 * onResume fills no labels and a tap starts no worker.
	 */
	private int installType;
	private ImageView downloadButton;
	/**
	 * Set to true on the first tap and not reset anywhere in this class, so back stays blocked
	 * from then on.
	 */
	private boolean downloading;
	private MiuraUpdatesVO updatesVo;
	private TextView modelText;
	private TextView versionText;
	private TextView sizeText;
	private TextView infoText;
	private TextView timeText;
	
	// Battery Level Indicator
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The raw EXTRA_LEVEL is compared with 20. A missing extra defaults to 0 and so
			// triggers the warning. ACTION_BATTERY_CHANGED is a sticky broadcast, so the first
			// call arrives right at registration in onCreate.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			if (level < 20 && batteryDialog == null)
			{
				// Shown at most once per activity instance, because batteryDialog is cleared only
				// in onDestroy.
				batteryDialog = new SingleButtonDialog(OSUpgradeActivity.this, "Mobile battery is low.", getString(R.string.close));
				batteryDialog.setCanceledOnTouchOutside(false);
				batteryDialog.setCancelable(false);
				batteryDialog.show();
			}
		}
	};
	
	// uiHandler
	private final Handler handler = new Handler()
	{
		// The cases are separate if blocks rather than a switch, and each what value matches
		// exactly one of them. The Handler was created on the main thread, so views can be changed
		// here.
		@Override
		public final void handleMessage(Message msg)
		{
			// Device connected
			if (msg.what == 1009)
			{
				// QUEUE_FLUSH drops any phrase still being spoken, so only the newest stage is
				// heard.
				tts.speak(getString(R.string.bluetooth_connected), TextToSpeech.QUEUE_FLUSH, null);
				findViewById(R.id.bluetooth_connected).setVisibility(View.VISIBLE);
			}
			// Device connection failed
			if (msg.what == 1008)
			{
				// For 1008 the payload is the failure text. The "" + concatenation turns a null
				// payload into the text "null" instead of throwing.
				String message = (String) msg.obj;
				tts.speak("" + message, TextToSpeech.QUEUE_FLUSH, null);
				// The same non-cancelable single-button dialog is built in several cases below.
				// Its button dismisses it and finishes the activity, so each such result ends this
				// screen.
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText("" + message);
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// Download in progress
			if (msg.what == 1028)
			{
				tts.speak(getString(R.string.downloading), TextToSpeech.QUEUE_FLUSH, null);
				statusText.setText(getString(R.string.downloading));
				// ll4 is the status row. The downloading, installing and uploading stages show it
				// with their own text, and the two completed stages hide it again.
				findViewById(R.id.ll4).setVisibility(View.VISIBLE);
			}
			// Download completed
			if (msg.what == 1026)
			{
				tts.speak(getString(R.string.dwnld_cmpltd), TextToSpeech.QUEUE_FLUSH, null);
				findViewById(R.id.download_completed).setVisibility(View.VISIBLE);
				findViewById(R.id.ll4).setVisibility(View.GONE);
			}
			// Network error
			if (msg.what == 1015)
			{
				// Unlike 1020, this case ignores msg.obj and both speaks and shows a fixed string
				// resource.
				tts.speak(getString(R.string.nw_error), TextToSpeech.QUEUE_FLUSH, null);
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(getString(R.string.nw_error));
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// Installation in progress
			if (msg.what == 1025)
			{
				tts.speak(getString(R.string.instling), TextToSpeech.QUEUE_FLUSH, null);
				statusText.setText(getString(R.string.instling));
				findViewById(R.id.ll4).setVisibility(View.VISIBLE);
			}
			// Installation completed
			if (msg.what == 1030)
			{
				tts.speak(getString(R.string.install_cmpltd), TextToSpeech.QUEUE_FLUSH, null);
				findViewById(R.id.install_completed).setVisibility(View.VISIBLE);
				findViewById(R.id.ll4).setVisibility(View.GONE);
			}
			// New changes applied
			if (msg.what == 1029)
			{
				// Reports that the new changes took effect. Closing this dialog finishes the
				// activity, as in the error cases.
				tts.speak(getString(R.string.new_changes_reflect), TextToSpeech.QUEUE_FLUSH, null);
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(getString(R.string.new_changes_reflect));
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// No updates found
			if (msg.what == 1027)
			{
				tts.speak(getString(R.string.no_updates_found), TextToSpeech.QUEUE_FLUSH, null);
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(getString(R.string.no_updates_found));
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// Card reader error
			if (msg.what == 1013)
			{
				// onClick also sends 1013 itself when starting key injection throws, with the
				// exception's toString as the text.
				String message = (String) msg.obj;
				tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(message);
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// Upload in progress
			if (msg.what == 1031)
			{
				tts.speak(getString(R.string.uploading), TextToSpeech.QUEUE_FLUSH, null);
				statusText.setText(getString(R.string.uploading));
				findViewById(R.id.ll4).setVisibility(View.VISIBLE);
			}
			// Network error with message
			if (msg.what == 1020)
			{
				// 1020 and 1014 show the payload text but, unlike the other dialog cases, do not
				// speak it.
				String message = (String) msg.obj;
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(message);
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
			// PED status
			if (msg.what == 1014)
			{
				String message = (String) msg.obj;
				messageDialog = new Dialog(OSUpgradeActivity.this);
		        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        messageDialog.setContentView(R.layout.single_button_dailogbox);
		        Button close = (Button) messageDialog.findViewById(R.id.close);
		        TextView msgText = (TextView) messageDialog.findViewById(R.id.msg);
		        msgText.setText(message);
		        close.setText(R.string.ok);
		        messageDialog.setCanceledOnTouchOutside(false);
		        messageDialog.setCancelable(false);
		        messageDialog.show();
		        close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						messageDialog.dismiss();
						finish();
					}
				});
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// While the flag is set, back only speaks and toasts the progress message, and the
		// activity stays open.
		if (downloading)
		{
			tts.speak(getString(R.string.dwnld_install_prgrs), TextToSpeech.QUEUE_FLUSH, null);
			Toast.makeText(this, getString(R.string.dwnld_install_prgrs), Toast.LENGTH_SHORT).show();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.downloadIV:
				
				// Set before any worker starts, so back is blocked from the tap onward, even if
				// the worker later reports a failure.
				downloading = true;
				downloadButton.setVisibility(View.GONE);
				tts.speak(getString(R.string.bluetooth_cntng), TextToSpeech.QUEUE_FLUSH, null);
				findViewById(R.id.ll3).setVisibility(View.GONE);
				statusText.setText(getString(R.string.bluetooth_cntng));
				findViewById(R.id.ll4).setVisibility(View.VISIBLE);
				
				ImageView imageView_ = (ImageView) findViewById(R.id.imageView1);
				// A new animator is loaded and started on each tap, and nothing in this class
				// stops it.
				flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.flip);
				flipAnimator.setTarget(imageView_);
				flipAnimator.start();
				// The estimate text was set in onResume but stays hidden until this tap.
				timeText.setVisibility(View.VISIBLE);
				
				// The reader address comes from the saved session preferences, not from the
				// intent.
				SessionPrefs prefs = new SessionPrefs(OSUpgradeActivity.this);
		        String bluetoothAddress = prefs.getBluetoothAddress();
		        
		        // OS upgrade
		        if(installType == 1){
					
	                // Kinds 1 to 3 differ only in the kind number and a path string ending in os,
	                // mpi or cfg. UpdateParams bundles the context, handler, address and updates
	                // object, and its fields go straight into the thread.
	                UpdateParams txnParams = new UpdateParams(getApplicationContext(), handler, bluetoothAddress, updatesVo);
	                MiuraUpdatesThread miuraUpdate = new MiuraUpdatesThread(txnParams.context, txnParams.handler, txnParams.text, 1, "/MiuraUpgrade/os", txnParams.updates);
	                // The update runs on its own thread and reports back only through handler
	                // messages.
	                new Thread(miuraUpdate).start();
					
				}
		        
		        // MPI upgrade
		        if(installType == 2){
		        	
		        	UpdateParams txnParams = new UpdateParams(getApplicationContext(), handler, bluetoothAddress, updatesVo);
	                MiuraUpdatesThread miuraUpdate = new MiuraUpdatesThread(txnParams.context, txnParams.handler, txnParams.text, 2, "/MiuraUpgrade/mpi", txnParams.updates);
	                new Thread(miuraUpdate).start();
					
				}
		        
		        // CFG upgrade
		        if(installType == 3){
		        	
		        	UpdateParams txnParams = new UpdateParams(getApplicationContext(), handler, bluetoothAddress, updatesVo);
	                MiuraUpdatesThread miuraUpdate = new MiuraUpdatesThread(txnParams.context, txnParams.handler, txnParams.text, 3, "/MiuraUpgrade/cfg", txnParams.updates);
	                new Thread(miuraUpdate).start();
					
				}
		        
		        // Key injection
		        if(installType == 4){
		        	// Key injection goes through TransactionLauncher instead of
		        	// MiuraUpdatesThread. A RuntimeException here is printed and shown as a
		        	// card reader error.
		        	try {
						TransactionLauncher txnLauncher = new TransactionLauncher(getApplicationContext());
						// startQuery is called directly here on the UI thread, instead of being
						// wrapped in a new Thread like kinds 1 to 3.
						txnLauncher.startQuery(handler, bluetoothAddress);

					} catch (RuntimeException e) {
						e.printStackTrace();
						handler.obtainMessage(1013, e.toString()).sendToTarget();
					}
		        	
		        }
				
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_device);
		
		// Receiver for battery level indicator
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		downloadButton = ((ImageView) findViewById(R.id.downloadIV));
		// Both extras are read once here and must be present before onResume uses them to fill the
		// labels.
		installType = getIntent().getIntExtra("InstallType", 0);
		updatesVo = (MiuraUpdatesVO) getIntent().getSerializableExtra("vo");
		statusText = (TextView) findViewById(R.id.status);
		// The estimated-duration label. onResume sets its text, and it becomes visible only after
		// the tap.
		timeText = (TextView) findViewById(R.id.texxt);
		downloadButton.setOnClickListener(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				// The US English language is set only when init does not report ERROR.
				if (status != TextToSpeech.ERROR)
				{
					tts.setLanguage(Locale.US);
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The receiver field is never reassigned, so this unregisters the same receiver that
		// onCreate registered.
		if (batteryReceiver != null)
		{
			unregisterReceiver(batteryReceiver);
		}
		if (batteryDialog != null)
		{
			batteryDialog.dismiss();
			batteryDialog = null;
		}
		if (messageDialog != null)
		{
			messageDialog.dismiss();
		}
		if (tts != null)
		{
			// shutdown releases the engine. No speak call follows it, since the activity is being
			// destroyed.
			tts.shutdown();
		}
	}

	@Override
	public void onPause()
	{
		// Speech stops whenever the activity leaves the foreground; the engine is released in onDestroy.
		if (tts != null)
		{
			tts.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The labels are looked up and refilled on every resume from the same extras, so the shown
		// details stay the same across pauses.
		modelText = (TextView) findViewById(R.id.model);
		versionText = (TextView) findViewById(R.id.version);
		sizeText = (TextView) findViewById(R.id.size);
		infoText = (TextView) findViewById(R.id.info);
		
		// Each kind picks its own version, size and release text. For example, kind 2 with an MPI
		// size of 3 shows "Size : 3 MB". Kind 4 uses fixed text and takes only the model from the
		// updates object.
		if(installType == 1){
			modelText.setText(""+updatesVo.getModel());
			versionText.setText("Version - "+updatesVo.getMiuraOSVersion());
			sizeText.setText("Size : "+updatesVo.getMiuraOSSize()+" MB");
			infoText.setText(""+updatesVo.getOSReleaseInfo());
			timeText.setText("This may take 30-45 minutes approx...");
			
		}
        
        if(installType == 2){
        	
        	modelText.setText(""+updatesVo.getModel());
        	versionText.setText("Version - "+updatesVo.getMiuraMPIVersion());
			sizeText.setText("Size : "+updatesVo.getMiuraMPISize()+" MB");
			infoText.setText(""+updatesVo.getMPIReleaseInfo());
			timeText.setText("This may take 10-15 minutes approx...");
			
		}
        
        if(installType == 3){
        	
        	modelText.setText(""+updatesVo.getModel());
			versionText.setText("Version - "+updatesVo.getMiuraCFGVersion());
			sizeText.setText("Size : "+updatesVo.getMiuraCFGSize()+" MB");
			infoText.setText(""+updatesVo.getCFGReleaseInfo());
			timeText.setText("This may take 5-10 minutes approx...");
			
		}
        if(installType == 4){
        	
        	modelText.setText(""+updatesVo.getModel());
			versionText.setText("Version - 1.0");
			sizeText.setText("Size : 0.07 MB");
			infoText.setText("Remote Key Injection(RKI) process for securely  \n"
							+" injecting cryptographic keys into Northwind device.");
			timeText.setText("This may take 5-10 minutes approx...");
			
			
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The default adapter is null on devices without Bluetooth. Otherwise discovery is
		// cancelled on each start, and the system enable prompt opens with request code 1 if
		// Bluetooth is off.
		if (bluetoothAdapter != null)
		{
			bluetoothAdapter.cancelDiscovery();
			if (!bluetoothAdapter.isEnabled())
			{
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
			}
		}
		// A lost connection closes the screen on any start, without a message, including while an
		// update is running.
		if (!CardReaderHelper.isNetworkAvailable(this))
		finish();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onUserInteraction()
	{
		// Reports every touch or key event to the application object through markActivity.
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
