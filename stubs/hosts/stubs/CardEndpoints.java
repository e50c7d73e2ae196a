// Stand-in merchant server: the endpoints for card payments (issue 7): server time, sale, pre-auth, EMI, chip response, PIN prompt, signature, acquirer banks and EMI plans.
package stubs;

import java.io.IOException;

final class CardEndpoints {

    private CardEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
