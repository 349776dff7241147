/*
 * Frames and exchanges messages over a serial port through SerialPortInterface, each frame laid
 * out as STX 0x02, two length bytes, data, ETX 0x03 and an XOR check byte. dataSend builds a frame
 * with serialPortPack and writes it in one open-write-close cycle. dataReceive opens the port,
 * scans for STX, then reads the length, body, ETX and check byte one byte at a time, stopping at
 * the first failure. A shared static Timer sets isTimeOut after the caller's number of seconds,
 * and cancelRcvManual sets the same flag, so either one ends the STX scan. Both public methods are
 * synchronized on the single instance.
 */
package com.brarovik.paymentrouter.util;

import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import jni.SerialPortInterface;

/**
 * 综合类
 * 
 */
public class UtilitySerialPort {

	private static final String TAG = UtilitySerialPort.class.getSimpleName();

	// define MAX BUFFER SIZE
	private final static int MAX_BUFF_SIZE = 1024;

	// define tag which use to transfer value
	public static final String TAG_INT_VALUE = "TAG_INT_VALUE";
	public static final String TAG_BYTEARRAY_VALUE = "TAG_BYTEARRAY_VALUE";
	public static final String TAG_BOOL_VALUE = "TAG_BOOL_VALUE";

	private static UtilitySerialPort instance = null;
	private static int baudRate = 38400;
	private static boolean debug = true;
	private static Timer timer = new Timer();
	private static TimerTask timerTask;
	/**
	 * Written by the timer thread and by cancelRcvManual, and read by the STX scan in dataReceive;
	 * it is reset at the start of each receive.
	 */
	private static boolean isTimeOut = false;

	// 单例模式
	private UtilitySerialPort() {
	}

	public static UtilitySerialPort getInstance() {
		if (instance == null) {
			instance = new UtilitySerialPort();
		}
		return instance;
	}

	public void cancelRcvManual() {
		isTimeOut = true;
	}

	/**
	 * 串口报文接收
	 * 
	 * @param timeOut_S
	 */
	public synchronized Bundle dataReceive(int timeOut_S) {

		Bundle bundle = new Bundle();
		bundle.putInt(TAG_INT_VALUE, 0);

		// 变量定义
		int ret = 0;
		int byteTimeOut = 1000;
		int length = 0;
		int lenAll = 0;

		byte[] rcv = null; // 消息体
		// Holds the largest allowed body plus the five framing bytes, so lenAll stays inside the
		// array once length has been checked against MAX_BUFF_SIZE.
		byte[] rcvAll = new byte[MAX_BUFF_SIZE + 5]; // 收包全部内容(STX、LEN_H、LEN_L、DATA、ETX、BCC)
		byte[] rcvLen = new byte[2]; // 消息体长度
		byte[] rcvByte = new byte[1]; // 读入单字节

		byte BCC = 0x00;

		isTimeOut = false;
		// The delay is timeOut_S * 1000 milliseconds; Timer.schedule rejects a negative delay with
		// IllegalArgumentException.
		startTimer(timeOut_S);

		int tmp;
		if ((ret = SerialPortInterface.open()) >= 0) {
			if (debug) {
				Log.v(TAG, "SerialPortInterface.open():" + ret);
			}
			SerialPortInterface.set_baudrate(baudRate);
			// 查找0x02起始符(后跟LEN_H、LEN_L、DATA、ETX、BCC)
			do {
				ret = SerialPortInterface.read(rcvByte, 0, 1, byteTimeOut);
				if (debug) {
					Log.v(TAG, "serial:" + ByteUtil.arrayToHexStr(rcvByte));
				}
				if (ret < 0) {
					break;
				}
				if (isTimeOut) {
					break;
				}
			} while (rcvByte[0] != 0x02);

			// Stored even after an error or timeout break; the ret checks below then skip every
			// later step and the result is discarded.
			rcvAll[lenAll++] = rcvByte[0];
		}

		// 异常判断
		if (ret < 0) {
			if (debug) {
				Log.v(TAG, "serial_port rcv error-1");
			}
		} else if (isTimeOut) {
			if (debug) {
				Log.v(TAG, "serial_port rcv error-TIMEOUT");
			}
			ret = -1;
		}

		// 收取包长(LEN_H ~ LEN_L)
		if (ret > 0) {
			for (int i = 0; i < 2; i++) {
				ret = SerialPortInterface.read(rcvByte, 0, 1, byteTimeOut);
				if (ret <= 0) {
					if (debug) {
						Log.v(TAG, "serial_port rcv error-2");
					}
					break;
				}
				rcvAll[lenAll++] = rcvByte[0];
				rcvLen[i] = rcvByte[0];
				// The check byte covers the two length bytes, the body and ETX, but not STX, which
				// matches serialPortPack.
				BCC ^= rcvByte[0];
			}
		}

		// 收包主体(DATA)
		if (ret > 0) {
			// 包长检查
			length = ByteUtil.bcdToInt(rcvLen);
			// A length above 1024 would overflow rcvAll, so the frame is rejected before any body
			// byte is read.
			if (length > MAX_BUFF_SIZE) {
				if (debug) {
					Log.v(TAG, "serial_port rcv error-OVER_MAX_BUFF_SIZE");
				}
				ret = -1;
			}
		}

		if (ret > 0) {
			rcv = new byte[length];
			// 读包体
			for (int i = 0; i < length; i++) {
				ret = SerialPortInterface.read(rcvByte, 0, 1, byteTimeOut);
				if (ret <= 0) {
					if (debug) {
						Log.v(TAG, "serial_port rcv error-3");
					}
					break;
				}
				rcvAll[lenAll++] = rcvByte[0];
				rcv[i] = rcvByte[0];
				BCC ^= rcvByte[0];
			}
		}

		// 收包结束符(ETX)
		if (ret > 0) {
			ret = SerialPortInterface.read(rcvByte, 0, 1, byteTimeOut);
			if (ret <= 0 || rcvByte[0] != 0x03) {
				if (debug) {
					Log.v(TAG, "serial_port rcv error-END_FLAG");
				}
				ret = -1;
			}
			// Stored before ret is checked, so the logged frame stays in wire order; a failed
			// frame still yields a null body.
			rcvAll[lenAll++] = rcvByte[0];
			BCC ^= rcvByte[0];
		}

		// 收包校检码(BCC)
		if (ret > 0) {
			ret = SerialPortInterface.read(rcvByte, 0, 1, byteTimeOut);
			if (ret <= 0 || BCC != rcvByte[0]) {
				if (debug) {
					Log.v(TAG, "serial_port rcv error-BCC");
				}
				ret = -1;
			}
			rcvAll[lenAll++] = rcvByte[0];
		}

		tmp = SerialPortInterface.close();
		if (debug) {
			Log.v(TAG, "SerialPortInterface.close():" + tmp);
		}

		stopTimer();

		// On any failure the body is null, while TAG_INT_VALUE stays 0 in every case, so callers
		// must test the byte array.
		if (ret <= 0) {
			rcv = null;
		} else {
			if (debug) {
				Log.v(TAG, "serial_rcv_data:" + ByteUtil.arrayToHexStr(rcvAll, 5 + rcv.length));
			}
		}

		bundle.putByteArray(TAG_BYTEARRAY_VALUE, rcv);
		return bundle;

	}

	/**
	 * 串口报文发送
	 * 
	 * @param data
	 * @return 发送是否成功
	 */
	public synchronized boolean dataSend(byte[] data) {

		boolean ret = false;

		// 报文组包
		byte[] dataSend = serialPortPack(data);
		if (debug) {
			Log.v(TAG, "serial_send_data:" + ByteUtil.arrayToHexStr(dataSend));
		}

		int tmp;
		if ((tmp = SerialPortInterface.open()) >= 0) {
			if (debug) {
				Log.v(TAG, "SerialPortInterface.open():" + tmp);
			}
			SerialPortInterface.set_baudrate(baudRate);
			if (SerialPortInterface.write(dataSend, dataSend.length) > 0) {
				ret = true;
			}
			tmp = SerialPortInterface.close();
			if (debug) {
				Log.v(TAG, "SerialPortInterface.close():" + tmp);
			}
		}
		return ret;
	}

	/**
	 * 报文组包
	 * 
	 * @param dataIn
	 * @return 组包后的报文
	 */
	private byte[] serialPortPack(byte[] dataIn) {

		// For 3 data bytes the frame is 8 bytes: STX at 0, length at 1-2, data at 3-5, ETX at 6
		// and the check byte at 7.
		int outLen = dataIn.length + 5;
		byte[] outData = new byte[outLen];
		byte bcc = 0x00;

		// 起始符（STX）
		outData[0] = 0x02;
		// 包长度（LEN_H ~ LEN_L）
		System.arraycopy(NumberUtil.intToBcd(dataIn.length, 2), 0, outData, 1, 2);
		// 包主体（DATA）
		System.arraycopy(dataIn, 0, outData, 3, dataIn.length);
		// 校检码（BCC）
		for (int i = 0; i < dataIn.length + 3; i++) {
			// With i running to dataIn.length + 2, this XORs indexes 1 through dataIn.length + 3;
			// the last is the ETX slot, which is still zero here, so ETX is folded in by the next
			// line instead.
			bcc ^= outData[i + 1];
		}
		bcc ^= 0x03;
		// 结束符（ETX）
		outData[3 + dataIn.length] = 0x03;
		outData[4 + dataIn.length] = bcc;
		return outData;
	}

	private void startTimer(int timeOut) {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				isTimeOut = true;
			}
		};
		// Only one pending task is kept in timerTask, and stopTimer cancels it once the receive
		// ends.
		timer.schedule(timerTask, timeOut * 1000);
	}

	private void stopTimer() {
		timerTask.cancel();
	}

	public static int getBaudRate() {
		return baudRate;
	}

	public static void setBaudRate(int baudRate) {
		UtilitySerialPort.baudRate = baudRate;
	}

}
