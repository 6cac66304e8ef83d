/*
 * Runs an in-memory HTTP server that answers the SDK's requests, encrypting and signing each
 * reply, and keeps accounts, tokens, verification codes, orders and ad logs in maps held by the
 * instance. Both handlers and the setters synchronize on the instance, so requests are served one
 * at a time, and a setter changes only the replies to later requests. answer() dispatches on the
 * service name; for the user services it first finds the account by token, or by the device's last
 * login when the token is empty, and replies 401 if there is none. One sequence counter numbers
 * user ids, order ids and ad request ids alike. start() must run before any order reply, because
 * those replies carry the /third URL built from base.
 */
package com.ml.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's ad and sign-in server (not the real service). It runs in-process, on
 * localhost only, for the tests and the README's start command, and keeps everything in memory.
 * <p>
 * It speaks the SDK's protocol (com.ml.utils.ApiUtils): a request is JSON {service, appId, packId,
 * deviceId, userToken, params} POSTed to /mlad; the reply is {"enc", "sign"}, enc being Base64 of a
 * random 16-byte IV and the AES/CBC/PKCS5Padding cipher text of the reply JSON (key = SHA-256 of the
 * AppKey), sign the SHA256withRSA signature of enc with a key pair made at construction, whose public
 * key the init reply carries. /third plays the third party that confirms withdrawal and invitation orders.
 */
public class MLAdServer {

    /** Services that act on the signed-in user (found by token, else as the device's last login). */
    private static final List<String> USER_SERVICES = Arrays.asList(
            "g1/bind", "g1/realname", "g1/bindphone", "g1/withdrawal", "g1/invitation");

    private final String appKey;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String base;

    private boolean guestLogin = true;
    private int realNameFlag = -1;
    private int phoneFlag = -1;
    private boolean thirdParty;
    private final Map<String, String> adTypes = new HashMap<>();

    private int sequence;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> lastLogins = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<String> adLogs = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();

    /** One account of the stand-in. */
    private static class User {
        String userId, userCode, source, userName, nickName;
        String deviceId;   // the device of a guest account
        String openId;     // the bound WeChat openid
        String fullName, idCard, phoneCode, phoneNumber, invitation;
    }

    public MLAdServer(String appKey) {
        this.appKey = appKey;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts on localhost at that port (0 = a free one) and gives the URL for Constant.BASE_SERVER_URL.
     */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        http.createContext("/mlad", this::handleApi);
        http.createContext("/third", this::handleThirdParty);
        http.start();
        base = "http://localhost:" + http.getAddress().getPort();
        return base + "/mlad";
    }

    /** Stops the server; not under the lock, since stopping waits for a handler that may wait for it. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public synchronized void setGuestLogin(boolean on) {
        guestLogin = on;
    }

    public synchronized void setRealNameRequired(int closeFlag) {
        realNameFlag = closeFlag;
    }

    public synchronized void setPhoneRequired(int closeFlag) {
        phoneFlag = closeFlag;
    }

    public synchronized void setAdType(String spaceName, String adType) {
        adTypes.put(spaceName, adType);
    }

    public synchronized void setThirdPartyCallback(boolean on) {
        thirdParty = on;
    }

    /** The code a real SMS gateway would have sent to that number; null if none. */
    public synchronized String lastVerifyCode(String phoneNumber) {
        return verifyCodes.get(phoneNumber);
    }

    /** Each ad log as "adRequestId configId logType", in arrival order. */
    public synchronized List<String> adLogs() {
        return new ArrayList<>(adLogs);
    }

    private synchronized void handleApi(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(readBody(exchange));
        } catch (JSONException e) {
            send(exchange, 400, "{\"msg\":\"body is not JSON\"}");
            return;
        }
        try {
            String enc = encrypt(answer(request).toString());
            send(exchange, 200, new JSONObject().put("enc", enc).put("sign", sign(enc)).toString());
        } catch (JSONException | GeneralSecurityException e) {
            send(exchange, 500, "{\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** The third party of an order: answers plain JSON (not enc) for the orderId it is sent. */
    private synchronized void handleThirdParty(HttpExchange exchange) throws IOException {
        try {
            String orderId = new JSONObject(readBody(exchange)).optString("orderId");
            String status = orders.containsKey(orderId) ? "success" : "unknown";
            send(exchange, 200, new JSONObject().put("orderId", orderId).put("status", status).toString());
        } catch (JSONException e) {
            send(exchange, 400, "{\"msg\":\"body is not JSON\"}");
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException, GeneralSecurityException {
        String service = request.optString("service");
        String appId = request.optString("appId");
        String deviceId = request.optString("deviceId");
        JSONObject p = request.optJSONObject("params");
        if (p == null) {
            p = new JSONObject();
        }
        User user = null;
        if (USER_SERVICES.contains(service)) {
            String token = request.optString("userToken");
            user = token.isEmpty() ? lastLogins.get(deviceId) : tokens.get(token);
            if (user == null) {
                return result(401, "请先登录");
            }
        }
        switch (service) {
            case "g1/init":
                return init(appId, request.optString("packId"));
            case "g1/login":
                return login(p, deviceId);
            case "g1/refresh":
                User known = tokens.get(request.optString("userToken"));
                return known == null ? result(401, "登录已失效") : signedIn(known);
            case "g1/bind":
                return bind(user, p);
            case "g1/realname":
                return realName(user, p);
            case "g1/sendcode":
                return sendCode(p);
            case "g1/bindphone":
                return bindPhone(user, p);
            case "g1/withdrawal":
                return withdrawal(user, p);
            case "g1/invitation":
                return invitation(user, p);
            case "g1/callback":
                JSONObject order = orders.get(p.optString("orderId"));
                return order == null ? result(404, "订单不存在") : result(200, "ok").put("data", order);
            case "g1/ad":
                return ad(appId, p);
            case "g1/adlog":
                adLogs.add(p.optString("adRequestId") + " " + p.optString("configId") + " " + p.optString("logType"));
                return result(200, "ok");
            case "g1/feedback":
                String content = p.optString("content").trim();
                if (content.isEmpty()) {
                    return result(400, "反馈内容不能为空");
                }
                feedback.add(content);
                return result(200, "ok");
            default:
                return result(404, "未知服务: " + service);
        }
    }

    private JSONObject init(String appId, String packId) throws JSONException, GeneralSecurityException {
        String wxHex = hash("wechat:" + appId).substring(0, 16);
        JSONObject data = new JSONObject()
                .put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                .put("flag", guestLogin ? 8 : 1)
                .put("extInfo", new JSONObject().put("appId", appId).put("packId", packId).toString())
                .put("Ad", new JSONObject()
                        .put("ByteDance", new JSONObject().put("AppId", byteDanceAppId(appId)))
                        .put("GDT", new JSONObject().put("AppId", String.valueOf(1100000000L + number("gdt:" + appId) % 100000000L))))
                .put("Channels", new JSONObject().put("WeChat", new JSONObject().put("AppId", "wx" + wxHex)));
        return result(200, "ok").put("time", now()).put("data", data);
    }

    private JSONObject login(JSONObject p, String deviceId) throws JSONException, GeneralSecurityException {
        String channel = p.optString("channel");
        User user;
        if ("Local".equals(channel)) {
            if (!"guest".equals(p.optString("ch_username"))
                    || !hash("guest@" + deviceId).equals(decryptPassword(p.optString("ch_password")))) {
                return result(403, "账号或密码错误");
            }
            user = find(u -> deviceId.equals(u.deviceId));
            if (user == null) {
                user = newUser("Local");
                user.deviceId = deviceId;
            }
        } else if ("WeChat".equals(channel)) {
            String code = p.optString("ch_code");
            if (code.isEmpty()) {
                return result(400, "缺少授权码");
            }
            user = find(u -> openId(code).equals(u.openId));
            if (user == null) {
                user = newUser("WeChat");
                user.openId = openId(code);
            }
        } else {
            return result(400, "不支持的登录方式: " + channel);
        }
        lastLogins.put(deviceId, user);
        return signedIn(user);
    }

    /** The reply of a login or refresh: the real-name and phone switches, else a new token. */
    private JSONObject signedIn(User user) throws JSONException, GeneralSecurityException {
        if (realNameFlag != -1 && user.fullName == null) {
            return result(3003, "请先完成实名认证").put("data", new JSONObject().put("closeFlag", realNameFlag));
        }
        if (phoneFlag != -1 && user.phoneNumber == null) {
            return result(3004, "请先绑定手机号").put("data", new JSONObject().put("closeFlag", phoneFlag));
        }
        String token = hash(UUID.randomUUID().toString());
        tokens.put(token, user);
        String userResult = Base64.getEncoder().encodeToString(new JSONObject()
                .put("userId", user.userId).put("time", now()).toString().getBytes(StandardCharsets.UTF_8));
        JSONObject bindInfo = new JSONObject();
        if (user.openId != null) {
            bindInfo.put("WeChat", user.openId);
        }
        JSONObject data = new JSONObject()
                .put("userResult", userResult)
                .put("resultSign", sign(userResult))
                .put("userToken", token)
                .put("userId", user.userId)
                .put("sourceId", user.source)
                .put("avatar", "")
                .put("userName", user.userName)
                .put("nickName", user.nickName)
                .put("userCode", user.userCode)
                .put("bindInfo", bindInfo);
        if (user.fullName != null) {
            data.put("realname", new JSONObject().put("fullname", user.fullName).put("idCard", user.idCard));
        }
        if (user.phoneNumber != null) {
            data.put("phone", new JSONObject().put("phoneCode", user.phoneCode).put("phoneNumber", user.phoneNumber));
        }
        return result(200, "ok").put("data", data);
    }

    private JSONObject bind(User user, JSONObject p) throws JSONException {
        String code = p.optString("ch_code");
        if (!"WeChat".equals(p.optString("channel")) || code.isEmpty()) {
            return result(400, "不支持的绑定方式");
        }
        String openId = openId(code);
        User other = find(u -> openId.equals(u.openId));
        if (other != null && other != user) {
            return result(409, "该微信已绑定其他账号");
        }
        user.openId = openId;
        return result(200, "ok").put("data", new JSONObject().put("channelUserId", openId));
    }

    private JSONObject realName(User user, JSONObject p) throws JSONException {
        String fullName = p.optString("fullname").trim();
        String idCard = p.optString("idCard").trim();
        if (fullName.isEmpty() || idCard.isEmpty()) {
            return result(400, "请填写姓名和证件号码");
        }
        if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
            return result(400, "证件号码格式不正确");
        }
        user.fullName = fullName;
        user.idCard = idCard;
        return result(200, "实名成功");
    }

    private JSONObject sendCode(JSONObject p) throws JSONException {
        String sendTo = p.optString("sendTo");
        if (sendTo.isEmpty()) {
            return result(400, "请输入手机号码");
        }
        verifyCodes.put(sendTo, String.format("%06d", random.nextInt(1000000)));
        return result(200, "验证码已发送");
    }

    private JSONObject bindPhone(User user, JSONObject p) throws JSONException {
        String phoneNumber = p.optString("phoneNumber");
        String sent = verifyCodes.get(phoneNumber);
        if (sent == null || !sent.equals(p.optString("verifyCode"))) {
            return result(400, "验证码错误");
        }
        user.phoneCode = p.optString("phoneCode");
        user.phoneNumber = phoneNumber;
        return result(200, "绑定成功");
    }

    private JSONObject withdrawal(User user, JSONObject p) throws JSONException {
        if (user.openId == null) {
            return result(403, "请先绑定微信");
        }
        double money;
        try {
            money = Double.parseDouble(p.optString("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return result(400, "提现金额不正确");
        }
        String orderId = "W" + (++sequence);
        JSONObject order = new JSONObject().put("money", p.optString("money")).put("cashId", p.optString("cashId"))
                .put("gateway", p.optString("gateway")).put("orderId", orderId);
        orders.put(orderId, order);
        if (thirdParty) {
            return viaThirdParty(order, new JSONObject().put("money", p.optString("money"))
                    .put("cashId", p.optString("cashId")).put("orderId", orderId));
        }
        return result(200, "提现成功").put("data", order);
    }

    private JSONObject invitation(User user, JSONObject p) throws JSONException {
        String code = p.optString("code").trim();
        if (code.isEmpty()) {
            return result(400, "请输入邀请码");
        }
        if (code.equalsIgnoreCase(user.userCode)) {
            return result(400, "不能填写自己的邀请码");
        }
        if (user.invitation != null) {
            return result(409, "已填写过邀请码");
        }
        user.invitation = code;
        if (thirdParty) {
            String orderId = "I" + (++sequence);
            JSONObject order = new JSONObject().put("code", code).put("source", p.optString("source")).put("orderId", orderId);
            orders.put(orderId, order);
            return viaThirdParty(order, new JSONObject().put("code", code).put("orderId", orderId));
        }
        return result(200, "邀请码绑定成功");
    }

    /** Result 3001: the client POSTs postData to url, then sends g1/callback with the answer and extData. */
    private JSONObject viaThirdParty(JSONObject order, JSONObject extData) throws JSONException {
        return result(3001, "等待第三方确认").put("data", new JSONObject()
                .put("url", base + "/third").put("postData", order.toString()).put("extData", extData.toString()));
    }

    private JSONObject ad(String appId, JSONObject p) throws JSONException {
        String spaceName = p.optString("spaceName");
        if (spaceName.isEmpty()) {
            return result(400, "缺少广告位");
        }
        String adType = adTypes.containsKey(spaceName) ? adTypes.get(spaceName) : "Banner";
        String spaceId = "S" + hash("space:" + spaceName).substring(0, 8);
        JSONObject channel = new JSONObject()
                .put("Id", "1")
                .put("AppId", byteDanceAppId(appId))
                .put("Name", "ByteDance")
                .put("CName", "字节跳动")
                .put("ChannelClass", "ByteDance")
                .put("ChannelConfig", "{}")
                .put("Description", "字节跳动广告");
        JSONObject config = new JSONObject()
                .put("CodeId", String.valueOf(900000000L + number(spaceName + "/" + adType) % 100000000L))
                .put("Orientation", "vertical");
        JSONObject entry = new JSONObject().put("configId", spaceId + "-1").put("channel", channel).put("config", config);
        JSONObject data = new JSONObject()
                .put("adType", adType)
                .put("spaceId", spaceId)
                .put("spaceName", spaceName)
                .put("adRequestId", spaceId + "-" + (++sequence))
                .put("adConfigList", new JSONArray().put(entry));
        return result(200, "ok").put("requestId", UUID.randomUUID().toString()).put("time", now()).put("data", data);
    }

    private User newUser(String source) {
        User user = new User();
        user.userId = String.valueOf(100000 + (++sequence));
        user.source = source;
        user.userName = ("Local".equals(source) ? "guest_" : "wechat_") + user.userId;
        user.nickName = ("Local".equals(source) ? "游客" : "微信用户") + user.userId;
        do {
            user.userCode = String.format("%06X", random.nextInt(0x1000000));
        } while (find(u -> u.userCode.equals(user.userCode)) != null);
        users.add(user);
        return user;
    }

    private User find(Predicate<User> test) {
        for (User user : users) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    /** The WeChat openid this stand-in derives from an authorisation code. */
    private static String openId(String code) {
        return "wx_" + hash(code).substring(0, 12);
    }

    private static String byteDanceAppId(String appId) {
        return String.valueOf(5000000 + number("bytedance:" + appId) % 1000000);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("result", code).put("msg", msg);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Lower-case hex SHA-256 of the UTF-8 text. */
    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stable non-negative number made from the text. */
    private static long number(String text) {
        return Long.parseLong(hash(text).substring(0, 12), 16);
    }

    /** The guest password, or null when it isn't RSA of our public key. */
    private String decryptPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private String sign(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
