package com.brarovik.paymentrouter.util;

/**
 * Byte array helpers for the serial and TCP links.
 */
public class ByteUtil {

	public static String arrayToHexStr(byte[] data) {
		return arrayToHexStr(data, data.length);
	}

	/**
	 * Hex text of the first length bytes, two upper-case digits a byte.
	 */
	public static String arrayToHexStr(byte[] data, int length) {
		StringBuilder sb = new StringBuilder();
		// A length above data.length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < length; i++) {
			// The & 0xFF stops sign extension: (byte) 0xAB prints AB, not FFFFFFAB.
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Reads packed BCD, two digits a byte, high nibble first: {0x01, 0x31} is 131.
	 */
	public static int bcdToInt(byte[] bcd) {
		int value = 0;
		for (byte b : bcd) {
			// Each byte adds two digits, so more than four bytes can overflow int.
			value = value * 100 + ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
		}
		return value;
	}

	public static void memset(byte[] data, int length, byte value) {
		for (int i = 0; i < length; i++) {
			data[i] = value;
		}
	}

	public static void memset(byte[] data, byte value) {
		memset(data, data.length, value);
	}
}
