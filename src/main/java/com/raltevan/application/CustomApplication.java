/*
 * Sets up the Parse client, session preferences and the stored locale at process start, and runs
 * an idle watchdog that opens AppPinEntryActivity. Activities stamp lastActivityTime through
 * markActivity on user input, and the thread from startIdleThread compares that stamp with
 * idleTimeout every five seconds. Once it fires, it sets locked and exits, so startIdleThread must
 * be called again to resume watching.
 */
package com.raltevan.application;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.raltevan.activity.login.AppPinEntryActivity;

import java.util.Locale;

import unnamed.SessionPrefs;

public class CustomApplication extends Application {

	final static String TAG = CustomApplication.class.getName();

	long idleTimeout = 20000L;

	long lastActivityTime;

	private Thread idleThread;
	
	SessionPrefs session;

	boolean locked;

	// Polls every 5 seconds and shows the PIN screen once the app has been idle longer than idleTimeout.
	public final void startIdleThread() {
		Thread thread = idleThread = new Thread(new Runnable() {
			public final void run() {
				// Without this stamp, lastActivityTime could still be 0, and the first check would
				// count the whole epoch time as idle and lock at once.
				markActivity();
				do {
					// Idle time is read before the sleep and tested after it. With the default
					// 20000 ms and no input, the reading at about 25 s is the first above the
					// limit, so the PIN screen opens near 30 s.
					long idleTime = System.currentTimeMillis() - lastActivityTime;
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException interruptedexception) {
					}
					if (idleTime > idleTimeout) {
						locked = true;
						Intent i = new Intent(getApplicationContext(),
								AppPinEntryActivity.class);
						i.putExtra("eMailId",session.getCurrentUserLoginId()); 
						i.putExtra("locked", true);
						// This flag is required because the activity is started from the
						// application context, which has no task of its own.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				} while (!locked);
			}
		});
		thread.start();
	}

	public final synchronized void setIdleTimeout(long idleMilliSeconds) {
		idleTimeout = idleMilliSeconds;
	}

	public final synchronized void setLocked(boolean truth) {
		locked = truth;
	}

	public final synchronized void markActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLocale();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		// The session is created before updateLocale, which reads its prefs.
		session = new SessionPrefs(this);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		updateLocale();
	}
	
	// Applies the language and country stored in the preferences.
	private void updateLocale() {
		Resources res = getResources();
		Configuration config = new Configuration(res.getConfiguration());

		config.locale = new Locale(session.prefs.getString("language", "en"),

								   session.prefs.getString("country", "IN"));

		res.updateConfiguration(config, res.getDisplayMetrics());

	}
}
