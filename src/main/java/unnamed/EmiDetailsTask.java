/*
 * Fetches EMI data for an EMITransactionActivity in one of two modes chosen at construction. With
 * isEmiRequest true it sends the acquirer EMI details, the amount and the session credentials to
 * the EMI-details path; otherwise it sends only the credentials to the acquirer-banks path.
 * onPreExecute shows a spinner and loads host.properties, doInBackground builds the JSON request
 * from those properties, and onPostExecute reads the request's status and body back on the UI
 * thread. Plans end up in a ListView and banks in a spinner, errors become dialogs, and a null
 * result or an exception closes the activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.EMITransactionActivity;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.BaseVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

public final class EmiDetailsTask extends AsyncTask{

	/**
	 * Chooses both the service path and how a 200 response is displayed, and stays fixed for the
	 * life of the task.
	 */
	private boolean isEmiRequest;
	private EMITransactionActivity activity;
	private SpinnerDialog progressDialog;
	private AcquirerEmiDetailsVO acquirerEmiDetails;
	/**
	 * Filled in onPreExecute, which AsyncTask runs before doInBackground, so the service paths are
	 * there when loadEmiData reads them.
	 */
	private Properties hostProperties;

	public EmiDetailsTask(EMITransactionActivity activity , AcquirerEmiDetailsVO acquirerEmiDetailsVO , boolean isEmiRequest) {
		super();
		this.activity = activity;
		this.acquirerEmiDetails = acquirerEmiDetailsVO;
		this.isEmiRequest = isEmiRequest;
		
		
	}

	private HttpRequest loadEmiData() {
		HttpRequest adapter = null;
		BaseVO baseVo;

		try {
			SessionPrefs settings = new SessionPrefs(activity);

			String host = CardReaderHelper.getServerUrl(true, activity);
			String service = null;
			byte[] b=null;
			if (isEmiRequest) 
			{
				// The activity's amount string must parse as a double, and it is written into the
				// VO passed to the constructor, so that object holds the amount afterwards.
				acquirerEmiDetails.setTransactionAmount(Double.parseDouble(activity.getAmount(activity)));
				acquirerEmiDetails.setUserId(settings.getStoredValue(settings.getUserKey()));
				// The token is looked up under the stored user value with "token" appended, so
				// user "u1" gives the key "u1token".
				acquirerEmiDetails.setToken(settings.getToken(settings.getStoredValue(settings.getUserKey()) + "token"));
				acquirerEmiDetails.setMerchantId(settings.getMerchantId());
				service = hostProperties.getProperty("acquirerEmiDetails.servicePath");
				adapter = new HttpRequest(host + service);
				adapter.addHeader("Content-Type", "application/json");
				b = CardReaderHelper.toJsonBytes(acquirerEmiDetails);
			} else 
			{
				baseVo = new BaseVO();
				baseVo.setUserId(settings.getStoredValue(settings.getUserKey()));
				baseVo.setToken(settings.getToken(settings.getStoredValue(settings.getUserKey()) + "token"));
				baseVo.setMerchantId(settings.getMerchantId());

				service = hostProperties.getProperty("acquirerBanks.servicePath");

				adapter = new HttpRequest(host + service);
				adapter.addHeader("Content-Type", "application/json");
				b = CardReaderHelper.toJsonBytes(baseVo);
			}
			if (b != null) {
				ArrayList<ByteArrayEntity> list = new ArrayList<ByteArrayEntity>();
				list.add(new ByteArrayEntity(b));
				adapter.setEntities(list);
			}
			return adapter;
		} catch (ServiceCallException e) {
			e.printStackTrace();
			adapter.errorMessage = e.getMessage();
			return adapter;
		} 

	}

	@Override
	protected final Object doInBackground(Object... objects) {
		return loadEmiData();
	}

	@Override
	protected final void onPostExecute(Object data) {
		HttpRequest loginAdapter = (HttpRequest) data;
		super.onPostExecute(loginAdapter);
		try {
			progressDialog.dismiss();
			if (loginAdapter != null) {
				if (loginAdapter.errorMessage == null) {
					byte[] responseBody = loginAdapter.responseBody;
					if (loginAdapter.statusCode == 200) {
						if(isEmiRequest) 
						{
							activity.setBankList(activity, CardReaderHelper.parseEmiList(responseBody));
							// An empty plan list shows a dialog and leaves the EMI section hidden.
							// Otherwise the section is made visible and the activity itself
							// handles plan clicks.
							if (activity.getBankList(activity).size() != 0) {
								((LinearLayout)activity.findViewById(R.id.ll_emi)).setVisibility(View.VISIBLE);
								activity.setEmiList(activity, (ListView) activity.findViewById(R.id.emi_listplans));
								EmiOptionsAdapter bankAdapter = new EmiOptionsAdapter(activity, R.layout.emi_options, activity.getBankList(activity));
								activity.getEmiList(activity).setAdapter(bankAdapter);
								activity.getEmiList(activity).setOnItemClickListener(activity);
							} else 
							{
								activity.showMessageDialog("No EMI's found.", "OK", "Error");
							}
						}
						
						else
						{
							activity.setCachedBanks(activity, CardReaderHelper.parseEmiList(responseBody));
							if (activity.getCachedBanks(activity).size() != 0) 
							{
							// The parsed banks go through addSelectBankOption and are stored back
							// before the adapter is built, so the spinner gets the extended list;
							// banksLoaded is set only on this non-empty path.
							activity.setCachedBanks(activity, activity.addSelectBankOption(activity,activity.getCachedBanks(activity)));
							BankNameAdapter bankAdapter = new BankNameAdapter(activity, R.layout.custom_spinner, activity.getCachedBanks(activity));
								activity.setBanksLoaded(activity, true);
								activity.getBankSpinner(activity).setAdapter(bankAdapter);
							} 
							else 
							{
								activity.showMessageDialog("No acquirer EMI banks found.", "OK", "Error");
							}
						}
					} else if (loginAdapter.statusCode == 500) {
						activity.showMessageDialog(CardReaderHelper.parseErrorMessage(responseBody), "OK", "Error");
					} else {
						// Any other status is mapped to a constant by name, so 404 becomes "S404".
						// A status with no constant makes valueOf throw, and the catch below then
						// closes the activity.
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S" + loginAdapter.statusCode);
						activity.showMessageDialog(responseCode.toString(), "OK",
								"Error");
					}
				} else {
					activity.showMessageDialog(loginAdapter.errorMessage, "OK", "Error");
				}
			}else {
				// A null request closes the activity without a message.
				activity.finish();
			}
		}  catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new SpinnerDialog(activity, R.drawable.ic_progressing);
		progressDialog.show();

		try {
			HostPropertiesLoader propertiesLoader = new HostPropertiesLoader(activity);
			hostProperties = propertiesLoader.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
