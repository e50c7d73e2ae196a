/*
 * Shows an order's amount, merchant reference, optional image, cash-back and EMI details taken
 * from the launching intent, then runs a card-reader payment over Bluetooth. onStart asks for
 * Bluetooth to be switched on when it is off. Either onActivityResult (after the request) or
 * onResume (when Bluetooth was already on) calls checkPairedDevice, which confirms the stored
 * reader is bonded and the network is up before startTransaction hands handler to a
 * TransactionLauncher. handler reacts to progress and error messages and either continues the
 * payment with resultHandler or moves to signature capture, and resultHandler opens the receipt
 * screen.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.bluetooth.DeviceConnectionActivity;
import com.raltevan.sdk.enums.TransactionTypeEnum;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;

import java.util.ArrayList;
import java.util.Set;

import unnamed.CardReaderHelper;
import unnamed.SingleButtonDialog;
import unnamed.SessionPrefs;
import unnamed.ThreeButtonDialog;
import unnamed.TransactionLauncher;

/**
 * This is for to communicate payment screen to user
 * presentation screen and to process the payment with the selected card reader
 * device (Paynear or MPOS).
 */
public class PaymentTransactionActivity extends Activity{

	/**
	 * May be null on a device without Bluetooth; onStart then skips all checks, so no payment is
	 * started.
	 */
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Read from SessionPrefs in checkPairedDevice; null means no reader has been configured, which
	 * leads to the configure prompt.
	 */
	private String bluetoothAddress;

	private TextView amountView;
	private TextView cashBackView;
	private ImageView orderImage;

	private CustomerDetailsVO customerDetails;

	/**
	 * Set only in onStart; onResume starts the paired-device check only when it is true, so when
	 * Bluetooth was off the check waits for onActivityResult instead.
	 */
	private boolean bluetoothEnabled;
	/**
	 * Set by startTransaction and by every message reaching handler; once true, onStart and
	 * onResume stop re-running the Bluetooth checks, so a later resume does not launch a second
	 * transaction.
	 */
	boolean transactionStarted;

	/**
	 * Read from the "bluetoothDeviceType" preference; a value starting with "Paynear" or "MPOS"
	 * selects the branch in startTransaction and handler, and null or any other value runs neither
	 * branch.
	 */
	String deviceType;
	/**
	 * Created in startTransaction; handler relies on it to continue the payment and to pass the
	 * chosen application, so those messages only work after startTransaction has run.
	 */
	TransactionLauncher transactionManager;
	/**
	 * Holds the most recently shown single-button dialog so onDestroy can dismiss it.
	 */
	SingleButtonDialog connectDialog; 
	ListView applicationList;

	String transactionType;
	String amount;
	private String cashBackAmount;
	/**
	 * Three-button dialog built when handler receives code 1008; dismissed in onDestroy.
	 */
	ThreeButtonDialog errorDialog;
	/**
	 * Filled from the 1001 or 1003 message in handler; resultHandler later forwards it to the
	 * receipt screen.
	 */
	TransactionVO transactionVO;
	private AcquirerEmiDetailsVO emiDetails;

	private String merchantRefNo;

	/**
	 * Request code 1 is the Bluetooth enable request sent from onStart. Any other outcome,
	 * including the user refusing, shows a non-cancelable "Bluetooth is OFF" dialog and no payment
	 * starts.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			checkPairedDevice();
		} else {
			connectDialog = new SingleButtonDialog(this, getString(R.string.Bluetooth_is_OFF), getString(R.string.close)); 
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.setCancelable(false);
			connectDialog.show();			
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		amountView = (TextView) findViewById(R.id.order_amount);
		amount = getIntent().getStringExtra("amount");
		customerDetails=(CustomerDetailsVO) getIntent().getSerializableExtra("customerVo");
		// Concatenating with "" shows the text "null" instead of throwing when the amount extra is
		// missing.
		amountView.setText("" + amount);
		@SuppressWarnings("unused")
		View statusView = findViewById(R.id.trans_status);

		TextView descView = (TextView) findViewById(R.id.description);
		merchantRefNo = getIntent().getStringExtra("merchantRefNo");
		descView.setText(merchantRefNo);

		orderImage = (ImageView) findViewById(R.id.orderImage);

		// The image is loaded only when an imagePath extra exists.
		if (getIntent().getStringExtra("imagePath") != null) {
			Uri myUri = Uri.parse(getIntent().getStringExtra("imagePath"));
			getApplicationContext().getContentResolver().notifyChange(myUri,null);
			ContentResolver cr = getApplicationContext().getContentResolver();
			Bitmap bitmap;
			try {
				// Made visible before decoding, so a failed load leaves an empty image view along
				// with the error toast.
				orderImage.setVisibility(View.VISIBLE);
				bitmap = android.provider.MediaStore.Images.Media
						.getBitmap(cr, myUri);
				orderImage.setImageBitmap(bitmap);

			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		transactionType=getIntent().getStringExtra("transactionType");

		// Only this exact string, which PurchaseWithCashBackActivity sends, shows the cash-back
		// line; for other types cashBackAmount stays null and is passed as null to the launcher.
		if ("Sale with cash back".equals(transactionType)) {
			cashBackAmount = getIntent().getStringExtra("cashBackAmount");
			cashBackView = (TextView) findViewById(R.id.cbAmount);
			cashBackView.setVisibility(View.VISIBLE);
			cashBackView.setText(getString(R.string.cashback_amount) + cashBackAmount);
		}
		// Requires a serializable "EMI" extra. For example, tenure 6, rate 12 and installment
		// 1234.5 show ": 6 months", ": 12%" and ": 1234.50".
		if("EMI".equals(transactionType)){
			emiDetails =(AcquirerEmiDetailsVO)getIntent().getSerializableExtra("EMI");
			findViewById(R.id.emi_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.int_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.installments_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.emi_tenure)).setText(": "+emiDetails.getEmiTenure()+" months");
			((TextView)findViewById(R.id.int_rate)).setText(": "+emiDetails.getEmiPercentage()+"%");
			((TextView)findViewById(R.id.mon_installments)).setText(": "+String.format("%.02f", emiDetails.getEmiAmount()));
		}
	}

	/**
	 * Dismisses any dialog still showing, since each was created against this activity's window.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (connectDialog != null) {
			connectDialog.dismiss();
			connectDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;

		}
	}

	/**
	 * Runs after onStart; when Bluetooth was already on, this is where the paired-device check
	 * begins.
	 */
	protected void onResume() {
		super.onResume();
		if (!transactionStarted && bluetoothEnabled) {
			checkPairedDevice();
		}
		
	}

	protected void onStart() {
		super.onStart();

		if (!transactionStarted && bluetoothAdapter!=null) {
			// Stops any ongoing device discovery, which would otherwise compete with the reader
			// connection.
			bluetoothAdapter.cancelDiscovery();

			if (!bluetoothAdapter.isEnabled()) {
				bluetoothEnabled = false;
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(enableIntent, 1);
			} else {
				bluetoothEnabled = true;
			}
		}
	}

	/**
	 * Compares the stored reader address with the bonded devices. A match starts the payment only
	 * when the network is available; otherwise it shows an offline dialog, and with no match it
	 * offers to configure a reader.
	 */
	private void checkPairedDevice() {
		SessionPrefs prefs = new SessionPrefs(this);
		bluetoothAddress = prefs.getBluetoothAddress();
		deviceType=prefs.preferences.getString("bluetoothDeviceType", null);
		boolean deviceFound = false;

		if (bluetoothAddress != null) {
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			// A null or empty bonded set leaves deviceFound false, the same as an unknown address.
			if (pairedDevices != null && pairedDevices.size() > 0) {
				for (BluetoothDevice bt : pairedDevices) {
					if (bluetoothAddress.equals(bt.getAddress())) {
						deviceFound = true;

						break;
					}
				}
			}
		}

		if (deviceFound) {
			if(CardReaderHelper.isNetworkAvailable(this)){
				startTransaction(bluetoothAddress);
			}else{
				connectDialog = new SingleButtonDialog(this, getString(R.string.net_connection_appear_offline), getString(R.string.ok)); 
				connectDialog.setCanceledOnTouchOutside(false);
				connectDialog.setCancelable(false);
				connectDialog.show();
			}
			/* This check is for demo purpose. */
			if ("test".equals("demo")) {
				startTransaction(bluetoothAddress);
			}
		} else {
			// Put a popup asking user to configure card reader
			final String msg = getString(R.string.CardReader_not_configure_unpaired_with_app);
			String button = getString(R.string.configure);
			// Reuses the single-button layout, whose "close" button is relabelled as the configure
			// action.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.single_button_dailogbox);
			Button configureButton = (Button) dialog.findViewById(R.id.close);
			TextView msgText = (TextView) dialog.findViewById(R.id.msg);
			msgText.setText(msg);
			configureButton.setText(button);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			configureButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent deviceSelection = new Intent(PaymentTransactionActivity.this, DeviceConnectionActivity.class);
					deviceSelection.putExtra(TransactionTypeEnum.DEVICE_TYPE.toString(),TransactionTypeEnum.CARD_READER.toString());
					// Finishes before opening device selection, so this payment screen is not left
					// behind, and passes CARD_READER as the device type.
					finish();
					startActivity(deviceSelection);
				}
			});
		}
	}

	/**
	 * Handler requires to display application list on screen, to authenticate user by pin, success and failure response of transaction to user.
	 */
	private final Handler handler = new Handler(){

		// Any message marks the transaction as started. The Paynear and MPOS blocks run by
		// deviceType prefix, and the codes after them update progress views for every device type.
		// Each check is a separate if, so the order of the blocks sets the order in which a
		// message's effects happen.
		public final void handleMessage(Message msg){
			transactionStarted=true;
			if(deviceType!=null && deviceType.startsWith("Paynear")){ 

				if (msg.what == 1008) {

					try{
						String errorMessage = (String) msg.obj;
						// The first 11 characters become the status and the rest the message; a
						// string shorter than 11 throws IndexOutOfBoundsException, which is
						// caught, and then no dialog is shown.
						String status = errorMessage.substring(0, 11);
						String message = errorMessage.substring(11);
						errorDialog = new ThreeButtonDialog(PaymentTransactionActivity.this,status+" : "+getString(R.string.paynear_device_not_found), message, getString(R.string.cancel), getString(R.string.settings), getString(R.string.Try_Again));
						errorDialog.setCanceledOnTouchOutside(false);
						errorDialog.setCancelable(false);
						errorDialog.show();

					}catch(IndexOutOfBoundsException ex){
						ex.printStackTrace();
					}
				}
				if (msg.what == 1010) {
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}
				// Codes 1001 and 1003 both carry a TransactionVO and get the same treatment.
				boolean payment=msg.what == 1001;
				boolean check= msg.what == 1003;
				if(payment | check){
					transactionVO=(TransactionVO) msg.obj;
					// When the host request is PIN-verified, the payment continues with
					// resultHandler; otherwise the screen finishes and SignatureCapture receives
					// the amount, customer, type and this TransactionVO.
					if(transactionVO.getHostRequest().isPinVerifiedFlag()){
						transactionManager.startTransaction(resultHandler, transactionVO,null);
					}else{
						Intent intent = new Intent(PaymentTransactionActivity.this, SignatureCapture.class);
						intent.putExtra("amount", amount);
						intent.putExtra("customerVo", getIntent().getSerializableExtra("customerVo"));
						intent.putExtra("transactionType", transactionType);
	
						intent.putExtra("statusVO",(TransactionVO) msg.obj);
						finish();
						startActivity(intent);
					}
					
				}

				if (msg.what == 1002 | msg.what == 1004)	{
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close)); 
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}
				if (msg.what == 1005) {
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}
				if (msg.what == 1006) {
					// The tip line appears only when the message carries a non-null string.
					if ((String) msg.obj != null) {
						TextView tipAmount = (TextView) findViewById(R.id.tipAmount);
						tipAmount.setVisibility(View.VISIBLE);
						tipAmount.setText(getString(R.string.tip_amount) + (String) msg.obj);
					}
				}
				if (msg.what == 1007) {

					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}
				if (msg.what == 1020) {

					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}
				if (msg.what == 1014) {
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}

			}

			// Mirrors the Paynear handling for codes 1008, 1001 and 1003, adds code -1 and the
			// application-choice list, and leaves out the tip and the other Paynear-only dialogs.
			if(deviceType!=null && deviceType.startsWith("MPOS")){ 

				if (msg.what == 1008) {

					try{
						String errorMessage = (String) msg.obj;
						String status = errorMessage.substring(0, 11);
						String message = errorMessage.substring(11);
						errorDialog = new ThreeButtonDialog(PaymentTransactionActivity.this,status+" : "+getString(R.string.paynear_device_not_found), message, getString(R.string.cancel), getString(R.string.settings), getString(R.string.Try_Again));
						errorDialog.setCanceledOnTouchOutside(false);
						errorDialog.setCancelable(false);
						errorDialog.show();

					}catch(IndexOutOfBoundsException ex){
						ex.printStackTrace();
					}
				}
				boolean payment=msg.what == 1001;
				boolean check= msg.what == 1003;

				if (payment | check) {
					transactionVO=(TransactionVO) msg.obj;
					if(transactionVO.getHostRequest().isPinVerifiedFlag()){
						transactionManager.startTransaction(resultHandler, transactionVO,null);
					}else{
						Intent intent = new Intent(PaymentTransactionActivity.this, SignatureCapture.class);
						intent.putExtra("amount", amount);
						intent.putExtra("customerVo", getIntent().getSerializableExtra("customerVo"));
						intent.putExtra("transactionType", transactionType);
						intent.putExtra("statusVO",(TransactionVO) msg.obj);
						finish();
						startActivity(intent);
					}
				}
				if (msg.what == -1) {
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, "" + (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				} else if (msg.what == 1002 || msg.what == 1004) {

					// Prefixing "" turns a null message object into the text "null".
					connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this, "" + (String) msg.obj, getString(R.string.close));
					connectDialog.setCanceledOnTouchOutside(false);
					connectDialog.setCancelable(false);
					connectDialog.show();
				}

				// Code 2048 carries the list of card applications to show; tapping one passes its
				// position to the launcher's pending selectMode and hides the list again.
				if (msg.what == 2048) {
					ArrayList<String>  appList = (ArrayList<String>) msg.obj;
					applicationList = (ListView) findViewById(R.id.application_list);
					applicationList.setVisibility(View.VISIBLE);
					ArrayAdapter<String> applicationAdapter = new ArrayAdapter<String>(PaymentTransactionActivity.this,android.R.layout.simple_list_item_1, appList);
					applicationList.setAdapter(applicationAdapter);
					applicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
							transactionManager.pending.selectMode(position);
							applicationList.setVisibility(View.GONE);
						}
					});
				}
			}

			// Each progress code reveals one status indicator; none are hidden again, so they
			// build up as the payment advances.
			if (msg.what == 1009) {
				findViewById(R.id.bluetooth_connected).setVisibility(View.VISIBLE);
			}
			if (msg.what == 1012) {
				findViewById(R.id.txn_init).setVisibility(View.VISIBLE);
			}
			if (msg.what == 1021) {
				findViewById(R.id.pin_received).setVisibility(View.VISIBLE);
			}
			if (msg.what == 1022) {
				findViewById(R.id.txn_processing).setVisibility(View.VISIBLE);
			}
			if (msg.what == 1023) {
				findViewById(R.id.txn_completed).setVisibility(View.VISIBLE);
			}
			
		}

	}; 

	/**
	 * Receives the outcome of transactionManager.startTransaction. Code 1018 opens the receipt
	 * with the stored transactionVO and the host response and finishes this screen; code 1019
	 * shows a fixed approved-but-no-receipt dialog.
	 */
	final  Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 1018) {
				HostResponse response = (HostResponse) msg.obj;
				Intent i = new Intent(PaymentTransactionActivity.this, PaymentReceiptActivity.class);
				i.putExtra("statusVO",	transactionVO);
				i.putExtra("transactionType", transactionType);
				i.putExtra("amount", amount);
				i.putExtra("hostResponse", response);
				finish();
				startActivity(i);
			}
			if(msg.what==1019) {
				connectDialog = new SingleButtonDialog(PaymentTransactionActivity.this,"Transaction Approved. Receipt generation failed.", getString(R.string.close));
				connectDialog.setCanceledOnTouchOutside(false);
				connectDialog.setCancelable(false);
				connectDialog.show();
			 
			}
		}
	};
	
	/**
	 * Initialize payment via card reader. This brings final request from application layer to SDK layer to process payment.
	 * @param address
	 */

	private void startTransaction(String address) {
		// Set before launching, so a later onStart or onResume does not repeat the checks.
		transactionStarted=true;
		// A new launcher is created on each call, bound to the application context.
		transactionManager = new TransactionLauncher(getApplicationContext());
		try {
			// The two prefix checks are independent; the launcher receives handler and 1 for
			// Paynear types or 2 for MPOS types, and EMI sales also pass emiDetails.
			if(deviceType!=null && deviceType.startsWith("Paynear")){

				if ("EMI".equals(transactionType)) {
					transactionManager.startEmiPayment(handler, 1, address,amount, transactionType, getIntent().getStringExtra("paymentType"),
							customerDetails.getMobile(), customerDetails.getLatitude(), customerDetails.getLongitude(), merchantRefNo,cashBackAmount,emiDetails);
				} else {
					transactionManager.startPayment(handler, 1, address,amount, transactionType, getIntent().getStringExtra("paymentType"),
							customerDetails.getMobile(), customerDetails.getLatitude(), customerDetails.getLongitude(), merchantRefNo,cashBackAmount);
				}
			}

			if(deviceType!=null && deviceType.startsWith("MPOS")){

				if ("EMI".equals(transactionType)) {
					transactionManager.startEmiPayment(handler, 2, address, amount, transactionType, getIntent().getStringExtra("paymentType"), customerDetails.getMobile(), customerDetails.getLatitude(), customerDetails.getLongitude(), merchantRefNo, cashBackAmount, emiDetails);

				} else {
					transactionManager.startPayment(handler, 2, address, amount, transactionType, getIntent().getStringExtra("paymentType"), customerDetails.getMobile(), customerDetails.getLatitude(), customerDetails.getLongitude(), merchantRefNo, cashBackAmount);

				}
			}
		}catch(RuntimeException re){
			// A missing customerVo extra also ends up here, as a NullPointerException is a
			// RuntimeException; the message is toasted and the screen closes.
			re.printStackTrace();
			Toast.makeText(this, re.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Left empty so the back key does nothing; the screen closes only through its own finish
	 * calls.
	 */
	@Override
	public void onBackPressed() {
		// To disable Back button press.
	}
	/**
	 * Every touch or key press reports to CustomApplication.markActivity.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}
}
