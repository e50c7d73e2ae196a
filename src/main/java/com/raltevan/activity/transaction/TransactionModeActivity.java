/*
 * Lets the user pick a transaction mode from the list in the launching intent, then forwards the
 * payment details to the next screen. onCreate reads the customer and the modes. A single mode
 * skips the list; otherwise a row click goes through onItemClick. Both start methods copy the same
 * extras forward and close this screen.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import unnamed.TextRowAdapter;

public class TransactionModeActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView modeList;
	private CustomerDetailsVO customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_mode);
		// Kept in a field because both start methods forward it to the next screen.
		customer = (CustomerDetailsVO) getIntent().getSerializableExtra(
				"customerVo");
		String[] modes = getIntent().getStringArrayExtra(
				TransactionTypeEnum.TRANSACTION_MODES.toString());
		// The launching intent must carry the modes array; if that extra is absent, the array is
		// null and this length check throws.
		boolean onlyOneMode = modes.length == 1;
		// With a single mode available, skip the selection list
		if (onlyOneMode)
			if ("Sale with cash back".equals(modes[0]))
				startCashBackActivity();
			else
				startPaymentActivity(modes[0]);
		else {
			modeList = (ListView) findViewById(R.id.paymentMode);

			TextRowAdapter modeAdapter = new TextRowAdapter(this,
					R.layout.textview, modes);
			modeList.setAdapter(modeAdapter);
			modeList.setOnItemClickListener(this);
		}

	}

	private void startCashBackActivity() {
		Intent intent = new Intent(this, PurchaseWithCashBackActivity.class);

		intent.putExtra("amount", getIntent().getStringExtra("amount"));

		intent.putExtra("merchantRefNo",
				getIntent().getStringExtra("merchantRefNo"));

		intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));

		// The image path is only copied when present, so otherwise the next screen sees no such
		// extra.
		if (getIntent().getStringExtra("imagePath") != null)
			intent.putExtra("imagePath",
					getIntent().getStringExtra("imagePath"));
		intent.putExtra("customerVo", customer);
		// The cash back screen gets no transactionType, unlike the payment screen.
		intent.putExtra("activityType", "directPaymentActivity");

		// Finishing first takes this chooser off the back stack, so Back from the next screen
		// skips it.
		finish();
		startActivity(intent);
	}

	private void startPaymentActivity(String transactionType) {
		Intent intent = new Intent(this, PaymentTransactionActivity.class);

		intent.putExtra("amount", getIntent().getStringExtra("amount"));

		intent.putExtra("merchantRefNo",
				getIntent().getStringExtra("merchantRefNo"));

		intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));

		if (getIntent().getStringExtra("imagePath") != null)
			intent.putExtra("imagePath",
					getIntent().getStringExtra("imagePath"));
		intent.putExtra("customerVo", customer);
		intent.putExtra("transactionType", transactionType);
		intent.putExtra("activityType", "directPaymentActivity");

		finish();
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String data = (String) parent.getItemAtPosition(position);

		// Labels are compared ignoring case, and a row that matches none of them starts nothing.
		if ("Sale".equalsIgnoreCase(data)) {
			startPaymentActivity("Sale");
		}
		if ("Pre Auth".equalsIgnoreCase(data)) {
			startPaymentActivity("Pre Auth");
		}
		if ("Cash @ POS".equalsIgnoreCase(data)) {
			startPaymentActivity("Cash @ POS");
		}
		if ("Sale with cash back".equalsIgnoreCase(data)) {
			startCashBackActivity();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}

}
