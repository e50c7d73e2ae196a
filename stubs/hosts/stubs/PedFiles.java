// Stand-in for the Bluetooth PIN-entry card reader: its file store and the update and key-injection
// commands (select and read a file, put a file in chunks, reboot, configuration, P2PE init and
// inject). PedReader hands every command to answer() first.
package stubs;

final class PedFiles {

    private PedFiles() {
    }

    /**
     * The reply payload (data then SW1 SW2) to one command, or null when the command is not one of
     * these. streamed holds the raw bytes that follow a STREAM (INS D7) frame, else null.
     */
    static byte[] answer(PedReader reader, int cla, int ins, int p1, int p2, byte[] data, byte[] streamed) {
        return null;
    }
}
