/*
 * Fetches the list of payment modes for a PaymentModeActivity from a server on a background
 * thread, then shows them in the activity's list. onPreExecute shows a spinner and loads host
 * properties, and doInBackground posts the session's user id, token and merchant id as JSON to the
 * server URL joined with a configured path. onPostExecute dismisses the spinner, records a GPS
 * position and then either fills the list with the parsed modes or shows an error dialog. The
 * dialog and properties fields are set in onPreExecute and read in the later callbacks, so the
 * AsyncTask call order matters.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.GPSTrackingService;
import com.raltevan.activity.transaction.PaymentModeActivity;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.vo.PaymentModeVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Raw AsyncTask, so the HttpRequest result travels as an Object and is cast back in onPostExecute.
 */
public final class PaymentModeLoader extends AsyncTask
{
    private PaymentModeLoader(PaymentModeActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Runs on the worker thread and reports everything through the returned HttpRequest: status
     * code and body on a response, or errorMessage when the service call throws.
     */
    private HttpRequest loadPaymentModes()
    {
        HttpRequest httpRequest = null;
        try
        {
            SessionPrefs sessionPrefs = new SessionPrefs(activity);
            BaseVO baseVO = new BaseVO();
            // The user id is read from preferences under a key that the current login id supplies.
            baseVO.setUserId(sessionPrefs.getLong(sessionPrefs
                    .getCurrentUserLoginId()));
            // The token key is that stored user id with "token" appended, so a user id of 42 reads
            // the key "42token".
            baseVO.setToken(sessionPrefs.getString(sessionPrefs
                    .getLong(sessionPrefs.getCurrentUserLoginId()) + "token"));
            baseVO.setMerchantId(sessionPrefs.getMerchantId());
            String server = CardReaderHelper.getServerUrl(true, activity);
            String servicePath = properties
                    .getProperty("paymentModes.servicePath");
            // Plain concatenation inserts no separator, so the server string and the service path
            // must join cleanly on their own.
            String completeURL = server + servicePath;
            httpRequest = new HttpRequest(completeURL);
            httpRequest.addHeader("Content-Type", "application/json");
            byte[] buff = CardReaderHelper.toJsonBytesSafe(baseVO);
            // If serialization gives null, no request is sent, but the unexecuted HttpRequest is
            // still returned.
            if(buff != null)
            {
                List<HttpEntity> entityList = new ArrayList<HttpEntity>();
                entityList.add(new ByteArrayEntity(buff));
                // execute fills the request's status, body or error fields, which onPostExecute
                // reads after the task finishes.
                httpRequest.execute(entityList);
            }
        }
        catch(ServiceCallException serviceCallException)
        {
            // The exception is not rethrown; its message is stored on the request so the UI thread
            // can show it in a dialog.
            serviceCallException.printStackTrace();
            httpRequest.errorMessage = serviceCallException.getMessage();
        }
        if("test".equals("demo"))
        {
            // demo code
            String[] paymentModes = { "Credit", "Debit", "Cash", "Cheque" };
            String[] debitCardTransactionTypes = { "Sale", "Pre Auth",
                    "Sale with cash back", "Cash @ POS" };
            String[] creditCardTransactionTypes = { "Sale", "Pre Auth" };
            PaymentModeVO paymentModeVO = new PaymentModeVO();
            paymentModeVO.setPaymentModes(paymentModes);
            paymentModeVO
            .setDebitCardTransactionTypes(debitCardTransactionTypes);
            paymentModeVO
            .setCreditCardTransactionTypes(creditCardTransactionTypes);
            ObjectMapper objectMapper = new ObjectMapper();

            try
            {
                byte buff[] = objectMapper.writeValueAsBytes(paymentModeVO);
                httpRequest = new HttpRequest("");
                httpRequest.httpStatusCode = HttpStatus.SC_OK;
                httpRequest.responseBody = buff;
            }
            catch(JsonGenerationException e)
            {
                e.printStackTrace();
            }
            catch(JsonMappingException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return httpRequest;
    }

    @Override
    protected final Object doInBackground(Object[] objs)
    {
        // The task arguments are ignored, because every input comes from the activity, the session
        // preferences and the loaded properties.
        return loadPaymentModes();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        HttpRequest httpRequest = (HttpRequest) obj;
        super.onPostExecute(httpRequest);
        try
        {
            // A new GPS service is made on each completion, and the latitude and longitude are
            // read from it at this moment.
            PaymentModeActivity.setGpsService(activity, new GPSTrackingService(
                    activity));
            PaymentModeActivity.setLatitude(activity, PaymentModeActivity.getGpsService(activity).getLatitude());
            PaymentModeActivity.setLongitude(activity, PaymentModeActivity.getGpsService(activity).getLongitude());
            // The spinner is closed before any list update or error dialog, so it never sits over
            // them.
            loadingDialog.dismiss();
            // A null result closes the activity without showing any message.
            if(httpRequest != null)
            {
                // A stored error message takes precedence, so the status code is only checked when
                // the call did not throw.
                if(httpRequest.errorMessage == null)
                {
                    byte serverResponse[] = httpRequest.responseBody;
                    int httpStatusCode = httpRequest.httpStatusCode;
                    if(httpStatusCode == HttpStatus.SC_OK)
                    {
                        // success
                        PaymentModeActivity.setPaymentModeVO(activity, (PaymentModeVO) CardReaderHelper.parseJson(
                                httpRequest.responseBody, new PaymentModeVO()));
                        // The loaded flag is set even when the server returns an empty list of
                        // modes.
                        PaymentModeActivity.setPaymentModesLoaded(activity, true);
                        if(PaymentModeActivity.getPaymentModeVO(activity).getPaymentModes().length != 0)
                        {
                            PaymentModeActivity.getPaymentModeList(activity)
                            .setAdapter(new TextRowAdapter(
                                    activity,
                                    R.layout.textview,
                                    PaymentModeActivity.getPaymentModeVO(activity)
                                    .getPaymentModes()));
                            // The activity handles item clicks, and it reads the chosen mode from
                            // the parsed value object.
                            PaymentModeActivity.getPaymentModeList(activity)
                            .setOnItemClickListener(activity);
                        }
                        else
                        {
                            activity.showMessageDialog(activity
                                    .getString(R.string.no_payment_modes),
                                    "OK", "Error");
                        }
                    }
                    else
                    {
                        // For a 500 response, the body is parsed for a server-supplied error
                        // message.
                        if(httpStatusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR)
                        {
                            // Server side error
                            String s = CardReaderHelper
                            .parseErrorMessage(serverResponse);
                            activity.showMessageDialog(s, "OK", "Error");
                        }
                        else
                        {
                            // Other codes map to an enum constant named "S" plus the code, so 404
                            // looks up S404. An unknown code makes valueOf throw, and the catch
                            // below handles it.
                            ServiceResponseCodeEnum serviceResponseCodeEnum1 = ServiceResponseCodeEnum
                            .valueOf("S" + httpStatusCode);
                            activity.showMessageDialog(
                                    serviceResponseCodeEnum1.toString(), "OK",
                            "Error");
                        }
                    }
                }
                else
                {
                    activity.showMessageDialog(httpRequest.errorMessage,
                            "OK", "Error");
                }
            }
            else
            {
                activity.finish();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(activity, exception.getMessage(),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        return;
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is created on the UI thread before the work starts, and onPostExecute
        // dismisses it.
        loadingDialog = new SpinnerDialog(activity);
        loadingDialog.show();
        try
        {
            // The properties are loaded here so that doInBackground can read the
            // paymentModes.servicePath entry from them.
            properties = new HostPropertiesLoader(activity)
            .load("host.properties");
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * This public constructor delegates to the private one, which keeps the activity for all three
     * callbacks.
     */
    public PaymentModeLoader(PaymentModeActivity paymentModeActivity, byte byte0)
    {
        this(paymentModeActivity);
    }

    /**
     * The owning screen supplies the context for preferences, dialogs and GPS, and also supplies
     * the list that receives the result.
     */
    private PaymentModeActivity activity;
    private SpinnerDialog loadingDialog;
    private Properties properties;
}
