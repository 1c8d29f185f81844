// A stand-in for the game's server, for the README and tests.
// It is no product: it answers only what the client reads, with state kept in memory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QwStubServer {

    public static class User {
        public String uid, uname, pwd, phone;
        public int fcm, adult, state;
    }

    private record Code(String code, long expires) {}

    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final String GIFT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final DateTimeFormatter ID_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    public volatile int domainStatus = 1, useHeart = 0, heartTime = 60, sCus = 1, sPac = 1;
    public volatile String domainLastTime;
    public volatile List<String> domains;
    public volatile String kft = "客服电话: 400-000-0000", kfq = "客服QQ: 800000000";
    public final List<String> internalImeis = new ArrayList<>();
    public final List<String> gifts = new ArrayList<>(List.of("新手礼包", "每日礼包"));

    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> extUsers = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Map<String, String>> giftCodes = new HashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private int nextUid = 10001;
    private HttpServer server;
    private ExecutorService executor;

    public QwStubServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) {
        QwStubServer s = new QwStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        s.start();
        System.out.println("QwStubServer listening on " + s.getUrl());
    }

    public void start() {
        if (domainLastTime == null) {
            domainLastTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/sdk", ex -> reply(ex, handle(parse(body(ex)))));
        server.createContext("/log", ex -> {
            Map<String, String> entry = parse(body(ex));
            synchronized (this) {
                logs.add(entry);
            }
            reply(ex, obj("ret", 1, "msg", "ok"));
        });
        server.createContext("/logs", ex -> reply(ex, logs()));
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized List<Map<String, String>> logs() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> e : logs) copy.add(new LinkedHashMap<>(e));
        return copy;
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    private synchronized Map<String, Object> handle(Map<String, String> f) {
        String action = f.getOrDefault("do", "");
        User me = user(tokens.get(f.getOrDefault("phpsessid", "")));
        switch (action) {
            case "update": return update();
            case "get_login_phone_code": {
                String phone = f.get("phone");
                if (!validPhone(phone)) return fail("手机号格式不正确");
                sendCode("login", phone);
                String sid = hex();
                sessions.put(sid, phone);
                return obj("ret", 1, "msg", "验证码已发送", "sessionId", sid);
            }
            case "check_login_phone_code": {
                String phone = sessions.get(f.getOrDefault("phpsessid", ""));
                if (phone == null) return fail("请先获取验证码");
                String err = checkCode("login", phone, f.get("code"));
                if (err != null) return fail(err);
                sessions.remove(f.get("phpsessid"));
                User u = null;
                for (User x : users.values()) if (phone.equals(x.phone)) u = x;
                if (u == null) {
                    u = newUser();
                    u.phone = phone;
                }
                String token = login(u);
                return obj("ret", 1, "msg", "登录成功", "sessionId", token, "info", obj(
                        "uid", u.uid, "uname", u.uname, "fcm", u.fcm, "bindPhone", u.phone != null ? 1 : 0,
                        "adult", u.adult, "isClub", 0, "clubStr", ""));
            }
            case "extLogin": {
                String ext = f.getOrDefault("extension", "");
                if (ext.isEmpty()) return fail("参数错误");
                User u = users.get(extUsers.getOrDefault(ext, ""));
                if (u == null) {
                    u = newUser();
                    extUsers.put(ext, u.uid);
                }
                return obj("ret", 1, "msg", "登录成功", "info", obj("userID", u.uid, "username", u.uname,
                        "token", login(u), "fcm", u.fcm, "bindPhone", u.phone != null ? 1 : 0));
            }
            case "unlogin": {
                if (me == null) return fail("请先登录");
                tokens.values().removeIf(me.uid::equals);
                return obj("ret", 1, "msg", "注销成功");
            }
            case "accountUp": return accountUp(f);
            case "accountUpCode": {
                if (me == null) return fail("请先登录");
                if (me.phone == null) return fail("请先绑定手机");
                sendCode("upgrade", me.phone);
                return obj("ret", 1, "msg", "验证码已发送");
            }
            case "changePwd": {
                if (me == null) return fail("请先登录");
                if (me.pwd == null || !me.pwd.equals(f.get("old_pwd"))) return fail("原密码错误");
                String pwd = f.get("new_pwd");
                if (!validPwd(pwd)) return fail("密码格式不正确");
                me.pwd = pwd;
                return obj("ret", 1, "msg", "密码修改成功");
            }
            case "bindPhoneCode": {
                if (me == null) return fail("请先登录");
                String phone = f.get("phone");
                if (!validPhone(phone)) return fail("手机号格式不正确");
                for (User x : users.values()) {
                    if (x != me && phone.equals(x.phone)) return fail("该手机号已被绑定");
                }
                sendCode("bind", phone);
                return obj("ret", 1, "msg", "验证码已发送");
            }
            case "bindPhone": {
                if (me == null) return fail("请先登录");
                String phone = f.get("phone");
                String err = checkCode("bind", phone, f.get("code"));
                if (err != null) return fail(err);
                me.phone = phone;
                return obj("ret", 1, "msg", "绑定成功");
            }
            case "realName": return realName(me, f);
            case "loginInitConfig": {
                List<String> imeis;
                synchronized (internalImeis) {
                    imeis = new ArrayList<>(internalImeis);
                }
                return obj("ret", 1, "msg", "ok", "data", obj("internal_imeis", imeis));
            }
            case "get_gg": {
                int nums = 0;
                if (me != null) {
                    Map<String, String> got = giftCodes.getOrDefault(me.uid, Map.of());
                    for (String g : giftList()) if (!got.containsKey(g)) nums++;
                }
                return obj("ret", 1, "msg", "ok", "nums", nums);
            }
            case "get_gift": {
                if (me == null) return fail("请先登录");
                Map<String, String> got = giftCodes.computeIfAbsent(me.uid, k -> new HashMap<>());
                List<Object> list = new ArrayList<>();
                for (String g : giftList()) {
                    list.add(obj("name", g, "code", got.computeIfAbsent(g, k -> giftCode())));
                }
                return obj("ret", 1, "msg", "ok", "list", list);
            }
            default: return fail("未知的请求");
        }
    }

    private Map<String, Object> update() {
        List<String> l = domains != null ? domains : List.of(getUrl());
        String url = getUrl();
        return obj("ret", 1, "msg", "ok", "info", obj(
                "flag", 1, "url", "",
                "config", obj("sCus", sCus, "sPac", sPac),
                "agreement_url", url + "/agreement",
                "domain_status", domainStatus, "use_heart", useHeart, "heart_time", heartTime,
                "whole_domain_list", obj("bloc", l, "face", l, "poster", l, "image", l, "adnotify", l),
                "domain_last_time", domainLastTime,
                "kf_info", obj("contactURL", url + "/kf", "kft", kft, "kfq", kfq,
                        "kfq_url", url + "/kfq", "pyq_url", url + "/pyq")));
    }

    private Map<String, Object> accountUp(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        User u = user(f.get("uid"));
        if (type.equals("1")) {
            if (u == null) return fail("用户不存在");
            return obj("ret", 1, "msg", "ok", "info", obj("state", u.state));
        }
        if (!type.equals("2")) return fail("参数错误");
        if (u == null) return fail("用户不存在");
        if (u.state != 1) return fail("该账号已升级");
        if (u.phone == null) return fail("请先绑定手机");
        String uname = f.get("uname"), pwd = f.get("pwd");
        if (uname == null || !uname.matches("[A-Za-z][A-Za-z0-9]{5,19}")) return fail("账号格式不正确");
        if (!validPwd(pwd)) return fail("密码格式不正确");
        for (User x : users.values()) {
            if (x != u && uname.equals(x.uname)) return fail("该账号已被占用");
        }
        String err = checkCode("upgrade", u.phone, f.get("phone_code"));
        if (err != null) return fail(err);
        u.uname = uname;
        u.pwd = pwd;
        u.state = 0;
        return obj("ret", 1, "msg", "升级成功");
    }

    private Map<String, Object> realName(User me, Map<String, String> f) {
        if (me == null) return fail("请先登录");
        String name = f.get("real_name"), id = f.get("id_card");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail("请输入真实姓名");
        LocalDate birth = null;
        if (id != null && id.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(id.substring(6, 14), ID_DATE);
            } catch (RuntimeException e) {
                birth = null;
            }
        }
        if (birth == null) return fail("身份证号码格式不正确");
        me.fcm = 1;
        me.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        return obj("ret", 1, "msg", "认证成功", "info", obj("fcm", 1, "adult", me.adult));
    }

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.uname = "qw" + u.uid;
        u.state = 1;
        users.put(u.uid, u);
        return u;
    }

    private String login(User u) {
        String token = hex();
        tokens.put(token, u.uid);
        return token;
    }

    private void sendCode(String purpose, String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(purpose + ":" + phone, new Code(code, System.currentTimeMillis() + CODE_TTL));
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
    }

    private String checkCode(String purpose, String phone, String code) {
        Code c = codes.get(purpose + ":" + phone);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() > c.expires()) return "验证码已过期";
        if (!c.code().equals(code)) return "验证码错误";
        codes.remove(purpose + ":" + phone);
        return null;
    }

    private List<String> giftList() {
        synchronized (gifts) {
            return new ArrayList<>(gifts);
        }
    }

    private String giftCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(GIFT_CHARS.charAt(random.nextInt(GIFT_CHARS.length())));
        return sb.toString();
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static boolean validPhone(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    private static boolean validPwd(String p) {
        return p != null && p.length() >= 6 && p.length() <= 20;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            if (i < 0) m.put(pair, "");
            else m.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return m;
    }

    private static void reply(HttpExchange ex, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(value, sb);
        byte[] out = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void json(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                json(l.get(i), sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
