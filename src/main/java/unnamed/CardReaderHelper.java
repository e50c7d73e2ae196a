/*
 * Collects the helpers a payment-transaction client uses, plus one instance role: an object built
 * from a Bluetooth MAC address opens an RFCOMM socket to a bonded card reader. The static side
 * serializes value objects into JSON bodies for HttpRequest through toJsonBytes, and reads server
 * JSON back into value objects or typed lists with Jackson's ObjectMapper, mapping each failure to
 * a ServiceCallException. Other helpers convert between hex text, bytes and ints, hash and
 * DES-encrypt data, walk class hierarchies by reflection and unwrap exception chains. The
 * remaining methods forward to Android view, key, motion, menu, activity and accessibility calls.
 * Those take Object and cast it to AccessibilityNodeInfo, View.AccessibilityDelegate or
 * EdgeEffect, so a wrong type fails with ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EdgeEffect;

import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.vo.AcquirerEmiDetailsVO;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.CustomerDetailsVO;
import com.raltevan.sdk.vo.ErrorVO;
import com.raltevan.sdk.vo.SwipePinAndSchemeVO;
import com.raltevan.sdk.vo.TransactionVO;
import com.raltevan.vo.InvoiceVO;
import com.raltevan.vo.SettlementSummaryVO;
import com.raltevan.vo.SubscriptionVO;
import com.raltevan.vo.TerminalVO;
import com.raltevan.vo.TransactionDetailsExtraVO;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CardReaderHelper {
	
	/**
	 * Only resolves the adapter and the device; no socket exists until connectSocket is called. A
	 * device without Bluetooth has a null default adapter and gets the DeviceException here. A
	 * malformed MAC string makes getRemoteDevice throw IllegalArgumentException, which is rethrown
	 * as a DeviceException carrying the invalid-address code. secureConnection is kept so
	 * connectSocket can choose between a secure and an insecure RFCOMM socket.
	 */
	public CardReaderHelper(Context context,String macAddress,boolean secureConnection)throws DeviceException{
		this.secure = secureConnection;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null)
			throw new DeviceException(ErrorCodeEnum.BLUETOOTH_DOES_NOT_SUPPORT_EXCEPTION.toString());
		try{
			this.device = adapter.getRemoteDevice(macAddress);
		}
		catch(IllegalArgumentException illegalArgumentException){
			illegalArgumentException.printStackTrace();
			throw new DeviceException(ErrorCodeEnum.BLUETOOTH_MAC_ADDRESS_INVALID_EXCEPTION.toString());
		}
	}
	
	/**
	 * Replaced on every connectSocket call; it is null until a socket has been created.
	 */
	private BluetoothSocket socket;
	private BluetoothDevice device;
	private BluetoothAdapter adapter;
	private boolean secure;
	
	/**
	 * Creates a new RFCOMM socket for a fixed service UUID, secure or insecure according to the
	 * constructor flag, and stops any running discovery scan. It connects only when the device is
	 * already bonded; a device still bonding or not bonded gets a DeviceException instead, so
	 * pairing must finish before this is called. A failed connect surfaces as IOException: the
	 * calling thread then blocks for five seconds before a DeviceException is thrown, so callers
	 * should keep this off the UI thread.
	 */
	public final BluetoothSocket connectSocket() throws DeviceException{
		if(this.device!=null){
			try{
				if(secure)
					socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				else
					socket = device.createInsecureRfcommSocketToServiceRecord(UUID
							.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				// This reduces to socket != null; with a null socket none of the steps below runs
				// and null is returned.
				if(true==(socket!=null ? true:false)){
					adapter.cancelDiscovery();
					// The bond state is read again for each check, so a device whose state moves
					// on after a successful connect still reaches one of the throws below.
					if(BluetoothDevice.BOND_BONDED == device.getBondState()){
						socket.connect();
					}
					if(BluetoothDevice.BOND_BONDING == device.getBondState()){
						throw new DeviceException(ErrorCodeEnum.CARD_READER_STATE_BOND_BONDING_EXCEPTION.toString());
					}
					if(BluetoothDevice.BOND_NONE == device.getBondState()){
						throw new DeviceException(ErrorCodeEnum.CARD_READER_STATE_BOND_NONE_EXCEPTION.toString());
					}
				}
			}
			catch(IllegalStateException IllegalStateException){
				// An IllegalStateException gets its own error code, and this path returns at once
				// without the five-second wait.
				IllegalStateException.printStackTrace();
				throw new DeviceException(ErrorCodeEnum.BLUETOOTH_ILLEGAL_STATE_EXCEPTION.toString());
			}
			catch(IOException IOException){
				IOException.printStackTrace();
				/*
				 * Sleep the Application Thread for 5 Seconds
				 */
				try {
					Thread.sleep(5000);
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
					// An interrupt cuts the wait short and reports a distinct code, so callers can
					// tell an interrupted wait apart from a plain IO failure.
					throw new DeviceException(ErrorCodeEnum.BLUETOOTH_IO_EXCEPTION_AFTER_APPLICATION_SLEEP_INTERRUPTED_EXCEPTION.toString());
				}
				throw new DeviceException(ErrorCodeEnum.BLUETOOTH_IO_EXCEPTION.toString());
			}
			return socket;
		}
		return socket;
	}

    /**
     * 将对象转化成json字节数组
     */
    public static byte[] toJsonBytes(Object value) {
        // Each Jackson failure type, NullPointerException included, becomes a ServiceCallException
        // whose message is an ErrorCodeEnum name. The outer catch then catches those exceptions
        // too and rethrows them unchanged. A new ObjectMapper is built on every call, so no mapper
        // configuration is shared between calls.
        try {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.writeValueAsBytes(value);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
                throw new ServiceCallException(ErrorCodeEnum.JSON_GENERATION_EXCEPTION.toString());
            } catch (JsonMappingException e) {
                e.printStackTrace();
                throw new ServiceCallException(ErrorCodeEnum.JSON_MAPPING_EXCEPTION.toString());
            } catch (IOException e) {
                e.printStackTrace();
                throw new ServiceCallException(ErrorCodeEnum.JSON_IO_EXCEPTION.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
                throw new ServiceCallException(ErrorCodeEnum.JSON_NULL_POINTER_EXCEPTION.toString());
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceCallException(ErrorCodeEnum.JSON_UNKNOWN_EXCEPTION.toString());
            }
        } catch (Throwable thrown) {
            // the ServiceCallException is passed on without being declared
            throw CardReaderHelper.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast to T is erased at run time,
     * so any Throwable, checked or not, leaves unchanged while the compiler sees only an unchecked
     * type. The method never returns normally; its RuntimeException return type only lets callers
     * write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
	 /**
	  * Digit table shared by hexCharToByte and bytesToHex, where a character's index is its nibble
	  * value. Only uppercase letters appear in it, which is why hexToBytes uppercases its input
	  * first.
	  */
	 private static final String SPACE_ASCII = "0123456789ABCDEF";
	 /**
	  * Gives 0 to 15 for '0' to '9' and 'A' to 'F'. Any other char, lowercase hex letters
	  * included, is not found, and indexOf's -1 cast to byte is 0xFF.
	  */
	 public static byte hexCharToByte(char ch)//takes a hexadecimal char and converts it to byte
	    {
	        return (byte) SPACE_ASCII.indexOf(ch);
	    }
	
	public static float getVelocityX(VelocityTracker obj, int pid){ return obj.getXVelocity(pid); }

	public static int normalizeMetaState(int metaState) { return KeyEvent.normalizeMetaState(metaState); }

	/**
	 * Turns START and END bits in gravity into LEFT or RIGHT according to the layout direction.
	 */
	public static int getAbsoluteGravity(int gravity, int layoutDirection) { return Gravity.getAbsoluteGravity(gravity, layoutDirection); }

	public static int getPointerCount(MotionEvent event) { return event.getPointerCount(); }

	/**
	 * Gives -1 when the event has no pointer with that id.
	 */
	public static int findPointerIndex(MotionEvent event, int pointerId) { return event.findPointerIndex(pointerId); }

	public static int getScaledPagingTouchSlop(ViewConfiguration conf) { return conf.getScaledPagingTouchSlop(); }
	  
		  /**
		   * Reads the user id, token and merchant id from SessionStore and puts them, with the
		   * card data, into a TransactionVO that is serialized as the JSON body. The token is
		   * looked up under the user id followed by the text token, so it must have been stored
		   * under that same key. A null fallback flag is set to the string false on the caller's
		   * own hostRequest, so the change is still visible after return.
		   */
		  public static HttpRequest buildTransactionRequest(Context context,HostRequest hostRequest,String url,String paymentType,CustomerDetailsVO customerDetailsVO,String merchantTransactionId){
			  SessionStore store = new SessionStore(context);
			  TransactionVO transaction = new TransactionVO();
			  transaction.setUserId(store.getUserId(store.getUserKey()));
			  transaction.setToken(store.getToken(store.getUserId(store.getUserKey())+"token"));
			  transaction.setMerchantId(store.getMerchantId());
			  if(hostRequest.getIsFallbackTransaction()==null)
				  hostRequest.setIsFallbackTransaction("false");
			  transaction.setPaymentType(paymentType);
			  transaction.setCustomerDetails(customerDetailsVO);
			  transaction.setHostRequest(hostRequest);
			  transaction.setMerchantRefInvoiceNo(merchantTransactionId);
			  HttpRequest httpRequest ;
			  httpRequest = new HttpRequest(url);
			  httpRequest.a("Content-Type","application/json");
			  // toJsonBytes can throw ServiceCallException without declaring it, so a
			  // serialization failure escapes here even though this signature lists no exception.
			  byte[] bytes = CardReaderHelper.toJsonBytes(transaction);
			  if(bytes != null) {
				  List<HttpEntity> entity = new ArrayList<HttpEntity>();
				  entity.add(new ByteArrayEntity(bytes));
				  httpRequest.a(entity);
			  }
			  return httpRequest;
		  }

		  /**
		   * Fills the same fields as buildTransactionRequest but serializes a two-element list, so
		   * the body is a JSON array holding the transaction first and the EMI details second. A
		   * null acquirerEmiDetailsVO is written as a JSON null element.
		   */
		  public static HttpRequest buildEmiTransactionRequest(Context context,HostRequest hostRequest,String url,String paymentType,CustomerDetailsVO customerDetailsVO,String merchantTransactionId,AcquirerEmiDetailsVO acquirerEmiDetailsVO){
			  TransactionVO transaction = new TransactionVO();
			  SessionStore store = new SessionStore(context);
			  transaction.setUserId(store.getUserId(store.getUserKey()));
			  transaction.setToken(store.getToken(store.getUserId(store.getUserKey())+"token"));
			  transaction.setMerchantId(store.getMerchantId());
			  if(hostRequest.getIsFallbackTransaction()==null)
				  hostRequest.setIsFallbackTransaction("false");
			  transaction.setPaymentType(paymentType);
			  transaction.setCustomerDetails(customerDetailsVO);
			  transaction.setHostRequest(hostRequest);
			  transaction.setMerchantRefInvoiceNo(merchantTransactionId);
			  HttpRequest httpRequest ;
			  httpRequest = new HttpRequest(url);
			  httpRequest.a("Content-Type","application/json");
			  List< Object> obj = new ArrayList<Object>();
			  obj.add(transaction);
			  obj.add(acquirerEmiDetailsVO);
			  byte[] bytes = CardReaderHelper.toJsonBytes(obj);
			  if(bytes != null) {
				  List<HttpEntity> entity = new ArrayList<HttpEntity>();
				  entity.add(new ByteArrayEntity(bytes));
				  httpRequest.a(entity);
			  }
			  return httpRequest;
		  }
		  
		  /**
		   * buildJsonRequest, buildSwipeRequest, buildTransactionPost and buildPostRequest differ
		   * only in parameter types and order. Each sends its one object as the whole JSON body
		   * with a JSON content type and adds no session fields.
		   */
		  public static HttpRequest buildJsonRequest(BaseVO baseObj, String host){
			  HttpRequest httpRequest ;
			  httpRequest = new HttpRequest(host);
			  httpRequest.a("Content-Type","application/json");
			  byte[] bytes = CardReaderHelper.toJsonBytes(baseObj);
			  if(bytes != null) {
			   List<HttpEntity> entity = new ArrayList<HttpEntity>();
			   entity.add(new ByteArrayEntity(bytes));
			   httpRequest.a(entity);
			  }
			  return httpRequest;
		  }

		  public static HttpRequest buildSwipeRequest(SwipePinAndSchemeVO baseObj, String host){
			  HttpRequest httpRequest ;
			  httpRequest = new HttpRequest(host);
			  httpRequest.a("Content-Type","application/json");
			  byte[] bytes = CardReaderHelper.toJsonBytes(baseObj);
			  if(bytes != null) {
			   List<HttpEntity> entity = new ArrayList<HttpEntity>();
			   entity.add(new ByteArrayEntity(bytes));
			   httpRequest.a(entity);
			  }
			  return httpRequest;
		  }
		  
		  public static HttpRequest buildTransactionPost(TransactionVO obj, String host){
				HttpRequest httpRequest ;
				  httpRequest = new HttpRequest(host);
				  httpRequest.a("Content-Type","application/json");
				  byte[] bytes = CardReaderHelper.toJsonBytes(obj);
				  if(bytes != null){
					  List<HttpEntity> entity = new ArrayList<HttpEntity>();
					  entity.add(new ByteArrayEntity(bytes));
					  httpRequest.a(entity);
				  }
				  return httpRequest;
		  }
		  
		  /**
		   * Same as buildJsonRequest, with the host as the first argument.
		   */
		  public static HttpRequest buildPostRequest(String host, BaseVO baseObj){
			  HttpRequest httpRequest ;
			  httpRequest = new HttpRequest(host);
			  httpRequest.a("Content-Type","application/json");
			  byte[] bytes = CardReaderHelper.toJsonBytes(baseObj);
			  if(bytes != null) {
				  List<HttpEntity> entity = new ArrayList<HttpEntity>();
				  entity.add(new ByteArrayEntity(bytes));
				  httpRequest.a(entity);
			  }
			  return httpRequest;
		  }
		  
		  /**
		   * The intent carries ACTION_MAIN with the LAUNCHER category and is aimed at the given
		   * component.
		   */
		  public static Intent makeMainActivityIntent(ComponentName mainActivity) {
		    return Intent.makeMainActivity(mainActivity);
		  }
		  
		  public static <T> Parcelable.Creator<T> createParcelableCreator(ParcelableCompatCreatorCallbacks<T> cb) {
		    return ParcelableCompat.newCreator(cb);
		  }

		  public static MenuItem setActionView(MenuItem item, View view) { return item.setActionView(view); }
		  
		  /**
		   * An enum constant that has its own body is an instance of an anonymous subclass whose
		   * superclass is the enum type, so one step up is taken. A plain constant's class already
		   * extends Enum and is returned as it is. For enum E { A, B { } }, A gives E directly and
		   * B gives E through its subclass.
		   */
		  public static Class<? extends Enum<?>> getEnumDeclaringClass(Enum<?> value) {
				Class<?> cls = value.getClass();
				if (cls.getSuperclass() != Enum.class) cls = cls.getSuperclass();
				return (Class<? extends Enum<?>>) cls;
			}
		    
			  /**
			   * Returns the EdgeEffect typed as Object; the edge helpers below cast it back, so
			   * they must only receive objects from here.
			   */
			  public static Object createEdgeEffect(Context context) {
				return new EdgeEffect(context);
			  }

			  /**
			   * obtain hands back a copy of the given node from the platform pool; the caller owns
			   * the copy and should pass it to recycleNodeInfo when done.
			   */
			  public static Object obtainNodeInfo(Object nativeInfo) {
				return android.view.accessibility.AccessibilityNodeInfo.obtain((android.view.accessibility.AccessibilityNodeInfo) nativeInfo);
			  }

			  public static Object getAccessibilityNodeProvider2(Object bridge, View view) {
				return ((android.view.View.AccessibilityDelegate) bridge).getAccessibilityNodeProvider(view);
			  }
			  /**
			   * The passed obj only supplies its runtime class; the result is a new instance read
			   * from jsonBytes, not obj filled in. A null obj fails on getClass inside the try and
			   * is reported as Data Not Received, the same as any other NullPointerException.
			   * Jackson and IO failures keep the library's message, and anything else becomes Data
			   * parsing error.
			   */
			  public static Object parseJson(byte[] jsonBytes, Object obj) throws ServiceCallException{
				  ObjectMapper mapper = new ObjectMapper();
				  try {  
					  obj = mapper.readValue(jsonBytes,obj.getClass());
				  } catch (JsonParseException e) {
					  	e.printStackTrace();
	        	        throw new ServiceCallException(e.getMessage());
				  } catch (JsonMappingException e) {
					  e.printStackTrace();
	        	        throw new ServiceCallException(e.getMessage());
				  } catch (IOException e) {
					  	e.printStackTrace();
					  	throw new ServiceCallException(e.getMessage());
				  }catch (NullPointerException e) {
					  	e.printStackTrace();
					  	throw new ServiceCallException("Data Not Received");
				  } catch (Exception e) {
				  		e.printStackTrace();
				  		throw new ServiceCallException("Data parsing error");
				  }
				  return obj;
			  }
			  
			  public static String getParentActivityName(ActivityInfo ai){
				return ai.parentActivityName;
			  }

		 /**
		  * Annotation types are tested first and take precedence; otherwise array, enum and
		  * primitive are checked in that order. An ordinary class or interface gives null.
		  */
		 public static String getTypeKind(Class<?> paramClass) {
		    if (!paramClass.isAnnotation()) {
		      if (paramClass.isArray()) {
		        return "array";
		      }
		      if (paramClass.isEnum())
		        return "enum";
		      if (paramClass.isPrimitive()) {
		        return "primitive";
		      }
		    } else {
		      return "annotation";
		    }
		    return null;
		  }
		  
		  /**
		   * Returns the marker text only for classes declared inside a method body, such as local
		   * and anonymous classes there. Classes declared in constructors or initializers have no
		   * enclosing method, so they give null, like every other class. A SecurityException or
		   * NullPointerException on the lookup also gives null.
		   */
		  public static String getLocalClassName(Class<?> paramClass, boolean paramBoolean)
		  {
		    try {
		    	if(paramClass.getEnclosingMethod() != null){
		    		  return "local/anonymous";
		    	  }
		      }
		    catch (SecurityException localSecurityException)
		    {
		    }
		    catch (NullPointerException localNullPointerException)
		    {
		    }

		    return null;
		  }
		  
		  /**
		   * The server's base URL, the key server.url of assets/host.properties; callers append the
		   * service paths of the same file to it. The boolean is not read.
		   */
		  public static String getServerUrl(boolean forBson, Context context) {

			    // Assert here comes from JUnit, so a null context or application context fails
			    // with an AssertionFailedError at this point, not with a NullPointerException
			    // further on.
			    Assert.assertNotNull(context);

			    Context app = context.getApplicationContext();
			    Assert.assertNotNull(app);
			    try {
			    	// IOException is the only failure caught. It becomes an unchecked
			    	// IllegalStateException, so callers need no try block but get no fallback URL
			    	// either.
			    	return new HostPropertiesLoader(app).load("host.properties").getProperty("server.url");
			    } catch (IOException e) {
			    	throw new IllegalStateException("assets/host.properties cannot be read", e);
			    }

			  }

		  /**
		   * "scheme://host:port" of the server's base URL, for the addresses written in full
		   * elsewhere, which keep their own paths.
		   */
		  public static String getServerRoot(Context context) {
			    // Only the scheme and authority are kept; the authority holds any user info, the
			    // host and the port, and the path, query and fragment are dropped. A string that
			    // URI.create rejects throws IllegalArgumentException.
			    URI uri = URI.create(getServerUrl(true, context));
			    return uri.getScheme() + "://" + uri.getAuthority();
			  }
		  
		  /**
		   * Each byte becomes two uppercase digits, high nibble first, so {0x0A, (byte) 0xFF}
		   * gives 0AFF and the text is twice the array length. Masking with 0xF0 before the shift
		   * removes the sign extension of negative bytes, which keeps each index within 0 to 15. A
		   * null array gives null and an empty one an empty string.
		   */
		  public static String bytesToHex(byte[] arr) {
			    if (arr != null) {
			      StringBuilder hs = new StringBuilder(arr.length * 2);
			      for (byte b : arr) {
			        hs.append(SPACE_ASCII.charAt((b & 0xF0) >> 4)).append(SPACE_ASCII.charAt(b & 0xF));
			      }
			      return hs.toString();
			    }
			    return null;
			  }
		
		  /**
		   * An exception with no cause is its own root. A null argument throws
		   * NullPointerException.
		   */
		  public static Throwable getRootCause(Throwable t) {
			    Throwable curr = t;
			    // curr trails t by one link, so when t reaches null, curr holds the deepest cause.
			    for (t = t.getCause(); t != null; curr = t, t = t.getCause());
			    return curr;
			  }
		  
		  /**
		   * The class itself is left out of the new list; collectSupertypesInto describes the walk
		   * and where it stops.
		   */
		  public static List<Class<?>> getAllSupertypes(Class<?> cls, Class<?> endBefore)
		  {
		    return collectSupertypes(cls, endBefore, new ArrayList(8));
		  }

		  /**
		   * Appends to the caller's list and returns that same list. Entries already in it count
		   * as duplicates for every type except the starting class, and stop the walk there.
		   */
		  public static List<Class<?>> collectSupertypes(Class<?> cls, Class<?> endBefore, List<Class<?>> result)
		  {
		    collectSupertypesInto(cls, endBefore, result, false);
		    return result;
		  }
		  
		  /**
		   * Asks the framework to rebuild the options menu before it is next shown.
		   */
		  public static void invalidateMenu(Activity activity) {
			    activity.invalidateOptionsMenu();
			  }
		  
		  public static void startActivities(Context context, Intent[] intents) {
			    context.startActivities(intents);
			  }

			  public static void startActivitiesWithOptions(Context context, Intent[] intents, Bundle options) {
			    context.startActivities(intents, options);
			  }
			  
			  public static void startTracking(KeyEvent event) {
			    event.startTracking();
			  }

			  public static void setShowAsAction(MenuItem item, int actionEnum) {
			    item.setShowAsAction(actionEnum);
			  }
			  
			  public static void postInvalidateRect(View view, int left, int top, int right, int bottom) {
				    view.postInvalidate(left, top, right, bottom);
				  }

				  public static void setLayerTypeWithPaint(View view, int layerPaintEnum, Paint p) {
				    view.setLayerType(layerPaintEnum, p);
				  }
				  
				  public static void setLayerPaint(View view, Paint p) {
					    view.setLayerPaint(p);
					  }
				  
				  public static void setAccessibilityDelegate(View view, Object delegate) {
				    view.setAccessibilityDelegate((android.view.View.AccessibilityDelegate) delegate);
				  }

				  public static void postOnAnimation(View view, Runnable action) {
				    view.postOnAnimation(action);
				  }

				  public static void setSplitMotionEvents(ViewGroup group, boolean enabled) {
				    group.setMotionEventSplittingEnabled(enabled);
				  }
				  
				  public static void collectSupertypesInto(Class<?> concrete, Class<?> endBefore, Collection<Class<?>> result, boolean addClassItself)
				  {
				    while ((concrete != endBefore) && (concrete != null) && (concrete != Object.class)) {
				      if (addClassItself) {
				        if (result.contains(concrete)) {
				          break;
				        }
				        result.add(concrete);
				      }
				      Class[] arrayOfClass = concrete.getInterfaces();
				      for (Class intCls : arrayOfClass) {
				        collectSupertypesInto(intCls, endBefore, result, true);
				      }
				      concrete = concrete.getSuperclass();
				      // From the first step up onward every class is added and duplicate-checked;
				      // only the starting class can be left out.
				      addClassItself = true;
				    }
				  }
				  public static void addAction2(Object value, int action) {
				    ((android.view.accessibility.AccessibilityNodeInfo) value).addAction(action);
				  }
				  
				  public static void setEdgeSize(Object value, int width, int height) {
				    ((EdgeEffect) value).setSize(width, height);
				  }
				  
				  public static void getBoundsInParent2(Object info, Rect outBounds) {
				    ((android.view.accessibility.AccessibilityNodeInfo) info).getBoundsInParent(outBounds);
				  }
				  public static void sendAccessibilityEvent2(Object obj, View view, int eventType) {
				    ((android.view.View.AccessibilityDelegate) obj).sendAccessibilityEvent(view, eventType);
				  }
				  public static void initializeNodeInfo(Object delegate, View v, Object nativeInfo) {
				    ((android.view.View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(v, (android.view.accessibility.AccessibilityNodeInfo) nativeInfo);
				  }
				  public static void setClassName2(Object info, CharSequence className) {
				    ((android.view.accessibility.AccessibilityNodeInfo) info).setClassName(className);
				  }
				  /**
				   * Writes the simple class name, an opening brace and the identity hash in hex.
				   * Anonymous classes have an empty simple name, so the full name is cut after its
				   * last dot instead, and a.b.Outer$1 becomes Outer$1. A null value writes the
				   * text null.
				   */
				  public static void appendSimpleName(Object value, StringBuilder paramStringBuilder)
				  {
				    if (value == null) {
				      paramStringBuilder.append("null");
				    } else {
				      String str = value.getClass().getSimpleName();
				      if ((str == null) || (str.length() <= 0)) {
				        str = value.getClass().getName();
				        int j = str.lastIndexOf('.');
				        if (j > 0)
				          str = str.substring(j + 1);
				      }
				      paramStringBuilder.append(str);
				      paramStringBuilder.append('{');
				      paramStringBuilder.append(Integer.toHexString(System.identityHashCode(value)));
				    }
				  }
				  public static void setClickable2(Object info, boolean clickable) {
				    ((android.view.accessibility.AccessibilityNodeInfo) info).setClickable(clickable);
				  }	  
				  
				  /**
				   * Never returns normally. Unchecked throwables are rethrown as they are, and any
				   * checked one is wrapped in an IllegalArgumentException whose message is
				   * contextInfo.
				   */
				  public static void rethrowUnchecked(Throwable rootException, String contextInfo) {
					    if (rootException instanceof RuntimeException) {
					      throw ((RuntimeException) rootException);
					    }
					    if (rootException instanceof Error) {
					      throw ((Error) rootException);
					    }
					    throw new IllegalArgumentException(contextInfo, rootException);
					  }

				  /**
				   * The cast requires a Field, Method or Constructor. A SecurityException from
				   * setAccessible is tolerated when the member is already accessible; otherwise an
				   * IllegalArgumentException names the member and its declaring class.
				   */
				  public static void makeAccessible(Member member)
				  {
				    AccessibleObject ao = (AccessibleObject)member;
				    try {
				      ao.setAccessible(true);
				    } catch (SecurityException sex) {
				      if (!ao.isAccessible()) {
				        Class decl = member.getDeclaringClass();
				        throw new IllegalArgumentException("Can not access " + member + " (from class " + decl.getName() + "; failed to set access: " + sex.getMessage());
				      }
				    }
				  }
				  public static boolean shouldUpRecreateTask(Activity activity, Intent targetIntent) {
				    return activity.shouldUpRecreateTask(targetIntent);
				  }
				  public static boolean isOpaque(View view) {
				    return view.isOpaque();
				  }	  
				  
				  public static boolean canScrollHorizontally(View view, int direction) {
				    return view.canScrollHorizontally(direction);
				  }
				  /**
				   * Null gives false; otherwise the whole sequence must match
				   * Patterns.EMAIL_ADDRESS, so text with surrounding spaces fails.
				   */
				  public static boolean isEmailAddress(CharSequence str){
					  if(str == null){
						  return false;
					  } else {
						  return Patterns.EMAIL_ADDRESS.matcher(str).matches();
					  }
				  }
				  
				  /**
				   * Returns true whatever onPull does.
				   */
				  public static boolean onPull2(Object obj, float deltaDistance) { 
					  ((EdgeEffect) obj).onPull(deltaDistance); return true;
						}

						public static boolean drawEdge(Object obj, Canvas canvas) {
						  return ((EdgeEffect) obj).draw(canvas);
						}

						public static boolean performAccessibilityAction2(Object obj, View host, int action, Bundle args) {
						  return ((View.AccessibilityDelegate) obj).performAccessibilityAction(host, action, args);
						}

						public static boolean dispatchPopulateAccessibilityEvent2(Object obj, View host, AccessibilityEvent event) {
						  return ((View.AccessibilityDelegate) obj).dispatchPopulateAccessibilityEvent(host, event);
						}

						public static boolean requestSendAccessibilityEvent(Object delegate, ViewGroup parent, View child, AccessibilityEvent event) {
						  return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(parent, child, event);
						}

						/**
						 * Counts as a getter any instance method that takes no parameters and
						 * returns something other than void. The name is not checked, so toString
						 * or hashCode also qualify.
						 */
						public static boolean isGetterMethod(Method paramMethod) {
						    if (Modifier.isStatic(paramMethod.getModifiers())) return false;
						    Class[] arrayOfClass = paramMethod.getParameterTypes();
						    return ((arrayOfClass == null) || (arrayOfClass.length == 0)) && (Void.TYPE != paramMethod.getReturnType());
						  }
				  
				  	/**
				  	 * Null or empty input gives an empty array. An odd-length string gets a
				  	 * leading zero, so ABC becomes 0ABC and yields {0x0A, (byte) 0xBC}.
				  	 * Uppercasing lets lowercase digits through hexCharToByte. A non-hex char maps
				  	 * to -1, which sets every bit it is ORed into: 1G gives (byte) 0xFF and G1
				  	 * gives (byte) 0xF1.
				  	 */
				  	public static byte[] hexToBytes(String msg) {
				        if (msg == null || msg.equals(""))
				            return new byte[0];
				        if (msg.length() == 1 || msg.length() % 2 != 0)
				            msg = "0" + msg;
				        msg = msg.toUpperCase();
				        int dataLen = msg.length() / 2;
				        char[] chars = msg.toCharArray();
				        byte[] bytes = new byte[dataLen];
				        for (int i = 0; i < dataLen; i++) {
				            bytes[i] = (byte) ((hexCharToByte(chars[2 * i]) << 4) | hexCharToByte(chars[2 * i + 1]));
				        }
				        return bytes;
				    }
				  	
				  	/**
				  	 * Uses DES in ECB mode with no padding, so dataSource must be a multiple of 8
				  	 * bytes long. DESKeySpec reads the first 8 bytes of keyPW and needs at least
				  	 * that many. Any failure, a wrong length included, is printed and null is
				  	 * returned instead of an exception, so callers must check for null.
				  	 */
				  	public static byte[] desEncrypt(byte[] keyPW, byte[] dataSource) {
			            Cipher encryptCipher = null;
			            byte[] dataResult = null;
			            try {
			                SecureRandom sr = new SecureRandom();
			                DESKeySpec desKS = new DESKeySpec(keyPW);
			                SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			                SecretKey key = skf.generateSecret(desKS);
			                encryptCipher = Cipher.getInstance("DES/ECB/NoPadding");
			                encryptCipher.init(Cipher.ENCRYPT_MODE, key, sr);
			                dataResult = encryptCipher.doFinal(dataSource);
			            } catch (Exception e) {
			                System.err.println("DES算法，加密数据出错!");
			                e.printStackTrace();
			            }
			            return dataResult;
			        }
				  	
				  	public static float getVelocityY(VelocityTracker obj, int pid){ return obj.getYVelocity(pid); }
					
				  	public static int getPointerId(MotionEvent event, int ipid){ return event.getPointerId(ipid); }
				  	
					public static int getOverScrollMode(View obj){ return obj.getOverScrollMode(); };
					
					public static int getActions2(Object noderef) {
						return ((android.view.accessibility.AccessibilityNodeInfo) noderef).getActions();
					}

					/**
					 * Reads the bytes big-endian, so {0x01, 0x02} gives 258. Masking with 0xFF
					 * stops a negative byte from setting the high bits. Beyond four bytes the
					 * earliest ones are shifted out and only the last four count. An empty array
					 * gives 0 and null throws NullPointerException.
					 */
					public static int bytesToInt(byte[] src) {
				        int value = 0;
				        int len = src.length;
				        for (int i = 0; i < len; i++) {
				            value <<= 8;
				            value |= (src[i] & 0xFF);
				        }
				        return value;
				    }
			  
			  public static MenuItem setActionViewResource(MenuItem item, int resId) { return item.setActionView(resId); }

			  /**
			   * Returns the enclosing class only for a non-static class that is not declared in a
			   * method, that is, an inner member class whose instances need an outer instance.
			   * Static nested classes, classes declared inside methods, and lookups that fail with
			   * SecurityException or NullPointerException give null. A top-level class has no
			   * enclosing class, so getEnclosingClass gives null for it as well.
			   */
			  public static Class<?> getEnclosingInstanceClass(Class<?> type) {
				    try {
				      if (type.getEnclosingMethod() == null) {
				        if (!Modifier.isStatic(type.getModifiers())) { // inner (non-static) member class
				          return type.getEnclosingClass();
				        }
				      }
				    } catch (SecurityException e) {
				    } catch (NullPointerException npe) {
				    }
				    return null;
				  }
			  /**
			   * A delegate with the platform's default behaviour, typed as Object for the delegate
			   * helpers here.
			   */
			  public static Object createAccessibilityDelegate() {
				    return new View.AccessibilityDelegate();
				  }
				  /**
				   * A class without a no-arg constructor fails here with IllegalArgumentException;
				   * forceAccess lets a non-public constructor be opened through makeAccessible.
				   * Failures during construction are reduced to their root cause. An exception
				   * thrown inside the constructor arrives wrapped in InvocationTargetException, is
				   * rethrown itself when unchecked, and is otherwise wrapped with the message
				   * built below.
				   */
				  public static <T> T newInstance(Class<T> cls, boolean forceAccess) {
					    Constructor<T> ctor = getDefaultConstructor(cls, forceAccess);
					    if (ctor == null) throw new IllegalArgumentException("Class "+cls.getName()+" has no default (no arg) constructor");
					    
					    T inst = null;
					    try {
					      inst = ctor.newInstance();
					    } catch (Exception e) {
					      // rethrowWithMessage always throws, so the return below is reached only
					      // after construction succeeded.
					      rethrowWithMessage(e, "Failed to instantiate class "+cls.getName()+", problem: "+e.getMessage());
					    }
					    return inst;
					  }
				  /**
				   * Follows the same flow as parseJson, but every failure message is an
				   * ErrorCodeEnum name instead of the library's text, and the result is typed as
				   * T. The unchecked cast holds because the value is read as obj's own runtime
				   * class.
				   */
				  public static <T> T parseJsonStrict(byte[] jsonBytes, T obj) throws ServiceCallException{
					  ObjectMapper mapper = new ObjectMapper();
					  try {  
						  obj = (T) mapper.readValue(jsonBytes,obj.getClass());
					  } catch (JsonParseException e) {
						  	e.printStackTrace();
					        throw new ServiceCallException(ErrorCodeEnum.JSON_PARSE_EXCEPTION.toString());
					  } catch (JsonMappingException e) {
						  	e.printStackTrace();
					        throw new ServiceCallException(ErrorCodeEnum.JSON_MAPPING_EXCEPTION.toString());
					  } catch (IOException e) {
						  	e.printStackTrace();
						    throw new ServiceCallException(ErrorCodeEnum.JSON_IO_EXCEPTION.toString());
					  } catch (NullPointerException e) {
						  	e.printStackTrace();
						  	throw new ServiceCallException(ErrorCodeEnum.JSON_NULL_POINTER_EXCEPTION.toString());
					  } catch (Exception e) {
					  		e.printStackTrace();
					  		throw new ServiceCallException(ErrorCodeEnum.JSON_UNKNOWN_EXCEPTION.toString());
					  }
					  return obj;
				  }

				  
				  /**
				   * Hashes the string's bytes in the platform default charset and returns 128
				   * uppercase hex digits through bytesToHex. A null textData fails on getBytes and
				   * becomes a DeviceException.
				   */
				  public static String sha512Hex(String textData) throws DeviceException{
						byte[] dataBytes;
						try{
							MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
							messageDigest.update(textData.getBytes());
							dataBytes = messageDigest.digest();
						} catch(NullPointerException nullpointerException){
							nullpointerException.printStackTrace();
							throw new DeviceException(ErrorCodeEnum.SHAH_512_HASH_NULL_POINTER_EXCEPTION.toString());
						} catch(NoSuchAlgorithmException noSuchAlgorithmException){
							noSuchAlgorithmException.printStackTrace();
							throw new DeviceException(ErrorCodeEnum.SHAH_512_HASH_NO_SUCH_ALGORITHM_EXCEPTION.toString());
						}
						return bytesToHex(dataBytes);
					}
				  
				  public static void finishAffinityCompat(Activity activity) {
				    activity.finishAffinity();
				  }

				  public static void navigateUpToCompat(Activity activity, Intent upIntent) {
				    activity.navigateUpTo(upIntent);
				  }
				  public static void setImportantForAccessibility(View view, int mode) {
				    view.setImportantForAccessibility(mode);
				  }
				  public static void setMovementGranularities2(Object obj, int granularities) {
				    ((android.view.accessibility.AccessibilityNodeInfo) obj).setMovementGranularities(granularities);
				  }
				  
				  public static void getBoundsInScreen2(Object obj, Rect outBounds) {
				    ((android.view.accessibility.AccessibilityNodeInfo) obj).getBoundsInScreen(outBounds);
				  }
				  public static void addChild2(Object obj, View child) {
				    ((android.view.accessibility.AccessibilityNodeInfo) obj).addChild(child);
				  }
				  
				  public static void initializeAccessibilityEvent(Object obj, View host, AccessibilityEvent event) {
				    ((View.AccessibilityDelegate) obj).onInitializeAccessibilityEvent(host, event);
				  }
				  
				  public static void setContentDescription2(Object obj, CharSequence contentDescription) {
				    ((android.view.accessibility.AccessibilityNodeInfo) obj).setContentDescription(contentDescription);
				  
				  }
				  public static void setEnabled2(Object obj, boolean enabled) {
				    ((android.view.accessibility.AccessibilityNodeInfo) obj).setEnabled(enabled);
				  }
				  /**
				   * Rethrows the deepest cause; a checked root becomes an IllegalArgumentException
				   * carrying the root's own message.
				   */
				  public static void rethrowRoot(Throwable rootException) {
					    rootException = getRootCause(rootException);
					    rethrowUnchecked(rootException, rootException.getMessage());
					  }

					  /**
					   * Works like rethrowRoot, but uses contextInfo as the message when a checked
					   * root has to be wrapped.
					   */
					  public static void rethrowWithMessage(Throwable rootException,
					      String contextInfo) {
					    rootException = getRootCause(rootException);
					    rethrowUnchecked(rootException, contextInfo);
					  }

				  public static boolean metaStateHasNoModifiers(int state) {
				    return KeyEvent.metaStateHasNoModifiers(state);
				  }
				  
				  public static boolean metaStateHasModifiers(int state, int modifiers) {
				    return KeyEvent.metaStateHasModifiers(state, modifiers);
				  }
				  /**
				   * True only when there is an active network that is both available and
				   * connected; no active network gives false. Each test calls getActiveNetworkInfo
				   * again.
				   */
				  public static boolean isNetworkAvailable(Context context){
					    ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
					    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && 
					        conMgr.getActiveNetworkInfo().isConnected())
					      return true;    
					    return false;
					  }
				  public static float getXCoordinate(MotionEvent event, int ipid) { return event.getX(ipid); }
				
					public static int getLayerType(View obj) { return obj.getLayerType(); }; 
					
					public static long getFrameDelay(){ return ValueAnimator.getFrameDelay(); };
					
					
					public static Intent getParentActivityIntent(Activity activity){
						return activity.getParentActivityIntent();
					}
					
					public static CharSequence getClassNameOf(Object noderef){
						return ((android.view.accessibility.AccessibilityNodeInfo) noderef).getClassName();
					}
					/**
					 * Reads the versionName of this app's own package. A failed lookup is printed
					 * and gives null, and null also comes back when the package declares no
					 * version name.
					 */
					public static String getAppVersionName(Context context){
						String versionName = null; 
						try {
						    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						    versionName = packageInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						return versionName;
					}
					/**
					 * Looks up the declared no-arg constructor whatever its visibility. Without
					 * forceAccess, a non-public constructor is refused with an
					 * IllegalArgumentException; the catch below passes it to rethrowWithMessage,
					 * and since it has no cause it is rethrown unchanged. A class with no no-arg
					 * constructor gives null rather than an exception, and newInstance turns that
					 * into its own error.
					 */
					public static <T> Constructor<T> getDefaultConstructor(Class<T> cls, boolean forceAccess)
					  {
					    try
					    {
					      Constructor<T> ctor = cls.getDeclaredConstructor(new Class[0]);
					      if (forceAccess) {
					        makeAccessible(ctor);
					      } else if (!Modifier.isPublic(ctor.getModifiers()))
					      {
					        throw new IllegalArgumentException("Default constructor for " + cls.getName() + " is not accessible (non-public?): not allowed to try modify access via Reflection: can not instantiate type");
					      }

					      return ctor;
					    }
					    catch (NoSuchMethodException ex)
					    {
					    }
					    catch (Exception e)
					    {
					      rethrowWithMessage(e, "Failed to find default constructor of class " + cls.getName() + ", problem: " + e.getMessage());
					    }
					    return null;
					  }
					  
					  /**
					   * The list type comes from the response object passed to readValue. The
					   * empty list made first is never returned on failure, because every failure
					   * throws. Messages follow parseJson: the library's text for Jackson and IO
					   * failures, Data Not Received for a NullPointerException and Data parsing
					   * error for anything else.
					   */
					  public static ArrayList<CustomerDetailsVO> parseCustomerList(
							  byte[] jsonBytes) throws ServiceCallException {
							  ObjectMapper mapper = new ObjectMapper();
							  ArrayList<CustomerDetailsVO> customerList = new ArrayList<CustomerDetailsVO>();
							  try {  
								  customerList = mapper.readValue(jsonBytes, new CustomerDetailsListResponse());
							  } catch (JsonParseException e) {
								  	e.printStackTrace();
						        	throw new ServiceCallException(e.getMessage());
							  } catch (JsonMappingException e) {
								  	e.printStackTrace();
						        	throw new ServiceCallException(e.getMessage());
							  } catch (IOException e) {
								  	e.printStackTrace();
								    throw new ServiceCallException(e.getMessage());
							  }catch (NullPointerException e) {
								  	e.printStackTrace();
								  	throw new ServiceCallException("Data Not Received");
							  } catch (Exception e) {
							  		e.printStackTrace();
							  		throw new ServiceCallException("Data parsing error");
							  }
							  return customerList;
						  }
					  
					  /**
					   * Same pattern as parseCustomerList, for terminal entries.
					   */
					  public static ArrayList<TerminalVO> parseTerminalList(
							  byte[] jsonBytes) throws ServiceCallException {
							  ObjectMapper mapper = new ObjectMapper();
							  ArrayList<TerminalVO> terminalList = new ArrayList<TerminalVO>();
							  try {  
								  terminalList = mapper.readValue(jsonBytes, new TerminalListResponse());
							  } catch (JsonParseException e) {
								  	e.printStackTrace();
						        	throw new ServiceCallException(e.getMessage());
							  } catch (JsonMappingException e) {
								  	e.printStackTrace();
						        	throw new ServiceCallException(e.getMessage());
							  } catch (IOException e) {
								  	e.printStackTrace();
								    throw new ServiceCallException(e.getMessage());
							  }catch (NullPointerException e) {
								  	e.printStackTrace();
								  	throw new ServiceCallException("Data Not Received");
							  } catch (Exception e) {
							  		e.printStackTrace();
							  		throw new ServiceCallException("Data parsing error");
							  }
							  return terminalList;
						  }
					  
					public static void setPackageNameValue(Object obj, CharSequence packageName) {
					  ((android.view.accessibility.AccessibilityNodeInfo) obj).setPackageName(packageName);}
					
					public static void setBoundsInParent2(Object obj, Rect bounds) {
					  ((android.view.accessibility.AccessibilityNodeInfo) obj).setBoundsInParent(bounds);}
					
					public static void setParentView(Object obj, View parent) {
					  ((android.view.accessibility.AccessibilityNodeInfo) obj).setParent(parent);}
					
					
					public static void populateAccessibilityEvent(Object obj, View host, AccessibilityEvent event) {
					  ((View.AccessibilityDelegate) obj).onPopulateAccessibilityEvent(host, event);}
					
					public static void setFocusable2(Object obj, boolean focusable) {
					  ((android.view.accessibility.AccessibilityNodeInfo) obj).setFocusable(focusable);}
					
					/**
					 * Decides only by the package prefix of the class name, so no class from those
					 * packages has to be present.
					 */
					public static boolean isCglibProxy(Class<?> type)
					  {
					    String typeName = type.getName();
					    return (typeName.startsWith("net.sf.cglib.proxy.")) || (typeName.startsWith("org.hibernate.proxy."));
					  }
					  /**
					   * Uses find rather than matches, so the answer is true whenever ten digits
					   * in a row appear anywhere. Both 1234567890 and x12345678901 pass, while
					   * 123456789 fails. A null amount throws NullPointerException.
					   */
					  public static boolean isTenDigits(String amount) {
						  Pattern p = Pattern.compile("\\d{10}");
						  Matcher m = p.matcher(amount);

						  if (m.find()) {
							return true;
						  } else {
							return false;
						  }
					}
					  /**
					   * Values 0 to 9 get a leading zero to make two digits. Larger values use
					   * lowercase hex of any length, which hexToBytes pads to an even length and
					   * uppercases. So 7 gives {0x07}, 10 gives a, then 0A, then {0x0A}, and 300
					   * gives 12c, then {0x01, 0x2C}. A negative number takes the second branch
					   * and gives four two's-complement bytes, so -1 gives FF FF FF FF.
					   */
					  public static byte[] intToHex(int sequenceNumber){
						  String seqHex;
						  if(sequenceNumber >= 0 && sequenceNumber < 10){
							  seqHex = "0"+sequenceNumber;
						  }else{
							  seqHex = Integer.toHexString(sequenceNumber);
						  }
						  return CardReaderHelper.hexToBytes(seqHex);
					  }
					  /**
					   * Pads to four hex digits so that 0 to 0xFFFF always give two bytes. 5 gives
					   * 0005, so {0x00, 0x05}; 10 gives a, then 000a, so {0x00, 0x0A}; 300 gives
					   * 12c, which hexToBytes pads to 012C, so {0x01, 0x2C}. Three-digit results
					   * are left to that odd-length padding. Larger values keep their length:
					   * 0x10000 gives 10000, padded to 010000, which makes three bytes.
					   */
					  public static byte[] intToPaddedHex(int sequenceNumber){
						  String seqHex;
						  if(sequenceNumber >= 0 && sequenceNumber < 10){
							  seqHex = "0"+sequenceNumber;
						  }else{
							  seqHex = Integer.toHexString(sequenceNumber);
						  }
						  if(seqHex.length() == 2)
							  seqHex = "00"+ seqHex;
						  else if(seqHex.length() == 1)
							  seqHex = "000"+ seqHex;
						  return CardReaderHelper.hexToBytes(seqHex);
					  }
					  public static float getYCoordinate(MotionEvent event, int ipid) { return event.getY(ipid); }
					  
					  public static CharSequence getContentDescription2(Object obj) {
					    return ((android.view.accessibility.AccessibilityNodeInfo) obj).getContentDescription();
					  }
					  /**
					   * Parses year-month-day in the default time zone, giving midnight of that
					   * day. A new SimpleDateFormat on each call avoids sharing one across
					   * threads, because the class is not thread-safe. parse ignores text after
					   * the date and throws ParseException only when the start cannot be read.
					   */
					  public static Date parseDate(String strDate) throws ParseException{
						  SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
						  Date settlementDate = formatter1.parse(strDate);
						  return settlementDate;
					  }
					public static void invalidateOnAnimation(View view) {
					    view.postInvalidateOnAnimation();
					}
					public static void setBoundsInScreen2(Object nativeInfo,Rect bounds) {
					    ((android.view.accessibility.AccessibilityNodeInfo) nativeInfo).setBoundsInScreen(bounds);
					  }
					public static void setSource2(Object nativeInfo,View source) {
					    ((android.view.accessibility.AccessibilityNodeInfo) nativeInfo).setSource(source);}
					public static void sendAccessibilityEventUnchecked2(Object delegate, View host, AccessibilityEvent event) {
					  ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
					}
					public static void setFocused2(Object nativeInfo, boolean focused) {
					  ((android.view.accessibility.AccessibilityNodeInfo) nativeInfo).setFocused(focused);
					}
					public static boolean isPublicOrNonStatic(Class<?> type)
					  {
					    return (type.getModifiers() & 0x600) == 0;
					  }
					  
					
					  /**
					   * Returns 0 for null or unparseable text, so callers cannot tell a real zero
					   * from a failure. Double.parseDouble trims surrounding whitespace, so " 12.5
					   * " gives 12.5.
					   */
					  public static double parseDouble(String str){
						  double val = 0;
						  try {
							  val = Double.parseDouble(str);
						  } catch (NullPointerException e) {
							   		e.printStackTrace(); 
						  } catch (NumberFormatException e) {
						  		e.printStackTrace();
						  }
						  return val;
					  }
					  
					  public static int getImportantForAccessibility(View view) {
						    return view.getImportantForAccessibility();
						  }
					  public static CharSequence getPackageName2(Object obj) {
					    return ((android.view.accessibility.AccessibilityNodeInfo) obj).getPackageName();
					  }
					  
					 /**
					  * Builds length minus four asterisks with a space after every fourth one. For
					  * 16 this gives three groups of four asterisks, each followed by a space, so
					  * the result ends in a space. For 6 it gives two asterisks, and 4 or less
					  * gives an empty string.
					  */
					 public static String maskString(int length)
					  {
						  String result = "";

						  // j is the asterisk count after which the next space goes in: 4, then 8,
						  // then 12 and so on.
						  int j = 4; 
						  for (int i = 1; i <= length-4; i++)
						  {

						    result = result.concat("*");
						    if(i==j)
						    {
						    	j=j+4;
						    	result = result.concat(" ");
						    }
						  }
					    return result;
					  }
					 
					 /**
					  * Same pattern as parseCustomerList, for subscription entries.
					  */
					 public static ArrayList<SubscriptionVO> parseSubscriptionList(byte[] jsonBytes) throws ServiceCallException {
						  ObjectMapper mapper = new ObjectMapper();
						  ArrayList<SubscriptionVO> subList = new ArrayList<SubscriptionVO>();
						  try {  
							  subList = mapper.readValue(jsonBytes, new SubscriptionListResponse());
						  } catch (JsonParseException e) {
							  	e.printStackTrace();
					        	throw new ServiceCallException(e.getMessage());
						  } catch (JsonMappingException e) {
							  	e.printStackTrace();
					        	throw new ServiceCallException(e.getMessage());
						  } catch (IOException e) {
							  	e.printStackTrace();
							    throw new ServiceCallException(e.getMessage());
						  }catch (NullPointerException e) {
							  	e.printStackTrace();
							  	throw new ServiceCallException("Data Not Received");
						  } catch (Exception e) {
						  		e.printStackTrace();
						  		throw new ServiceCallException("Data parsing error");
						  }
						  return subList;
					  }
					 
					  public static void setLongClickable2(Object obj, boolean longClickable) {
					    ((android.view.accessibility.AccessibilityNodeInfo) obj).setLongClickable(longClickable);}
					  
					  /**
					   * Map types also count, even though they are not Collections.
					   */
					  public static boolean isCollectionOrArray(Class<?> clazz) {
					    if (clazz.isArray()) return true;
					    if (java.util.Collection.class.isAssignableFrom(clazz)) return true;
					    if (java.util.Map.class.isAssignableFrom(clazz)) return true;
					    return false;
					  }
					  public static ViewParent getParentForAccessibility(View view) {
					    return view.getParentForAccessibility();
					  }
					  public static CharSequence getText2(Object obj) {
					    return ((android.view.accessibility.AccessibilityNodeInfo) obj).getText();
					  }
					  /**
					   * Returns the boxed zero, or false, for the given primitive type. void.class
					   * and every non-primitive class, wrapper classes such as Integer.class
					   * included, throw IllegalArgumentException.
					   */
					  public static Object getPrimitiveDefault(Class<?> primitive) {
					    if (primitive == Integer.TYPE) return Integer.valueOf(0);
					    if (primitive == Long.TYPE) return Long.valueOf(0);
					    if (primitive == Boolean.TYPE) return Boolean.FALSE;
					    if (primitive == Double.TYPE) return Double.valueOf(0);
					    if (primitive == Float.TYPE) return Float.valueOf(0);
					    if (primitive == Byte.TYPE) return Byte.valueOf((byte)0);
					    if (primitive == Short.TYPE) return Short.valueOf((short)0);
					    if (primitive == Character.TYPE) return Character.valueOf((char)0);
					    throw new IllegalArgumentException("Class "+primitive.getName()+" is not a primitive type");
					  }
					  
					  /**
					   * Parses the text with parseDate and formats only the month, as its
					   * abbreviation in the default locale, so the text changes with the device
					   * language. Null input or an unparseable date is printed and gives null.
					   */
					  public static String formatMonth(String strDate){
						  String month = null;
						  try {
							  Date settlementDate = parseDate(strDate);
								SimpleDateFormat formatter = new SimpleDateFormat("MMM");
								month = formatter.format(settlementDate);
						  }catch (NullPointerException e) {
							   		e.printStackTrace();
						  }catch (ParseException e){
						  		e.printStackTrace();
						  }
						return month;
					  }

					  /**
					   * Same pattern as parseCustomerList, for transaction detail entries.
					   */
					  public static ArrayList<TransactionDetailsExtraVO> parseTransactionList(byte[] jsonBytes) throws ServiceCallException {
						  ObjectMapper mapper = new ObjectMapper();
						  ArrayList<TransactionDetailsExtraVO> transactionList = new ArrayList<TransactionDetailsExtraVO>();
						  try {  
							  transactionList = mapper.readValue(jsonBytes, new TransactionDetailsExtraListResponse());
						  } catch (JsonParseException e) {
							  	e.printStackTrace();
					        	throw new ServiceCallException(e.getMessage());
						  } catch (JsonMappingException e) {
							  	e.printStackTrace();
					        	throw new ServiceCallException(e.getMessage());
						  } catch (IOException e) {
							  	e.printStackTrace();
							    throw new ServiceCallException(e.getMessage());
						  }catch (NullPointerException e) {
							  	e.printStackTrace();
							  	throw new ServiceCallException("Data Not Received");
						  } catch (Exception e) {
						  		e.printStackTrace();
						  		throw new ServiceCallException("Data parsing error");
						  }
						  return transactionList;
					  }
					  
		  public static void setScrollable2(Object obj, boolean scrollable) {
		    ((android.view.accessibility.AccessibilityNodeInfo) obj).setScrollable(scrollable);
		  }
		 
		  public static int getLayoutDirection(View view) {
		    return view.getLayoutDirection();
		  }

		/**
		 * Class-based form of getEnumDeclaringClass: the class of a constant with its own body is
		 * replaced by its superclass, the enum type.
		 */
		public static Class<? extends Enum<?>> getEnumBaseClass(Class<?> cls) {
				if (cls.getSuperclass() != Enum.class) cls = cls.getSuperclass();
				return (Class<? extends Enum<?>>) cls;
			}
		
		/**
		 * Lowercases the leading run of characters that change under toLowerCase and stops at the
		 * first one that does not. URLValue gives urlvalue, because U, R, L and V are lowered and
		 * a ends the loop; Name gives name. A string that already starts in lowercase is returned
		 * as the same object. An empty string gives null, and null throws NullPointerException.
		 */
		public static  String decapitalize(String name)
		  {
		    if (name.length() == 0) {
		      return null;
		    }
		    int len = name.length();
		    StringBuilder sb = null;
		    for (int i = 0; i < len; i++) {
		      char upper = name.charAt(i);
		      char lower = Character.toLowerCase(upper);

		      if (upper == lower) {
		        break;
		      }
		      if (sb == null) {
		        sb = new StringBuilder(name);
		      }
		      sb.setCharAt(i, lower);
		    }
		    return sb != null ? sb.toString() : name;
		  }
		
		/**
		 * Same pattern as parseCustomerList, for settlement summary entries.
		 */
		public static ArrayList<SettlementSummaryVO> parseSettlementList(
				  byte[] jsonBytes) throws ServiceCallException {
				  ObjectMapper mapper = new ObjectMapper();
				  ArrayList<SettlementSummaryVO> settlementList = new ArrayList<SettlementSummaryVO>();
				  
				  try {  
					  settlementList = mapper.readValue(jsonBytes, new SettlementSummaryListResponse());
				  } catch (JsonParseException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (JsonMappingException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (IOException e) {
					  	e.printStackTrace();
					    throw new ServiceCallException(e.getMessage());
				  }catch (NullPointerException e) {
					  	e.printStackTrace();
					  	throw new ServiceCallException("Data Not Received");
				  } catch (Exception e) {
				  		e.printStackTrace();
				  		throw new ServiceCallException("Data parsing error");
				  }
				  return settlementList;
			  }
		
		public static void setSelected2(Object obj, boolean selected) {((android.view.accessibility.AccessibilityNodeInfo) obj).setSelected(selected);}
		
		public static boolean isCheckable2(Object obj) {
		    return ((android.view.accessibility.AccessibilityNodeInfo) obj).isCheckable();
		  }
		/**
		 * Names without a dot are first matched against the eight primitive keywords and void,
		 * which give their Class objects; other dotless names still go on to the loaders. The
		 * thread's context class loader is tried first, initializing the class, and then
		 * Class.forName through this class's loader. If both fail, the first failure's root cause
		 * is reported: rethrown when unchecked, otherwise wrapped in a new ClassNotFoundException.
		 */
		public static Class<?> loadClassByName(String className) throws ClassNotFoundException
		  {
		    if (className.indexOf('.') < 0){
		      if ("int".equals(className))
		        return Integer.TYPE;
		      if ("long".equals(className))
		        return Long.TYPE;
		      if ("float".equals(className))
		        return Float.TYPE;
		      if ("double".equals(className))
		        return Double.TYPE;
		      if ("boolean".equals(className))
		        return Boolean.TYPE;
		      if ("byte".equals(className))
		        return Byte.TYPE;
		      if ("char".equals(className))
		        return Character.TYPE;
		      if ("short".equals(className))
		        return Short.TYPE;
		      if ("void".equals(className)) {
		        return Void.TYPE;
		      }
		    }

		    Throwable prob = null;

		    // The context loader may be null, in which case only the second attempt runs.
		    ClassLoader loader = Thread.currentThread().getContextClassLoader();

		    if (loader != null) {
		      try {
		        return Class.forName(className, true, loader);
		      } catch (Exception e) {
		        prob = getRootCause(e);
		      }

		    }

		    try
		    {
		      return Class.forName(className);
		    } catch (Exception e) {
		    	if (prob == null) {
		            prob = getRootCause(e);
		          }

		          if ((prob instanceof RuntimeException)) {
		            throw ((RuntimeException)prob);
		          }
		          throw new ClassNotFoundException(prob.getMessage(), prob);
		    }
		  }
		
		/**
		 * Same pattern as parseCustomerList, for invoice entries.
		 */
		public static ArrayList<InvoiceVO> parseInvoiceList(
				  byte[] jsonBytes) throws ServiceCallException {
				  ObjectMapper mapper = new ObjectMapper();
				  ArrayList<InvoiceVO> invoiceList = new ArrayList<InvoiceVO>();
				  try {  
					  invoiceList = mapper.readValue(jsonBytes,new InvoiceListResponse());
				  } catch (JsonParseException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (JsonMappingException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (IOException e) {
					  	e.printStackTrace();
					    throw new ServiceCallException(e.getMessage());
				  }catch (NullPointerException e) {
					  	e.printStackTrace();
					  	throw new ServiceCallException("Data Not Received");
				  } catch (Exception e) {
				  		e.printStackTrace();
				  		throw new ServiceCallException("Data parsing error");
				  }
				  return invoiceList;
			  }
		
		public static void setVisibleToUser2(Object obj, boolean visible) {((android.view.accessibility.AccessibilityNodeInfo) obj).setVisibleToUser(visible);}
		
		public static boolean isChecked2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isChecked(); }
		
		/**
		 * Same pattern as parseCustomerList, for EMI detail entries.
		 */
		public static ArrayList<AcquirerEmiDetailsVO> parseEmiList(
				  byte[] jsonBytes) throws ServiceCallException {
				  ObjectMapper mapper = new ObjectMapper();
				  ArrayList<AcquirerEmiDetailsVO> emiList = new ArrayList<AcquirerEmiDetailsVO>();
				  try {  
					  emiList = mapper.readValue(jsonBytes,new AcquirerEmiDetailsListResponse());
				  } catch (JsonParseException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (JsonMappingException e) {
					  	e.printStackTrace();
			        throw new ServiceCallException(e.getMessage());
				  } catch (IOException e) {
					  	e.printStackTrace();
					    throw new ServiceCallException(e.getMessage());
				  }catch (NullPointerException e) {
					  	e.printStackTrace();
					  	throw new ServiceCallException("Data Not Received");
				  } catch (Exception e) {
				  		e.printStackTrace();
				  		throw new ServiceCallException("Data parsing error");
				  }
				  return emiList;
			  }
		
		public static void setAccessibilityFocused2(Object obj, boolean focused) { ((android.view.accessibility.AccessibilityNodeInfo) obj).setAccessibilityFocused(focused);}
		
		public static boolean isClickable2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isClickable(); }
		/**
		 * Reads the server's error body into an ErrorVO and returns message:code, so a message
		 * Failed with code E1 gives Failed:E1. Parse failures are only printed, and obj then stays
		 * the instance created here. Whenever the error code is null, the host-runtime
		 * ErrorCodeEnum name is returned instead, whatever the message.
		 */
		public static String parseErrorMessage(byte[] cause){
			ErrorVO obj = new ErrorVO();;
			try {
				obj = (ErrorVO)CardReaderHelper.parseJson(cause, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String errCode = ErrorCodeEnum.HOST_RUNTIME_EXCEPTION.toString();
			if(obj.getErrorCode() != null){
				 errCode = obj.getMessage()+":"+obj.getErrorCode();
			}
			return errCode;	
		}
		public static boolean isEnabled2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isEnabled(); }
		/**
		 * Same as parseErrorMessage but parses through parseJsonStrict; because both swallow parse
		 * failures, the two return the same text for the same input.
		 */
		public static String parseErrorMessageStrict(byte[] cause){
			ErrorVO obj = new ErrorVO();;
			try {
				obj = CardReaderHelper.parseJsonStrict(cause, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String errCode = ErrorCodeEnum.HOST_RUNTIME_EXCEPTION.toString();
			if(obj.getErrorCode() != null){
				 errCode = obj.getMessage()+":"+obj.getErrorCode();
			}
			return errCode;	
		}
		public static boolean isFocusable2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isFocusable(); }
		public static boolean isFocused2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isFocused(); }
		public static boolean isLongClickable2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isLongClickable(); }
		public static boolean isPassword2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isPassword(); }
		public static boolean isScrollable2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isScrollable(); }
		public static boolean isSelected2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isSelected(); }
		/**
		 * Once recycled, the node must not be used again, since a later obtain may hand it out.
		 */
		public static void recycleNodeInfo(Object obj) { ((android.view.accessibility.AccessibilityNodeInfo) obj).recycle(); }
		public static boolean isVisibleToUser2(Object obj) { return ((android.view.accessibility.AccessibilityNodeInfo) obj).isVisibleToUser(); }
		public static int getMovementGranularities2(Object noderef) { return ((android.view.accessibility.AccessibilityNodeInfo) noderef).getMovementGranularities(); }
		public static boolean isAccessibilityFocused2(Object noderef) { 
			return ((android.view.accessibility.AccessibilityNodeInfo) noderef).isAccessibilityFocused();
		}
		public static String getViewIdResourceName2(Object noderef) { return ((android.view.accessibility.AccessibilityNodeInfo) noderef).getViewIdResourceName(); }
		public static boolean isEdgeFinished(Object obj) { return ((EdgeEffect) obj).isFinished(); }
		public static void finishEdge(Object obj) { ((EdgeEffect) obj).finish(); }
		/**
		 * Reads isFinished right after onRelease, so false means the effect is still animating.
		 */
		public static boolean releaseEdge(Object obj) {
			 EdgeEffect edgeEffect = ((EdgeEffect) obj);
			 edgeEffect.onRelease();
			 return edgeEffect.isFinished();
		}
		
		/**
		 * Declared form of toJsonBytes that produces a String. Its exceptions carry Jackson's own
		 * message rather than an ErrorCodeEnum name, with Data Not Received for a
		 * NullPointerException and Data parsing error for anything else.
		 */
		public static String toJsonString(Object value) throws ServiceCallException {
		  	
			ObjectMapper mapper = new ObjectMapper();
			try {
				return mapper.writeValueAsString(value);
			} catch (JsonGenerationException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			} catch (JsonMappingException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			}  catch (IOException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			}catch (NullPointerException e) {
				
				e.printStackTrace();
				throw new ServiceCallException("Data Not Received");
			} catch (Exception e) {
				
				e.printStackTrace();
				throw new ServiceCallException("Data parsing error");
			}
			
	}
		/**
		 * Byte form of toJsonString with the same messages; unlike toJsonBytes, it declares
		 * ServiceCallException, so callers must handle it.
		 */
		public static byte[] toJsonBytesSafe(Object value) throws ServiceCallException {
		  	
			ObjectMapper mapper = new ObjectMapper();
			byte[] value1;
			try {
				value1 = mapper.writeValueAsBytes(value);
			} catch (JsonGenerationException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			} catch (JsonMappingException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			}  catch (IOException e) {
				
				e.printStackTrace();
				throw new ServiceCallException(e.getMessage());
			}catch (NullPointerException e) {
				
				e.printStackTrace();
				throw new ServiceCallException("Data Not Received");
			} catch (Exception e) {
				
				e.printStackTrace();
				throw new ServiceCallException("Data parsing error");
			}
			return value1;
	}
	
}
