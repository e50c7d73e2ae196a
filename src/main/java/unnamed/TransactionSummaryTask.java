/*
 * Fetches a card transaction summary for a CardTransactionSummaryFragment and shows its entries in
 * the fragment's list. onPreExecute shows a spinner and loads host.properties. doInBackground
 * posts user id, token, merchant id, the selected day range and the report type as JSON.
 * onPostExecute parses the reply into the fragment's summary and attaches a
 * TransactionDetailsAdapter. Errors here only show a toast and leave the screen open.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.reports.CardTransactionSummaryFragment;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.TransactionSummaryVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class TransactionSummaryTask extends AsyncTask {

	private CardTransactionSummaryFragment fragment;
	private SpinnerDialog progressDialog;
	private Properties properties;

	private TransactionSummaryTask(CardTransactionSummaryFragment transactionSummaryFragment) {

		this.fragment = transactionSummaryFragment;

	}

	public TransactionSummaryTask(CardTransactionSummaryFragment transactionSummaryFragment, byte unused) {

		this(transactionSummaryFragment);

	}

	private HttpRequest fetchSummary() {

		HttpRequest summaryRequest = null;

		try {
			SessionPrefs sessionPrefs = new SessionPrefs(this.fragment.getActivity());

			TransactionSummaryVO summaryObj = new TransactionSummaryVO();
			summaryObj.setUserId(sessionPrefs.getLong(sessionPrefs
					.getCurrentUserLoginId()));

			// The token key is the user id followed by "token", so user 7 reads "7token".
			summaryObj.setToken(sessionPrefs
					.getString((sessionPrefs.getLong(sessionPrefs
							.getCurrentUserLoginId()) + "token")));

			summaryObj.setMerchantId(sessionPrefs.getMerchantId());
			// Day range and report type are read from the fragment when the task runs, so they
			// reflect the selection at that moment.
			summaryObj.setDayRange(CardTransactionSummaryFragment
					.getPosition(this.fragment));
			summaryObj.setReportType(CardTransactionSummaryFragment.
					getTransactionType(this.fragment));

			String baseUrl = CardReaderHelper.getServerUrl(
					true, this.fragment.getActivity());
			// properties is filled in onPreExecute, which runs before doInBackground, so it is
			// available here whenever the file loaded.
			String servicePath = properties
					.getProperty("transactionSummary.servicePath");
			summaryRequest = new HttpRequest(baseUrl + servicePath);
			summaryRequest.addHeader("Content-Type", "application/json");

			byte codeBytes[] = CardReaderHelper
					.toJsonBytesSafe(summaryObj);

			// When serialization yields null, nothing is sent and the unexecuted request is
			// returned.
			if (codeBytes != null) {

				List<HttpEntity> entities = new ArrayList<HttpEntity>();

				entities.add(new ByteArrayEntity(codeBytes));

				summaryRequest.execute(entities);

			}

		} catch (ServiceCallException e) {

			e.printStackTrace();
			summaryRequest.errorMessage = e.getMessage();

		}

		return summaryRequest;

	}

	@Override
	protected Object doInBackground(Object... arg0) {

		return fetchSummary();

	}

	@Override
	protected void onPostExecute(Object arg0) {

		HttpRequest summaryRequest = (HttpRequest) arg0;
		super.onPostExecute(summaryRequest);
		try {

			this.progressDialog.dismiss();

			if (summaryRequest != null) {
				if (summaryRequest.errorMessage == null) {

					byte[] responseBody = summaryRequest.responseBody;
					int statusCode = summaryRequest.statusCode;

					switch (statusCode) {

					// The summary is first reset to an empty TransactionSummaryVO and passed to
					// parseJson as the target, then replaced by what parseJson returns. The
					// adapter is built from that summary's list and the isOtherType flag.
					case 200:

						CardTransactionSummaryFragment.setSummary(this.fragment,
								new TransactionSummaryVO());
						CardTransactionSummaryFragment
								.setSummary(this.fragment,
										(TransactionSummaryVO) CardReaderHelper.parseJson(
												responseBody, CardTransactionSummaryFragment
														.getSummary(this.fragment)));

						CardTransactionSummaryFragment.setAdapter(this.fragment, new TransactionDetailsAdapter(
								this.fragment.getActivity(),
								R.layout.reports_list_data,
								CardTransactionSummaryFragment.getSummary(this.fragment).getList(
								),
								CardTransactionSummaryFragment
										.isOtherType(this.fragment)));

						CardTransactionSummaryFragment
								.getTransactionList(this.fragment)
								.setAdapter(
										CardTransactionSummaryFragment
												.getAdapter(this.fragment));

						break;

					// For a server error, the message parsed from the body is shown and the
					// fragment stays open.
					case 500:
						Toast.makeText(
								this.fragment.getActivity(),
								CardReaderHelper
										.parseErrorMessage(responseBody),
								Toast.LENGTH_LONG).show();

						break;

					default:

						// Any other status resolves to the enum constant "S" plus the code, so 401
						// gives S401. An unknown code throws, and the catch below shows the
						// exception message.
						ServiceResponseCodeEnum errorTypeEnum = ServiceResponseCodeEnum
								.valueOf("S" + statusCode);
						Toast.makeText(this.fragment.getActivity(),
								errorTypeEnum.toString(), Toast.LENGTH_LONG)
								.show();

					}

				} else {
					Toast.makeText(this.fragment.getActivity(),
							summaryRequest.errorMessage, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Showing the message means failures while parsing or building the adapter still reach
			// the user instead of only the log.
			Toast.makeText(this.fragment.getActivity(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new SpinnerDialog(this.fragment.getActivity());
		this.progressDialog.show();

		// The properties are loaded on the UI thread before the background work starts; an
		// IOException is only logged, which leaves properties null.
		try {

			HostPropertiesLoader loaderObj = new HostPropertiesLoader(
					this.fragment.getActivity());
			this.properties = loaderObj.load("host.properties");

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

}
