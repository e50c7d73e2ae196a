/*
 * Reads the push payload from the intent and shows its "msg" field in the message view. If the
 * extra is absent, the view keeps its layout text. Malformed JSON is logged and also leaves the
 * view as it was.
 */
package com.raltevan.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class UpdateAppActivity is opened by a push on the "Standalone" channel and shows its
 * message about an update of the app.
 */
public class UpdateAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		TextView message = (TextView) findViewById(R.id.message);
		// The push payload is a JSON string in the "com.parse.Data" extra, as NotificationActivity
		// reads it.
		String data = getIntent().getStringExtra("com.parse.Data");
		if (data != null) {
			try {
				// optString does not throw when "msg" is missing; the view then shows no message.
				message.setText(new JSONObject(data).optString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
