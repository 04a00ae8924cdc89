// Part of the replacement backend: the in-memory state (users, sessions, follows, rooms = appointments,
// sign-ups, SMS codes, IM queues, uploaded media), the seed data and the JSON shapes of the app's beans.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Store {
    public static class User {
        public int id, coins, point, spent;
        public String username = "", sex = "m", image = Store.AVATAR, city = "", birthday = "", intro = "";
        public String phone, password, type, openid, imToken;
    }

    public static class Room {
        public int id, creator, shopId, max;
        public String key, tag, title, invitee, time, location, icon, created, token, district, payType, apptType;
        public double lng, lat;
        public boolean hasLoc, live = true;
        public final Set<Integer> members = new LinkedHashSet<>(), inRoom = new LinkedHashSet<>();
        public final Set<String> ups = new HashSet<>(); // "liker:target"
    }

    public static class SignUp { public int id, room, user, state; } // state 0 pending, 1 accepted, 2 rejected

    public static class Follow { public int id, from, to; }

    static final String AVATAR = "/media/seed/avatar.png";
    static final int PAGE = 10;

    public final JsonObject seed = loadSeed();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    public final List<Follow> follows = new ArrayList<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, SignUp> signups = new LinkedHashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final Map<String, String[]> sms = new HashMap<>();   // phone -> {code, seq, verifytype}
    public final Map<String, String[]> reqs = new HashMap<>();  // verified req token -> {phone, verifytype}
    public final Map<String, Integer> imTokens = new HashMap<>();
    public final Map<Integer, List<Map<String, Object>>> imQueues = new HashMap<>();
    public final Map<String, Backend.Raw> media = new HashMap<>();
    public String base = "";
    private int nextUser = 1000, nextId = 1;
    private final Random rnd = new Random();

    public Store() {
        List<String> icons = new ArrayList<>(Collections.singletonList(AVATAR));
        for (JsonElement t : seed.getAsJsonArray("system_tags")) icons.add(t.getAsJsonObject().get("icon").getAsString());
        int n = 0;
        for (String path : icons) media.put(path, new Backend.Raw(200, "image/png", png(0x3366CC + 0x2F1B07 * n++)));
    }

    static JsonObject loadSeed() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found on the class path (backend/seed.json) nor in stubs/backend/", e);
        }
    }

    static byte[] png(int rgb) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int id() { return nextId++; }

    public String token() { return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime()); }

    public int random(int bound) { return rnd.nextInt(bound); }

    public String abs(String url) { return url == null || url.isEmpty() ? "" : url.startsWith("/") ? base + url : url; }

    // ---- users, sessions, follows ----

    public User newUser(String username) {
        User u = new User();
        u.id = nextUser++;
        u.username = username;
        u.coins = seed.get("initial_coin").getAsInt();
        u.imToken = token();
        imTokens.put(u.imToken, u.id);
        users.put(u.id, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public User byOpenid(String type, String openid) {
        for (User u : users.values()) if (type.equals(u.type) && openid.equals(u.openid)) return u;
        return null;
    }

    public User bySession(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    public User user(String id) {
        try { return users.get(Integer.parseInt(id.trim())); } catch (Exception e) { return null; }
    }

    public Follow follow(int from, int to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return f;
        return null;
    }

    /** "0" none, "1" self, "2" viewer follows target, "3" target follows viewer, "4" mutual. */
    public String rel(User viewer, int target) {
        if (viewer == null) return "0";
        if (viewer.id == target) return "1";
        boolean a = follow(viewer.id, target) != null, b = follow(target, viewer.id) != null;
        return a && b ? "4" : a ? "2" : b ? "3" : "0";
    }

    public Map<String, Object> user(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "" + u.id);
        m.put("username", u.username);
        m.put("sex", u.sex);
        m.put("profile_image", abs(u.image));
        m.put("profile_image_large", abs(u.image));
        m.put("relationship", rel(viewer, u.id));
        m.put("follow_count", "" + follows.stream().filter(f -> f.from == u.id).count());
        m.put("fans_count", "" + follows.stream().filter(f -> f.to == u.id).count());
        m.put("city", u.city);
        m.put("birthday", u.birthday);
        m.put("introduction", u.intro);
        m.put("is_register_user", u.phone != null ? "1" : "0");
        m.put("balance_coin", "" + u.coins);
        m.put("point", u.point);
        m.put("level", u.point / 100 + 1);
        level(m, "point_", u.point, 100);
        level(m, "coin_", u.spent, 1000);
        if (viewer != null && viewer.id == u.id) {
            m.put("rongcloud_token", u.imToken);
            m.put("phone", u.phone);
        }
        return m;
    }

    private static void level(Map<String, Object> m, String p, int value, int span) {
        int lv = value / span + 1;
        m.put(p + "current_level_name", "Lv" + lv);
        m.put(p + "current_level_line", (lv - 1) * span);
        m.put(p + "next_level_name", "Lv" + (lv + 1));
        m.put(p + "next_level_line", lv * span);
        m.put(p + "current_level_length", value - (lv - 1) * span);
        m.put(p + "current_level_total_length", span);
    }

    public Map<String, Object> fans(User u, User viewer) {
        return Backend.map("id", "" + u.id, "username", u.username, "profile_image", abs(u.image),
                "introduction", u.intro, "relationship", rel(viewer, u.id));
    }

    // ---- rooms (= appointments), tags, sign-ups ----

    public Room room(String key) {
        for (Room r : rooms.values()) if (r.key.equals(key)) return r;
        return null;
    }

    public List<Room> roomsDesc() {
        List<Room> l = new ArrayList<>(rooms.values());
        Collections.reverse(l);
        return l;
    }

    public List<Room> live() { return roomsDesc().stream().filter(r -> r.live).collect(Collectors.toList()); }

    public JsonObject systemTag(String tag) {
        for (JsonElement t : seed.getAsJsonArray("system_tags"))
            if (t.getAsJsonObject().get("tag").getAsString().equals(tag)) return t.getAsJsonObject();
        return null;
    }

    public JsonObject venue(int id) {
        for (JsonElement v : seed.getAsJsonArray("venues"))
            if (v.getAsJsonObject().get("business_id").getAsInt() == id) return v.getAsJsonObject();
        return null;
    }

    public Map<String, Object> tag(String tag) {
        JsonObject s = systemTag(tag);
        List<Room> used = rooms.values().stream().filter(r -> r.tag.equals(tag)).collect(Collectors.toList());
        List<Room> on = used.stream().filter(r -> r.live).collect(Collectors.toList());
        return Backend.map("tag", tag, "name", s == null ? tag : s.get("name").getAsString(),
                "icon", s == null ? "" : abs(s.get("icon").getAsString()),
                "user_count", on.stream().mapToInt(r -> r.inRoom.size()).sum(), "room_count", on.size(), "used_count", used.size());
    }

    /** System tags in seed order, then the other tags rooms were created with. */
    public List<String> tagNames(boolean systemOnly) {
        LinkedHashSet<String> s = new LinkedHashSet<>();
        for (JsonElement t : seed.getAsJsonArray("system_tags")) s.add(t.getAsJsonObject().get("tag").getAsString());
        if (!systemOnly) for (Room r : rooms.values()) s.add(r.tag);
        return new ArrayList<>(s);
    }

    public List<Map<String, Object>> tags(boolean systemOnly) {
        return tagNames(systemOnly).stream().map(this::tag).collect(Collectors.toList());
    }

    /** Distance in metres, -1 when either side has no coordinates. */
    public static int distance(Room r, Double lng, Double lat) {
        if (!r.hasLoc || lng == null || lat == null) return -1;
        return metres(r.lng, r.lat, lng, lat);
    }

    public static int metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public Map<String, Object> bambuser(Room r, Double lng, Double lat) {
        User c = users.get(r.creator);
        return Backend.map("key", r.key, "title", r.title, "icon", abs(r.icon), "user_count", r.inRoom.size(),
                "distance", distance(r, lng, lat), "pay_type", r.payType, "appointment_type", r.apptType,
                "creator_image", abs(c.image));
    }

    public Map<String, Object> bill(Room r) {
        User c = users.get(r.creator);
        return Backend.map("id", r.id, "creator_id", r.creator, "creator_name", c.username, "creator_image", abs(c.image),
                "title", r.title, "appointment_time", r.time, "location", r.location, "icon", abs(r.icon),
                "members", r.members.stream().map(id -> user(users.get(id), null)).collect(Collectors.toList()),
                "appointment_type", r.apptType, "pay_type", r.payType);
    }

    public SignUp pending(Room r, int user) {
        for (SignUp s : signups.values()) if (s.room == r.id && s.user == user && s.state == 0) return s;
        return null;
    }

    public Map<String, Object> apply(SignUp s) {
        User u = users.get(s.user);
        Room r = rooms.get(s.room);
        return Backend.map("id", s.id, "user_id", u.id, "username", u.username, "profile_image", abs(u.image),
                "title", r == null ? "" : r.title);
    }

    /** Accepts or rejects a pending sign-up; returns an error text or null. */
    public String decide(SignUp s, boolean accept) {
        Room r = rooms.get(s.room);
        if (r == null || s.state != 0) return "该报名已处理";
        if (accept && r.members.size() >= r.max) return "人数已满";
        s.state = accept ? 1 : 2;
        if (accept) r.members.add(s.user);
        return null;
    }

    // ---- paging: items newest first, cursor = id of the last item of the previous page ----

    public <T> Map<String, Object> page(List<T> desc, ToIntFunction<T> id, String cursor, String key, boolean cursorAsString,
                                        Function<T, Object> out) {
        int from = Integer.MAX_VALUE;
        try { if (cursor != null && !cursor.trim().isEmpty()) from = Integer.parseInt(cursor.trim()); } catch (NumberFormatException ignored) { }
        final int c = from;
        List<T> rest = desc.stream().filter(t -> id.applyAsInt(t) < c).collect(Collectors.toList());
        List<T> page = rest.subList(0, Math.min(PAGE, rest.size()));
        int last = page.isEmpty() ? 0 : id.applyAsInt(page.get(page.size() - 1));
        return Backend.map("list", page.stream().map(out).collect(Collectors.toList()),
                "info", Backend.map("has_data", rest.size() > page.size(), key, cursorAsString ? "" + last : last));
    }
}
