package com.brarovik.paymentrouter.util;

/**
 * Number encodings of the serial and TCP links.
 */
public class NumberUtil {

	/**
	 * Packed BCD in the given number of bytes, high digits first: intToBcd(131, 2) is {0x01, 0x31}.
	 */
	public static byte[] intToBcd(int value, int bytes) {
		byte[] bcd = new byte[bytes];
		// Digits beyond 2*bytes are dropped: intToBcd(12345, 2) gives {0x23, 0x45}.
		for (int i = bytes - 1; i >= 0; i--) {
			int low = value % 10;
			value /= 10;
			int high = value % 10;
			value /= 10;
			bcd[i] = (byte) ((high << 4) | low);
		}
		return bcd;
	}

	/**
	 * Two bytes, big-endian.
	 */
	public static byte[] shortToByte2(short value) {
		// The casts keep the low eight bits of each half: 0x1234 gives {0x12, 0x34}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * The first two bytes, big-endian, as a signed short.
	 */
	public static short byte2ToShort(byte[] data) {
		// Values from 0x8000 up come back negative; the caller masks with 0xFFFF if it needs 0 to
		// 65535.
		return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
	}
}
