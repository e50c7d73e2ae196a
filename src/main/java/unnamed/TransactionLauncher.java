package unnamed;

import android.content.Context;
import android.os.Handler;

import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.TransactionVO;

/**
 * class responsible for launching transactions.
 * 
 */
public final class TransactionLauncher {
	public Context context;
	/**
	 * Set only by mode 2 of the start methods; each such call replaces the earlier handler.
	 */
	public QposPaymentHandler pending;

	/**
	 * @param context
	 *            the activity context
	 */
	public TransactionLauncher(final Context context) {
		this.context = context;
	}

	/**
	 * The mobile number and coordinates are passed on as given, without checks.
	 */
	private static CustomerDetailsVO buildCustomer(final String mobile,
			final double latitude, final double longitude) {
		CustomerDetailsVO customerDetailsVO = new CustomerDetailsVO();
		customerDetailsVO.setMobile(mobile);
		customerDetailsVO.setLatitude(latitude);
		customerDetailsVO.setLongitude(longitude);
		return customerDetailsVO;
	}

	/**
	 * @param handler
	 *            the handler to deal with process notifications
	 * @param paymentSwipingMode
	 *            1 starts a payment thread, 2 creates the pending handler
	 * @param selectedLogicId
	 *            the logic identifier
	 * @param logicVersion
	 *            the logic version
	 * @param transactionAmount
	 *            the amount of the transaction
	 * @param merchantInvoiceNumber
	 *            the invoice number for merchant
	 * @param customerMobileNumber
	 *            the customer mobile number in case the transaction is OTP card
	 *            holder based
	 * @param latitude
	 *            the latitude from device
	 * @param longitude
	 *            the longitude from device
	 */
	public final void startPayment(Handler handler, int paymentSwipingMode,
			String selectedLogicId, String logicVersion,
			String transactionAmount, String merchantInvoiceNumber,
			String customerMobileNumber, double latitude,double longitude,String cardHolderName,String orderId) {
		// Mode 1 runs the payment on a new thread and returns at once. Results reach only the
		// handler. Modes other than 1 and 2 do nothing.
		if (paymentSwipingMode == 1) {
			PaymentProcessThread paymentThread = new PaymentProcessThread(
					context, handler, selectedLogicId, logicVersion,
					transactionAmount, merchantInvoiceNumber, buildCustomer(customerMobileNumber, latitude, longitude),cardHolderName,orderId);
			new Thread(paymentThread).start();
		}
		// Mode 2 starts nothing here. It only builds the handler and keeps it in pending for later
		// use.
		if (paymentSwipingMode == 2) {
			pending = new QposPaymentHandler(context, selectedLogicId,
					handler, logicVersion, transactionAmount,
					merchantInvoiceNumber, buildCustomer(customerMobileNumber,
							latitude, longitude),cardHolderName,orderId);

		}
	}

	/**
	 * @param handler
	 *            the handler to deal with process notifications
	 * @param paymentSwipingMode
	 *            1 starts a payment thread, 2 creates the pending handler
	 * @param selectedLogicId
	 *            the logic identifier
	 * @param logicVersion
	 *            the logic version
	 * @param transactionAmount
	 *            the amount of the transaction
	 * @param merchantInvoiceNumber
	 *            the invoice number for merchant
	 * @param customerMobileNumber
	 *            the customer mobile number in case the transaction is OTP card
	 *            holder based
	 * @param latitude
	 *            the latitude from device
	 * @param longitude
	 *            the longitude from device
	 * @param emiDetails
	 *            the EMI details of the acquirer
	 */
	public final void startEmiPayment(Handler handler, int paymentSwipingMode,
			String selectedLogicId, String logicVersion,
			String transactionAmount, String merchantInvoiceNumber,
			String customerMobileNumber, double latitude,double longitude,String cardHolderName,String orderId,AcquirerEmiDetailsVO emiDetails) {
		// Same modes as startPayment. The EMI details go to whichever object is built.
		if (paymentSwipingMode == 1) {
			PaymentProcessThread paymentThread = new PaymentProcessThread(
					context, handler, selectedLogicId, logicVersion,
					transactionAmount, merchantInvoiceNumber, buildCustomer(customerMobileNumber, latitude, longitude),cardHolderName,orderId,emiDetails);
			new Thread(paymentThread).start();
		}
		// Replaces any pending handler left from an earlier start call.
		if (paymentSwipingMode == 2) {
			pending = new QposPaymentHandler(context, selectedLogicId,
					handler, logicVersion, transactionAmount,
					merchantInvoiceNumber, buildCustomer(customerMobileNumber,
							latitude, longitude),cardHolderName,orderId,emiDetails);

		}
	}

	/**
	 * starts a signature capture process; the response will be returned to
	 * the handler specified
	 * 
	 * @param handler
	 *            the handler to deal with process notifications
	 * @param tranactionDataResponse
	 *            the response returned by the recent transaction
	 * @param serverResponse
	 *            unused
	 */
	public final void startTransaction(Handler handler,
			TransactionVO tranactionDataResponse, byte[] serverResponse) {

		// serverResponse is not forwarded; null is always passed in its place.
		SignatureCaptureThread signatureCaptureThread = new SignatureCaptureThread(
				context, tranactionDataResponse, null, handler);
		new Thread(signatureCaptureThread).start();

	}

	/**
	 * starts a key loading process
	 * 
	 * @param handler
	 *            the handler to deal with process notifications
	 * @param flow
	 *            the flow used
	 */
	public final void startQuery(Handler handler, String flow) {
		// No reference to the thread is kept, so each call starts an independent task that cannot
		// be joined here.
		KeyLoadTask query = new KeyLoadTask(context, handler, flow);
		new Thread(query).start();
	}

}
