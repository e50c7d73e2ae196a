// Stand-in for the Parse push SDK (com.parse), whose service is gone and whose Maven Central
// builds (1.10.0 on) lack PushService.subscribe. It keeps the keys it was given and nothing more.
package com.parse;

import android.content.Context;

public final class Parse {
    static String applicationId;
    static String clientKey;

    private Parse() {
    }

    /**
     * Sets up no client, unlike the Parse SDK, which readies its client here.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }
}
