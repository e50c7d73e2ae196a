/*
 * Sends a void, refund or sale-completion request for a transaction shown in OrderDetailsActivity
 * and reports the result. The transactionType string picks the service path from the
 * host.properties loaded in the constructor. doInBackground adds session credentials to the
 * TransactionVO and builds a JSON request, which is kept in the adapter field. onPostExecute reads
 * that field's status and body and opens a one-button dialog for every outcome, exceptions
 * included. Pressing OK finishes the order screen and starts PaymentHistoryActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.OrderDetailsActivity;
import com.raltevan.activity.transaction.PaymentHistoryActivity;
import com.raltevan.sdk.enums.ResponseCodeEnum;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 
 * Async task for post Transaction Actions like Void/Refund and Sale Completion
 * 
 */
public final class TransactionActionTask extends
		AsyncTask {
	
	
 OrderDetailsActivity activity;

	private TransactionVO transactionVO;
	private Properties hostProperties;
	private SpinnerDialog progressDialog;
	/**
	 * Set by submitTransaction and read by onPostExecute; it holds the same request that
	 * doInBackground returns.
	 */
	private HttpRequest adapter;
	/**
	 * Compared with the toString of the REFUND, VOID and SALE_COMPLETION constants to choose both
	 * the service path and the success text.
	 */
	private String transactionType;

	public TransactionActionTask(OrderDetailsActivity activity,
			TransactionVO transactionVO, String transactionType) {
		super();
		this.activity = activity;
		this.transactionVO = transactionVO;
		this.transactionType = transactionType;
		try {
			HostPropertiesLoader propertiesLoader = new HostPropertiesLoader(activity);
			hostProperties = propertiesLoader.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private HttpRequest submitTransaction() {
		try {
			SessionPrefs settings = new SessionPrefs(activity);

			transactionVO.setUserId(settings.getStoredValue(settings.getUserKey()));
			transactionVO.setToken(settings.getToken(settings.getStoredValue(settings.getUserKey()) + "token"));

			String host = CardReaderHelper.getServerUrl(true, activity);

			// The three checks are independent ifs, and only a type equal to one of these strings
			// sets the request.
			if (transactionType.equals(TransactionTypeEnum.REFUND.toString())) {
				adapter = new HttpRequest(host + hostProperties.getProperty("refund.confirm.servicePath"));
			}
			if (transactionType.equals(TransactionTypeEnum.VOID.toString())) {
				adapter = new HttpRequest(host + hostProperties.getProperty("void.confirm.servicePath"));
			}
			if (transactionType.equals(TransactionTypeEnum.SALE_COMPLETION.toString())) {
				adapter = new HttpRequest(host + hostProperties.getProperty("sale.completion.servicePath"));
			}

			adapter.addHeader("Content-Type", "application/json");
			byte[] b = CardReaderHelper.toJsonBytes(transactionVO);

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
	protected final Object doInBackground(Object... arg0) {
		return submitTransaction();
	}

	@Override
	protected final void onPostExecute(Object data) {
		HttpRequest loginAdapter = (HttpRequest) data;
		super.onPostExecute(loginAdapter);
		try {
			progressDialog.dismiss();
			if (adapter != null) {
				if (adapter.errorMessage == null) {
					byte[] responseBody = adapter.responseBody;
					if (adapter.statusCode == 200) {
						HostResponse response = (HostResponse) CardReaderHelper
								.parseJson(responseBody, new HostResponse());
						// A 200 status still carries a host response code, and only R00's code
						// counts as success.
						if (ResponseCodeEnum.R00.getCode().equals(
								response.getResponseCode())) {
							if (transactionType.equals(TransactionTypeEnum.VOID
									.toString())) {
								showMessageDialog("Void successful.");
							}
							if (transactionType.equals(TransactionTypeEnum.REFUND
									.toString())) {
								showMessageDialog("Refund successfully initiated.");
							}
							if (transactionType.equals(TransactionTypeEnum.SALE_COMPLETION
									.toString())) {
								showMessageDialog("Sale Completion successful.");
							}
						} else {
							// Other host codes are looked up by name with an R prefix, so "05"
							// becomes "R05". When no constant matches, valueOf throws and the
							// catch shows the exception message instead.
							ResponseCodeEnum responseCode = ResponseCodeEnum
									.valueOf("R" + response.getResponseCode());
							showMessageDialog(responseCode.toString());
						}
					} else if (adapter.statusCode == 500) {
						String errorMessage = CardReaderHelper
								.parseErrorMessage(responseBody);
						showMessageDialog(errorMessage);
					} else {
						ServiceResponseCodeEnum responseCode = ServiceResponseCodeEnum
								.valueOf("S" + adapter.statusCode);
						// Shown as the constant's code and reason joined by a colon.
						showMessageDialog(responseCode.getResponseCode()
								+ ":" + responseCode.getReason());
					}
				} else {
					showMessageDialog(adapter.errorMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMessageDialog(e.getMessage());
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new SpinnerDialog(activity, R.drawable.ic_progressing);
		progressDialog.show();
	}

	/**
	 * Every result message uses this dialog. It cannot be cancelled with the back button or by
	 * tapping outside, so OK is the only way out.
	 */
	private void showMessageDialog(String message) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dailogbox);
		Button dialogButton = (Button) dialog.findViewById(R.id.close);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(message);
		dialogButton.setText("OK");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dialog.dismiss();
				// Clearing the top of the back stack and finishing this activity returns the user
				// to the payment history after any outcome.
				Intent intent = new Intent(activity, PaymentHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.finish();
				activity.startActivity(intent);
			}
		});
	}

}
