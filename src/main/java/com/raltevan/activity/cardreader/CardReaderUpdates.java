/*
 * Shows the available version strings for a card reader's updates and opens an install screen for
 * one of four update kinds. On start, if the network helper reports a connection and no check has
 * run yet, it shows a spinner and runs an update checker on a background thread. That checker
 * answers through uiHandler. A 1018 reply fills the three version labels and stores the updates
 * object. A 1019 reply shows an error dialog that closes the screen. Each of the four rows opens
 * OSUpgradeActivity with an InstallType from 1 to 4 and the stored object under the key "vo".
 * Without a connection, a dialog sends the user to the system settings instead.
 */
package com.raltevan.activity.cardreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

import unnamed.CardReaderHelper;
import unnamed.MiuraUpdateChecker;
import unnamed.SpinnerDialog;
import unnamed.UpdateParams;

public class CardReaderUpdates extends Activity implements View.OnClickListener
{
	/**
	 * Clickable rows, one per update kind. Each is wired to onClick in onCreate and told apart
	 * there by its view id.
	 */
	private RelativeLayout osUpgradeLayout;
	private RelativeLayout mpiUpgradeLayout;
	private RelativeLayout cfgUpgradeLayout;
	private RelativeLayout keyInjectionUpgradeLayout;
	/**
	 * Looked up and filled only when the 1018 reply arrives. Until then these fields stay null.
	 */
	TextView osVersionText;
	TextView mpiVersionText;
	TextView cfgVersionText;
	/**
	 * Once created, it stays non-null for the life of the activity, so it also stops onStart from
	 * starting a second check.
	 */
	SpinnerDialog progressDialog;
	/**
	 * Null until a 1018 reply arrives. Every row click passes whatever this holds at that moment
	 * under the key "vo".
	 */
	MiuraUpdatesVO miuraUpdates;
	
	// uiHandler
	private final Handler uiHandler = new Handler()
	{
		// The Handler is built during field initialisation on the main thread, so these messages
		// run there and may touch views directly.
		@Override
		public final void handleMessage(Message msg)
		{
			// Update details received
			if (msg.what == 1018)
			{
				progressDialog.dismiss();
				
				// msg.obj is cast without a check, so 1018 must carry an updates object. Each
				// version gets a "V-" prefix, so a version of 1.2 shows as "V-1.2".
				miuraUpdates = (MiuraUpdatesVO) msg.obj;
				osVersionText = (TextView) findViewById(R.id.os_version);
				osVersionText.setText("V-"+miuraUpdates.getMiuraOSVersion());
				mpiVersionText = (TextView) findViewById(R.id.mpi_version);
				mpiVersionText.setText("V-"+miuraUpdates.getMiuraMPIVersion());
				cfgVersionText = (TextView) findViewById(R.id.cfg_version);
				cfgVersionText.setText("V-"+miuraUpdates.getMiuraCFGVersion());
			}
			// Update check failed
			if (msg.what == 1019)
			{
				progressDialog.dismiss();
				// For 1019 the payload is the error text itself, shown as the dialog message.
				String errorMsg = (String) msg.obj;
				String okResponse = getString(R.string.ok);
				showMessageDialog(errorMsg,okResponse);
			}
		}
	};
	
	// Dialog Box to show message
    public final void showMessageDialog(String errMsg,String responseMsg)
    {
        // The dialog cannot be cancelled by touch or back. Its only way out is the button, which
        // also finishes the activity, so any error shown here ends the screen.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_button_dailogbox);
        Button close = (Button) dialog.findViewById(R.id.close);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(errMsg);
        close.setText(responseMsg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});
    }

	@Override
	public void onClick(View view)
	{
		// The four cases differ only in InstallType: 1 OS, 2 MPI, 3 CFG, 4 key injection.
		// OSUpgradeActivity reads this value to choose its labels and its worker.
		switch (view.getId())
		{
		case R.id.os_upgrade_rl:
			
			Intent osUpgradeIntent = new Intent(CardReaderUpdates.this, OSUpgradeActivity.class);
			osUpgradeIntent.putExtra("InstallType", 1);
			osUpgradeIntent.putExtra("vo", miuraUpdates);
			startActivity(osUpgradeIntent);
			
			break;
		case R.id.mpi_upgrade_rl:

			Intent mpiUpgradeIntent = new Intent(CardReaderUpdates.this,
					OSUpgradeActivity.class);
			mpiUpgradeIntent.putExtra("InstallType", 2);
			mpiUpgradeIntent.putExtra("vo", miuraUpdates);
			startActivity(mpiUpgradeIntent);

			break;
		case R.id.cfg_upgrade_rl:

			Intent cfgUpgradeIntent = new Intent(CardReaderUpdates.this,
					OSUpgradeActivity.class);
			cfgUpgradeIntent.putExtra("InstallType", 3);
			cfgUpgradeIntent.putExtra("vo", miuraUpdates);
			startActivity(cfgUpgradeIntent);

			break;
		case R.id.key_injection_upgrade_rl:

			Intent keyInjectionUpgradeIntent = new Intent(CardReaderUpdates.this,
					OSUpgradeActivity.class);
			keyInjectionUpgradeIntent.putExtra("InstallType", 4);
			keyInjectionUpgradeIntent.putExtra("vo", miuraUpdates);
			startActivity(keyInjectionUpgradeIntent);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, or findViewById has no views to find.
		setContentView(R.layout.card_reader_updates_list);
		osUpgradeLayout = (RelativeLayout) findViewById(R.id.os_upgrade_rl);
		mpiUpgradeLayout = (RelativeLayout) findViewById(R.id.mpi_upgrade_rl);
		cfgUpgradeLayout = (RelativeLayout) findViewById(R.id.cfg_upgrade_rl);
		keyInjectionUpgradeLayout = (RelativeLayout) findViewById(R.id.key_injection_upgrade_rl);
		
		osUpgradeLayout.setOnClickListener(this);
		mpiUpgradeLayout.setOnClickListener(this);
		cfgUpgradeLayout.setOnClickListener(this);
		keyInjectionUpgradeLayout.setOnClickListener(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// This runs on every start, so coming back from the settings screen checks the connection
		// again.
		if (!CardReaderHelper.isNetworkAvailable(this))
        {
			String message = getString(R.string.net_connection_appear_offline);
			String responseMsg = getString(R.string.ok);
			final Dialog statusDialog = new Dialog(this);
			statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			statusDialog.setContentView(R.layout.single_button_dailogbox);
			Button no_button = (Button) statusDialog.findViewById(R.id.close);
			TextView msg = (TextView) statusDialog.findViewById(R.id.msg);
			msg.setText(message);
			no_button.setText(responseMsg);
			statusDialog.setCanceledOnTouchOutside(false);
			statusDialog.setCancelable(false);
			statusDialog.show();
			no_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The button only dismisses the dialog and opens settings. The activity stays
					// open, and onStart runs again when the user returns.
					statusDialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
	        });
        }
        else
        {
        	// Both must be null. Once a result is stored or a spinner exists, later starts do not
        	// query again.
        	if(miuraUpdates == null && progressDialog == null){
        		progressDialog = new SpinnerDialog(CardReaderUpdates.this, R.drawable.ic_progressing);
        		progressDialog.show();
        		
        		// The application context is used rather than the activity. The handler is the
        		// route by which the checker's reply reaches this screen.
        		UpdateParams params = new UpdateParams(getApplicationContext(), uiHandler);
        		MiuraUpdateChecker miuraCheck = new MiuraUpdateChecker(params.context, params.handler);
                // The checker runs off the main thread. Its 1018 or 1019 reply is what dismisses
                // the spinner.
                new Thread(miuraCheck).start();
                
        	}
        }
	}

	@Override
	public void onUserInteraction()
	{
		// Reports every touch or key event to the application object through markActivity.
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
