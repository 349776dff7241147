// Stand-in for the serial device behind jni.SerialPortInterface (the native library
// jni_brarovik_serial) and for the payment terminal on its line, which these machines lack: a
// Robolectric shadow that reads the frames the router writes (STX, two-byte BCD length, data, ETX,
// BCC; a frame whose ETX or BCC is wrong gets no answer) and answers with frames built the same
// way, one byte per read. It answers the handshake, turns a transaction request into a "Z1" bank
// request, and turns the "Z2" bank answer into the final transaction response.
package stubs;

import com.brarovik.paymentrouter.externalpay.struct.TransMsgBase;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgCommon;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgReq;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgRsp;
import com.brarovik.paymentrouter.util.ByteUtil;
import com.brarovik.paymentrouter.util.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jni.SerialPortInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SerialPortInterface.class)
public class SerialTerminal {

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;

	private static final LinkedBlockingQueue<Byte> line = new LinkedBlockingQueue<Byte>();
	private static TransMsgReq pending;
	private static int trace;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int open() {
		return 0;
	}

	@Implementation
	protected static int close() {
		return 0;
	}

	@Implementation
	protected static int set_baudrate(int baudrate) {
		return 0;
	}

	@Implementation
	protected static int flush_io() {
		line.clear();
		return 0;
	}

	/** One byte from the terminal, waiting up to timeout ms; 0 when none came. */
	@Implementation
	protected static int read(byte[] buffer, int offset, int length, int timeout) {
		try {
			Byte b = line.poll(timeout, TimeUnit.MILLISECONDS);
			if (b == null) {
				return 0;
			}
			buffer[offset] = b;
			return 1;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	@Implementation
	protected static int write(byte[] buffer, int length) {
		byte[] data = unframe(Arrays.copyOf(buffer, length));
		byte[] answer = data == null ? null : answer(data);
		if (answer != null) {
			send(frame(answer));
		}
		return length;
	}

	/** Puts raw bytes on the line, as the terminal sends them. */
	public static void send(byte[] raw) {
		for (byte b : raw) {
			line.add(b);
		}
	}

	public static byte[] frame(byte[] data) {
		byte[] out = new byte[data.length + 5];
		out[0] = STX;
		System.arraycopy(NumberUtil.intToBcd(data.length, 2), 0, out, 1, 2);
		System.arraycopy(data, 0, out, 3, data.length);
		out[3 + data.length] = ETX;
		byte bcc = 0;
		for (int i = 1; i < out.length - 1; i++) {
			bcc ^= out[i];
		}
		out[out.length - 1] = bcc;
		return out;
	}

	private static byte[] unframe(byte[] in) {
		if (in.length < 5 || in[0] != STX) {
			return null;
		}
		int length = ByteUtil.bcdToInt(new byte[] { in[1], in[2] });
		if (in.length != length + 5 || in[3 + length] != ETX) {
			return null;
		}
		byte bcc = 0;
		for (int i = 1; i < in.length - 1; i++) {
			bcc ^= in[i];
		}
		return bcc == in[in.length - 1] ? Arrays.copyOfRange(in, 3, 3 + length) : null;
	}

	private static byte[] answer(byte[] data) {
		if (data.length < TransMsgBase.DATA_LEN) {
			return null;
		}
		TransMsgCommon msg = new TransMsgCommon();
		msg.setData(data);
		String type = new String(msg.getTransTpe());
		if (type.equals("OK")) {
			if (!Arrays.equals(msg.getMsgBody(), "Are You OK!".getBytes())) {
				return null;
			}
			TransMsgCommon hello = new TransMsgCommon();
			hello.setTransType("OK".getBytes());
			hello.setMsgBody("Hello, World!".getBytes());
			return hello.getData();
		}
		if (type.equals("Z2")) {
			return pending == null || msg.getMsgBody() == null ? null : response(msg.getMsgBody());
		}
		if (data.length != TransMsgReq.DATA_LEN) {
			return null;
		}
		pending = new TransMsgReq();
		pending.setData(data);
		TransMsgCommon bank = new TransMsgCommon();
		bank.setTransType("Z1".getBytes());
		bank.setMsgBody((type + text(pending.getAmount()) + text(pending.getOrgTrace())).getBytes());
		return bank.getData();
	}

	/** The final response to the pending request, from the bank's code (2) and reference (12). */
	private static byte[] response(byte[] bank) {
		TransMsgRsp rsp = new TransMsgRsp();
		rsp.setTransType(pending.getTransTpe());
		rsp.setPosTransType(pending.getTransTpe());
		String code = new String(bank, 0, Math.min(2, bank.length));
		rsp.setRspCode(code.getBytes());
		if (bank.length > 2) {
			rsp.setRrn(Arrays.copyOfRange(bank, 2, Math.min(bank.length, 14)));
		}
		rsp.setRspMsg(gbk(code.equals("00") ? "交易成功" : "交易失败", 40));
		rsp.setAmount(pending.getAmount());
		rsp.setOrgTraceNo(pending.getOrgTrace());
		rsp.setTraceNo(String.format("%06d", ++trace).getBytes());
		rsp.setBatchNo("000001".getBytes());
		Date now = new Date();
		rsp.setTransDate(new SimpleDateFormat("yyyyMMdd").format(now).getBytes());
		rsp.setTransTime(new SimpleDateFormat("HHmmss").format(now).getBytes());
		rsp.setMerchName(gbk("测试商户", 40));
		rsp.setMerchId("898310048990001".getBytes());
		rsp.setTermId("10000001".getBytes());
		rsp.setCardNo("622202******0001   ".getBytes());
		pending = null;
		return rsp.getData();
	}

	/** A fixed-width field as text, its unset (zero) bytes as blanks. */
	private static String text(byte[] field) {
		return new String(field).replace('\0', ' ');
	}

	private static byte[] gbk(String text, int width) {
		try {
			byte[] bytes = text.getBytes("GBK");
			byte[] out = Arrays.copyOf(bytes, width);
			Arrays.fill(out, bytes.length, width, (byte) ' ');
			return out;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A terminal just switched on: an empty line, nothing pending, the trace count at 0. */
	public static void reset() {
		line.clear();
		pending = null;
		trace = 0;
	}
}
