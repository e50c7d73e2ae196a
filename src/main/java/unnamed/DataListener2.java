package unnamed;

public interface DataListener2 {
    void onDataReceived(byte[] data, int length);
}
