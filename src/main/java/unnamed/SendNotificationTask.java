/*
 * Sends a notification object as a JSON POST body to a server endpoint in the background, then
 * reports the HTTP outcome in a toast. The constructor loads host.properties once. onPreExecute
 * shows a spinner dialog, doInBackground builds and executes the request through buildRequest, and
 * onPostExecute dismisses the dialog and picks a message from the error text or the status code.
 * The dialog field is set in onPreExecute and read in onPostExecute, so the task relies on
 * AsyncTask's calling order.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.raltevan.activity.login.R;
import com.raltevan.activity.transaction.PaymentReceiptActivity;
import com.raltevan.sdk.enums.ServiceResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.vo.NotificationVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;

public final class SendNotificationTask extends AsyncTask {

    public SendNotificationTask(PaymentReceiptActivity activity, NotificationVO notification) {
        super();
        this.activity = activity;
        this.notification = notification;
        try {
            // If loading fails, only the stack trace is logged and properties stays null.
            properties = new HostPropertiesLoader(activity).load("host.properties");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the server URL and the notification.servicePath property, sets a JSON content type,
     * and executes the request only when the notification serializes to non-null bytes. The same
     * HttpRequest object is returned to carry the status code, the response body or an error
     * message; with a null body it is returned unexecuted.
     */
    private HttpRequest buildRequest() {
        HttpRequest response = null;
        try {
            String serverUrl = CardReaderHelper.getServerUrl(true, activity);
            String path = properties.getProperty("notification.servicePath");
            // Plain concatenation adds no separator, so when the server URL lacks a trailing slash
            // the path property must begin with one.
            String url = new StringBuilder(String.valueOf(serverUrl)).append(path).toString();
            response = new HttpRequest(url);
            response.addHeader("Content-Type", "application/json");
            byte[] body = CardReaderHelper.toJsonBytesSafe(notification);
            if (body != null) {
                // The body travels to execute as a ByteArrayEntity wrapped in a single-element
                // list.
                ArrayList args = new ArrayList();
                args.add(new ByteArrayEntity(body));
                response.execute(args);
            }
        } catch (ServiceCallException e) {
            e.printStackTrace();
            // Storing the message on the request lets onPostExecute show it instead of inspecting
            // a status code.
            response.errorMessage = e.getMessage();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... none) {
        return buildRequest();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        HttpRequest response = (HttpRequest) obj;
        super.onPostExecute(response);
        // The dialog is dismissed before any result is examined, so it closes even when the
        // response is null or handling throws.
        progressDialog.dismiss();
        if (response != null) {
            try {
                if (response.errorMessage == null) {
                    byte[] body = response.responseBody;
                    // A 200 with a body shows the chrg_slip string, while a 200 with no body shows
                    // nothing.
                    if (response.statusCode == 200) {
                        if (body != null) {
                            String message = activity.getString(R.string.chrg_slip);
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.statusCode == 500) {
                        Toast.makeText(activity, CardReaderHelper.parseErrorMessage(body), Toast.LENGTH_LONG).show();
                    } else {
                        // Other codes are looked up as enum constants named "S" plus the code, so
                        // 404 becomes valueOf("S404"). A code with no such constant throws
                        // IllegalArgumentException, which the catch below turns into a toast.
                        ServiceResponseCodeEnum statusCode = ServiceResponseCodeEnum.valueOf("S" + response.statusCode);
                        Toast.makeText(activity, statusCode.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Created here rather than in the constructor, so each execution shows its own dialog on
        // the UI thread.
        progressDialog = new SpinnerDialog(activity, R.drawable.ic_progressing);
        progressDialog.show();
    }

    private PaymentReceiptActivity activity;
    private NotificationVO notification;
    private Properties properties;
    private SpinnerDialog progressDialog;
}
