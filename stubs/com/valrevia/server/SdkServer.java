// Stand-in for the SDK's server (Constant.HOST + "/v1/..."), which is not part of this project:
// a plain HTTP server on 127.0.0.1 that keeps accounts, sessions, roles, pay passwords and orders
// in memory and answers each request from what it was told; it also answers the speed tool's
// "/speed/..." requests. Orders stay unpaid: billing is not rebuilt, and nothing here marks one paid.
package com.valrevia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol (as HttpRequest in com.valrevia.net reads it): POST form body, answer
 * {"result":true,"data":...} or {"result":false,"error":{"id":..,"message":".."}}.
 */
public class SdkServer {
    private final int requestedPort;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();

    // ---- what the server has been told ----
    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();   // main and sub uids
    private final Map<String, Account> accountsByToken = new LinkedHashMap<>(); // account and sub tokens
    private final Map<String, Account> guestByDevice = new LinkedHashMap<>();
    private final Map<String, String> registeredByDevice = new LinkedHashMap<>(); // deviceId -> username
    private final Map<String, Session> sessions = new LinkedHashMap<>();          // siId -> session
    private final Map<String, String> uidByDevice = new LinkedHashMap<>();        // last login per device
    private final Map<String, Long> playSeconds = new LinkedHashMap<>();          // uid -> closed sessions
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();           // phone -> code
    private final Map<String, Set<String>> markedGifts = new LinkedHashMap<>();   // uid -> gift codes
    private final List<Map<String, String>> crashReports = new ArrayList<>();
    private int nextUid = 10000001;
    private int nextSubUid = 20000001;
    private int nextOrder = 1;

    // ---- answers the caller configures ----
    private String uiVersion = "3";
    private String forbidEmt = "0";
    private final Map<String, Object> productconfig = new LinkedHashMap<>();
    private final Map<String, Object> appAuthInfo = new LinkedHashMap<>();
    private final Map<String, Object> version = new LinkedHashMap<>();
    private final Map<String, Object> speedConfig = new LinkedHashMap<>();
    private final List<Integer> paytypes = new ArrayList<>();
    private Integer initErrorId;
    private String initErrorMessage;
    private int productStatus = 0;
    private String appLink = "";
    private boolean whiteStatus = false;
    private final Map<String, String> productInfo = new LinkedHashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Map<String, Integer> reminds = new LinkedHashMap<>();
    private final Map<String, String> agreements = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();          // name -> content
    private int defaultCheckRealName = 0;
    private int defaultAge = 18;
    private int minorPlayMinutes = 90;

    private static class Account {
        String uid;
        String username;
        String password;
        String authToken;
        boolean guest;
        String payPassword;
        // platform coins and wallet money: nothing here fills them
        String coins = "0.00";
        String balance = "0.00";
        int checkRealName;
        int age;
        int ckPlayTime;
        final List<Sub> subs = new ArrayList<>();
    }

    private static class Sub {
        String uid;
        String nickName;
        String authToken;
        int autoLogin;
        final Map<String, Map<String, String>> roles = new LinkedHashMap<>(); // serverId/roleId -> role
    }

    private static class Session {
        String siId;
        String token;
        String uid;
        String deviceId;
        long start;
    }

    private static class Order {
        String orderId;
        String uid;
        String productOrderNo;
        String orderSubject;
        String amount;
        String payType;
        boolean paid;
        final Map<String, String> params = new LinkedHashMap<>();
    }

    private static class Failure extends Exception {
        final int id;

        Failure(int id, String message) {
            super(message);
            this.id = id;
        }
    }

    public SdkServer(int port) {
        this.requestedPort = port;
        productconfig.put("logo", "");
        productconfig.put("floatLogo", "");
        productconfig.put("isShowSubAccount", 1);
        productconfig.put("isShowFloat", "1");
        productconfig.put("rpDialogSwitch", "1");
        productconfig.put("rpScrollSwitch", "1");
        productconfig.put("useAppAuth", "0");
        JSONObject qqGroup = new JSONObject(true);
        qqGroup.put("groupKey", "");
        productconfig.put("joinQQGroup", qqGroup);
        appAuthInfo.put("appLogo", "");
        appAuthInfo.put("appPackage", "");
        appAuthInfo.put("defaultAvatar", "");
        appAuthInfo.put("theme", "FF7A00");
        // versionNo 0 is below any installed versionCode: no update prompt unless set
        version.put("versionNo", "0");
        version.put("versionname", "");
        version.put("versionDesc", "");
        version.put("versionPage", "");
        version.put("ismust", "0");
        // an empty token leaves the speed tool off
        speedConfig.put("token", "");
        speedConfig.put("engineName", "empty");
        speedConfig.put("engineCode", 0);
        speedConfig.put("mode", 0);
        speedConfig.put("ratio", 1.0);
        speedConfig.put("lib", "");
        speedConfig.put("packages", "");
        speedConfig.put("appKey", "");
        speedConfig.put("channelCode", "");
        paytypes.add(173);
        productInfo.put("eventTime", "0");
        productInfo.put("outageTime", "0");
        productInfo.put("outageType", "0");
        productInfo.put("sdkOpenWindowImg", "");
        productInfo.put("sdkOpenWindowStatus", "0");
        productInfo.put("sdkOpenWindowType", "0");
        productInfo.put("stopChargeTime", "0");
        productInfo.put("stopChargeType", "0");
        productInfo.put("stopRegisterTime", "0");
        // the agreement pages that the manifest's QG_USER_URL / QG_PRIVACY_URL name
        files.put("user.html", "<html><body><h3>用户协议</h3></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        files.put("privacy.html", "<html><body><h3>隐私政策</h3></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        System.out.println("[SdkServer] listening on " + getHost());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** The value for Constant.HOST / sdkconfig.txt "host". */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    // ================= setters for tests and the start =================

    /** Makes /v1/system/init answer this error (id null: answer normally again). */
    public synchronized void setInitError(Integer id, String message) {
        initErrorId = id;
        initErrorMessage = message;
    }

    public synchronized void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public synchronized void setForbidEmt(String forbidEmt) {
        this.forbidEmt = forbidEmt;
    }

    /** Theme colour (hex without '#'), e.g. "1CC7A0", "07C160", "FF7A00". */
    public synchronized void setTheme(String theme) {
        appAuthInfo.put("theme", theme);
    }

    /** One appAuthInfo field: appLogo, appPackage, defaultAvatar, theme. */
    public synchronized void setAppAuthInfo(String key, Object value) {
        appAuthInfo.put(key, value);
    }

    /** Update offered by init; versionNo is compared with the app's versionCode. */
    public synchronized void setVersion(String versionNo, String versionname, String versionDesc,
                                        String versionPage, boolean must) {
        version.put("versionNo", versionNo);
        version.put("versionname", versionname);
        version.put("versionDesc", versionDesc);
        version.put("versionPage", versionPage);
        version.put("ismust", must ? "1" : "0");
    }

    /** The update's installer: init answers versionUrl, served under /files/name. */
    public synchronized void setVersionFile(String name, String content) {
        files.put(name, content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        version.put("versionUrl", getHost() + "/files/" + name);
    }

    /** SDK version the server offers; unset, init answers the caller's own sdkVersion. */
    public synchronized void setNutVersionNo(String nutVersionNo) {
        version.put("nutVersionNo", nutVersionNo);
    }

    /** One speedConfig field: token, engineName, engineCode, mode, ratio, lib, packages, appKey, channelCode. */
    public synchronized void setSpeedConfig(String key, Object value) {
        speedConfig.put(key, value);
    }

    public synchronized void setPaytypes(int... ids) {
        paytypes.clear();
        for (int id : ids) {
            paytypes.add(id);
        }
    }

    /** 0 open, 1/-1 reservation, 2 stop register, 3 stopped, 4 stop charge. */
    public synchronized void setProductStatus(int status) {
        this.productStatus = status;
    }

    public synchronized void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public synchronized void setWhiteStatus(boolean whiteStatus) {
        this.whiteStatus = whiteStatus;
    }

    /**
     * One productStatus info field: eventTime, outageTime, stopRegisterTime, stopChargeTime (seconds),
     * outageType, stopChargeType, sdkOpenWindowStatus, sdkOpenWindowType, sdkOpenWindowImg.
     */
    public synchronized void setProductInfo(String key, String value) {
        productInfo.put(key, value);
    }

    /** Adds a notice: showNode "1" before login, "2" after login; url is the page shown. */
    public synchronized void addNotice(String showNode, String title, String url, int showTimes,
                                       String channelCode, String versionNo, String user) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("showNode", showNode);
        notice.put("title", title);
        notice.put("url", url);
        notice.put("showTimes", String.valueOf(showTimes));
        notice.put("channelCode", channelCode == null ? "" : channelCode);
        notice.put("versionNo", versionNo == null ? "" : versionNo);
        notice.put("user", user == null ? "" : user);
        notice.put("createTime", String.valueOf(System.currentTimeMillis() / 1000 + notices.size()));
        notices.add(notice);
    }

    /** Reminder shown after login (key e.g. "gift", "voucher"); status 1 shows it. */
    public synchronized void setRemind(String key, int status) {
        reminds.put(key, status);
    }

    /** Agreement text (HTML) answered by /v1/system/getAgreement for contype. */
    public synchronized void setAgreement(int contype, String html) {
        agreements.put(String.valueOf(contype), html);
    }

    /** Real-name state and age given to accounts made from now on (checkrealname 0 = done). */
    public synchronized void setDefaultRealName(int checkRealName, int age) {
        defaultCheckRealName = checkRealName;
        defaultAge = age;
    }

    /**
     * Play minutes (counted since the server started) a minor account with play time checks on
     * may use; past them its logins answer 40040.
     */
    public synchronized void setMinorPlayMinutes(int minutes) {
        minorPlayMinutes = minutes;
    }

    /** Registers an account as /v1/user/register would (device id may be null); returns its uid. */
    public synchronized String addAccount(String username, String password) {
        return newAccount(username, password, false).uid;
    }

    /** Adds a sub-account (small account) to a registered account; returns its uid. */
    public synchronized String addSubAccount(String username, String nickName) {
        Account account = accountsByName.get(username);
        if (account == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        return newSub(account, nickName).uid;
    }

    public synchronized void setRealName(String username, int checkRealName, int age) {
        Account account = accountsByName.get(username);
        if (account != null) {
            account.checkRealName = checkRealName;
            account.age = age;
        }
    }

    public synchronized void setCkPlayTime(String username, int ckPlayTime) {
        Account account = accountsByName.get(username);
        if (account != null) {
            account.ckPlayTime = ckPlayTime;
        }
    }

    // ---- read back what the server was told ----

    public synchronized boolean hasAccount(String username) {
        return accountsByName.containsKey(username);
    }

    public synchronized String getPayPassword(String uid) {
        Account account = accountsByUid.get(uid);
        return account == null ? null : account.payPassword;
    }

    /** Roles reported for a uid (serverId, serverName, gameRoleId, gameRoleName, ...). */
    public synchronized List<Map<String, String>> getRoles(String uid) {
        Sub sub = findSub(uid);
        return sub == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(sub.roles.values());
    }

    /** Seconds played by uid: closed sessions plus the open ones. */
    public synchronized long getPlaySeconds(String uid) {
        long seconds = playSeconds.containsKey(uid) ? playSeconds.get(uid) : 0;
        long now = System.currentTimeMillis() / 1000;
        for (Session session : sessions.values()) {
            if (uid.equals(session.uid)) {
                seconds += now - session.start;
            }
        }
        return seconds;
    }

    /** The last SMS code sent to phone. */
    public synchronized String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Map<String, String>> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    // ================= HTTP =================

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/speed/")) {
            serveSpeed(exchange, path);
            return;
        }
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        System.out.println("[SdkServer] " + exchange.getRequestMethod() + " " + path + " " + masked(params));

        JSONObject answer = new JSONObject(true);
        int httpCode = 200;
        try {
            Object data;
            synchronized (this) {
                data = answer(path, params);
            }
            answer.put("result", true);
            answer.put("data", data);
            System.out.println("[SdkServer]   -> ok");
        } catch (Failure f) {
            JSONObject error = new JSONObject(true);
            error.put("id", f.id);
            error.put("message", f.getMessage());
            answer.put("result", false);
            answer.put("error", error);
            if (f.id == 404) {
                httpCode = 404;
            }
            System.out.println("[SdkServer]   -> error " + f.id + " " + f.getMessage());
        } catch (RuntimeException e) {
            JSONObject error = new JSONObject(true);
            error.put("id", 500);
            error.put("message", String.valueOf(e));
            answer.put("result", false);
            answer.put("error", error);
            httpCode = 500;
            System.out.println("[SdkServer]   -> error 500 " + e);
        }
        send(exchange, httpCode, answer);
    }

    private static void send(HttpExchange exchange, int httpCode, JSONObject answer) throws IOException {
        byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpCode, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = files.get(name);
        }
        System.out.println("[SdkServer] " + exchange.getRequestMethod() + " /files/" + name
                + (body == null ? " -> 404" : " -> " + body.length + " bytes"));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (name.endsWith(".html")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The speed tool's server (com.alpha.runes.util.RequestUtil): a JSON body in, and
     * {"code":0,"data":<AES text>} or {"code":n,"message":".."} out. The speed config is the one
     * init answers (setSpeedConfig); without a token the service is not open.
     */
    private void serveSpeed(HttpExchange exchange, String path) throws IOException {
        String body = readBody(exchange.getRequestBody());
        System.out.println("[SdkServer] " + exchange.getRequestMethod() + " " + path + " " + body);
        JSONObject answer = new JSONObject(true);
        synchronized (this) {
            String token = speedConfig.get("token") == null ? "" : String.valueOf(speedConfig.get("token"));
            if (!path.equals("/speed/init") && !path.equals("/speed/plan")) {
                answer.put("code", 404);
                answer.put("message", "unknown path " + path);
            } else if (token.length() == 0) {
                answer.put("code", 1);
                answer.put("message", "加速服务未开通");
            } else if (path.equals("/speed/init")) {
                JSONObject config = new JSONObject(true);
                config.put("token", token);
                String lib = speedConfig.get("lib") == null ? "" : String.valueOf(speedConfig.get("lib"));
                config.put("gameLib", lib.length() > 0 ? lib : "{\"version\":0,\"list\":[]}");
                config.put("engineName", speedConfig.get("engineName"));
                config.put("engineCode", speedConfig.get("engineCode"));
                config.put("mode", speedConfig.get("mode"));
                config.put("ratio", String.valueOf(speedConfig.get("ratio")));
                config.put("tokenRefresh", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
                config.put("tips", "");
                answer.put("code", 0);
                answer.put("data", speedEncrypt(config.toJSONString()));
            } else {
                JSONArray plans = new JSONArray();
                JSONObject plan = new JSONObject(true);
                plan.put("engineName", speedConfig.get("engineName"));
                plan.put("mode", String.valueOf(speedConfig.get("mode")));
                plan.put("token", token);
                plans.add(plan);
                answer.put("code", 0);
                answer.put("data", speedEncrypt(plans.toJSONString()));
            }
        }
        System.out.println("[SdkServer]   -> code " + answer.get("code"));
        send(exchange, 200, answer);
    }

    /** AES/ECB/PKCS5Padding with the speed tool's shared key, Base64 text (com.alpha.runes.util.AESUtils). */
    private static String speedEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("alpharunesspeed1".getBytes("UTF-8"), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object answer(String path, Map<String, String> p) throws Failure {
        switch (path) {
            case "/v1/system/init":
                return init(p);
            case "/v1/system/getNotice":
                return notice();
            case "/v1/productStatus":
                return productStatus(p);
            case "/v1/system/ckDevAccount":
                if (registeredByDevice.containsKey(device(p))) {
                    throw new Failure(40050, "该设备已注册过账号");
                }
                return null;
            case "/v1/system/crashReport":
                crashReports.add(new LinkedHashMap<>(p));
                return null;
            case "/v1/system/getAgreement": {
                JSONObject data = new JSONObject(true);
                String cont = agreements.get(p.get("contype"));
                data.put("cont", cont == null ? "" : cont);
                return data;
            }
            case "/v1/system/getRemind":
                return remind(p);
            case "/v1/user/register":
                return register(p);
            case "/v1/user/loginByName":
                return loginByName(p);
            case "/v1/user/autoLogin":
                return autoLogin(p);
            case "/v1/user/registerVisitor":
                return registerVisitor(p);
            case "/v1/user/sendSmsCode":
                return sendSmsCode(p);
            case "/v1/user/changeGiftStatus":
                return changeGiftStatus(p);
            case "/v1/auth/bindUser":
                return bindUser(p);
            case "/v1/auth/logout":
                return logout(p);
            case "/v1/auth/getUserInfo":
                return userExtraInfo(p);
            case "/v1/auth/setGameRoleInfo":
                return setGameRoleInfo(p);
            case "/v1/auth/changePassword":
                return changePassword(p);
            case "/v1/auth/setPlayTime":
                // the client's play-time count (WriteTimeUtils); time is counted by sessions here
                if (timeUp(account(p.get("uid")))) {
                    throw new Failure(40040, "您的游戏时长已用完");
                }
                return null;
            case "/v1/auth/setPytPass":
                return setPytPass(p);
            case "/v1/auth/checkPytPass":
                checkPayPassword(sessionAccount(p), p.get("password"));
                return null;
            case "/v1/auth/createOrder":
                return createOrder(p);
            case "/v1/auth/queryOrder":
                return queryOrder(p);
            default:
                throw new Failure(404, "unknown path " + path);
        }
    }

    // ---- system ----

    private Object init(Map<String, String> p) throws Failure {
        if (initErrorId != null) {
            throw new Failure(initErrorId, initErrorMessage);
        }
        if (isEmpty(p.get("productCode"))) {
            throw new Failure(10001, "缺少产品编码");
        }
        JSONObject data = new JSONObject(true);
        data.put("uiVersion", uiVersion);
        data.put("forbidEmt", forbidEmt);
        data.put("productconfig", new JSONObject(new LinkedHashMap<>(productconfig)));
        data.put("appAuthInfo", new JSONObject(new LinkedHashMap<>(appAuthInfo)));
        JSONObject ver = new JSONObject(new LinkedHashMap<>(version));
        if (!ver.containsKey("nutVersionNo")) {
            ver.put("nutVersionNo", isEmpty(p.get("sdkVersion")) ? "0" : p.get("sdkVersion"));
        }
        data.put("version", ver);
        JSONArray types = new JSONArray();
        for (int id : paytypes) {
            JSONObject type = new JSONObject(true);
            type.put("paytypeid", id);
            JSONObject rebate = new JSONObject(true);
            rebate.put("rate", "1");
            type.put("rebate", rebate);
            types.add(type);
        }
        data.put("paytypes", types);
        data.put("speedConfig", new JSONObject(new LinkedHashMap<>(speedConfig)));
        return data;
    }

    private Object notice() {
        JSONObject data = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (Map<String, Object> notice : notices) {
            list.add(new JSONObject(new LinkedHashMap<>(notice)));
        }
        data.put("typeList", list);
        return data;
    }

    private Object productStatus(Map<String, String> p) {
        JSONObject data = new JSONObject(true);
        data.put("status", productStatus);
        data.put("appLink", appLink);
        data.put("whiteStatus", whiteStatus);
        JSONObject info = new JSONObject(true);
        info.put("productId", p.get("productCode") == null ? "" : p.get("productCode"));
        info.putAll(productInfo);
        data.put("info", info);
        return data;
    }

    private Object remind(Map<String, String> p) throws Failure {
        account(p.get("uid"));
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, Integer> entry : reminds.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("status", entry.getValue());
            data.put(entry.getKey(), item);
        }
        return data;
    }

    // ---- accounts ----

    private Object register(Map<String, String> p) throws Failure {
        if (productStatus == 2) {
            throw new Failure(40011, "当前游戏已停止注册");
        }
        String username = trim(p.get("username"));
        checkNewName(username);
        checkPassword(p.get("password"));
        Account account = newAccount(username, p.get("password"), false);
        registeredByDevice.put(device(p), username);
        return userData(account, account.uid, null, true);
    }

    private Object loginByName(Map<String, String> p) throws Failure {
        Account account = accountsByName.get(trim(p.get("username")));
        if (account == null) {
            throw new Failure(40001, "账号不存在");
        }
        if (!account.password.equals(p.get("password"))) {
            throw new Failure(40002, "账号或密码错误");
        }
        return login(account, account.uid, p, false);
    }

    /** An account token answers the account; a sub-account token answers that sub-account. */
    private Object autoLogin(Map<String, String> p) throws Failure {
        String token = p.get("authToken");
        Account account = token == null ? null : accountsByToken.get(token);
        if (account == null) {
            throw new Failure(40005, "登录已失效, 请重新登录");
        }
        String uid = account.uid;
        for (Sub sub : account.subs) {
            if (sub.authToken.equals(token)) {
                uid = sub.uid;
            }
        }
        return login(account, uid, p, false);
    }

    /** One guest account per device: the first call makes it (isNewUser 1), later calls log it in. */
    private Object registerVisitor(Map<String, String> p) throws Failure {
        String device = device(p);
        Account account = guestByDevice.get(device);
        boolean isNew = account == null;
        if (isNew && productStatus == 2) {
            throw new Failure(40011, "当前游戏已停止注册");
        }
        if (isNew) {
            String name;
            do {
                name = "yk" + (100000 + random.nextInt(900000));
            } while (accountsByName.containsKey(name));
            account = newAccount(name, randomDigits(8), true);
            guestByDevice.put(device, account);
        }
        Sub sub = account.subs.get(0);
        return login(account, sub.uid, p, isNew);
    }

    /** Gives the logged-in guest account a name and password of its own. */
    private Object bindUser(Map<String, String> p) throws Failure {
        Account account = account(p.get("uid"));
        if (!account.guest) {
            throw new Failure(40012, "该账号已绑定");
        }
        String username = trim(p.get("username"));
        checkNewName(username);
        checkPassword(p.get("password"));
        accountsByName.remove(account.username);
        account.username = username;
        account.password = p.get("password");
        account.guest = false;
        accountsByName.put(username, account);
        guestByDevice.values().remove(account);
        registeredByDevice.put(device(p), username);
        return userData(account, p.get("uid"), null, false);
    }

    private Object logout(Map<String, String> p) throws Failure {
        Session session = sessions.get(p.get("sessionId"));
        if (session == null) {
            // a session id the client kept from an earlier login: end the uid's open session
            // on this device
            for (Session open : sessions.values()) {
                if (open.deviceId.equals(device(p)) && open.uid.equals(p.get("uid"))) {
                    session = open;
                }
            }
        }
        if (session == null) {
            throw new Failure(40006, "会话不存在");
        }
        sessions.remove(session.siId);
        closeSession(session);
        return null;
    }

    private Object userExtraInfo(Map<String, String> p) throws Failure {
        String uid = p.get("uid");
        Account account = account(uid);
        Sub sub = findSub(uid);
        JSONObject data = new JSONObject(true);
        data.put("uid", uid);
        data.put("username", account.username);
        data.put("nickName", sub == null ? "" : sub.nickName);
        data.put("isGuest", account.guest ? 1 : 0);
        data.put("checkrealname", account.checkRealName);
        data.put("uAge", account.age);
        data.put("hasPayPassword", account.payPassword != null ? 1 : 0);
        data.put("roleCount", sub == null ? 0 : sub.roles.size());
        JSONObject wallet = new JSONObject(true);
        wallet.put("amount", account.coins);
        wallet.put("balance", account.balance);
        data.put("walletInfo", wallet);
        return data;
    }

    private Object setGameRoleInfo(Map<String, String> p) throws Failure {
        account(p.get("uid"));
        Sub sub = findSub(p.get("uid"));
        if (isEmpty(p.get("gameRoleId")) || isEmpty(p.get("serverId"))) {
            throw new Failure(40030, "角色信息不完整");
        }
        Map<String, String> role = new LinkedHashMap<>();
        for (String key : new String[]{"serverId", "serverName", "gameRoleId", "gameRoleName",
                "gameRoleLevel", "vipLevel", "partyName", "rolePower", "gameRoleBalance"}) {
            role.put(key, p.get(key) == null ? "" : p.get(key));
        }
        sub.roles.put(p.get("serverId") + "/" + p.get("gameRoleId"), role);
        return null;
    }

    private Object sendSmsCode(Map<String, String> p) throws Failure {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure(40020, "手机号格式不正确");
        }
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        System.out.println("[SdkServer]   sms code for " + phone + ": " + code);
        return null;
    }

    private Object changePassword(Map<String, String> p) throws Failure {
        Account account = account(p.get("uid"));
        String code = smsCodes.get(p.get("phone"));
        if (code == null || !code.equals(p.get("code"))) {
            throw new Failure(40021, "验证码错误");
        }
        checkPassword(p.get("newPassword"));
        smsCodes.remove(p.get("phone"));
        account.password = p.get("newPassword");
        return null;
    }

    private Object changeGiftStatus(Map<String, String> p) throws Failure {
        String uid = p.get("uid");
        account(uid);
        String code = !isEmpty(p.get("codeId")) ? p.get("codeId") : p.get("gift_code");
        if (isEmpty(code)) {
            throw new Failure(40060, "缺少礼包编号");
        }
        Set<String> marked = markedGifts.get(uid);
        if (marked == null) {
            marked = new HashSet<>();
            markedGifts.put(uid, marked);
        }
        boolean checked = marked.add(code);
        if (!checked) {
            marked.remove(code);
        }
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("checked", checked);
        return data;
    }

    // ---- pay ----

    private Object setPytPass(Map<String, String> p) throws Failure {
        Account account = account(p.get("uid"));
        String pass = p.get("pytPass");
        if (pass == null || !pass.matches("\\d{6}")) {
            throw new Failure(50014, "支付密码须为6位数字");
        }
        account.payPassword = pass;
        return null;
    }

    /**
     * Makes an unpaid order. With a pay password it is a wallet payment: the password is checked
     * and the wallet, which nothing here fills, cannot pay it.
     */
    private Object createOrder(Map<String, String> p) throws Failure {
        Account account = account(p.get("uid"));
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (Exception e) {
            throw new Failure(50001, "订单金额错误");
        }
        if (amount <= 0) {
            throw new Failure(50001, "订单金额错误");
        }
        if (isEmpty(p.get("productOrderNo"))) {
            throw new Failure(50002, "缺少游戏订单号");
        }
        checkPayLimit(account, p.get("uid"), amount);
        if (!isEmpty(p.get("password"))) {
            checkPayPassword(account, p.get("password"));
            throw new Failure(50004, "余额不足");
        }
        Order order = new Order();
        order.orderId = "NO" + (System.currentTimeMillis() / 1000) + String.format("%04d", nextOrder++);
        order.uid = p.get("uid");
        order.productOrderNo = p.get("productOrderNo");
        order.orderSubject = p.get("orderSubject");
        order.amount = p.get("amount");
        order.payType = p.get("payType");
        order.params.putAll(p);
        orders.put(order.orderId, order);
        return orderData(order);
    }

    private Object queryOrder(Map<String, String> p) throws Failure {
        Order order = orders.get(p.get("orderId"));
        if (order == null || (!isEmpty(p.get("uid")) && !p.get("uid").equals(order.uid))) {
            throw new Failure(50020, "订单不存在");
        }
        return orderData(order);
    }

    /**
     * Anti-addiction pay limits: real name due (checkrealname not 0 or -1) 50012; under 8 no pay 50006; 8-15 at most 50 a
     * payment (50007) and 200 a month (50008); 16-17 at most 100 (50009) and 400 (50010).
     * The month's sum counts the uid's paid orders.
     */
    private void checkPayLimit(Account account, String uid, double amount) throws Failure {
        if (account.checkRealName != 0 && account.checkRealName != -1) {
            throw new Failure(50012, "未实名账号不能支付");
        }
        if (account.age <= 0 || account.age >= 18) {
            return;
        }
        if (account.age < 8) {
            throw new Failure(50006, "根据国家规定, 未满8周岁的用户不能充值");
        }
        boolean young = account.age < 16;
        double month = 0;
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid)) {
                month += Double.parseDouble(order.amount);
            }
        }
        if (amount > (young ? 50 : 100)) {
            throw new Failure(young ? 50007 : 50009, "单次充值金额超过" + (young ? 50 : 100) + "元");
        }
        if (month + amount > (young ? 200 : 400)) {
            throw new Failure(young ? 50008 : 50010, "本月充值金额超过" + (young ? 200 : 400) + "元");
        }
    }

    private JSONObject orderData(Order order) {
        JSONObject data = new JSONObject(true);
        data.put("orderId", order.orderId);
        data.put("productOrderNo", order.productOrderNo);
        data.put("orderSubject", order.orderSubject);
        data.put("amount", order.amount);
        data.put("payType", order.payType);
        data.put("payStatus", order.paid ? 1 : 0);
        // the pay app's link for the order (no pay app stands in), and "true" once it is paid
        data.put("payUrl", "qgpay://pay?orderId=" + order.orderId + "&payType=" + order.payType);
        data.put("payParams", order.paid ? "true" : "false");
        return data;
    }

    private void checkPayPassword(Account account, String password) throws Failure {
        if (account.payPassword == null) {
            throw new Failure(50013, "未设置支付密码");
        }
        if (!account.payPassword.equals(password)) {
            throw new Failure(50011, "支付密码错误");
        }
    }

    // ================= helpers =================

    private Account newAccount(String username, String password, boolean guest) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        account.guest = guest;
        account.authToken = newToken();
        account.checkRealName = defaultCheckRealName;
        account.age = defaultAge;
        account.ckPlayTime = 0;
        accountsByName.put(username, account);
        accountsByUid.put(account.uid, account);
        accountsByToken.put(account.authToken, account);
        newSub(account, "小号1");
        return account;
    }

    private Sub newSub(Account account, String nickName) {
        Sub sub = new Sub();
        sub.uid = String.valueOf(nextSubUid++);
        sub.nickName = nickName;
        sub.authToken = newToken();
        account.subs.add(sub);
        accountsByUid.put(sub.uid, account);
        accountsByToken.put(sub.authToken, account);
        return sub;
    }

    /**
     * Logs uid in on the request's device. A minor with play time checks on whose play minutes
     * are used up gets no session: the answer carries id 40040 inside the user data, as the
     * login callers read it.
     */
    private JSONObject login(Account account, String uid, Map<String, String> p, boolean isNew) {
        if (timeUp(account)) {
            JSONObject data = userData(account, uid, null, isNew);
            data.put("id", 40040);
            data.put("message", "您的游戏时长已用完");
            return data;
        }
        return userData(account, uid, openSession(uid, p), isNew);
    }

    /** A minor with play time checks on who has used up the play minutes. */
    private boolean timeUp(Account account) {
        long played = 0;
        for (Map.Entry<String, Account> entry : accountsByUid.entrySet()) {
            if (entry.getValue() == account) {
                played += getPlaySeconds(entry.getKey());
            }
        }
        return account.ckPlayTime == 1 && account.age > 0 && account.age < 18
                && played >= minorPlayMinutes * 60L;
    }

    private Session openSession(String uid, Map<String, String> p) {
        Session session = new Session();
        session.siId = newToken();
        session.token = newToken();
        session.uid = uid;
        session.deviceId = device(p);
        session.start = System.currentTimeMillis() / 1000;
        // a new login on the device ends the device's earlier session
        for (Session old : new ArrayList<>(sessions.values())) {
            if (old.deviceId.equals(session.deviceId)) {
                sessions.remove(old.siId);
                closeSession(old);
            }
        }
        sessions.put(session.siId, session);
        uidByDevice.put(session.deviceId, uid);
        return session;
    }

    private void closeSession(Session session) {
        long seconds = System.currentTimeMillis() / 1000 - session.start;
        Long before = playSeconds.get(session.uid);
        playSeconds.put(session.uid, (before == null ? 0 : before) + seconds);
        if (session.uid.equals(uidByDevice.get(session.deviceId))) {
            uidByDevice.remove(session.deviceId);
        }
    }

    /**
     * The user data the account paths answer (com.valrevia.entity.QGUserInfo); session null
     * when nothing logs in (register, bind).
     */
    private JSONObject userData(Account account, String uid, Session session, boolean isNew) {
        JSONObject data = new JSONObject(true);
        data.put("id", 0);
        data.put("message", "");
        data.put("authtoken", account.authToken);
        data.put("checkrealname", account.checkRealName);
        data.put("ckPlayTime", account.ckPlayTime);
        data.put("uAge", account.age);
        JSONObject user = new JSONObject(true);
        user.put("uid", uid);
        user.put("username", account.username);
        user.put("upwd", account.guest ? account.password : "");
        user.put("token", session == null ? "" : session.token);
        user.put("siId", session == null ? "" : session.siId);
        user.put("isGuest", account.guest ? 1 : 0);
        user.put("isNewUser", isNew ? 1 : 0);
        JSONArray bindUsers = new JSONArray();
        for (Sub sub : account.subs) {
            JSONObject item = new JSONObject(true);
            item.put("uid", sub.uid);
            item.put("nickName", sub.nickName);
            item.put("authToken", sub.authToken);
            item.put("autoLogin", sub.autoLogin);
            item.put("sale", "");
            JSONArray roles = new JSONArray();
            for (Map<String, String> role : sub.roles.values()) {
                JSONObject r = new JSONObject(true);
                r.put("gameRoleName", role.get("gameRoleName"));
                r.put("serverName", role.get("serverName"));
                roles.add(r);
            }
            item.put("roleList", roles);
            bindUsers.add(item);
        }
        user.put("bindUsers", bindUsers);
        data.put("userdata", user);
        return data;
    }

    private Account account(String uid) throws Failure {
        Account account = uid == null ? null : accountsByUid.get(uid);
        if (account == null) {
            throw new Failure(40004, "用户不存在");
        }
        return account;
    }

    /** The sub-account with this uid; for a main uid, the account's first sub-account. */
    private Sub findSub(String uid) {
        Account account = uid == null ? null : accountsByUid.get(uid);
        if (account == null || account.subs.isEmpty()) {
            return null;
        }
        for (Sub sub : account.subs) {
            if (sub.uid.equals(uid)) {
                return sub;
            }
        }
        return account.subs.get(0);
    }

    /** The account logged in on the request's device (requests that send no uid). */
    private Account sessionAccount(Map<String, String> p) throws Failure {
        String uid = !isEmpty(p.get("uid")) ? p.get("uid") : uidByDevice.get(device(p));
        if (uid == null) {
            throw new Failure(40003, "请先登录");
        }
        return account(uid);
    }

    private void checkNewName(String username) throws Failure {
        if (isEmpty(username)) {
            throw new Failure(40013, "请输入账号");
        }
        if (accountsByName.containsKey(username)) {
            throw new Failure(40010, "该账号已被注册");
        }
    }

    private static void checkPassword(String password) throws Failure {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Failure(40014, "密码长度须为6-20位");
        }
    }

    private static String device(Map<String, String> p) {
        String device = p.get("deviceId");
        if (isEmpty(device)) {
            device = p.get("deviceTmpId");
        }
        return device == null ? "" : device;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String masked(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String lower = key.toLowerCase();
            boolean secret = lower.contains("password") || lower.contains("pwd") || lower.contains("pytpass");
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(key).append('=').append(secret ? "***" : entry.getValue());
        }
        return sb.toString();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
