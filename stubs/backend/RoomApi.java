// Part of the replacement backend: live rooms over HTTP — create, enter, room info, audience, more rooms, gifts,
// sign-up notices — and the venue picker / venue detail / share web pages.
package backend;

import static backend.Backend.esc;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

class RoomApi {
    static void register(Backend b) {
        Store st = b.store;

        b.route("/liveshow/create-room/", q -> {
            Store.User me = q.user();
            String tag = q.p("tag").trim();
            Backend.Upload icon = q.files.get("icon");
            if (tag.isEmpty()) throw fail("请选择约会类型");
            if (icon == null || icon.data.length == 0) throw fail("请上传封面图片");
            Store.Room r = new Store.Room();
            r.id = st.id();
            r.key = st.token().substring(0, 12);
            r.token = st.token();
            r.creator = me.id;
            r.tag = tag;
            r.title = q.p("title").trim().isEmpty() ? tag : q.p("title").trim();
            r.invitee = q.p("invitee_type").isEmpty() ? "n" : q.p("invitee_type");
            r.time = q.p("appointment_time");
            r.location = q.p("location");
            r.hasLoc = q.d("lng") != null && q.d("lat") != null;
            r.lng = r.hasLoc ? q.d("lng") : 0;
            r.lat = r.hasLoc ? q.d("lat") : 0;
            r.shopId = q.i("shop_id", -1);
            r.max = q.i("participant_max_num", 8);
            r.icon = b.media(icon);
            r.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject sys = st.systemTag(tag), venue = st.venue(r.shopId);
            r.district = venue == null ? "" : venue.get("district").getAsString();
            r.apptType = sys != null ? sys.get("appointment_type").getAsString()
                    : venue != null && "KTV".equals(venue.get("category").getAsString()) || tag.contains("K") ? "K" : "饭";
            r.payType = sys != null ? sys.get("pay_type").getAsString()
                    : tag.contains("请") ? "请" : tag.contains("蹭") ? "蹭" : tag.toUpperCase().contains("AA") ? "AA" : "";
            st.rooms.put(r.id, r);
            return ok("房间已创建", map("chat_socket", "127.0.0.1:" + b.roomPort(), "key", r.key,
                    "push_path", "rtmp://127.0.0.1/live/" + r.key, "token", r.token, "channel", "" + r.id, "icon", st.abs(r.icon)));
        });

        b.route("/liveshow/enter-room/", q -> {
            Store.Room r = liveRoom(st, q.p("key"));
            return ok("", map("pull_path", "rtmp://127.0.0.1/live/" + r.key, "key", r.key, "channel", "" + r.id,
                    "chat_socket", "127.0.0.1:" + b.roomPort()));
        });

        b.route("/liveshow/get-room-info/", q -> {
            Store.Room r = st.room(q.p("key"));
            if (r == null) throw fail("房间不存在");
            Store.User c = st.users.get(r.creator);
            return ok("", map("shop_id", r.shopId, "created", r.created, "title", r.title, "key", r.key, "icon", st.abs(r.icon),
                    "district", r.district, "tag", r.tag, "pay_type", r.payType, "creator_image", st.abs(c.image),
                    "creator_relationship", Integer.parseInt(st.rel(q.me(), c.id)), "lat", r.lat, "lng", r.lng,
                    "location", r.location, "appointment_time", r.time, "appointment_type", r.apptType, "invitee_type", r.invitee,
                    "member_request_count", st.signups.values().stream().filter(s -> s.room == r.id && s.state == 0).count(),
                    "creator_id", "" + c.id, "user_count", r.inRoom.size(), "member_count", r.members.size(), "creator_name", c.username));
        });

        b.route("/liveshow/list-room-users/", q -> {
            Store.Room r = st.room(q.p("key"));
            if (r == null) throw fail("房间不存在");
            return ok("", r.inRoom.stream().map(st.users::get).map(u -> map("user_id", u.id, "username", u.username,
                    "profile_image", st.abs(u.image), "is_member", r.members.contains(u.id))).collect(Collectors.toList()));
        });

        b.route("/liveshow/list-more-rooms/", q -> {
            Store.Room cur = st.room(q.p("key"));
            String tag = q.p("tag").isEmpty() && cur != null ? cur.tag : q.p("tag");
            return ok("", map("system_tags", st.tags(true), "more_rooms", st.live().stream()
                    .filter(r -> r.tag.equals(tag) && !r.key.equals(q.p("key"))).map(r -> st.bambuser(r, null, null)).collect(Collectors.toList())));
        });

        b.route("/liveshow/list-shop-gifts/", q -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement g : st.seed.getAsJsonArray("gifts")) {
                JsonObject o = g.getAsJsonObject();
                l.add(map("code", o.get("code").getAsString(), "name", o.get("name").getAsString(), "price", o.get("price").getAsInt()));
            }
            return ok("", l);
        });

        b.route("/liveshow/list-room-member-requests/", q -> {
            Store.Room r = st.room(q.p("key"));
            if (r == null) throw fail("房间不存在");
            return ok("", st.signups.values().stream().filter(s -> s.room == r.id && s.state == 0).map(st::apply).collect(Collectors.toList()));
        });

        // ---- web pages (also on the page port) ----

        b.route("/store-01.14/list.html", q -> {
            String cat = q.p("category");
            Double lng = q.d("long"), lat = q.d("lat");
            List<JsonObject> vs = new ArrayList<>();
            for (JsonElement v : st.seed.getAsJsonArray("venues"))
                if (cat.isEmpty() || cat.equals(v.getAsJsonObject().get("category").getAsString())) vs.add(v.getAsJsonObject());
            if (lng != null && lat != null) vs.sort(Comparator.comparingInt(v -> metres(v, lng, lat)));
            StringBuilder h = new StringBuilder("<ul>");
            for (JsonObject v : vs) {
                String json = Backend.GSON.toJson(map("name", v.get("name").getAsString(), "address", v.get("address").getAsString(),
                        "longitude", v.get("longitude").getAsDouble(), "latitude", v.get("latitude").getAsDouble(),
                        "business_id", v.get("business_id").getAsInt()));
                String js = "window.android.send('" + json.replace("\\", "\\\\").replace("'", "\\'") + "');return false;";
                h.append("<li><a href=\"#\" onclick=\"").append(esc(js)).append("\">").append(esc(v.get("name").getAsString()))
                        .append("</a><br>").append(esc(v.get("address").getAsString()))
                        .append(lng != null && lat != null ? " · " + metres(v, lng, lat) + "m" : "").append("</li>");
            }
            return Backend.Raw.html(200, cat.isEmpty() ? "选择商户" : "选择商户 - " + cat, vs.isEmpty() ? "<p>附近没有商户</p>" : h + "</ul>");
        });

        b.route("/store-01.14/detail.html", q -> {
            JsonObject v = st.venue(q.i("id", -1));
            String close = "<p><a href=\"#\" onclick=\"android.android_closeShopDetail();return false;\">关闭</a></p>";
            if (v == null) return Backend.Raw.html(404, "商户不存在", close);
            return Backend.Raw.html(200, v.get("name").getAsString(), "<p>" + esc(v.get("address").getAsString()) + "</p><p>"
                    + esc(v.get("category").getAsString()) + " · " + esc(v.get("district").getAsString()) + "</p>" + close);
        });

        b.prefix("/share/", q -> {
            Store.Room r = st.room(q.path.substring("/share/".length()));
            if (r == null) return Backend.Raw.html(404, "房间不存在", "");
            Store.User c = st.users.get(r.creator);
            return Backend.Raw.html(200, r.title, "<img src=\"" + esc(st.abs(r.icon)) + "\" width=\"240\"><p>" + esc(c.username) + " · "
                    + esc(r.tag) + " · " + esc(r.time) + "</p><p>" + esc(r.location) + "</p><p>" + (r.live ? "直播中" : "直播已结束") + "</p>");
        });

        b.prefix("/media/", q -> {
            Backend.Raw m = st.media.get(q.path);
            return m != null ? m : Backend.Raw.html(404, "404 未找到", "");
        });
    }

    static Store.Room liveRoom(Store st, String key) {
        Store.Room r = st.room(key);
        if (r == null) throw fail("房间不存在");
        if (!r.live) throw fail("房间已关闭");
        return r;
    }

    static int metres(JsonObject v, double lng, double lat) {
        return Store.metres(v.get("longitude").getAsDouble(), v.get("latitude").getAsDouble(), lng, lat);
    }
}
