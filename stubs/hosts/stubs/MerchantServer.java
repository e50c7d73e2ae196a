// Stand-in for the merchant payment server that the app talks to. A small HTTP server (the JDK's
// com.sun.net.httpserver) on the port of the server.url setting in assets/host.properties. It keeps
// merchants, users, customers and transactions in memory, seeded by whoever starts it, and answers
// each POST with the JSON of the VO that the app parses (Jackson 1.9, exactly that VO's properties).
// Errors are answered as the app reads them: 500 with {errorCode, message}; other statuses bare.
// Each area of the app adds its endpoints in a class of its own (LoginEndpoints, ...).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class MerchantServer {

    /** One endpoint: reads the request and returns the object to answer as JSON (null: empty). */
    public interface Endpoint {
        Object handle(Request request) throws HttpError;
    }

    /** Thrown by an endpoint to answer with a status other than 200. */
    public static class HttpError extends Exception {
        final int status;
        final String errorCode;

        /** A 500 with the body {errorCode, message} that the app shows. */
        public HttpError(String errorCode, String message) {
            super(message);
            this.status = 500;
            this.errorCode = errorCode;
        }

        /** Another status, with no body: the app maps it to ServiceResponseCodeEnum. */
        public HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
            this.errorCode = null;
        }
    }

    /** A request as an endpoint sees it. */
    public class Request {
        public final byte[] body;
        public final HttpExchange exchange;
        private JsonNode json;

        Request(byte[] body, HttpExchange exchange) {
            this.body = body;
            this.exchange = exchange;
        }

        public JsonNode json() throws HttpError {
            if (json == null) {
                try {
                    json = MAPPER.readTree(body);
                } catch (IOException e) {
                    throw new HttpError(400);
                }
            }
            return json;
        }

        /** The body read into a class of the app's (unknown properties are allowed). */
        public <T> T read(Class<T> type) throws HttpError {
            try {
                return LENIENT.readValue(body, type);
            } catch (IOException e) {
                throw new HttpError(400);
            }
        }

        public String text(String field) throws HttpError {
            JsonNode node = json().get(field);
            return node == null || node.isNull() ? null : node.asText();
        }

        /** The user whose token the body carries; a missing or stale token is refused. */
        public User user() throws HttpError {
            String token = text("token");
            for (User user : users.values()) {
                if (user.token != null && user.token.equals(token)) {
                    return user;
                }
            }
            throw new HttpError("E401", "Session expired. Please log in again.");
        }

        public Merchant merchant() throws HttpError {
            return merchants.get(user().merchantId);
        }
    }

    public static class Merchant {
        public String merchantId;
        public String merchantName;
        public Map<String, Object> details = new LinkedHashMap<String, Object>();

        public Merchant(String merchantId, String merchantName) {
            this.merchantId = merchantId;
            this.merchantName = merchantName;
        }
    }

    public static class User {
        public String loginId;
        public String password;
        public long userId;
        public String merchantId;
        public String userName;
        public String mobileNo;
        public boolean tipOption;
        public String token;

        public User(String loginId, String password, long userId, String merchantId) {
            this.loginId = loginId;
            this.password = password;
            this.userId = userId;
            this.merchantId = merchantId;
        }
    }

    /** One payment as the server recorded it; history and reports read these. */
    public static class Transaction {
        public String transactionId;
        public String rrn;
        public String merchantId;
        public double amount;
        public double cashBackAmount;
        public double tipAmount;
        public double refundAmount;
        public String paymentMode;
        public String transactionType;
        public String mobileNo;
        public String emailId;
        public String customerName;
        public String status;
        public String cardNumber;
        public String authCode;
        public long date;
        public Map<String, Object> extra = new LinkedHashMap<String, Object>();
    }

    public static final ObjectMapper MAPPER = new ObjectMapper();
    static final ObjectMapper LENIENT = new ObjectMapper();
    static {
        LENIENT.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public final Map<String, Merchant> merchants = Collections.synchronizedMap(new LinkedHashMap<String, Merchant>());
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    public final List<Transaction> transactions = Collections.synchronizedList(new ArrayList<Transaction>());
    /** Everything else an area keeps, by name (customers, notifications, files...). */
    public final Map<String, Object> store = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private final HttpServer server;
    private long nextId = 1;

    /** The server on the host and port of server.url in src/main/assets/host.properties. */
    public MerchantServer() throws IOException {
        URI url = URI.create(setting("server.url"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        LoginEndpoints.register(this);
        AccountEndpoints.register(this);
        PaymentEndpoints.register(this);
        CardEndpoints.register(this);
        ReceiptEndpoints.register(this);
        UpdateEndpoints.register(this);
        HistoryEndpoints.register(this);
    }

    public static String setting(String key) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/host.properties")) {
            properties.load(in);
        }
        return properties.getProperty(key);
    }

    /** The path part of server.url plus a host.properties service path. */
    public static String servicePath(String key) throws IOException {
        return URI.create(setting("server.url")).getPath() + setting(key);
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public MerchantServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public synchronized long nextId() {
        return nextId++;
    }

    public Merchant addMerchant(String merchantId, String merchantName) {
        Merchant merchant = new Merchant(merchantId, merchantName);
        merchants.put(merchantId, merchant);
        return merchant;
    }

    public User addUser(String loginId, String password, String merchantId) {
        User user = new User(loginId, password, 100 + users.size(), merchantId);
        users.put(loginId, user);
        return user;
    }

    /** Signs a user in without the app's login screen, as a login would. */
    public String newToken(User user) {
        user.token = UUID.randomUUID().toString();
        return user.token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(path);
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        byte[] answer = new byte[0];
        try {
            if (endpoint == null) {
                throw new HttpError(404);
            }
            Object result = endpoint.handle(new Request(body, exchange));
            if (result instanceof byte[]) {
                answer = (byte[]) result;
            } else if (result != null) {
                answer = MAPPER.writeValueAsBytes(result);
            }
        } catch (HttpError e) {
            status = e.status;
            if (e.errorCode != null) {
                Map<String, String> error = new LinkedHashMap<String, String>();
                error.put("errorCode", e.errorCode);
                error.put("message", e.getMessage());
                answer = MAPPER.writeValueAsBytes(error);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = ("{\"errorCode\":\"E500\",\"message\":\"" + e + "\"}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
