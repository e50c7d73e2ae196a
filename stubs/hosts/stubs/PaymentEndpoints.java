// Stand-in merchant server: the endpoints for taking a payment (issue 6): payment modes, cash and cheque.
package stubs;

import java.io.IOException;

final class PaymentEndpoints {

    private PaymentEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
