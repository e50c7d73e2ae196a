/*
 * Shows the merchant's invoices as a list, with a text view shown in its place when there is
 * nothing to list. onCreateView links the two views and starts InvoicesTask with this fragment.
 * The invoice list and adapter fields start out null and change only through the static setters.
 */
package com.raltevan.myaccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.vo.InvoiceVO;

import java.util.ArrayList;

import unnamed.InvoiceAdapter;
import unnamed.InvoicesTask;

/**
 * @Script InvoicesFragment.java
 * @Description This Fragment starts an AsyncTask that loads the merchant's invoice details
 */
public class InvoicesFragment extends Fragment {
    private ListView invoiceList;
    /**
     * The accessors take and return a raw ArrayList, so nothing checks at compile time that stored
     * elements are InvoiceVO.
     */
    private ArrayList<InvoiceVO> invoices;
    private InvoiceAdapter invoiceAdapter;
    private TextView emptyView;
    
    public static ArrayList getInvoices(InvoicesFragment invoicesFragment) {
		return invoicesFragment.invoices;
	}
	public static void setInvoices(InvoicesFragment invoicesFragment, ArrayList invoices) {
		invoicesFragment.invoices = invoices;
	}
	public static void setInvoiceAdapter(InvoicesFragment invoicesFragment, InvoiceAdapter invoiceAdapter) {
		invoicesFragment.invoiceAdapter = invoiceAdapter;
	}
	public static ListView getInvoiceList(InvoicesFragment invoicesFragment) {
		return invoicesFragment.invoiceList;
	}
	public static InvoiceAdapter getInvoiceAdapter(InvoicesFragment invoicesFragment) {
		return invoicesFragment.invoiceAdapter;
	}

	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Get Invoice details
        View rootView = inflater.inflate(R.layout.invoice_details, container, false);
        invoiceList=(ListView)rootView.findViewById(R.id.invoice_list);
        emptyView=(TextView)rootView.findViewById(R.id.empty);
        // While the list has no adapter, or its adapter is empty, the ListView hides itself and
        // shows emptyView instead.
        invoiceList.setEmptyView(emptyView);
        new InvoicesTask(this, (byte) 0).execute("");
        return rootView;
  }
}
