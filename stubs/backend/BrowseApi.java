// Part of the replacement backend: browsing — live hall, tags, tag rooms, search, rankings, appointment feed.
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class BrowseApi {
    static void register(Backend b) {
        Store st = b.store;

        b.route("/liveshow/index/", q -> {
            String inv = q.p("invitee_type");
            Double lng = q.d("lng"), lat = q.d("lat");
            // "m"/"f" keep the rooms inviting that sex or anyone ("n"); "n" or nothing keeps all.
            List<Store.Room> rooms = st.live().stream()
                    .filter(r -> !("m".equals(inv) || "f".equals(inv)) || inv.equals(r.invitee) || "n".equals(r.invitee))
                    .collect(Collectors.toList());
            List<Object> groups = new ArrayList<>();
            for (String tag : st.tagNames(false)) {
                List<Object> in = rooms.stream().filter(r -> r.tag.equals(tag)).map(r -> st.bambuser(r, lng, lat)).collect(Collectors.toList());
                if (!in.isEmpty()) groups.add(map("tag", tag, "is_system", st.systemTag(tag) != null, "rooms", in));
            }
            return ok("", map("system_tags", st.tags(true), "rooms_by_tags", groups));
        });

        b.route("/liveshow/list-system-tags/", q -> ok("", st.tags(true)));

        b.route("/liveshow/list-all-tags/", q -> ok("", st.tags(false)));

        b.route("/liveshow/list-tag-rooms/", q -> ok("", st.live().stream().filter(r -> r.tag.equals(q.p("tag")))
                .map(r -> st.bambuser(r, q.d("lng"), q.d("lat"))).collect(Collectors.toList())));

        b.route("/search/", q -> {
            String s = q.p("q").trim().toLowerCase();
            if (s.isEmpty()) throw fail("请输入要搜索的内容");
            Store.User me = q.me();
            List<Object> users = st.users.values().stream().filter(u -> u.username.toLowerCase().contains(s))
                    .map(u -> st.user(u, me)).collect(Collectors.toList());
            List<Map<String, Object>> tags = matchingTags(st, s);
            // An empty list is left out: the app reports "nothing found" only when both lists are absent.
            return ok("", map("users", users.isEmpty() ? null : users, "tags", tags.isEmpty() ? null : tags,
                    "user_count", users.size(), "tag_count", tags.size()));
        });

        b.route("/search-tag/", q -> {
            String s = q.p("q").trim().toLowerCase();
            if (s.isEmpty()) throw fail("请输入要搜索的内容");
            return ok("", matchingTags(st, s));
        });

        b.route("/recordshow/index/", q -> {
            Store.User me = q.me();
            List<Object> charm = st.users.values().stream().sorted(Comparator.comparingInt((Store.User u) -> -u.point))
                    .limit(10).map(u -> st.user(u, me)).collect(Collectors.toList());
            List<Object> rich = st.users.values().stream().filter(u -> u.spent > 0).sorted(Comparator.comparingInt((Store.User u) -> -u.spent))
                    .limit(10).map(u -> st.user(u, me)).collect(Collectors.toList());
            return ok("", map("ranking_list_by_type", List.of(map("type", "魅力榜", "items", charm), map("type", "土豪榜", "items", rich))));
        });

        b.route("/appointment/list/", q ->
                ok("", st.page(st.roomsDesc(), r -> r.id, q.p("appointment_id"), "appointment_id", false, st::bill)));
    }

    static List<Map<String, Object>> matchingTags(Store st, String s) {
        return st.tagNames(false).stream().map(st::tag)
                .filter(t -> ((String) t.get("name")).toLowerCase().contains(s) || ((String) t.get("tag")).toLowerCase().contains(s))
                .collect(Collectors.toList());
    }
}
