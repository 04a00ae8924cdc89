// Stand-in for libVLC's EventHandler: passes player events to the registered Handlers as a
// Message whose what is the event code and whose data Bundle holds it under "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {

	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerStopped = 0x106;

	private static final EventHandler INSTANCE = new EventHandler();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void callback(int event, Bundle b) {
		b.putInt("event", event);
		for (Handler h : handlers) {
			Message msg = Message.obtain(h, event);
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
}
