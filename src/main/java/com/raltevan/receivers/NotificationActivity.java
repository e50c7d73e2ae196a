/*
 * Reads a JSON payload from the launching intent's "com.parse.Data" extra and shows its title and
 * message in a two-button dialog that cannot be cancelled. Close dismisses the dialog and finishes
 * the activity. View opens CardReaderUpdates when the payload's url equals "miuraUpdates", or
 * otherwise an ACTION_VIEW intent for that url, and sets finishRequested so that onResume finishes
 * the activity once the user returns. A malformed payload or a missing key finishes the activity
 * at once.
 */
package com.raltevan.receivers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.cardreader.CardReaderUpdates;
import com.raltevan.activity.login.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To handle the parse.com push notifications
 * 
 */
public class NotificationActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 Bundle extras = getIntent().getExtras();
		
		try {
			// getString throws JSONException if any of title, msg or url is missing, so all three
			// keys are required; a failure goes to the catch below.
			JSONObject json = new JSONObject(extras.getString("com.parse.Data"));
			
			final String title = json.getString("title").toString();
			final String message = json.getString("msg").toString();
			final String url = json.getString("url").toString();
			
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.double_button_dialogbox);
			
			Button yes = (Button) dialog.findViewById(R.id.yes);
			Button no = (Button) dialog.findViewById(R.id.no);
			TextView ttle = (TextView) dialog.findViewById(R.id.ttle);
			TextView msg = (TextView) dialog.findViewById(R.id.message);
			
			ttle.setText(title);
			msg.setText(message);
			yes.setText("View");
			no.setText("Close");
			// With both touch-outside and back-key cancelling turned off, the two buttons are the
			// only way out of the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					NotificationActivity.this.finish();
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Set before starting the next screen, so that when this activity comes back
					// to the front, onResume finishes it instead of leaving it open with the
					// dialog already gone.
					finishRequested = true;
					
					// The match ignores case, so "MiuraUpdates" also opens the update screen
					// rather than a browser.
					if (url.equalsIgnoreCase("miuraUpdates")) {
						Intent intent = new Intent(NotificationActivity.this, CardReaderUpdates.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						try {
			        		startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							// Nothing was started, so onResume will not run again to act on
							// finishRequested; finishing here keeps the activity from staying open
							// without its dialog.
							finish();
						}
					}					
				}
			});
		} catch (JSONException er) {
			er.printStackTrace();
			
			finish();
		}			
	}
	
	/**
	 * Defaults to false and is set only by the View button.
	 */
	boolean finishRequested;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (finishRequested) {
			finish();
		}
	}	
}
