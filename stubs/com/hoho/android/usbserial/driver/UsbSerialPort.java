// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialPort (not served
// by Maven Central): a CDC-ACM-like port that reads and writes the device's bulk endpoints over
// UsbDeviceConnection.bulkTransfer and sets the line coding with a SET_LINE_CODING control request.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class UsbSerialPort {
	public static final int PARITY_NONE = 0;

	private final UsbDevice device;
	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint readEndpoint;
	private UsbEndpoint writeEndpoint;

	UsbSerialPort(UsbDevice device) {
		this.device = device;
	}

	// index of the first interface with a bulk IN and a bulk OUT endpoint, or -1
	static int findInterface(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			if (endpoint(intf, UsbConstants.USB_DIR_IN) != null && endpoint(intf, UsbConstants.USB_DIR_OUT) != null) return i;
		}
		return -1;
	}

	private static UsbEndpoint endpoint(UsbInterface intf, int direction) {
		for (int i = 0; i < intf.getEndpointCount(); i++) {
			UsbEndpoint ep = intf.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) return ep;
		}
		return null;
	}

	public void open(UsbDeviceConnection connection) throws IOException {
		if (connection == null) throw new IOException("Connection is null");
		int i = findInterface(device);
		if (i < 0) throw new IOException("No bulk endpoints");
		usbInterface = device.getInterface(i);
		if (!connection.claimInterface(usbInterface, true)) throw new IOException("Could not claim interface");
		readEndpoint = endpoint(usbInterface, UsbConstants.USB_DIR_IN);
		writeEndpoint = endpoint(usbInterface, UsbConstants.USB_DIR_OUT);
		this.connection = connection;
	}

	public void close() throws IOException {
		if (connection == null) throw new IOException("Already closed");
		connection.releaseInterface(usbInterface);
		connection.close();
		connection = null;
	}

	public boolean isOpen() {
		return connection != null;
	}

	public int read(byte[] dest, int timeout) throws IOException {
		if (connection == null) throw new IOException("Connection closed");
		int n = connection.bulkTransfer(readEndpoint, dest, dest.length, timeout);
		return Math.max(n, 0);
	}

	public void write(byte[] src, int timeout) throws IOException {
		if (connection == null) throw new IOException("Connection closed");
		int offset = 0;
		while (offset < src.length) {
			int n = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
			if (n <= 0) throw new IOException("Error writing " + (src.length - offset) + " bytes");
			offset += n;
		}
	}

	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
		if (connection == null) throw new IOException("Connection closed");
		// CDC SET_LINE_CODING: baud rate (4 bytes LE), stop bits (0 = 1, 1 = 1.5, 2 = 2), parity, data bits
		byte stop = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
		byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
				stop, (byte) parity, (byte) dataBits};
		connection.controlTransfer(0x21, 0x20, 0, usbInterface.getId(), lineCoding, lineCoding.length, 5000);
	}
}
