/*
 * Displays a card transaction or payment summary list. onCreateView inflates the layout and sets
 * the title and child position from the arguments. When the type is Payment it relabels the column
 * headers. It then wires the list to its empty view and starts a TransactionSummaryTask with this
 * fragment. The static accessors let code that holds an instance read or set its type flag,
 * position, list, adapter and summary. The list accessor returns null until onCreateView has run.
 */
package com.raltevan.activity.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.TransactionSummaryVO;

import unnamed.TransactionDetailsAdapter;
import unnamed.TransactionSummaryTask;

/**
 * Shows the card transaction or payment summary for the selected period.
 */
public class CardTransactionSummaryFragment extends Fragment{

	/**
	 * Set from the arguments in onCreateView and must not be null, since equalsIgnoreCase is
	 * called on it; openReport passes "Transaction" or "Payment".
	 */
	private String transactionType;
	private int position;
	private ListView transactionList;
	private TextView emptyView;
	private  TransactionDetailsAdapter adapter;
 private TextView titleView;
 private TransactionSummaryVO summaryVO;
 /**
  * True for every type other than Payment, e.g. "Transaction"; it stays false for "payment" in any
  * letter case.
  */
 private boolean otherType;

	/**
	 * These static methods take the fragment as an argument and read or write its private fields
	 * directly; nothing in this class calls them.
	 */
	public static int getPosition(CardTransactionSummaryFragment fragment) {
		return fragment.position;
	}

	public static void setSummary(CardTransactionSummaryFragment fragment, TransactionSummaryVO vo) {
		fragment.summaryVO = vo;
	}

	public static void setAdapter(CardTransactionSummaryFragment fragment, TransactionDetailsAdapter adapter) {
		fragment.adapter = adapter;
	}

	public static String getTransactionType(CardTransactionSummaryFragment fragment) {
		return fragment.transactionType;
	}

	public static TransactionSummaryVO getSummary(CardTransactionSummaryFragment fragment) {
		return fragment.summaryVO;
	}

	public static boolean isOtherType(CardTransactionSummaryFragment fragment) {
		return fragment.otherType;
	}

	public static ListView getTransactionList(CardTransactionSummaryFragment fragment) {
		return fragment.transactionList;
	}

	public static TransactionDetailsAdapter getAdapter(CardTransactionSummaryFragment fragment) {
		return fragment.adapter;
	}

	/**
	 * Reads "title", "childPosition" and "transactionType" from the arguments, the same key names openReport
	 * puts into its Bundle.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.card_trxn_summary, container, false);
		
		titleView=(TextView) view.findViewById(R.id.title);
		titleView.setText(getArguments().getString("title"));
		position=getArguments().getInt("childPosition");
		
		transactionType=getArguments().getString("transactionType");
		 
		// For Payment, the three header columns get payment strings; for any other type the
		// layout's own header text stays.
		if(transactionType.equalsIgnoreCase("Payment")){
			TextView	tv=(TextView) view.findViewById(R.id.type);
			tv.setText(getString(R.string.pymt_type));
			tv=(TextView) view.findViewById(R.id.count);
			tv.setText(getString(R.string.pymt_count));
			tv=(TextView) view.findViewById(R.id.total_amount);
			tv.setText(getString(R.string.pymt_amount));
		}else{
         otherType=true;
		}
		 
		 transactionList=(ListView) view.findViewById(R.id.trxn_list);
		 emptyView=(TextView) view.findViewById(R.id.empty);
		 // The empty view shows while the list has no adapter or its adapter has no items.
		 transactionList.setEmptyView(emptyView);
			// Started only after transactionList and emptyView are assigned, and started again
			// each time the view is recreated.
			new TransactionSummaryTask(this, (byte) 0).execute("");
		
		return view;
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
	}
 
}
