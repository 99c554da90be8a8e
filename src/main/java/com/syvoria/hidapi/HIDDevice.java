/*
 * Java side of an open HID device: the four I/O methods are native and work on the handle held in
 * peer.
 */
package com.syvoria.hidapi;

import java.io.IOException;

/**
 * An open HID device. The native library loaded by ClassPathLibraryLoader creates it with the
 * handle in peer and implements its methods. readTimeout returns the number of bytes read,
 * -10 on a timeout and -1 on an error.
 */
public class HIDDevice {

    /**
     * Only stored on the Java side; the native methods read it.
     */
    protected long peer;

    protected HIDDevice(long peer) {
        this.peer = peer;
    }

    public native void close() throws IOException;

    public native int write(byte[] data) throws IOException;

    public native int read(byte[] buf) throws IOException;

    public native int readTimeout(byte[] buf, int milliseconds) throws IOException;
}
