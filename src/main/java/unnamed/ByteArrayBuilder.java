/*
 * An OutputStream that collects bytes in a growing list of chunks, so growth never copies earlier
 * data; toByteArray joins the chunks into one array. count is the total written, and bufferOffset
 * is the absolute position where the current chunk starts, so count - bufferOffset is the write
 * position inside it. Writes and toByteArray lock the instance.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ByteArrayBuilder extends OutputStream {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private int bufferIndex;
    private int bufferOffset;
    private byte[] currentBuffer;
    private final List<byte[]> buffers = new ArrayList<>();
    private int count;

    public ByteArrayBuilder() {
        this(1024);
    }

    private ByteArrayBuilder(int size) {
        synchronized (this) {
            allocateBuffer(size);
        }
    }

    private void allocateBuffer(int size) {
        if (this.bufferIndex < this.buffers.size() - 1) {
            this.bufferOffset += this.currentBuffer.length;
            ++this.bufferIndex;
            this.currentBuffer = this.buffers.get(this.bufferIndex);
        } else {
            if (this.currentBuffer == null) {
                this.bufferOffset = 0;
            } else {
                // The next chunk is twice the current one or what the pending write still needs,
                // whichever is larger, e.g. a full 1024-byte chunk at offset 0 with size 1025
                // gives 2048.
                size = Math.max(this.currentBuffer.length << 1, size - this.bufferOffset);
                this.bufferOffset += this.currentBuffer.length;
            }

            ++this.bufferIndex;
            this.currentBuffer = new byte[size];
            this.buffers.add(this.currentBuffer);
        }

    }

    public final synchronized byte[] toByteArray() {
        byte[] bytes;
        if (this.count == 0) {
            bytes = EMPTY_BYTES;
        } else {
            bytes = new byte[this.count];
            int remaining = this.count;
            int pos = 0;

            for(byte[] buffer: this.buffers) {
                // Every chunk but the last is full, so taking up to remaining bytes from each
                // rebuilds the stream in order.
                int chunk = Math.min(buffer.length, remaining);
                System.arraycopy(buffer, 0, bytes, pos, chunk);
                pos += chunk;
                remaining -= chunk;
                if (remaining == 0) {
                    break;
                }
            }
        }

        return bytes;
    }

    @Override
    public final void close() {  }

    @Override
    public final String toString() {
        // Decodes with the platform default charset.
        return new String(this.toByteArray());
    }

    @Override
    public final synchronized void write(int value) {
        int index = this.count - this.bufferOffset;
        // A full chunk is only detected here, on the next write, so allocation waits until a byte
        // actually needs room.
        if (index == this.currentBuffer.length) {
            allocateBuffer(this.count + 1);
            index = 0;
        }

        this.currentBuffer[index] = (byte)value;
        ++this.count;
    }

    @Override
    public final void write(byte[] buffer, int off, int len) {
        // The off + len >= 0 test catches int overflow of the sum.
        if (off >= 0 && off <= buffer.length && len >= 0 && off + len <= buffer.length && off + len >= 0) {
            if (len != 0) {
                synchronized (this) {
                    int newCount = this.count + len;
                    int inBufferPos = this.count - this.bufferOffset;

                    int chunk;
                    for(int tocopy = len; tocopy > 0; tocopy -= chunk) {
                        chunk = Math.min(tocopy, this.currentBuffer.length - inBufferPos);
                        // Source index is off plus the bytes already copied, e.g. with 1000 bytes
                        // in a 1024 chunk, a 3000-byte write copies 24 here, then
                        // allocateBuffer(4000) makes a 4000-byte chunk for the other 2976.
                        System.arraycopy(buffer, off + len - tocopy, this.currentBuffer, inBufferPos, chunk);
                        inBufferPos = 0;
                        if (tocopy > chunk) {
                            this.allocateBuffer(newCount);
                        }
                    }

                    this.count = newCount;
                }
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
