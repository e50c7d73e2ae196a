/*
 * Sends the current user's password change, read from a ChangePasswordFragment, to the server and
 * hands whatever comes back to the fragment's showResult. onPreExecute shows a SpinnerDialog and
 * loads host.properties. doInBackground needs that properties object; it reads the three password
 * fields and the session values and posts them as JSON. onPostExecute dismisses the dialog and
 * passes the result on unexamined. showResult therefore receives null when the properties failed
 * to load, an unexecuted request when no JSON was produced, or a request carrying either
 * errorMessage or a status code.
 */
package unnamed;

import android.os.AsyncTask;

import com.raltevan.activity.login.R;
import com.raltevan.myaccount.ChangePasswordFragment;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.ChangePasswordVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * AsyncTask to change users password on server
 *
 */
public final class ChangePasswordTask extends AsyncTask<Object, Void, HttpRequest> {

	private ChangePasswordFragment fragment;

	private SpinnerDialog progressDialog;
	private Properties hostProperties;

	/**
	 * Class constructor
	 * 
	 * @param fragment UI fragment
	 */
	private ChangePasswordTask(ChangePasswordFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not read; it only selects this public constructor, which delegates to
	 * the private one.
	 */
	public ChangePasswordTask(ChangePasswordFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		//show a progress dialog to the user
		progressDialog = new SpinnerDialog(fragment.getActivity(), R.drawable.ic_progressing);
		progressDialog.show();
				
		//initialize host properties
		try {
			// On IOException, hostProperties stays null and doInBackground returns null without
			// contacting the server.
			hostProperties = new HostPropertiesLoader(fragment.getActivity()).load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected HttpRequest doInBackground(Object... params) {
		HttpRequest httpRequest = null;
		if (hostProperties == null) {
			return null;
		}

		try {
			ChangePasswordVO vo = new ChangePasswordVO();
			SessionPrefs _prefs=new SessionPrefs(fragment.getActivity());

			vo.setUserId(_prefs.getLong(_prefs.getCurrentUserLoginId()));
			// The token key is the numeric user id followed by "token"; user id 42 reads key
			// "42token".
			vo.setToken(_prefs.getString(_prefs.getLong(_prefs.getCurrentUserLoginId()) + "token"));
			// The login id itself is also sent as the user's email id.
			vo.setUserEmailId(_prefs.getCurrentUserLoginId());
			// The three password values are read from the fragment on the background thread, while
			// the dialog is already showing.
			vo.setCurrentPassword(ChangePasswordFragment.getCurrentPassword(fragment));
			vo.setNewPassword(ChangePasswordFragment.getNewPassword(fragment));
			vo.setConfirmPassword(ChangePasswordFragment.getConfirmPassword(fragment));
			
			// compose the request URL
			String serverPath = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			// The change.password.servicePath property is appended directly to the server URL.
			String servicePath = hostProperties.getProperty("change.password.servicePath");
			String url = serverPath + servicePath;
			httpRequest = new HttpRequest(url);
			httpRequest.addHeader("Content-Type", "application/json");


			byte[] jsonData = CardReaderHelper.toJsonBytesSafe(vo);
			// execute request
			if (jsonData != null) {
				List <HttpEntity> entities = new ArrayList<HttpEntity>();
				HttpEntity entity = new ByteArrayEntity(jsonData);
				entities.add(entity);
				httpRequest.execute(entities);
			}
			
		} catch (ServiceCallException e) {
			e.printStackTrace();
			
			//return a HttpResponse holding the error message
			httpRequest.errorMessage = e.getMessage();
			
		} 
		
		// demo mode: echo the request back as a successful response
		if("test".equals("demo")){
			SessionPrefs _prefs=new SessionPrefs(fragment.getActivity());
			ChangePasswordVO vo = new ChangePasswordVO();

			vo.setUserId(_prefs.getLong(_prefs.getCurrentUserLoginId()));
			vo.setToken(_prefs.getString(_prefs.getLong(_prefs.getCurrentUserLoginId()) + "token"));
			vo.setUserEmailId(_prefs.getCurrentUserLoginId());
			vo.setCurrentPassword(ChangePasswordFragment.getCurrentPassword(fragment));
			vo.setNewPassword(ChangePasswordFragment.getNewPassword(fragment));
			vo.setConfirmPassword(ChangePasswordFragment.getConfirmPassword(fragment));
			 
			 ObjectMapper om = new ObjectMapper();
			 try {
				byte[] jsonData = om.writeValueAsBytes(vo);
				httpRequest = new HttpRequest("");
				httpRequest.statusCode=200;
				httpRequest.responseBody=jsonData;
				
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 
		}		
		
		return httpRequest;
	}

	@Override
	protected void onPostExecute(HttpRequest httpResponse) {
		super.onPostExecute(httpResponse);
		
		// Closes the progress dialog and hands the response to the fragment to show.
		progressDialog.dismiss();
		fragment.showResult(httpResponse);

	}

}
