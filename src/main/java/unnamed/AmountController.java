/*
 * Lets a caller block until another thread records whether an amount was set or cancelled, using
 * the public state string as the only shared signal; waitAmountSet polls it every 20 ms and
 * returns true only for SET_AMOUNT.
 */
package unnamed;

import com.dspread.xpos.QPOSService;

public final class AmountController {
    private QPOSService service;
    public String state = "WAITING_AMOUNT";

    public AmountController(QPOSService service) {
        this.service = service;
    }

    public final boolean waitAmountSet() {
        if (!this.state.equals("SET_AMOUNT")) {
            this.state = "WAITING_AMOUNT";
            this.service.w();

            while(this.state.trim().equals("WAITING_AMOUNT")) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            DebugLog.warning("getWaitSetAmountState = " + this.state);
            if (this.state.equals("CANCEL_AMOUNT")) {
                return false;
            } else if (this.state.equals("SET_AMOUNT")) {
                // Consumes the SET_AMOUNT so the next call waits again instead of returning at
                // once.
                this.state = "WAITING_AMOUNT";
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
