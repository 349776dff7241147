package com.brarovik.paymentrouter.util;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class UtilityTCP {

	private static UtilityTCP instance = null;
	private static Socket socket = null;

	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	private byte[] mSocketRequest = null;
	private byte[] mSocketResponse = null;

	private static String ip;
	private static int port;
	private static int timeOut = 60;// 默认60S

	private UtilityTCP() {
	}

	public static UtilityTCP getInstance() {
		if (instance == null) {
			instance = new UtilityTCP();
		}
		return instance;
	}

	public byte[] dataSendReceive(byte[] dataIn) {

		mSocketRequest = dataIn;
		mSocketResponse = null;
		Thread tcpThread = new TcpThread();
		tcpThread.start();
		try {
			tcpThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The whole response, or null when no connection was made or the exchange failed.
		return mSocketResponse;
	}

	class TcpThread extends Thread {

		@Override
		public void run() {

			super.run();

			boolean errorFlag = false;

			byte[] sendLen = null;
			int mSocketLength = 0;
			// 将发送数据内容长度前缀2个字节的长度，其余不变
			byte[] dataSend = new byte[mSocketRequest.length + 2];
			// The length prefix is big-endian and two bytes wide. The cast truncates requests
			// longer than 32767 bytes.
			sendLen = NumberUtil.shortToByte2((short) mSocketRequest.length);
			System.arraycopy(sendLen, 0, dataSend, 0, 2);
			System.arraycopy(mSocketRequest, 0, dataSend, 2, mSocketRequest.length);

			// The socket is static. It is only reconnected when absent or not connected.
			if (!isSocketConnected()) {
				// 需要重新连接
				int timeout = timeOut * 1000;// Socket超时时间 (单位:毫秒)
				boolean ret = connectSocket(ip, port, timeout);
				Log.v("TCP", "result:" + ret);
			}

			if (isSocketConnected()) {
				try {
					dos = new DataOutputStream(socket.getOutputStream());
					dis = new DataInputStream(socket.getInputStream());
					dos.write(dataSend, 0, dataSend.length);
					Log.v("TCP SEND", ByteUtil.arrayToHexStr(dataSend));
					try {
						mSocketResponse = new byte[2];
						ByteUtil.memset(mSocketResponse, 2, (byte) 0x00);
						// A single read may return fewer than 2 bytes even on a live stream, so a
						// lone first byte is followed by a read of the second. Any other count
						// than 2 is treated as an error.
						int ret = dis.read(mSocketResponse, 0, 2);
						if (ret == 1) {
							ret += dis.read(mSocketResponse, 1, 1);
						}

						if (ret == 2) {
							mSocketLength = NumberUtil.byte2ToShort(mSocketResponse);
							// A zero or negative length, including prefixes of 0x8000 and above
							// read as a signed short, marks the response as an error.
							if (mSocketLength > 0) {
								mSocketResponse = new byte[mSocketLength];
								ByteUtil.memset(mSocketResponse, (byte) 0x00);
								int nowRcvCnt = 0;
								int offset = 0;
								// Loops until exactly mSocketLength bytes arrive. A negative read
								// means the stream ended early.
								while (offset < mSocketLength) {
									int willRcvCnt = mSocketLength - offset;
									nowRcvCnt = dis.read(mSocketResponse, offset, willRcvCnt);
									if (nowRcvCnt < 0) {
										errorFlag = true;
										break;
									}
									offset += nowRcvCnt;
								}
								Log.v("TCPRCV", ByteUtil.arrayToHexStr(mSocketResponse));
							} else {
								errorFlag = true;
							}
						} else {
							errorFlag = true;
						}
					} catch (InterruptedIOException e) {
						errorFlag = true;
					}
				} catch (IOException e) {
					errorFlag = true;
				}

				// The socket is closed after every exchange, so that no unread bytes of a failed
				// one reach the next call.
				disconnectSocket();
				if (errorFlag) {
					mSocketResponse = null;
				}
			}
		}
	}

	private boolean connectSocket(String ip, int port, int timeout) {
		try {
			socket = new Socket();
			socket.setSoTimeout(timeout);
			SocketAddress remoteAddr = new InetSocketAddress(ip, port);
			Log.v("TCP", "Connecting [" + ip + ":" + port + "]");
			socket.connect(remoteAddr, timeout);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSocketConnected();
	}

	private boolean isSocketConnected() {
		if (socket != null && socket.isConnected())
			return true;
		else
			return false;
	}

	private void disconnectSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {

		} finally {
			socket = null;
		}
	}

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		UtilityTCP.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public static void setPort(int port) {
		UtilityTCP.port = port;
	}

	public static int getTimeOut() {
		return timeOut;
	}

	public static void setTimeOut(int timeOut) {
		UtilityTCP.timeOut = timeOut;
	}
}
