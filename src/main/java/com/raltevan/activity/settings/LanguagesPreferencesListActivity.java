/*
 * Lets the user pick a display language, stores the chosen language, country and list position in
 * SessionPrefs, applies the locale to the app's resources, and returns to UserSignListActivity.
 * onCreate fills the list from the languages string array through SettingsChoiceAdapter and
 * registers this activity for clicks; onItemClick does everything else. Positions map to locales
 * by fixed index, so the array order must match the switch.
 */
package com.raltevan.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevan.activity.login.R;
import com.raltevan.activity.login.UserSignListActivity;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.util.Locale;

import unnamed.SessionPrefs;
import unnamed.SettingsChoiceAdapter;

/** 
 * This class LanguagesPreferencesListActivity shows the list of languages
 * to choose from.
 */
public class LanguagesPreferencesListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView settingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		String[] inflaterList = getResources().getStringArray(R.array.languages);
		settingsList = (ListView) findViewById(R.id.settinglist);
		settingsList.setAdapter(new SettingsChoiceAdapter(this, inflaterList,
				TransactionTypeEnum.LANGUAGES_PREFERENCES_LIST_ACTIVITY
						.toString()));
		settingsList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Configuration config = new Configuration();
		// Positions 0 to 7 map to fixed locales; for example, position 2 gives language "te" with
		// country "IN". Any other position falls back to English, so a new array entry also needs
		// a matching case here.
		switch (position) {
		case 0:
			config.locale = Locale.ENGLISH;
			break;
		case 1:
			config.locale = new Locale("hi", "IN");
			break;
		case 2:
			config.locale = new Locale("te", "IN");
			break;
		case 3:
			config.locale = new Locale("ur", "IN");
			break;
		case 4:
			config.locale = new Locale("ta", "IN");
			break;
		case 5:
			config.locale = new Locale("mr", "IN");
			break;
		case 6:
			config.locale = new Locale("bn", "IN");
			break;
		case 7:
			config.locale = new Locale("kn", "IN");
			break;
		default:
			config.locale = Locale.ENGLISH;
			break;
		}
		String language = null;
		String country = null;
		SessionPrefs prefs = new SessionPrefs(this);
		// For Locale.ENGLISH the stored country is an empty string, because that constant carries
		// no country.
		if (config.locale.getLanguage() != null) {
			language = config.locale.getLanguage();
			country = config.locale.getCountry();
			prefs.editor.putString("language",language);
              prefs.editor.putString("country",country);
		}
		
		// The editor only stages values and commit writes them; the configuration is updated after
		// the write so resources loaded from here on use the new locale.
		prefs.editor.putInt("itemPosition", position);
		prefs.commit();
		getResources().updateConfiguration(config, null);
		
		// With CLEAR_TOP, if UserSignListActivity is already in the back stack, the activities
		// above it, including this one, are finished.
		Intent intent = new Intent(LanguagesPreferencesListActivity.this,UserSignListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
	
	/**
	  * This method is called when user interacts with any activity
	  */
	 public void onUserInteraction() {
	  // Each touch or key event is reported to CustomApplication through markActivity.
	  super.onUserInteraction();
	  ((CustomApplication) getApplication()).markActivity();

	 }

}
