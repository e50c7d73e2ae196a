// Stand-in merchant server: the endpoints for payment history, void, refund, sale completion, customers and reports (issue 11).
package stubs;

import java.io.IOException;

final class HistoryEndpoints {

    private HistoryEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
