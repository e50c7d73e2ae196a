/*
 * onCreate reads the amount, transaction and optional customer extras and puts a SignaturePad into
 * the frame. Submit first writes the pad's bitmap to a file, then disables the button and starts
 * SignatureSubmitTask. If writing the file fails, a toast is shown and nothing is sent. The static
 * getters give code holding this activity access to its private session store and submit button.
 * SignaturePad keeps the current stroke in a Path until it is drawn into its bitmap.
 */
package com.raltevan.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.application.CustomApplication;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.TransactionVO;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.SessionStore;
import unnamed.SignatureSubmitTask;

/**
 * Captures the customer's signature for a cash, cheque or card transaction. Submit saves it as
 * signature.bmp in the files dir, where SignatureSubmitTask reads it, and runs that task with the
 * statusVO and amount extras.
 */
public class SignatureCapture extends Activity implements View.OnClickListener {

	private SignaturePad signaturePad;
	private Button clearButton, submitButton;
	private TextView amountView;
	private TransactionVO transaction;
	private String amount;
	private SessionStore sessionStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_capture);
		sessionStore = new SessionStore(this);
		amount = getIntent().getStringExtra("amount");
		// statusVO must be present, because the customer check below calls a method on it.
		transaction = (TransactionVO) getIntent().getSerializableExtra("statusVO");
		CustomerDetailsVO customerVo = (CustomerDetailsVO) getIntent().getSerializableExtra("customerVo");
		// Card payments pass the customer separately; cash and cheque carry it in statusVO.
		if (customerVo != null && transaction.getCustomerDetails() == null) {
			transaction.setCustomerDetails(customerVo);
		}
		amountView = (TextView) findViewById(R.id.amount);
		// The amount string is shown as passed, after the localized label and " : Rs.".
		amountView.setText(getString(R.string.pymt_amount) + " : Rs." + amount);
		signaturePad = new SignaturePad(this);
		((FrameLayout) findViewById(R.id.signature_pad)).addView(signaturePad);
		clearButton = (Button) findViewById(R.id.clear);
		submitButton = (Button) findViewById(R.id.submit);
		clearButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clear:
			signaturePad.clear();
			break;
		case R.id.submit:
			try {
				// Overwrites any earlier signature file, so each submit sends only the latest
				// signature.
				FileOutputStream out = new FileOutputStream(getFilesDir().getPath() + "/signature.bmp");
				// The file holds PNG data whatever its extension. The quality value has no effect
				// on PNG, which is lossless.
				signaturePad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// SignatureSubmitTask makes the button clickable again on every failure.
			submitButton.setClickable(false);
			// The task gets this activity, the transaction (with any customer added in onCreate)
			// and the amount text.
			new SignatureSubmitTask(this, transaction, amount).execute();
			break;
		}
	}

	/**
	 * Shows the message with one button that only closes the dialog, so the user can sign again.
	 */
	public final void showErrorDialog(String message, String buttonText) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dailogbox);
		Button close = (Button) dialog.findViewById(R.id.close);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		msg.setText(message);
		close.setText(buttonText);
		// Neither a touch outside nor Back closes the dialog, so the button is the only way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * These static accessors take the activity as an argument and return its private fields to the
	 * caller.
	 */
	public static SessionStore getSessionStore(SignatureCapture signatureCapture) {
		return signatureCapture.sessionStore;
	}

	public static Button getSubmitButton(SignatureCapture signatureCapture) {
		return signatureCapture.submitButton;
	}

	/**
	 * Each touch or key event on this screen is passed on to the application's markActivity.
	 */
	public void onUserInteraction() {
		super.onUserInteraction();
		((CustomApplication) getApplication()).markActivity();
	}

	/**
	 * Draws the touch path on a white bitmap the size of the view.
	 */
	static class SignaturePad extends View {
		private final Paint paint = new Paint();
		private final Path path = new Path();
		/**
		 * Null until the view has a size. After that it holds every committed stroke on a white
		 * background.
		 */
		private Bitmap bitmap;
		private Canvas canvas;

		SignaturePad(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(4f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A zero size, as before layout, keeps the old bitmap. Any new size replaces the
			// bitmap and drops the strokes drawn so far.
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.WHITE);
			}
		}

		@Override
		protected void onDraw(Canvas viewCanvas) {
			// The committed bitmap is drawn first and the stroke in progress on top of it.
			if (bitmap != null) {
				viewCanvas.drawBitmap(bitmap, 0, 0, null);
			}
			viewCanvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts a new subpath, so separate strokes are not joined by a
				// line.
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// Lifting the finger draws the stroke into the bitmap and empties the path.
				getBitmap();
				break;
			default:
				// Other actions, such as cancel, are declined and do not trigger a redraw.
				return false;
			}
			invalidate();
			return true;
		}

		/**
		 * Commits the pending path to the bitmap and returns it.
		 */
		Bitmap getBitmap() {
			if (bitmap == null) {
				// Before layout there is no bitmap. At least 1×1 is created so the canvas used
				// below exists; a view of 0×0 gets a 1×1 white bitmap.
				onSizeChanged(Math.max(getWidth(), 1), Math.max(getHeight(), 1), 0, 0);
			}
			canvas.drawPath(path, paint);
			// Reset after drawing so onDraw does not draw the same stroke again on top of the
			// bitmap.
			path.reset();
			return bitmap;
		}

		void clear() {
			path.reset();
			// Paints white over all committed strokes. Before layout there is no canvas and
			// nothing to clear.
			if (canvas != null) {
				canvas.drawColor(Color.WHITE);
			}
			invalidate();
		}
	}
}
