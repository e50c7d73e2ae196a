// Stand-in merchant server: the endpoints for card reader updates and key injection (issue 9).
package stubs;

import java.io.IOException;

final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
    }
}
