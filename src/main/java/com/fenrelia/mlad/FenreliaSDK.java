/*
 * Bridges the game-side platform interface to an ad-center SDK. Most calls parse a JSON string,
 * post the SDK call to the main thread through KYPlatform.runOnMain and report the outcome later
 * through KYPlatform.callback with a numeric code. Initialization starts in onCreate, and callInit
 * only re-announces success once the init listener has set isInitSuccess. Login builds a
 * URL-encoded query string from config files cached on first use, device info and the SDK's signed
 * login result. Ad playback keeps one status object per ad name; showAd resets it, the ad
 * listeners set its flags and code 2207 reads it back synchronously.
 */
package com.fenrelia.mlad;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.fenrelia.mlad.model.AdStatusModel;
import com.ml.mladsdk.AdInitListener;
import com.ml.mladsdk.AdLoginListener;
import com.ml.mladsdk.MLADLoginParams;
import com.ml.mladsdk.MLAdCenterSDK;
import com.ml.mladsdk.MLShareParams;
import com.ml.mladsdk.MLWithdrawalParams;
import com.ml.mladsdk.PermissionManager;
import com.ml.mladsdk.config.CurrentCoinDict;
import com.ml.mladsdk.config.CurrentMoneyDict;
import com.ml.mladsdk.config.DataBean;
import com.ml.mladsdk.config.Position;
import com.ml.mladsdk.listener.AdShareListener;
import com.ml.mladsdk.listener.AutoLoginListener;
import com.ml.mladsdk.listener.BindInvitationListener;
import com.ml.mladsdk.listener.BindListener;
import com.ml.mladsdk.listener.UploadFeedBackListener;
import com.ml.mladsdk.listener.WithdrawalCallBackListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that maps the game-facing IFenreliaSDK calls onto MLAdCenterSDK. Results go back through
 * KYPlatform callback codes: 2000 for init, 2001 for the login payload, 2006 for an auto-login
 * error, and 2200 to 2209 for the matching custom methods.
 */
public class FenreliaSDK extends IFenreliaSDK {
    /**
     * Log tag used by every Log.i call in this class.
     */
    private final static String TAG = "channel_ml";

    /**
     * Cached contents of sdkchannelId.txt, empty until getSdkChannelId first loads it; sent as
     * gcid in the login payload.
     */
    private String sdkchannelId = "";
    private String sdkgameId = "";//----游戏ID
    /**
     * Cached contents of sdkidConfig.txt, sent as sdk_id in the login payload and returned by
     * getSDKId.
     */
    private String sdkidConfig = "";

    private String mToken;
    private String mUid;

    private String mUserAccount;
    /**
     * loginInfo returns this object's JSON text.
     */
    private JSONObject loginJson = new JSONObject();

    private String partnerId = "";
    private String gameId = "";

    private String channel_id = "";

    /**
     * Holds the most recent login query string, written by either login listener just before it is
     * sent with code 2001.
     */
    private String loginRet;

    /**
     * Lazy loader: the file is read while the cached value is null or empty, so a missing or empty
     * file is read again on every call. A non-empty value is kept for the object's lifetime.
     */
    private String getSdkChannelId() {
        if (sdkchannelId == null || "".equals(sdkchannelId)) {
            sdkchannelId = KYPlatform.stream().loadFileContent("sdkchannelId.txt");
        }
        return sdkchannelId;
    }

    /**
     * Same lazy pattern for the game id, sent as game_id in both login payloads.
     */
    private String getSdkGameId() {
        if (sdkgameId == null || "".equals(sdkgameId)) {
            sdkgameId = KYPlatform.stream().loadFileContent("sdkgameId.txt");
        }
        return sdkgameId;
    }

    /**
     * Same lazy pattern for the sdk id config.
     */
    private String getSdkIdConfig() {
        if (sdkidConfig == null || "".equals(sdkidConfig)) {
            sdkidConfig = KYPlatform.stream().loadFileContent("sdkidConfig.txt");
        }
        return sdkidConfig;
    }

    /******************************************* Functions need Superclass **************************************************************/

    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        // Init is asynchronous and only its success callback is handled. isInitSuccess is set
        // before code 2000 is sent, so a later callInit can send the signal again.
        MLAdCenterSDK.init(getActivity(), new AdInitListener() {
            @Override
            public void onSuccess() {
                isInitSuccess = true;
                Log.i(TAG, "onSuccess: 初始化成功~");
                KYPlatform.getInstance().callback(2000, "true");
            }
        });
        // Registers the SDK receiver; onDestroy releases it through destoryReceiver, so the two
        // calls must stay paired across the activity lifecycle.
        MLAdCenterSDK.initReceiver();
        
        return null;
    }

    @Override
    public Boolean onDestroy() {
        // Releases the receiver that onCreate registered with initReceiver.
        MLAdCenterSDK.destoryReceiver();
        return null;
    }

    @Override
    public Boolean onConfigurationChanged(Configuration newConfig) {
        // 设备旋转、字体大小、屏幕大小、系统语言发生修改时的回调

        return null;
    }

    @Override
    public Boolean onWindowFocusChanged(boolean hasFocus) {
        // 从后台返回前台时的回调

        return null;
    }

    @Override
    public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 第三方回调返回值的回调

        return null;
    }

    @Override
    public Boolean onNewIntent(Intent intent) {

        return null;
    }

    @Override
    public Boolean onSaveInstanceState(Bundle outState) {

        return null;
    }

    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                return false;
            }
        });

        return null;
    }

    @Override
    public Boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // PermissionManager sees the grant results first; the method then returns whatever the
        // base class decides for the same arguments.
        PermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public Boolean isSupport(int action) {
        return super.isSupport(action);
    }

    @Override
    public Boolean onStart() {

        return null;
    }

    @Override
    public Boolean onRestart() {

        return null;
    }

    @Override
    public Boolean onResume() {

        return null;
    }

    @Override
    public Boolean onPause() {

        return null;
    }

    @Override
    public Boolean onStop() {

        return null;
    }

    @Override
    public Boolean onBackPressed() {

        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                return false;
            }
        });

        return false;
    }

    /**
     * 初始化SDK方法，若SDK已初始化成功则回调2000
     *
     * @param parameter 预留参数
     * @return 固定返回true
     */
    @Override
    public String callInit(String parameter) {
        // Init can finish before or after the game calls callInit. If it is already done, 2000 is
        // sent again here. Otherwise nothing is sent now and the onCreate listener sends 2000 when
        // init completes, so the game receives 2000 once init succeeds in either order.
        if (isInitSuccess) {
            KYPlatform.getInstance().callback(2000, "true");
        } else {
            Log.i(TAG, "callInit: sdk还没有初始化成功，等待sdk初始化成功");
        }
        return "true";
    }

    /**
     * 调起登录界面
     *
     * @param parameter 登录参数（loginType、autoLogin）
     * @return 调起登录界面是否成功提示
     */
    @Override
    public String showLogin(String parameter) {
        // All SDK login calls run inside a main-thread callback. The "true" returned below only
        // means the request was posted; the real result arrives later as code 2001, or as 2001
        // plus 2006 on auto-login failure.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Listener for manual login, built before the parameters are parsed so both manual
                // login overloads below can share it.
                AdLoginListener loginInterface = new AdLoginListener() {
                    @Override
                    public void onSuccess(MLADLoginParams mladLoginParams) {
                        // Manual-login payload: the three config ids, url_original, the device
                        // ids, version and package info, and the SDK's userResult and resultSign.
                        // HashMap fixes no key order, so the receiver must read the query string
                        // by key, not by position.
                        Map<String, String> mapDict = new HashMap<>();
                        mapDict.put("game_id", getSdkGameId());
                        mapDict.put("gcid", getSdkChannelId());
                        mapDict.put("sdk_id", getSdkIdConfig());
                        mapDict.put("url_original", "1");
                        mapDict.put("ky_code", KYPlatform.info().getImei());
                        mapDict.put("android_code", KYPlatform.info().getAndroidId());
                        mapDict.put("sh_ver", KYPlatform.info().getVersionName());
                        mapDict.put("app_ver", KYPlatform.info().getVersionCode());
                        mapDict.put("android_package", KYPlatform.info().getPackageName());
                        mapDict.put("android_name", KYPlatform.info().getAppName());

                        // 传递登录返回的秘钥字段
                        mapDict.put("userResult", mladLoginParams.getUserResult());
                        mapDict.put("resultSign", mladLoginParams.getResultSign());

                        // mapToUrl URL-encodes each value; for example, a resultSign of "a b" is
                        // sent as "a+b". The same string is kept in loginRet and passed with 2001.
                        loginRet = mapToUrl(mapDict);
                        KYPlatform.getInstance().callback(2001, loginRet);
                    }
                };

                JSONObject inJson = str2Json(parameter);

                // Missing keys default to "", so an empty or key-less parameter leads to a plain
                // manual login with the SDK's default overload.
                String loginType = getJValue(inJson, "loginType", "");
                String autoLogin = getJValue(inJson, "autoLogin", "");
                // Only the text "true", in any letter case, selects auto-login. The callback
                // returns right after starting it, so the manual login below is not also started.
                if ("true".equalsIgnoreCase(autoLogin)) {
                    MLAdCenterSDK.autoLogin(new AutoLoginListener() {
                        @Override
                        public void onSuccess(MLADLoginParams mladLoginParams) {
                            // The auto-login payload carries the three config ids, url_original,
                            // the two device ids and the two login-result fields. It omits the
                            // version and package fields that the manual path adds.
                            Map<String, String> mapDict = new HashMap<>();
                            mapDict.put("game_id", getSdkGameId());
                            mapDict.put("gcid", getSdkChannelId());
                            mapDict.put("sdk_id", getSdkIdConfig());
                            mapDict.put("url_original", "1");
                            mapDict.put("ky_code", KYPlatform.info().getImei());
                            mapDict.put("android_code", KYPlatform.info().getAndroidId());

                            // 传递登录返回的秘钥字段
                            mapDict.put("userResult", mladLoginParams.getUserResult());
                            mapDict.put("resultSign", mladLoginParams.getResultSign());

                            loginRet = mapToUrl(mapDict);
                            KYPlatform.getInstance().callback(2001, loginRet);

                        }

                        @Override
                        public void onFail(String s) {
                            // On failure, 2001 is sent first with an empty payload and then 2006
                            // with the URL-encoded reason. The inline note ties the empty 2001 to
                            // ending the splash screen, so the order of these two calls matters to
                            // the receiver.
                            KYPlatform.getInstance().callback(2001, ""); //回调结束闪屏
                            KYPlatform.getInstance().callback(2006, URLEncode(s));
                        }
                    });
                    return false;
                }

                // A non-empty loginType is parsed as an int, and text that is not a number falls
                // back to 1. For example, "2" calls login(2, ...) and "qq" calls login(1, ...).
                if (loginType != null && loginType.length() > 0) {
                    MLAdCenterSDK.login(stringToInt(loginType, 1), loginInterface);
                } else {
                    MLAdCenterSDK.login(loginInterface);
                }

                return false;
            }

        });

        return "true";
    }

    @Override
    public String serverCheckLogin(String loginRet) {
        // Only logs the payload; the check result comes from the base class.
        Log.i(TAG, "serverCheckLogin: " + loginRet);
        return super.serverCheckLogin(loginRet);
    }

    /**
     * 是否支持切换账号功能
     *
     * @return 是否支持切换账号功能
     */
    @Override
    public String switchAccount(String callBackInfo) {

        return "false";
    }

    /**
     * 调起用户中心，如果sdk不支持，返回false
     *
     * @return 调起用户中心是否成功
     */
    @Override
    public String userCenter(String callBackInfo) {

        return "false";
    }

    /**
     * 支付接口，目前只解析参数
     *
     * @param parameter 支付参数
     * @return 固定返回true
     */
    @Override
    public String showPay(String parameter) {
        // The fields are read inside a main-thread callback that runs after this method has
        // already returned "true", so the caller gets no parse outcome.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject inJson = str2Json(parameter);

                String serverId = getJValue(inJson, "serverId", "");
                String roleId = getJValue(inJson, "roleId", "");
                String account = getJValue(inJson, "account", "");
                String nick = getJValue(inJson, "nick", "");
                String userLevel = getJValue(inJson, "level", "");
                String vipLevel = getJValue(inJson, "vipLevel", "");
                String payNum = getJValue(inJson, "payNum", "");
                String payName = getJValue(inJson, "payName", "");
                String payCount = getJValue(inJson, "payCount", "");
                String billNO = getJValue(inJson, "billNO", "");
                String payUrl = getJValue(inJson, "payUrl", "");
                String yb = getJValue(inJson, "yb", "");
                String clubName = getJValue(inJson, "clubName", "");
                String serverName = getJValue(inJson, "serverName", "");
                String produceId = getJValue(inJson, "produceId", "");
                String descript = getJValue(inJson, "descript", "");
                String exchange = getJValue(inJson, "exchange", "");

                return false;
            }
        });

        return "true";
    }

    /**
     * 用户数据接口，目前只解析参数
     *
     * @param sendInfo 角色数据
     * @return 固定返回true
     */
    @Override
    public String sendData(String sendInfo) {
        // Like showPay, the parse runs later on the main thread and the caller receives "true" at
        // once.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Log.i(TAG, "sendData");

                JSONObject inJson = str2Json(sendInfo);

                String cmd = getJValue(inJson, "cmd", "");
                String serverId = getJValue(inJson, "serverId", "");
                String roleId = getJValue(inJson, "roleId", "");
                String account = getJValue(inJson, "account", "");
                String nick = getJValue(inJson, "nick", "");
                String userLevel = getJValue(inJson, "level", "");
                String vipLevel = getJValue(inJson, "vipLevel", "");
                String yb = getJValue(inJson, "yb", "");
                String clubName = getJValue(inJson, "clubName", "");
                String serverName = getJValue(inJson, "serverName", "");
                String createRoleTime = getJValue(inJson, "createRoleTime", "");
                String levelUpTime = getJValue(inJson, "levelUpTime", "");
                String allChongZhi = getJValue(inJson, "allChongZhi", "");
                String allXiaoFei = getJValue(inJson, "allXiaoFei", "");

                // stringToInt turns an absent or non-numeric createRoleTime, levelUpTime or yb
                // into 0; for example, yb "abc" gives 0 and yb "250" gives 250.
                int createRoleTimeInt = stringToInt(createRoleTime, 0);
                int levelUpTimeInt = stringToInt(levelUpTime, 0);
                int ybInt = stringToInt(yb, 0);

                return false;
            }
        });

        return "true";
    }

    /**
     * 退出登录，目前无操作
     *
     * @param parameter 预留参数
     * @return 固定返回true
     */
    @Override
    public String loginOut(String parameter) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                return false;
            }
        });

        return "true";
    }

    /**
     * 用户信息，包括但不限于 用户名、用户id、token等
     *
     * @return 用户信息
     */
    @Override
    public String loginInfo(String callBackInfo) {

        return loginJson.toString();
    }

    /**
     * 部分渠道需要拦截返回键，并自己调用代码退出游戏，如不需要，return true即可
     *
     * @return 是否拦截返回键
     */
    @Override
    public Boolean PressBack(String callBackInfo) {

        return true;
    }

    /**
     * 返回sdk对应的id
     *
     * @return 本sdk标识sdk_id
     */
    @Override
    public String getSDKId() {
        // Returns the lazily cached contents of sdkidConfig.txt, the same value sent as sdk_id in
        // the login payload.
        return getSdkIdConfig();
    }

    /**
     * 扩展方法
     *
     * @param methodType 方法类型，目前支持
     *                   2012: 是否已登录(返回true或者false)
     *                   2200-2209: 广告、用户中心、提现、分享、邀请码、微信绑定、广告状态、事件上传、意见反馈
     * @return 方法结果
     */

    @Override
    public String customMethod(int methodType, String callBackInfo) {
        // Codes 2200 to 2206, 2208 and 2209 start asynchronous work and then return the base
        // class's result for the same code. Their outcomes arrive later through
        // KYPlatform.callback under that code. Only 2207 and 2012 return a value computed here.
        switch (methodType) {
            case 2200:
                showAd(callBackInfo);
                break;
            case 2201:
                closeAd(callBackInfo);
                break;
            case 2202:
                showUserCenter(callBackInfo);
                break;
            case 2203:
                startWithdrawal(callBackInfo);
                break;
            case 2204:
                share(callBackInfo);
                break;
            case 2205:
                bindInviteCode(callBackInfo);
                break;
            case 2206:
                bindWechat(callBackInfo);
                break;
            case 2207:
                // Synchronous: returns the status JSON for the ad name, which is passed as the raw
                // callBackInfo string rather than as JSON.
                return obtainLastAdStatus(callBackInfo);

            case 2208:
                uploadEvent(callBackInfo);
                break;
            case 2209:
                feedback(callBackInfo);
                break;
            case 2012: {//外游戏可调用
                boolean isLogin = false;
                try {
                    // Any exception from isLogin counts as not logged in, so this case always
                    // returns the text "true" or "false".
                    isLogin = MLAdCenterSDK.isLogin();
                } catch (Exception e) {
                    isLogin = false;
                }
                return String.valueOf(isLogin);
            }
            default:
                return super.customMethod(methodType, callBackInfo);
        }
        // Reached only by the cases that break; like the default case, they return the base
        // class's answer for the same code.
        return super.customMethod(methodType, callBackInfo);
    }

    @Override
    public String customExtraData(String extraData) {
        return null;
    }

    /**
     * 修改渠道需要显示给用户的用户名
     *
     * @param userName 本sdk用户名
     * @return 转换后的用户名
     */
    @Override
    public String confirmUserName(String userName) {
        // No conversion takes place: the name is passed through as given.
        return userName;
    }

    /**
     * 保存后缀标识
     */
    @Override
    public String getSuffix(String suffix) {
        // The suffix argument is ignored, and "ml" is returned for every call.
        return "ml";
    }

    /********************************************  End  ************************************************/
    /**
     * 获取JSON中的字符串值
     */
    private String getJValue(JSONObject jObj, String jsonKey, String defaultValue) {
        // defaultValue is returned only when the object is null or lacks the key. If getString
        // throws, the stack trace is printed and null is returned, so a caller can get null even
        // after passing a non-null default.
        if (jObj != null && jObj.has(jsonKey)) {
            try {
                return jObj.getString(jsonKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return defaultValue;
        }
        return null;
    }

    /**
     * 获取JSON中的对象
     */
    private JSONObject getJJSONObject(JSONObject jo, String jsonKey, JSONObject defaultValue) {
        // Same pattern for objects: defaultValue when the object is null or the key is absent, and
        // a new empty JSONObject when the value cannot be read as an object. The result is
        // therefore null only if the caller passes a null default.
        if (jo != null && jo.has(jsonKey)) {
            try {
                return jo.getJSONObject(jsonKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return defaultValue;
        }
        return new JSONObject();
    }

    /**
     * 获取JSON中的数组
     */
    private JSONArray getJJSONArray(JSONObject jo, String jsonKey, JSONArray defaultValue) {
        // For arrays, a read failure returns null rather than defaultValue.
        if (jo != null && jo.has(jsonKey)) {
            try {
                return jo.getJSONArray(jsonKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return defaultValue;
        }
        return null;
    }


    /**
     * An absent key, a null object and a read failure all give false.
     */
    private boolean getJBoolean(JSONObject jo, String jsonKey) {
        if (jo != null && jo.has(jsonKey)) {
            try {
                return jo.getBoolean(jsonKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Parses a decimal int and returns defInt if parsing fails. Integer.parseInt also throws
     * NumberFormatException for null, so null maps to the default too: ("12",0) gives 12,
     * ("1.5",0) gives 0 and (null,1) gives 1.
     */
    private int stringToInt(String str, int defInt) {
        int result = defInt;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException nfex) {
            nfex.printStackTrace();
        }
        return result;
    }

    /**
     * decodeFile returns null for a file it cannot decode, and any exception also becomes null, so
     * callers get either a Bitmap or null.
     */
    private Bitmap pathToBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.i(TAG, "pathToBitmap: " + ee.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding only the values. For
     * example, {game_id:"7", sh_ver:"1.0 b"} gives "game_id=7&sh_ver=1.0+b", or the same pairs in
     * the other order, since HashMap iteration order is not fixed.
     */
    private String mapToUrl(Map<String, String> dict) {
        StringBuilder url = new StringBuilder();

        Iterator<Map.Entry<String, String>> iter = dict.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = URLEncode(entry.getValue());
            // The separator goes only before the second and later pairs, so the result never
            // starts or ends with "&", and an empty map gives "".
            if (url.length() > 0) {
                url.append("&");
                url.append(key);
                url.append("=");
                url.append(value);
            } else {
                url.append(key);
                url.append("=");
                url.append(value);
            }
        }

        return url.toString();
    }

    /**
     * URL编码，null时返回"null"，编码失败时返回原文
     */
    private String URLEncode(String str) {
        try {
            if (str == null) {
                return "null";
            }
            // The single-argument URLEncoder.encode uses form encoding with the platform default
            // charset, turning spaces into "+" and reserved characters into %XX escapes.
            return URLEncoder.encode(str);
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 半屏广告位字典
     */
    private HashMap<String, Position> bannerHashMap = new HashMap<>();

    /**
     * 每种类型广告的状态
     */
    private HashMap<String, AdStatusModel> adStatusModelHashMap = new HashMap<>();

    /**
     * 播放广告，参数为包含 adName、adPosition（x#x#x#x）、ext 的JSON
     */
    private void showAd(String adInfo) {

        // The parse, the status-map update and the SDK call all run inside the main-thread
        // callback; showAd itself returns at once.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject inJson = str2Json(adInfo);
                final String adName = getJValue(inJson, "adName", "");
                final String adPosition = getJValue(inJson, "adPosition", "");
                final String ext = getJValue(inJson, "ext", "");

                Position position = null;
                // adPosition has the form "x#y#width#height". At least four '#'-separated parts
                // are needed, extra parts are ignored and non-numeric parts become 0. For example,
                // "10#20#300#abc" gives Position(10, 20, 300, 0), while "10#20" or "" leaves
                // position null and the SDK receives null.
                if (!"".equalsIgnoreCase(adPosition)) {
                    String[] split = adPosition.split("#");
                    if (split.length > 3) {
                        int x = stringToInt(split[0], 0);
                        int y = stringToInt(split[1], 0);
                        int width = stringToInt(split[2], 0);
                        int height = stringToInt(split[3], 0);

                        position = new Position(x, y, width, height);
                        bannerHashMap.put(adPosition, position);
                    }
                }

                // 重置该广告的状态
                if (adStatusModelHashMap.containsKey(adName)) {
                    AdStatusModel model = adStatusModelHashMap.get(adName);
                    if (model != null) {
                        model.reset();
                    } else {
                        adStatusModelHashMap.put(adName, new AdStatusModel());
                    }
                } else {
                    adStatusModelHashMap.put(adName, new AdStatusModel());
                }

                Log.i(TAG, "showAd: 播放广告: ThreadName:" + Thread.currentThread().getName() + "\tadName:" + adName + "\t postion:" + position);
                // adName, adPosition and ext are handed to FenreliaAdSdkListener. The overrides below
                // report to code 2200 with event type 0 for show, 1 for click, 2 for close, 3 for
                // video complete and 4 for error.
                MLAdCenterSDK.showAd(adName, position, new FenreliaAdSdkListener(adName, adPosition, ext) {
                    @Override
                    public void onADShow() {
                        // If the entry is missing, the new model here is used only for this
                        // callback and is not put in the map, so code 2207 would not see the flag;
                        // the other four callbacks behave the same way.
                        AdStatusModel model = adStatusModelHashMap.get(adName);
                        if (model == null) {
                            model = new AdStatusModel();
                        }
                        model.setOnADShow(true);
                        KYPlatform.getInstance().callback(2200, getCallbackJSON(0, model));
                    }

                    @Override
                    public void onADClick() {
                        AdStatusModel model = adStatusModelHashMap.get(adName);
                        if (model == null) {
                            model = new AdStatusModel();
                        }
                        model.setOnADClick(true);
                        KYPlatform.getInstance().callback(2200, getCallbackJSON(1, model));
                    }

                    @Override
                    public void onADClose() {
                        AdStatusModel model = adStatusModelHashMap.get(adName);
                        if (model == null) {
                            model = new AdStatusModel();
                        }
                        model.setOnADClose(true);
                        KYPlatform.getInstance().callback(2200, getCallbackJSON(2, model));
                    }

                    @Override
                    public void onVideoComplete() {
                        AdStatusModel model = adStatusModelHashMap.get(adName);
                        if (model == null) {
                            model = new AdStatusModel();
                        }
                        model.setOnVideoComplete(true);
                        KYPlatform.getInstance().callback(2200, getCallbackJSON(3, model));
                    }

                    @Override
                    public void onADError() {
                        AdStatusModel model = adStatusModelHashMap.get(adName);
                        if (model == null) {
                            model = new AdStatusModel();
                        }
                        model.setOnADError(true);
                        KYPlatform.getInstance().callback(2200, getCallbackJSON(4, model));
                    }
                });

                return false;
            }
        });
    }

    /**
     * CP告诉SDK 可以关闭该类型广告
     */
    private void closeAd(String adInfo) {
        // The try covers only the posting of the callback; an exception thrown later by closeAd on
        // the main thread is not caught here. adInfo is passed through unparsed as the ad
        // identifier.
        try {
            KYPlatform.getInstance().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    MLAdCenterSDK.closeAd(adInfo);
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示用户中心
     */
    private void showUserCenter(String adItem) {

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Expected keys are adName, cashoutList, currentCoinDict and currentMoneyDict,
                // packed into one MLWithdrawalParams for the SDK.
                JSONObject inJson = str2Json(adItem);

                String adName = getJValue(inJson, "adName", "");

                List<DataBean> cashoutList = new ArrayList<>();
                // A missing cashoutList gives an empty list. Each element becomes a DataBean whose
                // amount defaults to "0" and whose check defaults to false. If an element is not a
                // JSON object, getJSONObject throws and the loop stops, keeping the entries added
                // so far.
                JSONArray jCashoutList = getJJSONArray(inJson, "cashoutList", new JSONArray());
                try {
                    for (int i = 0; i < jCashoutList.length(); i++) {
                        JSONObject jCash = jCashoutList.getJSONObject(i);
                        DataBean dataBean = new DataBean();
                        dataBean.setName(getJValue(jCash, "name", ""));
                        dataBean.setDesc(getJValue(jCash, "desc", ""));
                        dataBean.setAmount(getJValue(jCash, "amount", "0"));
                        dataBean.setCashId(getJValue(jCash, "cashId", ""));
                        dataBean.setMark(getJValue(jCash, "mark", ""));
                        dataBean.setCheck(getJBoolean(jCash, "check"));
                        cashoutList.add(dataBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A missing currentCoinDict or currentMoneyDict becomes an empty object, so its
                // amount and name fields are sent as "".
                JSONObject jCurrentCoin = getJJSONObject(inJson, "currentCoinDict", new JSONObject());
                CurrentCoinDict currentCoinDict = new CurrentCoinDict();
                currentCoinDict.setCoinAmount(getJValue(jCurrentCoin, "coinAmount", ""));
                currentCoinDict.setCoinName(getJValue(jCurrentCoin, "coinName", ""));

                JSONObject jCurrentMoney = getJJSONObject(inJson, "currentMoneyDict", new JSONObject());
                CurrentMoneyDict currentMoneyDict = new CurrentMoneyDict();
                currentMoneyDict.setMoneyAmount(getJValue(jCurrentMoney, "moneyAmount", ""));
                currentMoneyDict.setMoneyName(getJValue(jCurrentMoney, "moneyName", ""));

                MLWithdrawalParams params = new MLWithdrawalParams();
                params.setAdName(adName);
                params.setCashoutList(cashoutList);
                params.setCurrentCoinDict(currentCoinDict);
                params.setCurrentMoneyDict(currentMoneyDict);
                MLAdCenterSDK.showUserCenterWithUserInfo(params);

                return false;
            }
        });
    }


    /**
     * 开启提现功能
     */
    private void startWithdrawal(String adInfo) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Copies every top-level key of the input into a String map for the SDK; for
                // example, {"amount":"1","way":"wx"} gives {amount=1, way=wx}. The result is
                // reported under 2203 as {"type":"success" or "error","data":<URL-encoded
                // message>}.
                Map<String, String> dictionary = new HashMap<>();
                JSONObject inJson = str2Json(adInfo);
                Iterator<String> stringIterator = inJson.keys();
                while (stringIterator.hasNext()) {
                    String key = stringIterator.next();
                    String value = getJValue(inJson, key, "");
                    dictionary.put(key, value);
                }
                MLAdCenterSDK.startCashOutWithDict(dictionary, new WithdrawalCallBackListener() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2203, callback);
                    }

                    @Override
                    public void onError(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2203, callback);
                    }
                });
                return false;
            }
        });
    }

    /**
     * 开启分享
     */
    private void share(final String adInfo) {
        // Parsing and bitmap decoding happen on the calling thread before anything is posted; only
        // shareToWechat runs on the main thread, with the prepared values captured as finals.
        JSONObject inJson = str2Json(adInfo);
        String typeStr = getJValue(inJson, "type", "0");
        String title = getJValue(inJson, "title", "");
        String content = getJValue(inJson, "content", "");
        String thumb = getJValue(inJson, "thumb", "");
        String pic = getJValue(inJson, "pic", "");

        Bitmap thumbBitmap = null;
        // thumb and pic are file paths. An empty path skips decoding and an undecodable file gives
        // null, so either image in the share params may be null.
        if (!"".equalsIgnoreCase(thumb)) {
            thumbBitmap = pathToBitmap(thumb);
        }
        Bitmap picBitmap = null;
        if (!"".equalsIgnoreCase(pic)) {
            picBitmap = pathToBitmap(pic);
        }

        // Two defaults combine here: a missing "type" key yields "0" and thus type 0, while a
        // present but non-numeric value such as "link" falls back to 1.
        final int type = stringToInt(typeStr, 1);
        final MLShareParams mlShareParams = new MLShareParams();
        mlShareParams.setTitle(title);
        mlShareParams.setContent(content);
        mlShareParams.setThumb(thumbBitmap);
        mlShareParams.setPic(picBitmap);

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Both outcomes are reported under 2204 with empty data, since neither SDK
                // callback supplies a message.
                MLAdCenterSDK.shareToWechat(type, mlShareParams, new AdShareListener() {
                    @Override
                    public void onSuccess() {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2204, callback);
                    }

                    @Override
                    public void onFail() {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2204, callback);
                    }
                });
                return false;
            }
        });
    }

    /**
     * 关联Wx
     */
    private void bindWechat(String adInfo) {

        // The argument is not read; the SDK runs its own binding flow, success reports empty data
        // and failure the URL-encoded reason, both under 2206.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                MLAdCenterSDK.bindWechat(new BindListener() {
                    @Override
                    public void onSuccess() {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2206, callback);
                    }

                    @Override
                    public void onFail(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2206, callback);
                    }
                });
                return false;
            }
        });
    }

    /**
     * 绑定邀请码
     */
    private void bindInviteCode(String adInfo) {

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                final Map<String, String> dictionary = new HashMap<>();
                // The invitation dictionary is built the same way as in startWithdrawal: all
                // top-level keys as string values.
                JSONObject inJson = str2Json(adInfo);
                Iterator<String> stringIterator = inJson.keys();
                while (stringIterator.hasNext()) {
                    String key = stringIterator.next();
                    String value = getJValue(inJson, key, "");
                    dictionary.put(key, value);
                }

                // Both outcomes are reported under 2205, each carrying the SDK's URL-encoded
                // message as data.
                MLAdCenterSDK.sendInvitation(dictionary, new BindInvitationListener() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2205, callback);
                    }
                    @Override
                    public void onFail(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2205, callback);
                    }
                });
                return false;
            }
        });
    }

    /**
     * 上传事件，参数为包含 event 与 args（JSON字符串）的JSON
     */
    private String uploadEvent(String adInfo) {

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Expected input looks like {"event":"3","args":"{\"k\":\"v\"}"}: args is itself a
                // JSON string, parsed again with str2Json and copied into a String map. A missing
                // event yields "0", and a non-numeric one becomes 0.
                JSONObject inJson = str2Json(adInfo);
                String eventStr = getJValue(inJson, "event", "0");
                String argsStr = getJValue(inJson, "args", "");

                int event = stringToInt(eventStr, 0);
                final Map<String, String> args = new HashMap<>();
                JSONObject argJson = str2Json(argsStr);
                Iterator<String> iterator = argJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = getJValue(argJson, key, "");
                    args.put(key, value);
                }

                // The listener is built with the raw eventStr and argsStr. Each callback first
                // runs the listener's own onSuccess or onFail, then reports under 2208 with
                // getEvent(), the URL-encoded getData() and the URL-encoded SDK message.
                MLAdCenterSDK.upload(event, args, new FenreliaUploadListener(eventStr, argsStr) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.i(TAG, "onSuccess: " + s);

                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("event", getEvent());
                            callback.put("args", URLEncode(getData()));
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2208, callback);
                    }

                    @Override
                    public void onFail(String s) {
                        super.onFail(s);
                        Log.i(TAG, "onFail: " + s);

                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("event", getEvent());
                            callback.put("args", URLEncode(getData()));
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2208, callback);
                    }
                });
                
                return false;
            }

        });
        // Returns the input unchanged while the upload continues asynchronously.
        return adInfo;
    }


    /**
     * 意见反馈上传
     */
    private String feedback(String adInfo) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject inJson = str2Json(adInfo);
                // Only the content key is sent. Success reports empty data and failure the
                // URL-encoded reason, both under 2209.
                String content = getJValue(inJson, "content", "");
                MLAdCenterSDK.uploadFeedback(content, new UploadFeedBackListener() {
                    @Override
                    public void onSuccess() {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "success");
                            callback.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2209, callback);
                    }

                    @Override
                    public void onFail(String s) {
                        JSONObject callback = new JSONObject();
                        try {
                            callback.put("type", "error");
                            callback.put("data", URLEncode(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        KYPlatform.getInstance().callback(2209, callback);
                    }
                });
                return false;
            }
        });
        return adInfo;
    }

    /**
     * 获取广告最近一次的状态
     *
     * @param adName 广告名称
     */
    private String obtainLastAdStatus(String adName) {
        // An unknown name gets a new AdStatusModel that is not stored, so the reply shows that
        // model's initial flag values and leaves the map unchanged.
        AdStatusModel model = adStatusModelHashMap.get(adName);
        if (model == null) {
            model = new AdStatusModel();
        }

        // Built and returned synchronously. For example, after a video ad was shown, played to the
        // end and closed without a click, the reply is
        // {"onADShow":true,"onADClick":false,"onADClose":true,"onVideoComplete":true,"onADError":false}.
        JSONObject callback = new JSONObject();
        try {
            callback.put("onADShow", model.isOnADShow());
            callback.put("onADClick", model.isOnADClick());
            callback.put("onADClose", model.isOnADClose());
            callback.put("onVideoComplete", model.isOnVideoComplete());
            callback.put("onADError", model.isOnADError());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callback.toString();
    }

    /**
     * Set to true by the init success listener in onCreate and read by callInit; no code here
     * resets it to false.
     */
    private boolean isInitSuccess = false;

    @Override
    public String SetCallback(String arg0) {
        return null;
    }

}
