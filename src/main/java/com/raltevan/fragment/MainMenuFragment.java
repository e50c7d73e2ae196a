/*
 * Presents the main menu as a set of tappable text items and routes each tap by its view id. Most
 * items start an in-app activity and swap the launch transition for a fade. The calculator item
 * targets an external component by name, and help opens a web page. Customer care, registration
 * and logout open a shared two-button dialog instead, passing their own view id so the dialog's
 * button listeners can pick the action for that item.
 */
package com.raltevan.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.activity.cardreader.RKIProcessActivity;
import com.raltevan.activity.customer.CustomerListActivity;
import com.raltevan.activity.login.AboutUsActivity;
import com.raltevan.activity.login.R;
import com.raltevan.activity.login.UserSignListActivity;
import com.raltevan.activity.reports.ReportSummaryActivity;
import com.raltevan.activity.settings.SettingsActivity;
import com.raltevan.activity.transaction.PaymentHistoryActivity;
import com.raltevan.activity.transaction.PendingOrderActivity;
import com.raltevan.myaccount.MyAccountActivity;

import unnamed.SessionPrefs;

public class MainMenuFragment extends Fragment implements OnClickListener{
	/**
	 * Each field holds one menu item looked up in onCreateView; they are kept only to register
	 * this fragment as the click listener.
	 */
	private TextView myAccountText, reportsText, paymentHistoryText, ordersText, registrationText,
	customerCareText, calcText, customerText, aboutUsText,helpText,settingsText,logoutText;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		aboutUsText= (TextView) view.findViewById(R.id.aboutUs);
		aboutUsText.setOnClickListener(this);
		helpText= (TextView) view.findViewById(R.id.help);
		helpText.setOnClickListener(this);
		settingsText= (TextView) view.findViewById(R.id.settings);
		settingsText.setOnClickListener(this);
		customerText= (TextView) view.findViewById(R.id.customer);
		customerText.setOnClickListener(this);
		myAccountText = (TextView) view.findViewById(R.id.my_account);
		myAccountText.setOnClickListener(this);
		reportsText = (TextView) view.findViewById(R.id.reports);
		reportsText.setOnClickListener(this);
		ordersText = (TextView) view.findViewById(R.id.orders);
		ordersText.setOnClickListener(this);
		registrationText = (TextView) view.findViewById(R.id.registration);
		registrationText.setOnClickListener(this);
		calcText = (TextView) view.findViewById(R.id.calc);
		calcText.setOnClickListener(this);
		paymentHistoryText = (TextView) view.findViewById(R.id.paymentHistory);
		paymentHistoryText.setOnClickListener(this);
		customerCareText = (TextView) view.findViewById(R.id.customerCare);
		customerCareText.setOnClickListener(this);
		logoutText = (TextView) view.findViewById(R.id.logout);
		logoutText.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.customer:
				// Each in-app item follows the same pattern: start the activity, then call
				// overridePendingTransition right after so the fade animations replace the default
				// transition for that launch.
				final Intent intent = new Intent(getActivity(), CustomerListActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.reports:
				final Intent intent1 = new Intent(getActivity(), ReportSummaryActivity.class);
				startActivity(intent1);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.my_account:
				final Intent intent2 = new Intent(getActivity(), MyAccountActivity.class);
				startActivity(intent2);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break; 
			case R.id.calc:
				final Intent	calculatorIntent = new Intent();
				// The intent names an explicit package and class, so it resolves only to that
				// exact component and never to another calculator app.
				calculatorIntent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
				
				try {
					startActivity(calculatorIntent);
					getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				} catch (ActivityNotFoundException e) {
					// That component is not installed here, so nothing opens.
				}
				break;
			case R.id.paymentHistory:
				final Intent intent5 = new Intent(getActivity(), PaymentHistoryActivity.class);
				startActivity(intent5);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.orders:
				final Intent intent3 = new Intent(getActivity(), PendingOrderActivity.class);
				startActivity(intent3);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.settings:
				final Intent intent6 = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent6);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.help:
				// ACTION_VIEW with a web URI lets the system choose an app that can display the
				// page.
				Intent intent4 = new Intent(Intent.ACTION_VIEW);
				intent4.setData(Uri.parse("https://vendor.example/faq.php"));
				startActivity(intent4);
				getActivity().overridePendingTransition(R.anim.fadein,R.anim.fadeout);
				break;
			case R.id.aboutUs:
				final Intent intent7 = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent7);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				break;
			case R.id.customerCare:
				// The view id is passed through so the dialog listeners know which menu item
				// opened the dialog.
				showDoubleButtonDialog(R.id.customerCare, getString(R.string.support_team),
						getString(R.string.connect_support_team),
						getString(R.string.call),
						getString(R.string.new_ticket));
				break;
			case R.id.registration:
				showDoubleButtonDialog(R.id.registration, "Registration",
						"Register the paired card reader?",
						getString(R.string.yes),
						getString(R.string.no));
				break;
			case R.id.logout:
				showDoubleButtonDialog(R.id.logout, getString(R.string.logout),
						getString(R.string.are_you_want_to_exit),
						getString(R.string.yes),
						getString(R.string.no));
				break;
		
		}
		
	}

	/**
	 * Builds and shows a two-button dialog with the given title, message and button labels. Both
	 * listeners capture id and switch on it: the positive button dismisses and then acts for
	 * customerCare, registration or logout, while the negative button dismisses and, for
	 * customerCare only, also opens a support web page. An id not listed in a switch just closes
	 * the dialog.
	 */
	private void showDoubleButtonDialog(final int id, String title, String message, String positiveBtnText, String negativeBtnText) {
		final Dialog	doubleBtnDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
		// requestWindowFeature has to run before setContentView, otherwise the dialog throws when
		// the feature is requested.
		doubleBtnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		doubleBtnDialog.setContentView(R.layout.double_button_dialogbox);
		Button okBtn =  (Button) doubleBtnDialog.findViewById(R.id.yes);
		Button cancelBtn =  (Button) doubleBtnDialog.findViewById(R.id.no);
		TextView titleText = (TextView) doubleBtnDialog.findViewById(R.id.ttle);
		TextView messageText = (TextView) doubleBtnDialog.findViewById(R.id.message);
		titleText.setText(title);
		messageText.setText(message);
		okBtn.setText(positiveBtnText);
		cancelBtn.setText(negativeBtnText);
		// Listeners are attached after show(); this works because clicks are delivered on the main
		// thread only after this method returns.
		doubleBtnDialog.show();
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (id) {
				case R.id.customerCare:
					doubleBtnDialog.dismiss();
					Intent intent4 = new Intent(Intent.ACTION_VIEW);
					intent4.setData(Uri.parse("https://support.vendor.example/open.php"));
					startActivity(intent4);
					break;
				default:
					doubleBtnDialog.dismiss();
					break;
					
				}
				
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doubleBtnDialog.dismiss();
				switch (id) {
				case R.id.customerCare:
					// ACTION_CALL places the call directly rather than opening the dialer with the
					// number filled in.
					Intent intent3 = new Intent(Intent.ACTION_CALL);
					intent3.setData(Uri.parse("tel:18005550100"));
					startActivity(intent3);
					break;
					
				case R.id.registration:
					SessionPrefs session = new SessionPrefs(getActivity());
					// With no stored address the dialog closes and nothing else happens; otherwise
					// the address goes to the reader process screen under the key
					// bluetoothAddress.
					String blueToothAddress = session.getBluetoothAddress();
					if (blueToothAddress != null) {
					Intent rkiIntent = new Intent(getActivity(), RKIProcessActivity.class);
					rkiIntent.putExtra("bluetoothAddress", blueToothAddress);
					startActivity(rkiIntent);
					}
					break;
				case R.id.logout:
					Intent logoutIntent = new Intent(getActivity(), UserSignListActivity.class);
					logoutIntent.putExtra("logout", true);
					// With FLAG_ACTIVITY_CLEAR_TOP, if the sign-in list activity is already in the
					// task, every activity above it is finished and it receives this intent with
					// logout set to true.
					logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(logoutIntent);
					break;
				}
			}
		});
	}
	

}
