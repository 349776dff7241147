// Stand-in for the bank host that PaymentRouter relays the payment terminal's requests to (a
// server these machines can't reach): a small TCP server on 127.0.0.1 speaking the 2-byte
// big-endian length prefix. A request is the terminal's type (2 digits), amount (12) and original
// trace (6), blank where unset; the answer is a response code, "00", or "30" for a request of
// another form, and a reference number that it counts (12 digits).
package stubs;

import com.brarovik.paymentrouter.util.NumberUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class BankHost extends Thread {

	private final ServerSocket server;
	private int reference;

	public BankHost() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (EOFException e) {
					// the router closed the connection
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		while (true) {
			byte[] request = new byte[in.readUnsignedShort()];
			in.readFully(request);
			String text = new String(request, StandardCharsets.US_ASCII);
			String code = text.matches("\\d{2}(\\d{12}| {12}).{6}") ? "00" : "30";
			String answer = code + String.format("%012d", ++reference);
			System.out.println("  bank host <- [" + text + "] -> [" + answer + "]");
			byte[] body = answer.getBytes(StandardCharsets.US_ASCII);
			byte[] frame = new byte[body.length + 2];
			System.arraycopy(NumberUtil.shortToByte2((short) body.length), 0, frame, 0, 2);
			System.arraycopy(body, 0, frame, 2, body.length);
			out.write(frame);
			out.flush();
		}
	}

	public void close() throws IOException {
		server.close();
	}
}
