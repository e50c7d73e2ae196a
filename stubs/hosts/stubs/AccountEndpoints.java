// Stand-in merchant server: the endpoints for my account. Each answers for the merchant of
// the user whose token the request carries, from what that merchant's details map holds: "profile"
// (MerchantInfoVO), "bank" (BankVO), and "subscriptions", "invoices", "terminals" (lists of
// SubscriptionVO, InvoiceVO, TerminalVO; none held is an empty list). The change of password checks
// the user's current password and the new one against its confirmation, stores the new one for the
// next login, and answers ErrorVO whose message the app shows.
package stubs;

import com.raltevan.sdk.vo.ErrorVO;
import com.raltevan.vo.ChangePasswordVO;

import java.io.IOException;
import java.util.ArrayList;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route(MerchantServer.servicePath("merchant.profile"), request -> held(request, "profile", "profile"));
        server.route(MerchantServer.servicePath("bankDetails.servicePath"), request -> held(request, "bank", "bank account"));
        server.route(MerchantServer.servicePath("subscriptions.servicePath"), request -> list(request, "subscriptions"));
        server.route(MerchantServer.servicePath("invoices.servicePath"), request -> list(request, "invoices"));
        server.route(MerchantServer.servicePath("terminals.servicePath"), request -> list(request, "terminals"));
        server.route(MerchantServer.servicePath("change.password.servicePath"), request -> {
            MerchantServer.User user = request.user();
            ChangePasswordVO change = request.read(ChangePasswordVO.class);
            ErrorVO answer = new ErrorVO();
            if (!user.password.equals(change.getCurrentPassword())) {
                answer.setErrorCode("E102");
                answer.setMessage("Current password is incorrect.");
            } else if (change.getNewPassword() == null || !change.getNewPassword().equals(change.getConfirmPassword())) {
                answer.setErrorCode("E103");
                answer.setMessage("New password and confirm password do not match.");
            } else {
                user.password = change.getNewPassword();
                answer.setMessage("Password changed successfully.");
            }
            return answer;
        });
    }

    private static Object held(MerchantServer.Request request, String key, String what) throws MerchantServer.HttpError {
        Object value = request.merchant().details.get(key);
        if (value == null) {
            throw new MerchantServer.HttpError("E404", "No " + what + " details are held for this merchant.");
        }
        return value;
    }

    private static Object list(MerchantServer.Request request, String key) throws MerchantServer.HttpError {
        Object value = request.merchant().details.get(key);
        return value == null ? new ArrayList<Object>() : value;
    }
}
