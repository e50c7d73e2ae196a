/*
 * Runs a login request off the UI thread and reacts to its outcome on the UI thread. onPreExecute
 * shows a spinner. doInBackground posts the login request as JSON, with the login id and password
 * set as HTTP credentials. onPostExecute dismisses the spinner and either opens the PIN screen or
 * shows an error dialog. The login id and any error message are kept in fields between the
 * background step and the post step, and the task must be executed with the login id and password
 * as its two parameters, in that order.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.login.LoginActivity;
import com.raltevan.activity.login.NewPinActivity;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.LoginRequestVO;
import com.raltevan.sdk.vo.LoginResponseVO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public final class LoginTask extends AsyncTask {

	/**
	 * Hosts the spinner and dialogs, is finished on success, and is cast to LoginActivity when an
	 * error dialog is closed.
	 */
	Activity activity;

	private SpinnerDialog progressDialog;
	private LoginRequestVO loginRequest;
	/**
	 * Set in the background step and read afterwards to store the session user and fill the
	 * response's email.
	 */
	private String loginId;
	/**
	 * Set only when login catches an exception; a non-null value takes priority over any response
	 * in onPostExecute.
	 */
	private String errorMessage;
	/**
	 * Stays null when host.properties cannot be read. Login then fails inside its try, returns
	 * null, and the user sees an error dialog.
	 */
	private Properties hostProperties;

	public LoginTask(Activity activity, LoginRequestVO loginRequest) {
		this.activity = activity;
		this.loginRequest = loginRequest;
		try {
			this.hostProperties = new HostPropertiesLoader(activity)
					.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the URL from the server URL plus the login.servicePath property and uses
	 * loginRequest, serialised to JSON, as the body. The login id and password become credentials
	 * on the request's client before it is executed. Returns the executed request, or null when
	 * serialisation yields nothing or any exception is caught; in the latter case errorMessage
	 * holds the exception text.
	 */
	private HttpRequest login(String... loginIdAndPassword) {
		try {
			this.loginId = loginIdAndPassword[0];
			String password = loginIdAndPassword[1];

			String serverUrl = CardReaderHelper.getServerUrl(true, activity);

			HttpRequest request = new HttpRequest(serverUrl
					+ this.hostProperties.getProperty("login.servicePath"),
					(byte) 0);
			request.addHeader("Content-Type", "application/json");

			String requestBody = CardReaderHelper.toJsonString(loginRequest);
			// A null body skips the request and returns null without setting errorMessage, which
			// onPostExecute reports as the generic login failure.
			if (requestBody != null) {
				ArrayList<HttpEntity> listData = new ArrayList<HttpEntity>();
				HttpEntity bodyEntity = new StringEntity(requestBody);
				listData.add(bodyEntity);

				String userId = this.loginId;

				try {
					AuthScope authScope = AuthScope.ANY;
					UsernamePasswordCredentials upc = new UsernamePasswordCredentials(
							userId, password);
					AbstractHttpClient client;
					client = (AbstractHttpClient) request.httpClient;
					client.getCredentialsProvider().setCredentials(authScope, upc);
					BasicHttpContext localContext = new BasicHttpContext();
					localContext.setAttribute("preemptive-auth",
							new BasicScheme());

					request.execute(listData);
					return request;
				} catch (NumberFormatException e) {
					throw new ServiceCallException(
							ErrorCodeEnum.URL_IS_INVALID.toString());
				} catch (IllegalArgumentException e) {
					throw new ServiceCallException(
							ErrorCodeEnum.URL_IS_INVALID.toString());
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} catch (ServiceCallException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();

		}

		catch (Exception e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		return null;
	}

	/**
	 * Shows a one-button dialog that cannot be cancelled by touching outside or pressing back. The
	 * only way out is OK, which notifies LoginActivity before dismissing.
	 */
	private void showErrorDialog(String message) {
		final Dialog dialog = new Dialog(this.activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.single_button_dailogbox);
		Button btnOkay = (Button) dialog.findViewById(R.id.close);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.msg);
		txtMessage.setText(message);
		btnOkay.setText(R.string.ok);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		btnOkay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((LoginActivity) LoginTask.this.activity).onLoginErrorDismissed();
				dialog.dismiss();

			}
		});
	}

	@Override
	protected final Object doInBackground(Object[] loginIdAndPassword) {
		HttpRequest request = login((String[]) loginIdAndPassword);
		return request;
	}

	@Override
	protected final void onPostExecute(Object result) {
		HttpRequest response = (HttpRequest) result;
		super.onPostExecute(response);

		// The spinner is closed on every outcome before the result is inspected.
		this.progressDialog.dismiss();

		// if the request failed
		if (this.errorMessage != null || response == null) {
			// display the error message
			showErrorDialog(this.errorMessage != null ? this.errorMessage
					: "Login failed.");

		} else // No error in connecting
		{
			try {
				// A 200 with no body ends here with no dialog and no navigation, leaving the user
				// on the login screen.
				byte[] body = response.responseBody;
				int statusCode = response.statusCode;

				// If 200 is response code
				if (statusCode == 200) {
					// parse the data only when a body was received
					if (body != null) {
						// The response JSON fills a fresh LoginResponseVO; its email field is then
						// taken from the typed login id, not from the server.
						LoginResponseVO loginResponse = (LoginResponseVO) CardReaderHelper
								.parseJson(body, new LoginResponseVO());
						loginResponse.seteMailId(this.loginId);
						String responseMerchantId = loginResponse
								.getMerchantId();
						// For example, with 111 stored and 222 returned the login is refused. With
						// 111 stored and a null merchant returned it is also refused, and with
						// nothing stored any merchant passes.
						String sessionMerchantId = new SessionPrefs(activity)
								.getMerchantId();

						// only the merchant already stored on this device (or
						// none yet) may log in
						boolean canLogIn = sessionMerchantId == null
								|| sessionMerchantId.equals(responseMerchantId);

						if (canLogIn) {
							// Only the login id is saved here; the parsed response travels to
							// NewPinActivity as the loginResponseVO extra.
							SessionPrefs prefs = new SessionPrefs(activity);
							prefs.setCurrentUserLoginId(this.loginId);
							prefs.commit();

							// navigate to PIN activity
							Intent intent = new Intent(activity,
									NewPinActivity.class);
							intent.putExtra("loginResponseVO", loginResponse);
							this.progressDialog.dismiss();
							// Finishing before starting the PIN screen removes the login screen
							// from the back stack.
							activity.finish();
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} else {
							// display message, as multi-merchants not allowed
							showErrorDialog("Multi merchants account access denied.");
						}
					}
				} else {
					// if return response 500 means internal server error
					if (statusCode == 500) {
						// show the error message from response
						showErrorDialog(CardReaderHelper.parseErrorMessage(body));
					} else {
						// find the response code matching respective
						// enumeration name
						String enumName = "S" + statusCode;
						// Other statuses map to an enum constant named S plus the code: 404 looks
						// up S404, and a code without a constant gets the generic message with the
						// number.
						try {
							ServiceResponseCodeEnum errorEnum = ServiceResponseCodeEnum
									.valueOf(enumName);

							// display the enumeration value
							showErrorDialog(errorEnum.toString());
						} catch (IllegalArgumentException e) {
							showErrorDialog("Unexpected server response: " + statusCode);
						}
					}
				}
			} catch (ServiceCallException e) {
				showErrorDialog(e.getMessage());
			}
		}
		/******************************
		 * Demo mode emulation
		 ************************************/
		String isDemoMode = "test";
		if ("demo".equals(isDemoMode)) {
			LoginResponseVO loginResponse = new LoginResponseVO();
			loginResponse.setUserId(1L);
			loginResponse.setToken("1234567890");
			loginResponse.setMerchantId("12334545");
			loginResponse.setOutletId(2L);
			loginResponse.setMobileNo("9000000000");
			loginResponse.setMerchantName("Sample Traders Co. ");
			loginResponse.seteMailId(this.loginId);
			SessionPrefs prefs = new SessionPrefs(activity);
			prefs.setCurrentUserLoginId(this.loginId);
			prefs.commit();
			Intent intent = new Intent(activity, NewPinActivity.class);
			intent.putExtra("loginResponseVO", loginResponse);
			activity.finish();
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before the background step and creates the spinner that
		// onPostExecute dismisses, so that field is set by the time the result arrives.
		super.onPreExecute();

		// show the progress dialog
		this.progressDialog = new SpinnerDialog(this.activity,
				R.drawable.ic_progressing);
		this.progressDialog.show();
	}
}
