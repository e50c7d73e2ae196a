/*
 * Collects the payee name, bank name and cheque number for a cheque payment whose amount comes
 * from the launching intent's "amount" extra. onCreate shows that amount and reads the
 * TransactionVO passed as "statusVO". Clicking confirm checks the three inputs, attaches a
 * ChequeDetailsVO to that transaction and starts SignatureCapture with the amount, the type
 * "Cheque" and the updated transaction.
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
import com.raltevan.sdk.vo.ChequeDetailsVO;
import com.raltevan.sdk.vo.TransactionVO;

import unnamed.CardReaderHelper;

/**
 * This class ChequeTransactionActivity shows the fields related to cheque
 * transaction.
 **/
public class ChequeTransactionActivity extends Activity implements
		View.OnClickListener {

	private EditText payeeNameInput, bankNameInput, chequeNoInput;
	private TextView chequeAmountView;
	private Button confirmButton;
	private TransactionVO transaction;

	@Override
	public void onClick(View view) {
		String payeeName = payeeNameInput.getText().toString();
		String bankName = bankNameInput.getText().toString();
		String chequeNo = chequeNoInput.getText().toString();
		String chequeAmount = chequeAmountView.getText().toString();

		// Only the three typed fields are required; the amount comes from the intent and is not
		// checked here.
		if ((payeeName == null || payeeName.isEmpty())
				|| (bankName == null || bankName.isEmpty())
				|| (chequeNo == null || chequeNo.isEmpty()) ) {
			Toast.makeText(ChequeTransactionActivity.this,
					getString(R.string.enter_mandatory_fields),
					Toast.LENGTH_SHORT).show();

		} else {

			ChequeDetailsVO chequeDetailsVO = new ChequeDetailsVO();
			chequeDetailsVO.setBankName(bankName);
			chequeDetailsVO.setPayeeName(payeeName);
			chequeDetailsVO.setChequeNo(chequeNo);
			// The displayed amount text is converted by CardReaderHelper.parseDouble, so the
			// stored cheque amount is whatever that helper returns for the intent's amount string.
			chequeDetailsVO.setChequeAmount(CardReaderHelper.parseDouble(chequeAmount));
			transaction.setChequeDetailsVO(chequeDetailsVO);
			// continue to signature capture with the cheque details

			Intent signatureIntent =  new Intent(ChequeTransactionActivity.this, SignatureCapture.class);
		
			// The amount is passed on as the original string extra, not as the parsed value stored
			// in the cheque details.
			signatureIntent.putExtra("amount",getIntent().getStringExtra("amount"));
		    signatureIntent.putExtra("transactionType", "Cheque");
		    signatureIntent.putExtra("statusVO", transaction);
		    startActivity(signatureIntent);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheque);
		payeeNameInput = (EditText) findViewById(R.id.payeeName);
		bankNameInput = (EditText) findViewById(R.id.bankName);
		chequeNoInput = (EditText) findViewById(R.id.chequeNo);
		chequeAmountView = (TextView) findViewById(R.id.chequeAmount);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
	
		chequeAmountView.setText(getIntent().getStringExtra("amount"));
		// The transaction is read only here and used in onClick, so confirm depends on the caller
		// having supplied a "statusVO" extra.
		transaction = (TransactionVO)getIntent().getSerializableExtra("statusVO");
	}

	/**
	  * This method is called when user interacts with any activity
	  */
	 public void onUserInteraction() {
	  super.onUserInteraction();
	  ((CustomApplication) getApplication()).markActivity();

	 }

}
