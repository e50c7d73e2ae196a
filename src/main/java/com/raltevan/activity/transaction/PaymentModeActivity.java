/*
 * Lets the user pick how to pay, Credit, Debit, Cash, Cheque or EMI, and forwards the payment data
 * from the launching intent to the matching next screen. onStart checks network and location
 * providers, and only when a provider is on does the gpsReady flag let onResume bind the cached
 * payment modes or start PaymentModeLoader. Outside code fills the payment modes, loaded flag and
 * coordinates through static setters. Customer details are stamped with those coordinates before
 * they are sent on. A battery receiver, registered in onCreate and released in onDestroy, blocks
 * the screen with a dialog when the level is low.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.PaymentModeVO;

import unnamed.CardReaderHelper;
import unnamed.PaymentModeLoader;
import unnamed.SingleButtonDialog;
import unnamed.TextRowAdapter;

public class PaymentModeActivity extends Activity implements AdapterView.OnItemClickListener {
   /**
    * These coordinates are written into the customer details and stay 0.0 until their setters are
    * called.
    */
   private double latitude;
   private double longitude;

   private boolean gpsEnabled = false;
   private boolean networkEnabled = false;
   /**
    * Set to true in onStart once any location provider is on, and never set back to false.
    */
   private boolean gpsReady;
   private LocationManager locationManager;

   private ListView paymentModeList;

   private GPSTrackingService gpsService;

   private PaymentModeVO paymentModeVO;

   private CustomerDetailsVO customerDetails;

   /**
    * Together with paymentModeVO, this decides whether onResume reuses the modes or loads them.
    */
   private boolean paymentModesLoaded;

   private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         // Reads the raw "level" extra. Below 5 it shows one dialog that cannot be cancelled, and
         // the null check stops a second dialog from opening until onDestroy clears the field.
         int rawLevel = intent.getIntExtra("level", 0);
         if (rawLevel < 5 && batteryDialog == null) {
            batteryDialog = new SingleButtonDialog(PaymentModeActivity.this, getString(R.string.mobile_baterry_low_trasc_willnot_intiate), getString(R.string.close));
            batteryDialog.setCanceledOnTouchOutside(false);
            batteryDialog.setCancelable(false);
            batteryDialog.show();
         }
      }
   };
   SingleButtonDialog batteryDialog;

   /**
    * Shows a one-button dialog that cannot be cancelled. Pressing the button dismisses it and then
    * acts on action: "NetworkEnable" opens system settings, "GPSEnable" opens location settings,
    * "Error" finishes the activity, and any other value only dismisses. action must not be null.
    */
   public final void showMessageDialog(String message, String name, final String action) {

      final Dialog dialogs = new Dialog(this);
      dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialogs.setContentView(R.layout.single_button_dailogbox);
      Button okButton = (Button) dialogs.findViewById(R.id.close);
      TextView msgField = (TextView) dialogs.findViewById(R.id.msg);
      msgField.setText(message);
      okButton.setText(name);
      dialogs.setCanceledOnTouchOutside(false);
      dialogs.setCancelable(false);
      dialogs.show();
      okButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            dialogs.dismiss();
            if (action.equals("NetworkEnable")) {
               Intent intent = new Intent(Settings.ACTION_SETTINGS);
               startActivity(intent);
            }
            if (action.equals("GPSEnable")) {
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivity(intent);
            }
            if (action.equals("Error")) {
               finish();
            }
         }
      });
   }

   /**
    * Runs each time the activity becomes visible, so coming back from a settings screen checks
    * again. With no network, location is not checked and gpsReady keeps its old value.
    */
   protected void onStart() {
      super.onStart();
      if (!CardReaderHelper.isNetworkAvailable(this)) {
         showMessageDialog(getString(R.string.net_connection_appear_offline), getString(R.string.ok), "NetworkEnable");
      } else {
         locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
         gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
         // Either GPS or network location is enough to go on.
         if (!gpsEnabled && !networkEnabled) {
            showMessageDialog(getString(R.string.app_need_GPS), getString(R.string.Click_Me), "GPSEnable");
         } else {
            gpsReady = true;
         }
      }
   }

   protected void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      setContentView(R.layout.payment_mode);
      this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      paymentModeList = (ListView) findViewById(R.id.paymentMode);

   }

   protected void onResume() {
      super.onResume();
      // onResume follows onStart, so the flag reflects this start's check. While it is false,
      // nothing loads and the list stays empty.
      if (gpsReady) {
         try {
            // Cached modes are reused only after the loaded flag is set; otherwise
            // PaymentModeLoader is started with this activity and byte 0. Any exception ends the
            // activity.
            if (paymentModeVO != null && paymentModesLoaded) {
               paymentModeList.setAdapter(new TextRowAdapter(this, R.layout.textview, paymentModeVO.getPaymentModes()));
               paymentModeList.setOnItemClickListener(this);
            } else {
               new PaymentModeLoader(this, (byte) 0).execute("");
            }
         } catch (Exception e) {
            e.printStackTrace();
            finish();
         }
      }
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
      // The row text is compared, ignoring case, with five fixed labels, and text matching none of
      // them does nothing.
      String list = (String) parent.getItemAtPosition(position);
      if ("Credit".equalsIgnoreCase(list)) {
         // paymentModeVO must not be null here, since it supplies the card type list for the
         // chosen mode.
         startTransactionMode("Credit", paymentModeVO.getCreditCardTransactionTypes());
      }
      if ("Debit".equalsIgnoreCase(list)) {
         startTransactionMode("Debit", paymentModeVO.getDebitCardTransactionTypes());
      }
      if ("Cash".equalsIgnoreCase(list)) {
         // Cash is marked approved at once, with no card step. Its host request carries only the
         // amount, and the flow goes to signature capture.
         TransactionVO statusVO = new TransactionVO();
         statusVO.setPaymentType("Cash");
         statusVO.setApproved(true);
         statusVO.setCustomerDetails(buildCustomerDetails());
         statusVO.setMerchantRefInvoiceNo(getIntent().getStringExtra("merchantRefNo"));
         statusVO.setHostRequest(createHostRequest());
         Intent intent = new Intent(this, SignatureCapture.class);
         intent.putExtra("amount", getIntent().getStringExtra("amount"));
         intent.putExtra("transactionType", "Cash");
         intent.putExtra("statusVO", statusVO);
         startActivity(intent);
      }
      if ("Cheque".equalsIgnoreCase(list)) {
         // Cheque builds the same VO shape as Cash but opens the cheque screen.
         TransactionVO statusVO = new TransactionVO();
         statusVO.setPaymentType("Cheque");
         statusVO.setApproved(true);
         statusVO.setCustomerDetails(buildCustomerDetails());
         statusVO.setMerchantRefInvoiceNo(getIntent().getStringExtra("merchantRefNo"));
         statusVO.setHostRequest(createHostRequest());
         Intent intent = new Intent(this, ChequeTransactionActivity.class);
         intent.putExtra("amount", getIntent().getStringExtra("amount"));
         intent.putExtra("transactionType", "Cheque");
         intent.putExtra("statusVO", statusVO);
         startActivity(intent);
      }
      if ("EMI".equalsIgnoreCase(list)) {
		// EMI forwards the same extras as the card modes but sends no transaction mode list.
		Intent intent = new Intent(this, EMITransactionActivity.class);
		intent.putExtra("amount", getIntent().getStringExtra("amount"));
		intent.putExtra("merchantRefNo", getIntent().getStringExtra("merchantRefNo"));
		intent.putExtra("paymentType", "EMI");
		if (getIntent().getStringExtra("imagePath") != null) {
			intent.putExtra("imagePath", getIntent().getStringExtra("imagePath"));
		}
		intent.putExtra("customerVo", buildCustomerDetails());
		intent.putExtra("activityType", "directPaymentActivity");
		startActivity(intent);

      }
   }

   private void startTransactionMode(String transactionMode, String[] transactionModesList) {
      // Shared by Credit and Debit. It forwards the amount, the merchant reference, the optional
      // image path, the customer details and the given type array under the TRANSACTION_MODES
      // name.
      Intent intent = new Intent(this, TransactionModeActivity.class);
      intent.putExtra("amount", getIntent().getStringExtra("amount"));
	intent.putExtra("merchantRefNo", getIntent().getStringExtra("merchantRefNo"));
      intent.putExtra("paymentType", transactionMode);
      // The image path is copied only when the launching intent has one.
      if (getIntent().getStringExtra("imagePath") != null) {
         intent.putExtra("imagePath", getIntent().getStringExtra("imagePath"));
      }
      intent.putExtra("customerVo", buildCustomerDetails());
      intent.putExtra(TransactionTypeEnum.TRANSACTION_MODES.toString(), transactionModesList);
      intent.putExtra("activityType", "directPaymentActivity");
      startActivity(intent);
   }

   private HostRequest createHostRequest() {
      HostRequest vo = new HostRequest();
      vo.setAmount(getIntent().getStringExtra("amount"));
      return vo;
   }

   private CustomerDetailsVO buildCustomerDetails() {
      // Reads "customerVo" from the launching intent again on each call and writes the current
      // coordinates into it. If the extra is missing, setLatitude throws NullPointerException.
      customerDetails = (CustomerDetailsVO) getIntent().getSerializableExtra("customerVo");
      customerDetails.setLatitude(latitude);
      customerDetails.setLongitude(longitude);
      return customerDetails;
   }

   /**
    * @return the paymentModeList
    */
   public static ListView getPaymentModeList(PaymentModeActivity paymentModeActivity) {
      return paymentModeActivity.paymentModeList;
   }

   /**
    * @param longitude
    *           the longitude to set
    */
   public static void setLongitude(PaymentModeActivity paymentModeActivity, double longitude) {
      paymentModeActivity.longitude = longitude;
   }

   /**
    * @return the paymentModeVO
    */
   public static PaymentModeVO getPaymentModeVO(PaymentModeActivity paymentModeActivity) {
      return paymentModeActivity.paymentModeVO;
   }

   /**
    * @param paymentModeVO
    *           the paymentModeVO to set
    */
   public static void setPaymentModeVO(PaymentModeActivity paymentModeActivity, PaymentModeVO paymentModeVO) {
      paymentModeActivity.paymentModeVO = paymentModeVO;
   }

   /**
    * @return the gpsService
    */
   public static GPSTrackingService getGpsService(PaymentModeActivity paymentModeActivity) {
      return paymentModeActivity.gpsService;
   }

   /**
    * @param gpsService
    *           the gpsService to set
    */
   public static void setGpsService(PaymentModeActivity paymentModeActivity, GPSTrackingService gpsService) {
      paymentModeActivity.gpsService = gpsService;
   }

   /**
    * @param latitude
    *           the latitude to set
    */
   public static void setLatitude(PaymentModeActivity paymentModeActivity, double latitude) {
      paymentModeActivity.latitude = latitude;
   }

   /**
    * @param paymentModesLoaded
    *           the paymentModesLoaded to set
    */
   public static void setPaymentModesLoaded(PaymentModeActivity paymentModeActivity, boolean paymentModesLoaded) {
      paymentModeActivity.paymentModesLoaded = true;
   }

   protected void onDestroy() {
      super.onDestroy();
      if (batteryReceiver != null) {
         // Releases the receiver registered in onCreate.
         this.unregisterReceiver(batteryReceiver);
      }
      if (batteryDialog != null) {
         // Dismisses the low-battery dialog so its window does not outlive the activity.
         batteryDialog.dismiss();
         batteryDialog = null;
      }
   }
   public void onUserInteraction() {
      super.onUserInteraction();
      ((CustomApplication)getApplication()).markActivity();
   }
}
