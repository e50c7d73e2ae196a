/*
 * Routes an intent's integer state extra to call sequences on the QPOSService it was built with: 0
 * and 1 each run their own sequence, and any other value, or no extra, leads to no calls.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dspread.xpos.QPOSService;

public final class HeadsetPlugReceiver extends BroadcastReceiver {
    private QPOSService service;

    public HeadsetPlugReceiver(QPOSService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // DebugLog.warning writes nothing, so these traces and the action comparison have no
        // visible effect.
        DebugLog.warning("onReceive action : " + action);
        DebugLog.warning("--- : " + "android.intent.action.HEADSET_PLUG");
        if ("android.intent.action.HEADSET_PLUG".equals(action)) {
            DebugLog.warning("ok ok ok ok " + action);
        }
        // The action is not used as a filter; any intent carrying a state extra reaches this
        // branch.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                DebugLog.warning("state no no: 0");
                // When M is true this sequence ends with return, so A() below runs only when M is
                // false.
                if (QPOSService.M(this.service)) {
                    QPOSService.a(this.service, true);
                    // i() and d(false) run only when g() is true; c(false) and z() run in either
                    // case within this branch.
                    if (this.service.g()) {
                        this.service.i();
                        this.service.d(false);
                    }
                    this.service.c(false);
                    this.service.z();
                    return;
                }
                this.service.A();
            } else if (intent.getIntExtra("state", 0) == 1) {
                DebugLog.warning("state ok ok: 1");
                QPOSService.N(this.service);
                this.service.d();
                this.service.c(true);
                this.service.y();
            }
        }
    }
}
