/*
 * Stand-in for the SDK's server (sign-in, orders, reports and the kick socket); it is not rebuilt.
 * Runs in-process on 127.0.0.1. Every reply is made from the request and what it holds in memory;
 * mobile codes are sent nowhere (read them with codeFor) and nothing ever marks an order paid.
 */
package sdkserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public JSONObject initData = JSONObject.parseObject("{show_float:true,auth_close:1,open_adult:2,red_envelope:false,red_envelope_url:''}");
    public JSONObject service = JSONObject.parseObject("{qq:'800000000',weixin:'kefu_ql',mail:'kefu@sdk.api.example',phone:'400-000-0000'}");
    public JSONArray gifts = new JSONArray();
    public JSONArray notices = new JSONArray();
    public JSONObject update = JSONObject.parseObject("{version:'1.0',content:'',url:''}");
    public String notice = "根据国家规定，游戏账号需要完成实名认证";
    /** Accounts by username, orders by order_id, reports (active, role, server, pay_callback) in arrival order. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();

    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>(); // token -> username
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>(); // phone -> code
    private final Map<Socket, String> links = new ConcurrentHashMap<Socket, String>(); // socket -> token
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ServerSocket socketServer;

    public static SdkServer start() throws IOException {
        final SdkServer server = new SdkServer();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server.http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.socketServer = new ServerSocket(0, 50, local);
        Thread accept = new Thread(server::accept);
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The mobile code last issued for this phone and not used yet, or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Writes the line to every socket of that account; returns how many it reached. */
    public int kick(String username, String line) {
        int n = 0;
        for (Map.Entry<Socket, String> link : links.entrySet()) {
            if (username.equals(sessions.get(link.getValue()))) {
                try {
                    OutputStream out = link.getKey().getOutputStream();
                    out.write((line + "\n").getBytes("UTF-8"));
                    out.flush();
                    n++;
                } catch (IOException e) {
                    close(link.getKey());
                }
            }
        }
        return n;
    }

    public void stop() {
        http.stop(0);
        close(socketServer);
        for (Socket socket : links.keySet()) {
            close(socket);
        }
    }

    private void accept() {
        while (!socketServer.isClosed()) {
            try {
                final Socket socket = socketServer.accept();
                new Thread(() -> {
                    try {
                        // the first line is the token: it tells whose socket this is
                        String token = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                        if (token != null && sessions.containsKey(token)) {
                            links.put(socket, token);
                            return;
                        }
                    } catch (IOException ignored) {
                    }
                    close(socket);
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        Object reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), p);
        }
        byte[] bytes = String.valueOf(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", (reply instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void report(String path, Map<String, String> p) {
        JSONObject report = new JSONObject(new HashMap<String, Object>(p));
        report.remove("token");
        report.put("path", path);
        reports.add(report);
    }

    private Object answer(String path, Map<String, String> p) {
        String token = p.get("token");
        JSONObject account = token == null || !sessions.containsKey(token) ? null : accounts.get(sessions.get(token));
        String username = p.get("username");
        String phone = p.get("phone");
        if (account == null && path.matches("logout|role|server|order|bind_id|bind_phone")) {
            return reply("0", "请先登录", null);
        }
        switch (path) {
            case "init":
                return initData == null ? reply("0", "游戏未开通", null) : reply("1", "初始化成功", initData);
            case "active":
            case "role":
            case "server":
                report(path, p);
                return reply("1", "上报成功", null);
            case "register":
                if (username == null || username.isEmpty() || accounts.containsKey(username)) {
                    return reply("0", "用户名已被注册", null);
                }
                return session(newAccount(username, p.get("password"), null), "注册成功", false);
            case "login":
                account = username == null ? null : accounts.get(username);
                if (account == null || !account.getString("password").equals(p.get("password"))) {
                    return reply("0", account == null ? "账号不存在" : "密码错误", null);
                }
                return session(account, "登录成功", false);
            case "mobile_code":
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return reply("1", "验证码已发送", null);
            case "mobile_login":
                if (!useCode(phone, p.get("code"))) {
                    return reply("0", "验证码错误", null);
                }
                account = byField("phone", phone);
                return session(account != null ? account : newAccount(phone, hex(4), phone), "登录成功", true);
            case "combine_login":
                String openid = p.get("openid");
                if (openid == null || openid.isEmpty()) {
                    return reply("0", "渠道登录缺少openid", null);
                }
                account = byField("openid", openid);
                if (account == null) {
                    account = newAccount("c" + openid, hex(4), null);
                    account.put("openid", openid);
                }
                return session(account, "登录成功", true);
            case "logout":
                sessions.remove(token);
                for (Map.Entry<Socket, String> link : links.entrySet()) {
                    if (link.getValue().equals(token)) {
                        close(link.getKey());
                    }
                }
                return reply("1", "注销成功", null);
            case "order":
                JSONObject order = new JSONObject();
                String id = "QL" + System.nanoTime();
                order.put("order_id", id);
                order.put("username", account.getString("username"));
                for (String key : new String[]{"cp_order_num", "server_id", "role_id", "role_name", "ext"}) {
                    order.put(key, p.get(key));
                }
                order.put("money", p.get("total_fee"));
                order.put("paid", false);
                order.put("notify_url", baseUrl() + "pay_callback");
                order.put("pay_url", baseUrl() + "pay?order_id=" + id);
                orders.put(id, order);
                return reply("1", "下单成功", order);
            case "pay":
                JSONObject shown = orders.get(p.get("order_id"));
                return shown == null ? null : "<html><body><h3>订单 " + shown.getString("order_id") + "</h3><p>"
                        + shown.getString("money") + " 分，未支付</p></body></html>";
            case "pay_callback":
                report(path, p);
                return reply("0", orders.containsKey(p.get("order_id")) ? "订单未支付" : "订单不存在", null);
            case "bind_id":
                account.put("real_name", p.get("name"));
                account.put("id_number", p.get("id_number"));
                account.put("auth", true);
                return reply("1", "实名认证成功", null);
            case "bind_phone":
                if (!useCode(phone, p.get("code"))) {
                    return reply("0", "验证码错误", null);
                }
                account.put("phone", phone);
                return reply("1", "手机绑定成功", null);
            case "service":
                return reply("1", "", service);
            case "gift":
                return reply("1", "", gifts);
            case "notice":
                int from = Math.min(notices.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 10);
                return reply("1", "", new JSONArray(notices.subList(from, Math.min(notices.size(), from + 10))));
            case "update":
                return reply("1", "", update);
        }
        return null;
    }

    private JSONObject newAccount(String username, String password, String phone) {
        JSONObject account = new JSONObject();
        account.put("uid", String.valueOf(100001 + accounts.size()));
        account.put("username", username);
        account.put("password", password);
        account.put("phone", phone);
        account.put("auth", false);
        accounts.put(username, account);
        return account;
    }

    /** A new token for the account; a password the server made goes back, as the client cannot know it. */
    private JSONObject session(JSONObject account, String msg, boolean withPassword) {
        String token = hex(16);
        sessions.put(token, account.getString("username"));
        JSONObject data = new JSONObject();
        for (String key : new String[]{"uid", "username", "phone", "auth", "openid"}) {
            data.put(key, account.get(key));
        }
        if (withPassword) {
            data.put("password", account.getString("password"));
        }
        data.put("token", token);
        data.put("verify_token", hex(16));
        data.put("socket_ip", "127.0.0.1:" + socketServer.getLocalPort());
        if (!account.getBooleanValue("auth")) {
            data.put("notice", notice);
        }
        return reply("1", msg, data);
    }

    private boolean useCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private JSONObject byField(String key, String value) {
        for (JSONObject account : accounts.values()) {
            if (value.equals(account.getString(key))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject reply(String state, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("state", state);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private String hex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, random));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private void close(java.io.Closeable closeable) {
        links.remove(closeable);
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
