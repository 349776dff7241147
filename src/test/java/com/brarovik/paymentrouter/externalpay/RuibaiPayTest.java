/*
 * Runs the Ruibai route end to end. Before each test the serial line is reset, a BankHost listens
 * on loopback, and an external_param broadcast gives the router its address. Selecting
 * com.brarovik.ruibai must then complete the serial handshake. A payment call goes out as a framed
 * request, SerialTerminal turns it into a Z1 bank request, and the bank's 2-digit code and counted
 * 12-digit reference come back. SerialTerminal's final response fills the JSON reply. Each test
 * gets a new BankHost, so its reference count starts at zero.
 */
package com.brarovik.paymentrouter.externalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovik.paymentrouter.RouterTestBase;
import com.brarovik.paymentrouter.util.UtilitySerialPort;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jni.SerialPortInterface;
import stubs.BankHost;
import stubs.PaymentRouterHost;
import stubs.SerialTerminal;

public class RuibaiPayTest extends RouterTestBase {

	private BankHost bank;

	@Before
	public void choosingRuibaiShakesHandsWithTheTerminal() throws Exception {
		// Clears leftover bytes, the pending request and the trace count, so TrxID starts again at
		// 000001.
		SerialTerminal.reset();
		bank = new BankHost();
		PaymentRouterHost.broadcast("com.brarovik.paymentrouter.external_param",
				"{\"app\":\"com.brarovik.ruibai\",\"ip\":\"127.0.0.1\",\"port\":" + bank.getPort() + "}");
		// "00" only when the terminal answered the handshake
		assertEquals("00", call(() -> setting.setPaymentApp("{\"PkgName\":\"com.brarovik.ruibai\"}")).getString("RespCode"));
	}

	@After
	public void closeBank() throws Exception {
		bank.close();
	}

	@Test
	public void payCashRelaysTheBankAndFillsTheReply() throws Exception {
		JSONObject resp = call(() -> payment.payCash("{\"TransAmount\":\"000000012345\"}"));
		assertEquals("00", resp.getString("RespCode"));
		// TrxID is the terminal's trace count and ReferCode is the bank's count. Both are 1 for
		// this first transaction: %06d and %012d of 1.
		assertEquals("000001", resp.getString("TrxID"));
		assertEquals("000000000001", resp.getString("ReferCode"));
		assertEquals("000000012345", resp.getString("TransAmount"));
		assertEquals("898310048990001", resp.getString("MchntNo"));
		assertEquals("10000001", resp.getString("TermNo"));
		assertEquals("000001", resp.getString("BatchNum"));
		assertTrue(resp.getString("CardNum").startsWith("622202"));
		assertEquals("测试商户", resp.getString("MchntName").trim());
		assertEquals("交易成功", resp.getString("RespDesc").trim());
	}

	@Test
	public void loginSettleCancelAndPosInfo() throws Exception {
		JSONObject login = call(() -> payment.login("{}"));
		assertEquals("00", login.getString("RespCode"));
		assertEquals("10000001", login.getString("TermNo"));

		JSONObject settle = call(() -> payment.settle("{}"));
		assertEquals("00", settle.getString("RespCode"));
		assertEquals("898310048990001", settle.getString("MchntNo"));

		JSONObject cancel = call(() -> payment.consumeCancel("{\"oriTraceNo\":\"000001\"}"));
		assertEquals("00", cancel.getString("RespCode"));
		// Login, settle and cancel each make one bank request, so the cancel's reference is the
		// third.
		assertEquals("000000000003", cancel.getString("ReferCode"));

		JSONObject info = call(() -> payment.getPOSInfo("{\"Op\":\"1\"}"));
		assertEquals("00", info.getString("RespCode"));
		assertEquals("unknown", info.getString("TerminalID"));
	}

	@Test
	public void anUnreachableBankGives110() throws Exception {
		// With the server socket closed, the reply is only the 110 entry and carries no terminal
		// fields.
		bank.close();
		assertEquals("{\"110\":\"通讯失败\"}", call(() -> payment.payCash("{\"TransAmount\":\"000000000100\"}")).toString());
	}

	@Test
	public void aFailedBankExchangeLeavesNothingForTheNextPayment() throws Exception {
		// A hand-made bank on a fresh loopback port; the broadcast below points the router at it
		// instead of the BankHost from the setup.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket first = server.accept()) {
					first.getInputStream().read(new byte[64]);
					// an answer of length 0, then the one that should have come
					first.getOutputStream().write(new byte[] { 0, 0, 0, 14 });
					first.getOutputStream().write("00000000000099".getBytes());
					try (Socket second = server.accept()) {
						second.getInputStream().read(new byte[64]);
						// The second connection gets a well-formed answer: length 14, code 00 and
						// reference 2. A ReferCode of 000000000002 shows the reply came from here,
						// not from the bytes left on the first connection.
						second.getOutputStream().write(new byte[] { 0, 14 });
						second.getOutputStream().write("00000000000002".getBytes());
					}
				} catch (IOException e) {
					// the server was closed
				}
			}).start();
			PaymentRouterHost.broadcast("com.brarovik.paymentrouter.external_param",
					"{\"app\":\"com.brarovik.ruibai\",\"ip\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}");

			// The answer of length 0 fails the first payment with 110.
			assertTrue(call(() -> payment.payCash("{\"TransAmount\":\"000000000100\"}")).has("110"));
			assertEquals("000000000002", call(() -> payment.payCash("{\"TransAmount\":\"000000000100\"}")).getString("ReferCode"));
		}
	}

	@Test
	public void ordersThatCannotBeReadGive101AndAreNotSent() throws Exception {
		String notRead = "{\"101\":\"请求报文数据格式错误\"}";
		assertEquals(notRead, call(() -> payment.login("sign in")).toString());
		assertEquals(notRead, call(() -> payment.getPOSInfo("pos info")).toString());
		// The second order is JSON but lacks the TransAmount or oriTraceNo that the successful
		// calls carry, and it is refused the same way as plain text.
		for (String order : new String[] { "pay me", "{\"OrderNo\":\"A2\"}" }) {
			assertEquals(notRead, call(() -> payment.payCash(order)).toString());
			assertEquals(notRead, call(() -> payment.consumeCancel(order)).toString());
		}
	}

	@Test
	public void badFramesFromTheTerminalGiveNoMessage() {
		// Framed "ABC" is 8 bytes: STX, BCD length 00 03, the data, ETX, and a BCC of 0x40, the
		// XOR of every byte between STX and BCC.
		byte[] good = SerialTerminal.frame("ABC".getBytes());
		byte[] badBcc = good.clone();
		badBcc[badBcc.length - 1] ^= 0x55;
		byte[] badEtx = good.clone();
		badEtx[badEtx.length - 2] = 0x04;
		// BCD 10 25 claims 1025 data bytes, but only one follows.
		byte[] tooLong = { 0x02, 0x10, 0x25, 'A' };
		for (byte[] frame : new byte[][] { badBcc, badEtx, tooLong }) {
			// Empties the line so that no byte of the previous frame is read together with this
			// one.
			SerialPortInterface.flush_io();
			SerialTerminal.send(frame);
			assertNull(UtilitySerialPort.getInstance().dataReceive(1).getByteArray(UtilitySerialPort.TAG_BYTEARRAY_VALUE));
		}
		SerialTerminal.send(good);
		assertNotNull(UtilitySerialPort.getInstance().dataReceive(1).getByteArray(UtilitySerialPort.TAG_BYTEARRAY_VALUE));
	}
}
