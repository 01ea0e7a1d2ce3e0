package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for com.felhr.usbserial.UsbSerialDevice (felHR85's UsbSerial library, not served here),
 * with the members USBConnection and Nissan_NC2_ELM327 call. It drives a CDC-ACM serial adapter
 * over android.hardware.usb.UsbDeviceConnection on the first interface with a bulk IN and a bulk OUT
 * endpoint: write goes out with bulkTransfer; read runs on a thread of its own that queues a
 * UsbRequest of one packet (the IN endpoint's max packet size) on the IN endpoint, waits for it
 * with requestWait and hands each chunk to the callback, as the library's own reader does; the
 * line settings (baud rate, data bits, stop bits, parity) and the DTR/RTS lines go out with
 * controlTransfer (SET_LINE_CODING, SET_CONTROL_LINE_STATE).
 */
public class UsbSerialDevice implements UsbSerialInterface {
	private static final int CDC_REQTYPE_HOST2DEVICE = 0x21;
	private static final int CDC_SET_LINE_CODING = 0x20;
	private static final int CDC_SET_CONTROL_LINE_STATE = 0x22;
	private static final int USB_TIMEOUT = 100;

	private final UsbDevice device;
	private final UsbDeviceConnection connection;
	private UsbInterface dataInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private int baudRate = 9600;
	private int dataBits = DATA_BITS_8;
	private int stopBits = STOP_BITS_1;
	private int parity = PARITY_NONE;
	private int controlLines = 0;
	private volatile Thread readThread;

	private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
		this.device = device;
		this.connection = connection;
	}

	public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
		return new UsbSerialDevice(device, connection);
	}

	public boolean open() {
		for (int i = 0; i < device.getInterfaceCount() && dataInterface == null; i++) {
			UsbInterface intf = device.getInterface(i);
			UsbEndpoint in = null;
			UsbEndpoint out = null;
			for (int j = 0; j < intf.getEndpointCount(); j++) {
				UsbEndpoint ep = intf.getEndpoint(j);
				if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
				if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
					if (in == null) in = ep;
				} else if (out == null) out = ep;
			}
			if (in != null && out != null) {
				dataInterface = intf;
				inEndpoint = in;
				outEndpoint = out;
			}
		}
		if (dataInterface == null || !connection.claimInterface(dataInterface, true)) return false;
		setLineCoding();
		return true;
	}

	public boolean read(final UsbReadCallback callback) {
		if (inEndpoint == null) return false;
		final UsbRequest request = new UsbRequest();
		if (!request.initialize(connection, inEndpoint)) return false;
		Thread t = new Thread(() -> {
			ByteBuffer buffer = ByteBuffer.allocate(Math.max(1, inEndpoint.getMaxPacketSize()));
			while (readThread == Thread.currentThread()) {
				buffer.clear();
				try {
					if (request.queue(buffer) && connection.requestWait() == request && buffer.position() > 0) {
						callback.onReceivedData(Arrays.copyOf(buffer.array(), buffer.position()));
						continue;
					}
				} catch (RuntimeException e) {
					// the connection was closed
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					break;
				}
			}
			request.close();
		}, "UsbSerialDevice-read");
		t.setDaemon(true);
		readThread = t;
		t.start();
		return true;
	}

	public void write(byte[] buffer) {
		if (outEndpoint == null) return;
		connection.bulkTransfer(outEndpoint, buffer, buffer.length, USB_TIMEOUT);
	}

	public void close() {
		Thread t = readThread;
		readThread = null;
		if (t != null) t.interrupt();
		if (dataInterface != null) connection.releaseInterface(dataInterface);
		connection.close();
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
		setLineCoding();
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
		setLineCoding();
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
		setLineCoding();
	}

	public void setParity(int parity) {
		this.parity = parity;
		setLineCoding();
	}

	/** A CDC-ACM adapter has no flow-control request; the setting is accepted as is. */
	public void setFlowControl(int flowControl) {
	}

	public void setDTR(boolean state) {
		controlLines = state ? (controlLines | 1) : (controlLines & ~1);
		connection.controlTransfer(CDC_REQTYPE_HOST2DEVICE, CDC_SET_CONTROL_LINE_STATE, controlLines, 0, null, 0, USB_TIMEOUT);
	}

	public void setRTS(boolean state) {
		controlLines = state ? (controlLines | 2) : (controlLines & ~2);
		connection.controlTransfer(CDC_REQTYPE_HOST2DEVICE, CDC_SET_CONTROL_LINE_STATE, controlLines, 0, null, 0, USB_TIMEOUT);
	}

	// Line coding: dwDTERate (little endian), bCharFormat (0 = 1 stop bit, 2 = 2), bParityType, bDataBits
	private void setLineCoding() {
		byte[] lineCoding = {
				(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
				(byte) (stopBits == STOP_BITS_1 ? 0 : 2), (byte) parity, (byte) dataBits};
		connection.controlTransfer(CDC_REQTYPE_HOST2DEVICE, CDC_SET_LINE_CODING, 0, 0, lineCoding, lineCoding.length, USB_TIMEOUT);
	}
}
