/*
 * Displays the settlement summary for a month chosen in the drawer. onCreateView shows the title
 * from the arguments, stores the child position, attaches the empty view to settlement_list and
 * starts a SettlementSummaryTask with this fragment. The static accessors let code that holds the
 * instance read the position and list. They also set or read the adapter and the list of
 * SettlementSummaryVO records.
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
import com.raltevan.vo.SettlementSummaryVO;

import java.util.ArrayList;

import unnamed.SettlementSummaryAdapter;
import unnamed.SettlementSummaryTask;

/**
 * Shows the settlement summary for the selected month.
 */
public class SettlementSummaryFragment extends Fragment{

	/**
	 * childPosition n matches the month n months before the current one, as in the group 2 title
	 * built by ChildClickListener; e.g. 3 means three months back.
	 */
	private int position;
	private ListView settlementList;
	private TextView emptyView;
	private  SettlementSummaryAdapter adapter;
 private TextView titleView;
 private ArrayList<SettlementSummaryVO> summaries;

	public static int getPosition(SettlementSummaryFragment fragment) {
		return fragment.position;
	}

	/**
	 * Takes a raw ArrayList, so nothing here checks that its elements are SettlementSummaryVO.
	 */
	public static void setSummaries(SettlementSummaryFragment fragment, ArrayList list) {
		fragment.summaries = list;
	}

	public static void setAdapter(SettlementSummaryFragment fragment, SettlementSummaryAdapter adapter) {
		fragment.adapter = adapter;
	}

	public static ArrayList getSummaries(SettlementSummaryFragment fragment) {
		return fragment.summaries;
	}

	public static ListView getSettlementList(SettlementSummaryFragment fragment) {
		return fragment.settlementList;
	}

	public static SettlementSummaryAdapter getAdapter(SettlementSummaryFragment fragment) {
		return fragment.adapter;
	}
 
	/**
	 * Reads "title" and "childPosition" from the arguments, the same key names openReport puts in its Bundle
	 * for group 2.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.settlement_summary, container, false);
		
		titleView=(TextView) view.findViewById(R.id.title);
		titleView.setText(getArguments().getString("title"));
		// Bundle.getInt yields 0 if childPosition is absent, which is the current month.
		position=getArguments().getInt("childPosition");
		
		 
		 
		 settlementList=(ListView) view.findViewById(R.id.settlement_list);
		 emptyView=(TextView) view.findViewById(R.id.empty);
		 settlementList.setEmptyView(emptyView);
			// Started after settlementList and emptyView are assigned; every recreation of the
			// view starts a new task.
			new SettlementSummaryTask(this, (byte) 0).execute("");
		
		return view;
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
	}
 
}
