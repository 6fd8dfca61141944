/*
 * Stand-in for the app's server side data (accounts, lines, store, feedback): the in-memory state
 * that ApiServer reads and changes, loaded from a seed data file (stubs/server/seed.json).
 * Fields are public so that test code can look at what the app's requests did.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class Account {
        public String id, uniqueId, phone = "", email = "", nickname = "", unionId = "", openId = "";
        public long expire;
        public final List<String> tokens = new ArrayList<>();
        public final List<JSONObject> adViews = new ArrayList<>();
        public long lastImage;

        public boolean expired() {
            return expire <= System.currentTimeMillis();
        }
    }

    /** One device's use of a line, from /server/info until stop, offline, expiry or silence. */
    public static class Connection {
        public Account account;
        public String device, serverId, connectIp = "", endReason = "";
        public long started, connectedAt, seen, ended;
        public final List<JSONObject> reports = new ArrayList<>();
    }

    public static class Order {
        public String tradeNo, channel, status = "0", amount, purchaseToken = "";
        public Account account;
        public JSONObject product;
        public long created, paid;
    }

    public static class Feedback {
        public String id, type, status, issues, contact;
        public Account account;
        public long time;
        /** Thread entries: {user_type "1" user / "2" staff, content, imgs[{img_url}]}. */
        public final List<JSONObject> entries = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, JSONObject> lines = new LinkedHashMap<>();
    public final List<JSONObject> products = new ArrayList<>();
    public final JSONArray feedbackTypes;
    public final Map<String, Feedback> feedback = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Connection> connections = new ArrayList<>();
    public final Map<String, JSONObject> wechatUsers = new LinkedHashMap<>();
    public final Map<String, String> pages = new LinkedHashMap<>();
    /** QR sign confirmed by a phone -> the confirming account. */
    public final Map<String, Account> qrSigns = new LinkedHashMap<>();
    /** "countryCode phone" -> last SMS code sent. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** firebase token -> {account, device}. */
    public final Map<String, JSONObject> firebaseTokens = new LinkedHashMap<>();

    public State(File seedFile) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject s = (JSONObject) o;
            Account a = new Account();
            a.id = s.getString("id");
            a.uniqueId = s.getString("unique_id");
            a.phone = s.getString("phone");
            a.email = s.getString("email");
            a.nickname = s.getString("nickname");
            a.unionId = s.getString("union_id");
            a.expire = parseTime(s.getString("expire_time"));
            a.tokens.addAll(s.getJSONArray("tokens").toJavaList(String.class));
            accounts.put(a.id, a);
        }
        for (Object o : seed.getJSONArray("wechat_users")) {
            wechatUsers.put(((JSONObject) o).getString("code"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("lines")) {
            lines.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("products")) {
            products.add((JSONObject) o);
        }
        feedbackTypes = seed.getJSONArray("feedback_types");
        for (Object o : seed.getJSONArray("feedback")) {
            JSONObject s = (JSONObject) o;
            Feedback f = new Feedback();
            f.id = String.valueOf(feedback.size() + 1);
            f.account = accounts.get(s.getString("account"));
            f.type = s.getString("type");
            f.status = s.getString("status");
            f.issues = s.getString("issues");
            f.contact = s.getString("contact");
            f.time = parseTime(s.getString("time"));
            for (Object e : s.getJSONArray("entries")) {
                f.entries.add((JSONObject) e);
            }
            feedback.put(f.id, f);
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("pages").entrySet()) {
            pages.put(e.getKey(), (String) e.getValue());
        }
    }

    public Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (a.tokens.contains(token)) return a;
        }
        return null;
    }

    /** The live connection of one device of the account; one silent for 15 minutes counts as gone. */
    public Connection active(Account a, String device) {
        for (Connection c : connections) {
            if (c.account == a && c.ended == 0 && c.device.equals(device)) {
                if (System.currentTimeMillis() - c.seen < 15 * 60 * 1000L) return c;
                end(c, "silent");
            }
        }
        return null;
    }

    public Connection activeElsewhere(Account a, String device) {
        for (Connection c : new ArrayList<>(connections)) {
            if (c.account == a && c.ended == 0 && !c.device.equals(device) && active(a, c.device) != null) return c;
        }
        return null;
    }

    public void end(Connection c, String reason) {
        c.ended = System.currentTimeMillis();
        c.endReason = reason;
        System.out.println("[server] connection of account " + c.account.id + " on device " + c.device
                + " to line " + c.serverId + " ended: " + reason);
    }

    public static long parseTime(String s) {
        return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static String time(long t) {
        return TIME.format(Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()));
    }
}
