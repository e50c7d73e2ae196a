package com.raltevan.myaccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.ErrorVO;

import unnamed.CardReaderHelper;
import unnamed.ChangePasswordTask;
import unnamed.HttpRequest;

/**
 * @Script ChangePasswordFragment.java
 * @Description This Fragment runs an AsyncTask to change the password and shows whether the password was updated or not
 */
public class ChangePasswordFragment extends Fragment implements OnClickListener {
	   
	    private EditText currentPasswordField, newPasswordField, confirmPasswordField;
	    private TextView updateMessage,notUpdatedMessage;
	    private Button updateButton;
	    /**
	     * These strings are copied from the three fields on every click and read back through the
	     * static getters. clearFields() empties only the EditTexts, so the strings keep the last
	     * entered values.
	     */
	    private String currentPassword,newPassword,confirmPassword;
	    
	    public static String getCurrentPassword(ChangePasswordFragment changePasswordFragment) {
			return changePasswordFragment.currentPassword;
		}

		public static String getNewPassword(ChangePasswordFragment changePasswordFragment) {
			return changePasswordFragment.newPassword;
		}
		
		/**
		 * Empties all three inputs. It runs after every server reply that is shown, whether
		 * success or failure.
		 */
		private void clearFields() {
			currentPasswordField.setText("");
			newPasswordField.setText("");
			confirmPasswordField.setText("");
		}

		public static String getConfirmPassword(ChangePasswordFragment changePasswordFragment) {
			return changePasswordFragment.confirmPassword;
		}

		@Override
	    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Get Change Password fields
	        View rootView = inflater.inflate(R.layout.change_password, container, false);
	        currentPasswordField = (EditText)rootView.findViewById(R.id.currentpassword);
	        newPasswordField = (EditText)rootView.findViewById(R.id.new_password);
	        confirmPasswordField = (EditText)rootView.findViewById(R.id.confirmpassword);
	        updateMessage=(TextView)rootView.findViewById(R.id.updatemsg);
	        notUpdatedMessage=(TextView)rootView.findViewById(R.id.notupdatemsg);
	        updateButton=(Button)rootView.findViewById(R.id.update);
	        updateButton.setOnClickListener(this);
	        return rootView;
	    }

		@Override
		public void onClick(View v) {
			// getText().toString() gives an empty string for a blank field, so the isEmpty checks
			// are what reject missing input.
			currentPassword=currentPasswordField.getText().toString();
			newPassword=newPasswordField.getText().toString();
			confirmPassword=confirmPasswordField.getText().toString();
			//Checking EditText fields are  null or not
			if(currentPassword!=null && !currentPassword.isEmpty() && newPassword!=null && !newPassword.isEmpty() && confirmPassword!=null && !confirmPassword.isEmpty()){
				//Checking new and confirmed password matched or not
				if(newPassword.equals(confirmPassword)){
					// The task runs in the background and hands its result to showResult when it
					// finishes, so the screen is not held while the request runs.
					new ChangePasswordTask(ChangePasswordFragment.this, (byte) 0).execute("");
				}else{
					//Displaying Toast message for password not matched
					Toast.makeText(getActivity(),"New Password and Confirm Password does not matched", Toast.LENGTH_SHORT).show();
					// On a mismatch only the new and confirm fields are cleared. The current
					// password stays entered.
					newPasswordField.setText("");
					confirmPasswordField.setText("");
				}
			}
			else{
				//Toast message for entering mandatory fields
				Toast.makeText(getActivity(), getString(R.string.enter_mandatory_fields), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Runs on the UI thread when ChangePasswordTask finishes, with its result.
		 */
		public final void showResult(HttpRequest hResponse) {
			try {
				// A null result shows no message and leaves all fields as typed.
				if(hResponse!=null){
					if(hResponse.errorMessage==null){
					 // A non-null errorMessage takes precedence over the status code. Only
					 // a 200 with a non-null body shows the success message. A 200 with no
					 // body shows nothing.
					 if(hResponse.statusCode==200){
						byte[]responseBody=hResponse.responseBody;
						if (responseBody!=null) {
							//Parsing and setting response body
							ErrorVO errorVO = ( ErrorVO)CardReaderHelper.parseJson(responseBody,new ErrorVO());
							updateMessage.setText(errorVO.getMessage());
							updateMessage.setVisibility(View.VISIBLE);
							notUpdatedMessage.setVisibility(View.GONE);
							clearFields();
						}
					}else{
						// The enum constant name is "S" followed by the status code, so
						// 401 looks up S401. A code with no matching constant makes
						// valueOf throw IllegalArgumentException. The last catch takes it,
						// and no message is shown.
						ServiceResponseCodeEnum serviceResponse =ServiceResponseCodeEnum.valueOf("S"+hResponse.statusCode);
						notUpdatedMessage.setVisibility(View.VISIBLE);
						notUpdatedMessage.setText(serviceResponse.getReason());
						updateMessage.setVisibility(View.GONE);
						clearFields();
					}
					}else{
						notUpdatedMessage.setVisibility(View.VISIBLE);
						notUpdatedMessage.setText(hResponse.errorMessage);
						updateMessage.setVisibility(View.GONE);
						clearFields();
					}
				}
			} catch (ServiceCallException e) {
				// Every exception is only printed. The user sees no message, and the
				// fields keep their text.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
