/*
 * Shows screen-lock timeout choices from the screenLock array and, on a click, saves the matching
 * timeout in milliseconds and the list position to SessionPrefs, then closes. The preferences
 * object is created once in onCreate and reused by every click.
 */
package com.raltevan.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import unnamed.SessionPrefs;
import unnamed.SettingsChoiceAdapter;

public class ScreenLockActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView settingsList;
	private SessionPrefs prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		 String[] screenLockTime = getResources().getStringArray(R.array.screenLock);
		 settingsList = (ListView) findViewById(R.id.settinglist);
		 settingsList.setAdapter(new SettingsChoiceAdapter(this, screenLockTime,TransactionTypeEnum.SCREEN_LOCK.toString()));
		 settingsList.setOnItemClickListener(this);
		 prefs = new SessionPrefs(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 4 map to 1, 2, 5, 10 and 15 minutes; for example, position 2 stores 5 *
		// 60 * 1000 = 300000 ms. Any other position matches no case, so nothing is saved and the
		// screen stays open.
		switch(position){
		case 0: 
			prefs.setScreenLockTime(1 * 60 * 1000);
			prefs.setScreenLockPosition(position);
			prefs.commit();
			finish();
			break;
		case 1:
			prefs.setScreenLockTime(2 * 60 * 1000);
			prefs.setScreenLockPosition(position);
			prefs.commit();
			finish();
			break;
		case 2:
			prefs.setScreenLockTime(5 * 60 * 1000);
			prefs.setScreenLockPosition(position);
			prefs.commit();
			finish();
			break;
		case 3:
			prefs.setScreenLockTime(10 * 60 * 1000);
			prefs.setScreenLockPosition(position);
			prefs.commit();
			finish();
			break;
		case 4:
			prefs.setScreenLockTime(15 * 60 * 1000);
			prefs.setScreenLockPosition(position);
			prefs.commit();
			finish();
			break;
			
		}
	}

}
