/*
 * Receives each chunk read from a connection with its byte count.
 */
package unnamed;

public interface DataListener {
    void onDataReceived(byte[] buffer, int length);
}
