/*
 * Checks the rules beneath the game-facing jobs. Some calls go through the harness and some
 * straight to the MLADSDK singleton, whose user state is filled by the harness's logins. Private
 * FenreliaSDK helpers are reached by reflection with setAccessible. Each test gets a fresh
 * launched harness, torn down after it.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrelia.GameHarness;
import com.fenrelia.mlad.FenreliaSDK;
import com.ml.mladsdk.config.Constant;
import com.ml.mladsdk.listener.WithdrawalCallBackListener;
import com.ml.utils.ApiUtils;
import com.ml.utils.SignUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rules the SDK's jobs rest on: the reply protocol, withdraw's branches, the input checks,
 * the request failure paths, and FenreliaSDK's own text helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private GameHarness h;
    private MLADSDK sdk;

    @Before
    public void setUp() {
        h = new GameHarness();
        h.launch();
        sdk = MLADSDK.getInstance();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void initReplyDecryptsAndTamperedRepliesFailTheSignature() throws Exception {
        // Posts the init service with empty params, then unwraps the reply. enc decrypts to the
        // init JSON, and that JSON's publicKey verifies sign over the enc text itself.
        JSONObject reply = new JSONObject(ApiUtils.post(Constant.BASE_SERVER_URL,
                ApiUtils.buildRequest(new HashMap(), Constant.INIT_SERVICE)));
        String enc = reply.getString("enc");
        JSONObject init = new JSONObject(ApiUtils.decrypt(enc));
        assertEquals(200, init.getInt("result"));
        String publicKey = init.getJSONObject("data").getString("publicKey");
        assertTrue(SignUtils.verify(enc, reply.getString("sign"), publicKey, "utf-8"));
        // Changing only the first character keeps the old signature but alters the signed text.
        // The ternary guarantees a change: "A..." becomes "B...", and any other first character
        // becomes "A".
        String tampered = (enc.charAt(0) == 'A' ? 'B' : 'A') + enc.substring(1);
        assertFalse(SignUtils.verify(tampered, reply.getString("sign"), publicKey, "utf-8"));
        // Text that is not cipher text decrypts to "" rather than throwing.
        assertEquals("", ApiUtils.decrypt("not base64 cipher text"));
    }

    @Test
    public void withdrawRefusesOtherGatewaysAndUsersNotKnown() {
        final StringBuilder errors = new StringBuilder();
        WithdrawalCallBackListener listener = new WithdrawalCallBackListener() {
            @Override
            public void onSuccess(String result) {
                errors.append("success;");
            }

            @Override
            public void onError(String msg) {
                errors.append(msg).append(';');
            }
        };
        // This first call comes before any login and fails for lack of the user's withdrawal data.
        // The two calls after the login are refused by gateway.
        sdk.withdrawCash(h.activity, "1", "c1", "WeChat", "", listener);
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        h.await(2001);
        sdk.withdrawCash(h.activity, "1", "c1", "AliPay", "", listener);
        sdk.withdrawCash(h.activity, "1", "c1", "Bank", "", listener);
        // The three onError messages are joined in call order, each followed by ';'. The Bank
        // message carries the gateway name it was given.
        assertEquals("初始化获取提现基础信息失败;暂不支持支付宝提现;暂不支持Bank提现;", errors.toString());
    }

    @Test
    public void verificationInputsAreCheckedBeforeAnyRequest() {
        // Columns are: the call (0 real name, 1 bind phone, 2 send code), two inputs, and the
        // expected toast. For example, the 10-digit number with region 86 and "5550-100" with
        // region 1 both fail the format check. The valid 11-digit number passes, so the empty
        // verification code (bindPhone is given "") is what gets reported.
        String[][] cases = {
                {"0", "", "110101199003077777", "请输入真实姓名"},
                {"0", "Li Lei", "", "请输入真实证件信息"},
                {"1", "", "86", "请输入手机号码"},
                {"1", "13800138000", "", "请输入地区号"},
                {"1", "1380013800", "86", "请输入正确的手机号码"},
                {"1", "5550-100", "1", "请输入正确的手机号码"},
                {"1", "13800138000", "86", "请输入验证码"},
                {"2", "", "bind", "请输入手机号码"},
                {"2", "13800138000", "", "请输入验证码类型"},
        };
        for (String[] c : cases) {
            if (c[0].equals("0")) {
                sdk.submitRealName(c[1], c[2]);
            } else if (c[0].equals("1")) {
                sdk.bindPhone(c[1], c[2], "");
            } else {
                sdk.sendVerifyCode(c[1], c[2]);
            }
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Null means no send-code request reached the server in any of the cases.
        assertEquals(null, h.server.lastVerifyCode("13800138000"));
    }

    @Test
    public void realNameSubmittedDirectlyIsSaved() {
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        h.await(2001);
        sdk.submitRealName("Li Lei", "11010119900307777X");
        // submitRealName takes no listener, so the test lets 500 ms of wall time pass for its
        // request to finish.
        long replied = System.currentTimeMillis() + 500;
        h.idleUntil(() -> System.currentTimeMillis() > replied);
        // A fresh login reply carries the stored real name, which is then read from the user
        // params.
        h.sdk.showLogin("{}");
        h.await(2001);
        assertEquals("Li Lei", sdk.getUserParams().getData().getRealNameInfo().getFullName());
    }

    @Test
    public void failedRequestsReachTheirListenersOrTheRetryDialog() throws Exception {
        // With the server stopped, feedback and real-name failures reach the game as error
        // replies. Auto login gives empty 2001 plus a 2006 message. A guest login, by contrast,
        // opens the retry dialog.
        h.server.stop();
        h.sdk.customMethod(2209, "{\"content\":\"x\"}");
        JSONObject feedback = new JSONObject(h.await(2209));
        assertEquals("error", feedback.getString("type"));
        h.sdk.customMethod(2208, "{\"event\":\"0\",\"args\":\"{\\\"fullname\\\":\\\"Li Lei\\\",\\\"idCard\\\":\\\"11010119900307777X\\\"}\"}");
        assertEquals("error", new JSONObject(h.await(2208)).getString("type"));
        h.sdk.showLogin("{\"autoLogin\":\"true\"}");
        assertEquals("", h.await(2001));
        h.await(2006);
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        h.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void queryStringsEncodeValuesAndMissingKeysGiveDefaults() throws Exception {
        FenreliaSDK channel = h.sdk;
        Method mapToUrl = FenreliaSDK.class.getDeclaredMethod("mapToUrl", Map.class);
        Method urlEncode = FenreliaSDK.class.getDeclaredMethod("URLEncode", String.class);
        Method getJValue = FenreliaSDK.class.getDeclaredMethod("getJValue", JSONObject.class, String.class, String.class);
        mapToUrl.setAccessible(true);
        urlEncode.setAccessible(true);
        getJValue.setAccessible(true);
        // LinkedHashMap fixes the pair order, so the joined text can be compared exactly.
        Map<String, String> pairs = new LinkedHashMap<>();
        pairs.put("a", "x y&z");
        pairs.put("b", null);
        // Values are form-encoded: the space becomes '+' and '&' becomes %26. A null value is
        // written as the text "null".
        assertEquals("a=x+y%26z&b=null", mapToUrl.invoke(channel, pairs));
        assertEquals("null", urlEncode.invoke(channel, (String) null));
        // A missing key or a null object gives the supplied default. A number value comes back as
        // text, so 1 gives "1".
        assertEquals("0", getJValue.invoke(channel, new JSONObject(), "type", "0"));
        assertEquals("d", getJValue.invoke(channel, null, "type", "d"));
        assertEquals("1", getJValue.invoke(channel, new JSONObject(Collections.singletonMap("type", 1)), "type", "0"));
    }
}
