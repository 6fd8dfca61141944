/*
 * Stands in for the app's own HTTP API (the servers behind Urls.DOMAIN_STR, DOMAIN_STR_PAY and
 * GOOGLE_PAY_CHECK_IP) and for WeChat's sign-in service endpoints, none of which can be reached
 * here. A plain JDK HTTP server on 127.0.0.1 that serves the paths of Urls.kt with the app's
 * protocol: form values arrive encrypted by OSDecodeAndEncrypt with GOLINKENCRYKEY (HttpManager adds
 * platform, version, mask = device id, ip), node fields go out encrypted with GOLINKSERVERYKEY, and
 * replies are JSON with HttpManager's codes. Every reply is computed from State, seeded from a data
 * file. Payment is a billing service: orders stay unpaid until test code calls markPaid(tradeNo).
 * The picture cloud of the feedback screens (Cloud) starts beside it, on a port of its own.
 *
 *   start(port, dataFile)   port 0 = any free port; dataFile null = -Dserver.data or stubs/server/seed.json
 *   main [port [dataFile]]  also -Dserver.port / -Dserver.data
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belvitec.godTurtle.tv.app.utils.ConstStrings;
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import server.State.Account;
import server.State.Connection;
import server.State.Feedback;
import server.State.Order;

public class ApiServer {
    private static final String ENC_KEY = ConstStrings.INSTANCE.getGOLINKENCRYKEY();
    private static final String SERVER_KEY = ConstStrings.INSTANCE.getGOLINKSERVERYKEY();
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public final State state;
    public final Cloud cloud = new Cloud(0);
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, JSONObject> wxAccessTokens = new HashMap<>();
    private final List<String> wxAppTokens = new ArrayList<>();
    private int orderSeq;

    private ApiServer(int port, File dataFile) throws IOException {
        state = new State(dataFile);
        http = listen(port, this::handle, "api-server");
    }

    /** An HTTP server on 127.0.0.1:port (0 = any) that runs handler on daemon threads named name. */
    static HttpServer listen(int port, HttpHandler handler, String name) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        return http;
    }

    public static ApiServer start(int port, File dataFile) throws IOException {
        if (dataFile == null) dataFile = new File(System.getProperty("server.data", "stubs/server/seed.json"));
        ApiServer server = new ApiServer(port, dataFile);
        server.http.start();
        server.cloud.open();
        System.out.println("[server] API stand-in on " + server.baseUrl() + " (data " + dataFile + "), picture cloud on "
                + server.cloud.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "0"));
        start(port, new File(args.length > 1 ? args[1] : System.getProperty("server.data", "stubs/server/seed.json")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The payment service's confirmation: only test code calls this. Adds the plan's days once. */
    public synchronized boolean markPaid(String tradeNo) {
        Order o = state.orders.get(tradeNo);
        if (o == null || !o.status.equals("0")) return false;
        o.status = "1";
        o.paid = System.currentTimeMillis();
        o.account.expire = Math.max(o.paid, o.account.expire) + o.product.getIntValue("days") * DAY;
        System.out.println("[server] order " + tradeNo + " paid: account " + o.account.id + " now expires "
                + State.time(o.account.expire));
        return true;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/generate_204")) { // the app's connectivity probe
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        Object reply;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误: " + e);
        }
        byte[] body;
        String type;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = "image/png";
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean missing = reply instanceof JSONObject && ((JSONObject) reply).getIntValue("code") == 404;
        ex.sendResponseHeaders(missing ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and url-encoded form fields together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String raw(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** A value the app encrypted with GOLINKENCRYKEY; "" when absent or not of that form. */
    private static String enc(Map<String, String> p, String key) {
        try {
            return OSDecodeAndEncrypt.INSTANCE.deCryptKey(ENC_KEY, raw(p, key));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String srv(String value) {
        return OSDecodeAndEncrypt.INSTANCE.enCryptKey(SERVER_KEY, value == null ? "" : value);
    }

    private static JSONObject ok(String msg) {
        return new JSONObject().fluentPut("code", 200).fluentPut("msg", msg);
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject badToken() {
        return fail(10010, "登录已失效，请重新登录");
    }

    private static JSONObject wxError(int code, String msg) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", msg);
    }

    private String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static boolean vip(JSONObject line) {
        String t = line.getString("extra_type");
        return t.equals("1") || t.equals("2");
    }

    // ---- endpoints ----

    private Object route(String path, Map<String, String> p, HttpExchange ex) throws IOException {
        String device = enc(p, "mask");
        Account a = state.byToken(enc(p, "token"));
        switch (path) {
            // Accounts and sign-in
            case "/auth/qr-login": {
                if (a == null) return badToken();
                String sign = enc(p, "sign");
                if (sign.isEmpty()) return fail(400, "二维码无效");
                state.qrSigns.put(sign, a);
                return ok("扫码登录成功");
            }
            case "/auth/status": {
                Account confirmed = state.qrSigns.remove(enc(p, "sign"));
                if (confirmed == null) return fail(10040, "等待手机扫码确认");
                return login(confirmed, newToken(confirmed), ex);
            }
            case "/user/info":
                if (a == null) return badToken();
                return login(a, enc(p, "token"), ex);
            case "/wx/app-login": {
                String union = enc(p, "union_id");
                if (union.isEmpty()) return fail(400, "微信登录失败");
                Account w = null;
                for (Account x : state.accounts.values()) {
                    if (x.unionId.equals(union)) w = x;
                }
                if (w == null) {
                    w = new Account();
                    w.id = String.valueOf(1001 + state.accounts.size());
                    w.uniqueId = "GT" + w.id;
                    w.unionId = union;
                    w.expire = System.currentTimeMillis();
                    state.accounts.put(w.id, w);
                    System.out.println("[server] new WeChat account " + w.id);
                }
                w.openId = enc(p, "open_id");
                w.nickname = raw(p, "nickname");
                return login(w, newToken(w), ex);
            }
            case "/sms/send":
            case "/user/bind-phone":
            case "/connect/offline-v2":
                return sms(path, a, p);
            case "/firebase/register": {
                // LoginModel.firebase sends the signed-in user's token as unique_id.
                Account owner = state.byToken(enc(p, "unique_id"));
                state.firebaseTokens.put(enc(p, "ticket"), new JSONObject()
                        .fluentPut("account", owner == null ? null : owner.id).fluentPut("device", device));
                return ok("注册成功");
            }
            case "/user/logout":
                if (a == null) return badToken();
                a.tokens.remove(enc(p, "token"));
                return ok("已退出登录");

            // WeChat sign-in service
            case "/cgi-bin/token": {
                // Only appid and secret are checked in this stub, unlike WeChat's service, which
                // also requires grant_type=client_credential and rejects the call without it.
                if (!raw(p, "appid").equals(ConstStrings.INSTANCE.getWX_APP_ID())
                        || !raw(p, "secret").equals(ConstStrings.INSTANCE.getWX_SECRET_ID())) {
                    return wxError(40013, "invalid appid");
                }
                String token = "wxapp-" + randomHex(24);
                // The token stays valid for the life of this server even though expires_in says
                // 7200 seconds; WeChat's service rejects an access token once that time has
                // passed.
                wxAppTokens.add(token);
                return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200);
            }
            case "/cgi-bin/ticket/getticket":
                // The type parameter is ignored in this stub, unlike WeChat's service, which takes
                // type (such as jsapi) to choose the kind of ticket.
                if (!wxAppTokens.contains(raw(p, "access_token"))) return wxError(40001, "invalid credential");
                return wxError(0, "ok").fluentPut("ticket", "wxticket-" + randomHex(24)).fluentPut("expires_in", 7200);
            case "/sns/oauth2/access_token": {
                // Only appid is checked here, while WeChat's service also checks secret and
                // grant_type=authorization_code. A code found in state.wechatUsers can be redeemed
                // any number of times in this stub, but WeChat accepts each code once and only for
                // a few minutes.
                JSONObject user = state.wechatUsers.get(raw(p, "code"));
                if (!raw(p, "appid").equals(ConstStrings.INSTANCE.getWX_APP_ID())) return wxError(40013, "invalid appid");
                if (user == null) return wxError(40029, "invalid code");
                String token = "wxuser-" + randomHex(24);
                // These user tokens never expire in this stub, even though expires_in says 7200
                // seconds.
                wxAccessTokens.put(token, user);
                return new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200)
                        .fluentPut("refresh_token", "wxrefresh-" + randomHex(24)).fluentPut("openid", user.getString("openid"))
                        .fluentPut("scope", "snsapi_userinfo").fluentPut("unionid", user.getString("unionid"));
            }
            case "/sns/userinfo": {
                JSONObject user = wxAccessTokens.get(raw(p, "access_token"));
                if (user == null || !user.getString("openid").equals(raw(p, "openid"))) return wxError(40001, "invalid credential");
                JSONObject info = new JSONObject();
                for (String k : new String[]{"openid", "nickname", "sex", "province", "city", "country", "headimgurl", "unionid"}) {
                    info.put(k, user.get(k));
                }
                return info.fluentPut("privilege", new JSONArray());
            }

            // Lines and connection
            case "/server/list-v2": {
                if (a == null) return badToken();
                JSONArray auto = new JSONArray(), nodes = new JSONArray();
                for (JSONObject line : state.lines.values()) {
                    JSONObject node = new JSONObject();
                    for (String k : new String[]{"id", "server_name", "server_name_en", "region", "type", "extra_type", "latency"}) {
                        node.put(k, line.getString(k));
                    }
                    node.put("server_ip", srv(line.getString("server_ip")));
                    nodes.add(node);
                    if (line.getBooleanValue("auto")) auto.add(node);
                }
                return ok("ok").fluentPut("data", new JSONObject().fluentPut("auto_list", auto).fluentPut("node_list", nodes));
            }
            case "/connect/status":
            case "/server/info": {
                if (a == null) return badToken();
                JSONObject line = state.lines.get(enc(p, path.equals("/server/info") ? "id" : "server_id"));
                if (line == null) return fail(10030, "线路不存在，请重新选择线路");
                if (vip(line) && a.expired()) return fail(-4, "会员已过期，请续费后使用VIP线路，或选择免费线路");
                if (path.equals("/connect/status")) {
                    if (state.activeElsewhere(a, device) != null) return fail(-3, "账号已在其他设备加速，请先让其他设备下线");
                    return ok("可以连接");
                }
                Connection old = state.active(a, device);
                if (old != null) state.end(old, "reconnect");
                Connection c = new Connection();
                c.account = a;
                c.device = device;
                c.serverId = line.getString("id");
                c.started = c.seen = System.currentTimeMillis();
                state.connections.add(c);
                System.out.println("[server] account " + a.id + " on device " + device + " connecting to line " + c.serverId);
                JSONObject item = new JSONObject();
                for (String k : new String[]{"id", "server_name", "server_name_en", "region", "type", "extra_type", "latency",
                        "dns", "dnsv4", "blacklist_domain", "subs"}) {
                    item.put(k, line.get(k));
                }
                for (String k : new String[]{"server_ip", "port", "port2", "password", "method"}) {
                    item.put(k, srv(line.getString(k)));
                }
                return ok("ok").fluentPut("data", new JSONArray().fluentAdd(item));
            }
            case "/connect/connect-v2":
            case "/connect/heartbeat":
            case "/connect/stop":
            case "/report/ping-log":
            case "/report/connect-stat": {
                if (a == null) return badToken();
                Connection c = state.active(a, device);
                if (path.equals("/connect/stop")) {
                    if (c != null) state.end(c, "stop");
                    return ok("断开成功");
                }
                if (c == null) return fail(-3, "账号已在其他设备下线，连接已断开");
                c.seen = System.currentTimeMillis();
                if (path.equals("/connect/connect-v2")) {
                    c.connectedAt = c.seen;
                    c.connectIp = enc(p, "connect_ip");
                    return ok("连接已记录");
                }
                if (path.equals("/connect/heartbeat")) {
                    if (vip(state.lines.get(c.serverId)) && a.expired()) {
                        state.end(c, "expired");
                        return fail(-4, "会员已过期，VIP线路连接已断开");
                    }
                    return ok("ok");
                }
                JSONObject report = new JSONObject().fluentPut("path", path).fluentPut("time", State.time(c.seen));
                for (String k : p.keySet()) {
                    if (!k.equals("token")) report.put(k, enc(p, k));
                }
                c.reports.add(report);
                return ok("上报成功").fluentPut("data", new JSONObject().fluentPut("count", c.reports.size()));
            }
            case "/image": {
                // GET with the X-Cookies header "TS:<token>;MA:..;VN:..;PM:..;" instead of form fields
                String cookies = ex.getRequestHeaders().getFirst("X-Cookies");
                Map<String, String> c = new HashMap<>();
                for (String part : (cookies == null ? "" : cookies).split(";")) {
                    if (part.indexOf(':') > 0) c.put(part.substring(0, part.indexOf(':')), part.substring(part.indexOf(':') + 1));
                }
                Account seen = state.byToken(enc(c, "TS"));
                if (seen == null) return badToken();
                seen.lastImage = System.currentTimeMillis();
                return ok("ok");
            }

            // Store
            case "/product/list": {
                if (a == null) return badToken();
                JSONArray list = new JSONArray();
                for (JSONObject product : state.products) {
                    JSONObject copy = new JSONObject(new HashMap<>(product));
                    copy.put("badge_url", product.getString("badge_url").replace("{base}", baseUrl()));
                    list.add(copy);
                }
                return ok("ok").fluentPut("data", list);
            }
            case "/pay/create-order":
            case "/pay/in-app-pre-order": {
                if (a == null) return badToken();
                boolean google = path.equals("/pay/in-app-pre-order");
                JSONObject product = null;
                for (JSONObject x : state.products) {
                    if (x.getString(google ? "product_key" : "id").equals(raw(p, "product_id"))) product = x;
                }
                if (product == null) return fail(10050, "套餐不存在");
                Order o = new Order();
                o.tradeNo = "GT" + State.time(System.currentTimeMillis()).replaceAll("\\D", "") + String.format("%04d", ++orderSeq);
                o.channel = google ? "google" : "qrcode";
                o.account = a;
                o.product = product;
                o.amount = google ? product.getString("in_app_price") : product.getString("price");
                o.created = System.currentTimeMillis();
                state.orders.put(o.tradeNo, o);
                System.out.println("[server] order " + o.tradeNo + " created for account " + a.id + ": " + product.getString("title"));
                JSONObject data = new JSONObject().fluentPut("trade_no", o.tradeNo);
                if (!google) data.put("url", baseUrl() + "/pay/page?trade_no=" + o.tradeNo);
                return ok("下单成功").fluentPut("data", data);
            }
            case "/pay/pay-status":
            case "/pay/in-app-purchase-verify-for-google-play": {
                if (a == null) return badToken();
                Order o = state.orders.get(raw(p, "trade_no"));
                if (o == null || o.account != a) return fail(10050, "订单不存在");
                if (!o.status.equals("1")) return fail(10051, "订单未支付");
                if (path.equals("/pay/pay-status")) return ok("支付成功");
                o.purchaseToken = raw(p, "purchase_token");
                return ok("购买已验证，会员有效期至 " + State.time(a.expire));
            }
            case "/pay/page": {
                Order o = state.orders.get(raw(p, "trade_no"));
                if (o == null) return "<html><body><h1>订单不存在</h1></body></html>";
                return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h1>" + o.product.getString("title")
                        + "</h1><p>订单号 " + o.tradeNo + "</p><p>金额 ¥" + o.amount + "</p><p>"
                        + (o.status.equals("1") ? "已支付" : "等待支付") + "</p></body></html>";
            }
            case "/order/list": {
                if (a == null) return badToken();
                JSONArray list = new JSONArray();
                for (Order o : state.orders.values()) {
                    if (o.account != a) continue;
                    list.add(0, new JSONObject().fluentPut("trade_no", o.tradeNo).fluentPut("subject", o.product.getString("title"))
                            .fluentPut("time", State.time(o.created)).fluentPut("total_amount", o.amount)
                            .fluentPut("status", o.status).fluentPut("month", o.product.getString("days")));
                }
                return ok("ok").fluentPut("data", list);
            }

            // Feedback
            case "/feedback/type-list":
                return ok("ok").fluentPut("data", state.feedbackTypes);
            case "/feedback/add-feedback": {
                if (a == null) return badToken();
                String type = enc(p, "type");
                boolean known = false;
                for (Object t : state.feedbackTypes) {
                    known |= ((JSONObject) t).getString("type").equals(type);
                }
                if (!known) return fail(400, "请选择反馈类型");
                if (raw(p, "issues").trim().isEmpty()) return fail(400, "请填写问题描述");
                Feedback f = new Feedback();
                f.id = String.valueOf(state.feedback.size() + 1);
                f.account = a;
                f.type = type;
                f.status = "1";
                f.issues = raw(p, "issues");
                f.contact = enc(p, "contact");
                f.time = System.currentTimeMillis();
                f.entries.add(entry(f.issues, enc(p, "images")));
                state.feedback.put(f.id, f);
                return ok("提交成功").fluentPut("data", new JSONObject().fluentPut("id", f.id));
            }
            case "/feedback/feedback-list": {
                if (a == null) return badToken();
                JSONArray list = new JSONArray();
                for (Feedback f : state.feedback.values()) {
                    if (f.account != a) continue;
                    list.add(0, new JSONObject().fluentPut("id", f.id).fluentPut("type", f.type).fluentPut("status", f.status)
                            .fluentPut("issues", f.issues).fluentPut("time", State.time(f.time)));
                }
                return ok("ok").fluentPut("data", list);
            }
            case "/feedback/feedback-detail":
            case "/feedback/reply-feedback": {
                if (a == null) return badToken();
                Feedback f = state.feedback.get(enc(p, "feedback_id"));
                if (f == null || f.account != a) return fail(10060, "反馈不存在");
                if (path.equals("/feedback/feedback-detail")) return ok("ok").fluentPut("data", f.entries);
                if (f.status.equals("3")) return fail(10061, "该反馈已结束，请提交新的反馈");
                if (raw(p, "content").trim().isEmpty()) return fail(400, "请填写回复内容");
                f.entries.add(entry(raw(p, "content"), enc(p, "images")));
                f.status = "1";
                return ok("回复成功");
            }

            // Welfare
            case "/welfare/advertising-click": {
                if (a == null) return badToken();
                a.adViews.add(new JSONObject().fluentPut("time", State.time(System.currentTimeMillis()))
                        .fluentPut("data", enc(p, "data")).fluentPut("device", device));
                int count = a.adViews.size();
                return ok("观看成功，已累计观看 " + count + " 次").fluentPut("data", new JSONObject().fluentPut("count", count));
            }

            default:
                if (state.pages.containsKey(path)) return state.pages.get(path);
                if (path.startsWith("/files/badge/") && path.endsWith(".png")) return badge(path);
                return fail(404, "接口不存在: " + path);
        }
    }

    /** A user's entry of a feedback thread; images is the comma list of uploaded picture urls. */
    private static JSONObject entry(String content, String images) {
        JSONArray imgs = new JSONArray();
        for (String url : images.split(",")) {
            if (!url.trim().isEmpty()) imgs.add(new JSONObject().fluentPut("img_url", url.trim()));
        }
        return new JSONObject().fluentPut("user_type", "1").fluentPut("content", content).fluentPut("imgs", imgs);
    }

    private String newToken(Account a) {
        String token = "tk-" + a.id + "-" + randomHex(24);
        a.tokens.add(token);
        return token;
    }

    /** LoginEntity / WxLoginEntity: data{token, user{..}, wx_user{nickname}, open_user{nickname}}. */
    private static JSONObject login(Account a, String token, HttpExchange ex) {
        JSONObject user = new JSONObject().fluentPut("id", a.id).fluentPut("unique_id", a.uniqueId)
                .fluentPut("phone", a.phone).fluentPut("email", a.email).fluentPut("expire_time", State.time(a.expire))
                .fluentPut("client_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                .fluentPut("is_expired", a.expired() ? 1 : 0);
        JSONObject data = new JSONObject().fluentPut("token", token).fluentPut("user", user);
        if (!a.nickname.isEmpty()) {
            JSONObject nick = new JSONObject().fluentPut("nickname", a.nickname);
            data.fluentPut("wx_user", nick).fluentPut("open_user", nick);
        }
        return ok("登录成功").fluentPut("data", data);
    }

    /** SMS codes: /sms/send makes one (printed, as the SMS would carry it); bind-phone and offline check it. */
    private JSONObject sms(String path, Account a, Map<String, String> p) {
        String key = enc(p, "code") + " " + enc(p, "phone");
        if (path.equals("/sms/send")) {
            if (enc(p, "phone").isEmpty()) return fail(400, "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            state.smsCodes.put(key, code);
            System.out.println("[server] SMS to +" + key + ": verification code " + code);
            return ok("验证码已发送");
        }
        if (a == null) return badToken();
        if (path.equals("/connect/offline-v2") && !a.phone.isEmpty() && !a.phone.equals(enc(p, "phone"))) {
            return fail(10022, "手机号与账号绑定的手机号不一致");
        }
        if (!enc(p, "sms_code").equals(state.smsCodes.get(key))) return fail(10020, "验证码错误");
        state.smsCodes.remove(key);
        if (path.equals("/user/bind-phone")) {
            for (Account x : state.accounts.values()) {
                if (x != a && x.phone.equals(enc(p, "phone"))) return fail(10021, "该手机号已绑定其他账号");
            }
            a.phone = enc(p, "phone");
            return ok("绑定成功");
        }
        for (Connection c : new ArrayList<>(state.connections)) {
            if (c.account == a && c.ended == 0) state.end(c, "offline");
        }
        return ok("其他设备已下线，现在可以连接");
    }

    /** Plan badge pictures that product/list points at. */
    private static byte[] badge(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF000000 | (path.hashCode() & 0x7F7F7F) | 0x404040, true));
        g.fillRoundRect(0, 0, 96, 96, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
