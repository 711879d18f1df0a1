package classroom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Part of the classroom stand-in (stubs/classroom): a tiny client that speaks the classroom lines
 * ("<key>#<message JSON>"), e.g. the teacher's side of a lesson for the tests and the start
 * command. Lines it receives (acks included) wait in a queue for await().
 */
public final class ClassroomClient implements AutoCloseable {

	private final Socket socket;
	private final Writer out;
	private final String userId;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private int key;

	public ClassroomClient(int port, String userId) throws IOException {
		this.userId = userId;
		socket = new Socket("127.0.0.1", port);
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		Thread t = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					received.add(line);
				}
			} catch (IOException e) {
				// closed
			}
		}, "classroom-client-" + userId);
		t.setDaemon(true);
		t.start();
	}

	/** Enters the lesson as the user with this room uid. */
	public void enter(String lessonId, String roomUid) throws IOException {
		send("system", "enterRoom", "{\"lessonId\":\"" + lessonId + "\",\"roomUid\":\"" + roomUid + "\"}");
	}

	/** Sends a message (content is JSON text or null); returns the key it went with. */
	public synchronized String send(String domain, String command, String content) throws IOException {
		String k = String.valueOf(++key);
		out.write(k + "#{\"domain\":\"" + domain + "\",\"command\":\"" + command + "\",\"userId\":\"" + userId
				+ "\",\"timestamp\":\"" + System.currentTimeMillis() + "\",\"content\":" + content + "}\n");
		out.flush();
		return k;
	}

	/** The next received line that contains the text (earlier ones are dropped), or null after the time. */
	public String await(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
			String line = received.poll(left, TimeUnit.MILLISECONDS);
			if (line != null && line.contains(text)) {
				return line;
			}
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
