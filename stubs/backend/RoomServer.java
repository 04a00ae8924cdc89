// Part of the replacement backend: the live-room TCP server — one JSON object per line ending
// "\r\n", ASCII-only output, rooms by key, sessions checked against the HTTP login.
package backend;

import static backend.Backend.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomServer {
    class Conn {
        final OutputStream out;
        Store.User user;
        Store.Room room;
        boolean anchor;

        Conn(Socket s) throws IOException { out = s.getOutputStream(); }

        synchronized void send(Map<String, Object> m) {
            String line = ascii(Backend.GSON.toJson(m));
            System.out.println("ROOM -> " + (user == null ? "?" : user.id) + " " + line);
            try {
                out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException ignored) { }
        }
    }

    private final Store st;
    private final ServerSocket ss;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    RoomServer(Backend b, int port) throws IOException {
        st = b.store;
        ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "backend-room-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException ignored) { }
            }
        }, "backend-room");
        t.setDaemon(true);
        t.start();
    }

    int port() { return ss.getLocalPort(); }

    private void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            conns.add(c);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                System.out.println("ROOM <- " + (c.user == null ? "?" : c.user.id) + " " + line);
                JsonObject o;
                try {
                    o = JsonParser.parseString(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    System.out.println("ROOM skipped a line that does not parse");
                    continue;
                }
                synchronized (st) { handle(c, o); }
            }
        } catch (IOException ignored) {
        } finally {
            if (c != null) {
                synchronized (st) { leave(c); }
                conns.remove(c);
            }
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k, int def) {
        try { return o.has(k) ? o.get(k).getAsInt() : def; } catch (RuntimeException e) { return def; }
    }

    static Map<String, Object> msg(String type, String command, String code, int seq, String text, Object info) {
        return map("type", type, "command", command, "code", code, "seq", seq, "msg", text, "info", info);
    }

    static Map<String, Object> result(String command, int seq, String code, String text, Object info) {
        return msg("RESULT", command, code, seq, text, info);
    }

    static Map<String, Object> info(String command, String code, String text, Object info) {
        return msg("INFO", command, code, 0, text, info);
    }

    private void handle(Conn c, JsonObject o) {
        String cmd = String.valueOf(str(o, "command"));
        int seq = num(o, "seq", 0);
        if (cmd.equals("ENTER_ROOM")) { enter(c, str(o, "room_key"), str(o, "sessionid")); return; }
        if (cmd.equals("KEEP_ALIVE")) return;
        if (cmd.equals("LEAVE_ROOM")) { leave(c); return; }
        Store.Room r = c.room;
        if (r == null || !st.rooms.containsKey(r.id)) { System.out.println("ROOM ignored " + cmd + ": not in a room"); return; }
        Store.User u = c.user;
        switch (cmd) {
            case "CHAT": {
                String text = str(o, "msg");
                if (text == null || text.isEmpty()) return;
                boolean priv = "private".equals(str(o, "channel"));
                if (priv && !c.anchor && !r.members.contains(u.id)) { c.send(result("CHAT", 0, "ERR", "报名通过后才能私聊", null)); return; }
                Map<String, Object> m = info("CHAT", "OK", text, map("user_id", u.id, "username", u.username, "to_user_id", 0,
                        "to_user_username", "", "channel", priv ? "private" : "public"));
                for (Conn x : conns)
                    if (x.room == r && (!priv || x.anchor || r.members.contains(x.user.id))) x.send(m);
                return;
            }
            case "SEND_GIFT": {
                int rseq = seq == 0 ? 102 : seq, count = num(o, "gift_count", 0);
                JsonObject gift = null;
                for (JsonElement g : st.seed.getAsJsonArray("gifts"))
                    if (g.getAsJsonObject().get("code").getAsString().equals(str(o, "gift_code"))) gift = g.getAsJsonObject();
                Store.User to = st.users.get(num(o, "receiver_id", 0));
                if (gift == null || to == null || count <= 0) { c.send(result("SEND_GIFT", rseq, "ERR", "礼物或接收人无效", map("balance_coin", u.coins))); return; }
                int cost = gift.get("price").getAsInt() * count;
                if (u.coins < cost) { c.send(result("SEND_GIFT", rseq, "ERR", "余额不足", map("balance_coin", u.coins))); return; }
                u.coins -= cost;
                u.spent += cost;
                to.point += cost;
                c.send(result("SEND_GIFT", rseq, "OK", "", map("balance_coin", u.coins)));
                broadcast(r, info("GIFT", "GIFT", "", map("sender_id", u.id, "sender_username", u.username, "receiver_id", to.id,
                        "receiver_username", to.username, "gift_code", gift.get("code").getAsString(), "gift_count", count)), null);
                return;
            }
            case "MEMBER_REQUEST": {
                String err = c.anchor ? "主播不能报名" : r.members.contains(u.id) ? "你已经是成员了"
                        : st.pending(r, u.id) != null ? "已报名,请等待主播审核" : r.members.size() >= r.max ? "人数已满" : null;
                if (err != null) { c.send(result("MEMBER_REQUEST", 103, "ERR", err, null)); return; }
                Store.SignUp s = new Store.SignUp();
                s.id = st.id();
                s.room = r.id;
                s.user = u.id;
                st.signups.put(s.id, s);
                c.send(result("MEMBER_REQUEST", 103, "OK", "报名成功", null));
                for (Conn x : conns)
                    if (x.room == r && x.anchor) x.send(info("MEMBER_REQUEST", "OK", u.username + " 报名了", st.apply(s)));
                return;
            }
            case "ACCEPT_MEMBER_REQUEST":
            case "REJECT_MEMBER_REQUEST": {
                boolean accept = cmd.startsWith("ACCEPT");
                int applicant = num(o, "user_id", seq);
                Store.SignUp s = st.pending(r, applicant);
                String err = !c.anchor ? "只有主播可以审核报名" : s == null ? "没有该报名" : st.decide(s, accept);
                c.send(result(cmd, applicant, err == null ? "OK" : "ERR", err == null ? (accept ? "已同意" : "已拒绝") : err, null));
                if (err == null) decided(s, accept);
                return;
            }
            case "USER_UP": {
                int target = num(o, "up_user_id", seq);
                String err = !st.users.containsKey(target) ? "用户不存在" : target == u.id ? "不能给自己点赞"
                        : r.ups.contains(u.id + ":" + target) ? "已经赞过了" : null;
                if (err == null) {
                    r.ups.add(u.id + ":" + target);
                    st.users.get(target).point += 1;
                }
                c.send(result("USER_UP", target, err == null ? "OK" : "ERR", err == null ? "" : err, null));
                return;
            }
            case "HAS_UP": {
                int target = num(o, "up_user_id", seq);
                c.send(result("HAS_UP", target, "OK", "", map("has_up", r.ups.contains(u.id + ":" + target))));
                return;
            }
            default:
                System.out.println("ROOM ignored unknown command " + cmd);
        }
    }

    private void enter(Conn c, String key, String sid) {
        Store.User u = st.bySession(sid);
        Store.Room r = key == null ? null : st.room(key);
        String err = u == null ? "请先登录" : r == null ? "房间不存在" : !r.live ? "房间已关闭" : null;
        if (err != null) { c.send(result("ENTER_ROOM", 100, "ERR", err, null)); return; }
        leave(c);
        c.user = u;
        c.room = r;
        c.anchor = r.creator == u.id;
        recount(r);
        Store.SignUp p = st.pending(r, u.id);
        c.send(result("ENTER_ROOM", 100, "OK", "", map("balance_coin", u.coins, "has_up", r.ups.contains(u.id + ":" + r.creator),
                "has_request", p != null || r.members.contains(u.id), "is_member", c.anchor || r.members.contains(u.id))));
        if (!c.anchor) broadcast(r, info("USER_ENTER_ROOM", "USER_ENTER_ROOM", u.username + " 进入房间", null), c);
    }

    /** Leaving: a viewer just goes; the anchor leaving closes the room for everyone in it. */
    private void leave(Conn c) {
        Store.Room r = c.room;
        if (r == null) return;
        c.room = null;
        if (c.anchor) close(r, st.users.get(r.creator).username + "关闭了房间");
        else recount(r);
    }

    void close(Store.Room r, String text) {
        r.live = false;
        for (Conn x : conns)
            if (x.room == r) {
                x.send(info("ROOM_CLOSED", "ROOM_CLOSED", text, null));
                x.room = null;
            }
        recount(r);
    }

    /** Tells the applicant (if connected to the room) that the sign-up was accepted or rejected. */
    void decided(Store.SignUp s, boolean accept) {
        Store.Room r = st.rooms.get(s.room);
        for (Conn x : conns)
            if (x.room == r && x.user.id == s.user)
                x.send(info(accept ? "ACCEPT_MEMBER_REQUEST" : "REJECT_MEMBER_REQUEST", "OK",
                        st.users.get(r.creator).username + (accept ? " 同意了你的报名" : " 拒绝了你的报名"), st.apply(s)));
    }

    private void broadcast(Store.Room r, Map<String, Object> m, Conn except) {
        for (Conn x : conns) if (x.room == r && x != except) x.send(m);
    }

    private void recount(Store.Room r) {
        r.inRoom.clear();
        for (Conn x : conns) if (x.room == r && !x.anchor) r.inRoom.add(x.user.id);
    }

    static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (ch < 0x80) b.append(ch);
            else b.append(String.format("\\u%04x", (int) ch));
        }
        return b.toString();
    }
}
