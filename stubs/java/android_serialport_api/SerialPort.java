// Stand-in for the serial port library android_serialport_api that the reader SDK's UART and USB
// transports open. It opens the device file for reading and writing; setting the line speed and
// gaining access through su need the library's native part, so baud rate, flags and su are not
// applied here.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    public SerialPort(boolean useSu, String suPath, File device, int baudrate, int flags)
            throws SecurityException, IOException {
        // Two streams on the device file replace the library's native open, which yields one
        // descriptor for both.
        this.in = new FileInputStream(device);
        this.out = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
        }
    }
}
