/*
 * Folds byte arrays into an int hash that starts at 17 and becomes byte + hash * 37 per byte, e.g.
 * {1, 2} gives 630, then 23312.
 */
package unnamed;

public final class HashBuilder {
    private final int seed = 37;
    private int hash = 0;

    static {
        new ThreadLocalSet();
    }

    public HashBuilder() {
        this.hash = 17;
    }

    public final int getHash() {
        return this.hash;
    }

    public final HashBuilder append(byte[] bytes) {
        if (bytes == null) {
            // A null array still changes the hash by one multiplication.
            this.hash *= this.seed;
        } else {
            for(int i = 0; i < bytes.length; ++i) {
                this.hash = bytes[i] + this.hash * this.seed;
            }
        }

        return this;
    }
}
