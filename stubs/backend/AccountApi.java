// Part of the replacement backend: accounts — login (qq/weibo/phone), SMS code, verify, register, password reset, logout.
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.reply;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class AccountApi {
    static void register(Backend b) {
        Store st = b.store;

        b.route("/accounts/login/", q -> {
            String type = q.p("type"), username = q.p("username");
            Store.User u;
            if ("phone".equals(type)) {
                u = st.byPhone(username);
                if (u == null) throw fail("该手机号还没有注册");
                if (!u.password.equals(q.secret("password"))) throw fail("密码错误");
            } else if ("qq".equals(type) || "weibo".equals(type)) {
                if (q.p("openid").isEmpty()) throw fail("缺少openid");
                u = st.byOpenid(type, q.p("openid"));
                if (u == null) {
                    u = st.newUser(username);
                    u.type = type;
                    u.openid = q.p("openid");
                }
            } else {
                throw fail("不支持的登录方式");
            }
            q.login(u);
            return ok("登录成功", st.user(u, u));
        });

        b.route("/accounts/get-verify/", q -> {
            String phone = q.p("phonenum"), type = q.p("verifytype");
            if (phone.isEmpty()) throw fail("手机号码不能为空");
            // sec = encrypt(device id + phone + time) as the app computes it; the app leaves a null device id
            // (no phone service) out of the request but still joins it into sec, as "null".
            String device = q.has("device_id") ? q.p("device_id") : "null";
            if (!md5(device + phone + q.p("time")).equals(q.p("sec").toLowerCase())) throw fail("请求校验失败");
            boolean known = st.byPhone(phone) != null;
            if ("1".equals(type) && known) throw fail("该手机号已注册");
            if ("2".equals(type) && !known) throw fail("该手机号还没有注册");
            String code = String.format("%06d", st.random(1000000)), seq = "" + st.id();
            st.sms.put(phone, new String[]{code, seq, type});
            // No SMS is sent here: the code is only printed to standard output, though the reply
            // still says it was sent. The caller must read the code from this log line.
            System.out.println("SMS to +" + q.p("countrycode") + " " + phone + ": verify code " + code + " (seq " + seq + ")");
            return ok("验证码已发送", map("seq", seq));
        });

        b.route("/accounts/verify/", q -> {
            String phone = q.p("phonenum");
            String[] s = st.sms.get(phone);
            if (s == null || !s[0].equals(q.p("verifycode").trim()) || (!q.p("seq").isEmpty() && !s[1].equals(q.p("seq"))))
                throw fail("验证码错误");
            st.sms.remove(phone);
            String req = st.token();
            st.reqs.put(req, new String[]{phone, s[2]});
            return ok("验证成功", map("req", req));
        });

        b.route("/accounts/register/", q -> {
            String[] v = st.reqs.get(q.p("req"));
            if (v == null) throw fail("验证已失效,请重新获取验证码");
            if (q.secret("password").isEmpty()) throw fail("密码不能为空");
            if (st.byPhone(v[0]) != null) throw fail("该手机号已注册");
            st.reqs.remove(q.p("req"));
            // Binding: a signed-in user without a phone gets this one; otherwise a new phone user.
            Store.User u = q.me();
            String name = q.p("username").trim().isEmpty() ? v[0] : q.p("username").trim();
            if (u == null || u.phone != null) {
                u = st.newUser(name);
                u.type = "phone";
            } else {
                u.username = name;
            }
            u.phone = v[0];
            u.password = q.secret("password");
            q.login(u);
            return ok("注册成功", st.user(u, u));
        });

        // Password reset: the app sends it to the bare API address, i.e. path "/"; success is code "1000".
        b.route("/", q -> {
            String[] v = st.reqs.get(q.p("req"));
            if (v == null) throw fail("验证已失效,请重新获取验证码");
            Store.User u = st.byPhone(v[0]);
            if (u == null) throw fail("该手机号还没有注册");
            if (q.secret("newpwd").isEmpty() || !q.secret("newpwd").equals(q.secret("repeatpwd"))) throw fail("两次输入的密码不一致");
            st.reqs.remove(q.p("req"));
            u.password = q.secret("newpwd");
            return reply("1000", "密码重置成功", null);
        });

        b.route("/accounts/logout/", q -> {
            if (q.sid != null) st.sessions.remove(q.sid);
            q.setCookie = "sessionid=; Path=/; Max-Age=0";
            return ok("已退出登录", null);
        });
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
