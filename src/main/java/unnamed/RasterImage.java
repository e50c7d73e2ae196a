/*
 * Turns a drawn Bitmap into printer raster bytes; bitmap, width, extraHeight and a rowBuffer of at
 * least width / 8 bytes must be set before toRasterBytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class RasterImage {
    public int width;
    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap bitmap = null;
    public float extraHeight = 0.0F;
    public byte[] rowBuffer = null;

    private int getHeight() {
        // Printed height is extraHeight truncated plus 20, e.g. 100.7 gives 120 rows.
        return (int)this.extraHeight + 20;
    }

    // Packs the bitmap into one bit per pixel (non-white = 1) behind an ESC/POS "GS v 0" raster header.
    public final byte[] toRasterBytes() {
        Bitmap cropped = Bitmap.createBitmap(this.bitmap, 0, 0, this.width, getHeight());
        // Eight header bytes plus width / 8 bytes per row, e.g. width 384 and 120 rows give 48 *
        // 120 + 8 = 5768.
        byte[] data = new byte[this.width / 8 * getHeight() + 8];
        data[0] = 29;
        data[1] = 118;
        data[2] = 48;
        data[3] = 0;
        data[4] = (byte)(this.width / 8);
        data[5] = 0;
        // Height is split into low and high bytes, e.g. 300 rows give 44 and 1.
        data[6] = (byte)(getHeight() % 256);
        data[7] = (byte)(getHeight() / 256);
        // Starts at 7 because it is incremented before each store, so pixel data begins at index
        // 8.
        int pos = 7;

        for(int y = 0; y < getHeight(); ++y) {
            for(int column = 0; column < this.width / 8; ++column) {
                // Only opaque white (-1) counts as blank; the leftmost pixel of each group of 8
                // goes in the high bit, and pixels past the last full group are dropped.
                int packed = (cropped.getPixel(column * 8 + 0, y) == -1 ? 0 : 1) * 128 + (cropped.getPixel(column * 8 + 1, y) == -1 ? 0 : 1) * 64 + (cropped.getPixel(column * 8 + 2, y) == -1 ? 0 : 1) * 32 + (cropped.getPixel(column * 8 + 3, y) == -1 ? 0 : 1) * 16 + (cropped.getPixel(column * 8 + 4, y) == -1 ? 0 : 1) * 8 + (cropped.getPixel(column * 8 + 5, y) == -1 ? 0 : 1) * 4 + (cropped.getPixel(column * 8 + 6, y) == -1 ? 0 : 1) * 2 + (cropped.getPixel(column * 8 + 7, y) == -1 ? 0 : 1);
                this.rowBuffer[column] = (byte)packed;
            }

            for(int column = 0; column < this.width / 8; column++) {
                ++pos;
                data[pos] = this.rowBuffer[column];
            }
        }

        return data;
    }
}
