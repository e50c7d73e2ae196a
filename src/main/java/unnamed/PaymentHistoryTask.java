/*
 * Loads a merchant's payment history for a PaymentHistoryActivity. The constructor reads
 * host.properties, doInBackground fills the caller's TransactionDetailsVO with session credentials
 * and builds a JSON request for the transactions path, and onPostExecute turns a 200 response into
 * a list adapter. The request object is kept on the activity through setAdapter and read back with
 * getAdapter, so the activity and this task share it. Failures are shown as toasts, and the
 * activity stays open.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.PaymentHistoryActivity;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.TransactionDetailsVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

public final class PaymentHistoryTask extends AsyncTask {

	private PaymentHistoryActivity activity;
	private TransactionDetailsVO transactionDetails;
	private Properties hostProperties;
	private SpinnerDialog progressDialog;

	public PaymentHistoryTask(PaymentHistoryActivity activity, TransactionDetailsVO transactionDetails) {
		super();
		this.activity = activity;
		this.transactionDetails = transactionDetails;
		// Properties are loaded here rather than in onPreExecute, so they are set before
		// doInBackground reads the service path.
		try {
			HostPropertiesLoader propertiesLoader = new HostPropertiesLoader(activity);
			hostProperties = propertiesLoader.load("host.properties");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	private HttpRequest loadPaymentHistory() {
		try {
			SessionPrefs settings = new SessionPrefs(activity);

			transactionDetails.setUserId(settings.getStoredValue(settings.getUserKey()));
			transactionDetails.setToken(settings.getToken(settings.getStoredValue(settings.getUserKey()) + "token"));
			transactionDetails.setMerchantId(settings.getMerchantId());

			String host = CardReaderHelper.getServerUrl(true, activity);
			String service = hostProperties.getProperty("transactions.servicePath");
			// The request is stored on the activity first, and every later step, including the
			// return, reads it back from there.
			activity.setAdapter(activity, new HttpRequest(host + service));
			activity.getAdapter(activity).addHeader("Content-Type", "application/json");
			byte[] b = CardReaderHelper.toJsonBytes(transactionDetails);
			if (b != null) {
				ArrayList<ByteArrayEntity> list = new ArrayList<ByteArrayEntity>();
				list.add(new ByteArrayEntity(b));
				activity.getAdapter(activity).setEntities(list);
			}

		} catch (ServiceCallException e) {
			e.printStackTrace();
			activity.getAdapter(activity).errorMessage = e.getMessage();
		} 
		// Returned both on success and after a ServiceCallException, which leaves its message on
		// the request.
		return activity.getAdapter(activity);
	}

	@Override
	protected final Object doInBackground(Object... arg0) {

		return loadPaymentHistory();
	}

	@Override
	protected final void onPostExecute(Object data) {
		HttpRequest temp = (HttpRequest) data;
		super.onPostExecute(temp);
		try {
			progressDialog.dismiss();
			if (temp != null) {
				if (temp.errorMessage == null) {
					byte[] data1 = temp.responseBody;
					if (temp.statusCode == 200) {
						// A 200 with no body changes nothing on screen. When a body is present,
						// the search form is hidden and the list shown, and the parsed
						// transactions are wrapped in a PaymentHistoryAdapter that is also kept as
						// the activity's search filter.
						if (data1 != null) {
							((LinearLayout)activity.findViewById(R.id.trans_search)).setVisibility(View.GONE);
							((LinearLayout)activity.findViewById(R.id.trans_list_ll)).setVisibility(View.VISIBLE);
							activity.setTransactions(activity, CardReaderHelper.parseTransactionList(data1));
							activity.setSearchFilter(activity, new PaymentHistoryAdapter(activity, R.layout.order, activity.getTransactions(activity)));
							activity.getOrderList(activity).setAdapter(activity.getSearchFilter(activity));
						}
					}
					else if (temp.statusCode == 500) {
						// The activity's fields are cleared before the server's error text is
						// shown.
						activity.clearFields(activity);
						String errorMessage = CardReaderHelper.parseErrorMessage(data1);
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					} else {
						// Status 403, for example, is looked up as "S403". An unknown status
						// throws and is reported by the catch below.
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S" + temp.statusCode);
						Toast.makeText(activity, responseCode.toString(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, temp.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new SpinnerDialog(activity, R.drawable.ic_progressing);
		progressDialog.show();
	}

}
