/*
 * Shows a completed transaction from the TransactionDetailsExtraVO passed as
 * "TransactionDetailsVO" and offers void, refund and sale-completion actions. onCreate fills the
 * detail fields. Depending on the transaction's void, refund and sale-completion flags, onResume
 * wires the option labels, the RRN display, the amount input and the action buttons. In onClick,
 * the option labels swap the details layout for the refund or void layout, and the action buttons
 * build a TransactionVO with the RRN and start TransactionActionTask with the matching
 * TransactionTypeEnum. Refund and sale completion share one layout, input and button, told apart
 * by the button text.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.TransactionDetailsExtraVO;

import java.text.SimpleDateFormat;

import unnamed.AmountFormatter;
import unnamed.TransactionActionTask;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {

	private LinearLayout detailsLayout;
	private LinearLayout refundLayout;
	private TextView refundOption, sale_completion, amountTextView;
	private TextView voidOption;
	private LinearLayout voidLayout;
	private EditText refundAmountInput;
	private Button refundButton, voidButton;
	private TransactionDetailsExtraVO transactionDetails;
	private TextView customerNameView;
	private TextView customerEmailView;
	private TextView totalAmountView;
	private TextView orderAmountView;
	private TextView otherAmountView;
	private TextView customerPhoneView;
	private TextView transactionDateView;
	private TextView paymentTypeView;
	private TextView paymentStatusView;
	private TextView rrnDisplayView;
	private TextView rrnView;
	private TextView homeIcon;

	@Override
	public void onClick(View v) {
		// Option labels only switch layouts; just the refund and void buttons start requests.
		switch (v.getId()) {
		case R.id.home:
			Intent homeIntent = new Intent(this, MainScreenFragmentActivity.class);
			// CLEAR_TOP brings back an existing main-screen instance and finishes the activities
			// above it.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(homeIntent);
			break;
		case R.id.transaction_refund:
			detailsLayout.setVisibility(View.GONE);
			refundLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.transaction_void:
			detailsLayout.setVisibility(View.GONE);
			voidLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.refundButton:

			// The button text picks the request: onResume sets it to "Sale Completion" when sale
			// completion is allowed, and "Refund" selects a refund; both compare ignoring case,
			// and any other text sends nothing.
			String buttonName = refundButton.getText().toString();

			String refundAmount = refundAmountInput.getText().toString();
			if (refundAmount == null | refundAmount.isEmpty()) {
				Toast.makeText(OrderDetailsActivity.this,
						R.string.enter_refund_amount, Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Amounts starting with "0" or "." are rejected before parsing, so "0.50" and
					// ".5" fail while "5.00" passes.
					if (refundAmount.startsWith("0", 0) || refundAmount.startsWith(".", 0))
				{
						Toast.makeText(OrderDetailsActivity.this,
								getString(R.string.amount_should_not_start),
								Toast.LENGTH_SHORT).show();

					}else {
						// flag is true when the entered amount is at most the transaction's amount
						// (not its total). For example, with an amount of 100.0, "100" is allowed
						// and "100.01" gets the exceeded message.
						boolean flag = (Double.parseDouble(refundAmount) > transactionDetails.getAmount()) ? false
								: true;
						if (flag) {

							// Only the RRN and the entered amount are sent; the same TransactionVO
							// shape serves both refund and sale completion.
							TransactionVO statusVO = new TransactionVO();
							statusVO.setRRN(transactionDetails.getRRN());
							statusVO.setRefundAmount(Double.parseDouble(refundAmount));
							if (buttonName.equalsIgnoreCase("Refund")) {
								TransactionActionTask refundTransactionTask = new TransactionActionTask(
										OrderDetailsActivity.this, statusVO, TransactionTypeEnum.REFUND.toString());
								refundTransactionTask.execute(new String[] { "" });
							}
							// check if button name is equal to sale completion
							// then make call to sale completion task for
							// processing
							if (buttonName.equalsIgnoreCase("Sale Completion")) {
								TransactionActionTask refundTransactionTask = new TransactionActionTask(
										OrderDetailsActivity.this, statusVO, TransactionTypeEnum.SALE_COMPLETION.toString());
								refundTransactionTask.execute(new String[] { "" });
							}

						} else {
							Toast.makeText(OrderDetailsActivity.this,
									getString(R.string.refund_amount_exceeded),
									Toast.LENGTH_SHORT).show();
						}

					}

				} catch (NumberFormatException e) {
					// Double.parseDouble throws NumberFormatException for text such as "12a"; this
					// shows the invalid-amount message instead of crashing.
					e.printStackTrace();
					Toast.makeText(OrderDetailsActivity.this,
							R.string.enter_invalid_amount, Toast.LENGTH_SHORT)
							.show();

				}

			}
			break;
			case R.id.sale_completion:
				detailsLayout.setVisibility(View.GONE);
				refundLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.voidButton:
				TransactionVO statusVO = new TransactionVO();
				// The void request takes its RRN from the text shown in the void layout, which
				// onResume fills from the transaction.
				statusVO.setRRN(rrnDisplayView.getText().toString());
				TransactionActionTask refundTransactionTask = new TransactionActionTask(
						OrderDetailsActivity.this, statusVO,
						TransactionTypeEnum.VOID.toString());
				refundTransactionTask.execute(new String[] { "" });
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_completed_details);
		detailsLayout = (LinearLayout) findViewById(R.id.ll);
		findViewById(R.id.llayout);
		findViewById(R.id.reviewOrderList);
		refundLayout = (LinearLayout) findViewById(R.id.refund_layout);
		refundOption = (TextView) findViewById(R.id.transaction_refund);
		voidLayout = (LinearLayout) findViewById(R.id.void_layout);
		voidOption = (TextView) findViewById(R.id.transaction_void);
		sale_completion = (TextView) findViewById(R.id.sale_completion);
		orderAmountView = (TextView) findViewById(R.id.orderAmount);
		otherAmountView = (TextView) findViewById(R.id.otherAmount);
		totalAmountView = (TextView) findViewById(R.id.totalAmount);
		findViewById(R.id.productsAmount);
		findViewById(R.id.discountAmount);
		findViewById(R.id.taxAmount);
		customerNameView = (TextView) findViewById(R.id.customer_name);
		customerEmailView = (TextView) findViewById(R.id.customer_email_id);
		customerPhoneView = (TextView) findViewById(R.id.customer_no);
		transactionDateView = (TextView) findViewById(R.id.tran_date);
		paymentTypeView = (TextView) findViewById(R.id.paymentType);
		paymentStatusView = (TextView) findViewById(R.id.payment_status);
		rrnView = (TextView) findViewById(R.id.rrn);
		homeIcon = (TextView) findViewById(R.id.home);
		homeIcon.setOnClickListener(this);

		// If no details were passed, transactionDetails stays null: no fields are filled and
		// onResume enables no action.
		transactionDetails = (TransactionDetailsExtraVO) getIntent()
				.getSerializableExtra("TransactionDetailsVO");

		if (transactionDetails != null) {
			customerNameView.setText(transactionDetails.getCustomerName());
			customerEmailView.setText(transactionDetails.getCustomerEmailId());
			customerPhoneView.setText(transactionDetails.getCustomerMobileNo());
			rrnView.setText(transactionDetails.getRRN());

			orderAmountView.setText(AmountFormatter
					.formatAmount(transactionDetails.getAmount()));
			otherAmountView.setText(AmountFormatter
					.formatAmount(transactionDetails.getOtherAmount()));
			// For a payment type of "PreAuth", compared ignoring case, the total-amount row is
			// hidden, although its text is still set below.
			if (transactionDetails.getPaymentType().equalsIgnoreCase(
					"PreAuth")) {
				findViewById(R.id.total_amount_rl).setVisibility(View.GONE);
			}
			totalAmountView.setText(AmountFormatter
					.formatAmount(transactionDetails.getTotalAmount()));
			// The date is shown as month-day-year with 24-hour time, formatted in the device's
			// default time zone.
			transactionDateView.setText("" + (new SimpleDateFormat("MM-dd-yyyy HH:mm:ss")).format(transactionDetails.getTransactionDate()));
			paymentTypeView.setText(transactionDetails.getPaymentType());
			paymentStatusView.setText(transactionDetails.getPaymentStatus());

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The actions are set up in onResume, so this runs again each time the screen returns to
		// the foreground.
		if (transactionDetails != null) {
			if (transactionDetails.isVoidFlag()) {
				voidOption.setClickable(false);
				 voidOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refund, 0, 0);
				 voidOption.setTextColor(Color.parseColor("#FFFFFF"));
				 voidOption.setOnClickListener(this);
				// enable void request
				rrnDisplayView = (TextView) findViewById(R.id.rrnNO);
				rrnDisplayView.setText(transactionDetails.getRRN());
				// enable button for void

				voidButton = (Button) findViewById(R.id.voidButton);
				voidButton.setOnClickListener(this);
			}
			if (transactionDetails.isRefundFlag()) {
				refundOption.setClickable(false);
				refundOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refund, 0, 0);
				refundOption.setTextColor(Color.parseColor("#FFFFFF"));
				refundOption.setOnClickListener(this);
				// enable refund request
				rrnDisplayView = (TextView) findViewById(R.id.rrnNo);
				rrnDisplayView.setText(transactionDetails.getRRN());

				refundAmountInput = (EditText) findViewById(R.id.refund_amount);
				// The refund input is prefilled with the formatted total text, so the refund
				// checks in onClick run on whatever AmountFormatter produced.
				refundAmountInput.setText(totalAmountView.getText().toString());
				refundButton = (Button) findViewById(R.id.refundButton);
				refundButton.setOnClickListener(this);
			}
			// When both the refund and sale-completion flags are set, this block runs last and
			// overrides the shared input and button label, so the button then sends a sale
			// completion.
			if(transactionDetails.isSaleCompletionFlag()){
				sale_completion.setClickable(false);
				sale_completion.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refund, 0, 0);
				sale_completion.setTextColor(Color.parseColor("#FFFFFF"));
				sale_completion.setOnClickListener(this);
				// enable sale completion request
				rrnDisplayView = (TextView) findViewById(R.id.rrnNo);
				rrnDisplayView.setText(transactionDetails.getRRN());
				amountTextView = (TextView) findViewById(R.id.amount_text);
				amountTextView.setText("Sale Completion Amount:");
				refundAmountInput = (EditText) findViewById(R.id.refund_amount);
				// Concatenating the double gives its Double.toString form, for example 250.0
				// becomes "250.0"; an amount below 1, such as 0.5, becomes "0.5" and is then
				// rejected by the leading-zero check.
				refundAmountInput.setText(""+transactionDetails.getAmount());
				refundButton = (Button) findViewById(R.id.refundButton);
				refundButton.setText("Sale Completion");
				refundButton.setOnClickListener(this);

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	  * This method is called when user interacts with any activity
	  */
	 public void onUserInteraction() {
	  super.onUserInteraction();
	  ((CustomApplication) getApplication()).markActivity();

	 }

}
