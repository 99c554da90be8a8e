/*
 * Singleton front end to native HID enumeration. The private constructor calls native init, and
 * listDevicesById filters the native device list into the shared scannedHidList. openById opens
 * the first entry of that list, so it depends on a prior listDevicesById call and uses only its
 * exclusively argument. All shown access to scannedHidList is synchronized on the list itself.
 */
package com.syvoria.hidapi;

import java.io.IOException;
import java.util.ArrayList;

public class HIDManager
{

    protected long peer;  // pointer to native resources needing disposal
    private static volatile HIDManager instance = null;
    public final ArrayList<HIDDeviceInfo> scannedHidList = new ArrayList<>();

    public native HIDDeviceInfo[] listDevices() throws IOException;

    private native void init() throws IOException;

    public native void release();

    private HIDManager() throws IOException
    {
        init();
    }

    @Override
    protected void finalize() throws Throwable
    {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the shared list itself, so callers see later rescans; a null serial_number matches
     * any device, and exclusively is not used here.
     */
    public ArrayList<HIDDeviceInfo> listDevicesById(int vendor_id, int product_ids[], String serial_number, int exclusively) throws IOException, HIDDeviceNotFoundException
    {
        HIDDeviceInfo[] devs = listDevices();
        // Only a null array throws; an empty array yields an empty list.
        if (devs == null) {
            throw new HIDDeviceNotFoundException();
        }
        synchronized (scannedHidList) {
            scannedHidList.clear();
            for (HIDDeviceInfo d : devs) {
                if (d != null && d.getVendor_id() == vendor_id
                        && contains(product_ids, d.getProduct_id())
                        && (serial_number == null || d.getSerial_number().equals(serial_number))) {
                    scannedHidList.add(d);
                }
            }
        }
        return scannedHidList;
    }

    public HIDDevice openById(int vendor_id, int product_id, String serial_number, int exclusively) throws IOException, HIDDeviceNotFoundException
    {
        synchronized (scannedHidList) {
            if (scannedHidList.isEmpty()) {
                throw new HIDDeviceNotFoundException();
            }
            return scannedHidList.get(0).open(exclusively);
        }
    }

    /**
     * Double-checked locking on a volatile field gives at most one instance and one native init;
     * if init throws, instance stays null and a later call retries.
     */
    public static HIDManager getInstance() throws IOException
    {
        if (instance == null) {
            synchronized (HIDManager.class) {
                if (null == instance) {
                    instance = new HIDManager();
                }
            }
        }
        return instance;
    }

    /**
     * Linear scan; an empty array matches nothing.
     */
    private boolean contains(int arr[], int item)
    {
        for (int i : arr) {
            if (item == i) {
                return true;
            }
        }
        return false;
    }
}  // HIDManager
