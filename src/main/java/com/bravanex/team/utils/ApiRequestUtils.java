package com.bravanex.team.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bravanex.team.BuildConfig;
import com.bravanex.team.ui.activity.LoginAndRegisterActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and each request method builds a new EasyHttp
 * request per call. Methods that read the token, phone or channel depend on
 * ContextHolder.getContext() returning a usable Context at the moment of the call.
 */
public class ApiRequestUtils {
    /**
     * Comes from BuildConfig, so every address derived from it follows the build configuration;
     * because paths are appended directly as "index.php?...", BASE_URL has to end with a path
     * separator for the joined URLs to be well formed.
     */
    private static final String BASE_URL = BuildConfig.BASE_URL;
    /**
     * Unauthenticated endpoint fetched by requestH5 with a plain GET and no headers.
     */
    private static final String URL_H5 = BASE_URL + "index.php?c=api&m=h5";

    /**
     * Only requestVIVOData uses this address; the method appends access_token, timestamp and nonce
     * itself, so the constant must stay free of any query part.
     */
    private static final String URL_VIVO_UPLOAD_DATA = "https://marketing-api.vivo.com.cn/openapi/v1/advertiser/behavior/upload";
    /**
     * Concatenated into the query string without URL encoding, so it must contain only characters
     * that are legal in a query value.
     */
    private static final String VIVO_ACCESS_TOKEN = "YOUR_VIVO_ACCESS_TOKEN";

    /**
     * requestXiaoMiData appends a query that already starts with '?', so this constant must not
     * carry its own query part.
     */
    private static final String URL_XIAOMI_UPLOAD_DATA = "http://trail.e.mi.com/global/log";
    /**
     * Receives the JSON body from requestUploadOppoData; authentication for this host travels in
     * the signature and timestamp headers, not in the URL.
     */
    private static final String URL_OPPO_UPLOAD_DATA = "https://api.ads.heytapmobi.com/api/uploadActiveData";

    /**
     * Posts caller-supplied JSON to the behavior-upload endpoint, authenticating with the access
     * token, the caller's timestamp and a fresh random nonce in the query; the timestamp is passed
     * through unchanged, so its unit is whatever the caller computed.
     */
    public static Observable<String> requestVIVOData(String data,long timestamp) {
        // The nonce is rebuilt on every call, so two uploads sent in the same timestamp still
        // carry different query strings.
        StringBuilder nonce = new StringBuilder();
        Random rd = new Random();
        for (int i = 0; i < 20; i++) {
            // nextInt(26) yields 0..25, and adding 'A' maps that onto 'A'..'Z'; for example a draw
            // of 3 gives 'D'. Twenty draws give a 20-letter uppercase string that needs no URL
            // encoding.
            nonce.append((char) (rd.nextInt(26) + 'A'));
        }
        Log.e("MainTag", "requestVIVOData>>>nonce>>>" + nonce);
        // The body is the data string exactly as given, tagged as UTF-8 JSON; nothing here
        // validates or reformats it.
        RequestBody requestBody = RequestBody.create(MediaType.parse(
                "application/json; charset=utf-8"),
                data);
        // The final URL has the shape URL?access_token=T&timestamp=N&nonce=20LETTERS, with T and N
        // inserted unencoded.
        return EasyHttp.<String>post(URL_VIVO_UPLOAD_DATA + "?access_token=" + VIVO_ACCESS_TOKEN + "&timestamp=" + timestamp + "&nonce=" + nonce.toString())
                .requestBody(requestBody).execute(String.class);
    }

    /**
     * Sends a registration conversion for the given oaid as a single GET. The steps must run in
     * this order: build the plain fields, sign them with an MD5 over their URL-encoded form,
     * append the signature, encrypt the signed string with AesUtils.encryptXiaoMi, then URL-encode
     * the ciphertext into the info parameter.
     */
    public static Observable<String> requestXiaoMiData(String oaid) {
        // conv_time is System.currentTimeMillis() in milliseconds, for example "1700000000000",
        // URL-encoded like the oaid before being joined with '&'.
        String msg = "oaid=" + MD5.urlEncoded(oaid) +
                "&conv_time=" + MD5.urlEncoded(String.valueOf(System.currentTimeMillis()));
        Log.e("MainTag", "requestXiaoMiData>>>info>>>" + msg);
        String str = "";
        //请将你的app_key拼接到这里
        str += MD5.urlEncoded(msg);
        // The signing input is the URL-encoded form of msg as it stood before "&sign" was added,
        // so the signature covers only oaid and conv_time.
        Log.e("MainTag", "requestXiaoMiData>>>property>>>" + str);
        // Replaces the signing input with its MD5 digest as produced by MD5.string2Md5; this
        // digest is what goes into the sign field.
        str = MD5.string2Md5(str);
        Log.e("MainTag", "requestXiaoMiData>>>md5Property>>>" + str);
        // The sign is appended after the digest was computed; moving this line above the hashing
        // would make the signature cover itself.
        msg += "&sign=" + MD5.urlEncoded(str);
        Log.e("MainTag", "requestXiaoMiData>>>baseData>>>" + msg);
        //请将你的app_secret放到encrypt的第二个参数
        msg = AesUtils.encryptXiaoMi(msg, "");
        // From here msg holds the encrypted payload rather than readable fields; it is URL-encoded
        // into info next because ciphertext text may hold characters that are not legal in a
        // query.
        Log.e("MainTag", "requestXiaoMiData>>>encryptData>>>" + msg);
        //请将你的app_key赋值给appId、customer_id
        msg = "?appId=" + MD5.urlEncoded("") +
                "&info=" + MD5.urlEncoded(msg) +
                "&conv_type=" + MD5.urlEncoded("APP_REGISTER") +
                "&customer_id=" + MD5.urlEncoded("");
        // msg now holds the complete query string beginning with '?', carrying appId, info,
        // conv_type APP_REGISTER and customer_id, each passed through MD5.urlEncoded.
        Log.e("MainTag", "requestXiaoMiData>>>params>>>" + msg);
        // Appended directly to the base address; since msg starts with '?', the result is a single
        // well-formed GET URL.
        return EasyHttp.<String>get(URL_XIAOMI_UPLOAD_DATA + msg).execute(String.class);
    }

    /**
     * Posts caller-built JSON; the caller computes the signature and timestamp and passes both as
     * headers, so this method only transports them and never checks that they match the body.
     */
    public static Observable<String> requestUploadOppoData(String data,String signature,String timestamp){
        RequestBody requestBody = RequestBody.create(MediaType.parse(
                "application/json; charset=utf-8"),
                data);
        return EasyHttp.<String>post(URL_OPPO_UPLOAD_DATA)
                .headers("signature",signature)
                .headers("timestamp",timestamp)
                .requestBody(requestBody).execute(String.class);
    }

    /**
     * The access token is appended after "access_token=" by requestFaceVerify without encoding.
     */
    private static final String FACE_VERIFY = "https://aip.baidubce.com/rest/2.0/face/v3/faceverify?access_token=";
    /**
     * The image argument must already be the complete JSON request body, because upJson sends it
     * verbatim; the token obtained from requestOauthToken is put on the query string.
     */
    public static Observable<String> requestFaceVerify(String image, String access_token) {
        return EasyHttp.<String>post(FACE_VERIFY + access_token)
                .upJson(image)
                .execute(String.class);
    }

    //OAuth认证相关
    private static final String OAUTH_TOKEN = "https://aip.baidubce.com/oauth/2.0/token";
    private static final String OAUTH_API_KEY = "";
    private static final String OAUTH_SECRET_KEY = "";
    /**
     * Requests a token with the client_credentials grant, sending client_id and client_secret as
     * GET parameters; the response's token is what requestFaceVerify expects as access_token.
     */
    public static Observable<String> requestOauthToken() {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", OAUTH_API_KEY);
        params.put("client_secret", OAUTH_SECRET_KEY);
        return EasyHttp.<String>get(OAUTH_TOKEN)
                .params(params)
                .execute(String.class);
    }

    private static final String URL_NOTICE = BASE_URL + "index.php?c=show&m=notice";
    /**
     * Public GET with no token or channel headers, so it returns the same data whether or not the
     * user is logged in.
     */
    public static Observable<String> requestNotice() {
        return EasyHttp.<String>get(URL_NOTICE)
                .execute(String.class);
    }

    private static final String URL_LOGOUT = BASE_URL + "index.php?c=user&m=logout";
    /**
     * Sends the stored token so the server can end that session; nothing here removes the token
     * locally, which is left to the caller.
     */
    public static Observable<String> requestLogout() {
        // The token is read from SPUtils under key "token" with a default passed in, on every
        // call; every other token-bearing method below repeats this read.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_LOGOUT)
                .headers("token",token)
                .execute(String.class);
    }

    //产品中心地方借款
    //注：交易中心
    private static final String URL_PRODUCT = BASE_URL + "index.php?c=show&m=product";
    /**
     * Besides the token it sends version from PackageUtils and marketchannel from VersionUtils;
     * channel is the fixed literal "10035" whatever the build channel is, unlike marketchannel,
     * which varies per build.
     */
    public static Observable<String> requestProduct() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_PRODUCT)
                .headers("token",token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    //运营商H5
    private static final String URL_SY_LOGIN = BASE_URL + "index.php?c=login&m=syLogin";
    /**
     * The mobile argument is sent under the key "token", not "phone", so the server must read it
     * from that field; type is always "android".
     */
    public static Observable<String> requestSyLogin(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mobile);
        params.put("type", "android");
        //渠道
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        // TextUtils.isEmpty is true for null or "", so a build without a channel name sends no
        // appid at all.
        if (!TextUtils.isEmpty(channelName)) {
            // Names are compared case-insensitively, so "Xiaomi" or "XIAOMI" both give appid
            // "420"; a channel outside these five, for example "googleplay", falls through and
            // again sends no appid.
            if ("xiaomi".equalsIgnoreCase(channelName)) {
                params.put("appid", "420");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                params.put("appid", "408");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                params.put("appid", "419");
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                params.put("appid", "409");
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                params.put("appid", "390");
            }
        }
        return EasyHttp.<String>post(URL_SY_LOGIN)
                .params(params)
                .execute(String.class);
    }

    //主页金额数据
    private static final String URL_MAIN = BASE_URL + "index.php?c=api&m=main";

    /**
     * Unauthenticated variant; requestMainWithToken hits a separate m=mainWithToken endpoint and
     * adds the token, version, channel and marketchannel headers.
     */
    public static Observable<String> requestMain() {
        return EasyHttp.<String>get(URL_MAIN)
                .execute(String.class);
    }

    private static final String URL_MAIN_WITH_TOKEN = BASE_URL + "index.php?c=api&m=mainWithToken";

    public static Observable<String> requestMainWithToken() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_MAIN_WITH_TOKEN)
                .headers("token",token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    //已借款数据
    private static final String URL_BORROWING = BASE_URL + "index.php?c=show&m=borrowing";
    /**
     * GET with only the token header; the server must tell users apart by that token alone.
     */
    public static Observable<String> requestBorrowing() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_BORROWING)
                .headers("token",token)
                .execute(String.class);
    }

    //注册登录
    private static final String URL_LOGIN_AND_REGISTER = BASE_URL + "index.php?c=login&m=loginAndRegister";

    /**
     * Sends the phone and the SMS code obtained through requestGetSmsCode in one POST, so the same
     * call serves both first registration and later login.
     */
    public static Observable<String> requestLoginAndRegister(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify_code", code);
        // Repeats the channel-to-appid table from requestSyLogin; editing one table without the
        // other would give the two endpoints different appid values for the same build.
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channelName)) {
            if ("xiaomi".equalsIgnoreCase(channelName)) {
                params.put("appid", "420");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                params.put("appid", "408");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                params.put("appid", "419");
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                params.put("appid", "409");
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                params.put("appid", "390");
            }
        }
        return EasyHttp.<String>post(URL_LOGIN_AND_REGISTER)
                .params(params)
                .execute(String.class);
    }

    //认证开关
    private static final String URL_JDDPASS = BASE_URL + "index.php?c=api&m=jddPass";
    /**
     * Targets URL_JDDPASS (m=jddPass), not URL_AUTH_SWITCH, and sends only the token header.
     */
    public static Observable<String> requestAuthSwitch() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_JDDPASS)
                .headers("token",token)
                .execute(String.class);
    }

    //返回省的数据
    private static final String URL_SHEN = BASE_URL + "index.php?c=area&m=getShen";

    /**
     * Returns province data; requestGetshi then takes a selected area id to fetch the next level.
     */
    public static Observable<String> requestGetshen() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_SHEN)
                .headers("token",token)
                .execute(String.class);
    }

    //返回市的数据
    private static final String URL_SHI = BASE_URL + "index.php?c=area&m=getShi";

    /**
     * areaId goes into area_id as a POST form parameter alongside the token header.
     */
    public static Observable<String> requestGetshi(String areaId) {
        Map<String, String> params = new HashMap<>();
        params.put("area_id", areaId);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_SHI)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //获取名校贷弹窗信息
    private static final String URL_SHOW_POPUP = BASE_URL + "index.php?c=show&m=showPopup";

    /**
     * POST with no parameters or headers, so the response cannot depend on who is logged in.
     */
    public static Observable<String> requestShowPopup() {
        return EasyHttp.<String>post(URL_SHOW_POPUP)
                .execute(String.class);
    }

    //名校贷列表
    private static final String URL_CREDIT_PRODUCT_LIST = BASE_URL + "index.php?c=show&m=GetProductList";
    /**
     * The level argument is sent under the key "type".
     */
    public static Observable<String> requestCreditProductList(String level) {
        Map<String, String> params = new HashMap<>();
        params.put("type", level);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_CREDIT_PRODUCT_LIST)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //获取验证码
    private static final String URL_GET_SMS_CODE = BASE_URL + "index.php?c=login&m=getSmsCode";

    /**
     * The second argument is posted as "captcha", so despite its name type carries whatever the
     * server expects in that field.
     */
    public static Observable<String> requestGetSmsCode(String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", type);
        return EasyHttp.<String>post(URL_GET_SMS_CODE)
                .params(params)
                .execute(String.class);
    }

    //绑定银行卡
    private static final String URL_GETBANKURL = BASE_URL + "index.php?c=user&m=addBankCard";

    /**
     * Each argument is posted under its own key, with bankName, bankId, cardName and cardType
     * using the "...String" suffixed keys the server reads.
     */
    public static Observable<String> requestAddbankCard(String bankNum, String bankName, String bankId, String cardName, String cardType) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("number", bankNum);
        params.put("bankNameString", bankName);
        params.put("bankIDString", bankId);
        params.put("cardNameString", cardName);
        params.put("cardTypeString", cardType);
        return EasyHttp.<String>post(URL_GETBANKURL)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //绑定银行卡确定
    private static final String URL_GETBINDBANKURL = BASE_URL + "index.php?c=user&m=bindBankCard";

    /**
     * Sends only the verification code and the token; no card fields go with it, so the server
     * must link the code to a card from earlier calls for this token.
     */
    public static Observable<String> requestBbankCard(String yzm) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("verifyCode", yzm);
        return EasyHttp.<String>post(URL_GETBINDBANKURL)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //绑定重新结果
    private static final String URL_BIND_BANK_SEND_CODE = BASE_URL + "index.php?c=user&m=bindBankSendCode";

    /**
     * Posts the phone number with the token header to the bindBankSendCode endpoint.
     */
    public static Observable<String> requestBbankSendCode(String phone) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("phone", phone);
        return EasyHttp.<String>post(URL_BIND_BANK_SEND_CODE)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //查看银行卡
    private static final String URL_GETBINDBANKLOOK = BASE_URL + "index.php?c=user&m=lookBankCard";

    /**
     * Posts an empty parameter map; the card to show is chosen by the token header only.
     */
    public static Observable<String> requestLookbankCard() {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_GETBINDBANKLOOK)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //个人信息沙选运营商结果
    private static final String URL_PERSONINFO = BASE_URL+"index.php?c=user&m=personInfo";
    /**
     * Takes every field of every form step but sends just one group, chosen by type; arguments
     * that belong to other groups are ignored. For example, type "is_face" sends only type,
     * liveimage1, liveimage2 and score. A type matching none of the four branches sends type
     * alone, and a null type throws at type.equals.
     */
    public static Observable<String> requestPersoncomit(String type, int marriage, int education, String companyName, String companyPhone, String companyType, String companyJob, String contactsRela1, String contactsName1, String contactsPhone1, String contactsRela2, String contactsName2, String contactsPhone2, String contactsRela3, String contactsName3, String contactsPhone3, String liveImage1, String liveImage2, String fenshu, String sheng, String shi, String qu, String liveAddress, String companyAddress){
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("type", type);
        if (type.equals("complete")){
            // The ""+ prefix turns the int values into strings; on the String arguments it also
            // turns a null into the text "null" instead of leaving the value null.
            params.put("marriage", ""+marriage);
            params.put("education", ""+education);
            params.put("livep", ""+sheng);
            params.put("livec", ""+shi);
            params.put("livea", ""+qu);
            params.put("liveaddress", ""+liveAddress);
        }else if (type.equals("is_company")){
            params.put("companyname", companyName);
            params.put("companyphone", companyPhone);
            params.put("companytype", companyType);
            params.put("companyjob", companyJob);
            params.put("companyaddress", companyAddress);
        }else if (type.equals("is_auth")){
            params.put("contacts_rela1", contactsRela1);
            params.put("contacts_name1", contactsName1);
            params.put("contacts_phone1", contactsPhone1);
            params.put("contacts_rela2", contactsRela2);
            params.put("contacts_name2", contactsName2);
            params.put("contacts_phone2", contactsPhone2);
            params.put("contacts_rela3", contactsRela3);
            params.put("contacts_name3", contactsName3);
            params.put("contacts_phone3", contactsPhone3);
        }else if (type.equals("is_face")){
            params.put("liveimage1", liveImage1);
            params.put("liveimage2", liveImage2);
            params.put("score", fenshu);
        }
        // Adds phone_model from SystemUtils.getSystemModel() and the app version, besides the
        // token header.
        return EasyHttp.<String>post(URL_PERSONINFO)
                .headers("token",token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("phone_model", SystemUtils.getSystemModel())
                .params(params)
                .execute(String.class);
    }

    //身份证审核
    private static final String URL_SFZMSG = BASE_URL+"index.php?c=user&m=sfzMsg";
    /**
     * Posts the identity-card fields, the location and the two card image URLs in one request,
     * adding logincode from getDeviceSN.
     */
    public static Observable<String> requestSfzmsgcomit(String name, String card, String latitude, String longitude, String zidcardUrl, String fidcardUrl, String address, String validDate, String nation, String birthday, String gender, String authority, String accurate, String cityName){
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("name", name);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("zidcardurl", zidcardUrl);
        params.put("fidcardurl", fidcardUrl);
        params.put("address", address);
        params.put("validdate", validDate);
        params.put("nation", nation);
        params.put("birthday", birthday);
        params.put("gender", gender);
        params.put("authority", authority);
        params.put("accurate", accurate);
        params.put("cityname", cityName);
        // ""+ converts the serial to a string, so a null becomes the text "null".
        params.put("logincode", ""+getDeviceSN());
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_SFZMSG)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Returns the static Build.SERIAL field as is; this method does no permission check or
     * formatting of its own.
     */
    public static String getDeviceSN(){
        return Build.SERIAL;
    }

    //实人认证运营商验证结果
    private static final String URL_STATE = BASE_URL+"index.php?c=user&m=state";
    private static final String URL_BASIC_AUTH_RESULT = BASE_URL + "index.php?c=user&m=getBasicAuthResult";
    private static final String URL_QUERY_ACCOUNT = BASE_URL + "index.php?c=user&m=queryAccountByChannelUid";
    private static final String URL_DINDAN_STATE = BASE_URL+"index.php?c=user&m=dindanState";
    /**
     * requestState, requestStateResult and requestStateMoney are all bodiless POSTs carrying only
     * the token; they differ only in target (state, getBasicAuthResult and
     * queryAccountByChannelUid).
     */
    public static Observable<String> requestState() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_STATE)
                .headers("token",token)
                .execute(String.class);
    }
    public static Observable<String> requestStateResult() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_BASIC_AUTH_RESULT)
                .headers("token",token)
                .execute(String.class);
    }

    /**
     * The zhangdan argument is sent as "orderno".
     */
    public static Observable<String> requestDindanState(String zhangdan) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("orderno", zhangdan);
        return EasyHttp.<String>post(URL_DINDAN_STATE)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    public static Observable<String> requestStateMoney() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_QUERY_ACCOUNT)
                .headers("token",token)
                .execute(String.class);
    }

    //分期接口信息
    //个人信息运营商信息状态
    private static final String URL_AUTH_SWITCH = BASE_URL+"index.php?c=user&m=authSwitch";
    //分期列表
    private static final String URL_FENQI_LIST = BASE_URL+"index.php?c=user&m=fenqiList";
    //分期产品信息
    private static final String URL_FENQI = BASE_URL+"index.php?c=user&m=fenqi";
    //分期账单
    private static final String URL_REPAY_PLANS_INFO = BASE_URL + "index.php?c=user&m=queryRepayPlansInfo";
    //分期还款到
    private static final String URL_REPAYMENT_ADDRESS = BASE_URL + "index.php?c=user&m=getRepaymentAddress";
    //分期借款
    private static final String URL_SUBMIT_LOAN_ORDER = BASE_URL + "index.php?c=user&m=submitLoanOrder";
    //获取地区码
    private static final String URL_SSQ_CODE = BASE_URL+"index.php?c=area&m=ssqCode";
    //读取定位接口
    private static final String URL_JDD_REGISTER = BASE_URL+"index.php?c=user&m=jddRegister";
    /**
     * Sends the item price as given, to the fenqi endpoint.
     */
    public static Observable<String> requestFenqi(String itemPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("itemPrice", itemPrice);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_FENQI)
                .headers("token",token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Fetches the repayment plan for one order by posting orderNo to URL_REPAY_PLANS_INFO.
     */
    public static Observable<String> requestFenqiSHow(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_REPAY_PLANS_INFO)
                .headers("token",token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Posts huankuan under "periodList" together with orderNo; the format of the period list is
     * whatever the caller builds, since it is passed through unchanged.
     */
    public static Observable<String> requestFenqiHuankuan(String huankuan, String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("periodList", huankuan);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_REPAYMENT_ADDRESS)
                .headers("token",token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Looks up area codes by posting the full address name under "addressName".
     */
    public static Observable<String> requestSSQCode(String shengshiqu) {
        Map<String, String> params = new HashMap<>();
        params.put("addressName", shengshiqu);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_SSQ_CODE)
                .headers("token",token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Posts the six location fields with camel-case keys such as gpsAddress.
     */
    public static Observable<String> requestJDDRegister(String gpsLng, String gpsLat, String gpsAddress, String gpsProvince, String gpsCity, String gpsDistrict) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsAddress", gpsAddress);
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);
        return EasyHttp.<String>post(URL_JDD_REGISTER)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Submits a loan order with fourteen fields, each posted under its own key; key spellings must
     * match the server exactly, and here the address key is lowercase "gpsaddress", unlike
     * "gpsAddress" in requestJDDRegister.
     */
    public static Observable<String> requestJDDJK(String gpsaddress,String gpsCity,String gpsCityCode,String gpsDistrict,
                                                  String gpsDistrictCode,String gpsLat,String gpsLng,String gpsProvince,
                                                  String gpsProvinceCode,String iPAddress,String appName,String applyamount,
                                                  String devicetype,String loanPurpose) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("gpsaddress", gpsaddress);
        params.put("gpsCity", gpsCity);
        params.put("gpsCityCode", gpsCityCode);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsDistrictCode", gpsDistrictCode);
        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsProvinceCode", gpsProvinceCode);
        params.put("gpsProvince", gpsProvince);
        params.put("iPAddress", iPAddress);
        params.put("appName", appName);
        params.put("applyamount", applyamount);
        params.put("devicetype", devicetype);
        params.put("loanPurpose", loanPurpose);
        return EasyHttp.<String>post(URL_SUBMIT_LOAN_ORDER)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    //名校贷扩展
    private static final String URL_AUTH = BASE_URL+"index.php?c=user&m=auth";//实人认证运营商验证结果
    private static final String URL_CREDIT_DATA = BASE_URL+"index.php?c=show&m=creditData";//名校贷首页推荐
    private static final String URL_COUNT_MORE = BASE_URL+"index.php?c=show&m=countMore";//认证信息判断
    private static final String URL_CATEGORY_DATA = BASE_URL+"index.php?c=show&m=categoryData";//名校贷按分类获取推荐产品
    private static final String URL_SHOW_DETAIL = BASE_URL+"index.php?c=show&m=showDetail";//获取产品详情点击跳转H5
    private static final String URL_SHOW_MAIN_DETAIL = BASE_URL + "index.php?c=show&m=BannerHitDetail";//渠道方首页banner点击跳转H5、统计点击

    /**
     * Token-bearing POST with no parameters.
     */
    public static Observable<String> requestCreditData() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_CREDIT_DATA)
                .headers("token",token)
                .execute(String.class);
    }

    /**
     * Sends the category id as "catid" and no token, so the result cannot vary by user.
     */
    public static Observable<String> requestCategoryData(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("catid", id);
        return EasyHttp.<String>post(URL_CATEGORY_DATA)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts show_id with the token header; goProDetail and goCreditProDetail parse its response
     * for data.url.
     */
    public static Observable<String> requestShowDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("show_id", id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_SHOW_DETAIL)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts the id to the BannerHitDetail endpoint; goMainProDetail opens the returned page, while
     * countCreditDetail sends the same request and discards the reply.
     */
    public static Observable<String>requestMainShowDetail(String id) {
        Map<String,String>params = new HashMap<>();
        params.put("id", id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_SHOW_MAIN_DETAIL)
                .headers("token",token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Subscribes to requestShowDetail after applying the SubscribeUtils transformer and returns
     * the Disposable, which the caller should dispose if the context goes away first.
     */
    public static Disposable goProDetail(Context context, String show_id){
        return  requestShowDetail(show_id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(str -> {
                    // In RxJava a checked exception from this consumer, such as a JSONException on
                    // a body that is not JSON, is routed to the error consumer, so a malformed
                    // body ends in the failure toast.
                    JSONObject jsonObject = new JSONObject(str);
                    // Result code 1 means the data.url link is opened in WebViewActivity under the
                    // "web_url" extra; any other code is handled as lost authorisation.
                    if (JsonUtils.parseResultCode(str) == 1) {
                        String url = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", url);
                        context.startActivity(intent);
                    } else {
                        // The stored token is removed before LoginAndRegisterActivity opens, so
                        // later calls send no old token after the user signs in again.
                        SPUtils.remove("token",context);
                        context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                    }
                }, throwable -> ToastUtils.showToastMessage(context, "加载失败，请稍后重试"));
    }

    /**
     * Same flow as goProDetail but needs an Activity, because the web page is opened for a result.
     */
    public static Disposable goCreditProDetail(Activity activity, String show_id){
        return  requestShowDetail(show_id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(str -> {
                    JSONObject jsonObject = new JSONObject(str);
                    if (JsonUtils.parseResultCode(str) == 1) {
                        String url = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("web_url", url);
                        // Request code 200 is what the calling Activity will see in
                        // onActivityResult when the web page closes.
                        activity.startActivityForResult(intent,200);
                    } else {
                        SPUtils.remove("token",activity);
                        activity.startActivity(new Intent(activity, LoginAndRegisterActivity.class));
                    }
                }, throwable -> ToastUtils.showToastMessage(activity, "加载失败，请稍后重试"));
    }

    /**
     * Same success and failure paths as goProDetail but driven by requestMainShowDetail; its error
     * consumer is empty, so network or parse failures end silently with no toast.
     */
    public static Disposable goMainProDetail(Context context, String id){
        return  requestMainShowDetail(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(str -> {
                    JSONObject jsonObject = new JSONObject(str);
                    if (JsonUtils.parseResultCode(str) == 1) {
                        String url = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", url);
                        context.startActivity(intent);
                    } else {
                        SPUtils.remove("token",context);
                        context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                    }
                }, throwable -> {

                });
    }

    /**
     * Subscribes only so that the request is sent; both the reply and any error are dropped,
     * leaving the server-side count as the only effect.
     */
    public static Disposable countCreditDetail(Context context, String id) {
        return  requestMainShowDetail(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(str -> {

                }, throwable -> {

                });
    }

    private static final String URL_GO_MARKET = BASE_URL + "index.php?c=api&m=goMarket";
    /**
     * GET with token, version, the fixed channel "10035" and marketchannel;
     * requestGoMarketWithToken sends the same headers to a separate endpoint.
     */
    public static Observable<String> requestGoMarket() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_GO_MARKET)
                .headers("token",token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    private static final String URL_GO_MARKET_WITH_TOKEN = BASE_URL + "index.php?c=api&m=goMarketWithToken";
    public static Observable<String> requestGoMarketWithToken() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>get(URL_GO_MARKET_WITH_TOKEN)
                .headers("token",token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    private static final String URL_USER_INFO = BASE_URL + "index.php?c=user&m=userInfo";
    /**
     * Bodiless POST; the user is identified only by the token header.
     */
    public static Observable<String> requestUserInfo() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_USER_INFO)
                .headers("token",token)
                .execute(String.class);
    }

    private static final String URL_CANIN = BASE_URL + "index.php?c=user&m=canGetIn";
    /**
     * Bodiless POST with the token header, to the canGetIn endpoint.
     */
    public static Observable<String> requestCangetIn() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_CANIN)
                .headers("token",token)
                .execute(String.class);
    }


    //某些http接口
    public static Observable<String> requestH5() {
        // Returns the raw body of URL_H5; interpreting it is left to the caller.
        return EasyHttp.<String>get(URL_H5).execute(String.class);
    }

    //处理h5页面传过来的信息
    public static Observable<String> requestAuth(String name, String idCard) {
        // Identifies the user by the phone stored under key "phone", not by the token; this call
        // sends no token header.
        Map<String, String> params = new HashMap<>();
        // The stored phone is read through ContextHolder.getContext() directly, whereas token
        // reads use its application context.
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext()));
        params.put("name", name);
        params.put("idcard", idCard);
        return EasyHttp.<String>post(URL_AUTH)
                .params(params)
                .execute(String.class);
    }

    private static final String URL_USER_STATUS = BASE_URL + "index.php?c=user&m=userStatus";
    /**
     * Same stored-phone scheme as requestAuth, with phone as the only parameter.
     */
    public static Observable<String> requestUserStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext()));
        return EasyHttp.<String>post(URL_USER_STATUS)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts the stored phone to URL_COUNT_MORE with no token.
     */
    public static Observable<String> requestCountMore() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", SPUtils.getString("phone", "", ContextHolder.getContext()));
        return EasyHttp.<String>post(URL_COUNT_MORE)
                .params(params)
                .execute(String.class);
    }

    //顶单证明开关结果
    private static final String URL_CREDIT_SWITCH = BASE_URL+"index.php?c=show&m=creditSwitch";

    //顶单时卡住获取最优推荐产品
    private static final String URL_CREDIT_TOP_PRO = BASE_URL+"index.php?c=show&m=creditTopPro";
    /**
     * POST with no parameters or headers, to the creditTopPro endpoint.
     */
    public static Observable<String> requestCreditTopPro() {
        return EasyHttp.<String>post(URL_CREDIT_TOP_PRO)
                .execute(String.class);
    }

    //榜单
    private static final String URL_TOP_LIST = BASE_URL+"index.php?c=show&m=topList";
    /**
     * Token-bearing POST with no parameters.
     */
    public static Observable<String> requestTopList() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_TOP_LIST)
                .headers("token",token)
                .execute(String.class);
    }

    private static final String URL_WEB_DOWNLOAD_CONTROL = BASE_URL + "index.php?c=cron&m=downloadControl";
    /**
     * The header name is uppercase here, unlike the "marketchannel" header elsewhere; HTTP header
     * names are case-insensitive, so the server should see the same field.
     */
    public static Observable<String> requestWebDownloadControl() {
        return EasyHttp.<String>post(URL_WEB_DOWNLOAD_CONTROL)
                .headers("MARKETCHANNEL", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    private static final String URL_USER_COMPLAINTS = BASE_URL + "index.php?c=user&m=userComplaints";
    /**
     * Uses the phone passed by the caller instead of the stored one, so the contact number may
     * differ from the account's.
     */
    public static Observable<String> requestUserComplaint(String content, String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("content", content);
        params.put("type", type);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.<String>post(URL_USER_COMPLAINTS)
                .headers("token",token)
                .params(params)
                .execute(String.class);
    }
}
