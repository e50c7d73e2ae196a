/*
 * Sends a captured signature with its transaction to the host server in the background, then
 * routes the user by the reply. onPreExecute shows a spinner. doInBackground fills in session data
 * and the signature image, picks the service path by payment type and posts the transaction as
 * JSON. onPostExecute dismisses the spinner and then opens the receipt, shows a success dialog, or
 * re-enables the submit button and reports the error. The HttpRequest built in the background is
 * the only value passed between the two phases.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.PaymentReceiptActivity;
import com.raltevan.activity.transaction.SignatureCapture;
import com.raltevan.fragment.MainScreenFragmentActivity;
import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.TransactionVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

public final class SignatureSubmitTask extends AsyncTask
{

	

	/**
	 * The SignatureCapture screen is kept both as activity and as capture. If host.properties
	 * cannot be read, the IOException is only printed and properties stays null.
	 */
	public SignatureSubmitTask(SignatureCapture context,	TransactionVO transaction, String amount) 
	{
		this.capture = context;
		this.activity = context;
		this.transaction = transaction;
		this.amount = amount;
		
		try {
			properties = new HostPropertiesLoader(activity)
					.load("host.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendRequest();
	}




	private HttpRequest sendRequest() 
	{
		HttpRequest http2 = null;
		try 
		{
			// The user id comes from the session's current user. The token is looked up under that
			// id with "token" appended, so user 42 reads the key "42token".
			transaction.setUserId(SignatureCapture.getSessionStore(capture)
					.getUserId(SignatureCapture.getSessionStore(capture).getCurrentUser()));
			transaction.setToken(SignatureCapture.getSessionStore(capture)
					.getToken(new StringBuilder(String.valueOf(SignatureCapture.getSessionStore(capture)
							.getUserId(SignatureCapture.getSessionStore(capture).getCurrentUser()))).append("token").toString()));
			transaction.setMerchantId(SignatureCapture.getSessionStore(capture).getMerchantId());
			// The signature is read back from signature.bmp in the app's private files directory,
			// so it must be saved there before the task runs.
			Bitmap signatureBmp = BitmapFactory.decodeFile(new StringBuilder(String
							.valueOf(activity.getFilesDir().getPath()))
							.append("/signature.bmp").toString());
			TransactionVO _tmp = transaction;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 25 does not change the output. The bytes
			// become the transaction's signature field.
			signatureBmp.compress(Bitmap.CompressFormat.PNG, 25, stream);
			_tmp.setSignature(stream.toByteArray());
			String serverUrl = CardReaderHelper.getServerUrl(true, activity);
			byte requestBody[] = CardReaderHelper.toJsonBytesSafe(transaction);
			// Cash and Cheque payments post to their own service paths, and every other payment
			// type goes to the signature capture path. Each path is read from host.properties and
			// appended to the server URL.
			if ("Cash".equals(transaction.getPaymentType()))
				http2 = new HttpRequest(new StringBuilder(String.valueOf(serverUrl))
						.append(properties.getProperty("cash.servicepath")).toString());
			else
			if ("Cheque".equals(transaction.getPaymentType()))
				http2 = new HttpRequest(new StringBuilder(String.valueOf(serverUrl))
								.append(properties.getProperty("cheque.servicePath")).toString());
			else
				http2 = new HttpRequest(new StringBuilder(String.valueOf(serverUrl))
										.append(properties.getProperty("signatureCapture.servicePath")).toString());
			http2.addHeader("Content-Type", "application/json");
			if (requestBody != null)
			{
				ArrayList inputEntries = new ArrayList();
				inputEntries.add(new ByteArrayEntity(requestBody));
				http2.execute(inputEntries);
			}
		} catch (ServiceCallException se) {

			se.printStackTrace();
			// A ServiceCallException is recorded as errorMessage, and onPostExecute then shows
			// that message instead of checking the status code.
			http2.errorMessage = se.getMessage();
		}
		String dev_mode = "test";
		if ("demo".equals(dev_mode));
		return http2;
	}

	/**
	 * Shows a one-button dialog that cannot be cancelled. The title argument is its text and msg
	 * is its button label. Tapping the button is the only way out, and it returns to
	 * MainScreenFragmentActivity.
	 */
	private void showMessageDialog(String title, String msg) {
		final Dialog dialog2 = new Dialog(activity);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.single_button_dailogbox);
		Button button = (Button) dialog2.findViewById(R.id.close);
		TextView textView = (TextView) dialog2.findViewById(R.id.msg);
		textView.setText(title);
		button.setText(msg);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.setCancelable(false);
		dialog2.show();
		button.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialog2.dismiss();
				Intent intent2 = new Intent(activity,
						MainScreenFragmentActivity.class);
				// If the main screen is already in the task, CLEAR_TOP closes the activities above
				// it, including this signature screen.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent2);
			}

			

		});
	}

	protected void onCancelled()
	{
		super.onCancelled();
		try {
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Object response) 
	{
		  // statusCode, responseBody and errorMessage on the request built in sendRequest decide
		  // the branch below.
		  HttpRequest http2 = (HttpRequest) response;	
		  super.onPostExecute(http2);
		  try {
		  if (progressDialog != null && progressDialog.isShowing())
		  {
		    progressDialog.dismiss();
		    progressDialog = null;
		        }
		  String dev_mode = "test";
		  if ("demo".equals(dev_mode)) 
		  {
                  if ("Cash".equals(transaction.getPaymentType()))
                  {
                    TransactionVO statusTransactionVO = new TransactionVO();
                    statusTransactionVO.setPaymentType(transaction.getPaymentType());
                    Intent intent1 = new Intent(activity,
                            PaymentReceiptActivity.class);
                    intent1.putExtra("statusVO", statusTransactionVO);
                    intent1.putExtra("transactionType", activity.getIntent().getStringExtra("transactionType"));
                    intent1.putExtra("amount", amount);
                    activity.startActivity(intent1);
                  } 
                  else 
                  {
                    Intent intent1 = new Intent(activity,
                            PaymentReceiptActivity.class);
                    intent1.putExtra("statusVO", transaction);
                    intent1.putExtra("transactionType", activity.getIntent().getStringExtra("transactionType"));
                    intent1.putExtra("amount", amount);
                    activity.startActivity(intent1);
                  }
         }
		  if(http2!=null){
          if(http2.errorMessage == null)
          {
             byte[] response2 = http2.responseBody;
            
             // On 200, Cash and Cheque only need a success dialog. Signature submissions also need
             // the parsed HostResponse status to be "00" before the receipt opens with the
             // transaction, amount and host response.
             if (http2.statusCode  ==  HttpURLConnection.HTTP_OK )
             {
            	 if("Cash".equals(transaction.getPaymentType()))
            	 {
            		 showMessageDialog(activity.getString(R.string.payment_success),activity.getString(R.string.close));
            	 }
            	 else if("Cheque".equals(transaction.getPaymentType()))
            	 {
            		 showMessageDialog(activity.getString(R.string.cheque_success),activity.getString(R.string.close));
            	 }
            	 else
            	 {

            		 if(response2!=null)
            		 {
            			 HostResponse hostResponse = (HostResponse) CardReaderHelper.parseJson(response2, new HostResponse());
            			 if(hostResponse.getStatus().equals("00"))
            			 {
            				 Intent intent1 = new Intent(activity,
            						 PaymentReceiptActivity.class);
            				 intent1.putExtra("statusVO", transaction);
            				 intent1.putExtra("transactionType", activity.getIntent().getStringExtra("transactionType"));
            				 intent1.putExtra("amount", amount);
            				 intent1.putExtra("hostResponse", hostResponse);
            				 activity.startActivity(intent1);
            			 }
            			 else
            			 {
            				 // Every failure branch re-enables the submit button so the user can
            				 // try again.
            				 SignatureCapture.getSubmitButton(capture).setClickable(true);
            	              capture.showErrorDialog(ErrorCodeEnum.INCORRECT_SIGNATURE.toString(),activity.getString(R.string.Try_Again));
            			 }
            		 }

            	 }

             }
             else if (http2.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) 
             {
                 SignatureCapture.getSubmitButton(capture).setClickable(true);
                 // A 500 reply carries an error message in its body, which is pulled out and shown
                 // as a toast.
                 String message = CardReaderHelper.parseErrorMessage(response2);
                 Toast.makeText(capture, message, Toast.LENGTH_LONG).show();
             }
             else
             {
               SignatureCapture.getSubmitButton(capture).setClickable(true);
               // Other codes map to the constant named "S" plus the code, so 404 becomes S404 and
               // shows as code:reason. A code with no such constant makes valueOf throw
               // IllegalArgumentException, which the handler below shows as a toast.
               ServiceResponseCodeEnum serviceCodeEnum  =   ServiceResponseCodeEnum.valueOf("S"+http2.statusCode);
                 Toast.makeText(capture, serviceCodeEnum.getResponseCode()+":"+serviceCodeEnum.getReason(), Toast.LENGTH_LONG).show();
             }

          }
          else
          {
            // A request that failed before any reply shows its recorded message in the capture
            // screen's error dialog.
            SignatureCapture.getSubmitButton(capture).setClickable(true);
            capture.showErrorDialog(http2.errorMessage,activity.getString(R.string.Try_Again));
          }
          }
		}
		  catch(IllegalArgumentException e)
		  {
			  e.printStackTrace();
			  Toast.makeText(capture, e.getMessage(), Toast.LENGTH_SHORT).show();
		  }
		  catch (ServiceCallException e) {
			  e.printStackTrace();
			  Toast.makeText(capture, e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(capture, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// The spinner is created on the UI thread before the background work starts, and
		// onPostExecute or onCancelled dismisses it.
		progressDialog = new SpinnerDialog(activity,R.drawable.ic_progressing);
		progressDialog.show();
	}
	
	/**
	 * This is the same object as capture and serves as the Context for dialogs, intents and
	 * resources.
	 */
	SignatureCapture activity;
	private SpinnerDialog progressDialog;
	private TransactionVO transaction;	
	private Properties properties;
	private SignatureCapture capture;
	private String amount;
	

}
