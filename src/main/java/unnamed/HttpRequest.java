/*
 * Sends one HTTP POST through Apache HttpClient and turns every failure into a
 * ServiceCallException whose message is an ErrorCodeEnum name. The constructors set 60 s timeouts
 * and no retries. The add methods collect headers in order, and execute builds the request, sends
 * it and stores the status and body in both pairs of public fields. The a, post and setEntities
 * methods all go through execute.
 */
package unnamed;

import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.exception.ServiceCallException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends one POST to a fixed URL and keeps the status and body in public fields. The finally block
 * in execute shuts the connection manager down, so each instance can execute only once.
 */
public final class HttpRequest {

	/**
	 * This holds the status code returned when the "execute()" command returns.
	 */
	public int statusCode;

	/**
	 * This holds the body of the HTTP response once the "execute()" command
	 * returns.
	 */
	public byte[] responseBody;

	/**
	 * The same status and body under the other names callers read; execute sets both pairs.
	 */
	public int httpStatusCode;

	/**
	 * Same array as responseBody, not a copy.
	 */
	public byte[] body;

	/**
	 * A descriptive error message; not set by this class.
	 */
	public String errorMessage;

	/**
	 * The HTTP client to use to connect to the server.
	 */
	DefaultHttpClient httpClient;

	/**
	 * The URL of the server to connect to.
	 */
	private String url;

	/**
	 * THe list of HTTP headers to be sent on this request.
	 */
	private ArrayList<NameValuePair> headers;

	/**
	 * Same setup as the single-argument constructor; the byte argument is not read.
	 */
	public HttpRequest(String url, byte byt) {
		HttpParams params = new BasicHttpParams();
		// Both the read timeout and the connect timeout are 60 000 ms.
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setConnectionTimeout(params, 60000);

		// Zero retries, so a failed POST is never resent automatically.
		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
				0, false);

		this.httpClient = new DefaultHttpClient(params);
		this.httpClient.setHttpRequestRetryHandler(retryHandler);
		this.url = url;
		new ArrayList();
		this.headers = new ArrayList();
	}

	/**
	 * Builds the same client as the two-argument constructor.
	 */
	public HttpRequest(String url) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setConnectionTimeout(params, 60000);

		HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
				0, false);
		this.httpClient = new DefaultHttpClient(params);
		this.httpClient.setHttpRequestRetryHandler(retryHandler);
		this.url = url;
		new ArrayList();
		this.headers = new ArrayList();
	}

	private static void attachEntities(List<? extends HttpEntity> HttpEntityArr,
			HttpPost HttpPost) {
		// setEntity replaces the one before it, so only the last entity in the list is sent.
		for (HttpEntity paramHttpEntity : HttpEntityArr)
			HttpPost.setEntity(paramHttpEntity);
	}

	/**
	 * Headers are sent in the order they are added, and a repeated name is sent once for each add.
	 */
	public final void addHeader(String name, String value) {
		this.headers.add(new BasicNameValuePair(name, value));
	}

	public final void a(String name, String value) {
		addHeader(name, value);
	}

	/**
	 * Appends like addHeader; it does not replace an earlier value of the same name.
	 */
	public final void setHeader(String name, String value) {
		addHeader(name, value);
	}

	/**
	 * Sends the POST like execute, for callers that do not catch ServiceCallException: the
	 * exception is still thrown to them, undeclared.
	 */
	public final void a(List<? extends HttpEntity> entities) {
		try {
			execute(entities);
		} catch (ServiceCallException e) {
			throw HttpRequest.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the ServiceCallException passes through unwrapped,
		// while the RuntimeException return type lets the caller write throw.
		throw (T) thrown;
	}

	public final void post(List<? extends HttpEntity> entities) throws ServiceCallException {
		execute(entities);
	}

	public final void setEntities(List<? extends HttpEntity> entities) throws ServiceCallException {
		execute(entities);
	}

	/**
	 * Throws ServiceCallException whose message is an ErrorCodeEnum name. On success statusCode and
	 * httpStatusCode are set, and responseBody and body are left unchanged when the response has no
	 * entity.
	 */
	public final void execute(List<? extends HttpEntity> paramArrayList)
			throws ServiceCallException {
		try {
			// HttpPost throws IllegalArgumentException for a malformed URL; the outer catch maps
			// that to URL_IS_INVALID.
			HttpPost httpPost = new HttpPost(this.url);

			for (NameValuePair header : headers) {
				httpPost.addHeader(header.getName(), header.getValue());
			}
			// An empty list sends the POST with no body. A null list throws NullPointerException
			// here, before any catch maps it.
			if (!paramArrayList.isEmpty()) {
				attachEntities(paramArrayList, httpPost);
			}

			// The catch order matters. Both timeout exceptions extend InterruptedIOException, and
			// it and ClientProtocolException extend IOException, so a broader catch placed earlier
			// would make the later ones unreachable and fail to compile.
			try {
				HttpResponse httpResponse = this.httpClient.execute(httpPost);

				// Error statuses such as 404 or 500 are stored, not thrown, so callers must check
				// statusCode.
				this.statusCode = httpResponse.getStatusLine().getStatusCode();
				this.httpStatusCode = this.statusCode;

				HttpEntity entity = httpResponse.getEntity();

				if (entity != null) {
					InputStream httpResponseInputStream = entity.getContent();

					// The whole body is read into memory.
					this.responseBody = StreamUtils
							.readAll(httpResponseInputStream);
					this.body = this.responseBody;

					httpResponseInputStream.close();
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();

				throw new ServiceCallException(
						ErrorCodeEnum.SERVER_CONNECTION_TIMEOUT_EXCEPTION.toString());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw new ServiceCallException(
						ErrorCodeEnum.CLIENT_PROTOCOL_EXCEPTION.toString());
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				throw new ServiceCallException(
						ErrorCodeEnum.SERVER_CONNECTION_TIMEOUT_EXCEPTION.toString());

			} catch (InterruptedIOException e) {
				e.printStackTrace();
				throw new ServiceCallException(
						ErrorCodeEnum.INTERRUPTED_IO_EXCEPTION.toString());
			} catch (IOException e) {
				e.printStackTrace();
				throw new ServiceCallException(
						ErrorCodeEnum.SERVICE_IO_EXCEPTION.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw new ServiceCallException(
						ErrorCodeEnum.SERVICE_UNKNOWN_EXCEPTION.toString());
			} finally {
				// Runs on success and failure alike. It releases the connections and leaves
				// httpClient unusable afterwards.
				this.httpClient.getConnectionManager().shutdown();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new ServiceCallException(
					ErrorCodeEnum.URL_IS_INVALID.toString());
		}

	}
}
