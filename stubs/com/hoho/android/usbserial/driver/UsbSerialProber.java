// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialProber (not served
// by Maven Central): a driver for every attached USB device that has a bulk IN and a bulk OUT endpoint.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

	public static UsbSerialProber getDefaultProber() {
		return new UsbSerialProber();
	}

	public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
		List<UsbSerialDriver> drivers = new ArrayList<>();
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (UsbSerialPort.findInterface(device) >= 0) drivers.add(new UsbSerialDriver(device));
		}
		return drivers;
	}
}
