// Stand-in for the Parse push SDK's PushService: it keeps the subscribed channels and the screen
// each opens. It delivers nothing by itself: a push is the intent that Parse would have sent.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PushService {
    private static final Map<String, Class<? extends Activity>> CHANNELS =
            new LinkedHashMap<String, Class<? extends Activity>>();

    private PushService() {
    }

    /**
     * Only records the pair, unlike the Parse SDK, which also registers the channel with its push
     * server.
     */
    public static synchronized void subscribe(Context context, String channel,
            Class<? extends Activity> cls) {
        CHANNELS.put(channel, cls);
    }

    public static synchronized Map<String, Class<? extends Activity>> getSubscriptions() {
        return new LinkedHashMap<String, Class<? extends Activity>>(CHANNELS);
    }
}
