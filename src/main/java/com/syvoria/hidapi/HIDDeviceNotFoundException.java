/*
 * Checked IOException subtype that HIDManager throws when no matching HID device is available.
 */
package com.syvoria.hidapi;

import java.io.IOException;

public class HIDDeviceNotFoundException extends IOException
{ 

  public HIDDeviceNotFoundException()
  {
    super();
  }

  public HIDDeviceNotFoundException(String message)
  {
    super(message);
  }
}
