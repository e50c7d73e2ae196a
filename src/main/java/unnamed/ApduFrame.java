/*
 * A mutable holder: the public byte array is set directly by whoever builds the frame.
 */
package unnamed;

/**
 * One request frame built by ApduCommands, written to the reader as bytes.
 */
public final class ApduFrame {
    public byte[] bytes;
}
