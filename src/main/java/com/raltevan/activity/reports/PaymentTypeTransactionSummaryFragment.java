/*
 * Displays a transaction summary grouped by payment type. It uses the same card_trxn_summary
 * layout as the card fragment but sets neither the title nor the header labels. onCreateView
 * records the child position, attaches the empty view to the list and starts a
 * PaymentTypeTransactionSummaryTask with this fragment. The static accessors expose the position,
 * list, adapter and summary to code that holds the instance.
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
import unnamed.PaymentTypeTransactionSummaryTask;

/**
 * Shows the transaction summary grouped by payment type.
 */
public class PaymentTypeTransactionSummaryFragment extends Fragment{
 
	private int position;
	private ListView transactionList;
	private TextView emptyView;
	private  TransactionDetailsAdapter adapter;
 private TransactionSummaryVO summaryVO;

	public static int getPosition(PaymentTypeTransactionSummaryFragment fragment) {
		return fragment.position;
	}

	public static void setSummary(PaymentTypeTransactionSummaryFragment fragment, TransactionSummaryVO vo) {
		fragment.summaryVO = vo;
	}

	public static void setAdapter(PaymentTypeTransactionSummaryFragment fragment, TransactionDetailsAdapter adapter) {
		fragment.adapter = adapter;
	}

	public static TransactionSummaryVO getSummary(PaymentTypeTransactionSummaryFragment fragment) {
		return fragment.summaryVO;
	}

	public static ListView getTransactionList(PaymentTypeTransactionSummaryFragment fragment) {
		return fragment.transactionList;
	}

	public static TransactionDetailsAdapter getAdapter(PaymentTypeTransactionSummaryFragment fragment) {
		return fragment.adapter;
	}
 
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.card_trxn_summary, container, false);
	 
		// Only childPosition is read; Bundle.getInt yields 0 if the key is absent, but
		// getArguments must not return null here.
		position=getArguments().getInt("childPosition");
		  
		 transactionList=(ListView) view.findViewById(R.id.trxn_list);
		 emptyView=(TextView) view.findViewById(R.id.empty);
		 transactionList.setEmptyView(emptyView);
			// Started after transactionList and emptyView are assigned; every recreation of the
			// view starts a new task.
			new PaymentTypeTransactionSummaryTask(this, (byte) 0).execute("");
		
		return view;
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
	}
 
}
