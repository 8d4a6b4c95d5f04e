// Stand-in for the shop's API server (port 803): the app's api/user, api/order, api/jifen and api/goods calls,
// answered as {"status","info","data"} JSON, and the files under images/, videos/ and uploads/.
// The JDK's HTTPS server and Gson, state in memory, catalogue in catalog.json and placeholder files beside this file.
// Its key and certificate (for the six hosts the app names) are in server.p12; trust.p12 holds the certificate
// for the app's JVM (-Djavax.net.ssl.trustStore, password changeit).
// Run alone from the project root: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer
// Files are read from stubs/backend (override: -Dbackend.dir=...). The SMS stand-in prints "code <phone> <code>".
// Points: getJfWay type t adds the "num" of the catalogue rule with that "type" (1 sign-in once a day,
// 3 once per selection stored and not yet rewarded, 4 once per video id).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final List<String> SELECTION_TYPES = Arrays.asList("xzxsg", "sgjg", "xzzkt", "xzjg", "pdjg", "xdg");
    private static final String[] PROFILE_KEYS = {"detail", "l_user", "wechat", "qqnum", "tel", "cz_address", "post_address"};
    private static final String[] TICKET_KEYS = {"company", "duty", "address", "tel", "bank", "account", "type"};

    /** Users by phone. */
    public static final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Token -> phone. */
    public static final Map<String, String> tokens = new HashMap<String, String>();
    /** Uploaded files by name (served at uploads/<name>). */
    public static final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    /** Browse counts by product id. */
    private static final Map<Integer, Integer> browses = new HashMap<Integer, Integer>();

    private static final Map<String, String> codes = new HashMap<String, String>();     // valid codes, phone:type
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 1;
    private static File dir;
    private static JsonObject catalog;
    private static HttpServer server;

    public static class User {
        int id;
        String phone, pass, userName;
        public String image = "";
        public final Map<String, String> profile = blank(PROFILE_KEYS);
        public int points;
        String signDay = "";
        public final Set<Integer> videosRewarded = new HashSet<Integer>();
        int selectionsUnrewarded;
        public final Map<String, String> ticket = blank(TICKET_KEYS);
        public Map<String, String> address;   // name, phone, province, city, district, address; null until set
        public final List<String> feedback = new ArrayList<String>();
        public final List<Line> lines = new ArrayList<Line>();
        public final List<Payment> payments = new ArrayList<Payment>();
        public final Map<String, List<Map<String, Object>>> selections = new HashMap<String, List<Map<String, Object>>>();
        public final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
    }

    /** An order line: a product in the user's order list. */
    public static class Line {
        public int id, productId, num;
        public long addTime;
    }

    public static class Payment {
        public int id, type;
        public String ids, money;
        String invoiceTitle, invoiceStatus;
        public boolean invoice;
        public long addTime;
    }

    private static class Refuse extends RuntimeException {
        Refuse(String info) {
            super(info);
        }
    }

    private static class Upload {
        String filename;
        byte[] data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 803;
        start(port);
        System.out.println("backend listening on https://127.0.0.1:" + port + "/ (files from " + dir.getAbsolutePath() + ")");
    }

    /** Starts the server (or returns the one already running). */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) return server;
        dir = new File(System.getProperty("backend.dir", "stubs/backend"));
        Reader reader = new InputStreamReader(Files.newInputStream(new File(dir, "catalog.json").toPath()), StandardCharsets.UTF_8);
        try {
            catalog = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = Files.newInputStream(new File(dir, "server.p12").toPath());
            try {
                keys.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        }));
        s.start();
        return server = s;
    }

    public static synchronized User user(String phone) {
        return users.get(phone);
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("images/") || path.startsWith("videos/") || path.startsWith("uploads/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, Upload> files = new HashMap<String, Upload>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply;
            synchronized (BackendServer.class) {
                try {
                    reply = api(ex.getRequestMethod(), path, params, files, "https://" + host + "/");
                } catch (Refuse r) {
                    reply = answer(0, r.getMessage(), null, false);
                }
            }
            send(ex, reply == null ? 404 : 200, "application/json;charset=utf-8",
                    gson.toJson(reply == null ? answer(0, "接口不存在", null, false) : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    gson.toJson(answer(0, "服务器错误", null, false)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        byte[] data = null;
        if (!name.contains("/") && !name.contains("..")) {
            if (path.startsWith("uploads/")) {
                synchronized (BackendServer.class) {
                    data = uploads.get(name);
                }
            } else {
                File f = new File(dir, path);
                if (f.isFile()) data = Files.readAllBytes(f.toPath());
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase(Locale.ROOT);
        send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Upload> files) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Upload u = new Upload();
                    u.filename = file.group(1);
                    u.data = content;
                    files.put(name.group(1), u);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers ----

    private static Map<String, Object> answer(int status, String info, Object data, boolean withData) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("info", info);
        if (withData) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String info) {
        return answer(1, info, null, false);
    }

    private static Map<String, Object> ok(String info, Object data) {
        return answer(1, info, data, true);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> blank(String[] keys) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : keys) m.put(k, "");
        return m;
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(String s, String refusal) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Refuse(refusal);
        }
    }

    private static User login(Map<String, String> params) {
        String phone = tokens.get(p(params, "token"));
        if (phone == null) throw new Refuse("请先登录");
        return users.get(phone);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String save(Upload u) {
        String ext = "";
        int dot = u.filename.lastIndexOf('.');
        if (dot >= 0 && u.filename.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) ext = u.filename.substring(dot);
        String name = "f" + (nextId++) + ext;
        uploads.put(name, u.data);
        return "uploads/" + name;
    }

    private static JsonArray list(String key) {
        return catalog.getAsJsonArray(key);
    }

    private static JsonObject find(String key, int id) {
        for (JsonElement e : list(key)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
            return b.toString().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- endpoints ----

    private static Object api(String method, String path, Map<String, String> params, Map<String, Upload> files, String host) {
        if (params.containsKey("token")) login(params);
        if (path.startsWith("api/user/")) return user(path.substring(9), params, files, host);
        if (path.startsWith("api/order/")) return order(path.substring(10), params);
        if (path.startsWith("api/jifen/")) return points(path.substring(10), params);
        if (path.startsWith("api/goods/")) return goods(method, path.substring(10), params, files);
        return null;
    }

    private static Object user(String op, Map<String, String> params, Map<String, Upload> files, String host) {
        String phone = p(params, "phone");
        if (op.equals("check") || op.equals("code") || op.equals("register")) {
            if (!phone.matches("1\\d{10}")) throw new Refuse("手机号码格式错误");
        }
        if (op.equals("check")) {
            if (users.containsKey(phone)) throw new Refuse("该手机号已注册");
            return ok("该手机号可以注册");
        } else if (op.equals("code")) {
            String type = p(params, "type");
            if (!type.equals("1") && !type.equals("2")) throw new Refuse("验证码类型错误");
            if (type.equals("1") && users.containsKey(phone)) throw new Refuse("该手机号已注册");
            if (type.equals("2") && !users.containsKey(phone)) throw new Refuse("该手机号未注册");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone + ":" + type, code);
            System.out.println("code " + phone + " " + code);
            System.out.flush();
            return ok("验证码已发送");
        } else if (op.equals("register") || op.equals("uppwd")) {
            String key = phone + (op.equals("register") ? ":1" : ":2");
            String pass = p(params, "pass");
            if (op.equals("register") && users.containsKey(phone)) throw new Refuse("该手机号已注册");
            if (op.equals("uppwd") && !users.containsKey(phone)) throw new Refuse("该手机号未注册");
            if (p(params, "code").isEmpty() || !p(params, "code").equals(codes.get(key))) throw new Refuse("验证码错误");
            if (pass.isEmpty()) throw new Refuse("请输入密码");
            codes.remove(key);
            if (op.equals("uppwd")) {
                users.get(phone).pass = pass;
                return ok("密码修改成功");
            }
            User u = new User();
            u.id = nextId++;
            u.phone = phone;
            u.userName = phone;
            u.pass = pass;
            users.put(phone, u);
            return ok("注册成功");
        } else if (op.equals("login")) {
            User u = users.get(phone);
            if (u == null) throw new Refuse("该手机号未注册");
            if (!u.pass.equals(p(params, "pass"))) throw new Refuse("密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            Map<String, Object> data = map("id", String.valueOf(u.id), "token", token, "phone", u.phone,
                    "user_name", u.userName, "image", u.image);
            data.putAll(u.profile);
            return ok("登录成功", data);
        } else if (op.equals("banner")) {
            List<Object> data = new ArrayList<Object>();
            for (JsonElement e : list("banners")) data.add(map("image", host + e.getAsString()));
            return ok("获取成功", data);
        } else if (op.equals("help") || op.equals("kefu")) {
            return ok("获取成功", catalog.get(op).getAsString());
        }
        User u = login(params);
        if (op.equals("updatepass")) {
            if (!u.pass.equals(p(params, "oldpassword"))) throw new Refuse("原密码错误");
            if (p(params, "newpassword").isEmpty()) throw new Refuse("请输入新密码");
            u.pass = p(params, "newpassword");
            return ok("密码修改成功");
        } else if (op.equals("update")) {
            for (String k : PROFILE_KEYS) if (params.containsKey(k)) u.profile.put(k, p(params, k));
            return ok("操作成功");
        } else if (op.equals("headpic")) {
            Upload f = files.get("image");
            if (f == null || f.data.length == 0) throw new Refuse("请选择图片");
            u.image = save(f);
            return ok("上传成功", u.image);
        } else if (op.equals("fankui")) {
            String content = p(params, "content");
            if (content.isEmpty()) throw new Refuse("请输入反馈内容");
            if (content.length() > 250) throw new Refuse("反馈内容不能超过250字");
            u.feedback.add(content);
            return ok("反馈成功");
        } else if (op.equals("recommend")) {
            return ok("获取成功", host + "register?invite=" + u.phone);
        } else if (op.equals("video")) {
            List<Object> data = new ArrayList<Object>();
            for (JsonElement e : list("videos")) {
                JsonObject v = e.getAsJsonObject();
                data.add(map("id", v.get("id").getAsInt(), "title", s(v, "title"), "content", s(v, "content"),
                        "url", host + s(v, "url"), "image", s(v, "image")));
            }
            return ok("获取成功", data);
        } else if (op.equals("ticketadd")) {
            for (String k : TICKET_KEYS) if (p(params, k).isEmpty()) throw new Refuse("请填写完整的开票资料");
            for (String k : TICKET_KEYS) u.ticket.put(k, p(params, k));
            return ok("操作成功");
        } else if (op.equals("addressadd")) {
            String[] keys = {"name", "phone", "province", "city", "district", "address"};
            for (String k : keys) if (p(params, k).isEmpty()) throw new Refuse("请填写完整的收票地址");
            u.address = new LinkedHashMap<String, String>();
            for (String k : keys) u.address.put(k, p(params, k));
            return ok("操作成功");
        }
        return null;
    }

    private static Object order(String op, Map<String, String> params) {
        User u = login(params);
        if (op.equals("selectTicket")) {
            Map<String, Object> list2 = null;
            if (u.address != null) {
                Map<String, String> a = u.address;
                list2 = map("name", a.get("name"), "phone", a.get("phone"), "address",
                        a.get("province") + " " + a.get("city") + " " + a.get("district") + " " + a.get("address"));
            }
            return ok("获取成功", map("list1", new LinkedHashMap<String, String>(u.ticket), "list2", list2));
        } else if (op.equals("order")) {
            List<Object> data = new ArrayList<Object>();
            for (Line l : u.lines) {
                JsonObject g = find("products", l.productId);
                data.add(map("id", l.id, "goods_img", s(g, "image"), "goods_title", s(g, "name"),
                        "goods_money", s(g, "money"), "num", l.num, "add_time", l.addTime));
            }
            return ok("获取成功", data);
        } else if (op.equals("payorder")) {
            List<Line> chosen = new ArrayList<Line>();
            for (String id : p(params, "ids").split(",")) {
                Line found = null;
                for (Line l : u.lines) if (String.valueOf(l.id).equals(id.trim())) found = l;
                if (found == null || chosen.contains(found)) throw new Refuse("订单不存在或已支付");
                chosen.add(found);
            }
            double money;
            try {
                money = Double.parseDouble(p(params, "money"));
            } catch (NumberFormatException e) {
                throw new Refuse("支付金额错误");
            }
            if (money <= 0) throw new Refuse("支付金额错误");
            int type = num(p(params, "type"), "请选择支付方式");
            if (type != 1 && type != 2) throw new Refuse("请选择支付方式");
            boolean invoice = p(params, "ticket_status").equals("1");
            if (invoice && (u.ticket.containsValue("") || u.address == null)) throw new Refuse("请先完善开票资料");
            Payment pay = new Payment();
            pay.id = nextId++;
            pay.type = type;
            pay.ids = p(params, "ids");
            pay.money = String.format(Locale.ROOT, "%.2f", money);
            pay.invoice = invoice;
            pay.invoiceTitle = invoice ? u.ticket.get("company") : "";
            pay.invoiceStatus = invoice ? "待开票" : "";
            pay.addTime = now();
            u.payments.add(pay);
            String tradeNo = "P" + pay.id;
            if (type == 1) {
                // Alipay's app payment expects the order string to be signed with the merchant's
                // RSA key and to name its sign_type. This stub instead appends an uppercase MD5
                // hex of the unsigned string as sign, and it sends no sign_type.
                String info = "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + pay.addTime
                        + "&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + pay.money
                        + "\",\"subject\":\"产品订单\"}";
                return ok("下单成功", info + "&sign=" + md5(info));
            }
            Map<String, Object> wx = map("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + tradeNo,
                    "package", "Sign=WXPay", "noncestr", md5(tradeNo + random.nextInt()).substring(0, 16),
                    "timestamp", String.valueOf(pay.addTime));
            // WeChat Pay's APP sign is an uppercase MD5 of the parameters sorted by key, joined as
            // key=value pairs with &, with the merchant key appended. This stub hashes the Gson
            // JSON of the map instead, with no key appended.
            wx.put("sign", md5(gson.toJson(wx)));
            return ok("下单成功", wx);
        } else if (op.equals("ticket_status")) {
            List<Object> data = new ArrayList<Object>();
            for (Payment pay : u.payments) {
                if (pay.invoice) data.add(map("title", pay.invoiceTitle, "money", pay.money, "status", pay.invoiceStatus));
            }
            return ok("获取成功", data);
        }
        return null;
    }

    private static Object points(String op, Map<String, String> params) {
        if (op.equals("jfDetail")) {
            List<Object> data = new ArrayList<Object>();
            for (JsonElement e : list("rules")) data.add(map("name", s(e.getAsJsonObject(), "name"), "num", e.getAsJsonObject().get("num").getAsInt()));
            return ok("获取成功", data);
        }
        User u = login(params);
        if (op.equals("getJfWay")) {
            int type = num(p(params, "type"), "积分类型错误");
            JsonObject rule = null;
            for (JsonElement e : list("rules")) if (e.getAsJsonObject().get("type").getAsInt() == type) rule = e.getAsJsonObject();
            if (rule == null) throw new Refuse("积分类型错误");
            if (type == 1) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (today.equals(u.signDay)) throw new Refuse("今天已经签到过了");
                u.signDay = today;
            } else if (type == 3) {
                if (u.selectionsUnrewarded <= 0) throw new Refuse("没有可以获得积分的选型");
                u.selectionsUnrewarded--;
            } else if (type == 4) {
                int id = num(p(params, "id"), "视频不存在");
                if (find("videos", id) == null) throw new Refuse("视频不存在");
                if (!u.videosRewarded.add(id)) throw new Refuse("该视频已获得过积分");
            }
            u.points += rule.get("num").getAsInt();
            return ok("获得" + rule.get("num").getAsInt() + "积分");
        } else if (op.equals("getJfShopList")) {
            List<Object> items = new ArrayList<Object>();
            for (JsonElement e : list("mall")) {
                JsonObject m = e.getAsJsonObject();
                items.add(map("id", m.get("id").getAsInt(), "title", s(m, "title"), "imgurl", s(m, "imgurl"),
                        "jf_num", m.get("jf_num").getAsInt(), "content", s(m, "content")));
            }
            return ok("获取成功", map("avail_num", u.points, "list", items));
        } else if (op.equals("submitExShop")) {
            JsonObject item = find("mall", num(p(params, "spid"), "商品不存在"));
            if (item == null) throw new Refuse("商品不存在");
            int count = num(p(params, "spnum"), "兑换数量错误");
            if (count < 1) throw new Refuse("兑换数量错误");
            if (p(params, "user_name").isEmpty() || p(params, "tel").isEmpty() || p(params, "cz_address").isEmpty()) {
                throw new Refuse("请填写收货地址");
            }
            int cost = item.get("jf_num").getAsInt() * count;
            if (u.points < cost) throw new Refuse("积分不足");
            u.points -= cost;
            u.exchanges.add(map("title", s(item, "title"), "num", count, "jf_num", cost, "addtime", now(),
                    "imgurl", s(item, "imgurl"), "user_name", p(params, "user_name"), "tel", p(params, "tel"),
                    "cz_address", p(params, "cz_address")));
            return ok("兑换成功");
        } else if (op.equals("exchangeHistory")) {
            return ok("获取成功", map("history", u.exchanges));
        }
        return null;
    }

    private static Object goods(String method, String op, Map<String, String> params, Map<String, Upload> files) {
        if (op.equals("fileUpload")) {
            Upload f = files.get("file");
            if (f == null || f.data.length == 0) return map("code", 0, "msg", "请选择文件");
            return map("code", 1, "msg", "上传成功", "data", map("url", save(f)));
        } else if (op.equals("productDetail")) {
            JsonObject g = find("products", num(p(params, "id"), "商品不存在"));
            if (g == null) throw new Refuse("商品不存在");
            int id = g.get("id").getAsInt();
            browses.put(id, (browses.containsKey(id) ? browses.get(id) : 0) + 1);
            List<Object> config = new ArrayList<Object>();
            for (JsonElement e : g.getAsJsonArray("config")) {
                JsonObject c = find("products", e.getAsInt());
                config.add(map("id", c.get("id").getAsInt(), "name", s(c, "name"), "image", s(c, "image")));
            }
            List<String> js = new ArrayList<String>();
            for (JsonElement e : g.getAsJsonArray("js_image")) js.add(e.getAsString());
            Map<String, Object> list = map("model", s(g, "model"), "fengz", s(g, "fengz"), "brand", s(g, "brand"),
                    "packing", s(g, "packing"), "stork", g.get("stork").getAsInt(), "browse", browses.get(id),
                    "sold", g.get("sold").getAsInt(), "g_num", s(g, "g_num"), "ding", s(g, "ding"), "detail", s(g, "detail"));
            return ok("获取成功", map("title", s(g, "name"), "product_img", s(g, "image"), "js_image", js,
                    "list", list, "config", config));
        }
        User u = login(params);
        if (op.equals("productLook")) {
            List<Object> data = new ArrayList<Object>();
            for (JsonElement e : list("groups")) {
                JsonObject group = e.getAsJsonObject();
                List<Object> items = new ArrayList<Object>();
                for (JsonElement id : group.getAsJsonArray("products")) {
                    JsonObject g = find("products", id.getAsInt());
                    items.add(map("id", g.get("id").getAsInt(), "name", s(g, "name"), "image", s(g, "image")));
                }
                data.add(map("title", s(group, "title"), "adv_url", s(group, "adv_url"), "list", items));
            }
            return ok("获取成功", data);
        } else if (op.equals("goodsbj")) {
            JsonObject g = find("products", num(p(params, "id"), "商品不存在"));
            if (g == null) throw new Refuse("商品不存在");
            for (Line l : u.lines) {
                if (l.productId == g.get("id").getAsInt()) {
                    l.num++;
                    return ok("提交成功");
                }
            }
            Line l = new Line();
            l.id = nextId++;
            l.productId = g.get("id").getAsInt();
            l.num = 1;
            l.addTime = now();
            u.lines.add(l);
            return ok("提交成功");
        } else if (SELECTION_TYPES.contains(op)) {
            if (!u.selections.containsKey(op)) u.selections.put(op, new ArrayList<Map<String, Object>>());
            List<Map<String, Object>> mine = u.selections.get(op);
            if (method.equalsIgnoreCase("GET")) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(mine);
                Collections.reverse(data);
                return ok("获取成功", data);
            }
            Map<String, Object> sel = map("id", nextId++, "addtime", now(), "image", p(params, "image"));
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!e.getKey().equals("token") && !sel.containsKey(e.getKey())) sel.put(e.getKey(), e.getValue().trim());
            }
            mine.add(sel);
            u.selectionsUnrewarded++;
            return ok("提交成功");
        }
        return null;
    }
}
