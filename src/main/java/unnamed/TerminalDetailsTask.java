/*
 * Loads the merchant's terminals and shows them in TerminalDetailsFragment's list. onPreExecute,
 * on the UI thread, shows a SpinnerDialog and reads host.properties. doInBackground returns null
 * at once if that failed; otherwise it builds an HttpRequest from session values and the terminals
 * service path, then executes it with the JSON body. onPostExecute dismisses the spinner and
 * branches on errorMessage and statusCode. The fragment is reached through
 * TerminalDetailsFragment's static accessors, which store the parsed terminals and adapter on it.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.myaccount.TerminalDetailsFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * AsyncTask to load the merchant's terminals
 */
public final class TerminalDetailsTask extends AsyncTask<Object, Void, HttpRequest> {

	/**
	 * Supplies the Activity and list view and receives the terminals and adapter; set once by the
	 * constructor.
	 */
	private TerminalDetailsFragment fragment;

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private SpinnerDialog progressDialog;
	/**
	 * Read by doInBackground for terminals.servicePath; null there means loading failed.
	 */
	private Properties hostProperties;
	
	/**
	 * @param fragment
	 */
	private TerminalDetailsTask(TerminalDetailsFragment fragment) {
		// Only the public two-argument constructor calls this.
		this.fragment = fragment;
	}

	/**
	 * The byte argument is never read. It only tells this constructor apart from the private one.
	 */
	public TerminalDetailsTask(TerminalDetailsFragment fragment, byte unused) {
		this(fragment);
	}

	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
		
		// init and display progress dialog
		progressDialog = new SpinnerDialog(fragment.getActivity());
		// Shown on the UI thread before the terminal request starts in the background.
		progressDialog.show();
				
		//initialize host properties
		try {
			// On IOException the error is only logged and hostProperties stays null.
			hostProperties = new HostPropertiesLoader(fragment.getActivity()).load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}


	// create http request to get terminals
	@Override
	protected HttpRequest doInBackground(Object... params) {
		HttpRequest httpRequest = null;
		// Without properties there is no service path, so null is returned; onPostExecute then
		// only dismisses the spinner and shows no toast.
		if (hostProperties == null) {
			return null;
		}

		try {
			
			SessionPrefs _prefs=new SessionPrefs(fragment.getActivity());
			BaseVO vo = new BaseVO();
			
			// getCurrentUserLoginId gives the key under which the numeric user id is stored, and
			// getLong reads that id.
			vo.setUserId(_prefs.getLong(_prefs.getCurrentUserLoginId()));
			// The token is stored under the user id followed by "token", e.g. user 42 reads key
			// "42token".
			vo.setToken(_prefs.getString(_prefs.getLong(_prefs.getCurrentUserLoginId()) + "token"));
			vo.setMerchantId(_prefs.getMerchantId());
			
			// compose the request URL
			String serverPath = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			// Base URL and service path are joined by plain concatenation.
			String servicePath = hostProperties.getProperty("terminals.servicePath");
			String url = serverPath + servicePath;
			httpRequest = new HttpRequest(url);
			httpRequest.addHeader("Content-Type", "application/json");


			// If serialisation gives null, the request is returned without being executed.
			byte[] jsonData = CardReaderHelper.toJsonBytesSafe(vo);
			// execute request
			if (jsonData != null) {
				List <HttpEntity> entities = new ArrayList<HttpEntity>();
				HttpEntity entity = new ByteArrayEntity(jsonData);
				entities.add(entity);
				// The request is sent here on the worker thread; onPostExecute reads its
				// statusCode and responseBody.
				httpRequest.execute(entities);
			}
			
		} catch (ServiceCallException e) {
			// The exception's message becomes the request's errorMessage, which onPostExecute
			// shows as a short toast.
			e.printStackTrace();
			
			//return a HttpResponse holding the error message
			httpRequest.errorMessage = e.getMessage();
			
		} 

		
		return httpRequest;
	}


	// process http response
	@Override
	protected void onPostExecute(HttpRequest httpResponse) {
		super.onPostExecute(httpResponse);

		try {
			// Dismissed first so the dialog closes on every path, including the exceptions caught
			// below.
			progressDialog.dismiss();

			byte [] responseData = null;
			
			if (httpResponse != null) {
				// check received HTTP response
				if (httpResponse.errorMessage == null) {
					// On 200 the body is parsed into the fragment's terminal list, wrapped in an
					// adapter with terminal_details_item rows and attached to the list view. A
					// parse failure lands in the catches below.
					responseData = httpResponse.responseBody;
					
					// process response
					if (httpResponse.statusCode == 200) {

						// parse the terminal list
						TerminalDetailsFragment.setTerminals(fragment, CardReaderHelper.parseTerminalList(responseData));
						
						// create adapter
						TerminalDetailsFragment.setTerminalAdapter(fragment, new TerminalAdapter(fragment.getActivity(), R.layout.terminal_details_item, 
								TerminalDetailsFragment.getTerminals(fragment)));

						// show terminals list
						TerminalDetailsFragment.getTerminalList(fragment).setAdapter(TerminalDetailsFragment.getTerminalAdapter(fragment));
						
					} else if (httpResponse.statusCode == 500) {
						// show the error message sent by the server
						Toast.makeText(fragment.getActivity(), CardReaderHelper.parseErrorMessage(responseData), Toast.LENGTH_LONG).show();
					} else {
						// show status error message
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S" + httpResponse.statusCode);
						// Any other status maps to the enum constant "S" + code, e.g. 404 becomes
						// S404. An unknown code makes valueOf throw, and the generic catch shows
						// it.
						Toast.makeText(fragment.getActivity(), responseCode.toString(), Toast.LENGTH_LONG).show();

					}
				} else {
					// A request-side error is shown briefly in place of any status handling.
					Toast.makeText(fragment.getActivity(), httpResponse.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ServiceCallException e) {
			// Both catches behave alike: the exception is logged and its message shown in a long
			// toast.
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
}
