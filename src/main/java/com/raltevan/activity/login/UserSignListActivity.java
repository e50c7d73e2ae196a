/*
 * Lists the email ids stored in the user list and sends the user onward. The ids come from the
 * comma-separated list in SessionPrefs and are reloaded on every start. Tapping one opens
 * AppPinEntryActivity with that email and locked set to false, and the add button opens
 * LoginActivity. If the list is empty on the first start, the activity forwards to LoginActivity
 * once; on any later start of the same instance after that, it finishes instead.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.raltevan.application.CustomApplication;

import java.util.ArrayList;
import java.util.StringTokenizer;

import unnamed.SessionPrefs;
import unnamed.UserListAdapter;

public class UserSignListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = UserSignListActivity.class.getName();
	private ListView userList ;
	private Button addButton;
	private ArrayList<String> emailIds ;
	private boolean redirected;
	
	private ArrayList<String> loadEmailIds(){
		
		try {
			// A new list is built on each call. With no stored user list, the StringTokenizer
			// constructor throws NullPointerException on the null string; that is caught here, and
			// an empty list is returned.
			emailIds = new ArrayList<String>();
			String userListString = new SessionPrefs(this).getUserList();
			// StringTokenizer skips empty tokens, so "a@x,,b@y" yields two ids.
			StringTokenizer emailIdsToken = new StringTokenizer(userListString,",");
			while(emailIdsToken.hasMoreElements()){
				emailIds.add((String) emailIdsToken.nextElement());
			}
		} catch (NullPointerException npe) {
				npe.printStackTrace();
		}
		return emailIds;
	}
	

	@Override
	public void onClick(View arg0) {
		
		Log.i(TAG, "onClick()");
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.settings_common_list);
		addButton = (Button) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		// onStart runs after this and loads the list again, so this first load is replaced at
		// once.
		emailIds = loadEmailIds();
	}


	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?>adapter, View view, int position,
			long arg3) {
		
		Log.i(TAG, "onItemClick()");
		
		String eMailId = (String) adapter.getItemAtPosition(position);
		Intent intent = new Intent(this, AppPinEntryActivity.class);
		intent.putExtra("eMailId", eMailId);
		intent.putExtra("locked",false);
		startActivity(intent);
	}

	

	@Override
	protected void onResume() {

		super.onResume();
		Log.i(TAG, "onResume()");
		// The adapter is rebuilt on each resume from the ids loaded in onStart, so ids added while
		// the user was on another screen appear on return.
		userList = (ListView) findViewById(R.id.userList);
		UserListAdapter arrayAdapter = new UserListAdapter(this, emailIds);
		userList.setAdapter(arrayAdapter);
		userList.setTextFilterEnabled(true);
		userList.setFastScrollEnabled(true);
		userList.setOnItemClickListener(this);
	}


	@Override
	protected void onStart() {
		
		super.onStart();
		Log.i(TAG, "onStart()");
		// Sets the application's locked state on every start.
		CustomApplication.class.cast(getApplication()).setLocked(true);
		emailIds = loadEmailIds();
		// redirected is an instance field, so it lasts only as long as this activity. For example,
		// an empty list opens LoginActivity once; when the user comes back, onStart sees the flag
		// and finishes this screen.
		if(!redirected){
			if(emailIds.isEmpty()){
				redirected = true;
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				
			}
		}else{
			finish();
		}
		
	
	
	}

}
