/*
 * Creates the app PIN after a sign-in and then leads the user through device setup. The PIN is
 * typed one character per box into four create boxes and repeated in four confirm boxes; one
 * shared TextWatcher moves focus forward as the boxes fill, and the editor-action handler clears a
 * box on the keyboard's previous action. On a match, the login response from the intent gets the
 * SHA-512 hex of the PIN, its values are written to SessionPrefs, and push channels are
 * subscribed. Setup then chains through onActivityResult: card reader as request 1, printer as
 * request 2, then the main screen.
 */
package com.raltevan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.PushService;
import com.raltevan.activity.cardreader.CardReaderUpdates;
import com.raltevan.activity.settings.LatestNewsActivity;
import com.raltevan.activity.settings.UpdateAppActivity;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.vo.LoginResponseVO;

import unnamed.CardReaderHelper;
import unnamed.SessionPrefs;

public class NewPinActivity extends Activity implements TextWatcher, TextView.OnEditorActionListener {

    private Button loginButton;
    TextView wrongPinView;
    EditText createPinCol1, confirmPinCol1, createPinCol2, createPinCol3, createPinCol4,
            confirmPinCol2, confirmPinCol3, confirmPinCol4;
    SessionPrefs preferences;
    private TextView emailIdView;

    /**
     * The empty override skips the default finish, so back does not close this screen.
     */
    @Override
    public void onBackPressed() {
    	
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.new_app_pin);
        preferences = new SessionPrefs(this);
        // The stored current login id is shown in the email view at the top of the form.
        String eMailId = preferences.getCurrentUserLoginId();
        emailIdView = (TextView) findViewById(R.id.emailId);
        emailIdView.setText(eMailId);
        createPinCol1 = (EditText) findViewById(R.id.create_pin_col_1);
        // Every box registers this activity as both text watcher and editor-action listener.
        // onTextChanged ignores its arguments, so a change in any box runs the same scan over all
        // eight boxes.
        createPinCol1.addTextChangedListener(this);
        createPinCol1.setOnEditorActionListener(this);
        
        createPinCol2 = (EditText) findViewById(R.id.create_pin_col_2);
        createPinCol2.addTextChangedListener(this);
        createPinCol2.setOnEditorActionListener(this);
        
        createPinCol3 = (EditText) findViewById(R.id.create_pin_col_3);
        createPinCol3.addTextChangedListener(this);
        createPinCol3.setOnEditorActionListener(this);
        
        createPinCol4 = (EditText) findViewById(R.id.create_pin_col_4);
        createPinCol4.addTextChangedListener(this);
        createPinCol4.setOnEditorActionListener(this);
        
        confirmPinCol1 = (EditText) findViewById(R.id.confirm_pin_col1);
        confirmPinCol1.addTextChangedListener(this);
        confirmPinCol1.setOnEditorActionListener(this);
        
        confirmPinCol2 = (EditText) findViewById(R.id.confirm_pin_col2);
        confirmPinCol2.addTextChangedListener(this);
        confirmPinCol2.setOnEditorActionListener(this);
        
        confirmPinCol3 = (EditText) findViewById(R.id.confirm_pin_col3);
        confirmPinCol3.addTextChangedListener(this);
        confirmPinCol3.setOnEditorActionListener(this);
        
        confirmPinCol4 = (EditText) findViewById(R.id.confirm_pin_col4);
        confirmPinCol4.addTextChangedListener(this);
        confirmPinCol4.setOnEditorActionListener(this);
        
        wrongPinView = (TextView) findViewById(R.id.wrong);
        loginButton = (Button) findViewById(R.id.app_pin_login);

        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
            	
            	// Hides any earlier mismatch message before the new check.
            	wrongPinView.setVisibility(View.INVISIBLE);
            	
            	LoginResponseVO loginResponseVO = null;
            	
            	 // The four boxes are joined in order; for example "1", "2", "" and "4" give
            	 // "124", which has length 3 and fails the check below.
            	 String createPINValue = createPinCol1.getText().toString() + 
                		createPinCol2.getText().toString() + 
                		createPinCol3.getText().toString()+ 
                		createPinCol4.getText().toString();
                
                 String verifyPINValue = confirmPinCol1.getText().toString() + 
                		confirmPinCol2.getText().toString() + 
                		confirmPinCol3.getText().toString()+ 
                		confirmPinCol4.getText().toString();
                

                // Any combined length under four, including empty, shows the invalid-PIN toast and
                // clears all eight boxes. Longer values are not rejected here and go on to the
                // comparison.
                if (createPINValue.isEmpty() || createPINValue.length() < 4 || verifyPINValue.isEmpty()
                        || verifyPINValue.length() < 4)
                	{
                	
                    Toast.makeText(getApplicationContext(), R.string.enter_invalid_pin,Toast.LENGTH_LONG).show();
                    createPinCol1.setText("");
                    createPinCol2.setText("");
                    createPinCol3.setText("");
                    createPinCol4.setText("");
                    confirmPinCol1.setText("");
                    confirmPinCol2.setText("");
                    confirmPinCol3.setText("");
                    confirmPinCol4.setText("");
                    createPinCol1.requestFocus();
                } else if (createPINValue.equals(verifyPINValue)) {
                    try {
                        loginResponseVO = new LoginResponseVO();
                        // The new instance made above is replaced at once by the serialized extra.
                        // The "loginResponseVO" extra must be present, otherwise setAppPIN throws
                        // NullPointerException.
                        loginResponseVO = (LoginResponseVO) getIntent().getSerializableExtra(
                                "loginResponseVO");

                        // The PIN is kept as its SHA-512 hex string, and that hashed value is what
                        // is written under the appPin key below.
                        loginResponseVO.setAppPIN(CardReaderHelper.sha512Hex(createPINValue));
                        try {
                            // Per-user keys put the user id in front of a suffix, so several
                            // users' entries can exist side by side: user id 42 gives "42token",
                            // "42outletId" and "42appPin". merchantId, merchantName and tipFlag
                            // use fixed keys, so each new PIN setup overwrites them.
                            String tokenKey = loginResponseVO.getUserId() + "token";
                            String tokenValue = loginResponseVO.getToken();
                            preferences.editor.putString(tokenKey, tokenValue);
                            String merchantValue = loginResponseVO.getMerchantId();
                            preferences.editor.putString("merchantId", merchantValue);

                            String merchantName = loginResponseVO.getMerchantName();
                            preferences.editor.putString("merchantName", merchantName);
                            String outletId = loginResponseVO.getUserId() + "outletId";
                            long outletValue = loginResponseVO.getOutletId();
                            preferences.editor.putLong(outletId, outletValue);
                            String appPin = loginResponseVO.getUserId() + "appPin";
                            String appPinValue = loginResponseVO.getAppPIN();
                            preferences.editor.putString(appPin, appPinValue);
                            // getAppConfigs must not return null; a NullPointerException here is
                            // caught below, shows the mapping error and finishes the screen.
                            boolean tipFlag = loginResponseVO.getAppConfigs().isTipOption();
                            preferences.editor.putBoolean("tipFlag", tipFlag);
                            // Clears this user's blocked flag and sets the login attempt count
                            // back to zero.
                            preferences.setBoolean(loginResponseVO.getUserId()+"accountBlocked", false);
                            preferences.setInt(loginResponseVO.getUserId()+"loginAttemptCount", 0);

                            // 15 * 60 * 1000 = 900000 ms, a fifteen-minute screen lock time.
                            preferences.setScreenLockTime(15 * 60 * 1000L);
                            preferences.setScreenLockPosition(4);
                            // The email and the mobile number become keys of their own that map
                            // back to the user id, so either value can be turned into the id. Each
                            // is skipped when it is null.
                            if (null != loginResponseVO.geteMailId()) {

                                String eMailIdKey = loginResponseVO.geteMailId();
                                long eMailIDkeyValue = loginResponseVO.getUserId();
                                preferences.editor.putLong(eMailIdKey, eMailIDkeyValue);
                            }
                            if (null != loginResponseVO.getMobileNo()) {

                                String mobilekey = loginResponseVO.getMobileNo();
                                long mobileKeyValue = loginResponseVO.getUserId();
                                preferences.editor.putLong(mobilekey, mobileKeyValue);
                            }
                            // The user list is a single comma-separated string: "a@x" becomes
                            // "a@x,b@y" after appending "b@y". No check is made for an existing
                            // entry before appending.
                            String userList = preferences.getUserList();
                            if (userList != null) {
                                preferences.setUserList(userList + ","
                                        + loginResponseVO.geteMailId());
                                preferences.commit();

                            }
                            else
                            {
                                preferences.setUserList(loginResponseVO.geteMailId());
                                preferences.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A storage failure shows the mapping error and finishes this screen,
                            // skipping the subscriptions and device setup below.
                            Toast.makeText(NewPinActivity.this,ErrorCodeEnum.JSON_MAPPING_EXCEPTION.toString(),Toast.LENGTH_LONG).show();
                            finish();
                            return;

                        }

                        // Subscription failures are printed and ignored, so device setup still
                        // starts. The merchant channel joins "mpay" and the merchant id; merchant
                        // id "M7" gives "mpayM7".
                        try {
                            PushService.subscribe(NewPinActivity.this, "Standalone",
                                    UpdateAppActivity.class);
                            PushService.subscribe(NewPinActivity.this, "mpay"+loginResponseVO.getMerchantId(), LatestNewsActivity.class);
                            PushService.subscribe(NewPinActivity.this, "mpay", LatestNewsActivity.class);
                            PushService.subscribe(NewPinActivity.this, "miuraupdates", CardReaderUpdates.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), R.string.successfully_app_pin_generate,Toast.LENGTH_LONG).show();
                        // The card reader step starts as request 1; onActivityResult continues the
                        // chain when it returns.
                        Intent intent = new Intent(NewPinActivity.this,DeviceConnectionActivity.class);
                        intent.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(),TransactionTypeEnum.CARD_READER.toString());
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    } catch (DeviceException deviceException) {
                        deviceException.printStackTrace();
                        finish();
                        Toast.makeText(NewPinActivity.this, deviceException.getMessage(),Toast.LENGTH_LONG).show();

                    } catch (Resources.NotFoundException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // The two PINs differ: shows the mismatch message, clears all boxes and puts
                    // focus back on the first create box.
                    wrongPinView.setVisibility(View.VISIBLE);
                    createPinCol1.setText("");
                    createPinCol2.setText("");
                    createPinCol3.setText("");
                    createPinCol4.setText("");
                    confirmPinCol1.setText("");
                    confirmPinCol2.setText("");
                    confirmPinCol3.setText("");
                    confirmPinCol4.setText("");
                    createPinCol1.requestFocus();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The checks below run in box order, and each filled box moves focus to the next one, so
        // the last filled box decides where focus ends. With create boxes 1 and 2 filled, focus
        // lands on create box 3. A gap does not matter: box 1 empty and box 2 filled still sends
        // focus to box 3.
        Integer createPinCol1length = createPinCol1.getText().length();
        Integer createPinCol2length = createPinCol2.getText().length();
        Integer createPinCol3length = createPinCol3.getText().length();
        Integer createPinCol4length = createPinCol4.getText().length();

        Integer confirmPinCol1length = confirmPinCol1.getText().length();
        Integer confirmPinCol2length = confirmPinCol2.getText().length();
        Integer confirmPinCol3length = confirmPinCol3.getText().length();
        Integer confirmPinCol4length = confirmPinCol4.getText().length();

        if (createPinCol1length > 0) {

            createPinCol2.requestFocus();
        }
        if (createPinCol2length > 0) {

            createPinCol3.requestFocus();
        }
        if (createPinCol3length > 0) {

            createPinCol4.requestFocus();
        }
        if (createPinCol4length > 0) {

            confirmPinCol1.requestFocus();
        }

        if (confirmPinCol1length > 0) {

            confirmPinCol2.requestFocus();
        }
        if (confirmPinCol2length > 0) {

            confirmPinCol3.requestFocus();
        }
        if (confirmPinCol3length > 0) {

            confirmPinCol4.requestFocus();
        }
        // When the last confirm box holds text, the soft keyboard is hidden and focus moves to the
        // login button.
        if (confirmPinCol4length > 0) {

        	InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        	mgr.hideSoftInputFromWindow(confirmPinCol4.getWindowToken(), 0);
        	
        	loginButton.requestFocus();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Hides the mismatch message whenever the screen is paused.
        wrongPinView.setVisibility(View.INVISIBLE);
    }

    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// After request 1 returns RESULT_OK, the printer setup is launched as request 2 with the
		// same device-type extra key.
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {

			Intent intent = new Intent(NewPinActivity.this,DeviceConnectionActivity.class);
			intent.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(),TransactionTypeEnum.PRINTER.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		if (2 == requestCode && Activity.RESULT_OK == resultCode) {
			
			// After request 2 returns RESULT_OK, this screen finishes and the main screen opens.
			Intent intent = new Intent(NewPinActivity.this,MainScreenFragmentActivity.class);
			finish();
			startActivityForResult(intent,3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		// Result code 0 is RESULT_CANCELED. A cancelled result from either setup step skips
		// whatever setup is left and goes straight to the main screen.
		if (0 == resultCode) {
			Intent intent = new Intent(NewPinActivity.this,MainScreenFragmentActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

   	 // Only IME_ACTION_PREVIOUS is acted on, and it clears the box that sent it. Any other action,
   	 // or a view not matched here, changes nothing.
   	 switch (v.getId()) {
		 case R.id.create_pin_col_1:
			 if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				 createPinCol1.setText("");				 
			 }
			 break;
		case R.id.create_pin_col_2:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				createPinCol2.setText("");				 
			 }
			break;
		case R.id.create_pin_col_3:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				createPinCol3.setText("");				 
			 }
			
			break;
		case R.id.create_pin_col_4:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				createPinCol4.setText("");				 
			 }
			
			break;
		case R.id.confirm_pin_col1:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				confirmPinCol1.setText("");				 
			 }
			
			break;
		case R.id.confirm_pin_col2:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				confirmPinCol2.setText("");				 
			 }
			
			break;
		case R.id.confirm_pin_col3:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				confirmPinCol3.setText("");				 
			 }
			
			break;
		case R.id.confirm_pin_col4:
			if(actionId ==EditorInfo.IME_ACTION_PREVIOUS){
				 
				confirmPinCol4.setText("");				 
			 }
			
			break;

		 default:
			 break;
   	 }
   	 // Returning false leaves the action to the default handling as well.
   	 return false;
    }
}
