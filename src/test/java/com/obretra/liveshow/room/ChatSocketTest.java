/*
 * Runs SocketClient against a ServerSocket on a free local port. The accepted peer socket writes
 * raw bytes to test how the client splits and decodes lines, reads to test what the client sends,
 * and closes to test that the keep-alive stops. The unpacker stub records each line handed on,
 * under a lock because the client delivers from its own thread. The timing listener adds up the
 * seconds it reports into ticks.
 */
package com.obretra.liveshow.room;

import static com.obretra.liveshow.TestSupport.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obretra.liveshow.socket.MsgHandler;
import com.obretra.liveshow.socket.SocketClient;
import com.obretra.liveshow.socket.SocketUnpacker;
import com.obretra.liveshow.socket.packet.KeepAlive_cmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room connection's client (socket.SocketClient) against a plain server socket: what it sends and what it hands on. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
	private final List<String> received = new ArrayList<>();
	/**
	 * A one-element array lets the listener lambda change the count.
	 */
	private final int[] ticks = {0};
	private ServerSocket server;
	private SocketClient client;
	private Socket peer;

	@Before
	public void connect() throws Exception {
		// Port 0 makes the system choose a free port, read back through getLocalPort.
		server = new ServerSocket(0);
		client = new SocketClient();
		client.setSocketUnpacker(new SocketUnpacker() {
			@Override
			public void unpack(String commands) {
				synchronized (received) {
					received.add(commands);
				}
			}

			@Override
			public void setHandler(MsgHandler handler) {
			}
		});
		client.setFreeGiftTimingListener(seconds -> ticks[0] += seconds);
		client.connect("127.0.0.1", server.getLocalPort(), new KeepAlive_cmd());
		// accept blocks until the client's connection, opened on the previous line, arrives.
		peer = server.accept();
	}

	@After
	public void close() throws Exception {
		client.close();
		peer.close();
		server.close();
	}

	@Test
	public void aCharacterCutBetweenTwoReadsArrivesWhole() throws Exception {
		byte[] line = "{\"msg\":\"你好\"}\r\n".getBytes(UTF_8);
		OutputStream out = peer.getOutputStream();
		// The prefix {"msg":" is 8 bytes and each Chinese character takes 3 UTF-8 bytes, so the
		// first 10 bytes stop after 2 of the first character's 3 bytes.
		out.write(line, 0, 10);
		out.flush();
		// The pause makes the two halves arrive in separate reads, so the client must keep the
		// partial character until the rest comes.
		Thread.sleep(300);
		out.write(line, 10, line.length - 10);
		await(() -> received.size() == 1);
		// The line ending is stripped before the line reaches the unpacker.
		assertEquals("{\"msg\":\"你好\"}", received.get(0));
	}

	@Test
	public void messagesSentTogetherArriveWhole() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), UTF_8));
		// The first line the peer reads is taken as the keep-alive packet; later copies of it are
		// skipped while chat lines are collected.
		String alive = in.readLine();
		Set<String> sent = new HashSet<>(), got = new HashSet<>();
		// 300 lines are sent back to back; comparing sets checks that each arrives intact and
		// unmerged, whatever the order.
		for (int i = 0; i < 300; i++) {
			sent.add("{\"command\":\"CHAT\",\"msg\":\"" + i + "\"}");
			client.sendMsg("{\"command\":\"CHAT\",\"msg\":\"" + i + "\"}\r\n");
		}
		// The timeout turns a lost line into a failure instead of a hang.
		peer.setSoTimeout(10000);
		while (got.size() < sent.size()) {
			String l = in.readLine();
			if (!l.equals(alive)) {
				got.add(l);
			}
		}
		assertEquals(sent, got);
	}

	@Test
	public void theServerClosingStopsTheKeepAlive() throws Exception {
		// Waits for the first timer report and then closes the peer; 30 simulated seconds later
		// the count must still be 1.
		await(() -> ticks[0] == 1);
		peer.close();
		Thread.sleep(500);
		// idleFor advances the main looper's clock, so any delayed tasks the client posted would
		// run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, ticks[0]);
	}
}
