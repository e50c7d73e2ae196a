/*
 * Calls ar.a with the given transport, stores the result in its c_2 field and then sets a_2. An
 * exception is printed and logged, and a_2 is left unchanged.
 */
package unnamed;

public final class ReceiveThread implements Runnable {

    private com.dspread.xpos.ar transport;

    private ReceiveThread(com.dspread.xpos.ar transport) {
        this.transport = transport;
    }

    public ReceiveThread(com.dspread.xpos.ar transport, byte tag) {
        this(transport);
    }

    @Override
    public final void run() {
        try {
            this.transport.c_2 = com.dspread.xpos.ar.a(this.transport);
            this.transport.a_2 = true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.warning("Vpos: receivePacket Exception");
        }
    }
}
