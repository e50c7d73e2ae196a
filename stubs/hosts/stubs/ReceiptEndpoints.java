// Stand-in merchant server: the endpoints for the receipt (issue 8): SMS and e-mail notifications.
package stubs;

import java.io.IOException;

final class ReceiptEndpoints {

    private ReceiptEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
