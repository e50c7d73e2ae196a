/*
 * Loads the merchant's customer list in the background and shows it in a CustomerListActivity. The
 * constructor reads host.properties, and onPreExecute shows a spinner. doInBackground posts a JSON
 * body with user id, token and merchant id to the configured customer-list path. onPostExecute
 * dismisses the spinner, then either installs a new CustomerListAdapter on the activity's list or
 * shows an error toast and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.customer.CustomerListActivity;
import com.raltevan.activity.login.R;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class CustomerListLoader extends AsyncTask {
	private Activity context;
	private CustomerListActivity activity;
	private SpinnerDialog progressDialog;
	private Properties properties;

	public CustomerListLoader(CustomerListActivity activity,
			Activity context) {

		super();

		this.activity = activity;
		this.context = context;

		// The properties are read once here and later used by fetchCustomers on the background
		// thread to find the service path.
		try {

			HostPropertiesLoader loaderObj = new HostPropertiesLoader(
					this.context);
			this.properties = loaderObj.load("host.properties");

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

	private HttpRequest fetchCustomers() {

		HttpRequest customerRequest = null;

		try {

			SessionPrefs sessionPrefs = new SessionPrefs(this.context);

			BaseVO baseObj = new BaseVO();

			baseObj.setUserId(sessionPrefs.getLong(sessionPrefs
					.getCurrentUserLoginId()));

			// The token is stored under the user id followed by "token", so a user id of 42 reads
			// the key "42token".
			baseObj.setToken(sessionPrefs.
					getString((sessionPrefs.getLong(sessionPrefs.getCurrentUserLoginId()) + "token")));

			baseObj.setMerchantId(sessionPrefs.getMerchantId());

			String baseUrl = CardReaderHelper
					.getServerUrl(true, this.context);

			String servicePath = this.properties
					.getProperty("customer.list.servicePath");

			customerRequest = new HttpRequest(baseUrl + servicePath);

			customerRequest
					.addHeader("Content-Type", "application/json");

			byte baseObjBytes[] = CardReaderHelper
					.toJsonBytesSafe(baseObj);

			// When serialization yields null, nothing is sent and the request object is still
			// returned unexecuted.
			if (baseObjBytes != null) {

				List<HttpEntity> entities = new ArrayList<HttpEntity>();

				entities.add(new ByteArrayEntity(baseObjBytes));

				customerRequest.execute(entities);

			}

		} catch (ServiceCallException e) {

			e.printStackTrace();
			customerRequest.errorMessage = e.getMessage();

		}

		return customerRequest;

	}

	@Override
	protected Object doInBackground(Object... arg0) {

		return this.fetchCustomers();

	}

	@Override
	protected void onPostExecute(Object arg0) {

		HttpRequest customersRequest = (HttpRequest) arg0;

		super.onPostExecute(customersRequest);

		try {

			// The spinner is dismissed before any branch, so it closes for every outcome,
			// including a null request.
			this.progressDialog.dismiss();

			if (customersRequest != null) {
				if (customersRequest.errorMessage == null) {

					byte[] responseBody = customersRequest.responseBody;
					int statusCode = customersRequest.statusCode;

					switch (statusCode) {

					// 0xC8 is HTTP 200. The body is parsed into activity.customers and a new
					// adapter is attached to the activity's list view; an empty body leaves the
					// screen unchanged.
					case 0xC8:

						if (responseBody != null) {

							this.activity.customers = CardReaderHelper
									.parseCustomerList(responseBody);

							CustomerListActivity.setAdapter(this.activity, new CustomerListAdapter(this.activity,
									R.layout.customer_names_list, this.activity.customers));

							CustomerListActivity.getListView(this.activity).setAdapter(CustomerListActivity.getAdapter(this.activity));

						}

						break;

					// 0x1F4 is HTTP 500. The server's error text parsed from the body is shown and
					// the activity closes.
					case 0x1F4:
						Toast.makeText(
								this.activity,
								CardReaderHelper
										.parseErrorMessage(responseBody),
								Toast.LENGTH_LONG).show();
						this.activity.finish();
						break;

					default:

						// Other codes resolve to the enum constant "S" plus the code, so 404 gives
						// S404. A code with no such constant makes valueOf throw
						// IllegalArgumentException, which the catch below only logs.
						ServiceResponseCodeEnum errorTypeEnum = ServiceResponseCodeEnum
								.valueOf("S" + statusCode);
						Toast.makeText(this.activity, errorTypeEnum.toString(),
								Toast.LENGTH_LONG).show();
						this.activity.finish();
					}

				} else {
					// errorMessage is set when the request threw a ServiceCallException; the
					// message is shown briefly and the activity closes.
					Toast.makeText(this.activity,
							customersRequest.errorMessage, Toast.LENGTH_SHORT)
							.show();
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created on the UI thread before the background fetch starts; onPostExecute dismisses it.
		this.progressDialog = new SpinnerDialog(this.context);
		this.progressDialog.show();
	}

}
