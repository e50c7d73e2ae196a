/*
 * Shows the EMI options for a payment: a spinner of acquiring banks and, for the chosen bank, a
 * list of EMI plans. onResume either fills the spinner from cachedBanks once banks are loaded, or
 * starts EmiDetailsTask with no bank to fetch them. Choosing a bank starts EmiDetailsTask again
 * for that bank. The static accessors take the activity as an argument and give code outside the
 * class access to its private list, spinner, bank lists, amount and loaded flag. Clicking an EMI
 * plan forwards the payment extras plus the plan to PaymentTransactionActivity.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.util.ArrayList;

import unnamed.BankNameAdapter;
import unnamed.EmiDetailsTask;

/**
 * This class EMITransactionActivity shows the details for emi transactions.
 **/
public class EMITransactionActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private ListView emiList;
	private String amount;
	public static String getAmount(EMITransactionActivity emiTransactionActivity) {
		return emiTransactionActivity.amount;
	}

	public static void setEmiList(EMITransactionActivity emiTransactionActivity, ListView emiList) {
		emiTransactionActivity.emiList = emiList;
	}

	public static void setBankList(EMITransactionActivity emiTransactionActivity, ArrayList<AcquirerEmiDetailsVO> bankList) {
		emiTransactionActivity.bankList = bankList;
	}

	public static void setBanksLoaded(EMITransactionActivity emiTransactionActivity, boolean banksLoaded) {
		emiTransactionActivity.banksLoaded = true;
	}

	public static ArrayList<AcquirerEmiDetailsVO> getBankList(EMITransactionActivity emiTransactionActivity) {
		return emiTransactionActivity.bankList;
	}

	public static void setCachedBanks(EMITransactionActivity emiTransactionActivity, ArrayList<AcquirerEmiDetailsVO> cachedBanks) {
		emiTransactionActivity.cachedBanks = cachedBanks;
	}

	public static ListView getEmiList(EMITransactionActivity emiTransactionActivity) {
		return emiTransactionActivity.emiList;
	}

	/**
	 * Builds a new list with a placeholder entry named "Select Bank" at index 0, followed by every
	 * bank from bankList in order; the list passed in is not changed. For example, two banks give
	 * a three-item list.
	 */
	public static ArrayList<AcquirerEmiDetailsVO> addSelectBankOption(EMITransactionActivity emiTransactionActivity, ArrayList<AcquirerEmiDetailsVO> bankList) {
		ArrayList<AcquirerEmiDetailsVO> updatedList = new ArrayList<>();
		if (updatedList.size() == 0) {
			AcquirerEmiDetailsVO acquirer = new AcquirerEmiDetailsVO();
			acquirer.setAcquirerName("Select Bank");
			updatedList.add(acquirer);
			updatedList.addAll(bankList);
		}
		return updatedList;

	}
	private TextView orderAmountView;
	private String merchantRefNo;
	private Spinner bankSpinner;
	private boolean banksLoaded;
	private ArrayList<AcquirerEmiDetailsVO> bankList;
	private CustomerDetailsVO customerDetails;
	private ArrayList<AcquirerEmiDetailsVO> cachedBanks;

	public static ArrayList<AcquirerEmiDetailsVO> getCachedBanks(EMITransactionActivity emiTransactionActivity) {
		return emiTransactionActivity.cachedBanks;
		
	}

	public static Spinner getBankSpinner(EMITransactionActivity emiTransactionActivity) {
		return emiTransactionActivity.bankSpinner;
		
	}

	

	/**
	 * Shows a modal one-button dialog that the back key or an outside touch cannot dismiss;
	 * message fills the body and action labels the button. A timeout of "Error" also finishes the
	 * activity when the button is pressed, while any other non-null value only dismisses the
	 * dialog.
	 */
	public final void showMessageDialog(String message, String action,
			String timeout) {

		final Dialog dialog = new Dialog(EMITransactionActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dailogbox);
		final Button close = (Button) dialog.findViewById(R.id.close);

		TextView mesg = (TextView) dialog.findViewById(R.id.msg);
		mesg.setText(message);
		close.setText(action);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (timeout.equals("Error"))
					finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emi);
		orderAmountView = (TextView) findViewById(R.id.order_amount);
		
		// amount and merchantRefNo are kept in fields because onItemClick forwards them to the
		// payment screen.
		amount = getIntent().getStringExtra("amount");
		orderAmountView.setText("" + amount);
		TextView description = (TextView) findViewById(R.id.description);
		merchantRefNo = getIntent().getStringExtra("merchantRefNo");
		description.setText(merchantRefNo);
		customerDetails = (CustomerDetailsVO) getIntent()
				.getSerializableExtra("customerVo");
		bankSpinner = (Spinner) findViewById(R.id.emi_banks_spinner);
		// Only the listener is set here; the spinner gets its adapter in onResume, which runs
		// after onCreate.
		bankSpinner.setOnItemSelectedListener(this);
		

	}

	// on selection of an emi option send its details on to the
	// payment transaction activity
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked item is cast to AcquirerEmiDetailsVO, so the plan list's adapter must hold
		// objects of that type.
		AcquirerEmiDetailsVO emiDetails = (AcquirerEmiDetailsVO) parent.getItemAtPosition(position);
		Intent emiView = new Intent(EMITransactionActivity.this,
				PaymentTransactionActivity.class);
		emiView.putExtra("amount", amount);
		emiView.putExtra("merchantRefNo", merchantRefNo);
		String paymentType = getIntent().getStringExtra("paymentType");
		emiView.putExtra("paymentType", paymentType);
		// imagePath is forwarded only when the caller supplied it.
		if(getIntent().getStringExtra("imagePath") != null){
			emiView.putExtra("imagePath",getIntent().getStringExtra("imagePath") );
 		}
		emiView.putExtra("customerVo", customerDetails);
		emiView.putExtra("transactionType", "EMI");
		emiView.putExtra("EMI", emiDetails);
		emiView.putExtra("activityType", "directPaymentActivity");
		// Finishing before starting removes this EMI screen from the back stack, so back from the
		// payment screen does not return here.
		EMITransactionActivity.this.finish();
		startActivity(emiView);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		AcquirerEmiDetailsVO emiDetails = (AcquirerEmiDetailsVO) parent.getItemAtPosition(position);
		// An acquirer id of 0 hides the EMI plan layout instead of loading plans; any other id
		// starts EmiDetailsTask for that bank with the flag set to true.
		if (emiDetails.getAcquirerId() != 0) {
			new EmiDetailsTask(EMITransactionActivity.this,emiDetails, true).execute("");
		} else {
			LinearLayout emi_layout = (LinearLayout) findViewById(R.id.ll_emi);
			emi_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cached banks are reused only when the list exists and the loaded flag is set; otherwise,
		// including the first resume, banks are fetched again with a null bank and the flag false.
		if(cachedBanks != null && banksLoaded){
			BankNameAdapter bankNameAdapter = 
					new BankNameAdapter(EMITransactionActivity.this,
							R.layout.custom_spinner,
							cachedBanks);
			bankSpinner.setAdapter(bankNameAdapter);	
		}else{
			new EmiDetailsTask(EMITransactionActivity.this,null, false).execute("");
		}
		
	}

	/**
	  * This method is called when user interacts with any activity
	  */
	 public void onUserInteraction() {
	  super.onUserInteraction();
	  ((CustomApplication) getApplication()).markActivity();

	 }

}
