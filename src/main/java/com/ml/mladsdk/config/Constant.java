package com.ml.mladsdk.config;

/**
 * Server address, service names, request codes and broadcast actions of the SDK.
 */
public class Constant {
    /**
     * The SDK's server; a setting, pointed at the server that runs on this machine.
     */
    public static String BASE_SERVER_URL = "http://localhost:18686/mlad";
    /**
     * Base of the share page links: BASE_PIC_SERVER_URL + AppId + "/" + userCode.
     */
    public static String BASE_PIC_SERVER_URL = "http://localhost:18686/share/";
    /**
     * Device id kept on external storage, so that it outlives a reinstall.
     */
    public static final String FILE_PATH = "mlad/device_id.txt";

    public static final String INIT_SERVICE = "g1/init";
    public static final String LOGIN_SERVICE = "g1/login";
    public static final String REFRESH_SERVICE = "g1/refresh";
    public static final String LOGIN_BY_BING = "g1/bind";
    public static final String WITHDRAWAL_PATH = "g1/withdrawal";
    public static final String AD_SERVICE = "g1/ad";
    public static final String AD_UPLOAD_LOG = "g1/adlog";
    public static final String USER_REALNAME = "g1/realname";
    public static final String USER_BINDPHONE = "g1/bindphone";
    public static final String SEND_VERIFYCODE = "g1/sendcode";
    public static final String AD_FEEDBACK = "g1/feedback";
    public static final String INVITATION_SERVICE = "g1/invitation";

    /* Request codes: the case labels of MLADSDK's handler. */
    public static final int INITCODE = 0;
    public static final int ADCODE = 1;
    public static final int LOGINCODE = 2;
    public static final int BINGCODE = 3;
    public static final int LOOPCALLBACKOTHER = 5;
    public static final int WITHDRAWALCODE = 6;
    public static final int WITHDRAWALLOOPCALLBACKCODE = 7;
    public static final int INVITIONCODE = 8;
    public static final int REFRESHCODE = 9;
    public static final int REALNAME = 10;
    public static final int BINDPHONE = 11;
    public static final int GETCODE = 12;
    public static final int FEEDBACKCODE = 101;

    public static final String WECHAT_SHARE_SUCCESS_ACTION = "com.ml.mladsdk.WECHAT_SHARE_SUCCESS";
    public static final String WECHAT_SHARE_FAIL_ACTION = "com.ml.mladsdk.WECHAT_SHARE_FAIL";
    public static final String WECHAT_AUTH_ACTION = "com.ml.mladsdk.WECHAT_AUTH";
}
