/*
 * Stand-in for the SDK's server: a small HTTP server on this machine (the port of BASE_URL in the
 * SDK's settings). Accounts live in memory; every answer is computed from the request.
 */
package com.norlatro.standin;

import com.google.gson.Gson;
import com.norlatro.layout.data.ConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class StandInServer {
    /**
     * One account as the server keeps it.
     */
    public static class Account {
        public String userName;
        public String password;
        public String token;
        public String accessToken;
        public String inviteCode;
        public String isIdVerified = "0";
        public String phone;
        int rejectedChecks;
        public String cancellationStatus = "0";
        public String forceBindPhone = "0";
        public boolean blocked;
        public int agreedProtocol = 1;
        public String loginSecurity;
        public int wrongPasswords;
        public String nickName = "";
        public double coins;
        public String address;
        public String addressCode;
    }

    interface Handler {
        Map<String, Object> answer(Map<String, String> form);
    }

    private final Gson gson = new Gson();
    private final int port;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> redDots = new ConcurrentHashMap<>();
    /**
     * The init settings it sends (topic colours, coin name, "1"/"0" switches, notices).
     */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /**
     * The collect entries it received (type, remark, map_data).
     */
    public final List<Map<String, String>> collected = new CopyOnWriteArrayList<>();
    /**
     * The last SMS code sent to each phone, as the phone's owner would read it.
     */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> smsSentAt = new ConcurrentHashMap<>();
    /**
     * The user names whose heartbeats it received.
     */
    public final List<String> heartbeats = new CopyOnWriteArrayList<>();
    /**
     * When set, real-name checks of valid adult IDs are left pending (a manual review).
     */
    public volatile boolean realNamePending;
    /**
     * The protocols' version; accounts that agreed to an older one are asked again.
     */
    public volatile int protocolVersion = 1;
    /**
     * Adverts by place.
     */
    public final Map<String, Map<String, String>> adverts = new ConcurrentHashMap<>();
    /**
     * What the float window gets after login.
     */
    public final Map<String, Object> floatInfo = new ConcurrentHashMap<>();
    private final List<String> verifyTokens = new CopyOnWriteArrayList<>();
    /**
     * Usage events received, as "user:type:value".
     */
    public final List<String> stats = new CopyOnWriteArrayList<>();
    /**
     * Uploaded files by name, served back under files/.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Feedback forms received.
     */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /**
     * The pay methods a pre-order offers (id, name).
     */
    public final List<Map<String, String>> payWays = new CopyOnWriteArrayList<>();
    /**
     * The vouchers that can't be used (name, amount, reason), listed page by page.
     */
    public final List<Map<String, Object>> vouchers = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /**
     * The paths called, in order.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        port = URI.create(ConfigManager.getInstance().getString("BASE_URL")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        handlers.put("user/register", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return register(form, false);
            }
        });
        handlers.put("user/register_invite", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return register(form, true);
            }
        });
        handlers.put("juhe/login", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return deepLogin(form);
            }
        });
        handlers.put("reddot/get", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return ok(redDots.computeIfAbsent(redDotKey(form), new Function<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(String k) {
                        return new LinkedHashMap<>();
                    }
                }));
            }
        });
        handlers.put("reddot/update", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return updateRedDot(form);
            }
        });
        settings.put("topic_color", "#FF6A00");
        settings.put("topic_font_color", "#FFFFFF");
        settings.put("pfmCoinName", "平台币");
        settings.put("real_name", "0");
        settings.put("verify_after_login", "0");
        settings.put("timer", "0");
        settings.put("notices", new ArrayList<>());
        handlers.put("sdk/init", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Map<String, Object> data = new LinkedHashMap<>(settings);
                data.put("server_time", System.currentTimeMillis());
                return ok(data);
            }
        });
        handlers.put("user/realname", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return realName(form);
            }
        });
        handlers.put("sms/send", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return sendSms(form);
            }
        });
        handlers.put("user/realname_bind", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return realNameBind(form);
            }
        });
        handlers.put("user/heart", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = session(form);
                if (account == null) {
                    return fail("登录已失效");
                }
                heartbeats.add(account.userName);
                return ok(String.valueOf(heartbeats.size()));
            }
        });
        handlers.put("user/login", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return passwordLogin(form);
            }
        });
        handlers.put("user/token_login", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("account", ""));
                return account != null && account.accessToken.equals(form.get("access_token")) ? ok(user(account))
                        : fail("登录已失效，请重新登录");
            }
        });
        handlers.put("user/third_login", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                String name = form.getOrDefault("account", "");
                String security = form.getOrDefault("login_security", "");
                if (name.isEmpty() || security.isEmpty()) {
                    return fail("第三方登录信息不完整");
                }
                Account account = accounts.computeIfAbsent(name, new Function<String, Account>() {
                    @Override
                    public Account apply(String n) {
                        return newAccount(n, null);
                    }
                });
                if (account.loginSecurity == null) {
                    account.loginSecurity = security;
                }
                return account.loginSecurity.equals(security) ? ok(user(account)) : fail("第三方登录校验失败");
            }
        });
        handlers.put("user/verify_token", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                String token = UUID.randomUUID().toString();
                verifyTokens.add(token);
                return ok(token);
            }
        });
        handlers.put("user/protocol", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("account", ""));
                boolean pop = account != null && account.agreedProtocol < protocolVersion;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_protocol_pop", pop);
                data.put("privacy_protocol_pop", pop);
                return ok(data);
            }
        });
        handlers.put("user/realname_query", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("username", ""));
                return account == null ? fail("账号不存在") : ok(Collections.singletonMap("isIdVerified", account.isIdVerified));
            }
        });
        handlers.put("user/cancel_revoke", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("username", ""));
                if (account == null || !account.accessToken.equals(form.get("access_token"))) {
                    return fail("登录已失效，请重新登录");
                }
                account.cancellationStatus = "0";
                return ok("0");
            }
        });
        handlers.put("advert", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Map<String, String> advert = adverts.get(form.getOrDefault("position", ""));
                return advert == null ? fail("暂无广告") : ok(advert);
            }
        });
        handlers.put("user/token", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("username", ""));
                return account != null && account.accessToken.equals(form.get("access_token")) ? ok(account.token)
                        : fail("登录已失效，请重新登录");
            }
        });
        handlers.put("user/status", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = session(form);
                if (account == null) {
                    return fail("登录已失效，请重新登录");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("blocked", account.blocked ? "1" : "0");
                data.put("reason", account.blocked ? "该账号已被封禁" : "");
                return ok(data);
            }
        });
        handlers.put("user/after_login", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return session(form) == null ? fail("登录已失效，请重新登录") : ok(floatInfo);
            }
        });
        handlers.put("user/bind_phone", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = accounts.get(form.getOrDefault("username", ""));
                String phone = form.getOrDefault("phone", "");
                if (account == null) {
                    return fail("登录已失效，请重新登录");
                }
                if (!form.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    return fail("验证码错误");
                }
                Account bound = boundTo(phone);
                if (bound != null && bound != account) {
                    return fail("该手机号已绑定其他账号");
                }
                account.phone = phone;
                smsCodes.remove(phone);
                return ok(phone);
            }
        });
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("topic_color", "#FF6A00");
        base.put("topic_font_color", "#FFFFFF");
        List<Map<String, String>> buttons = new ArrayList<>();
        for (String id : new String[]{"coin", "gift", "voucher", "zscoin", "message", "recharge", "setting"}) {
            buttons.add(Collections.singletonMap("id", id));
        }
        base.put("account_setting", buttons);
        base.put("coin_recharge", Collections.singletonList(Collections.singletonMap("id", "alipay")));
        floatInfo.put("floatBaseSettingInfo", base);
        floatInfo.put("floatBallAnother", Collections.singletonList(Collections.singletonMap("moduleType", "5")));
        handlers.put("user/info", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = session(form);
                if (account == null) {
                    return fail("登录已失效，请重新登录");
                }
                Map<String, Object> user = user(account);
                user.put("nikeName", account.nickName);
                user.put("PTB", Collections.singletonMap("PTBNum", account.coins));
                return ok(user);
            }
        });
        handlers.put("user/profile", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = session(form);
                if (account == null) {
                    return fail("登录已失效，请重新登录");
                }
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("nikeName", account.nickName);
                profile.put("address", account.address);
                profile.put("address_code", account.addressCode);
                return ok(profile);
            }
        });
        handlers.put("user/profile_save", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                Account account = session(form);
                if (account == null || !form.getOrDefault("address_code", "").matches("\\d+-\\d+-\\d+")) {
                    return fail(account == null ? "登录已失效，请重新登录" : "地址无效");
                }
                account.address = form.get("address");
                account.addressCode = form.get("address_code");
                return ok(account.addressCode);
            }
        });
        handlers.put("stat/report", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                stats.add(form.get("username") + ":" + form.get("type") + ":" + form.get("value"));
                return ok("1");
            }
        });
        handlers.put("message/clear_reminder", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                return accounts.containsKey(form.getOrDefault("username", ""))
                        ? ok(form.get("type")) : fail("账号不存在");
            }
        });
        handlers.put("file/upload", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(form.getOrDefault("image", ""));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) {
                    return fail("图片为空");
                }
                String name = UUID.randomUUID() + ".jpg";
                files.put(name, image);
                return ok("http://127.0.0.1:" + port + "/files/" + name);
            }
        });
        handlers.put("feedback/submit", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                if (form.getOrDefault("description", "").trim().length() <= 10 || !form.getOrDefault("email", "").contains("@")) {
                    return fail("反馈内容不完整");
                }
                feedback.add(form);
                return ok(String.valueOf(feedback.size()));
            }
        });
        Map<String, String> wechat = new LinkedHashMap<>();
        wechat.put("id", "wechat");
        wechat.put("name", "微信支付");
        payWays.add(wechat);
        handlers.put("pay/create", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                if (session(form) == null) {
                    return fail("登录已失效，请重新登录");
                }
                double amount = Double.parseDouble(form.getOrDefault("amount", "0"));
                if (amount <= 0) {
                    return fail("金额无效");
                }
                String id = "MX" + System.nanoTime();
                orders.put(id, form);
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderid", id);
                order.put("recharge_amount", amount);
                order.put("original_price", String.valueOf(amount));
                order.put("discount", "0");
                return ok(order);
            }
        });
        handlers.put("pay/pre_order", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                if (!orders.containsKey(form.getOrDefault("orderid", ""))) {
                    return fail("订单不存在");
                }
                Map<String, Object> pre = new LinkedHashMap<>();
                pre.put("orderid", form.get("orderid"));
                pre.put("payList", payWays);
                return ok(pre);
            }
        });
        handlers.put("voucher/unusable", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                if (session(form) == null) {
                    return fail("登录已失效，请重新登录");
                }
                int page = Integer.parseInt(form.getOrDefault("page", "1"));
                int size = Integer.parseInt(form.getOrDefault("page_size", "20"));
                int from = Math.min((page - 1) * size, vouchers.size());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", new ArrayList<>(vouchers.subList(from, Math.min(from + size, vouchers.size()))));
                data.put("total", vouchers.size());
                return ok(data);
            }
        });
        handlers.put("collect/report", new Handler() {
            @Override
            public Map<String, Object> answer(Map<String, String> form) {
                collected.add(form);
                return ok(null);
            }
        });
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        calls.add(path);
        Handler handler = handlers.get(path);
        byte[] body;
        int status = 200;
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            body = files.get(path.substring(6));
        } else if (handler == null) {
            status = 404;
            body = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            body = gson.toJson(handler.answer(readForm(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", "1");
        answer.put("msg", "");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", "0");
        answer.put("msg", msg);
        return answer;
    }

    static Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userName", account.userName);
        user.put("token", account.token);
        user.put("accessToken", account.accessToken);
        user.put("bindingPhone", account.phone);
        user.put("isIdVerified", account.isIdVerified);
        user.put("cancellationStatus", account.cancellationStatus);
        user.put("forceBindPhone", account.forceBindPhone);
        user.put("agreePrivacy", "1");
        user.put("gameName", "示例游戏");
        user.put("countryCode", "CNY");
        return user;
    }

    public static Account newAccount(String name, String password) {
        Account account = new Account();
        account.userName = name;
        account.password = password;
        account.token = UUID.randomUUID().toString();
        account.accessToken = UUID.randomUUID().toString();
        return account;
    }

    /**
     * The account whose user name and token the request sends, or null.
     */
    private Account session(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("username", ""));
        return account != null && account.token.equals(form.get("token")) ? account : null;
    }

    /**
     * Three wrong passwords in a row put the account over its limit: it then needs a verify token.
     */
    private Map<String, Object> passwordLogin(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("account", ""));
        if (account == null) {
            return fail("账号不存在");
        }
        if (account.wrongPasswords >= 3 && !verifyTokens.remove(form.getOrDefault("verify_token", ""))) {
            Map<String, Object> answer = fail("请完成安全验证");
            answer.put("inLimit", "1");
            return answer;
        }
        if (!account.password.equals(form.get("password"))) {
            account.wrongPasswords++;
            return fail("密码错误");
        }
        account.wrongPasswords = 0;
        return ok(user(account));
    }

    private Map<String, Object> register(Map<String, String> form, boolean withInvite) {
        String name = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (withInvite && form.getOrDefault("invite_code", "").isEmpty()) {
            return fail("邀请码不能为空");
        }
        Account account = newAccount(name, password);
        account.inviteCode = withInvite ? form.get("invite_code") : null;
        if (accounts.putIfAbsent(name, account) != null) {
            return fail("账号已存在");
        }
        return ok(user(account));
    }

    private Map<String, Object> deepLogin(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("username", ""));
        if (account == null || !account.token.equals(form.get("token"))) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> answer = ok(null);
        answer.put("username", "jh_" + account.userName);
        answer.put("token", "jh-" + UUID.randomUUID());
        return answer;
    }

    /**
     * Whether a mainland ID number is well formed (its check character included) and its holder is
     * 18 or older today.
     */
    static boolean isAdultId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return !birth.plusYears(18).isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private Map<String, Object> realName(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("username", ""));
        if (account != null && account.rejectedChecks >= 3) {
            Map<String, Object> answer = fail("今日实名认证次数已达上限，请明天再试");
            answer.put("state", "22");
            return answer;
        }
        String outcome;
        String msg = "";
        if (form.getOrDefault("name", "").trim().isEmpty() || !isAdultId(form.get("id_card"))) {
            outcome = "3";
            msg = "身份证号无效或未成年";
        } else {
            outcome = realNamePending ? "2" : "1";
        }
        if (account != null) {
            account.isIdVerified = outcome;
            account.rejectedChecks += "3".equals(outcome) ? 1 : 0;
        }
        Map<String, Object> answer = ok(Collections.singletonMap("isIdVerified", outcome));
        answer.put("msg", msg);
        return answer;
    }

    private Account boundTo(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> sendSms(Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail("手机号格式不正确");
        }
        Long last = smsSentAt.get(phone);
        if (last != null && System.currentTimeMillis() - last < 60000) {
            return fail("验证码发送过于频繁，请稍后再试");
        }
        Account bound = boundTo(phone);
        if ("1".equals(form.get("check_bound")) && bound != null && !bound.userName.equals(form.get("username"))) {
            return fail("该手机号已绑定其他账号");
        }
        smsSentAt.put(phone, System.currentTimeMillis());
        smsCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
        return ok("sent");
    }

    /**
     * Outcomes of a refused check and bind: "1" wrong code or ID, "4" phone bound to another account.
     */
    private Map<String, Object> realNameBind(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("username", ""));
        Map<String, Object> answer;
        String phone = form.getOrDefault("phone", "");
        Account bound = boundTo(phone);
        if (account == null) {
            answer = fail("登录已失效，请重新登录");
            answer.put("state", "5");
            return answer;
        } else if (!form.getOrDefault("code", "").equals(smsCodes.get(phone))) {
            answer = fail("验证码错误");
            answer.put("data", "1");
        } else if (!isAdultId(form.get("id_card")) || form.getOrDefault("name", "").trim().isEmpty()) {
            answer = fail("身份证号无效或未成年");
            answer.put("data", "1");
        } else if (bound != null && bound != account) {
            answer = fail("该手机号已绑定其他账号");
            answer.put("data", "4");
        } else {
            account.phone = phone;
            account.isIdVerified = "1";
            smsCodes.remove(phone);
            return ok("1");
        }
        return answer;
    }

    private static String redDotKey(Map<String, String> form) {
        return form.getOrDefault("username", "") + "/" + form.getOrDefault("channel_id", "");
    }

    private Map<String, Object> updateRedDot(Map<String, String> form) {
        Map<String, String> states = redDots.computeIfAbsent(redDotKey(form), new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(String k) {
                return new LinkedHashMap<>();
            }
        });
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!"username".equals(field.getKey()) && !"channel_id".equals(field.getKey())) {
                states.put(field.getKey(), field.getValue());
            }
        }
        return ok(states);
    }
}
