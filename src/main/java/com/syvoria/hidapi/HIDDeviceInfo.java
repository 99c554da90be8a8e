/*
 * Read-only descriptor of one HID device, filled in by native code, that can open the device it
 * describes through the native open method.
 */
package com.syvoria.hidapi;

import java.io.IOException;

/**
 * Descriptor of an attached HID device. The native HIDManager.listDevices creates it with the
 * no-argument constructor and fills the fields by name.
 */
public class HIDDeviceInfo {

    private String path;
    private int vendor_id;
    private int product_id;
    private String serial_number;
    private int release_number;
    private String manufacturer_string;
    private String product_string;
    private int usage_page;
    private int usage;
    private int interface_number;

    /**
     * Package-private, so descriptors are not built from outside this package; every field keeps
     * its default until the native side fills it.
     */
    HIDDeviceInfo() {
    }

    public String getPath() {
        return path;
    }

    public int getVendor_id() {
        return vendor_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getSerial_number() {
        return serial_number;
    }

    /**
     * Opens the device; exclusively == 1 asks for exclusive access. Returns null when the device
     * cannot be opened.
     */
    public native HIDDevice open(int exclusively) throws IOException;
}
