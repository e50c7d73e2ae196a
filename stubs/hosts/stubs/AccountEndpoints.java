// Stand-in merchant server: the endpoints for my account (issue 5): profile, subscriptions, invoices, bank account, terminals, change password.
package stubs;

import java.io.IOException;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
