/*
 * Shows the merchant's subscriptions in a list, with a text view shown in its place while there is
 * nothing to list. onCreateView links the two views and starts SubscriptionsTask with this
 * fragment. The subscription list and adapter fields start out null and change only through the
 * static setters. The getters hand them, along with the ListView, to code outside the class.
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
import com.raltevan.vo.SubscriptionVO;

import java.util.ArrayList;

import unnamed.SubscriptionListAdapter;
import unnamed.SubscriptionsTask;

/**
 * @Script SubscriptionFragment.java
 * @Description This Fragment starts an AsyncTask that loads the merchant's subscription details list
 */
public class SubscriptionFragment extends Fragment {

    private ListView subscriptionList;
    /**
     * The field is declared with SubscriptionVO elements, but the accessors take and return a raw
     * ArrayList, so any list can be stored here without a compile-time check.
     */
    private ArrayList<SubscriptionVO> subscriptions;
    private SubscriptionListAdapter subscriptionAdapter;
    private TextView emptyView;
    
    public static ArrayList getSubscriptions(
			SubscriptionFragment subscriptionFragment) {
		return subscriptionFragment.subscriptions;
	}

	public static void setSubscriptions(
			SubscriptionFragment subscriptionFragment, ArrayList subscriptions) {
		subscriptionFragment.subscriptions = subscriptions;
	}

	public static void setSubscriptionAdapter(
			SubscriptionFragment subscriptionFragment,
			SubscriptionListAdapter subscriptionAdapter) {
		subscriptionFragment.subscriptionAdapter = subscriptionAdapter;
	}

	public static ListView getSubscriptionList(
			SubscriptionFragment subscriptionFragment) {
		// This returns null until onCreateView() has looked up the list.
		return subscriptionFragment.subscriptionList;
	}

	public static SubscriptionListAdapter getSubscriptionAdapter(
			SubscriptionFragment subscriptionFragment) {
		return subscriptionFragment.subscriptionAdapter;
	}

	@Override  
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Get subscription details
        View rootView = inflater.inflate(R.layout.subscription_details, container, false);
        subscriptionList=(ListView)rootView.findViewById(R.id.subscriptions_list);
        emptyView=(TextView)rootView.findViewById(R.id.empty);
        // Until an adapter with items is set on the list, the ListView hides itself and shows
        // emptyView instead.
        subscriptionList.setEmptyView(emptyView);
        // Start AsyncTask to get subscription details
        new SubscriptionsTask(this, (byte) 0).execute("");
        return rootView;
    }
}
