/*
 * Fetches the current merchant's bank and settlement details from the server and writes them into
 * the text views of a BankAccountDetailsFragment. onPreExecute, on the UI thread, shows a
 * SpinnerDialog and loads host.properties into hostProperties. doInBackground relies on that
 * field, which AsyncTask guarantees is set first, and sends the request through buildRequest.
 * onPostExecute, back on the UI thread, dismisses the dialog and then either fills the views or
 * shows a Toast, depending on the status code. If the properties fail to load, the background step
 * returns null and the dialog is simply dismissed.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.myaccount.BankAccountDetailsFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.vo.BankVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 
 * AsyncTask to get bank account details from server
 *
 */
public final class BankAccountDetailsTask extends AsyncTask<Object, Void, HttpRequest> {

	private BankAccountDetailsFragment fragment;

	private SpinnerDialog progressDialog;
	
	private Properties hostProperties;

	/**
	 * Class constructor
	 * 
	 * @param fragment UI fragment
	 */
	private BankAccountDetailsTask(BankAccountDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not read; it only selects this public constructor, which delegates to
	 * the private one.
	 */
	public BankAccountDetailsTask(BankAccountDetailsFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		progressDialog = new SpinnerDialog(fragment.getActivity(), R.drawable.ic_progressing);
		progressDialog.show();
		
		//initialize host properties
		try {
			// An IOException leaves hostProperties null, which doInBackground takes as the signal
			// to skip the request and return null.
			hostProperties = new HostPropertiesLoader(fragment.getActivity()).load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected HttpRequest doInBackground(Object... params) {
		if (hostProperties == null) {
			return null;
		}
		return buildRequest();
	}

	@Override
	protected void onPostExecute(HttpRequest httpResponse) {
		super.onPostExecute(httpResponse);

		try {
			progressDialog.dismiss();

			byte [] responseData = null;
			
			if (httpResponse != null) {
				// check received HTTP response
				BankVO bankVO;
				if (httpResponse.errorMessage == null) {
					responseData = httpResponse.responseBody;
					
					// Only a 200 with a non-null body fills the views; a 200 without a body leaves
					// them unchanged.
					if (httpResponse.statusCode == 200) {
						if( responseData != null) {
							bankVO=(BankVO) CardReaderHelper.parseJson(responseData, new BankVO());
							
							// The merchant id shown comes from SessionPrefs, not from the parsed
							// response.
							BankAccountDetailsFragment.getMerchantId(fragment).setText(new SessionPrefs(fragment.getActivity()).getMerchantId());
							BankAccountDetailsFragment.getMerchantName(fragment).setText(bankVO.getMerchantName());
							BankAccountDetailsFragment.getMerchantMarketingName(fragment).setText(bankVO.getMarketingName());
							BankAccountDetailsFragment.getAccountStatus(fragment).setText(bankVO.getAccountStatus());
							BankAccountDetailsFragment.getAccountActivatedDate(fragment).setText(bankVO.getAccountActivationDate());
							BankAccountDetailsFragment.getSettlementStatus(fragment).setText(bankVO.getSettlementStatus());
							BankAccountDetailsFragment.getSettlementType(fragment).setText(bankVO.getSettlementType());
							BankAccountDetailsFragment.getBankAccountNumber(fragment).setText(bankVO.getSettlementBankAccountNo());
							BankAccountDetailsFragment.getBankName(fragment).setText(bankVO.getBankName());
							BankAccountDetailsFragment.getBankIfscCode(fragment).setText(bankVO.getBankIfscCode());
							BankAccountDetailsFragment.getSettlementMode(fragment).setText(bankVO.getSettlementMode());
							
						}
					} else if (httpResponse.statusCode == 500) {
						// show the error message sent by the server
						Toast.makeText(fragment.getActivity(), CardReaderHelper.parseErrorMessage(responseData), Toast.LENGTH_LONG).show();

					} else {
						// show status error message
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S" + httpResponse.statusCode);
						// Reached only when the lookup above finds a constant; status 404, for
						// example, needs one named S404. Otherwise valueOf throws
						// IllegalArgumentException, and the generic catch below shows that
						// exception's message instead.
						Toast.makeText(fragment.getActivity(), responseCode.toString(), Toast.LENGTH_LONG).show();
						
					}
				} else {
					Toast.makeText(fragment.getActivity(), httpResponse.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ServiceCallException e) {
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds and executes the bank details request
	 * 
	 * @return the executed request, or null if it could not be created
	 */
	
	private HttpRequest buildRequest() {
		// Stays null until the URL is composed; when the JSON body comes back null, the request is
		// returned without being executed.
		HttpRequest httpRequest = null;

		try {
			SessionPrefs _prefs=new SessionPrefs(fragment.getActivity());
			BaseVO baseVO = new BaseVO();
			// The user id is the long stored under the current login id, and the token key is that
			// id followed by "token", so id 42 reads key "42token".
			baseVO.setUserId(_prefs.getLong(_prefs.getCurrentUserLoginId()));
			baseVO.setToken(_prefs.getString(_prefs.getLong(_prefs.getCurrentUserLoginId()) + "token"));
			baseVO.setMerchantId(_prefs.getMerchantId());
			
			// compose the request URL
			String serverPath = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			String servicePath = hostProperties.getProperty("bankDetails.servicePath");
			// The server base URL and the bankDetails.servicePath property are joined directly,
			// with no separator added between them.
			String url = serverPath + servicePath;
			httpRequest = new HttpRequest(url);
			httpRequest.addHeader("Content-Type", "application/json");


			byte[] jsonData = CardReaderHelper.toJsonBytesSafe(baseVO);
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
		
		return httpRequest;
	}
}
