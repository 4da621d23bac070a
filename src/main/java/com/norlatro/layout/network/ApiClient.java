/*
 * Wraps each SDK server endpoint as a static method that turns its arguments into name/value form
 * fields and hands them to post. post URL-encodes the fields into a form body and sends it to the
 * configured base URL plus the endpoint path. It parses the JSON reply with one shared Gson into
 * the Type the caller passes, usually a ResultWrapper TypeToken. Each call blocks on the network,
 * and a non-200 status or an I/O failure comes back as an IOException.
 */
package com.norlatro.layout.network;

import com.google.gson.Gson;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.data.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The SDK server's calls: each posts form fields to BASE_URL + its path and parses the JSON
 * answer into the given type. Called off the main thread; a failed call throws.
 */
public class ApiClient {
    /**
     * Gson instances are thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();
    /**
     * The limit applies separately to connecting and to each read, so a slow call can take longer
     * than 15 seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The settings the server gives the SDK at init.
     */
    public static <T> ResultWrapper<T> getSettingInfo(Type type, String packageName) throws IOException {
        // The cast to ResultWrapper<T> is unchecked: the reply is parsed into whatever type is
        // passed, so the caller's TypeToken has to match T.
        return post(type, "sdk/init", "package_name", packageName);
    }

    public static <T> ResultWrapper<T> getRedDotState(Type type, String username, String channelId) throws IOException {
        return post(type, "reddot/get", "username", username, "channel_id", channelId);
    }

    /**
     * Sends the new state under the parameter name the caller gives.
     */
    public static <T> ResultWrapper<T> updateRedDotState(Type type, String username, String channelId,
                                                         String paramName, String state) throws IOException {
        // Because the field name comes from paramName, this one endpoint can update different
        // red-dot states.
        return post(type, "reddot/update", "username", username, "channel_id", channelId, paramName, state);
    }

    public static <T> ResultWrapper<T> register(Type type, String username, String password) throws IOException {
        return post(type, "user/register", "username", username, "password", password);
    }

    public static <T> ResultWrapper<T> registerWithInviteCode(Type type, String username, String password,
                                                              String inviteCode) throws IOException {
        return post(type, "user/register_invite", "username", username, "password", password, "invite_code", inviteCode);
    }

    /**
     * @param userName the account the check is counted against
     */
    public static <T> ResultWrapper<T> realNameVerify(Type type, String name, String idCard, String userName) throws IOException {
        return post(type, "user/realname", "name", name, "id_card", idCard, "username", userName);
    }

    public static <T> ResultWrapper<T> realNameWithPhone(Type type, String name, String idCard, String phone,
                                                         String code, String username) throws IOException {
        return post(type, "user/realname_bind", "name", name, "id_card", idCard, "phone", phone, "code", code,
                "username", username);
    }

    public static <T> ResultWrapper<T> sendSmsCode(Type type, String phone, String username, boolean checkBound) throws IOException {
        // The flag is sent as "1" or "0"; for example, true gives check_bound=1.
        return post(type, "sms/send", "phone", phone, "username", username, "check_bound", checkBound ? "1" : "0");
    }

    public static <T> ResultWrapper<T> heart(Type type, String username, String token) throws IOException {
        return post(type, "user/heart", "username", username, "token", token);
    }

    public static <T> ResultWrapper<T> passwordLogin(Type type, String account, String password, String verifyToken,
                                                     String scene) throws IOException {
        return post(type, "user/login", "account", account, "password", password, "verify_token", verifyToken, "scene", scene);
    }

    public static <T> ResultWrapper<T> tokenLogin(Type type, String account, String accessToken, String verifyToken,
                                                  String scene) throws IOException {
        return post(type, "user/token_login", "account", account, "access_token", accessToken, "verify_token", verifyToken,
                "scene", scene);
    }

    public static <T> ResultWrapper<T> thirdPartyLogin(Type type, String account, String loginSecurity, String verifyToken,
                                                       String scene) throws IOException {
        return post(type, "user/third_login", "account", account, "login_security", loginSecurity,
                "verify_token", verifyToken, "scene", scene);
    }

    /**
     * A verify token that lets a login past its account's limit.
     */
    public static <T> ResultWrapper<T> verifyToken(Type type) throws IOException {
        // With no fields the body is empty, but it is still posted.
        return post(type, "user/verify_token");
    }

    public static <T> ResultWrapper<T> bindPhone(Type type, String username, String phone, String code) throws IOException {
        return post(type, "user/bind_phone", "username", username, "phone", phone, "code", code);
    }

    public static <T> ResultWrapper<T> protocolPopup(Type type, String account) throws IOException {
        return post(type, "user/protocol", "account", account);
    }

    public static <T> ResultWrapper<T> realNameQuery(Type type, String username) throws IOException {
        return post(type, "user/realname_query", "username", username);
    }

    public static <T> ResultWrapper<T> revokeCancellation(Type type, String username, String accessToken) throws IOException {
        return post(type, "user/cancel_revoke", "username", username, "access_token", accessToken);
    }

    public static <T> ResultWrapper<T> advert(Type type, int position) throws IOException {
        // position is sent as its decimal text; for example, 3 gives "3".
        return post(type, "advert", "position", String.valueOf(position));
    }

    public static <T> ResultWrapper<T> requestToken(Type type, String username, String accessToken) throws IOException {
        return post(type, "user/token", "username", username, "access_token", accessToken);
    }

    public static <T> ResultWrapper<T> loginStatus(Type type, String username, String token) throws IOException {
        return post(type, "user/status", "username", username, "token", token);
    }

    public static <T> ResultWrapper<T> afterLogin(Type type, String username, String token) throws IOException {
        return post(type, "user/after_login", "username", username, "token", token);
    }

    public static <T> ResultWrapper<T> userInfo(Type type, String username, String token) throws IOException {
        return post(type, "user/info", "username", username, "token", token);
    }

    public static <T> ResultWrapper<T> profile(Type type, String username, String token) throws IOException {
        return post(type, "user/profile", "username", username, "token", token);
    }

    public static <T> ResultWrapper<T> saveAddress(Type type, String username, String token, String address,
                                                   String code) throws IOException {
        return post(type, "user/profile_save", "username", username, "token", token, "address", address, "address_code", code);
    }

    public static <T> ResultWrapper<T> reportEvent(Type type, String username, String event, String value) throws IOException {
        return post(type, "stat/report", "username", username, "type", event, "value", value);
    }

    public static <T> ResultWrapper<T> clearReminder(Type type, String username, String kind, String messageId) throws IOException {
        return post(type, "message/clear_reminder", "username", username, "type", kind, "message_id", messageId);
    }

    /**
     * @param image the picture's bytes in Base64
     */
    public static <T> ResultWrapper<T> uploadImage(Type type, String image) throws IOException {
        return post(type, "file/upload", "image", image);
    }

    public static <T> ResultWrapper<T> submitFeedback(Type type, String username, String kind, String description,
                                                      String images, String serverName, String roleName,
                                                      String email) throws IOException {
        return post(type, "feedback/submit", "username", username, "type", kind, "description", description,
                "images", images, "server_name", serverName, "role_name", roleName, "email", email);
    }

    public static <T> ResultWrapper<T> createOrder(Type type, String username, String token, String product, double amount,
                                                   String serverId, String roleName) throws IOException {
        // amount goes through String.valueOf(double), so 6 is sent as "6.0" and 0.1 as "0.1".
        return post(type, "pay/create", "username", username, "token", token, "product", product,
                "amount", String.valueOf(amount), "server_id", serverId, "role_name", roleName);
    }

    public static <T> ResultWrapper<T> preOrder(Type type, String order, double amount, String originalPrice,
                                                String discount) throws IOException {
        // Only amount is converted here; originalPrice and discount are sent just as the caller
        // formatted them.
        return post(type, "pay/pre_order", "orderid", order, "amount", String.valueOf(amount),
                "original_price", originalPrice, "discount", discount);
    }

    public static <T> ResultWrapper<T> unusableVouchers(Type type, String username, String token, String serverId,
                                                        int page, int pageSize) throws IOException {
        // page and pageSize are sent as decimal text; for example, page 2 with size 20 gives
        // page=2&page_size=20.
        return post(type, "voucher/unusable", "username", username, "token", token, "server_id", serverId,
                "page", String.valueOf(page), "page_size", String.valueOf(pageSize));
    }

    public static <T> T deepLoginWithAppInfo(Class<T> cls, String username, String token, String imei,
                                             String appInfo) throws IOException {
        // Unlike the other endpoints, this reply is parsed straight into the given class, not into
        // a ResultWrapper.
        return post(cls, "juhe/login", "username", username, "token", token, "imei", imei, "app_info", appInfo);
    }

    /**
     * @param fields names and values in turn; a null value is sent empty
     */
    public static <T> T post(Type type, String path, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields are read two at a time, and the i + 1 bound drops a trailing name that has no
        // value. For example, ("username", "a b", "token", null) gives "username=a+b&token=".
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        // The path is appended as it is, so BASE_URL must end with a slash for "sdk/init" to land
        // under it.
        HttpURLConnection conn = (HttpURLConnection) new URL(ConfigManager.getInstance().getString("BASE_URL") + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // setDoOutput has to be set before getOutputStream. The body is written and closed
            // before the response code is read, and reading that code is what completes the
            // exchange.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other status, other 2xx codes included, throws with
            // the path and code, and the body is not parsed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + conn.getResponseCode());
            }
            // A reply that doesn't fit the type throws Gson's unchecked JsonSyntaxException, not
            // IOException.
            return GSON.fromJson(readAll(conn.getInputStream()), type);
        } finally {
            // This runs on success and on every throw, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Reads the stream to its end and always closes it.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. The bytes are collected and decoded once,
            // so a UTF-8 character split across two 4096-byte reads stays whole.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
