/*
 * Builds and sends the app's HTTP requests through a Novate client. getInstance creates a fresh
 * client with the shared base URL, 60-second timeouts and the header map, and each endpoint method
 * fills a static parameter map, sends it (mostly as a JSON body) and leaves the result to the
 * caller's callback. That parameter map is static and is cleared only in getInstance, so keys put
 * by one call stay for any later call until getInstance runs again; callers take a new
 * getInstance() per request. initHeadMap sets the token headers used by clients built afterwards.
 */
package com.miratec.base;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.SharePreferenceUtils;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.ResponseCallback;
import com.tamic.novate.callback.RxFileCallBack;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 接口处理
 */
public class Api {

    /**
     * Replaced on every getInstance call, so it only ever holds the most recently built client.
     */
    private static Api instance;
    /**
     * The rxJson calls serialize this map to a JSON string at call time, while rxGet and rxPost
     * calls receive the map itself.
     */
    private static HashMap<String, Object> map = new HashMap<>();

    /**
     * Handed to each new builder in the constructor; initHeadMap is what fills or empties it.
     */
    public static HashMap<String, Object> headmap = new HashMap<>();
    private final Novate.Builder builder;
    private Context context = MainApplication.getInstance().getApplicationContext();
    private Novate novate;

    public Api() {
        String baseUrl = MainApplication.getInstance().baseUrl;
        builder = new Novate.Builder(context).baseUrl(baseUrl)
                .connectTimeout(60)
                .writeTimeout(60)
                .readTimeout(60)
                .addLog(true).addHeader(headmap)
                .addCache(false);
        // In that mode the client is given Proxy.NO_PROXY, so connections ignore any proxy
        // configured on the device.
        if (MainApplication.getInstance().isInRelest()) {
            builder.proxy(Proxy.NO_PROXY);
        }
        novate = builder.build();

    }

    public static void initHeadMap(boolean isRemoveToken) {
        // true clears every header. false only adds token and ptoken when their stored values are
        // non-empty and never removes a key, so a header set earlier stays even if its stored
        // value is now empty.
        if (isRemoveToken) {
            headmap.clear();
        } else {
            Context context = MainApplication.getInstance().getApplicationContext();
            String token = SharePreferenceUtils.getString(context, "token");
            if (!TextUtils.isEmpty(token)) {
                headmap.put("token", token);
            }
            String pToken = SharePreferenceUtils.getString(context, "pToken");
            if (!TextUtils.isEmpty(pToken)) {
                headmap.put("ptoken", pToken);
            }
        }

    }

    public static Api getInstance() {
        // Clearing here keeps one request's parameters out of the next, and the new Api is built
        // with the current headmap.
        map.clear();
        instance = new Api();
        return instance;
    }

    public void menu(ResponseCallback callback) {
        // Adds no keys of its own, so the body is whatever the map holds, normally nothing right
        // after getInstance.
        novate.rxJson("erpapi/sys/shop/menuPermissionAll/", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 获取描述信息
     *
     * @param type
     */
    public void pri(String type, ResponseCallback callback) {
        map.put("code", type);
        // Sent as a GET with the map as its parameters, rather than as a JSON body.
        novate.rxGet("blade-api/api/getDescription", map, callback);
    }

    /**
     * 获取登录手机验证码
     *
     * @param phone
     * @param callback
     */
    public void getCode(String phone, ResponseCallback callback) {
        map.put("phone", phone);
        // out is always false here. This form POST reaches the same endpoint that sendCode calls
        // with a JSON body.
        map.put("out", false);
        novate.rxPost("blade-resource/sms/endpoint/send-validate", map, callback);
    }

    /**
     * 选择门店获取Ptoken
     *
     * @param shopId
     * @param callback
     */
    public void getPToken(String shopId, ResponseCallback callback) {
        map.put("shopId", shopId);
        novate.rxJson("erpapi/sys/login/loginPermissionToken", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 手机短信登录
     *
     * @param account
     * @param code
     * @param callback
     */
    public void loginByCode(String account, String code, String openId, ResponseCallback callback) {
        map.put("account", account);
        map.put("code", code);
        // wxOpenid is added only when an openId is given, so a plain SMS login sends just account,
        // code and platform.
        if (openId != null) map.put("wxOpenid", openId);
        map.put("platform", "Android");

        novate.rxJson("erpapi/sys/login/login/", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 获取首页广告信息
     *
     * @param callback
     */
    public void getStaticAdvertInfo(ResponseCallback callback) {
        novate.rxJson("erpapi/hp/getStaticAdvertInfo", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 获取店员信息
     *
     * @param callback
     */
    public void shopUserInfo(ResponseCallback callback) {
        novate.rxJson("erpapi/sys/shopUser/shopUserInfo", JsonUtil.toJsonString(map), callback);

    }

    /**
     * 获取门店信息
     *
     * @param callback
     */
    public void shopInfo(ResponseCallback callback) {
        novate.rxJson("erpapi/sys/shop/shopInfo", JsonUtil.toJsonString(map), callback);

    }


    /**
     * 获取店员信息
     *
     * @param callback
     */
    public void shopUserInfoNoPtoken(ResponseCallback callback) {
        novate.rxJson("erpapi/sys/shopUser/shopUserInfoNoPtoken", JsonUtil.toJsonString(map), callback);

    }

    /**
     * 添加商户信息
     *
     * @param item
     * @param name
     * @param logo
     * @param photo
     * @param telphone
     * @param callback
     */
    public void addShop(PoiItem item, String name, String logo, String photo, String telphone, ResponseCallback callback) {
        map.put("slogan", "");
        map.put("name", name);
        map.put("logo", logo);
        map.put("photo", photo);
        map.put("telphone", telphone);
        // Snippet and title are joined with no separator, as are the province, city and area names
        // below. The coordinates come from the POI's LatLonPoint as doubles.
        map.put("address", item.getSnippet() + item.getTitle());
        map.put("addressDesc", item.getProvinceName() + item.getCityName() + item.getAdName());
        map.put("longitude", item.getLatLonPoint().getLongitude());
        map.put("latitude", item.getLatLonPoint().getLatitude());

        novate.rxJson("erpapi/sys/login/addShop", JsonUtil.toJsonString(map), callback);


    }

    /**
     * 更新商户信息
     *
     * @param id
     * @param lng
     * @param lat
     * @param name
     * @param logo
     * @param address
     * @param city
     * @param photo
     * @param telphone
     * @param callback
     */
    public void updateShop(String id, double lng, double lat, String name, String logo, String address, String city, String photo, String telphone, ResponseCallback callback) {
        // Unlike addShop, the address, city and coordinates arrive already formed from the caller,
        // and id selects the shop to change; slogan is always sent empty.
        map.put("slogan", "");
        map.put("id", id);
        map.put("name", name);
        map.put("logo", logo);
        map.put("photo", photo);
        map.put("telphone", telphone);
        map.put("address", address);
        map.put("addressDesc", city);
        map.put("longitude", lng);
        map.put("latitude", lat);

        novate.rxJson("erpapi/sys/shop/updateShop", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 上传图片
     *
     * @param path
     * @param callback
     */
    public void imagesave(String path, Subscriber callback) {

        // A local MultipartBody builder, separate from the Novate builder field of the same name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        // With an empty path the form is sent with an empty file field instead of a file.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        } else {
            builder.addFormDataPart("file", "");
        }

        MultipartBody multipartBody = builder.build();
        novate.upload("/blade-resource/oss/endpoint/put-file", multipartBody, callback);

    }


    /**
     * 密码登录验证
     *
     * @param pwd
     * @param callback
     */
    public void loginWithPwd(String pwd, ResponseCallback callback) {
        map.put("pwd", pwd);

        novate.rxJson("erpapi/sys/shop/loginShopByPwd", JsonUtil.toJsonString(map), callback);


    }

    /**
     * 设置门店密码
     *
     * @param pwd
     * @param callback
     */
    public void initShopPwd(String pwd, ResponseCallback callback) {
        map.put("pwd", pwd);
        map.put("type", 0);

        novate.rxJson("erpapi/sys/shop/updateShopPwd", JsonUtil.toJsonString(map), callback);

    }

    /**
     * 验证码发送
     *
     * @param phone
     * @param callback
     */
    public void sendCode(String phone, ResponseCallback callback) {
        map.put("phone", phone);
        map.put("out", false);

        novate.rxJson("blade-resource/sms/endpoint/send-validate", JsonUtil.toJsonString(map), callback);

    }

    /**
     * 门店初始化/找回密码验证码验证
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void checkCode(String phone, String code, ResponseCallback callback) {
        map.put("phone", phone);
        map.put("code", code);


        novate.rxJson("erpapi/sys/shop/checkCode", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 获取消息列表
     *
     * @param page
     * @param callback
     */
    public void getMsg(int page, ResponseCallback callback) {

        // Paging goes in the query string with a fixed page size of 10; for example, page 2 gives
        // findMsgList?page=2&pagesize=10. The map still goes in the body.
        novate.rxJson("erpapi/sys/other/findMsgList?page=" + page + "&pagesize=10", JsonUtil.toJsonString(map), callback);
    }


    /**
     * 获取库存统计
     *
     * @param callback
     */
    public void kucunStats(ResponseCallback callback) {
        novate.rxJson("erpapi/hp/stats", JsonUtil.toJsonString(map), callback);

    }


    /**
     * 全部已读消息
     *
     * @param callback
     */
    public void readAllMsg(ResponseCallback callback) {
        novate.rxJson("erpapi/sys/other/readAllMsg", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 阅读消息
     *
     * @param id
     * @param callback
     */
    public void readMsg(String id, ResponseCallback callback) {
        map.put("id", id);

        novate.rxJson("erpapi/sys/other/readMsg", JsonUtil.toJsonString(map), callback);
    }

    /**
     * 获取小程序小组件
     *
     * @param callback
     */
    public void getWgt(ResponseCallback callback) {
        // deviceType=android is fixed in the query string, and the map is sent as the POST fields.
        novate.rxPost("erpapi/api/totallist?deviceType=android", map, callback);

    }

    /**
     * 获取客服电话
     *
     * @param callback
     */
    public void getKfInfo(ResponseCallback callback) {

        novate.rxPost("erpapi/sys/other/findKeFuList", map, callback);

    }

    /**
     * 获取关于界面数据
     *
     * @param callback
     */
    public void getAppInfo(ResponseCallback callback) {
        novate.rxPost("erpapi/sys/other/about", map, callback);

    }

    /**
     * 下载小组件
     *
     * @param url
     * @param callback
     */
    public void downLoadWgt(String url, RxFileCallBack callback) {


        // Requests the given url with the map as its parameters and passes the response to the
        // file callback.
        novate.rxGet(url, map, callback);


    }

    /**
     * 检查门店密码初始化状态
     *
     * @param callback
     */
    public void checkPwdState(ResponseCallback callback) {
        novate.rxJson("erpapi/sys/shop/shopIsHasPwd", JsonUtil.toJsonString(map), callback);

    }

    /**
     * 意见反馈
     *
     * @param info
     * @param callback
     */
    public void feedback(String info, ResponseCallback callback) {
        map.put("info", info);

        novate.rxJson("erpapi/sys/user/backMsg", JsonUtil.toJsonString(map), callback);
    }

    public void getOpenIdByCode(String code, ResponseCallback callback) {
        map.put("code", code);
        novate.rxJson("erpapi/sys/login/getOpenIdByCode", JsonUtil.toJsonString(map), callback);

    }

    public void loginByWx(String openId, ResponseCallback callback) {
        map.put("wxOpenid", openId);
        map.put("platform", "Android");

        // The same login path as loginByCode without the trailing slash; here only the openid and
        // platform are sent.
        novate.rxJson("erpapi/sys/login/login", JsonUtil.toJsonString(map), callback);

    }

    public void oneKeyLogin(String mobileToken, ResponseCallback callback) {
        map.put("mobileToken", mobileToken);
        map.put("platform", "Android");

        novate.rxJson("erpapi/sys/login/mobileLogin", JsonUtil.toJsonString(map), callback);
    }

    public void unBindWx(ResponseCallback callback) {

        novate.rxJson("erpapi/sys/login/unBindWx", JsonUtil.toJsonString(map), callback);
    }

    public void bindWx(String openId, ResponseCallback callback) {
        map.put("wxOpenid", openId);

        novate.rxJson("erpapi/sys/login/bindWx", JsonUtil.toJsonString(map), callback);
    }

    public void agreeInvate(String id, boolean isAgree, ResponseCallback callback) {

        map.put("id", id);
        // Agreeing sends dicUsedState 1 and declining sends 3.
        map.put("dicUsedState", isAgree ? 1 : 3);
        novate.rxJson("erpapi/sys/shopUser/editShopUser", JsonUtil.toJsonString(map), callback);
    }
}
