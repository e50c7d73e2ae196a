/*
 * Lists customers, filters them as the user types and opens the details screen for a tapped row.
 * onCreate wires the views and starts a CustomerListLoader, passing this activity twice. The
 * static getListView, setAdapter and getAdapter methods give code outside the instance access to
 * the private list view and adapter. Every text change calls the stored adapter's filter with the
 * whole search text, and the clear icon empties the box, which runs the same filter. The row-click
 * listener is attached in onResume and sends the tapped CustomerDetailsVO to
 * CustomerDetailsActivity.
 */
package com.raltevan.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.text.ParseException;
import java.util.ArrayList;

import unnamed.CustomerListAdapter;
import unnamed.CustomerListLoader;

public class CustomerListActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CustomerListAdapter adapter;
    EditText searchInput;
    public ArrayList<CustomerDetailsVO> customers;
    private TextView emptyView;
    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_list);
        listView = (ListView) findViewById(R.id.customer_list);
        searchInput = (EditText) findViewById(R.id.inputSearch);
        emptyView = (TextView) findViewById(R.id.empty);
        // ListView shows this view in place of the list whenever the adapter has no rows or no
        // adapter is set yet.
        listView.setEmptyView(emptyView);
        clearButton = (ImageView) findViewById(R.id.clear);
        new CustomerListLoader(this, this).execute("");

        searchInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                    int arg3) {
                // When user changed the Text
                try {

                    // Until setAdapter has been called, getAdapter returns null and the
                    // NullPointerException is caught below, so keystrokes typed before then filter
                    // nothing. filter can also throw ParseException, which is only printed.
                    getAdapter(CustomerListActivity.this).filter(cs.toString());

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Setting empty text fires onTextChanged, so the filter runs again with "" rather
                // than the list being reset directly.
                searchInput.setText("");
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row object comes from the list's adapter; the cast assumes every row holds a
        // CustomerDetailsVO.
        CustomerDetailsVO customer = (CustomerDetailsVO) parent.getItemAtPosition(position);
        Intent intent = new Intent(CustomerListActivity.this, CustomerDetailsActivity.class);
        // The key must match the one CustomerDetailsActivity reads.
        intent.putExtra("customerVo", customer);
        startActivity(intent);
    }

    /**
     * The static accessors take the activity as an argument and read or write its private fields
     * directly.
     */
    public static ListView getListView(CustomerListActivity customerListActivity) {
        return customerListActivity.listView;
    }

    public static void setAdapter(CustomerListActivity customerListActivity,
            CustomerListAdapter adapter) {
        customerListActivity.adapter = adapter;
    }

    public static CustomerListAdapter getAdapter(CustomerListActivity customerListActivity) {
        return customerListActivity.adapter;
    }

    protected void onResume() {
        super.onResume();
        // Attached on every resume; setting it again replaces the previous listener with the same
        // object.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CustomApplication.class.cast(getApplication()).markActivity();
    }
}
