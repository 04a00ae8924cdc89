// Part of the replacement backend: users — profile, edit profile, follows, created/joined appointments, feedback, version check.
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

class UserApi {
    static void register(Backend b) {
        Store st = b.store;

        b.route("/accounts/get-user-profile/", q -> {
            Store.User u = q.p("user_id").isEmpty() ? q.user() : st.user(q.p("user_id"));
            if (u == null) throw fail("用户不存在");
            return ok("", st.user(u, q.me()));
        });

        b.route("/accounts/update-user-profile/", q -> {
            Store.User u = q.user();
            if (!q.p("username").trim().isEmpty()) u.username = q.p("username").trim();
            if (q.has("sex")) u.sex = q.p("sex");
            if (q.has("birthday")) u.birthday = q.p("birthday");
            if (q.has("city")) u.city = q.p("city");
            if (q.has("introduction")) u.intro = q.p("introduction");
            Backend.Upload img = q.files.get("profile_image");
            if (img != null && img.data.length > 0) u.image = b.media(img);
            return ok("保存成功", st.user(u, u));
        });

        b.route("/relation/get-follow-list/", q -> follows(st, q, true));
        b.route("/relation/get-fans-list/", q -> follows(st, q, false));

        b.route("/relation/follow/", q -> {
            Store.User me = q.user(), u = st.user(q.p("user_id"));
            if (u == null) throw fail("用户不存在");
            if (u.id == me.id) throw fail("不能关注自己");
            if (st.follow(me.id, u.id) == null) {
                Store.Follow f = new Store.Follow();
                f.id = st.id();
                f.from = me.id;
                f.to = u.id;
                st.follows.add(f);
            }
            return ok("关注成功", null);
        });

        b.route("/relation/unfollow/", q -> {
            Store.User me = q.user(), u = st.user(q.p("user_id"));
            if (u == null) throw fail("用户不存在");
            st.follows.remove(st.follow(me.id, u.id));
            return ok("已取消关注", null);
        });

        b.route("/appointment/list-created-appointments/", q -> {
            int uid = owner(q);
            return ok("", st.page(st.roomsDesc().stream().filter(r -> r.creator == uid).collect(Collectors.toList()),
                    r -> r.id, q.p("appointment_id"), "appointment_id", false, st::bill));
        });

        b.route("/appointment/list-joined-appointments/", q -> {
            int uid = owner(q);
            return ok("", st.page(st.roomsDesc().stream().filter(r -> r.members.contains(uid)).collect(Collectors.toList()),
                    r -> r.id, q.p("appointment_id"), "appointment_id", false, st::bill));
        });

        b.route("/appointment/delete/", q -> {
            Store.User me = q.user();
            Store.Room r = st.rooms.get(q.i("appointment_id", -1));
            if (r == null) throw fail("约会不存在");
            if (r.creator != me.id) throw fail("只能删除自己发起的约会");
            b.room.close(r, "约会已被删除");
            st.rooms.remove(r.id);
            st.signups.values().removeIf(s -> s.room == r.id);
            return ok("删除成功", null);
        });

        b.route("/feedback/post/", q -> {
            String text = q.p("feedback").trim();
            if (text.isEmpty()) throw fail("反馈内容不能为空");
            Store.User me = q.me();
            st.feedback.add(map("user_id", me == null ? 0 : me.id, "feedback", text, "time", System.currentTimeMillis()));
            System.out.println("FEEDBACK from " + (me == null ? "anonymous" : me.id) + ": " + text);
            return ok("感谢您的反馈", null);
        });

        b.route("/config/check-updatable/", q -> {
            String latest = st.seed.getAsJsonObject("version").get("latest_version").getAsString();
            String url = st.seed.getAsJsonObject("version").get("latest_version_url").getAsString();
            boolean newer = compare(latest, q.p("current_version")) > 0;
            return ok(newer ? "有新版本" : "已是最新版本", map("updatable", newer, "latest_version", latest, "latest_version_url", st.abs(url)));
        });
    }

    /** user_id parameter, or the logged-in user when it is empty. */
    static int owner(Backend.Req q) {
        if (q.p("user_id").isEmpty()) return q.user().id;
        Store.User u = q.b.store.user(q.p("user_id"));
        if (u == null) throw fail("用户不存在");
        return u.id;
    }

    static Object follows(Store st, Backend.Req q, boolean following) {
        int uid = owner(q);
        List<Store.Follow> l = new ArrayList<>();
        for (Store.Follow f : st.follows) if ((following ? f.from : f.to) == uid) l.add(f);
        Collections.reverse(l);
        Store.User me = q.me();
        return ok("", st.page(l, f -> f.id, q.p("follow_id"), "follow_id", true,
                f -> st.fans(st.users.get(following ? f.to : f.from), me)));
    }

    /** Compares dotted version numbers: 1.10.0 > 1.9.2. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] v, int i) {
        try { return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0; } catch (NumberFormatException e) { return 0; }
    }
}
