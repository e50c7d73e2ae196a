/*
 * Fetches the transaction summary for the day range chosen in
 * PaymentTypeTransactionSummaryFragment and fills that fragment's transaction list. AsyncTask
 * first calls onPreExecute on the UI thread, which shows a SpinnerDialog and loads host.properties
 * into hostProperties. doInBackground then builds an HttpRequest from session values and the
 * service path read from those properties. onPostExecute dismisses the spinner and branches on the
 * request's errorMessage and statusCode. The fragment is the shared state: it holds the summary VO
 * and the list adapter, reached through accessors that take the fragment itself as an argument.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.reports.PaymentTypeTransactionSummaryFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.TransactionSummaryVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Task that requests the transaction summary for the fragment's day range and shows the parsed
 * result in the fragment's list view.
 */
public final class PaymentTypeTransactionSummaryTask extends AsyncTask {
	/**
	 * Supplies the Activity, the day range and the list view, and receives the parsed summary and
	 * adapter; set once by the constructor.
	 */
	private PaymentTypeTransactionSummaryFragment fragment;
	/**
	 * Created and shown in onPreExecute and dismissed at the start of onPostExecute, both on the
	 * UI thread.
	 */
	private SpinnerDialog progressDialog;
	/**
	 * Holds host.properties; only the transactionSummary.servicePath key is read from it.
	 */
	private Properties hostProperties;

	/**
	 * Only the public two-argument constructor calls this.
	 */
	private PaymentTypeTransactionSummaryTask(PaymentTypeTransactionSummaryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; it only gives this public constructor a signature different
	 * from the private one.
	 */
	public PaymentTypeTransactionSummaryTask(PaymentTypeTransactionSummaryFragment fragment, byte unused) {
		this(fragment);
	}

	/**
	 * Builds the summary request from stored session values; onPostExecute later reads its
	 * statusCode, responseBody and errorMessage.
	 */
	private HttpRequest loadTransactionSummary() {
		HttpRequest adapter = null;
		try {
			// A fresh SessionPrefs over the fragment's Activity is read for user, token and
			// merchant each time the task runs.
			SessionPrefs settings = new SessionPrefs(fragment.getActivity());
			TransactionSummaryVO transactionSummaryVO = new TransactionSummaryVO();
			transactionSummaryVO.setUserId(settings.getStoredValue(settings.getUserKey()));
			// The token is stored under the user value with "token" appended, so user "u1" reads
			// key "u1token".
			transactionSummaryVO.setToken(settings.getToken(settings.getStoredValue(settings.getUserKey()) + "token"));
			transactionSummaryVO.setMerchantId(settings.getMerchantId());
			// The range comes from the fragment when doInBackground runs, so it reflects the
			// fragment's state at that moment.
			transactionSummaryVO.setDayRange(fragment.getPosition(fragment));
			// Base URL and service path are joined by plain concatenation, so any separator
			// between them must already be in one of the two values.
			String host = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			// hostProperties is set in onPreExecute, which runs before doInBackground; if loading
			// threw IOException it stays null.
			String service = hostProperties.getProperty("transactionSummary.servicePath");
			adapter = new HttpRequest(host + service);
			adapter.addHeader("Content-Type", "application/json");
			byte[] b = CardReaderHelper.toJsonBytes(transactionSummaryVO);
			// When serialization yields null, the request is returned without a body entity.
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
		// Runs on a worker thread; the returned HttpRequest, or null, is what AsyncTask hands to
		// onPostExecute.
		return loadTransactionSummary();
	}

	@Override
	protected final void onPostExecute(Object adapter) {
		// The raw AsyncTask passes Object, so the result is cast back; a null result skips every
		// branch and only dismisses the spinner.
		HttpRequest loginAdapter = (HttpRequest) adapter;
		super.onPostExecute(loginAdapter);

		// The dialog is dismissed before any branch, so it closes even when parsing throws.
		try {
			progressDialog.dismiss();
			if (loginAdapter != null) {
				if (loginAdapter.errorMessage == null) {
					byte[] data = loginAdapter.responseBody;
					if (loginAdapter.statusCode == 200) {
						// An empty VO is stored first so parseJson has an instance to fill; the
						// parsed result then replaces it.
						fragment.setSummary(fragment, new TransactionSummaryVO());
						TransactionSummaryVO res = (TransactionSummaryVO) CardReaderHelper.parseJson(data, fragment.getSummary(fragment));
						fragment.setSummary(fragment, res);
						// Rows use the subscription_list_item layout; the adapter is kept on the
						// fragment and then attached to its transaction list view.
						fragment.setAdapter(fragment, new TransactionDetailsAdapter(fragment.getActivity(),
								R.layout.subscription_list_item,
								fragment.getSummary(fragment).getList(), false));
						fragment.getTransactionList(fragment).setAdapter(fragment.getAdapter(fragment));
					} else if (loginAdapter.statusCode == 500) {
						// A 500 carries an error body; its message is parsed out and shown.
						String errorMessage = CardReaderHelper.parseErrorMessage(data);
						Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_LONG)
								.show();
					} else {
						// Other status codes map to constants named "S" plus the code, e.g. 404
						// becomes S404; a code with no constant makes valueOf throw, and the catch
						// shows that as a toast.
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum.valueOf("S"
										+ loginAdapter.statusCode);
						Toast.makeText(fragment.getActivity(),
								responseCode.toString(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(fragment.getActivity(), loginAdapter.errorMessage,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Any failure above, including a parse error or an unknown status code, is logged and
			// its message shown as a long toast.
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Built here on the UI thread so the spinner is visible for the whole background run.
		progressDialog = new SpinnerDialog(fragment.getActivity());
		progressDialog.show();

		try {
			// host.properties is read synchronously on the UI thread every time the task runs.
			HostPropertiesLoader propertiesLoader = new HostPropertiesLoader(fragment.getActivity());
			hostProperties = propertiesLoader.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
