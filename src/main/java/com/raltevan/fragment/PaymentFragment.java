/*
 * Collects a payment amount, a ten-digit customer mobile number and an optional merchant
 * reference, then starts the payment-mode screen. An on-screen keypad writes into whichever of the
 * amount or mobile fields was last touched: onTouch sets the amountActive and mobileActive flags
 * that appendDigit and the backspace key read, and it hides the soft keyboard. The camera button
 * captures a photo into a fixed file whose URI, once capture succeeds, is sent along as imagePath.
 * The pay button and the Go action on the reference field both run validateAndPay, which shows a
 * toast for the first failed check.
 */
package com.raltevan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.PaymentModeActivity;
import com.raltevan.sdk.vo.CustomerDetailsVO;

import java.io.File;

import unnamed.AmountFormatter;
import unnamed.CardReaderHelper;
import unnamed.SessionPrefs;

public class PaymentFragment extends Fragment implements OnClickListener,
		OnTouchListener, OnEditorActionListener {
	private static String TAG = PaymentFragment.class.getName();
	private EditText amountField, mobileField, merchantRefField;
	private Button backspaceButton, eightButton, fiveButton, fourButton,
			nineButton, sevenButton, sixButton, threeButton, twoButton,
			zeroButton, dotButton, oneButton;
	private ImageView cameraButton, captureImageView;
	private String mobileText;
	private String amountText,merchantRefText;
	private Uri imageUri;
	private Bitmap capturedBitmap;
	/**
	 * At most one of these flags is true after a touch on a field; amount starts active, so keypad
	 * input goes to the amount before either field is touched.
	 */
	private boolean amountActive = true;
	private boolean mobileActive;
	

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment, container, false);
		Log.i(TAG, "onCreateView()");
		// widget for amount entry
		amountField = (EditText) view.findViewById(R.id.amount1);
		merchantRefField = (EditText) view.findViewById(R.id.merchant_ref_no);
		// Only the reference field keeps the soft keyboard; the amount and mobile fields take
		// their input from the keypad buttons instead.
		merchantRefField.setOnEditorActionListener(this);
		amountField.setOnTouchListener(this);
		// widget for mobile number
		mobileField = (EditText) view.findViewById(R.id.customerMobileNo);
		mobileField.setOnTouchListener(this);
		cameraButton = (ImageView) view.findViewById(R.id.camera);
		cameraButton.setOnClickListener(this);
		// Widget for numeric entry
		Button payButton = (Button) view.findViewById(R.id.pay1);
		payButton.setOnClickListener(this);
		oneButton = (Button) view.findViewById(R.id.one);
		oneButton.setOnClickListener(this);
		twoButton = (Button) view.findViewById(R.id.two);
		twoButton.setOnClickListener(this);
		threeButton = (Button) view.findViewById(R.id.three);
		threeButton.setOnClickListener(this);
		fourButton = (Button) view.findViewById(R.id.four);
		fourButton.setOnClickListener(this);
		fiveButton = (Button) view.findViewById(R.id.five);
		fiveButton.setOnClickListener(this);
		sixButton = (Button) view.findViewById(R.id.six);
		sixButton.setOnClickListener(this);
		sevenButton = (Button) view.findViewById(R.id.seven);
		sevenButton.setOnClickListener(this);
		eightButton = (Button) view.findViewById(R.id.eight);
		eightButton.setOnClickListener(this);
		nineButton = (Button) view.findViewById(R.id.nine);
		nineButton.setOnClickListener(this);
		zeroButton = (Button) view.findViewById(R.id.zero);
		zeroButton.setOnClickListener(this);
		dotButton = (Button) view.findViewById(R.id.dot);
		dotButton.setOnClickListener(this);
		backspaceButton = (Button) view.findViewById(R.id.backspace);
		backspaceButton.setOnClickListener(this);
		// Widget for capture image
		captureImageView = (ImageView) view.findViewById(R.id.captureImage);
		return view;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the camera launch in onClick. Because the camera was told to
		// write to photo.jpg through EXTRA_OUTPUT, the result intent is not read; the same file
		// URI is rebuilt here and the bitmap is decoded from it.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Log.i(TAG, "onActivityResult(): Returned from Take Picture"
					+ requestCode);
			imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					"photo.jpg"));
			// notifyChange tells observers of that URI that its content was replaced.
			getActivity().getContentResolver().notifyChange(imageUri, null);
			ContentResolver cr = getActivity().getContentResolver();
			try {
				capturedBitmap = android.provider.MediaStore.Images.Media
						.getBitmap(cr, imageUri);
				captureImageView.setImageBitmap(capturedBitmap);
			} catch (Exception e) {
				// A decode failure is shown as a toast with the exception's message; imageUri was
				// already assigned above, so it stays set even then.
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	@Override
	public void onClick(View view) {
		Log.i(TAG, "onClick()");
		switch (view.getId()) {
		case R.id.camera:
			Log.i(TAG, "Camera is selected");
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File photo = new File(Environment.getExternalStorageDirectory(),
					"photo.jpg");
			// EXTRA_OUTPUT makes the camera save the full-size image to this file rather than
			// returning a small thumbnail in the result.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photo));
			// imageUri is set only when capture succeeds.
			startActivityForResult(takePictureIntent, 0);
			break;

		case R.id.pay1:
			validateAndPay();
			break;

		case R.id.one:
			appendDigit("1");
			break;

		case R.id.two:
			appendDigit("2");
			break;

		case R.id.three:
			appendDigit("3");
			break;

		case R.id.four:
			appendDigit("4");
			break;

		case R.id.five:
			appendDigit("5");
			break;

		case R.id.six:
			appendDigit("6");
			break;

		case R.id.seven:
			appendDigit("7");
			break;

		case R.id.eight:
			appendDigit("8");
			break;

		case R.id.nine:
			appendDigit("9");
			break;

		case R.id.dot:
			// A dot is accepted only into the amount field and only once: for 12.5 the index is 2,
			// so a further dot press is ignored. The mobile field never receives a dot.
			if (amountActive) {
				try {
					String	checkstring = amountField.getText().toString();
					int index = checkstring.indexOf(".");
					if (index == -1) {
						appendDigit(".");
					}
				} catch (NullPointerException e) {
				}
				
			}
			break;

		case R.id.zero:
			appendDigit("0");
			break;

		case R.id.backspace:
		// Backspace acts on the active field, turning 12.5 into 12. with the cursor moved to the
		// end; an empty field is just set to empty again.
		if (amountActive) {
				try {
					amountText = amountField.getText().toString();
					if (amountText != null && !((amountText.isEmpty()))) {
						// Drops the last character of the field's text.
						amountText = removeLastCharacter(amountText);
						amountField.setText(amountText);
						amountField.setSelection(amountField.getText().length());
					} else {
						amountField.setText("");
					}
				} catch (NullPointerException e) {
					amountField.setText("");
				}
			}
			if (mobileActive) {
				try {
					mobileText = mobileField.getText().toString();
					if (mobileText != null && !((mobileText.isEmpty()))) {
						mobileText = removeLastCharacter(mobileText);
						mobileField.setText(mobileText);
						mobileField.setSelection(mobileField.getText().length());
					} else {
						mobileField.setText("");
					}
				} catch (NullPointerException e) {
					mobileField.setText("");
				}
			}
			
			break;
		}
		
	}
	@Override
	public boolean onEditorAction(TextView view, int actionid, KeyEvent keyevent) {
		boolean rlt = false;
		// Go on the reference field's keyboard runs the same validation as the pay button;
		// returning true marks the action as handled, and other actions return false for default
		// handling.
		if (actionid == EditorInfo.IME_ACTION_GO) {
			validateAndPay();
			rlt = true;
		}
		return rlt;

	}

	@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true consumes every touch event, so the field's own tap handling never
			// runs. Focus, the active field and the cursor are set on a tap or a drag.
			switch (event.getAction()) {
			// Only taps and drags act; ACTION_DOWN and any other action go straight to the default
			// branch and change nothing.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				// Hiding the soft keyboard keeps input on the on-screen keypad.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				switch (view.getId()) {
				case R.id.amount1:
					amountActive = true;
					mobileActive = false;
					amountField.requestFocus();
					Layout layout = ((EditText) view).getLayout();
					// The touch x is shifted by the scroll amount so it is measured against the
					// text rather than the visible area, then mapped to a character offset on the
					// first line. Past the end of the text the cursor goes to that offset; inside
					// it goes one before. For 123, a tap past the end gives 3, and a tap mapping
					// to offset 2 gives 1. Offset 0 leaves the cursor where it was.
					float x = event.getX() + amountField.getScrollX();
					int offset = layout.getOffsetForHorizontal(0, x);
					if (offset > 0) {
						if (x > layout.getLineMax(0)) {
							amountField.setSelection(offset); // touch was
																	// at the end
																	// of the
																	// text
						} else {
							amountField.setSelection(offset - 1);
						}
					}
					
					break;

				case R.id.customerMobileNo:
					amountActive = false;
					mobileActive = true;
					mobileField.requestFocus();
					// Same cursor placement as for the amount field, using the mobile field's own
					// scroll and layout.
					layout = ((EditText) view).getLayout();
					x = event.getX() + mobileField.getScrollX();
					offset = layout.getOffsetForHorizontal(0, x);
					if (offset > 0) {
						if (x > layout.getLineMax(0)) {
							mobileField.setSelection(offset);

						} else {
							mobileField.setSelection(offset - 1);
						}
					}
				
					break;
					
				}
				
								
				// The inner switch has no break after it, so the ACTION_UP and ACTION_MOVE cases
				// fall through to this default, which only exits.
				default:
					break;
					
				}
			
			return true;
		}
		
	/**
	 * Returns true only for text that parses as a number of at least 11: 11 and 11.5 pass, 10.99
	 * fails, and text that does not parse logs a stack trace and fails.
	 */
	private static boolean isAmountValid(String amtStr) {
			boolean isvalid = false;
			try {
				double amt = Double.parseDouble(amtStr);
				if ((amt >= 11)) {
					isvalid = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			return isvalid;
	}
	
	private void validateAndPay() {
		amountText=amountField.getText().toString();
		mobileText=mobileField.getText().toString();
		merchantRefText=merchantRefField.getText().toString();
		if (amountText != null && !amountText.isEmpty()) {
			// Validation of amount starts here
			String amount =amountText;
			Log.i(TAG, "validateAmount()" + amount);
			boolean isinvalid = false;
			// charAt(0) cannot throw here because the text was checked non-empty; a leading dot or
			// zero, as in .5 or 05, is rejected before the minimum check.
			if (amount.charAt(0) == '.' || amount.charAt(0) == '0') {
				isinvalid = true;
			}
			if (isinvalid) {

				Toast.makeText(getActivity(),
						R.string.please_enter_valid_amount, Toast.LENGTH_SHORT)
						.show();
			} else {
				// validate minimum amount
				if (isAmountValid(amountText)) {
					//validation of mobile begins here
					if (mobileText != null && !mobileText.isEmpty()) {
						// Checks run in the order amount format, minimum amount, mobile present,
						// then CardReaderHelper.isTenDigits, and only the first failure is
						// reported.
						if (CardReaderHelper.isTenDigits(mobileText)) {
							// default merchant reference number to the current time
							if (merchantRefText == null || merchantRefText.isEmpty()) {
								// An empty reference is replaced by the current epoch time in
								// milliseconds.
								merchantRefText = String.valueOf(System.currentTimeMillis());
							}
							try {
								Intent intent = new Intent(getActivity(),
										PaymentModeActivity.class);
								// The amount already passed isAmountValid here, so this parse does
								// not fail in practice. It is reformatted with AmountFormatter
								// before being sent.
								intent.putExtra(
										"amount",
										AmountFormatter
												.formatAmount(Double
														.parseDouble(amountText)));
								intent.putExtra("merchantRefNo", merchantRefText);
								SessionPrefs sessionPrefs = new SessionPrefs(getActivity());
								// The mobile number is saved to SessionPrefs and also sent inside
								// a CustomerDetailsVO extra.
								sessionPrefs.setCustomerMobileno(mobileText);
								// Storing customer VO object
								CustomerDetailsVO customerVo = new CustomerDetailsVO();
								customerVo.setMobile(mobileText);
								intent.putExtra("customerVo", customerVo);
								// checking for image data
								if (imageUri != null) {
									intent.putExtra("imagePath",
											imageUri.toString());
								}
								intent.putExtra("activityType",
										"directPaymentActivity");
								startActivity(intent);
							} catch (NumberFormatException ne) {
								// amount could not be parsed; stay on this screen
							}
						}
						else{
						
							Toast.makeText(getActivity(), R.string.enter_valid_mobileno, Toast.LENGTH_SHORT)
							.show();
						}
					}
					else{
						//Toast when no mobile number was entered
						Toast.makeText(getActivity(), R.string.ent_mbl_no, Toast.LENGTH_SHORT)
						.show();
					}
					
				} else {
					//Toast when the amount is below the minimum of 11
					Toast.makeText(getActivity(), R.string.amt_11, Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else {
			
			Toast.makeText(getActivity(), R.string.please_enter_amount,
					Toast.LENGTH_SHORT).show();
		}

	}

	

	/**
	 * Appends to whichever field is active and moves the cursor to the end. The text from before
	 * the append is left in amountText or mobileText.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void appendDigit(String newdigit) {
		Log.i(TAG, "appendNumber()");
		if (amountActive) {
			amountText = amountField.getText().toString();
			// Text is rebuilt as old text plus the digit, and the cursor is moved to the end, so
			// digits land at the end whatever position onTouch set.
			if (amountText != null && !((amountText.isEmpty()))) {
				amountField.setText(amountText + String.valueOf(newdigit));
				amountField.setSelection(amountField.getText().length());
			} else {
				amountField.setText(newdigit);
				amountField.setSelection(amountField.getText().length());
			}
		}
		// A separate if rather than an else-if; onTouch keeps the flags exclusive, so only one
		// field changes per press.
		if (mobileActive) {
			mobileText = mobileField.getText().toString();
			if (mobileText != null && !((mobileText.isEmpty()))) {
				mobileField
						.setText(mobileText + String.valueOf(newdigit));
				mobileField.setSelection(mobileField.getText().length());
			} else {
				mobileField.setText(newdigit);
				mobileField.setSelection(mobileField.getText().length());
			}
		}
	}

	/**
	 * Requires a non-empty string, since substring would throw on an empty one; both callers check
	 * isEmpty first.
	 */
	private static String removeLastCharacter(String str) {
		Log.i(TAG, "removeLastCharacter()");
		return str.substring(0, str.length() - 1);
	}

}
