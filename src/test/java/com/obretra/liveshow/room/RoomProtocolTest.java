/*
 * Feeds single JSON lines to ChatUnpacker and records which MsgHandler methods it calls, written
 * as name(args). Each assertion therefore states the full dispatch of one line. RESULT replies are
 * routed by seq for fixed request numbers and by command when seq carries a user id. INFO
 * broadcasts are shown as a chat message first, and some also trigger a room action.
 */
package com.obretra.liveshow.room;

import static org.junit.Assert.assertEquals;

import com.obretra.liveshow.socket.ChatUnpacker;
import com.obretra.liveshow.socket.MsgHandler;
import com.obretra.liveshow.socket.packet.GiftMsg;
import com.obretra.liveshow.socket.packet.Msg;
import com.obretra.liveshow.socket.packet.RoomState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** How ChatUnpacker/MsgFactory route the server's lines to the room's callbacks. */
public class RoomProtocolTest {

	private final List<String> calls = new ArrayList<>();

	/**
	 * A fresh unpacker for each line means no state carries over between lines. The proxy
	 * implements every handler method by logging it. Msg arguments print as their class's simple
	 * name, GiftMsg as its gift code, RoomState as its coin balance, and anything else through
	 * String.valueOf.
	 */
	private String route(String line) {
		ChatUnpacker unpacker = new ChatUnpacker();
		unpacker.setHandler((MsgHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MsgHandler.class},
				(p, m, args) -> calls.add(m.getName() + "(" + (args == null ? "" : Arrays.stream(args).map(a -> a instanceof Msg
						? a.getClass().getSimpleName() : a instanceof GiftMsg ? ((GiftMsg) a).getGift_code()
						: a instanceof RoomState ? "coins " + ((RoomState) a).getBalance_coin() : String.valueOf(a))
						.collect(Collectors.joining(","))) + ")")));
		calls.clear();
		unpacker.unpack(line);
		// Calls are joined with spaces; an empty string means the line reached no callback.
		return String.join(" ", calls);
	}

	@Test
	public void repliesGoBySeqFirst() {
		// seq 100 with ENTER_ROOM and OK gives enterRoomSuccess with a balance of 500. The next
		// line has the same seq but no command and still reaches enterRoomFailure with its msg,
		// which shows that the seq decides.
		assertEquals("enterRoomSuccess(coins 500)", route("{\"type\":\"RESULT\",\"command\":\"ENTER_ROOM\",\"seq\":100,\"code\":\"OK\",\"info\":{\"balance_coin\":500}}"));
		assertEquals("enterRoomFailure(房间不存在)", route("{\"type\":\"RESULT\",\"seq\":100,\"code\":\"ERR\",\"msg\":\"房间不存在\"}"));
		// A SEND_GIFT error still reports the balance taken from info.
		assertEquals("shopGiftsResult(450)", route("{\"type\":\"RESULT\",\"command\":\"SEND_GIFT\",\"seq\":102,\"code\":\"ERR\",\"info\":{\"balance_coin\":450}}"));
		assertEquals("updateApplyState(1,false)", route("{\"type\":\"RESULT\",\"command\":\"MEMBER_REQUEST\",\"seq\":103,\"code\":\"ERR\"}"));
	}

	@Test
	public void repliesCarryingAUserIdGoByCommand() {
		// Here the command chooses the handler's first argument, seq passes through as the user
		// id, and the code becomes the flag (OK gives true).
		assertEquals("updateItemState(1,2001,true)", route("{\"type\":\"RESULT\",\"command\":\"HAS_UP\",\"seq\":2001,\"code\":\"OK\",\"info\":{\"has_up\":true}}"));
		assertEquals("updateItemState(3,2001,false)", route("{\"type\":\"RESULT\",\"command\":\"USER_UP\",\"seq\":2001,\"code\":\"ERR\"}"));
		assertEquals("updateItemState(2,3005,true)", route("{\"type\":\"RESULT\",\"command\":\"ACCEPT_MEMBER_REQUEST\",\"seq\":3005,\"code\":\"OK\"}"));
		// A failed CHAT reply reaches no callback at all.
		assertEquals("", route("{\"type\":\"RESULT\",\"command\":\"CHAT\",\"seq\":0,\"code\":\"ERR\",\"msg\":\"no\"}"));
	}

	@Test
	public void broadcastsAreShownAndSomeActOnTheRoom() {
		assertEquals("message(UserMsg_msg)", route("{\"type\":\"INFO\",\"command\":\"CHAT\",\"code\":\"OK\",\"seq\":0,\"msg\":\"hi\",\"info\":{\"user_id\":3005,\"username\":\"bob\",\"channel\":\"public\"}}"));
		// A GIFT broadcast is shown and then animated by its gift code.
		assertEquals("message(Gift_msg) executeGiftAnim(gift_10_1)", route("{\"type\":\"INFO\",\"command\":\"GIFT\",\"code\":\"GIFT\",\"seq\":0,\"info\":{\"gift_code\":\"gift_10_1\",\"gift_count\":5}}"));
		assertEquals("message(Msg) roomClosed()", route("{\"type\":\"INFO\",\"command\":\"ROOM_CLOSED\",\"code\":\"ROOM_CLOSED\",\"seq\":0}"));
		assertEquals("message(ApplyPass_msg) updateApplyState(2,true)", route("{\"type\":\"INFO\",\"command\":\"ACCEPT_MEMBER_REQUEST\",\"code\":\"OK\",\"seq\":0}"));
		// A user entering the room is announced and rings.
		assertEquals("message(Msg) playRing(1)", route("{\"type\":\"INFO\",\"command\":\"USER_ENTER_ROOM\",\"code\":\"USER_ENTER_ROOM\",\"seq\":0}"));
	}
}
