/*
 * Loads the merchant profile from the server and writes its contact and business fields into the
 * many text views of a MyProfileFragment. Session values come from the fragment's own prefs object
 * through MyProfileFragment.getProfilePrefs rather than from a new SessionPrefs. onPreExecute
 * shows a SpinnerDialog and loads host.properties. doInBackground returns null if that load
 * failed; otherwise it posts the session data as JSON. onPostExecute dismisses the dialog and then
 * either fills the views or shows a Toast, and its catch blocks cover only the handling of a
 * non-null response.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.myaccount.MyProfileFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.vo.MerchantInfoVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * AsyncTask to load merchant profile
 */
public final class MerchantProfileTask extends AsyncTask<Object, Void, HttpRequest> {

	private MyProfileFragment fragment;

	private SpinnerDialog progressDialog;
	private Properties hostProperties;

	/**
	 * @param fragment
	 */
	private MerchantProfileTask(MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not read; it only selects this public constructor, which delegates to
	 * the private one.
	 */
	public MerchantProfileTask(MyProfileFragment fragment, byte unused) {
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
			// An IOException leaves hostProperties null, so doInBackground returns null and no
			// request is sent.
			hostProperties = new HostPropertiesLoader(fragment.getActivity()).load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}


	// create http request to get merchant profile
	@Override
	protected HttpRequest doInBackground(Object... params) {
		HttpRequest httpRequest = null;
		if (hostProperties == null) {
			return null;
		}

		try {
			
			BaseVO vo = new BaseVO();
			
			// The user id is the long stored under the current login id; getProfilePrefs is called
			// again for each lookup rather than kept in a local.
			vo.setUserId(MyProfileFragment.getProfilePrefs(fragment).getLong(MyProfileFragment.getProfilePrefs(fragment).getCurrentUserLoginId()));
			// The token key is the user id followed by "token", so user id 42 reads key "42token".
			vo.setToken(MyProfileFragment.getProfilePrefs(fragment).getString(MyProfileFragment.getProfilePrefs(fragment).getLong(MyProfileFragment.getProfilePrefs(fragment).getCurrentUserLoginId()) + "token"));
			vo.setMerchantId(MyProfileFragment.getProfilePrefs(fragment).getMerchantId());
			
			// compose the request URL
			String serverPath = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			// The property key here is merchant.profile, without the servicePath suffix used by
			// the other tasks; its value is appended directly to the server URL.
			String servicePath = hostProperties.getProperty("merchant.profile");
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
		
		return httpRequest;
	}


	// process http response
	@Override
	protected void onPostExecute(HttpRequest httpResponse) {
		super.onPostExecute(httpResponse);

		// Called before the null check and outside the try, so the dialog closes even when
		// doInBackground returned null.
		progressDialog.dismiss();

		byte [] responseData = null;
		
		if (httpResponse != null) {
			// check received HTTP response
			MerchantInfoVO merchantProfileVO;
			try {
				if (httpResponse.errorMessage == null) {
					responseData = httpResponse.responseBody;
					
					if (httpResponse.statusCode == 200) {
						// parse string to merchantVO
						if( responseData != null) {
							  // Views are filled in order. If any call throws, the views already
							  // set keep their new text and the rest keep their old text, and the
							  // exception becomes a Toast through the catch blocks below.
							  merchantProfileVO=(MerchantInfoVO) CardReaderHelper.parseJson(responseData, new MerchantInfoVO());
							  
								// The business name fills both the company name view here and the
								// business name view further down.
								MyProfileFragment.getCompanyName(fragment).setText(merchantProfileVO.getBusinessName());

								MyProfileFragment.getContactName(fragment).setText(merchantProfileVO.getContactName());
								// Contact fields come from the nested contact address object, and
								// business fields from the nested business address object.
								MyProfileFragment.getAddress(fragment).setText(merchantProfileVO.getContactAddress().getAddress());
								MyProfileFragment.getLandmark(fragment).setText(merchantProfileVO.getContactAddress().getLandmark());
								MyProfileFragment.getCity(fragment).setText(merchantProfileVO.getContactAddress().getCity());
								MyProfileFragment.getRegion(fragment).setText(merchantProfileVO.getContactAddress().getRegion());
								MyProfileFragment.getCountry(fragment).setText(merchantProfileVO.getContactAddress().getCountry());
								MyProfileFragment.getZipcode(fragment).setText(merchantProfileVO.getContactAddress().getZipCode());
								MyProfileFragment.getTelephone(fragment).setText(merchantProfileVO.getContactAddress().getTelephone());
								MyProfileFragment.getMobilePhone(fragment).setText(merchantProfileVO.getContactAddress().getMobilephone());
								MyProfileFragment.getContactEmail(fragment).setText(merchantProfileVO.getContactAddress().getEmail());
								
								MyProfileFragment.getBusinessName(fragment).setText(merchantProfileVO.getBusinessName());
								MyProfileFragment.getBusinessAddress(fragment).setText(merchantProfileVO.getBusinessAddress().getAddress());

								// Description and filing type are read from the profile object
								// itself, not from the business address.
								MyProfileFragment.getBusinessDescription(fragment).setText(merchantProfileVO.getBusinessDescription());
								MyProfileFragment.getFilingType(fragment).setText(merchantProfileVO.getFilingType());
								
								MyProfileFragment.getBusinessLandmark(fragment).setText(merchantProfileVO.getBusinessAddress().getLandmark());
								MyProfileFragment.getBusinessCity(fragment).setText(merchantProfileVO.getBusinessAddress().getCity());
								MyProfileFragment.getBusinessRegion(fragment).setText(merchantProfileVO.getBusinessAddress().getRegion());
								MyProfileFragment.getBusinessCountry(fragment).setText(merchantProfileVO.getBusinessAddress().getCountry());
								MyProfileFragment.getBusinessZipcode(fragment).setText(merchantProfileVO.getBusinessAddress().getZipCode());
								MyProfileFragment.getBusinessTelephone(fragment).setText(merchantProfileVO.getBusinessAddress().getTelephone());
								MyProfileFragment.getBusinessMobile(fragment).setText(merchantProfileVO.getBusinessAddress().getMobilephone());
								MyProfileFragment.getGeoTag(fragment).setText(merchantProfileVO.getBusinessAddress().getGeoTag());
								
								MyProfileFragment.getBusinessWebsite(fragment).setText(merchantProfileVO.getBusinessAddress().getWebsite());
								MyProfileFragment.getBusinessEmail(fragment).setText(merchantProfileVO.getBusinessAddress().getEmail());
							
						}
					} else if (httpResponse.statusCode == 500) {
						// show the error message sent by the server
						Toast.makeText(fragment.getActivity(), CardReaderHelper.parseErrorMessage(responseData), Toast.LENGTH_LONG).show();

					} else {
						// show status error message
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S" + httpResponse.statusCode);
						// Reached only if valueOf found a constant; status 404, for example, needs
						// one named S404. Otherwise the IllegalArgumentException goes to the
						// generic catch and its message is shown.
						Toast.makeText(fragment.getActivity(), responseCode.toString(), Toast.LENGTH_LONG).show();
						
					}
				} else {
					// errorMessage is set by doInBackground when a ServiceCallException
					// interrupted the request.
					Toast.makeText(fragment.getActivity(), httpResponse.errorMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (ServiceCallException e) {
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				// Any other exception from parsing or filling the views is shown as a long Toast
				// carrying its message.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
