/*
 * Reads an input stream to its end into one byte array, buffering through ByteArrayBuilder 4096
 * bytes at a time; the caller still owns the stream and must close it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

public final class StreamUtils {

    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayBuilder output = new ByteArrayBuilder();
        byte[] buffer = new byte[4096];
        long total = 0L;

        int read;
        // Only -1 ends the loop; an empty stream yields an empty array.
        while(-1 != (read = inputStream.read(buffer))) {
            output.write(buffer, 0, read);
            total += (long)read;
        }

        if (total <= 2147483647L) {
            int count = (int)total;
        }

        return output.toByteArray();
    }

    static {
        // Builds the platform line separator; the results are not kept.
        char separatorChar = File.separatorChar;
        // Capacity 4 is enough for a one- or two-character separator.
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
        PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        printWriter.println();
        stringBuilderWriter.toString();
        printWriter.close();
    }
}
