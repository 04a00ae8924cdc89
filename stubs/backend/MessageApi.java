// Part of the replacement backend: messages — offline sign-up requests (list/accept/reject) and the IM relay
// (/im/connect/, /im/send/, /im/poll/) used by the RongIM replacement.
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MessageApi {
    static void register(Backend b) {
        Store st = b.store;

        b.route("/message/list-offline-member-request/", q -> {
            Store.User me = q.user();
            List<Store.SignUp> l = st.signups.values().stream()
                    .filter(s -> s.state == 0 && st.rooms.containsKey(s.room) && st.rooms.get(s.room).creator == me.id)
                    .sorted((x, y) -> y.id - x.id).collect(Collectors.toList());
            return ok("", st.page(l, s -> s.id, q.p("request_id"), "request_id", false, st::apply));
        });

        b.route("/message/accept-offline-member-request/", q -> decide(b, q, true));
        b.route("/message/reject-offline-member-request/", q -> decide(b, q, false));

        b.route("/im/connect/", q -> ok("", map("user_id", "" + imUser(st, q))));

        b.route("/im/send/", q -> {
            int from = imUser(st, q);
            Store.User to = st.user(q.p("target_id"));
            if (to == null) throw fail("目标用户不存在");
            if (q.p("content").isEmpty()) throw fail("消息内容不能为空");
            int id = st.id();
            long now = System.currentTimeMillis();
            st.imQueues.computeIfAbsent(to.id, k -> new ArrayList<>()).add(map("message_id", id, "sender_id", "" + from,
                    "target_id", "" + to.id, "content", q.p("content"), "sent_time", now));
            return ok("", map("message_id", id, "sent_time", now));
        });

        b.route("/im/poll/", q -> {
            List<Map<String, Object>> l = st.imQueues.remove(imUser(st, q));
            return ok("", l == null ? new ArrayList<>() : l);
        });
    }

    static Object decide(Backend b, Backend.Req q, boolean accept) {
        Store st = b.store;
        Store.User me = q.user();
        Store.SignUp s = st.signups.get(q.i("request_id", -1));
        Store.Room r = s == null ? null : st.rooms.get(s.room);
        if (r == null || r.creator != me.id) throw fail("报名申请不存在");
        String err = st.decide(s, accept);
        if (err != null) throw fail(err);
        b.room.decided(s, accept);
        return ok(accept ? "已同意报名" : "已拒绝报名", null);
    }

    static int imUser(Store st, Backend.Req q) {
        Integer id = st.imTokens.get(q.p("token"));
        if (id == null) throw fail("IM token无效");
        return id;
    }
}
