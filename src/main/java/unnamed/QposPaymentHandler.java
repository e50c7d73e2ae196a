/*
 * Runs one card payment on a card reader reached over the Bluetooth communication mode, driven by
 * the reader library's callbacks into this object. Each callback reads or fills the shared
 * hostRequest and then calls back into posService or posts a Message to messageHandler. Most
 * failure paths call posService.j() and post an error string with what = -1. Network calls to the
 * payment server run on new threads, which write the shared hostResponse and lastResponse. The
 * order that matters: terminalId must arrive through onQposIdResult before card data is sent, and
 * an online host response must be stored before sendChipResponse reads its payment and transaction
 * ids.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dspread.xpos.QPOSService;
import com.dspread.xpos.QPOSService.CardTradeMode;
import com.dspread.xpos.QPOSService.CommunicationMode;
import com.dspread.xpos.QPOSService.Display;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.EmvOption;
import com.dspread.xpos.QPOSService.Error;
import com.dspread.xpos.QPOSService.TransactionResult;
import com.dspread.xpos.QPOSService.TransactionType;
import com.raltevan.sdk.enums.ResponseCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.miura.errorHandling.NoTlvsFoundException;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.HostResponse;
import com.raltevan.sdk.vo.SwipePinAndSchemeVO;
import com.raltevan.sdk.vo.TransactionVO;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class QposPaymentHandler implements PosCallback {
	/**
	 * Tag for every Log.i call; logging only happens while logEnabled is true.
	 */
	private String logTag = QposPaymentHandler.class.getSimpleName();
	/**
	 * One request object shared by every callback. Trade results, PIN data, ICC data and flags are
	 * written into it step by step, and the same instance is sent to the server and handed back to
	 * the caller inside TransactionVO objects.
	 */
	HostRequest hostRequest = new HostRequest();
	Context context;
	/**
	 * iccData holds the latest hex TLV string stored by onRequestBatchData, onReturnReversalData
	 * or onEmvICCExceptionData, whichever ran last. terminalId stays null until onQposIdResult
	 * reads "posId".
	 */
	String deviceAddress, paymentType, transactionType, maskedPan, customerRef, iccData, terminalId;
	Handler messageHandler;
	/**
	 * startTransaction rewrites both amounts with their dots removed, so later reads of amount
	 * (the swipe path, "Cash @ POS") see the stripped form.
	 */
	private String amount, cashbackAmount;
	/**
	 * cashbackBlocked is only set by onEmvICCExceptionData and makes a DECLINED result post the
	 * cashback refusal. logEnabled is never changed in this class.
	 */
	private boolean cashbackBlocked, logEnabled = true;
	QPOSService posService;
	AcquirerEmiDetailsVO emiDetails;
	CustomerDetailsVO customerDetails;
	HostResponse hostResponse;
	/**
	 * Server time from the serverTime response, held as the millisecond count that java.util.Date
	 * takes; 0 means no time was parsed.
	 */
	long serverTime;
	SessionStore sessionStore;
	/**
	 * Most recent HTTP result, overwritten by whichever worker thread posted last; each caller
	 * reads its body and status right after its own request.
	 */
	HttpRequest lastResponse;
	/**
	 * Result of the swipe PIN check; its PIN flag decides whether a PIN entry is requested before
	 * the online sale.
	 */
	SwipePinAndSchemeVO pinScheme;
	/**
	 * Set when the reader shows the PIN-entry display or a PIN block arrives; copied into
	 * hostRequest's pin-verified flag when a successful result is reported.
	 */
	boolean pinVerified;
	/**
	 * Counts fallbacks to swipe-only mode; a fallback is allowed while the count is at most 3, so
	 * four fallbacks happen and the fifth request terminates the transaction.
	 */
	private int fallbackCount;

	/**
	 * Stores the transaction inputs and at once starts connecting to the reader. emiDetails stays
	 * null with this constructor, so the "EMI" branch of processOnlineTransaction would pass null
	 * on to the EMI request builder.
	 */
	public QposPaymentHandler(Context context, String DeviceAddress, Handler handler, String amount, String transactionType,
			String paymentType, CustomerDetailsVO customerDetails, String customerRef, String cashbackAmount) {
		this.context = context;
		this.deviceAddress = DeviceAddress;
		this.messageHandler = handler;
		this.amount = amount;
		this.transactionType = transactionType;
		this.paymentType = paymentType;
		this.customerDetails = customerDetails;
		this.customerRef = customerRef;
		this.cashbackAmount = cashbackAmount;
		sessionStore = new SessionStore(context);
		this.initPosService();

	}
	/**
	 * Same as the constructor above, but keeps the EMI details that processOnlineTransaction
	 * passes to the "EMI" sale request.
	 */
	public QposPaymentHandler(Context context, String DeviceAddress, Handler handler, String amount, String transactionType,
			String paymentType, CustomerDetailsVO customerDetails, String customerRef, String cashbackAmount, AcquirerEmiDetailsVO emiDetails) {
		this.context = context;
		this.deviceAddress = DeviceAddress;
		this.messageHandler = handler;
		this.amount = amount;
		this.transactionType = transactionType;
		this.paymentType = paymentType;
		this.customerDetails = customerDetails;
		this.customerRef = customerRef;
		this.cashbackAmount = cashbackAmount;
		this.emiDetails = emiDetails;
		sessionStore = new SessionStore(context);
		this.initPosService();

	}

	/**
	 * Creates the reader service, registers this object as its listener and starts the connection.
	 * When no service is returned, only a log line is written and no message reaches
	 * messageHandler.
	 */
	private void initPosService() {
		posService = QPOSService.a(CommunicationMode.BLUETOOTH_2Mode);
		if (posService == null)
			Log.i(logTag, "CommunicationMode unknown");
		else {
			posService.a(context);
			// Callbacks are delivered through a Handler on the looper of the constructing thread,
			// so the object must be built on a thread that has a Looper, such as the main thread.
			Handler handler = new Handler(Looper.myLooper());
			posService.a(handler, this);
			try {
				// The connect call uses the device address captured from the constructor. It runs
				// on its own thread so the constructing thread is not held while the link comes
				// up.
				new Thread(new Runnable() {
					public void run() {
						posService.a(true, 25, deviceAddress);
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * method to send post request
	 */
	private void sendChipResponse() {

		// Posts the chip's final ICC data to the chipResponse endpoint. The network work is on a
		// new thread because Android rejects network I/O on the main thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// The session key gives the user id, and the token is looked up under that
					// user id with "token" appended; the same pattern appears in the swipe and
					// server-time requests.
					SessionStore session = new SessionStore(context);
					TransactionVO vo = new TransactionVO();
					// The ICC data sent here is the stored iccData, which replaces the TLV that
					// onRequestOnlineProcess put into hostRequest earlier.
					hostRequest.setIccData(HexUtil.hexToBytes(iccData));
					vo.setHostRequest(hostRequest);
					// Needs the hostResponse stored by processOnlineTransaction. If there is none,
					// the NullPointerException falls to the catch below, which posts "Null pointer
					// in icc data".
					vo.setPaymentId(hostResponse.getPaymentId());
					vo.setTransactionId(hostResponse.getTransactionId());
					vo.setUserId(session.getUserId(session.getSessionKey()));
					vo.setToken(session.getToken(session.getUserId(session.getSessionKey()) + "token"));
					vo.setMerchantId(session.getMerchantId());
					// The status and body are only acted on when both the response and its body
					// exist; otherwise the thread ends without posting anything.
					lastResponse = CardReaderHelper.buildTransactionPost(vo,
							CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/chipResponse");
					byte[] b = lastResponse.body;
					if (lastResponse != null && b != null) {
						if (lastResponse.statusCode == HttpURLConnection.HTTP_OK) {
							// hostRequest's approved flag was set just before this call by
							// onRequestTransactionResult: true for APPROVED and false for
							// DECLINED.
							if (hostRequest.isTransactionApproved()) {
								TransactionVO transactionVO = new TransactionVO();
								transactionVO.setPaymentId(hostResponse.getPaymentId());
								transactionVO.setTransactionId(hostResponse.getTransactionId());
								/* Indicates that PIN along with Debit card used for txn */
								hostRequest.setPinVerifiedFlag(pinVerified);
								transactionVO.setHostRequest(hostRequest);
								transactionVO.setApproved(true);
								transactionVO.setPaymentType(paymentType);
								// On approval the caller gets a 1023 message and then a 1001
								// message carrying the TransactionVO; posService.j() is not called
								// on this path.
								messageHandler.sendMessage(Message.obtain(messageHandler, 1023));
								messageHandler.sendMessage(Message.obtain(messageHandler, 1001, transactionVO));
							} else {
								if (lastResponse != null && b != null) {
									// Maps the host code to an enum constant by prefixing "R", so
									// a code "51" becomes R51. A code with no matching constant
									// makes valueOf throw, and the outer catch then posts its
									// generic message.
									ResponseCodeEnum responseCode = ResponseCodeEnum
											.valueOf(new StringBuilder().append('R').append(hostResponse.getResponseCode())
													.toString());
									// The host approved (its code equals R00's) but the chip
									// declined, so the message names the terminal as the decliner;
									// any other host code is posted as its enum name.
									if (ResponseCodeEnum.R00.getCode().equals(hostResponse.getResponseCode())) {
										posService.j();
										messageHandler.sendMessage(Message.obtain(messageHandler, -1,
												"Transaction declined by terminal"));
									} else {
										posService.j();
										messageHandler.sendMessage(
												Message.obtain(messageHandler, -1, responseCode.toString()));

									}

								}
							}

						} else {
							// Non-200 answers post the server's parsed error text after calling
							// posService.j().
							if (lastResponse != null && b != null) {
								posService.j();
								messageHandler.sendMessage(Message.obtain(messageHandler, -1,
										CardReaderHelper.parseErrorMessageStrict(b)));
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Null pointer in icc data"));

				}
			}
		});
		thread.start();
	}

	/**
	 * sends the online transaction to the host and stores the parsed host response
	 */
	private void processOnlineTransaction(HostRequest request) throws ServiceCallException {
		// Chooses the endpoint from transactionType: "Pre Auth" and "EMI" get their own endpoints
		// (EMI also sends emiDetails), and every other type, including Sale, cashback and "Cash @
		// POS", goes to onlineSale.
		if ("Pre Auth".equalsIgnoreCase(transactionType)) {
			lastResponse = CardReaderHelper.buildTransactionRequest(context, request,
					CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/preAuth", transactionType, customerDetails, customerRef);
		} else if ("EMI".equalsIgnoreCase(transactionType)) {
			lastResponse = CardReaderHelper.buildEmiTransactionRequest(context, request,
					CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/emiSale", transactionType, customerDetails, customerRef,
					emiDetails);
		} else {
			lastResponse = CardReaderHelper.buildTransactionRequest(context, request,
					CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/onlineSale", transactionType, customerDetails, customerRef);
		}
		// The body is kept before the status check because both the error parser and the JSON
		// parser read it.
		byte[] b = lastResponse.body;
		if (lastResponse.statusCode != HttpURLConnection.HTTP_OK) {
			// On a non-200 status, posService.k() is called before the exception is thrown.
			// Callers then also call posService.j() in their ServiceCallException handlers.
			posService.k();
			throw new ServiceCallException(CardReaderHelper.parseErrorMessageStrict(b));
		}
		// hostResponse is only replaced after a 200. A failed call therefore leaves the previous
		// value in place.
		hostResponse = new HostResponse();
		hostResponse = CardReaderHelper.parseJsonStrict(b, hostResponse);
	}

	/**
	 * finds the hex value of the given tag in the parsed TLV list
	 * 
	 * @throws NoTlvsFoundException
	 */
	private static String findTlvValue(List<TlvElement> elements, Tag tag) throws NoTlvsFoundException {
		// Returns the hex form of the first element whose tag equals the given tag, or null when
		// no element matches.
		String returnValue = null;
		try {
			// The list is treated as primitives only. An element of another type throws a
			// ClassCastException inside the loop, which is rethrown as NoTlvsFoundException.
			for (TlvPrimitive tlvElement : (List<TlvPrimitive>) (List) elements) {
				if (tlvElement.tag.equals(tag)) {
					returnValue = HexUtil.bytesToHex(tlvElement.getValue());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new NoTlvsFoundException();
		}
		return returnValue;
	}

	/**
	 * method to start emv transaction with amount and cash back amount
	 */
	private void startTransaction(TransactionType transacType) {
		// Strips every dot, so "12.50" becomes "1250" and "1,000.00" becomes "1,00000". An empty
		// or null amount posts "Amount Invalid" and starts nothing.
		if (amount != null && !amount.isEmpty()) {
			amount = amount.replaceAll("\\.", "");
		} else {
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Amount Invalid"));
			return;
		}
		// A missing cashback becomes an empty string rather than null, so the trade call always
		// gets a string for it.
		if (cashbackAmount != null && !cashbackAmount.isEmpty()) {
			cashbackAmount = cashbackAmount.replaceAll("\\.", "");
		} else {
			cashbackAmount = "";
		}
		// The amounts passed on are the dot-stripped strings. They are sent together with fixed
		// currency strings and the trade type chosen by onRequestSetAmount.
		posService.b("INR");
		posService.a(amount, cashbackAmount, "356", transacType);
	}

	@Override
	public final void onRequestWaitingUser() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestWaitingUser");
			// Uses what = -2, so the caller can tell this prompt apart from the -1 errors.
			messageHandler.sendMessage(Message.obtain(messageHandler, -2, "Please Insert or Swipe Card"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a caller-chosen index to posService.b(int); nothing in this class calls it.
	 */
	public final void selectMode(int index) {
		posService.b(index);
	}

	@Override
	public final void onRequestDisplay(Display status) {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestDisplay");
			// CLEAR_DISPLAY_MSG and TRY_ANOTHER_INTERFACE are ignored on purpose. The other
			// statuses post a fixed text under their own what code.
			if (status == Display.CLEAR_DISPLAY_MSG) {
			} else if (status == Display.PLEASE_WAIT) {
				messageHandler.sendMessage(Message.obtain(messageHandler, 2005, "Please wait"));
			} else if (status == Display.REMOVE_CARD) {
				messageHandler.sendMessage(Message.obtain(messageHandler, 2006, "Please Remove Card."));
			} else if (status == Display.TRY_ANOTHER_INTERFACE) {
			} else if (status == Display.PROCESSING) {
				messageHandler.sendMessage(Message.obtain(messageHandler, 2008, "Processing..."));
			} else if (status == Display.INPUT_PIN_ING) {
				// Showing the PIN prompt counts as PIN use. The flag later sets hostRequest's
				// pin-verified flag on success.
				pinVerified = true;
			} else if (status == Display.MAG_TO_ICC_TRADE) {
				messageHandler.sendMessage(Message.obtain(messageHandler, 2010, "please insert chip card on pos"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDoTradeResult(DoTradeResult mode, Hashtable<String, String> cardData) {
		if (logEnabled)
			Log.i(logTag, "onDoTradeResult");
		// Branches on how the card was read: ICC goes on into EMV processing, NOT_ICC and MCR
		// continue as swipe, and NONE, BAD_SWIPE and NO_RESPONSE end the trade with an error.
		if (mode == DoTradeResult.NONE) {
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "No card detected."));

		} else if (mode == DoTradeResult.ICC) {
			posService.a(EmvOption.START);
		} else if (mode == DoTradeResult.NOT_ICC) {
			// A card that is not read as chip is marked as a fallback, switched to swipe-only mode
			// and restarted with m(). The later MCR result then carries the swiped data.
			hostRequest.setIsFallbackTransaction("true");
			posService.a(CardTradeMode.ONLY_SWIPE_CARD);// only support swipe
														// card
			posService.m();
		} else if (mode == DoTradeResult.BAD_SWIPE) {
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Bad Swipe. Please try again!"));
		} else if (mode == DoTradeResult.MCR) {
			// Magnetic card, maybe not icc card
			maskedPan = cardData.get("maskedPAN");
			// The amount here is already dot-stripped by startTransaction, because the trade only
			// starts after onRequestSetAmount.
			hostRequest.setAmount(AmountFormatter.normalizeAmount(amount));
			hostRequest.setKsn(cardData.get("trackksn"));
			hostRequest.setTrack1(cardData.get("encTrack1"));
			hostRequest.setTrack2(cardData.get("encTrack2"));
			hostRequest.setCardHolderName(cardData.get("cardholderName"));
			hostRequest.setEMVTransaction(false);
			hostRequest.setTerminalId(terminalId);
			hostRequest.setServiceCode(cardData.get("serviceCode"));
			hostRequest.setCardExpireDate(cardData.get("expiryDate"));
			// Only a "Sale with cash back" request carries the cashback amount. For "Cash @ POS",
			// onRequestSetAmount sets it from the main amount instead.
			if ("Sale with cash back".equalsIgnoreCase(transactionType)) {
				hostRequest.setCashbackAmount(AmountFormatter.normalizeAmount(cashbackAmount));
			}
			hostRequest.setMaskedPan(maskedPan);

			// Runs the PIN check and any online sale away from the callback thread; cardData is
			// read again inside, so the thread keeps that table alive.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						SwipePinAndSchemeVO swipeRequest = new SwipePinAndSchemeVO();
						swipeRequest.setMaskedPan(maskedPan);
						swipeRequest.setServiceCode(cardData.get("serviceCode"));
						swipeRequest.setUserId(sessionStore.getUserId(sessionStore.getSessionKey()));
						swipeRequest.setToken(
								sessionStore.getToken(sessionStore.getUserId(sessionStore.getSessionKey()) + "token"));
						swipeRequest.setTerminalId(terminalId);
						// Asks the server whether this swiped card needs a PIN, using the masked
						// PAN, service code and terminal id.
						lastResponse = CardReaderHelper.buildSwipeRequest(swipeRequest,
								CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/isPinPromptNeeded");
						byte[] b = lastResponse.body;
						if (lastResponse != null && b != null) {
							if (lastResponse.statusCode == HttpURLConnection.HTTP_OK) {
								pinScheme = new SwipePinAndSchemeVO();
								pinScheme = CardReaderHelper.parseJsonStrict(b, pinScheme);
								// A "Debit" payment always needs a PIN, even when the server says
								// none is required.
								if (paymentType.equalsIgnoreCase("Debit") && !pinScheme.isPinFlag()) {
									pinScheme.setPinFlag(true);
								}
								if (pinScheme.isPinFlag()) {
									// When a PIN is needed the online sale waits: the PIN result
									// arrives in onReturnGetPinResult, which sends the transaction
									// from there.
									posService.a(1, 0, 0x6, "Pls Input Pin", maskedPan, "", 30);
								} else {
									// With no PIN, the sale is sent at once on another thread and
									// ends in the same way as the PIN path: 1023 and then 1003 on
									// host code R00, or the "R"-prefixed enum name otherwise.
									new Thread(new Runnable() {
										public void run() {
											try {
												processOnlineTransaction(hostRequest);
												if (hostResponse != null && ResponseCodeEnum.R00.getCode()
														.equals(hostResponse.getResponseCode())) {
													messageHandler.sendMessage(
															Message.obtain(messageHandler, 1023, "Transaction Completed."));
													posService.j();
													TransactionVO vo = new TransactionVO();
													vo.setPaymentId(hostResponse.getPaymentId());
													vo.setTransactionId(hostResponse.getTransactionId());
													hostRequest.setPinVerifiedFlag(pinVerified);
													vo.setHostRequest(hostRequest);
													vo.setApproved(true);
													vo.setPaymentType(paymentType);
													messageHandler.sendMessage(Message.obtain(messageHandler, 1003, vo));
												} else if (hostResponse != null) {
													posService.j();
													ResponseCodeEnum responseCode = ResponseCodeEnum
															.valueOf("R" + hostResponse.getResponseCode());
													messageHandler.sendMessage(
															Message.obtain(messageHandler, -1, responseCode.toString()));
												}
											} catch (ServiceCallException e) {
												posService.j();
												messageHandler.sendMessage(
														Message.obtain(messageHandler, -1, e.getMessage()));
											} catch (Exception e) {
												e.printStackTrace();
												posService.j();
												messageHandler.sendMessage(
														Message.obtain(messageHandler, -1, e.getMessage()));
											}
										}
									}).start();

								}
							} else {
								// Throwing here sends the server error text to the
								// ServiceCallException handler below, which calls posService.j()
								// and posts it.
								if (lastResponse != null && b != null) {
									throw new ServiceCallException(CardReaderHelper.parseErrorMessageStrict(b));
								}
							}

						}

					} catch (ServiceCallException e) {
						e.printStackTrace();
						posService.j();

						messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
					} catch (Exception e) {
						e.printStackTrace();
						posService.j();

						messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
					}

				}

			}).start();

		} else if (mode == DoTradeResult.NO_RESPONSE) {
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Check card no response"));

		}
	}

	/**
	 * Maps each known reader error to a text under what = -1. DEVICE_RESET, and any error not
	 * listed, posts nothing.
	 */
	@Override
	public final void onError(Error error) {
		try {
			if (error == Error.CMD_NOT_AVAILABLE) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Command not available"));
			} else if (error == Error.TIMEOUT) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Device no response"));
			} else if (error == Error.DEVICE_RESET) {
			} else if (error == Error.UNKNOWN) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Unknown error"));
			} else if (error == Error.DEVICE_BUSY) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Device Busy"));
			} else if (error == Error.INPUT_OUT_OF_RANGE) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Input out of range."));
			} else if (error == Error.INPUT_INVALID_FORMAT) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Input invalid format."));
			} else if (error == Error.INPUT_ZERO_VALUES) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Input are zero values."));
			} else if (error == Error.INPUT_INVALID) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Input invalid."));
			} else if (error == Error.CASHBACK_NOT_SUPPORTED) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Cashback not supported."));
			} else if (error == Error.CRC_ERROR) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "CRC Error."));
			} else if (error == Error.COMM_ERROR) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Communication Error."));
			} else if (error == Error.MAC_ERROR) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "MAC ERROR"));
			} else if (error == Error.CMD_TIMEOUT) {
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "CMD TIMEOUT"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onError"));
		} finally {
			// Runs for every error, including the silent ones, and after any exception while
			// posting.
			posService.j();
		}
	}

	/**
	 * Final EMV outcome. APPROVED and DECLINED report to the server through sendChipResponse, the
	 * two fallback statuses may retry as a swipe, and the rest end the trade with an error text.
	 */
	@Override
	public final void onRequestTransactionResult(TransactionResult status) {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestTransactionResult");
			status.toString();
			if (status == TransactionResult.APPROVED) {
				hostRequest.setTransactionApproved(true);
				sendChipResponse();
			} else if (status == TransactionResult.TERMINATED) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Sorry Your transaction was terminated"));
			} else if (status == TransactionResult.DECLINED) {
				// A cashback refusal decided in onEmvICCExceptionData takes priority over
				// reporting the decline to the server.
				if (this.transactionType.equalsIgnoreCase("Sale with cash back") && cashbackBlocked) {
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Cashback Transaction Not Allowed"));
				} else {
					// iccData is null when onEmvICCExceptionData blocked cashback, or when no chip
					// data arrived. A decline then ends here with no message and no posService
					// call.
					if (this.iccData != null) {
						hostRequest.setTransactionApproved(false);
						sendChipResponse();
					}
				}
			} else if (status == TransactionResult.CANCEL) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Sorry Your transaction was cancelled."));
			} else if (status == TransactionResult.CAPK_FAIL) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Transaction capkeys failed."));
			} else if (status == TransactionResult.NOT_ICC) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Fail (Not ICC card)"));
			} else if (status == TransactionResult.SELECT_APP_FAIL) {
				// Shares fallbackCount with the FALLBACK branch below, so the two statuses
				// together get at most four swipe retries. For example, count 3 still retries and
				// becomes 4, and the next request terminates.
				if (fallbackCount <= 3) {
					fallbackCount = fallbackCount + 1;
					hostRequest.setIsFallbackTransaction("true");
					posService.a(CardTradeMode.ONLY_SWIPE_CARD);// only support
																// swipe card
					posService.m();

				} else {
					posService.j();
					messageHandler
							.sendMessage(Message.obtain(messageHandler, -1, "Sorry Your transaction was terminated"));
				}

			} else if (status == TransactionResult.DEVICE_ERROR) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "POS error!"));
			} else if (status == TransactionResult.CARD_NOT_SUPPORTED) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Card not support!"));
			} else if (status == TransactionResult.MISSING_MANDATORY_DATA) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Missing mandatory data"));
			} else if (status == TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
				posService.j();

				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Card Application Blocked"));
			} else if (status == TransactionResult.INVALID_ICC_DATA) {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Invalid ICC data."));
			} else if (status == TransactionResult.FALLBACK) {
				if (fallbackCount <= 3) {
					fallbackCount = fallbackCount + 1;
					hostRequest.setIsFallbackTransaction("true");
					posService.a(CardTradeMode.ONLY_SWIPE_CARD);// only support
																// swipe card
					posService.m();

				} else {
					posService.j();
					messageHandler
							.sendMessage(Message.obtain(messageHandler, -1, "Sorry Your transaction was terminated"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The chip asks for online authorisation: the hex TLV becomes hostRequest's ICC data, and the
	 * sale is sent on a new thread.
	 */
	@Override
	public final void onRequestOnlineProcess(String tlv) {
		if (logEnabled)
			Log.i(logTag, "onRequestOnlineProcess");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					boolean isEMVTrasaction = true;
					hostRequest.setIccData(HexUtil.hexToBytes(tlv));
					hostRequest.setTerminalId(terminalId);
					hostRequest.setEMVTransaction(isEMVTrasaction);

					processOnlineTransaction(hostRequest);
					// Only host ICC data is passed back to the reader with c(...). When the
					// response has none, nothing further is sent to the reader from here.
					if (hostResponse != null && hostResponse.getICCData() != null) {
						posService.c(hostResponse.getICCData());
					}
				} catch (ServiceCallException e) {
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				} catch (Exception e) {
					e.printStackTrace();
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				}
			}
		});
		thread.start();
	}

	/**
	 * method to select application supported by users and card and give which application has to work on
	 */
	@Override
	public final void onRequestSelectEmvApp(ArrayList<String> appList) {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestSelectEmvApp" + appList.toArray());
			if (!appList.isEmpty()) {
				// The non-empty list goes to the caller under what = 2048; an empty list is
				// dropped without any message.
				messageHandler.sendMessage(Message.obtain(messageHandler, 2048, appList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * as a callback method to receive the pos device id
	 */
	@Override
	public final void onQposIdResult(Hashtable<String, String> Result) {
		try {
			if (logEnabled)
				Log.i(logTag, "onQposIdResult");
			// The "posId" value becomes the terminal id used in every later swipe and online
			// request.
			terminalId = Result.get("posId");
			if (terminalId != null) {
				messageHandler.sendMessage(Message.obtain(messageHandler, 1012, "Transaction Initiated"));
				// With a terminal id in hand, the trade mode is set and m() is called; with none,
				// the transaction ends.
				posService.a(CardTradeMode.UNALLOWED_LOW_TRADE);
				posService.m();
			} else {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Ooops! Terminal Id not found."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onQposIdResult"));
		}
	}

	/**
	 * as a callback method to provide request for amount 
	 */
	@Override
	public final void onRequestSetAmount() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestSetAmount");
			// Separate ifs, each a case-insensitive exact match. A type that matches none of them
			// starts no trade and posts nothing.
			if ("Sale".equalsIgnoreCase(this.transactionType)) {
				startTransaction(TransactionType.SALE);
			}
			if ("Pre Auth".equalsIgnoreCase(this.transactionType)) {
				startTransaction(TransactionType.PREAUTH);
			}
			if ("Sale with cash back".equalsIgnoreCase(this.transactionType)) {
				startTransaction(TransactionType.CASHBACK);
			}
			// startTransaction runs first and strips the dots from amount, so the cashback amount
			// set next comes from the stripped string.
			if ("Cash @ POS".equalsIgnoreCase(this.transactionType)) {
				startTransaction(TransactionType.CASH);
				hostRequest.setCashbackAmount(AmountFormatter.normalizeAmount(amount));
			}
			// EMI uses the SALE trade type on the reader; processOnlineTransaction sends it to the
			// EMI endpoint instead.
			if ("EMI".equalsIgnoreCase(this.transactionType)) {
				startTransaction(TransactionType.SALE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * as a callback method to provide emv chip transaction log
	 */
	@Override
	public final void onRequestBatchData(String batchData) {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestBatchData");
			// Stored for sendChipResponse; a later onReturnReversalData or onEmvICCExceptionData
			// overwrites it.
			this.iccData = batchData;
		} catch (Exception e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onRequestBatchData"));
		}
	}

	/**
	 * as a callback method to receive pos device global values
	 */
	@Override
	public final void onQposInfoResult(Hashtable<String, String> Result) {
		try {
			if (logEnabled)
				Log.i(logTag, "onQposInfoResult");
			// Missing keys become empty strings, so the comparisons below cannot meet a null.
			String isSupportedTrack1 = Result.get("isSupportedTrack1") == null ? "" : Result.get("isSupportedTrack1");
			String isSupportedTrack2 = Result.get("isSupportedTrack2") == null ? "" : Result.get("isSupportedTrack2");
			String isSupportedTrack3 = Result.get("isSupportedTrack3") == null ? "" : Result.get("isSupportedTrack3");
			String batteryPercentage = Result.get("batteryPercentage") == null ? "" : Result.get("batteryPercentage");
			// "45%" splits to ["45"], which parses as 45 and is above 5, so o() is called. "5%"
			// gives 5 and posts the low-battery warning without calling posService.j(). An empty
			// value gives [""], and parseInt throws NumberFormatException, handled below.
			String[] batteryParts = batteryPercentage.split("%");

			// All three track flags must be exactly "true", ignoring case; otherwise the
			// transaction ends.
			if (isSupportedTrack1.equalsIgnoreCase("true") && isSupportedTrack2.equalsIgnoreCase("true")
					&& isSupportedTrack3.equalsIgnoreCase("true")) {
				if (Integer.parseInt(batteryParts[0]) > 5) {
					posService.o();
				} else {
					messageHandler
							.sendMessage(Message.obtain(messageHandler, -1, "Warning! Tillwave device battery is very low."));
				}
			} else {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1,
						"Ooops! Device crashed. Please contact the Tillwave to upgrade device."));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onQposIdResult"));
		} catch (Exception e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onQposIdResult"));
		}
	}

	/**
	 * as a callback method to receive signal to connect to server
	 */
	@Override
	public final void onRequestIsServerConnected() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestIsServerConnected");
			// Answers with e(true) without contacting the server.
			posService.e(true);
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onRequestIsServerConnected"));
			posService.j();
		}
	}

	/**
	 * as a callback method to receive emv chip roll back entry
	 */
	@Override
	public final void onReturnReversalData(String reversalData) {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnReversalData");
			// Overwrites iccData, so a later sendChipResponse sends this data.
			this.iccData = reversalData;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * as a callback method to receive pin and do pin payment transaction
	 */
	@Override
	public final void onReturnGetPinResult(Hashtable<String, String> Result) {
		if (logEnabled)
			Log.i(logTag, "onReturnGetPinResult");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					messageHandler.sendMessage(Message.obtain(messageHandler, 1021, "PIN Received"));
					// Fills the PIN fields of the shared request before the online sale, which
					// runs on this worker thread.
					hostRequest.setPinData(Result.get("pinBlock"));
					hostRequest.setPinKsn(Result.get("pinKsn"));
					pinVerified = true;
					processOnlineTransaction(hostRequest);
					if (hostResponse != null && ResponseCodeEnum.R00.getCode().equals(hostResponse.getResponseCode())) {
						messageHandler.sendMessage(Message.obtain(messageHandler, 1023, "Transaction Completed."));
						posService.j();
						TransactionVO vo = new TransactionVO();
						vo.setPaymentId(hostResponse.getPaymentId());
						vo.setTransactionId(hostResponse.getTransactionId());
						/* Indicates that PIN along with Debit card used for txn */
						hostRequest.setPinVerifiedFlag(pinVerified);
						vo.setHostRequest(hostRequest);
						vo.setApproved(true);
						vo.setPaymentType(paymentType);
						messageHandler.sendMessage(Message.obtain(messageHandler, 1003, vo));

					} else if (hostResponse != null) {
						posService.j();
						ResponseCodeEnum responseCode = ResponseCodeEnum
								.valueOf(new StringBuilder().append('R').append(hostResponse.getResponseCode()).toString());
						messageHandler.sendMessage(Message.obtain(messageHandler, -1, responseCode.toString()));

					}

				} catch (ServiceCallException e) {
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				} catch (Exception e) {
					// Non-service failures call posService.k() here rather than j().
					posService.k();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				}

			}
		});
		thread.start();

	}

	/**
	 * as a callback method to send the server time to the pos device
	 */
	@Override
	public final void onRequestTime() {
		if (logEnabled)
			Log.i(logTag, "onRequestTime");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					BaseVO vo = new BaseVO();
					vo.setUserId(sessionStore.getUserId(sessionStore.getSessionKey()));
					vo.setToken(sessionStore.getToken(sessionStore.getUserId(sessionStore.getSessionKey()) + "token"));
					// Fetches the server clock with the session credentials before passing it to
					// the reader.
					lastResponse = CardReaderHelper.buildPostRequest(CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/payment/serverTime", vo);
					byte[] b = lastResponse.body;
					if (lastResponse.statusCode == HttpURLConnection.HTTP_OK) {
						if (b != null) {
							// The time is only parsed on a 200 with a body. A 200 with no body
							// leaves serverTime at its previous value.
							serverTime = CardReaderHelper.parseJsonStrict(b, new BaseVO()).getServerTime();
						}

					} else {
						posService.j();
						throw new ServiceCallException(CardReaderHelper.parseErrorMessageStrict(b));
					}
					if (serverTime != 0L) {
						Date date = new Date(serverTime);
						// Formats the millisecond value as 14 digits, year to second, in the
						// device's default time zone.
						String nowAsISO = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
						posService.d(nowAsISO);
					} else {
						messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Ooops! Server time error."));
					}
				} catch (ServiceCallException e) {
					e.printStackTrace();
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				} catch (Exception e) {
					e.printStackTrace();
					posService.j();
					messageHandler.sendMessage(Message.obtain(messageHandler, -1, e.getMessage()));
				}
			}
		});
		thread.start();
	}

	/**
	 * as a callback method to receive emv chip data to process transaction
	 */
	@Override
	public final void onEmvICCExceptionData(String tlv) {
		try {
			if (logEnabled)
				Log.i(logTag, "onEmvICCExceptionData");
			this.iccData = tlv;
			// Only "Sale with cash back" checks the card's usage rules; other types just store the
			// TLV.
			if (this.transactionType.equalsIgnoreCase("Sale with cash back")) {
				// The hex TLV is parsed into elements, and the terminal country code, issuer
				// country code and application usage control are read from them.
				List<TlvElement> tlvElements = TlvElement.parseBytes(HexUtil.hexToBytes(tlv), true);
				String terminalCountryCode = findTlvValue(tlvElements, EmvTags.terminalCountryCode);
				String issuerCountryCode = findTlvValue(tlvElements, EmvTags.issuerCountryCode);
				String applicationUserControl = findTlvValue(tlvElements, EmvTags.applicationUsageControl);
				// A usage value ending in "C0" keeps cashback. One ending in "80" blocks it only
				// when the two country codes differ, and any other ending blocks it. Blocking
				// clears iccData and sets cashbackBlocked, which onRequestTransactionResult reads
				// on DECLINED.
				if (!applicationUserControl.endsWith("C0")) {
					if (applicationUserControl.endsWith("80")) {
						// The country codes are hex-digit strings with no regex metacharacters, so
						// matches acts as an equality test here.
						if (!terminalCountryCode.matches(issuerCountryCode)) {
							this.iccData = null;
							cashbackBlocked = true;
						}
					} else {
						this.iccData = null;
						cashbackBlocked = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onEmvICCExceptionData"));
		}
	}

	/**
	 * as a callback method to receive event pos device connected confirmation
	 */
	@Override
	public final void onRequestQposConnected() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestQposConnected");
			messageHandler.sendMessage(Message.obtain(messageHandler, 1009, "Bluetooth Connected."));
			// Continues with n() only when p() returns true; otherwise the transaction ends.
			if (posService.p()) {
				posService.n();
			} else {
				posService.j();
				messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Ooops! Tillwave device was not ready."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			posService.j();
			messageHandler.sendMessage(Message.obtain(messageHandler, -1, "Oops! No Data received : onRequestQposConnected"));
		}
	}

	/**
	 * as a callback method to receive event pos device disconnected confirmation
	 */
	@Override
	public final void onRequestQposDisconnected() {
		// Only logs. No message is posted and no field is reset when the reader disconnects.
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestQposDisconnected");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * as a callback method to receive event pos device hasn't detected
	 */
	@Override
	public final void onRequestNoQposDetected() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestNoQposDetected");
			// Calls a(deviceAddress) again with the stored address and tells the caller under what
			// = 1008.
			posService.a(deviceAddress);
			messageHandler.sendMessage(Message.obtain(messageHandler, 1008, "Ooops!     Tillwave device was not detected."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the remaining callbacks only write a log line while logEnabled is true; none of
	 * them touch state or post messages.
	 */
	@Override
	public final void onReturnPowerOnIccResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnPowerOnIccResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnPowerOffIccResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnPowerOffIccResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnApduResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnApduResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnSetSleepTimeResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnSetSleepTimeResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGetCardNoResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onGetCardNoResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestSignatureResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestSignatureResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestCalculateMac() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestCalculateMac");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestUpdateWorkKeyResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestUpdateWorkKeyResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnCustomConfigResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnCustomConfigResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRequestSetPin() {
		try {
			if (logEnabled)
				Log.i(logTag, "onRequestSetPin");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnSetMasterKeyResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnSetMasterKeyResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnBatchSendAPDUResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnBatchSendAPDUResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onBluetoothBonding() {
		try {
			if (logEnabled)
				Log.i(logTag, "onBluetoothBonding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onBluetoothBonded() {
		try {
			if (logEnabled)
				Log.i(logTag, "onBluetoothBonded");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed or timed-out bond is only logged, so the caller gets no message from these two
	 * callbacks.
	 */
	@Override
	public final void onBluetoothBondFailed() {
		try {
			if (logEnabled)
				Log.i(logTag, "onBluetoothBondFailed");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onBluetoothBondTimeout() {
		try {
			if (logEnabled)
				Log.i(logTag, "onBluetoothBondTimeout");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cashback results from the reader are not read here. Cashback rules come only from
	 * onEmvICCExceptionData.
	 */
	@Override
	public final void onReturniccCashBack() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturniccCashBack");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLcdShowCustomDisplay() {
		try {
			if (logEnabled)
				Log.i(logTag, "onLcdShowCustomDisplay");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpdatePosFirmwareResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onUpdatePosFirmwareResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnDownloadRsaPublicKey() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnDownloadRsaPublicKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGetPosComm() {
		try {
			if (logEnabled)
				Log.i(logTag, "onGetPosComm");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpdateMasterKeyResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onUpdateMasterKeyResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onPinKey_TDES_Result() {
		try {
			if (logEnabled)
				Log.i(logTag, "onPinKey_TDES_Result");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSetParamsResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onSetParamsResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGetInputAmountResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onGetInputAmountResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnNFCApduResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnNFCApduResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnPowerOnNFCResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnPowerOnNFCResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReturnPowerOffNFCResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReturnPowerOffNFCResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCbcMacResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onCbcMacResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReadBusinessCardResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onReadBusinessCardResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onWriteBusinessCardResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onWriteBusinessCardResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Amount confirmation is ignored. The amount sent is the one fixed in startTransaction.
	 */
	@Override
	public final void onConfirmAmountResult() {
		try {
			if (logEnabled)
				Log.i(logTag, "onConfirmAmountResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
