// Stand-in merchant server: the login endpoint. It asks for Basic credentials with a 401 challenge,
// checks them against the users it was seeded with and answers LoginResponseVO with a new token.
package stubs;

import com.raltevan.sdk.vo.AppConfigsVO;
import com.raltevan.sdk.vo.LoginResponseVO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route(MerchantServer.servicePath("login.servicePath"), new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                String authorization = request.exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith("Basic ")) {
                    request.exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mpay\"");
                    throw new MerchantServer.HttpError(401);
                }
                String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)),
                        StandardCharsets.UTF_8).split(":", 2);
                MerchantServer.User user = server.users.get(credentials[0]);
                if (user == null || credentials.length < 2 || !user.password.equals(credentials[1])) {
                    throw new MerchantServer.HttpError("E101", "Invalid login id or password.");
                }
                LoginResponseVO response = new LoginResponseVO();
                response.setUserId(user.userId);
                response.setUserName(user.userName);
                response.setMobileNo(user.mobileNo);
                response.setToken(server.newToken(user));
                response.setMerchantId(user.merchantId);
                response.setMerchantName(server.merchants.get(user.merchantId).merchantName);
                AppConfigsVO appConfigs = new AppConfigsVO();
                appConfigs.setTipOption(user.tipOption);
                response.setAppConfigs(appConfigs);
                return response;
            }
        });
    }
}
