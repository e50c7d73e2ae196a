/*
 * Lists pending orders with a search box that filters them as the user types. Tapping an order
 * stores its id in session preferences and opens ReviewOrderActivity in pending-order mode.
 * onCreate finds the views and wires the clear button; onResume builds a fresh OrderListAdapter
 * over the orders list and registers the text and click listeners, so filtering only works after
 * onResume.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.dto.OrderDTO;
import com.raltevan.fragment.ReviewOrderActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;

import java.text.ParseException;
import java.util.ArrayList;

import unnamed.OrderListAdapter;
import unnamed.SessionPrefs;

public class PendingOrderActivity extends Activity implements TextWatcher,
		AdapterView.OnItemClickListener {

	private ListView orderList;
	private OrderListAdapter orderAdapter;
	/**
	 * Backing list handed to each new OrderListAdapter in onResume.
	 */
	private ArrayList<OrderDTO> orders = new ArrayList<OrderDTO>();
	private TextView emptyView;
	private ImageView clearButton;
	EditText searchField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		((RelativeLayout)findViewById(R.id.searchLinearLayout)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.trans_search)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.trans_list_ll)).setVisibility(View.VISIBLE);
		orderList = (ListView) findViewById(R.id.pendingOrderList);
		searchField = (EditText) findViewById(R.id.orderSearch);
		emptyView = (TextView) findViewById(R.id.empty);
		// The list shows the empty view whenever the adapter has no rows.
		orderList.setEmptyView(emptyView);

		clearButton = (ImageView) findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with "", which filters the list again.
				searchField.setText("");
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		orderAdapter = new OrderListAdapter(this, R.layout.order, orders,
				"pending");
		orderList.setAdapter(orderAdapter);
		searchField.addTextChangedListener(this);
		orderList.setOnItemClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Filters on every keystroke with the whole current text; a NullPointerException or
	 * ParseException is only printed, leaving the list as it was.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			orderAdapter.filterOrders(s.toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			// The row's item is cast to OrderDTO; a ClassCastException is printed and nothing
			// opens.
			OrderDTO orderDTO = (OrderDTO) parent.getItemAtPosition(position);
			SessionPrefs prefs = new SessionPrefs(this);
			long orderId = orderDTO.getOrderId();
			// The order id goes under the "orderId" key and is committed before the next screen
			// starts.
			prefs.editor.putLong("orderId", orderId);
			prefs.commit();

			Intent intent = new Intent(this,ReviewOrderActivity.class);
			// The order DTO is also passed in full, along with the pending-order activity type.
			intent.putExtra("activityType",TransactionTypeEnum.PENDING_ORDER_ACTIVITY.toString());
			intent.putExtra("dto", orderDTO);
			startActivity(intent);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}

}
