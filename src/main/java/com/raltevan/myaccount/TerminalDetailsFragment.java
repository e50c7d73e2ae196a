/*
 * Shows the merchant's terminals in a list, with a text view shown in its place while there is
 * nothing to list. onCreateView links the two views and starts TerminalDetailsTask with this
 * fragment. The terminal list and adapter fields start out null and change only through the static
 * setters. The getters hand them, along with the ListView, to code outside the class.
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
import com.raltevan.vo.TerminalVO;

import java.util.ArrayList;

import unnamed.TerminalAdapter;
import unnamed.TerminalDetailsTask;

/**
 * @Script TerminalDetailsFragment.java
 * @Description This Fragment starts an AsyncTask that loads the merchant's terminal details
 */
public class TerminalDetailsFragment extends Fragment {
    /**
     * The field is declared with TerminalVO elements, but the accessors take and return a raw
     * ArrayList, so any list can be stored here without a compile-time check.
     */
    private ArrayList<TerminalVO> terminals;
    private ListView terminalList;
    private TerminalAdapter terminalAdapter;
    private TextView emptyView;
    
    public static ArrayList getTerminals(TerminalDetailsFragment terminalDetailsFragment) {
		return terminalDetailsFragment.terminals;
	}

	public static void setTerminals(TerminalDetailsFragment terminalDetailsFragment, ArrayList terminals) {
		terminalDetailsFragment.terminals = terminals;
	}

	public static void setTerminalAdapter(TerminalDetailsFragment terminalDetailsFragment, TerminalAdapter terminalAdapter) {
		terminalDetailsFragment.terminalAdapter = terminalAdapter;
	}

	public static ListView getTerminalList(TerminalDetailsFragment terminalDetailsFragment) {
		// This returns null until onCreateView() has looked up the list.
		return terminalDetailsFragment.terminalList;
	}

	public static TerminalAdapter getTerminalAdapter(TerminalDetailsFragment terminalDetailsFragment) {
		return terminalDetailsFragment.terminalAdapter;
	}

	@Override
	// Get Terminal details
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.terminal_details, container, false);
        terminalList=(ListView)rootView.findViewById(R.id.terminals_list);
        emptyView=(TextView)rootView.findViewById(R.id.empty);
        // While the list has no adapter, or its adapter is empty, the ListView hides itself and
        // shows emptyView instead.
        terminalList.setEmptyView(emptyView);
        // Requesting for terminal details
        new TerminalDetailsTask(
                this, (byte) 0).execute("");
        return rootView;
    }

    /**
     * This adds nothing beyond the superclass call. The view fields keep their old references
     * until onCreateView assigns new ones.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
