/*
 * Opens the news web page with an ACTION_VIEW intent as soon as it is created, and finishes itself
 * in onPause, so coming back from the browser does not show an empty screen.
 */
package com.raltevan.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * This class LatestNewsActivity shows merchant latest news.
 **/
public class LatestNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myWeblink = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("https://news.example/"));
		startActivity(myWeblink);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
}
