/*
 * Requests a settlement summary for the month position held by a SettlementSummaryFragment and
 * lists the result in that fragment. onPreExecute shows a spinner and loads host.properties, which
 * doInBackground needs for the settlementsummary service path. doInBackground then builds a JSON
 * request from a new SettlementSummaryVO carrying session credentials and the fragment's position.
 * onPostExecute parses a 200 body into the fragment's summaries and binds them to its list, and
 * shows other outcomes as toasts.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.reports.SettlementSummaryFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.SettlementSummaryVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

public final class SettlementSummaryTask extends AsyncTask {

	/**
	 * Supplies the context, the month position and the list view, and receives the parsed
	 * summaries and the adapter.
	 */
	private SettlementSummaryFragment fragment;
	private SpinnerDialog progressDialog;
	private Properties hostProperties;

	private SettlementSummaryTask(SettlementSummaryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; this public constructor only delegates to the private one.
	 */
	public SettlementSummaryTask(SettlementSummaryFragment fragment, byte unused) {
		this(fragment);
	}

	private HttpRequest loadSettlementSummary() {
		HttpRequest adapter = null;
		try {
			SessionPrefs settings = new SessionPrefs(fragment.getActivity());
			SettlementSummaryVO settlementSummaryVO = new SettlementSummaryVO();
			settlementSummaryVO.setUserId(settings.getStoredValue(settings.getUserKey()));
			settlementSummaryVO.setToken(settings.getToken(settings.getStoredValue(settings
					.getUserKey()) + "token"));
			settlementSummaryVO.setMerchantId(settings.getMerchantId());
			// The fragment's position is read while the background work runs, not when the task is
			// created, and is sent as the month.
			settlementSummaryVO.setMonth(fragment.getPosition(fragment));
			String host = CardReaderHelper.getServerUrl(true, fragment.getActivity());
			String service = hostProperties
					.getProperty("settlementsummary.servicePath");
			adapter = new HttpRequest(
					host + service);
			adapter.addHeader("Content-Type", "application/json");
			byte[] b = CardReaderHelper
					.toJsonBytes(settlementSummaryVO);
			if (b != null) {
				ArrayList<ByteArrayEntity> list = new ArrayList<ByteArrayEntity>();
				list.add(new ByteArrayEntity(b));
				adapter.setEntities(list);
			}
			return adapter;
		} catch (ServiceCallException e) {
			e.printStackTrace();
			// The exception text is stored on the request, so onPostExecute shows it as a toast
			// instead of parsing a response.
			adapter.errorMessage = e.getMessage();
			return adapter;
		}
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadSettlementSummary();
	}

	@Override
	protected final void onPostExecute(Object adapter) {
		HttpRequest loginAdapter = (HttpRequest) adapter;
		super.onPostExecute(loginAdapter);
		try {
			progressDialog.dismiss();
			if (loginAdapter != null) {
				if (loginAdapter.errorMessage == null) {
					byte[] data = loginAdapter.responseBody;
					if (loginAdapter.statusCode == 200) {
						// The list must be stored on the fragment before the adapter is built,
						// because the adapter is given it back through getSummaries.
						fragment.setSummaries(fragment, CardReaderHelper.parseSettlementList(data));
						fragment.setAdapter(fragment, new SettlementSummaryAdapter(fragment.getActivity(),
								R.layout.subscription_list_item,
								fragment.getSummaries(fragment)));
						fragment.getSettlementList(fragment).setAdapter(fragment.getAdapter(fragment));
					} else if (loginAdapter.statusCode == 500) {
						String errorMessage = CardReaderHelper
								.parseErrorMessage(data);
						Toast.makeText(fragment.getActivity(), errorMessage,
								Toast.LENGTH_LONG).show();
						}  else {
						// Statuses other than 200 and 500 are looked up by name, so 401 becomes
						// "S401". A missing constant throws and is shown by the catch below.
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum
								.valueOf("S" + loginAdapter.statusCode);
						Toast.makeText(fragment.getActivity(),
								responseCode.toString(), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(fragment.getActivity(), loginAdapter.errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new SpinnerDialog(fragment.getActivity());
		progressDialog.show();

		// This must finish before doInBackground reads hostProperties for the service path;
		// AsyncTask runs onPreExecute first, on the UI thread.
		try {
			HostPropertiesLoader propertiesLoader = new HostPropertiesLoader(
					fragment.getActivity());
			hostProperties = propertiesLoader.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
