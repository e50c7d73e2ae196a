package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

/**
 * the class responsible for making request against updates service. The
 * result, or the error message, is reported to a handler
 * 
 * 
 */
public final class MiuraUpdateChecker implements Runnable {
	private Context context;
	private Handler handler;

	/**
	 * constructs the update checked based on a context an a handler. The
	 * handler will be in charge to process updates messages
	 * 
	 * @param context
	 *            the Activity context
	 * @param handler
	 *            the handler to process updates messages
	 */
	public MiuraUpdateChecker(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	@Override
	public final void run() {
		try {
			SessionStore session = new SessionStore(context);
			BaseVO baseVO = new BaseVO();
			// The token is stored under the user id followed by "token", so both reads depend on
			// the same user key.
			baseVO.setUserId(session.getValue(session.getUserKey()));
			baseVO.setToken(session.getString(session.getValue(session.getUserKey()) + "token"));
			baseVO.setMerchantId(session.getMerchantId());

			String url = CardReaderHelper.getServerRoot(context) + "/mpay/V1.1"
					+ "/MiuraUpgrade/miuraVersion";

			HttpRequest httpRequest = CardReaderHelper.buildJsonRequest(baseVO,
					url);

			byte[] serverResponse = httpRequest.body;

			// Any status other than 200 goes to the error path, with the message parsed from the
			// response body.
			if (httpRequest.statusCode == 200) {

				if (serverResponse == null) {
					// A 200 with no body is reported as an error, not as an empty update.
					throw new ServiceCallException("No Data received");
				}

				MiuraUpdatesVO miuraUpdatesVO = CardReaderHelper
						.parseJsonStrict(serverResponse, new MiuraUpdatesVO());

				Message msg = Message.obtain(handler,
						1018, miuraUpdatesVO);
				handler.sendMessage(msg);

			} else {
				throw new ServiceCallException(
						CardReaderHelper.parseErrorMessageStrict(serverResponse));
			}

		} catch (ServiceCallException exception) {
			exception.printStackTrace();

			Message msg = Message.obtain(handler,
					1019, exception.getMessage());
			handler.sendMessage(msg);
		}
	}
}
