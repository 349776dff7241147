/*
 * Declares static native I/O calls whose bodies live in a native library, loaded once when the
 * class first initializes.
 */
package jni;

public class SerialPortInterface {
    static {
        // If the library cannot be loaded, class initialization fails and none of the native
        // methods can run.
        System.loadLibrary("jni_brarovik_serial");
    }

    public native static int open();

    public native static int close();

    public native static int read(byte[] buffer, int offset, int length, int timeout);

    public native static int write(byte[] buffer, int length);

    public native static int set_baudrate(int baudrate);

    public native static int flush_io();
}
