/*
 * Stand-in for the game's notification server (UDP on loopback). A request lists the client's keys,
 * 4 bytes each, little-endian; the answer is the 1-based position of a key that is due here and not
 * yet answered, as text, else an empty datagram.
 * Start: java standin.NotificationServer PORT KEY... (the keys that are due).
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class NotificationServer extends Thread {
	private final DatagramSocket socket;
	private final Set<Integer> due = new HashSet<>();

	public NotificationServer(int port, int... dueKeys) throws IOException {
		socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		for (int key : dueKeys) {
			due.add(key);
		}
		setDaemon(true);
		start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				socket.receive(request);
				ByteBuffer keys = ByteBuffer.wrap(buffer, 0, request.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				String answer = "";
				for (int position = 1; keys.remaining() >= 4; position++) {
					if (due.remove(keys.getInt())) {
						answer = String.valueOf(position);
						break;
					}
				}
				byte[] reply = answer.getBytes(StandardCharsets.US_ASCII);
				socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int[] keys = new int[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			keys[i - 1] = Integer.parseInt(args[i]);
		}
		new NotificationServer(Integer.parseInt(args[0]), keys).join();
	}
}
