/*
 * Stand-in for the app's backend server, written for this project: the endpoints and their state.
 *
 * Everything lives in memory, starts from the seed and changes with the requests: users, tokens,
 * shop ptokens, shops (with staff, password and stock figures), staff invites, SMS codes, messages,
 * feedback and uploads. Envelopes: {code, message, result} with 0 = success, another code with a
 * message = failure, -404 = token missing or unknown; the SMS and description endpoints answer
 * {code, msg, data} with 200 = success; put-file answers {code:200, success:true, data:{link}}.
 * Shop endpoints act on the shop of the ptoken header; without a valid one they fail (code 1).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

final class Backend {

    static final class User {
        String account, headImg, vipTime, wxOpenid;
        final List<JSONObject> messages = new ArrayList<>();
    }

    static final class Shop {
        String id, owner, password = "";
        final JSONObject info = new JSONObject();            // name, logo, photo, telphone, address, ...
        final Map<String, String> staff = new LinkedHashMap<>(); // account -> roleName
        JSONObject figures = new JSONObject();                    // stock, sales, customers (see stats)
    }

    /** A staff invite waiting for the invited user's answer. */
    record Invite(String roleId, String shopId, String account, String roleName) { }

    /** A phone number as the SMS gateway stand-in accepts it. */
    private static final String PHONE = "\\+?\\d{5,15}";
    private static final String[] SHOP_FIELDS = {"name", "logo", "photo", "telphone", "address", "addressDesc", "latitude", "longitude", "slogan"};

    private final BackendServer server;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final List<Invite> invites = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> account
    private final Map<String, String[]> ptokens = new HashMap<>();     // ptoken -> {account, shopId}
    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code sent
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, Function<BackendServer.Request, Object>> routes = new HashMap<>();
    private int nextMessageId = 1, nextUpload = 1;

    Backend(BackendServer server, JSONObject seed) {
        this.server = server;
        this.seed = seed;
        for (JSONObject u : list(seed, "users")) {
            User user = new User();
            user.account = u.getString("account");
            user.headImg = u.getString("headImg");
            user.vipTime = u.getString("vipTime");
            user.wxOpenid = u.getString("wxOpenid");
            users.put(user.account, user);
        }
        for (JSONObject s : list(seed, "shops")) {
            Shop shop = new Shop();
            shop.id = s.getString("id");
            shop.owner = s.getString("owner");
            shop.password = s.getString("password") == null ? "" : s.getString("password");
            for (String f : SHOP_FIELDS) if (s.containsKey(f)) shop.info.put(f, s.get(f));
            for (JSONObject m : list(s, "staff")) shop.staff.put(m.getString("account"), m.getString("roleName"));
            shop.figures = s;
            shops.put(shop.id, shop);
        }
        for (JSONObject i : list(seed, "invites")) {
            invites.add(new Invite(i.getString("roleId"), i.getString("shopId"), i.getString("account"), i.getString("roleName")));
        }
        JSONObject messages = seed.getJSONObject("messages");
        if (messages != null) {
            for (String account : messages.keySet()) {
                for (Object m : messages.getJSONArray(account)) {
                    JSONObject msg = (JSONObject) m;
                    addMessage(users.get(account), msg.getString("dicMsgTypeCode"), msg.getString("info"), msg.getString("addTime"), msg.getBooleanValue("isRead"));
                }
            }
        }
        routes();
    }

    /** The answer for a request, or null when no endpoint has that path. */
    synchronized Object answer(BackendServer.Request r) {
        Function<BackendServer.Request, Object> route = routes.get(r.path);
        return route == null ? null : route.apply(r);
    }

    private void routes() {
        // stand-in SMS gateway, texts and files
        routes.put("blade-resource/sms/endpoint/send-validate", this::sendValidate);
        routes.put("blade-api/api/getDescription", this::description);
        routes.put("blade-resource/oss/endpoint/put-file", this::putFile);
        routes.put("erpapi/api/totallist", this::versions);
        // login and account
        routes.put("erpapi/sys/login/login", this::login);
        routes.put("erpapi/sys/login/getOpenIdByCode", this::openIdByCode);
        routes.put("erpapi/sys/login/mobileLogin", this::mobileLogin);
        routes.put("erpapi/sys/login/bindWx", r -> withUser(r, u -> bindWx(u, r.has("wxOpenid") ? r.get("wxOpenid") : "")));
        routes.put("erpapi/sys/login/unBindWx", r -> withUser(r, u -> bindWx(u, null)));
        routes.put("erpapi/sys/login/loginPermissionToken", r -> withUser(r, u -> permissionToken(u, r.get("shopId"))));
        routes.put("erpapi/sys/login/addShop", r -> withUser(r, u -> addShop(u, r)));
        routes.put("erpapi/sys/shopUser/shopUserInfo", r -> withUser(r, u -> ok("", userInfo(u, currentShop(r, u)))));
        routes.put("erpapi/sys/shopUser/shopUserInfoNoPtoken", r -> withUser(r, u -> ok("", userInfo(u, null))));
        routes.put("erpapi/sys/shopUser/editShopUser", r -> withUser(r, u -> answerInvite(u, r.get("id"), r.get("dicUsedState"))));
        // content
        routes.put("erpapi/sys/shop/menuPermissionAll", r -> withUser(r, u -> ok("", menu())));
        routes.put("erpapi/hp/getStaticAdvertInfo", r -> withUser(r, u -> ok("", ads())));
        routes.put("erpapi/sys/other/findKeFuList", r -> withUser(r, u -> ok("", seed.getJSONArray("kefu"))));
        routes.put("erpapi/sys/other/about", r -> withUser(r, u -> ok("", about())));
        routes.put("erpapi/sys/user/backMsg", r -> withUser(r, u -> backMsg(u, r.get("info"))));
        // messages
        routes.put("erpapi/sys/other/findMsgList", r -> withUser(r, u -> msgPage(u, r)));
        routes.put("erpapi/sys/other/readMsg", r -> withUser(r, u -> r.has("id") ? readMsg(u, r.get("id")) : fail("缺少参数id")));
        routes.put("erpapi/sys/other/readAllMsg", r -> withUser(r, u -> readMsg(u, null)));
        // the ptoken's shop
        routes.put("erpapi/hp/stats", r -> withShop(r, (u, s) -> ok("", stats(s))));
        routes.put("erpapi/sys/shop/shopInfo", r -> withShop(r, (u, s) -> ok("", shopInfo(s))));
        routes.put("erpapi/sys/shop/updateShop", r -> withShop(r, (u, s) -> updateShop(u, s, r)));
        routes.put("erpapi/sys/shop/shopIsHasPwd", r -> withShop(r, (u, s) -> s.password.isEmpty() ? fail("尚未设置管货密码") : ok("已设置管货密码", null)));
        routes.put("erpapi/sys/shop/updateShopPwd", r -> withShop(r, (u, s) -> setPassword(s, r.get("pwd"))));
        routes.put("erpapi/sys/shop/loginShopByPwd", r -> withShop(r, (u, s) -> checkPassword(s, r.get("pwd"))));
        routes.put("erpapi/sys/shop/checkCode", r -> withShop(r, (u, s) -> checkCode(u, r.get("phone"), r.get("code"))));
    }

    // ---- envelopes and access ----

    /** An ordered JSON object from key, value, key, value, ... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject envelope(int code, String message, Object result) {
        return obj("code", code, "message", message, "result", result);
    }

    private static JSONObject ok(String message, Object result) { return envelope(0, message, result); }

    private static JSONObject fail(String message) { return envelope(1, message, null); }

    private static JSONObject bbh(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private Object withUser(BackendServer.Request r, Function<User, Object> f) {
        String account = r.token == null ? null : tokens.get(r.token);
        if (account == null) return envelope(-404, "请重新登录", null);
        return f.apply(users.get(account));
    }

    private Object withShop(BackendServer.Request r, BiFunction<User, Shop, Object> f) {
        return withUser(r, u -> {
            Shop s = currentShop(r, u);
            return s == null ? fail("请先选择店铺") : f.apply(u, s);
        });
    }

    /** The shop of the request's ptoken, when it was issued to this user and the user still belongs to it. */
    private Shop currentShop(BackendServer.Request r, User u) {
        String[] p = r.ptoken == null ? null : ptokens.get(r.ptoken);
        if (p == null || !p[0].equals(u.account)) return null;
        Shop s = shops.get(p[1]);
        return s != null && roleIn(s, u.account) != null ? s : null;
    }

    private String roleIn(Shop s, String account) {
        return account.equals(s.owner) ? seed.getString("ownerRoleName") : s.staff.get(account);
    }

    // ---- SMS, texts, files, versions ----

    private Object sendValidate(BackendServer.Request r) {
        String phone = r.get("phone");
        if (phone == null || !phone.trim().matches(PHONE)) return bbh(400, "请输入正确的手机号", null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone.trim(), code);
        server.console.accept("SMS to " + phone.trim() + ": " + code);
        return bbh(200, "验证码已发送", null);
    }

    /** True once when code is the last one sent to phone (a used code is spent). */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Object description(BackendServer.Request r) {
        String code = r.get("code");
        String text = code == null ? null : seed.getJSONObject("texts").getString(code);
        if (text == null) return bbh(400, "未知的说明类型：" + code, null);
        return bbh(200, "", obj("code", code, "text", text));
    }

    private Object putFile(BackendServer.Request r) {
        BackendServer.Request.Part part = r.parts.get("file");
        if (part == null || part.bytes().length == 0) return obj("code", 400, "success", false, "msg", "未收到上传的文件");
        String name = part.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/upload/" + (nextUpload++) + "-" + (name.isEmpty() ? "file" : name);
        server.files.put(path, new BackendServer.ServedFile(part.type(), part.bytes()));
        return obj("code", 200, "success", true, "msg", "上传成功", "data", obj("link", server.abs(path), "name", part.fileName()));
    }

    private Object versions(BackendServer.Request r) {
        if (!r.has("deviceType")) return fail("缺少参数deviceType");
        JSONObject apkSeed = seed.getJSONObject("apk"), wgtSeed = seed.getJSONObject("wgt");
        JSONObject apk = obj("version", apkSeed.getString("version"), "versionCode", apkSeed.getString("versionCode"),
                "isUpdate", apkSeed.getIntValue("isUpdate"), "content", apkSeed.getString("content"),
                "path", server.abs(apkSeed.getString("file")));
        JSONObject wgt = obj("version", wgtSeed.getString("version"), "path", server.abs(wgtSeed.getString("file")));
        return ok("", obj("deviceType", r.get("deviceType"), "apk", apk, "wgt", wgt));
    }

    // ---- login and account ----

    private Object login(BackendServer.Request r) {
        String account = r.has("account") ? r.get("account").trim() : null;
        String openId = r.has("wxOpenid") ? r.get("wxOpenid") : null;
        if (account == null) {
            if (openId == null) return fail("请输入手机号");
            User bound = byOpenId(openId);
            return bound == null ? fail("该微信尚未绑定手机号") : loggedIn(bound, "登录成功");
        }
        User other = openId == null ? null : byOpenId(openId);
        if (other != null && !other.account.equals(account)) return fail("该微信已绑定其他手机号");
        if (!useCode(account, r.get("code"))) return fail("验证码错误或已过期");
        User u = userFor(account);
        if (openId != null) u.wxOpenid = openId;
        return loggedIn(u, "登录成功");
    }

    private Object mobileLogin(BackendServer.Request r) {
        String t = r.get("mobileToken");
        if (t == null || !t.matches("mobile:" + PHONE)) return fail("一键登录失败，请使用短信验证码登录");
        return loggedIn(userFor(t.substring(7)), "登录成功");
    }

    private Object openIdByCode(BackendServer.Request r) {
        String code = r.get("code");
        if (code == null || code.trim().isEmpty()) return fail("微信授权失败");
        String openId = "openid-" + (code.startsWith("wxcode-") ? code.substring(7) : code);
        return ok("", obj("openId", openId, "isBind", byOpenId(openId) != null));
    }

    private Object bindWx(User u, String openId) {
        if (openId == null) {
            if (u.wxOpenid == null) return fail("尚未绑定微信");
            u.wxOpenid = null;
            return ok("已解除微信绑定", null);
        }
        if (openId.isEmpty()) return fail("微信授权失败");
        User other = byOpenId(openId);
        if (other != null && other != u) return fail("该微信已绑定其他手机号");
        u.wxOpenid = openId;
        return ok("微信绑定成功", null);
    }

    private User byOpenId(String openId) {
        for (User u : users.values()) if (openId.equals(u.wxOpenid)) return u;
        return null;
    }

    /** The user with this phone, created (with the seed's defaults and a welcome message) on first login. */
    private User userFor(String account) {
        User u = users.get(account);
        if (u == null) {
            JSONObject d = seed.getJSONObject("newUser");
            u = new User();
            u.account = account;
            u.headImg = d.getString("headImg");
            u.vipTime = LocalDate.now().plusDays(d.getIntValue("vipDays")).toString();
            users.put(account, u);
            JSONObject w = d.getJSONObject("welcome");
            addMessage(u, w.getString("dicMsgTypeCode"), w.getString("info"), null, false);
        }
        return u;
    }

    private Object loggedIn(User u, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.account);
        JSONArray admin = new JSONArray(), child = new JSONArray();
        for (Shop s : shops.values()) {
            if (u.account.equals(s.owner)) admin.add(shopRef(s));
            else if (s.staff.containsKey(u.account)) child.add(shopRef(s));
        }
        return ok(message, obj("token", token, "account", u.account, "AdminShopList", admin, "ChildShopList", child));
    }

    private static JSONObject shopRef(Shop s) {
        return obj("id", s.id, "name", s.info.getString("name"));
    }

    private Object permissionToken(User u, String shopId) {
        Shop s = shopId == null ? null : shops.get(shopId);
        if (s == null || roleIn(s, u.account) == null) return fail("您不是该店铺的成员");
        return ok("", obj("ptoken", ptokenFor(u, s), "shopId", s.id));
    }

    private String ptokenFor(User u, Shop s) {
        String p = "p" + UUID.randomUUID().toString().replace("-", "");
        ptokens.put(p, new String[]{u.account, s.id});
        return p;
    }

    /** account, headImg, vipTime, shopList (current shop first) and the pending invite, if any. */
    private JSONObject userInfo(User u, Shop current) {
        JSONArray shopList = new JSONArray();
        List<Shop> mine = new ArrayList<>();
        if (current != null) mine.add(current);
        for (Shop s : shops.values()) if (s != current && roleIn(s, u.account) != null) mine.add(s);
        for (Shop s : mine) {
            JSONObject o = shopRef(s);
            o.put("roleName", roleIn(s, u.account));
            shopList.add(o);
        }
        Invite invite = inviteFor(u, null);
        return obj("account", u.account, "headImg", server.abs(u.headImg), "vipTime", u.vipTime,
                "isBindWx", u.wxOpenid != null, "shopList", shopList, "needConfirm", invite != null,
                "lastUserName", invite == null ? "" : shops.get(invite.shopId()).owner,
                "roleId", invite == null ? "" : invite.roleId(),
                "inviteShopName", invite == null ? "" : shops.get(invite.shopId()).info.getString("name"));
    }

    /** The user's pending invite (the one with roleId when given), whose shop still exists. */
    private Invite inviteFor(User u, String roleId) {
        for (Invite i : invites) {
            if (i.account().equals(u.account) && shops.containsKey(i.shopId()) && (roleId == null || roleId.equals(i.roleId()))) return i;
        }
        return null;
    }

    private Object answerInvite(User u, String roleId, String state) {
        Invite i = roleId == null ? null : inviteFor(u, roleId);
        if (i == null) return fail("该邀请已失效");
        if ("3".equals(state)) {
            invites.remove(i);
            return ok("已拒绝邀请", null);
        }
        if (!"1".equals(state)) return fail("未知的答复：" + state);
        invites.remove(i);
        Shop s = shops.get(i.shopId());
        s.staff.put(u.account, i.roleName());
        return ok("您已加入" + s.info.getString("name"), obj("ptoken", ptokenFor(u, s), "shopId", s.id));
    }

    // ---- shops ----

    private Object addShop(User u, BackendServer.Request r) {
        if (!r.has("name")) return fail("请输入店铺名称");
        Shop s = new Shop();
        int max = 1000;
        for (String id : shops.keySet()) max = Math.max(max, Integer.parseInt(id));
        s.id = String.valueOf(max + 1);
        s.owner = u.account;
        copyShopFields(r, s);
        shops.put(s.id, s);
        return ok("店铺创建成功", obj("shopId", s.id));
    }

    private void copyShopFields(BackendServer.Request r, Shop s) {
        for (String f : SHOP_FIELDS) {
            if (!r.body.containsKey(f)) continue;
            if (f.equals("latitude") || f.equals("longitude")) s.info.put(f, r.body.getDoubleValue(f));
            else s.info.put(f, r.get(f) == null ? "" : r.get(f).trim());
        }
    }

    private JSONObject shopInfo(Shop s) {
        JSONObject o = new JSONObject(true);
        o.put("id", s.id);
        for (String f : SHOP_FIELDS) o.put(f, s.info.get(f) == null ? "" : s.info.get(f));
        o.put("latitude", s.info.getDoubleValue("latitude"));
        o.put("longitude", s.info.getDoubleValue("longitude"));
        o.put("logo", server.abs(s.info.getString("logo")));
        List<String> photos = new ArrayList<>();
        for (String p : s.info.getString("photo") == null ? new String[0] : s.info.getString("photo").split(",")) {
            if (!p.trim().isEmpty()) photos.add(server.abs(p.trim()));
        }
        o.put("photo", String.join(",", photos));
        return o;
    }

    private Object updateShop(User u, Shop s, BackendServer.Request r) {
        if (!s.id.equals(r.get("id"))) return fail("只能修改当前店铺");
        if (!u.account.equals(s.owner)) return fail("只有店主可以修改店铺资料");
        if (r.body.containsKey("name") && !r.has("name")) return fail("请输入店铺名称");
        copyShopFields(r, s);
        return ok("店铺资料已保存", shopInfo(s));
    }

    private Object setPassword(Shop s, String pwd) {
        if (pwd == null || !pwd.matches("\\d{4,}")) return fail("密码至少为4位数字");
        s.password = pwd;
        return ok("管货密码设置成功", null);
    }

    private Object checkPassword(Shop s, String pwd) {
        if (s.password.isEmpty()) return fail("尚未设置管货密码");
        return s.password.equals(pwd) ? ok("密码正确", null) : fail("密码错误");
    }

    private Object checkCode(User u, String phone, String code) {
        if (!u.account.equals(phone)) return fail("只能验证本人手机号的验证码");
        return useCode(phone, code) ? ok("验证成功", null) : fail("验证码错误或已过期");
    }

    /** Stock, cost, sales and customer figures, summed from the shop's stock list and sales. */
    private JSONObject stats(Shop s) {
        BigDecimal qtyNew = BigDecimal.ZERO, qtyOld = BigDecimal.ZERO, costNew = BigDecimal.ZERO, costOld = BigDecimal.ZERO;
        for (JSONObject g : list(s.figures, "stock")) {
            BigDecimal cost = g.getBigDecimal("cost") == null ? BigDecimal.ZERO : g.getBigDecimal("cost");
            qtyNew = qtyNew.add(BigDecimal.valueOf(g.getLongValue("qty")));
            qtyOld = qtyOld.add(BigDecimal.valueOf(g.getLongValue("qtyYesterday")));
            costNew = costNew.add(cost.multiply(BigDecimal.valueOf(g.getLongValue("qty"))));
            costOld = costOld.add(cost.multiply(BigDecimal.valueOf(g.getLongValue("qtyYesterday"))));
        }
        long salesNew = 0, salesOld = 0;
        for (JSONObject sale : list(s.figures, "sales")) {
            if (sale.getIntValue("daysAgo") == 0) salesNew += sale.getLongValue("qty");
            else if (sale.getIntValue("daysAgo") == 1) salesOld += sale.getLongValue("qty");
        }
        return obj("kucunCountNew", qtyNew.toPlainString(), "kuncunCountOld", qtyOld.toPlainString(),
                "chengbenTotalNew", costNew.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "chengbenTotalOld", costOld.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "xiaoshouCountNew", String.valueOf(salesNew), "xiaoshouCountOld", String.valueOf(salesOld),
                "kehuCount", String.valueOf(s.figures.getJSONArray("customers") == null ? 0 : s.figures.getJSONArray("customers").size()));
    }

    // ---- content ----

    private JSONArray menu(JSONArray items) {
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject m = (JSONObject) o;
            out.add(obj("name", m.getString("name"), "icon", server.abs(m.getString("icon")), "url", m.getString("url"),
                    "children", m.containsKey("children") ? menu(m.getJSONArray("children")) : new JSONArray()));
        }
        return out;
    }

    private JSONObject menu() {
        return obj("menulist", menu(seed.getJSONArray("menu")));
    }

    private JSONObject ads() {
        JSONObject ads = seed.getJSONObject("ads"), o = new JSONObject(true);
        for (String key : ads.keySet()) {
            Object v = ads.get(key);
            if (v instanceof JSONArray list) {
                JSONArray copy = new JSONArray();
                for (Object a : list) copy.add(withAbsUrl((JSONObject) a));
                o.put(key, copy);
            } else {
                o.put(key, withAbsUrl((JSONObject) v));
            }
        }
        return o;
    }

    private JSONObject withAbsUrl(JSONObject ad) {
        JSONObject c = new JSONObject(true);
        c.putAll(ad);
        c.put("url", server.abs(ad.getString("url")));
        return c;
    }

    private JSONObject about() {
        JSONObject o = new JSONObject(true);
        o.putAll(seed.getJSONObject("about"));
        o.put("logo", server.abs(o.getString("logo")));
        return o;
    }

    private Object backMsg(User u, String info) {
        if (info == null || info.trim().isEmpty()) return fail("请填写反馈内容");
        feedback.add(obj("account", u.account, "info", info.trim(), "addTime", now()));
        return ok("感谢您的反馈", null);
    }

    // ---- messages ----

    private void addMessage(User u, String type, String info, String addTime, boolean read) {
        if (u == null) return;
        u.messages.add(obj("id", String.valueOf(nextMessageId++), "addTime", addTime == null ? now() : addTime,
                "isRead", read, "dicMsgTypeCode", type == null ? "0" : type, "info", info));
    }

    private Object msgPage(User u, BackendServer.Request r) {
        int page = Math.max(1, intOr(r.query.getString("page"), 1));
        int size = Math.max(1, intOr(r.query.getString("pagesize"), 10));
        List<JSONObject> all = new ArrayList<>(u.messages);
        all.sort(Comparator.comparing((JSONObject m) -> m.getString("addTime"))
                .thenComparing(m -> Integer.parseInt(m.getString("id"))).reversed());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return ok("", obj("list", list, "page", page, "pagesize", size, "totalRow", all.size(),
                "totalPage", (all.size() + size - 1) / size));
    }

    private Object readMsg(User u, String id) {
        for (JSONObject m : u.messages) {
            if (id == null || id.equals(m.getString("id"))) {
                m.put("isRead", true);
                if (id != null) return ok("消息已读", null);
            }
        }
        return id == null ? ok("全部消息已读", null) : fail("消息不存在");
    }

    // ---- helpers ----

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        if (a != null) for (Object x : a) out.add((JSONObject) x);
        return out;
    }

    private static int intOr(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
