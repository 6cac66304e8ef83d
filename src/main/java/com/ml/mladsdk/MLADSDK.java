/*
 * Acts as the single entry point of an ad and account SDK: it initializes against a server, logs
 * users in, binds accounts, sends withdrawals, invitations, verification data and feedback, and
 * places ad views over the host activity's window. Every server request made here goes through
 * postAsync or postAsyncWithExtra, which run it on a new thread and pass the raw reply to one
 * Handler keyed by a request code. The Handler decrypts the reply, in most cases checks its
 * signature, and calls the listener that was stored in a field when the request was made. Each
 * kind of request has only one listener field, so a second call of the same kind before the first
 * reply replaces the listener that hears it. init must run first, because it stores the activity
 * and its reply supplies the public key, login flags and ad app ids that later calls read.
 */
package com.ml.mladsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ml.mladsdk.config.AdConfigListBean;
import com.ml.mladsdk.config.AdVideoView;
import com.ml.mladsdk.config.ChannelBean;
import com.ml.mladsdk.config.ConfigBean;
import com.ml.mladsdk.config.Constant;
import com.ml.mladsdk.config.MLADDataBean;
import com.ml.mladsdk.config.Position;
import com.ml.mladsdk.dialog.BingDialog;
import com.ml.mladsdk.dialog.TipDialog;
import com.ml.mladsdk.dialog.VerifiedDialog;
import com.ml.mladsdk.listener.AdShareListener;
import com.ml.mladsdk.listener.AdViewRemoveClickListener;
import com.ml.mladsdk.listener.AutoLoginListener;
import com.ml.mladsdk.listener.BindInvitationListener;
import com.ml.mladsdk.listener.BindListener;
import com.ml.mladsdk.listener.UploadFeedBackListener;
import com.ml.mladsdk.listener.UploadListener;
import com.ml.mladsdk.listener.WithdrawalCallBackListener;
import com.ml.template.WeChatLoginHelper;
import com.ml.template.WeChatShareHelper;
import com.ml.utils.ApiUtils;
import com.ml.utils.CryptoUtils;
import com.ml.utils.FileUtils;
import com.ml.utils.PhoneIUtils;
import com.ml.utils.PrefsUtils;
import com.ml.utils.PropertiesUtils;
import com.ml.utils.SignUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLADSDK {
    /**
     * Assigned only in init; every toast, dialog, decor-view lookup and the failure path of the
     * request threads reads it, so init has to run before any of them.
     */
    private Activity activity;
    private static MLADSDK instance;
    /**
     * Ad listeners keyed by space name, filled by registerAdSpace; an ad reply picks its listener
     * by the spaceName the server returns, and an unknown name gives a null listener to the ad
     * view.
     */
    private Map<String,AdSdkListener> adListeners;
    private AdInitListener initListener;
    private UploadFeedBackListener feedbackListener;
    private UploadListener uploadListener;
    private BindListener bindListener;
    private AutoLoginListener autoLoginListener;
    /**
     * Set by the direct login requests, guest or channel; a login reply with result 200 notifies
     * this and extraLoginListener whenever each is set.
     */
    private AdLoginListener loginListener;
    private BindInvitationListener invitationListener;
    /**
     * Set by the entry points whose login request is sent later or indirectly (login, loginWeChat,
     * showLoginView), so the caller still hears the success of the request that eventually runs.
     */
    private AdLoginListener extraLoginListener;
    /**
     * Kept so a 3003 or 3004 login reply can resend the same request after its verification or
     * binding dialog finishes; only loginAsGuest and loginWithChannel set it.
     */
    private Map loginMap;  //最近一次登录的参数
    /**
     * Interstitial placement per space name; an interstitial reply is shown only when its space
     * has an entry here, and registerAdSpace removes the key rather than storing null.
     */
    private Map<String, Position> adPositions;
    private WithdrawalCallBackListener withdrawalListener;
    /**
     * The broadcast receiver reads this when an authorization code arrives: 0 turns the code into
     * a channel login, 1 into a channel binding.
     */
    private int authType = 0; //0 微信登录 1 绑定微信     默认为0
    private UploadListener bindPhoneListener;
    private InitParams initParams;
    private MLUserParams userParams;
    /**
     * Value 0 shows withdrawal failures in an internal tip dialog and any other value passes them
     * to the listener's onError; success goes to the listener in both modes.
     */
    private int withdrawMode = 0; // 0 内部弹窗 1 外部提示    默认为0
    private AdShareListener shareListener;
    /**
     * At most one interstitial view is kept; showing a new one removes the previous one from the
     * window first.
     */
    private InterstitialAdView interstitialAdView;
    private LoginFenreliaView loginView;
    private UploadListener sendCodeListener;
    /**
     * Created anew by each registerWeChatReceiver call; unregisterWeChatReceiver uses whichever
     * receiver was stored last.
     */
    private BroadcastReceiver wechatReceiver;
    /**
     * Replaced at the start of every init reply; the ad handler drops ad replies while this is
     * still null, that is before any init reply has been handled.
     */
    private Map<String,String> appIds;
    /**
     * Developer settings read from the local properties file, loaded once by initSdkParams; the
     * AppKey, AppId, PackageName, Packid and AppName getters read from it.
     */
    private MLSDKParams sdkParams;


    /**
     * 设置提现提示方式
     */
    public void setWithdrawMode(int mode){
        // Read by the Handler when each withdrawal reply or failure arrives, so a change affects
        // only replies handled afterwards.
        this.withdrawMode = mode;
    }

    /**
     * 授权类型
     * authType = 0  微信登录
     * authType = 1  绑定微信
     */
    public void setAuthType(int authType) {
        // loginWeChat sets 0, while bindWeChat and the withdrawal bind prompt set 1 before
        // starting authorization, so the code that arrives later is routed by whichever value was
        // set last.
        this.authType = authType;
    }

    public int getAuthType(){
        return authType;
    }

    /**
     * Creates the shared instance on first call and returns it on every later call; the Handler
     * field is built with it, so the first call decides which thread's looper processes all
     * replies and should come from the UI thread.
     */
    public static MLADSDK getInstance(){
        if(null == instance){
            instance = new MLADSDK();
        }
        return instance;
    }

    /**
     * Null until init stores the activity.
     */
    public Activity getActivity(){
        return activity;
    }

    /**
     *  初始化（必须）
     * @param initListener 初始化成功失败回调接口
     */
    public void init(Activity activity,AdInitListener initListener){
        // Permission handling is prepared and the developer config loaded before the activity is
        // stored; the init request is then sent at once when the phone-state permission is already
        // held, otherwise after the permission prompt answers.
        PermissionManager.init(activity);
        this.initSdkParams(activity);
        this.activity = activity;
        this.initListener = initListener;
        // Only the phone-state permission is checked, but the prompt asks for it together with
        // external storage read and write, which getImei uses for its device-id file.
        if (PermissionManager.hasPermission("android.permission.READ_PHONE_STATE")) {
            postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.INIT_SERVICE),Constant.INITCODE);
        } else {
            PermissionManager.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.INIT_SERVICE),Constant.INITCODE);
                }

                @Override
                public void onDenied() {
                    // A denial still sends the init request, so initialization continues whichever
                    // way the prompt is answered.
                    postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.INIT_SERVICE),Constant.INITCODE);
                }
            });
        }
    }

    /**
     * 登录
     * @param type  0游客登录  1微信登录
     * @param loginListener   登录回调接口
     */
    public void loginByType(int type,AdLoginListener loginListener){
        // initParams exists only after an init reply with result 200, so this stops logins before
        // init; type values other than 0 and 1 are ignored with no callback.
        if(null==initParams){
            Toast.makeText(this.activity,"请先初始化",Toast.LENGTH_LONG).show();
            return;
        }
        if(type==0){
            loginAsGuest(loginListener);
        }else if(type==1){
            loginWeChat(loginListener);
        }
    }

    /**
     * 检查登录状态
     * return 登录状态  true 已登录  false未登录
     */
    public boolean isLoggedIn(){
        // The token is written by login and refresh replies with result 200; an empty stored value
        // means none has succeeded on this device.
        String   userToken   =   PrefsUtils.getString("userToken", "");
        return  !userToken.equals("");
    }

    /**
     * 自动登录
     * @param autoLoginListener 成功失败回调接口
     */
    public void autoLogin(AutoLoginListener autoLoginListener){
        // While autoLoginListener is set, the refresh reply goes to it instead of the login
        // listeners; login clears it again before its own refresh.
        this.autoLoginListener = autoLoginListener;
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);
    }




    /**
     * 检查本地是否存在授权信息，
     * 若存在则调用刷新接口，刷新用户授权信息后返回用户信息，
     * 若不存在则根据配置进行游客登录或显示登录窗口
     * @param loginListener 登录成功失败回调接口
     */
    public void login(AdLoginListener loginListener){
        if(null==initParams){
            Toast.makeText(this.activity,"请先初始化",Toast.LENGTH_LONG).show();
            return;
        }
        String   userToken   =   PrefsUtils.getString("userToken", "");
        // With no stored token, bit 8 of the init flag chooses guest login over the login view:
        // flag 12 gives 12 & 8 = 8 and a guest login, flag 4 gives 0 and shows the view.
        if(userToken.equals("")){
            int loginMethod = initParams.getData().getFlag();
            if((loginMethod & 8)==8){
                loginAsGuest(loginListener);
            }else{
                showLoginView(loginListener);
            }
        }else{
            // With a token the session is refreshed instead; clearing the other two listeners
            // makes the refresh reply reach only the listener passed here, since a set
            // autoLoginListener would otherwise take it.
            this.extraLoginListener = loginListener;
            this.autoLoginListener = null;
            this.loginListener = null;
            postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);
        }
    }




    /**
     * 游客登陆
     * @param loginListener 登录成功失败回调接口
     */

    public void loginAsGuest(AdLoginListener loginListener){
        // The guest password is derived from the device id: the text guest@ followed by the id is
        // digested, then encrypted with the server public key, so the key must be available from
        // init or from preferences.
        this.loginListener = loginListener;
        Map map = new HashMap();
        map.put("channel" ,"Local");
        map.put("ch_username" , "guest");
        String imei = getImei(activity);
        map.put("ch_password" , SignUtils.encrypt(CryptoUtils.digest("guest@"+ imei),getPublicKey(),"utf-8"));
        // Stored so a verification or binding dialog can resend this exact request; the error
        // dialog's retry builds its own guest request instead.
        this.loginMap = map;
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
    }


    /**
     * 第三方登录
     *
     * @param name
     * 第三方类型，微信：WeChat
     * @param code
     * 第三方code或其他登录对应值
     * @param loginListener 登录结果回调接口
     */
    public void loginWithChannel(String name,String code,AdLoginListener loginListener){
        // The code is sent as ch_code under the given channel name; the registered receiver calls
        // this with the WeChat authorization code when authType is 0.
        this.loginListener = loginListener;
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel" ,name);
        map.put("ch_code" , code);
        this.loginMap = map;
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
    }

    /**
     * 微信登录
     * @param loginListener 登录回调接口
     */
    public void loginWeChat(AdLoginListener loginListener){
        // Only starts authorization; the login request is sent later by the receiver from
        // registerWeChatReceiver, whose own listener becomes loginListener, and the listener
        // passed here hears the same success through extraLoginListener. Without a registered
        // receiver no login follows.
        this.extraLoginListener = loginListener;
        this.setAuthType(0);
        WeChatLoginHelper.sendAuthRequest(activity);
    }

    /**
     * 绑定第三方信息
     * @param channel Channel可接受 “WeChat”(微信）
     * @param code Code为第三方平台返回的authcode或对应值
     * @param bindListener 绑定回调接口
     */
     public void bindChannel(String channel,String code,BindListener bindListener){
         // The reply goes to the BINGCODE case, which on success stores the returned channelUserId
         // as the WeChat id in the current user data, so a following withdrawal passes its binding
         // check.
         this.bindListener = bindListener;
         Map<String, String> map = new HashMap<String, String>();
         map.put("channel", channel);
         map.put("ch_code", code);
         postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.LOGIN_BY_BING),Constant.BINGCODE);
    }


    /**
     * 提现接口
     * @param activity
     * 上下文对象
     * @param money
     * 现金提现数量
     * @param cashId
     * 提现档位id
     * @param gateway
     * 提现方式
     * @param extData
     * 用户自定义字段
     * @param withdrawalListener 提现回调接口
     */
    public void withdrawCash(final Activity activity, String money, String cashId, final String gateway, String extData, WithdrawalCallBackListener withdrawalListener){
        // Only the two named gateways continue; any other value is reported to the listener and
        // nothing is sent.
        if(!gateway.equals("WeChat") && !gateway.equals("AliPay")){
            if(withdrawalListener!=null){
                withdrawalListener.onError("暂不支持"+gateway+"提现");
            }
            return;
        }
         // userParams and its bind info exist only after a login or refresh reply with result 200
         // in this process; without them the withdrawal is refused with an error.
         if(null!=userParams && null!=userParams.getData().getBindInfo()){
            //微信提现 且未绑定微信
            if (gateway.equals("WeChat")){
                // An empty bound id means the account has no WeChat binding; submitting the prompt
                // sets authType to 1 and marks a bind pending so the receiver sends the binding,
                // but the withdrawal itself is not sent on this path.
                if(TextUtils.isEmpty(userParams.getData().getBindInfo().getWeChatId())){
                    TipDialog tipDialog = new TipDialog(activity);
                    tipDialog.setTitleVis(false);
                    tipDialog.setTv_desc("请先绑定账号后再尝试提现");
                    tipDialog.setOnSubmitListener(new TipDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit() {
                            setAuthType(1);
                            setBindPending(true);
                            WeChatLoginHelper.sendAuthRequest(activity);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }); 
                    tipDialog.setTv_cancel("取消");
                    tipDialog.setTv_submit("前往");
                    tipDialog.show();
                }else{
                    requestWithdrawal(money, cashId, gateway, extData,withdrawalListener);
                }
            }else if(gateway.equals("AliPay")){//支付宝提现
                // The second gateway passes the first check but is reported as unsupported here,
                // and no request is sent.
                if(withdrawalListener!=null){
                    withdrawalListener.onError("暂不支持支付宝提现");
                }
            }
        }else{
             if(withdrawalListener!=null){
                 withdrawalListener.onError("初始化获取提现基础信息失败");
             }
         }
    }

    /**
     * 提交提现接口
     * @param money
     * 现金提现数量
     * @param cashId
     * 提现档位id
     * @param gateway
     * 提现方式
     * @param extData
     * 用户自定义字段
     * @param withdrawalListener
     */
    public void requestWithdrawal(String money, String cashId, String gateway, String extData, final WithdrawalCallBackListener withdrawalListener) {
        // Sends without the binding checks of withdrawCash; a 3001 reply starts a callback round
        // through postAsyncWithExtra and WITHDRAWALLOOPCALLBACKCODE, and the result of that round
        // comes back under WITHDRAWALCODE.
        this.withdrawalListener = withdrawalListener;
        Map<String, String> map = new HashMap<String, String>();
        map.put("money",money);
        map.put("cashId",cashId);
        map.put("extData",extData);
        map.put("gateway",gateway);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.WITHDRAWAL_PATH),Constant.WITHDRAWALCODE);
    }

    /**
     * 封装联广告请求
     * @param spaceName
     */
    public void requestAd(String spaceName){
        // No listener is stored here; the reply is matched to a listener by the spaceName the
        // server returns, so the space is normally registered through registerAdSpace, which calls
        // this itself.
        Map<String, String> map = new HashMap<String, String>();
        map.put("spaceName",spaceName);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.AD_SERVICE),Constant.ADCODE);
    }

    /**
     * 广告日志回调上报
     * @param adRequestId
     * @param configId
     * @param logType
     */
    public void uploadAdLog(String adRequestId,String configId,String logType){
        Map<String, String> map = new HashMap<String, String>();
        map.put("adRequestId",adRequestId);
        map.put("configId",configId);
        map.put("logType",logType);
        // Request code 100 has no case in the Handler or in the failure switch, so the reply is
        // ignored and a failure only prints its stack trace.
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.AD_UPLOAD_LOG),100);
    }

    /**
     *
     * @param type
     * 0 实名认证   1  手机号绑定   2 发送验证码
     *
     * 实名认证：{"fullname"：真实姓名，"idCard"：证件号码}
     * 手机绑定：{"phoneNumber"：手机号","phoneCode":"地区号","verifyCode":"验证码"}
     * 发送手机验证码：{"sendTo"：手机号码"", "codeType":"验证码类型"}
     *
     * @param params  参数key值,必传
     *
     * @param uploadListener  回调接口
     */
    public void submitVerification(int type, Map<String,String> params, UploadListener uploadListener){
        // Each type stores the listener in its own field so the REALNAME, BINDPHONE and GETCODE
        // replies reach the right callback; any other type does nothing and no callback fires. Map
        // values are passed on as read.
        switch(type){
            case 0:
                this.uploadListener = uploadListener;
                String fullname = params.get("fullname");
                String idCard = params.get("idCard");
                submitRealName(fullname,idCard);
                break;
            case 1:
                this.bindPhoneListener = uploadListener;
                String phoneNumber = params.get("phoneNumber");
                String phoneCode = params.get("phoneCode");
                String verifyCode = params.get("verifyCode");
                bindPhone(phoneNumber,phoneCode,verifyCode);
                break;
            case 2:
                this.sendCodeListener = uploadListener;
                String sendTo = params.get("sendTo");
                String codeType = params.get("codeType");
                sendVerifyCode(sendTo,codeType);
                break;
        }
    }

    /**
     * 实名信息上传
     * @param fullname
     * @param idCard
     */
    public void submitRealName(String fullname,String idCard){
        // Blank fields stop with a toast and no listener callback, so a caller waiting on
        // uploadListener hears nothing in that case.
        if(fullname.equals("")){
            Toast.makeText(activity,"请输入真实姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        if(idCard.equals("")){
            Toast.makeText(activity,"请输入真实证件信息",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("fullname",fullname);
        map.put("idCard",idCard);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.USER_REALNAME),Constant.REALNAME);
    }

    /**
     * 绑定手机号
     * @param phoneNumber
     * @param phoneCode
     * @param verifyCode
     */
    public void bindPhone(String phoneNumber,String phoneCode,String verifyCode){
        if(phoneNumber.equals("")){
            Toast.makeText(activity,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        if(phoneCode.equals("")){
            Toast.makeText(activity,"请输入地区号",Toast.LENGTH_SHORT).show();
            return;
        }
        //如果输入的是86则判断为国内手机号，完成长度11位校验
        if(phoneCode.contains("86")){
            // The region check is a substring test, so +86 and 0086 both take the 11-digit rule:
            // an 11-digit number passes, a 10-digit one is rejected.
            if(phoneNumber.length()!=11){
                Toast.makeText(activity,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                return;
            }
        }else{//其它地区的手机号
            // Other regions only need one or more ASCII digits over the whole string, so a leading
            // plus sign or spaces are rejected.
            if(!phoneNumber.matches("[0-9]+")){
                Toast.makeText(activity,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                return;
            }
        }


        if(verifyCode.equals("")){
            Toast.makeText(activity,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber",phoneNumber);
        map.put("phoneCode",phoneCode);
        map.put("verifyCode",verifyCode);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.USER_BINDPHONE),Constant.BINDPHONE);
    }

    public void sendVerifyCode(String sendTo,String codeType){
        Map<String, String> map = new HashMap<String, String>();
        // Same blank checks as the other submit methods; a rejected input only toasts and never
        // reaches sendCodeListener.
        if(sendTo.equals("")){
            Toast.makeText(activity,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        if(codeType.equals("")){
            Toast.makeText(activity,"请输入验证码类型",Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("sendTo",sendTo);
        map.put("codeType",codeType);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.SEND_VERIFYCODE),Constant.GETCODE);
    }

    /**
     * 反馈接口
     * @param feedBack
     * 反馈内容
     * @param feedbackListener
     */
    public void submitFeedback(String feedBack,UploadFeedBackListener feedbackListener) {
        // The FEEDBACKCODE reply calls onSuccess on result 200, otherwise onFail with a prefix,
        // then the result code, then the server message, so result 500 with message busy gives the
        // prefix followed by 500busy.
        this.feedbackListener = feedbackListener;
        Map<String, String> map = new HashMap<String, String>();
        map.put("content",feedBack);
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.AD_FEEDBACK),Constant.FEEDBACKCODE);
    }


    /**
     * 网络请求
     * @param urlStr
     * 地址
     * @param postData
     * 请求参数
     * @param codeInt
     * 请求码
     */
    private void postAsync(final String urlStr, final String postData, final int codeInt) {
        // Each request gets its own new thread, so replies can arrive in any order; on success the
        // raw body goes to the Handler with what set to the request code, where the matching case
        // parses it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building or sending the request skips the Handler and
                    // goes to the failure switch below.
                    String   s   =   ApiUtils.post(urlStr,   postData);
                    Message message = new Message();
                    message.what = codeInt;
                    message.obj = s;
                    handler.sendMessage(message);

                } catch (final Exception e) {
                    // Failures are reported through runOnUiThread because dialogs and toasts need
                    // the UI thread; request codes without a case here, such as ad and log
                    // requests, fail with only the printed stack trace.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (codeInt){
                                case Constant.INITCODE: //初始化
                                    // Init and login failures use showErrorDialog, whose retry
                                    // resends by the number given: a failed login request is
                                    // retried as a guest login whichever channel was used.
                                    showErrorDialog(0,"初始化失败,请重试");
                                    break;
                                case Constant.LOGINCODE: //登录
                                    showErrorDialog(2,"登录失败,请重试");
                                    break;
                                case Constant.BINGCODE: //绑定
                                    bindListener.onFail("绑定失败,请重试");
                                    break;
                                case Constant.WITHDRAWALCODE: //提现
                                    // Network failures of a withdrawal follow withdrawMode the
                                    // same way reply failures do.
                                    if(withdrawMode==0){
                                        showTip(6,"网络异常,请重试");
                                    }else{
                                        withdrawalListener.onError("网络异常,请重试");
                                    }
                                    break;
                                case Constant.INVITIONCODE: //邀请码
                                    if(invitationListener!=null){
                                        invitationListener.onFail("提交失败,请重试");
                                    }
                                    break;
                                case Constant.REFRESHCODE: //刷新登录
                                    // A pending autoLogin hears the failure; otherwise a dialog
                                    // whose retry resends the refresh is shown.
                                    if(autoLoginListener!=null){
                                        autoLoginListener.onFail("登录失败,请重试");
                                    }else{
                                        showErrorDialog(3,"登录失败,请重试");
                                    }
                                    break;
                                case Constant.REALNAME: //实名认证
                                    if(uploadListener!=null){
                                        uploadListener.onFail("提交失败,请重试");
                                    }
                                    break;
                                case Constant.BINDPHONE: //绑定手机号
                                    if(bindPhoneListener!=null){
                                        bindPhoneListener.onFail("提交失败,请重试");
                                    }
                                    break;
                                case Constant.GETCODE: //发送验证码
                                    if(sendCodeListener!=null){
                                        sendCodeListener.onFail("提交失败,请重试");
                                    }
                                    break;
                                case Constant.FEEDBACKCODE: //反馈
                                    if(null!=feedbackListener){
                                        feedbackListener.onFail("反馈失败");
                                    }
                                    break;
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 网络请求
     * @param urlStr
     * 地址
     * @param postData
     * 请求参数
     * @param extData
     * 额外数据
     * @param codeInt
     * 请求码
     */
    private void postAsyncWithExtra(final String urlStr, final String postData,final String extData, final int codeInt) {
        // Same threading as postAsync, but also stores extData under the bundle key extra so the
        // callback cases can merge it into the next request; it is called only for the 3001
        // callback steps of invitations and withdrawals.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL and body come from the server's 3001 reply rather than the base
                    // server URL.
                    String   s   =   ApiUtils.post(urlStr,   postData);
                    Message message = new Message();
                    message.what = codeInt;
                    message.obj = s;
                    Bundle  bundle = new Bundle();
                    bundle.putString("extra",extData);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (codeInt){
                                case Constant.LOOPCALLBACKOTHER: //邀请码回调
                                    if(invitationListener!=null){
                                        invitationListener.onFail("网络异常,请重试");
                                    }
                                    break;
                                case Constant.WITHDRAWALLOOPCALLBACKCODE: //提现回调
                                    if(withdrawMode==0){
                                        showTip(6,"网络异常,请重试");
                                    }else{
                                        withdrawalListener.onError("网络异常,请重试");
                                    }
                                    break;

                            }
                        }
                    });

                    e.printStackTrace();
                }
            }
        }).start();
    }




    /**
     * Replies from every request thread land here; the no-argument Handler binds to the looper of
     * the thread that creates this object, and the cases show dialogs and toasts directly on that
     * thread.
     */
    private  @SuppressLint("HandlerLeak")
    Handler handler = new  Handler(){
        @Override
        public  void  handleMessage(Message msg) {
            super.handleMessage(msg);
            // decrypt and signString stay empty unless the reply carries an enc field; parsing an
            // empty decrypt throws JSONException, which each case handles as its failure branch.
            String decrypt = "";
            String  signString = "";
            String enc = "";
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only enc-wrapped replies are decrypted; the two callback cases below parse the
                // raw result instead, because those replies come from the URL given in a 3001
                // reply.
                if(jsonObject.has("enc")){
                    enc = jsonObject.getString("enc");
                    signString = jsonObject.getString("sign");
                    decrypt = ApiUtils.decrypt(enc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


           switch (msg.what) {
               case Constant.INITCODE: //初始化
                   try {
                       // appIds is replaced before the reply is parsed, so after any init reply
                       // the ad handler stops dropping ad replies for lack of it, even when this
                       // reply then fails.
                       appIds = new HashMap<String,String>();
                       JSONObject jsonObject = new JSONObject(decrypt);
                       int resultCode = jsonObject.getInt("result");
                       if(resultCode==200){
                           // initParams is created before the fields are read, so a parse failure
                           // further down leaves it non-null but without data; getPublicKey checks
                           // for that.
                           initParams = new InitParams();
                           String publicKeyString = jsonObject.getJSONObject("data").getString("publicKey");
                           InitParams.InitData.AdAppIds adAppIds = new InitParams.InitData.AdAppIds();
                           InitParams.InitData.ChannelAppIds channelAppids = new InitParams.InitData.ChannelAppIds();
                           // The Ad and Channels objects must be present or getJSONObject throws
                           // and the error dialog appears; the network entries inside them are
                           // optional, and only present ones contribute an app id.
                           if(jsonObject.getJSONObject("data").getJSONObject("Ad").has("ByteDance")){
                               String appId = jsonObject.getJSONObject("data").getJSONObject("Ad").getJSONObject("ByteDance").getString("AppId");
                               InitParams.InitData.AdAppIds.ByteDanceAppId byteDanceAppId = new InitParams.InitData.AdAppIds.ByteDanceAppId();
                               byteDanceAppId.setAppId(appId);
                               adAppIds.setByteDance(byteDanceAppId);
                               appIds.put("ByteDance",appId);

                           }
                           if(jsonObject.getJSONObject("data").getJSONObject("Ad").has("GDT")){
                               String appId = jsonObject.getJSONObject("data").getJSONObject("Ad").getJSONObject("GDT").getString("AppId");
                               InitParams.InitData.AdAppIds.GdtAppId gdtAppId = new InitParams.InitData.AdAppIds.GdtAppId();
                               gdtAppId.setAppId(appId);
                               adAppIds.setGdt(gdtAppId);
                               appIds.put("GDT",appId);
                           }

                           if(jsonObject.getJSONObject("data").getJSONObject("Channels").has("WeChat")){
                               String appId = jsonObject.getJSONObject("data").getJSONObject("Channels").getJSONObject("WeChat").getString("AppId");
                               InitParams.InitData.ChannelAppIds.WeChatAppId weChatAppId = new InitParams.InitData.ChannelAppIds.WeChatAppId();
                               weChatAppId.setAppId(appId);
                               channelAppids.setWeChat(weChatAppId);
                           }

                           initParams.setResult(resultCode);
                           initParams.setTime(jsonObject.optLong("time"));
                           InitParams.InitData initData = new InitParams.InitData();
                           // The public key is also persisted so getPublicKey can return it in a
                           // later session before a new init reply arrives.
                           PrefsUtils.putString("ad_publicKey",publicKeyString);
                           initData.setPublicKey(publicKeyString);
                           // flag is read by login to choose guest login over the login view, and
                           // extInfo is returned by getExtInfo.
                           initData.setFlag(jsonObject.getJSONObject("data").getInt("flag"));
                           initData.setExtInfo(jsonObject.getJSONObject("data").getString("extInfo"));
                           initData.setChannelAppIds(channelAppids);
                           initData.setAdAppIds(adAppIds);
                           initParams.setData(initData);
                       }else {
                           showErrorDialog(0,"初始化失败,请重试");
                           return;
                       }
                   } catch (JSONException e) {
                       showErrorDialog(0,"初始化失败,请重试");
                       return;
                   }
                   // Reached only when parsing succeeded with result 200; the failure branches
                   // return after showing the retry dialog, so initListener hears only success.
                   initListener.onSuccess();
                   break;
               case Constant.ADCODE: //广告
                    // Ad replies are dropped with no listener call when the signature fails
                    // against the public key, when parsing fails, when the result is not 200, or
                    // before any init reply.
                    boolean verifyResult = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                    if(!verifyResult){
                              return;
                        }
                    MLADParams mladParams = new MLADParams();
                   try {
                       JSONObject adObject  =  new JSONObject(decrypt);
                       mladParams.setResult(adObject.getInt("result"));
                       mladParams.setMsg(adObject.getString("msg"));
                       mladParams.setRequestId(adObject.getString("requestId"));
                       mladParams.setTime(adObject.getLong("time"));
                       MLADDataBean mladDataBean  = new MLADDataBean();
                       mladDataBean.setAdType(adObject.getJSONObject("data").getString("adType"));
                       mladDataBean.setSpaceId(adObject.getJSONObject("data").getString("spaceId"));
                       mladDataBean.setSpaceName(adObject.getJSONObject("data").getString("spaceName"));
                       mladDataBean.setAdRequestId(adObject.getJSONObject("data").getString("adRequestId"));
                       List<AdConfigListBean> configListBeanList = new ArrayList<>();
                       JSONArray jsonArray = adObject.getJSONObject("data").getJSONArray("adConfigList");
                       // Each adConfigList entry becomes one AdConfigListBean with its channel and
                       // config parts, in server order; every field read is required, so one
                       // missing key drops the whole reply.
                       for (int j = 0;j<jsonArray.length();j++){
                           AdConfigListBean adConfigListBean  = new AdConfigListBean();
                           JSONObject adConfigObject  = (JSONObject) jsonArray.get(j);
                           adConfigListBean.setConfigId(adConfigObject.getString("configId"));
                           ChannelBean channelBean = new ChannelBean();
                           channelBean.setId(adConfigObject.getJSONObject("channel").getString("Id"));
                           channelBean.setAppId(adConfigObject.getJSONObject("channel").getString("AppId"));
                           channelBean.setName(adConfigObject.getJSONObject("channel").getString("Name"));
                           channelBean.setCName(adConfigObject.getJSONObject("channel").getString("CName"));
                           channelBean.setChannelClass(adConfigObject.getJSONObject("channel").getString("ChannelClass"));
                           channelBean.setChannelConfig(adConfigObject.getJSONObject("channel").getString("ChannelConfig"));
                           channelBean.setDescription(adConfigObject.getJSONObject("channel").getString("Description"));
                           adConfigListBean.setChannel(channelBean);
                           ConfigBean configBean  = new ConfigBean();
                           configBean.setCodeId(adConfigObject.getJSONObject("config").getString("CodeId"));
                           configBean.setOrientation(adConfigObject.getJSONObject("config").getString("Orientation"));
                           adConfigListBean.setConfig(configBean);
                           configListBeanList.add(adConfigListBean);
                       }
                       mladDataBean.setAdConfigList(configListBeanList);
                       mladParams.setData(mladDataBean);
                   } catch (JSONException e) {
                       e.printStackTrace();
                       return;
                   }
                    if(mladParams.getResult()!=200){
                        return;
                    }
                   if(null==appIds){
                       return;
                   }
                    String spaceName = mladParams.getData().getSpaceName();
                    AdSdkListener thisAdSdkListener = null;
                    // A space name that was never registered leaves the listener null, and that
                    // null is passed on to the ad view.
                    if(adListeners.containsKey(spaceName)){
                        thisAdSdkListener = adListeners.get(spaceName);
                    }
                    String adType = mladParams.getData().getAdType();
                    // Banner, splash and rewarded-video replies are shown as soon as they arrive;
                    // an interstitial also needs a registered position for its space; the three
                    // other known labels and any unknown type show nothing.
                    switch (adType){
                        case "Banner":
                            if(initParams!=null){
                                showBanner(mladParams.getData().getAdRequestId(),initParams.getData().getAdAppIds(),mladParams.getData().getAdConfigList(),thisAdSdkListener);
                            }
                            break;
                        case "开屏广告":
                            if(initParams!=null){
                                showSplash(thisAdSdkListener,mladParams.getData().getAdRequestId(),initParams.getData().getAdAppIds(),mladParams.getData().getAdConfigList());
                            }
                            break;
                        case "激励视频":
                            if(initParams!=null){
                                showVideo(mladParams.getData().getAdRequestId(),initParams.getData().getAdAppIds(),mladParams.getData().getAdConfigList(),thisAdSdkListener);
                            }
                            break;
                        case "信息流":
                            break;
                        case "插屏":
                            if(adPositions.containsKey(spaceName)){
                                if(initParams!=null){
                                    showInterstitial(mladParams.getData().getAdRequestId(),initParams.getData().getAdAppIds(),mladParams.getData().getAdConfigList(),adPositions.get(spaceName),thisAdSdkListener);
                                }
                            }
                            break;
                        case "全屏视频":
                            break;
                        case "Draw信息流":
                            break;
                    }
                   break;
               case Constant.LOGINCODE:  //登录
                   // A login reply that fails verification shows the retry dialog, and its retry
                   // sends a guest login rather than the request held in loginMap.
                   boolean verifyResultLogin = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                   if(!verifyResultLogin){
                      showErrorDialog(2,"登录失败,请重试");
                       return;
                   }
                   try {
                       JSONObject jsonObject = new JSONObject(decrypt);
                       int resultCode = jsonObject.getInt("result");
                       // 3003 asks for real-name verification and 3004 for a binding; bit 1 of
                       // closeFlag decides whether the dialog may be closed, so closeFlag 3 gives
                       // 3 & 1 = 1 and a closable dialog, 2 gives 0 and a fixed one. Both
                       // verifying and closing resend loginMap.
                       if(resultCode==3003){
                           int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                           boolean canClose = ((closeFlag & 1) == 1);
                           VerifiedDialog  verifiedDialog = new VerifiedDialog(activity,canClose);
                           verifiedDialog.setOnVerifiedListener(new UploadListener() {
                               @Override
                               public void onSuccess(String  result) {
                                   postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(loginMap, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
                               }

                               @Override
                               public void onFail(String msg) {
                                   Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                               }


                           });
                           verifiedDialog.setOnCloseListener(new VerifiedDialog.OnCloseListener() {
                               @Override
                               public void onClose() {
                                   postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(loginMap, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
                               }
                           });
                           verifiedDialog.show();
                           return;
                       }
                       if(resultCode==3004){
                           int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                           boolean canClose = ((closeFlag & 1) == 1);
                           BingDialog  bingDialog = new BingDialog(activity,canClose);
                           bingDialog.setOnBindListener(new BindListener() {
                               @Override
                               public void onSuccess() {
                                   postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(loginMap, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
                               }

                               @Override
                               public void onFail(String msg) {
                                   Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                               }
                           });
                           bingDialog.setOnCloseListener(new BingDialog.OnCloseListener() {
                               @Override
                               public void onClose() {
                                   postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(loginMap, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
                               }
                           });
                           bingDialog.show();
                           return;
                       }

                       // On result 200 the token, avatar, user name and nickname are persisted and
                       // userParams is rebuilt; bindInfo must be present or the whole reply fails,
                       // while realname and phone may be absent and leave empty objects.
                       if(resultCode==200){
                           userParams  = new MLUserParams();
                           MLUserParams.UserInfo userinfo  = new MLUserParams.UserInfo();
                           //保存userToken
                           String userResultString = jsonObject.getJSONObject("data").getString("userResult");
                           String resultSignString = jsonObject.getJSONObject("data").getString("resultSign");
                           PrefsUtils.putString("userToken", jsonObject.getJSONObject("data").getString("userToken"));
                           userinfo.setUserToken(jsonObject.getJSONObject("data").getString("userToken"));

                           userinfo.setUserId(jsonObject.getJSONObject("data").getString("userId"));
                           userinfo.setUserResult(userResultString);
                           userinfo.setResultSign(resultSignString);
                           userinfo.setSourceId( jsonObject.getJSONObject("data").getString("sourceId"));
                           PrefsUtils.putString("avatar", jsonObject.getJSONObject("data").getString("avatar"));
                           userinfo.setAvatar( jsonObject.getJSONObject("data").getString("avatar"));
                           PrefsUtils.putString("userName", jsonObject.getJSONObject("data").getString("userName"));
                           userinfo.setUserName( jsonObject.getJSONObject("data").getString("userName"));
                           PrefsUtils.putString("nickName", jsonObject.getJSONObject("data").getString("nickName"));
                           userinfo.setNickName( jsonObject.getJSONObject("data").getString("nickName"));
                           userinfo.setUserCode( jsonObject.getJSONObject("data").getString("userCode"));
                           MLUserParams.UserInfo.WeChatBindInfo weChatBindInfo = new MLUserParams.UserInfo.WeChatBindInfo();
                           if( jsonObject.getJSONObject("data").getJSONObject("bindInfo").has("WeChat")){
                               weChatBindInfo.setWeChatId(jsonObject.getJSONObject("data").getJSONObject("bindInfo").getString("WeChat"));
                           }
                           userinfo.setBindInfo(weChatBindInfo);

                           MLUserParams.UserInfo.RealNameInfo realNameInfo = new MLUserParams.UserInfo.RealNameInfo();
                           if( jsonObject.getJSONObject("data").has("realname")){
                               if(( jsonObject.getJSONObject("data").getJSONObject("realname").has("fullname"))){
                                   realNameInfo.setFullName(jsonObject.getJSONObject("data").getJSONObject("realname").getString("fullname"));
                               }
                               if(( jsonObject.getJSONObject("data").getJSONObject("realname").has("idCard"))){
                                   realNameInfo.setIdCard(jsonObject.getJSONObject("data").getJSONObject("realname").getString("idCard"));
                               }
                           }
                           userinfo.setRealNameInfo(realNameInfo);

                           MLUserParams.UserInfo.PhoneInfo phoneInfo = new MLUserParams.UserInfo.PhoneInfo();
                           if( jsonObject.getJSONObject("data").has("phone")){
                               if(( jsonObject.getJSONObject("data").getJSONObject("phone").has("phoneCode"))){
                                   phoneInfo.setPhoneCode(jsonObject.getJSONObject("data").getJSONObject("phone").getString("phoneCode"));
                               }
                               if(( jsonObject.getJSONObject("data").getJSONObject("phone").has("phoneNumber"))){
                                   phoneInfo.setPhoneNumber(jsonObject.getJSONObject("data").getJSONObject("phone").getString("phoneNumber"));
                               }
                           }
                           userinfo.setPhoneInfo(phoneInfo);

                           userParams.setData(userinfo);
                           userParams.setResult(resultCode);
                           // Listeners get only the user result and its signature; the rest of the
                           // user data is read through getUserParams and the field getters.
                           MLADLoginParams mladLoginParams = new MLADLoginParams();
                           mladLoginParams.setResultSign(resultSignString);
                           mladLoginParams.setUserResult(userResultString);

                           // Both listeners are called when set and neither is cleared here, so a
                           // later login reply calls them again.
                           if(loginListener != null){
                               loginListener.onSuccess(mladLoginParams);
                           }

                           if(extraLoginListener != null){
                               extraLoginListener.onSuccess(mladLoginParams);
                           }
                       }else {
                           showErrorDialog(2,"登录失败,请重试");
                           return;
                       }
                   } catch (JSONException e) {
                       showErrorDialog(2,"登录失败,请重试");
                       e.printStackTrace();
                       return;
                   }
                   break;

              // No signature check or dialog here; on result 200 the returned channelUserId, when
              // present, replaces the in-memory WeChat id, and other results toast the server
              // message and fail the listener.
              case Constant.BINGCODE: //绑定
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      if(jsonObject.getInt("result") == 200){
                          if(jsonObject.getJSONObject("data").has("channelUserId")){
                              String channelUserId = jsonObject.getJSONObject("data").getString("channelUserId");
                              if(userParams!=null && userParams.getData().getBindInfo()!=null){
                                  userParams.getData().getBindInfo().setWeChatId(channelUserId);
                              }
                          }
                          if(bindListener!=null){
                              bindListener.onSuccess();
                          }
                      }else {
                          Toast.makeText(activity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                          if(bindListener!=null){
                              bindListener.onFail("错误信息："+jsonObject.getString("msg"));
                          }
                          return;
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                      if(bindListener!=null){
                          bindListener.onFail("绑定失败=======");
                      }
                      return;
                  }
                  break;

              case 4: //回调轮询
                  // For result 3001 the data's url and postData are posted as a new request under
                  // LOOPCALLBACKOTHER; a failed verification or any other result ends here with no
                  // callback.
                  boolean verifyResultLoop = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultLoop){
                      return;
                  }
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      if(jsonObject.getInt("result")==3001){
                          String urlString = jsonObject.getJSONObject("data").getString("url");
                          String postDataString = jsonObject.getJSONObject("data").getString("postData");
                          postAsync(urlString, postDataString,Constant.LOOPCALLBACKOTHER);

                      }else{
                         return;
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  break;

              case Constant.LOOPCALLBACKOTHER: //邀请码回调
                  // Flattens the raw reply's top-level keys, then the extra object's keys, into
                  // one string map, so an extra key overrides a reply key of the same name and
                  // nested values become their JSON text. Reply {a:1,b:2} with extra {b:x} sends
                  // a=1 and b=x.
                  String extraMap = msg.getData().getString("extra");
                  try {
                      JSONObject jsonObject = new JSONObject(result);
                      Map<String, String> map = new HashMap<>();
                      for (Iterator<?> keys = jsonObject.keys(); keys.hasNext(); ) {
                          String key = keys.next().toString();
                          map.put(key, jsonObject.get(key).toString());
                      }
                      JSONObject extraObject = new JSONObject(extraMap);
                      for (Iterator<?> keys = extraObject.keys(); keys.hasNext(); ) {
                          String key = keys.next().toString();
                          map.put(key, extraObject.get(key).toString());
                      }
                      // g1/callback is passed as the service path to ApiUtils.buildRequest like
                      // the Constant paths elsewhere, and its reply returns to the invitation
                      // case, which may start another round.
                      postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, "g1/callback"), Constant.INVITIONCODE);
                  } catch (JSONException e) {
                      if(invitationListener!=null){
                          invitationListener.onFail("提交失败");
                      }
                      e.printStackTrace();
                  }

                  break;

              case Constant.WITHDRAWALCODE: //提现
                  // Every withdrawal reply and every callback round ends here: 3001 starts another
                  // round, 3003 and 3004 show a dialog, 200 passes the decrypted text to the
                  // listener, and other results are failures shown by withdrawMode when a listener
                  // is set.
                  boolean verifyResultWithdraw = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultWithdraw){
                      if(withdrawMode==0){
                          showTip(6,"提现失败");
                      }else if(withdrawalListener!=null){
                          withdrawalListener.onError("提现失败");
                      }
                      return;
                  }
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int code  = jsonObject.getInt("result");
                      if(code==3001){
                          String extDatas = jsonObject.getJSONObject("data").getString("extData");
                          String urlString = jsonObject.getJSONObject("data").getString("url");
                          String postDataString = jsonObject.getJSONObject("data").getString("postData");
                          postAsyncWithExtra(urlString, postDataString,extDatas,Constant.WITHDRAWALLOOPCALLBACKCODE);
                      }else  if(code==3003){
                          int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                          boolean canClose = ((closeFlag & 1) == 1);
                          VerifiedDialog  verifiedDialog = new VerifiedDialog(activity,canClose);
                          verifiedDialog.setOnVerifiedListener(new UploadListener() {

                              // The verification and binding dialogs here have empty success
                              // handlers, so the withdrawal is not resent after them and must be
                              // requested again.
                              @Override
                              public void onSuccess(String result) {

                              }

                              @Override
                              public void onFail(String msg) {
                                  Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                              }
                          });
                          verifiedDialog.show();
                          return;
                      }else  if(code==3004){
                          int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                          boolean canClose = ((closeFlag & 1) == 1);
                          BingDialog  bingDialog = new BingDialog(activity,canClose);
                          bingDialog.setOnBindListener(new BindListener() {
                              @Override
                              public void onSuccess() {

                              }

                              @Override
                              public void onFail(String msg) {
                                  Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                              }
                          });
                          bingDialog.show();
                          return;
                      }else if(code==200){
                          // With no listener set, a successful result has nowhere to go and is
                          // dropped.
                          if(withdrawalListener!=null) {
                              withdrawalListener.onSuccess(decrypt);
                          }else{
                              return;
                          }
                      }else {
                          if(withdrawalListener!=null){
                              if(withdrawMode==0){ //封装提现提示
                                  showTip(6,jsonObject.getString("msg"));
                              }else{ //自己处理提示信息
                                  withdrawalListener.onError(jsonObject.getString("msg"));
                              }
                          }else{
                              return;
                          }
                      }
                  } catch (JSONException e) {
                      if(withdrawMode==0){
                          showTip(6,"提现失败");
                      }else{
                          withdrawalListener.onError("提现失败");
                      }
                      e.printStackTrace();
                  }
                  break;
              case Constant.WITHDRAWALLOOPCALLBACKCODE: //提现回调
                  // Same merge as the invitation callback, but the merged map goes back under
                  // WITHDRAWALCODE, so each further 3001 answer costs one more round through the
                  // URL and g1/callback.
                  String withdrawalExtra = msg.getData().getString("extra");
                  try {
                      JSONObject jsonObject = new JSONObject(result);
                      Map<String, String> map = new HashMap<>();
                      for (Iterator<?> keys = jsonObject.keys(); keys.hasNext(); ) {
                          String key = keys.next().toString();
                          map.put(key, jsonObject.get(key).toString());
                      }
                      JSONObject extraObject = new JSONObject(withdrawalExtra);
                      for (Iterator<?> keys = extraObject.keys(); keys.hasNext(); ) {
                          String key = keys.next().toString();
                          map.put(key, extraObject.get(key).toString());
                      }
                      postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, "g1/callback"), Constant.WITHDRAWALCODE);
                  } catch (JSONException e) {
                      if(withdrawMode==0){
                          showTip(6,"提现失败");
                      }else{
                          withdrawalListener.onError("提现失败");
                      }
                      e.printStackTrace();
                  }
                  break;

              case Constant.INVITIONCODE: //邀请码
                  // Reached from submitInvitation and from each g1/callback round; 3001 moves to
                  // the next round, 200 passes the decrypted reply to the listener, and any other
                  // result passes the server message to onFail.
                  boolean verifyResultInvitation = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultInvitation){
                      if(invitationListener!=null){
                          invitationListener.onFail("提交失败,请重试");
                      }
                      return;
                  }
                  try {
                      JSONObject invitationObject = new JSONObject(decrypt);
                      int invitationResult = invitationObject.getInt("result");
                      if(invitationResult==3001){
                          String invitationExtData = invitationObject.getJSONObject("data").getString("extData");
                          postAsyncWithExtra(invitationObject.getJSONObject("data").getString("url"), invitationObject.getJSONObject("data").getString("postData"),invitationExtData,Constant.LOOPCALLBACKOTHER);
                      }else if(invitationResult==200){
                          if(invitationListener!=null){
                              invitationListener.onSuccess(decrypt);
                          }
                      }else{
                          String invitationMsg = invitationObject.getString("msg");
                          if(invitationListener!=null){
                              invitationListener.onFail(invitationMsg);
                          }
                      }
                  } catch (JSONException e) {
                      if(invitationListener!=null){
                          invitationListener.onFail("提交失败,请重试");
                      }
                      e.printStackTrace();
                  }
                  break;

              case Constant.REFRESHCODE: //刷新登录
                  try {
                      // Handled like a login reply except that dialogs resend the refresh, only
                      // the token is persisted, and a set autoLoginListener takes the result
                      // instead of the two login listeners; a failed signature still shows the
                      // retry dialog even when autoLoginListener is set.
                      boolean verifyResultRefresh = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                      if(!verifyResultRefresh){
                          showErrorDialog(3,"登录失败");
                          return;
                      }
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int resultCode = jsonObject.getInt("result");
                      if(resultCode==3003){
                          int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                          boolean canClose = ((closeFlag & 1) == 1);
                          VerifiedDialog  verifiedDialog = new VerifiedDialog(activity,canClose);
                          verifiedDialog.setOnVerifiedListener(new UploadListener() {
                              @Override
                              public void onSuccess(String   result) {
                                  postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);

                              }

                              @Override
                              public void onFail(String msg) {
                                  Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                              }
                          });
                          verifiedDialog.setOnCloseListener(new VerifiedDialog.OnCloseListener() {
                              @Override
                              public void onClose() {
                                  postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);
                              }
                          });
                          verifiedDialog.show();
                          return;
                      }
                      if(resultCode==3004){
                          int closeFlag = jsonObject.getJSONObject("data").getInt("closeFlag");
                          boolean canClose = ((closeFlag & 1) == 1);
                          BingDialog  bingDialog = new BingDialog(activity,canClose);
                          bingDialog.setOnBindListener(new BindListener() {
                              @Override
                              public void onSuccess() {
                                  postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);

                              }

                              @Override
                              public void onFail(String msg) {
                                  Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                              }
                          });
                          bingDialog.setOnCloseListener(new BingDialog.OnCloseListener() {
                              @Override
                              public void onClose() {
                                  postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);
                              }
                          });
                          bingDialog.show();
                          return;
                      }


                      if(resultCode==200){
                          userParams  = new MLUserParams();
                          MLUserParams.UserInfo userinfo  = new MLUserParams.UserInfo();
                          //保存userToken
                          String userResultString = jsonObject.getJSONObject("data").getString("userResult");
                          String resultSignString = jsonObject.getJSONObject("data").getString("resultSign");
                          PrefsUtils.putString("userToken", jsonObject.getJSONObject("data").getString("userToken"));
                          userinfo.setUserToken(jsonObject.getJSONObject("data").getString("userToken"));
                          userinfo.setUserId(jsonObject.getJSONObject("data").getString("userId"));
                          userinfo.setUserResult(userResultString);
                          userinfo.setResultSign(resultSignString);
                          userinfo.setSourceId(jsonObject.getJSONObject("data").getString("sourceId"));
                          userinfo.setAvatar( jsonObject.getJSONObject("data").getString("avatar"));
                          userinfo.setUserName( jsonObject.getJSONObject("data").getString("userName"));
                          userinfo.setUserCode( jsonObject.getJSONObject("data").getString("userCode"));
                          userinfo.setNickName( jsonObject.getJSONObject("data").getString("nickName"));

                          MLUserParams.UserInfo.WeChatBindInfo weChatBindInfo = new MLUserParams.UserInfo.WeChatBindInfo();
                          if( jsonObject.getJSONObject("data").getJSONObject("bindInfo").has("WeChat")){
                              weChatBindInfo.setWeChatId(jsonObject.getJSONObject("data").getJSONObject("bindInfo").getString("WeChat"));
                          }
                          userinfo.setBindInfo(weChatBindInfo);

                          MLUserParams.UserInfo.RealNameInfo realNameInfo = new MLUserParams.UserInfo.RealNameInfo();
                          if( jsonObject.getJSONObject("data").has("realname")){
                              if(( jsonObject.getJSONObject("data").getJSONObject("realname").has("fullname"))){
                                  realNameInfo.setFullName(jsonObject.getJSONObject("data").getJSONObject("realname").getString("fullname"));
                              }
                              if(( jsonObject.getJSONObject("data").getJSONObject("realname").has("idCard"))){
                                  realNameInfo.setIdCard(jsonObject.getJSONObject("data").getJSONObject("realname").getString("idCard"));
                              }
                          }
                          userinfo.setRealNameInfo(realNameInfo);

                          MLUserParams.UserInfo.PhoneInfo phoneInfo = new MLUserParams.UserInfo.PhoneInfo();
                          if( jsonObject.getJSONObject("data").has("phone")){
                              if(( jsonObject.getJSONObject("data").getJSONObject("phone").has("phoneCode"))){
                                  phoneInfo.setPhoneCode(jsonObject.getJSONObject("data").getJSONObject("phone").getString("phoneCode"));
                              }
                              if(( jsonObject.getJSONObject("data").getJSONObject("phone").has("phoneNumber"))){
                                  phoneInfo.setPhoneNumber(jsonObject.getJSONObject("data").getJSONObject("phone").getString("phoneNumber"));
                              }
                          }
                          userinfo.setPhoneInfo(phoneInfo);

                          userParams.setData(userinfo);
                          userParams.setResult(resultCode);

                          MLADLoginParams mladLoginParams = new MLADLoginParams();
                          mladLoginParams.setResultSign(resultSignString);
                          mladLoginParams.setUserResult(userResultString);

                          if(autoLoginListener != null){
                              autoLoginListener.onSuccess(mladLoginParams);
                          }else{
                              if(loginListener != null){
                                  loginListener.onSuccess(mladLoginParams);
                              }
                              if(extraLoginListener != null){
                                  extraLoginListener.onSuccess(mladLoginParams);
                              }
                          }
                      }else {
                          // A non-200 result goes to autoLoginListener with the server message;
                          // without it the retry dialog is shown.
                          if(autoLoginListener != null){
                              autoLoginListener.onFail(jsonObject.getString("msg"));
                          }else{
                              showErrorDialog(3,"登录失败");
                              return;
                          }
                          return;
                      }
                  } catch (JSONException e) {
                      if(autoLoginListener != null){
                          autoLoginListener.onFail("登录失败");
                      }else{
                          showErrorDialog(3,"登录失败");
                      }
                      e.printStackTrace();
                  }
                  break;


              case Constant.REALNAME: //实名认证
                  // Real-name, phone-binding and code-sending replies share one pattern: toast and
                  // onFail on a failed signature, onSuccess with the decrypted text on result 200,
                  // else the server message as toast and onFail; in those last branches the toast
                  // appears only when a listener is set.
                  boolean verifyResultReal = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultReal){
                      Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                      if(uploadListener != null){
                          uploadListener.onFail("提交失败");
                      }
                      return;
                  }
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int resultCode = jsonObject.getInt("result");
                      if(resultCode==200){
                          if(uploadListener != null){
                              uploadListener.onSuccess(decrypt);
                          }
                      }else {
                          if(uploadListener != null){
                              Toast.makeText(activity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                              uploadListener.onFail(jsonObject.getString("msg"));
                          }
                          return;
                      }
                  } catch (JSONException e) {
                      if(uploadListener != null){
                          Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                          uploadListener.onFail("提交失败");
                      }
                      e.printStackTrace();
                      return;
                  }
                  break;

              case Constant.BINDPHONE: //绑定手机号
                  boolean verifyResultPhone = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultPhone){
                      Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                      if(bindPhoneListener != null){
                          bindPhoneListener.onFail("提交失败");
                      }
                      return;
                  }
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int resultCode = jsonObject.getInt("result");
                      if(resultCode==200){
                          if(bindPhoneListener != null){
                              bindPhoneListener.onSuccess(decrypt);
                          }
                      }else {
                          if(bindPhoneListener != null){
                              Toast.makeText(activity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                              bindPhoneListener.onFail(jsonObject.getString("msg"));
                          }
                          return;
                      }
                  } catch (JSONException e) {
                      if(bindPhoneListener != null){
                          Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                          bindPhoneListener.onFail("提交失败");
                      }
                      e.printStackTrace();
                      return;
                  }
                  break;

              case Constant.GETCODE: //发送验证码
                  boolean verifyResultGetCode = SignUtils.verify(enc, signString, getPublicKey(), "utf-8");
                  if(!verifyResultGetCode){
                      Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                      if(sendCodeListener != null){
                          sendCodeListener.onFail("提交失败");
                      }
                      return;
                  }
                  try {
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int resultCode = jsonObject.getInt("result");
                      if(resultCode==200){
                          if(sendCodeListener != null){
                              sendCodeListener.onSuccess(decrypt);
                          }
                      }else {
                          if(sendCodeListener != null){
                              Toast.makeText(activity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                              sendCodeListener.onFail(jsonObject.getString("msg"));
                          }
                          return;
                      }
                  } catch (JSONException e) {
                      if(sendCodeListener != null){
                          Toast.makeText(activity,"提交失败",Toast.LENGTH_SHORT).show();
                          sendCodeListener.onFail("提交失败");
                      }
                      e.printStackTrace();
                      return;
                  }
                  break;

              case Constant.FEEDBACKCODE: //反馈
                  try {
                      // Parse failures here are only printed, so feedbackListener hears nothing
                      // when the reply is malformed or not enc-wrapped.
                      JSONObject jsonObject = new JSONObject(decrypt);
                      int resultCode = jsonObject.getInt("result");
                      if(resultCode == 200){
                          if(feedbackListener != null){
                              feedbackListener.onSuccess();
                          }
                      }else{
                          if(feedbackListener != null){
                              feedbackListener.onFail("错误码："+resultCode+jsonObject.getString("msg"));
                          }
                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  break;
          }
        }
    };



    /**
     * 错误捕捉提示框
     * @param requestType 请求类型  0 初始化  2 游客登录  3 刷新登录
     * @param tipMsg
     */
    private void showErrorDialog(final int requestType,final String tipMsg){
        // The cancel button is hidden, so the only action is the retry chosen by requestType: 0
        // resends init, 2 builds and sends a guest login, 3 resends the refresh, and other values
        // do nothing.
        final TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCancelVis(false);
        tipDialog.setTitleVis(false);
        tipDialog.setTv_desc(tipMsg);
        tipDialog.setOnSubmitListener(new TipDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    if(requestType ==0){  //初始化
                        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.INIT_SERVICE),Constant.INITCODE);
                    }else if (requestType==2){ //游客登录
                        // The guest request is built here rather than read from loginMap, and
                        // loginMap is left unchanged, so a later dialog retry still uses the login
                        // stored before.
                        Map map = new HashMap();
                        map.put("channel" ,"Local");
                        map.put("ch_username" , "guest");
                        String imei = getImei(activity);
                        map.put("ch_password" , SignUtils.encrypt(CryptoUtils.digest("guest@"+ imei),getPublicKey(),"utf-8"));
                        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.LOGIN_SERVICE),Constant.LOGINCODE);
                }else if(requestType==3){ //自动登录
                        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(new HashMap(), Constant.REFRESH_SERVICE),Constant.REFRESHCODE);
                }
                }

                @Override
                public void onCancel() {
                    tipDialog.dismiss();
                }
            });
        tipDialog.show();
    }


    /**
     * 提示框
     * @param requestType 请求类型
     * @param tipMsg
     */
    private void showTip(final int requestType,final String tipMsg){
        // Only shows the message: both buttons dismiss the dialog and nothing is resent.
        final TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCancelVis(false);
        tipDialog.setTitleVis(false);
        tipDialog.setTv_desc(tipMsg);
        tipDialog.setOnSubmitListener(new TipDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {

                tipDialog.dismiss();
            }

            @Override
            public void onCancel() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 注册广告监听
     * @param spaceName
     * 广告位名称
     * @param position
     * 插屏广告位置
     * @param adSdkListener
     * 广告监听
     */
    public void registerAdSpace(String spaceName, Position position, AdSdkListener adSdkListener){
        // Registering replaces the space's listener, sets or clears its interstitial position,
        // then requests an ad at once, so each call sends one ad request. A null position removes
        // any old entry, and the space's interstitial replies are then not shown.
        if(adListeners==null){
            adListeners = new HashMap<>();
        }
        adListeners.put(spaceName,adSdkListener);
        if(adPositions==null){
            adPositions = new HashMap<>();
        }
        if(adPositions.containsKey(spaceName)){
            if(position==null){
                adPositions.remove(spaceName);
            }else{
                adPositions.remove(spaceName);
                adPositions.put(spaceName,position);
            }
        }else{
            if(position!=null){
                adPositions.put(spaceName,position);
            }
        }
        requestAd(spaceName);
    }

    /**
     * 加载Banner广告
     */
    public void showBanner(String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList, AdSdkListener adSdkListener){
        // The banner is added over the decor view's content at the bottom, full width, and its
        // remove listener takes it out of the window; each call adds another banner and none is
        // removed here.
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity =  Gravity.END | Gravity.BOTTOM;
        final BannerAdView view=new BannerAdView(activity,adRequestId,adAppIds,adConfigList);
        view.setAdSdkListener(adSdkListener);
        view.setRemoveClickListener(new AdViewRemoveClickListener() {
            @Override
            public void onRemove() {
                decorView.removeView(view);
            }
        });
        decorView.addView(view,lp);
    }

    /**
     * 加载开屏广告
     */
    public void showSplash(AdSdkListener adSdkListener,String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList){
        // Added with default layout params, which the decor view's FrameLayout makes full width
        // and height, so the splash covers the window until its remove listener fires.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final SplashAdView view=new SplashAdView(activity,adRequestId,adAppIds,adConfigList);
        view.setAdSdkListener(adSdkListener);
        view.setRemoveClickListener(new AdViewRemoveClickListener() {
            @Override
            public void onRemove() {
                decorView.removeView(view);
            }
        });
        decorView.addView(view);
    }

    /**
     * 显示激励视频广告
     */
    public void showVideo(String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList, AdSdkListener adSdkListener){
        // Unlike the other ad types nothing is added to the window here; only the view object is
        // created and given the listener.
        AdVideoView videoView = new AdVideoView(activity,adRequestId,adAppIds,adConfigList);
        videoView.setAdSdkListener(adSdkListener);
    }

    /**
     * 加载Interstitial广告
     */
    private void showInterstitial(String adRequestId, InitParams.InitData.AdAppIds adAppIds, List<AdConfigListBean> adConfigList, Position position, AdSdkListener adSdkListener){
         // Wrap-content size, centred only when no position is given, otherwise the position is
         // passed to the view. The previous interstitial is removed from the window before the new
         // one replaces it in the field, so at most one stays attached.
         final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView(); // 获取activity根View，用来添加广告view
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          if(position==null){
              lp.gravity =  Gravity.CENTER;
          }
          if(null!=interstitialAdView){
              decorView.removeView(interstitialAdView);
          }
         interstitialAdView = new InterstitialAdView(activity,adRequestId,adAppIds,adConfigList,position);
         interstitialAdView.setAdSdkListener(adSdkListener);
         interstitialAdView.setRemoveClickListener(new AdViewRemoveClickListener() {
              @Override
              public void onRemove() {
                  decorView.removeView(interstitialAdView);
              }
          });
          decorView .addView(interstitialAdView  ,lp);
    }

    /**
     * 关闭插屏广告
     */
    public void closeInterstitial(Position position){
        // Removes and destroys the current interstitial, then drops the given position from the
        // map; values().remove deletes a single matching entry, so if two spaces hold an equal
        // position only one of them loses it.
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if(null!=interstitialAdView){
            decorView.removeView(interstitialAdView);
            interstitialAdView.destroy();
            interstitialAdView = null;
        }
        if(position!=null){
            if(null!=adPositions){
                adPositions.values().remove(position);
            }
        }
    }

    /**
     * 关闭插屏广告
     */
    public void closeInterstitialBySpace(String spaceName){
        // Same removal as closeInterstitial, but clears the position by space name, so that
        // space's later interstitial replies are not shown until registerAdSpace gives it a
        // position again.
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if(null!=interstitialAdView){
            decorView.removeView(interstitialAdView);
            interstitialAdView.destroy();
            interstitialAdView = null;
        }
        if(spaceName!=null){
            if(null!=adPositions){
                adPositions.remove(spaceName);
            }
        }
    }

    /**
     *  获取Imei
     * @return Imei
     */

    public String getImei(final Activity activity) {
        // Lookup order is the preference cache, then a file under external storage, then the
        // device id from PhoneIUtils; whatever the file steps yield is cached in the preference,
        // and a freshly read device id is also written to the file so it can be read back from
        // there if the preference is empty.
        String   imei   =   PrefsUtils.getString("x-app-imei",   "");
        if   (imei.equals(""))   {
            File file = new File(Environment.getExternalStorageDirectory().getPath(),   Constant.FILE_PATH);
            // A file that exists but is empty counts as missing; a non-empty file whose read
            // returns empty text is refilled with the device id as well.
            if (file.exists() &&   file.length() > 0)   {
                imei   =   FileUtils.readFile(file.getPath());
                if   (imei.equals(""))   {
                    imei   =   PhoneIUtils.getDeviceId(activity);
                    FileUtils.writeFile(imei, file.getPath(), false);
                }
            }   else   {
                imei   =   PhoneIUtils.getDeviceId(activity);
                FileUtils.writeFile(imei, file.getPath(), false);
            }
            PrefsUtils.putString("x-app-imei",   imei);
            return   imei;
        }   else   {
            return   PrefsUtils.getString("x-app-imei",   "");
        }
    }


    /**
     * 获取userToken
     * @return
     */
    public String getUserToken(){
         // Empty until a login or refresh reply with result 200 has stored a token on this device.
         return PrefsUtils.getString("userToken", "");
    }

    /**
     * 获取publicKey
     * @return
     */
    public String getPublicKey(){
        // Key from the current init reply first, then the persisted copy, else empty; the data
        // check matters because the init handler creates initParams before filling its data.
        if(null!= initParams && null!= initParams.getData()){
            return  initParams.getData().getPublicKey();
        }else{
            if(!PrefsUtils.getString("ad_publicKey","").equals("")){
                return PrefsUtils.getString("ad_publicKey","");
            }
            return "";
        }
    }

    /**
     * 获取用户数据
     */
    public MLUserParams getUserParams(){
        return userParams;
    }

    /**
     * 获取初始化数据
     */
    public InitParams getInitParams(){
        return initParams;
    }

    /**
     * 获取初始化数据中的时间戳
     */
    public long getServerTime(){
        // The time is the init reply's top-level time, read with optLong, so a reply without it
        // gives 0, the same as no init at all.
        if(initParams!=null && initParams.getTime()!=0){
            return  initParams.getTime();
        }else{
            return 0;
        }
    }

    /**
     * 获取extInfo自定义字段
     */
    public String getExtInfo(){
        // extInfo comes from the init reply's data; an empty value and a missing init both give
        // the empty string.
        if(initParams!=null && !initParams.getData().getExtInfo().equals("")){
            return  initParams.getData().getExtInfo();
        }else{
            return "";
        }
    }


    /**
     *    获取AppKey
     * @return
     */
    public String getAppKey() {
        // Reads the properties loaded by initSdkParams; before init no config is loaded and the
        // empty string is returned.
        if(sdkParams!=null && sdkParams.contains("AppKey")){
            return sdkParams.getString("AppKey");
        }else{
            return "";
        }

    }

    /**
     *    获取AppId
     * @return
     */
    public  int getAppId(){
        if(sdkParams!=null && sdkParams.contains("AppId")){
            // Missing key or no loaded config gives 0; share puts this number into its page link.
            return sdkParams.getInt("AppId");
        }else{
            return 0;
        }

    }

    /**
     *   获取包名
     */
    public  String getPackageName() {
        if(sdkParams!=null && sdkParams.contains("PackageName")){
            return sdkParams.getString("PackageName");
        }else{
            return "";
        }
    }

    /**
     *   获取Packid
     */
    public  String getPackId() {
        if(sdkParams!=null && sdkParams.contains("Packid")){
            return sdkParams.getString("Packid");
        }else{
            return "";
        }
    }


    /**
     *   获取appName
     */
    public String getAppName(){
        if(sdkParams!=null && sdkParams.contains("AppName")){
            try {
                // The stored text is turned back into its ISO-8859-1 bytes and re-read as GBK, so
                // a value whose raw file bytes were GBK text comes out as the intended characters;
                // any char outside Latin-1 becomes a question mark first.
                return new String( sdkParams.getString("AppName").getBytes("ISO-8859-1"), "GBK" );
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 加载应用信息
     */
    public  MLSDKParams loadSdkParams(Context context){
        // Reads the key/value pairs of this fixed file name through PropertiesUtils; each call
        // builds a new MLSDKParams, which initSdkParams avoids by caching.
        String  filename = "mlad_developer_config.properties"; //获取文件名
        Map<String, String> map =  PropertiesUtils.load(context, filename);
        return new MLSDKParams(map);
    }


    public void initSdkParams(Context context) {
        // Loaded once per instance; later init calls keep the first values even with another
        // context.
        if (this.sdkParams == null) {
            sdkParams = loadSdkParams(context);
        }
    }

    /**
     * 获取手机区号
     * @return 区号
     */
    public String getPhoneCode(){
        // Values come from the last login or refresh reply or from the setters below; an empty or
        // missing value returns the empty string.
        if(userParams!=null && !TextUtils.isEmpty(userParams.getData().getPhoneInfo().getPhoneCode())){
            return  userParams.getData().getPhoneInfo().getPhoneCode();
        }else{
            return  "";
        }
    }


    /**
     * 设置手机号区号
     */
    public void setPhoneCode(String phoneCode){
        // Changes only the in-memory user data: nothing is sent to the server, and the next login
        // or refresh reply replaces it.
        if(userParams!=null){
            userParams.getData().getPhoneInfo().setPhoneCode(phoneCode);
        }
    }

    /**
     * 获取手机号码
     * @return
     */
    public String getPhoneNumber(){
        if(userParams!=null && !TextUtils.isEmpty(userParams.getData().getPhoneInfo().getPhoneNumber())){
            return  userParams.getData().getPhoneInfo().getPhoneNumber();
        }else{
            return  "";
        }
    }

    /**
     * 设置手机号码
     */
    public void setPhoneNumber(String phoneNumber){
        if(userParams!=null){
            userParams.getData().getPhoneInfo().setPhoneNumber(phoneNumber);
        }
    }

    /**
     * 获取实名姓名
     * @return
     */
    public String getRealName(){
        if(userParams!=null && !TextUtils.isEmpty(userParams.getData().getRealNameInfo().getFullName())){
            return  userParams.getData().getRealNameInfo().getFullName();
        }else{
            return  "";
        }
    }

    /**
     * 设置实名姓名
     */
    public void setRealName(String realName){
        // Like the phone setters, only the in-memory user data changes, and the next login or
        // refresh reply overwrites it.
        if(userParams!=null){
            userParams.getData().getRealNameInfo().setFullName(realName);
        }
    }

    /**
     * 获取证件号码
     * @return
     */
    public String getIdCard(){
        if(userParams!=null && !TextUtils.isEmpty(userParams.getData().getRealNameInfo().getIdCard())){
            return  userParams.getData().getRealNameInfo().getIdCard();
        }else{
            return  "";
        }
    }

    /**
     * 设置证件号码
     */
    public void setIdCard(String idCard){
        if(userParams!=null){
            userParams.getData().getRealNameInfo().setIdCard(idCard);
        }
    }


    /**
     * 跳转用户信息
     */
    public void openUserInfo(MLWithdrawalParams mlWithdrawalParams){
        // Needs user data from a login or refresh in this process; the parameters go to the user
        // info screen under the data extra.
        if(getUserParams()==null){
            Toast.makeText(activity,"请登录后进入",Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this.activity,UserInfoActivity.class);
        intent.putExtra("data",mlWithdrawalParams);
        activity.startActivity(intent);
    }


    /**
     * 提现方法
     */
    public void withdraw(Map<String, String> params, WithdrawalCallBackListener withdrawalListener){
        // Reads money, cashId, gateway and extData from the map and runs the withdrawCash checks
        // with the stored activity; a missing key is passed on as null.
        withdrawCash(activity,params.get("money"),params.get("cashId"),params.get("gateway"),params.get("extData"),withdrawalListener);
    }

    /**
     * 分享
     */
    public void share(int mode, MLShareParams shareParams, final AdShareListener adShareListener){
        // The listener is stored before the mode checks, and the broadcast receiver reports share
        // success or failure to it. Modes 1 and 2 need a logged-in user and build the link as
        // picture base URL, appId, a slash and the user code, so appId 12 and code ab7 give base
        // plus 12/ab7; modes 3 and 4 share the picture without a login check, and other modes do
        // nothing.
        this.shareListener = adShareListener;
        switch (mode){
            case 1:
                if(getUserParams()==null){
                    Toast.makeText(activity,"请登录后分享",Toast.LENGTH_LONG).show();
                    return;
                }
                WeChatShareHelper.shareWebPage(activity,shareParams.getTitle(), Constant.BASE_PIC_SERVER_URL+getAppId()+"/"+getUserParams().getData().getUserCode(),shareParams.getContent(),shareParams.getThumb());
                break;
            case 2:
                if(getUserParams()==null){
                    Toast.makeText(activity,"请登录后分享",Toast.LENGTH_LONG).show();
                    return;
                }
                WeChatShareHelper.shareWebPageToMoments(activity,shareParams.getTitle(),Constant.BASE_PIC_SERVER_URL+getAppId()+"/"+getUserParams().getData().getUserCode(),shareParams.getContent(),shareParams.getThumb());
                break;
            case 3:
                WeChatShareHelper.shareImageToMoments(activity,shareParams.getPic());
                break;
            case 4:
                WeChatShareHelper.shareImage(activity,shareParams.getPic());
                break;
        }
    }

    /**
     * 绑定邀请码
     */
    public void bindInvitation(Map<String, String> params,BindInvitationListener bindInvitationListener){
         // The listener is kept for the whole callback chain of the invitation; submitInvitation
         // alone sends without changing it.
         this.invitationListener = bindInvitationListener;
         submitInvitation(params);
    }


    /**
     * 提交邀请码
     * @param params
     * code：邀请码
     *
     * source: 绑定邀请码来源
     *
     */
    public void submitInvitation(Map<String, String> params) {
        // Only code and source are copied from the map; other keys are left out of the request.
        Map map = new HashMap();
        map.put("code", params.get("code"));
        map.put("source", params.get("source"));
        postAsync(Constant.BASE_SERVER_URL, ApiUtils.buildRequest(map, Constant.INVITATION_SERVICE),Constant.INVITIONCODE);
    }

    /**
     * Lets the receiver send a binding only after one was asked for; within this class only
     * setBindPending sets it back to false.
     */
    private boolean bindPending = false;

    public void setBindPending(boolean bindPending) {
        this.bindPending = bindPending;
    }

    public boolean isBindPending() {
        return bindPending;
    }

    /**
     * Stores the listener, marks a bind pending and sets authType to 1 before authorization, so
     * the code that arrives through the receiver goes to bindChannel with this listener.
     */
    public void bindWeChat(BindListener bindListener){
        this.bindListener = bindListener;
        this.bindPending = true;
        this.setAuthType(1);
        WeChatLoginHelper.sendAuthRequest(activity);
    }

    /**
     * 显示登录界面
     */
    public void showLoginView(AdLoginListener adLoginListener){
        // The listener becomes extraLoginListener, so it hears the success of whatever login the
        // view leads to; each call adds a new view, and the field keeps only the newest one for
        // the receiver to remove.
        this.extraLoginListener =adLoginListener;
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END|Gravity.BOTTOM;
        // Layout margins are in pixels, so this gap is not scaled by screen density.
        lp.bottomMargin = 50;
        loginView = new LoginFenreliaView(activity);
        loginView.setRemoveClickListener(new AdViewRemoveClickListener() {
            @Override
            public void onRemove() {
                decorView.removeView(loginView);
            }
        });
        decorView.addView(loginView,lp);
    }

    /**
     * 注册广播器
     */
    public void registerWeChatReceiver(){
        // Uses local broadcasts only, so senders must use LocalBroadcastManager in the same
        // process; it must be registered before loginWeChat, bindWeChat or share for their results
        // to be handled.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(Constant.WECHAT_SHARE_SUCCESS_ACTION)){
                   if(shareListener!=null){
                       shareListener.onSuccess();
                   }
                }else if(intent.getAction().equals(Constant.WECHAT_SHARE_FAIL_ACTION)){
                    if(shareListener!=null){
                        shareListener.onFail();
                    }
                }else if(intent.getAction().equals(Constant.WECHAT_AUTH_ACTION)){
                    // authType decides what the code does: 0 logs in with a listener that toasts
                    // and removes the login view, 1 sends a binding only while bindPending is set,
                    // and otherwise the code is dropped.
                    String  weChatCode = intent.getStringExtra("WeChatCode");
                    if(getAuthType()==0){
                        loginWithChannel("WeChat",weChatCode, new AdLoginListener() {
                            @Override
                            public void onSuccess(MLADLoginParams mladLoginParams) {
                                Toast.makeText(activity,"第三方登录成功",Toast.LENGTH_LONG).show();
                                if(loginView!=null){
                                    FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                                    decorView.removeView(loginView);
                                }
                            }
                        });

                    }else if(getAuthType()==1){
                        if(bindPending){
                            bindChannel("WeChat",weChatCode,bindListener);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.WECHAT_SHARE_SUCCESS_ACTION);
        intentFilter.addAction(Constant.WECHAT_SHARE_FAIL_ACTION);
        intentFilter.addAction(Constant.WECHAT_AUTH_ACTION);
        LocalBroadcastManager.getInstance(activity).registerReceiver(wechatReceiver,intentFilter);
    }

    /**
     * 注销广播器
     */
    public void unregisterWeChatReceiver(){
        // Unregisters the receiver from the latest registration only; before any registration the
        // field is still null.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(wechatReceiver);
    }

}
