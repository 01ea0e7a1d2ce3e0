package com.felhr.usbserial;

/**
 * Stand-in for com.felhr.usbserial.UsbSerialInterface (felHR85's UsbSerial library, not served here):
 * the line-setting constants and the read callback that USBConnection and Nissan_NC2_ELM327 use.
 */
public interface UsbSerialInterface {
	int DATA_BITS_8 = 8;
	int STOP_BITS_1 = 1;
	int PARITY_NONE = 0;
	int FLOW_CONTROL_OFF = 0;

	interface UsbReadCallback {
		void onReceivedData(byte[] data);
	}
}
