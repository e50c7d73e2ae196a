/*
 * Collects a cash-back amount on top of a purchase and forwards the purchase to
 * PaymentTransactionActivity as a "Sale with cash back". onCreate shows the purchase amount and
 * merchant reference from the intent, and onClick checks the input and then copies the incoming
 * extras, plus the formatted cash back, to the payment screen.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import unnamed.AmountFormatter;

/**
 * This activity captures the amount of cash back from user who has selected
 * Purchase With Cash Back option from Sale Type.
 * 
 * 
 ************************************************************************/


public class PurchaseWithCashBackActivity extends Activity implements View.OnClickListener {

	private TextView amountView;
	private TextView merchantRefView;
	private EditText cashBackInput;
	private Button payButton;
	private CustomerDetailsVO customerDetails;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_with_cash_back);
		amountView = (TextView) findViewById(R.id.purchaseAmount);
		amountView.setText(getIntent().getStringExtra("amount"));
		merchantRefView = (TextView) findViewById(R.id.merchantRefNo);
		merchantRefView.setText(getIntent().getStringExtra("merchantRefNo"));
		cashBackInput = (EditText) findViewById(R.id.purchaseCashbBack);
		payButton = (Button) findViewById(R.id.payButton);
		payButton.setOnClickListener(this);
		customerDetails=(CustomerDetailsVO) getIntent().getSerializableExtra("customerVo");
	}

	public void onClick(View arg0) {
		String cashBackCharges = cashBackInput.getText().toString();

		// Empty input only shows a toast, and the screen stays open.
		if (cashBackCharges == null	| cashBackCharges.isEmpty()) {
			Toast.makeText(this, getString(R.string.enter_cashback_amount), Toast.LENGTH_SHORT).show();
		} else if (cashBackCharges.startsWith("0", 0)
				|| cashBackCharges.startsWith(".", 0)) {
			// Input starting with "0" or "." is refused, so "0.50" and ".5" fail while "10"
			// passes.
			Toast.makeText(this, getString(R.string.amount_should_not_start), Toast.LENGTH_SHORT).show();

		} else {

			Intent intent = new Intent(this,PaymentTransactionActivity.class);
			intent.putExtra("amount", getIntent().getStringExtra("amount"));
			intent.putExtra("desc", getIntent().getStringExtra("desc"));
			// The text goes through Double.parseDouble and then AmountFormatter, so it must be a
			// plain number such as 25.5.
			intent.putExtra("cashBackAmount",AmountFormatter.formatAmount(Double							.parseDouble(cashBackCharges)));
			intent.putExtra("merchantRefNo", getIntent().getStringExtra("merchantRefNo"));
			intent.putExtra("paymentType", getIntent().getStringExtra("paymentType"));
			// imagePath is copied only when present, matching the null check in
			// PaymentTransactionActivity.
			if(getIntent().getStringExtra("imagePath")!=null){
				intent.putExtra("imagePath", getIntent().getStringExtra("imagePath"));
			}

			intent.putExtra("customerVo", customerDetails);
			// Must equal the exact string PaymentTransactionActivity compares to show the
			// cash-back line.
			intent.putExtra("transactionType", "Sale with cash back");
			intent.putExtra("activityType", "directPaymentActivity");
			// Finishes first, so this screen is not left beneath the payment screen.
			finish();
			startActivity(intent);
		}

	}
	
	/**
	 * Every touch or key press reports to CustomApplication.markActivity.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
