/*
 * Lets a user look up past payments by RRN, customer mobile, customer email and transaction date,
 * and shows the results in a list that typed text can filter. The search button checks the four
 * inputs, copies them into a TransactionDetailsVO and hands it to PaymentHistoryTask. The calendar
 * icon opens a date picker that writes a year-month-day string into the date field. The adapter,
 * result list and filter are kept in fields that outside code sets and reads through static
 * accessors taking the activity instance. Tapping a row opens OrderDetailsActivity with that row's
 * TransactionDetailsVO.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.vo.TransactionDetailsExtraVO;
import com.raltevan.vo.TransactionDetailsVO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CardReaderHelper;
import unnamed.HttpRequest;
import unnamed.PaymentHistoryTask;
import unnamed.PaymentHistoryAdapter;

public class PaymentHistoryActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private ListView orderList;
	EditText orderSearchField;
	private ImageView clearButton;
	private ImageView calendarButton;
	private PaymentHistoryAdapter searchFilter;
	private TextView emptyView;
	private HttpRequest adapter;
	private ArrayList<TransactionDetailsExtraVO> transactions;
	private EditText rrnField;
	private EditText mobileField;
	private EditText emailField;
	TextView dateView;
	private Button searchButton;
	int day;
	int month;
	int year;

	/**
	 * Resets the four search inputs only; the free-text filter field keeps its text.
	 */
	public static void clearFields(PaymentHistoryActivity paymentHistoryActivity) {
		paymentHistoryActivity.dateView.setText("");
		paymentHistoryActivity.rrnField.setText("");
		paymentHistoryActivity.mobileField.setText("");
		paymentHistoryActivity.emailField.setText("");
	}

	public void onClick(View v) {
		String mobile = "";
		String date = "";
		String email = "";
		switch (v.getId()) {
		case R.id.trans_search_bt:
			String rrn = rrnField.getText().toString();
			mobile = mobileField.getText().toString();
			email = emailField.getText().toString();
			date = dateView.getText().toString();
			// At least one criterion is needed, and nothing is trimmed, so spaces count as a
			// value. Each filled field is then checked on its own: the RRN must be exactly 12
			// characters, and the date must match yyyy-MM-dd with a year from 1900 to 2099, a
			// month from 01 to 12 and a day from 01 to 31. Email and mobile go through the
			// CardReaderHelper checks. Any failure shows the invalid-values toast.
			if (rrn.isEmpty() && email.isEmpty() && mobile.isEmpty() && date.isEmpty()) {
				Toast.makeText(this, getString(R.string.enter_the_values), Toast.LENGTH_SHORT).show();
			} else if ((rrn.isEmpty() ? true : rrn.length() == 12) && (date.isEmpty() ? true : date.matches("^(19|20)\\d\\d[-](0[1-9]|1[012])[-](0[1-9]|[12][0-9]|3[01])$")) && (email.isEmpty() ? true : CardReaderHelper.isEmailAddress(email)) && (mobile.isEmpty() ? true : CardReaderHelper.isTenDigits(mobile))) {
				try {
					TransactionDetailsVO vo = new TransactionDetailsVO();
					vo.setRRN(rrn);
					vo.setCustomerEmailId(email);
					vo.setCustomerMobileNo(mobile);
					// Only a filled date is parsed, so the VO's transaction date stays unset when
					// the user gives none.
					if (date != null && !date.isEmpty()) {
						vo.setTransactionDate(CardReaderHelper.parseDate(date));
					}
					new PaymentHistoryTask(this, vo).execute("");
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, getString(R.string.ent_valid_values), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.calenderIV:
			// Id 1 is the date picker built in onCreateDialog. Managed dialogs are created once
			// and then reused, so the picker starts on the date taken when it was first opened.
			showDialog(1);
			break;
		}
	}

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.order_details);
		orderList = (ListView) findViewById(R.id.pendingOrderList);
		orderSearchField = (EditText) findViewById(R.id.orderSearch);
		emptyView = (TextView) findViewById(R.id.empty);
		clearButton = (ImageView) findViewById(R.id.clear);
		calendarButton = (ImageView) findViewById(R.id.calenderIV);
		// The empty view shows on its own while the list has no rows.
		orderList.setEmptyView(emptyView);
		rrnField = (EditText) findViewById(R.id.rrn);
		mobileField = (EditText) findViewById(R.id.cust_mobile);
		emailField = (EditText) findViewById(R.id.cust_email);
		dateView = (TextView) findViewById(R.id.trans_date);
		searchButton = (Button) findViewById(R.id.trans_search_bt);
		searchButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		orderSearchField.addTextChangedListener(this);
		// Setting empty text fires onTextChanged, which reapplies the filter with an empty string.
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderSearchField.setText("");
			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Today's date is stored in the fields and used as the picker's starting value.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			// Create the dialog
			dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
			PaymentHistoryActivity.this.year = year;
			PaymentHistoryActivity.this.month = monthOfYear;
			// monthOfYear is zero-based, so the field is raised to the range 1 to 12. For example,
			// index 2 becomes 3 and is padded to "03", and day 7 becomes "07", which gives a
			// string the search pattern accepts.
			month = month + 1;
			PaymentHistoryActivity.this.day = dayOfMonth;
			String mon = "";
			String da = "";
			if (month <= 9) {
				mon = "0" + month;
			} else {
				mon = "" + month;
			}
			if (day <= 9) {
				da = "0" + day;
			} else {
				da = "" + day;
			}
			dateView.setText(PaymentHistoryActivity.this.year + "-" + mon + "-" + da);
		}
	};

	/**
	 * The clicked item must be a TransactionDetailsVO or the cast throws. It is passed under the
	 * key "TransactionDetailsVO".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TransactionDetailsVO detailsVO = (TransactionDetailsVO) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		intent.putExtra("TransactionDetailsVO", detailsVO);
		startActivity(intent);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	protected void onResume() {
		super.onResume();
		// The row click handler is attached again on every resume.
		orderList.setOnItemClickListener(this);
	}

	public void afterTextChanged(Editable editable) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Each change passes the whole current text to the filter. searchFilter is null until
	 * setSearchFilter is called, and the NullPointerException that typing causes before then is
	 * caught and logged.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			searchFilter.filterTransactions(s.toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param adapter
	 *            the adapter to set
	 */
	public static void setAdapter(PaymentHistoryActivity paymentHistoryActivity, HttpRequest adapter) {
		// These static accessors let code outside the activity read and replace its private fields
		// by passing the instance.
		paymentHistoryActivity.adapter = adapter;
	}

	/**
	 * @return the adapter
	 */
	public static HttpRequest getAdapter(PaymentHistoryActivity paymentHistoryActivity) {
		return paymentHistoryActivity.adapter;
	}

	/**
	 * @param transactions
	 *            the transactions to set
	 */
	public static void setTransactions(PaymentHistoryActivity paymentHistoryActivity, ArrayList transactions) {
		// The raw ArrayList is stored in the typed field without a check, so its element types are
		// not verified here.
		paymentHistoryActivity.transactions = transactions;
	}

	/**
	 * @return the transactions
	 */
	public static ArrayList getTransactions(PaymentHistoryActivity paymentHistoryActivity) {
		return paymentHistoryActivity.transactions;
	}

	/**
	 * @return the orderList
	 */
	public static ListView getOrderList(PaymentHistoryActivity paymentHistoryActivity) {
		return paymentHistoryActivity.orderList;
	}

	/**
	 * @param searchFilter
	 *            the searchFilter to set
	 */
	public static void setSearchFilter(PaymentHistoryActivity paymentHistoryActivity,
			PaymentHistoryAdapter searchFilter) {
		paymentHistoryActivity.searchFilter = searchFilter;
	}

	/**
	 * @return the searchFilter
	 */
	public static PaymentHistoryAdapter getSearchFilter(PaymentHistoryActivity paymentHistoryActivity) {
		return paymentHistoryActivity.searchFilter;
	}
	
	public void onUserInteraction() {
		// Every touch or key event records activity through the application's markActivity.
		super.onUserInteraction();
		((CustomApplication)getApplication()).markActivity();
	}
}
