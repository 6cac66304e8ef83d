/*
 * Drives each SDK job the way a game does, through FenreliaSDK.showLogin or customMethod with a
 * numeric job code, and checks the callback that comes back for that code. Every test starts from
 * a freshly launched GameHarness and closes it afterwards. The private helpers wrap the common
 * request-then-await pairs, so each test reads as a sequence of jobs. loginAndBindWeChat sets up
 * the cash-out tests, because a cash-out by an account without WeChat bound opens a tip dialog
 * instead of replying.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenrelia.GameHarness;
import com.ml.template.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's jobs as the game asks for them through FenreliaSDK, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private GameHarness h;

    @Before
    public void setUp() {
        h = new GameHarness();
        h.launch();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /**
     * Sends the job, then parses the callback awaited for that same code. Replies here are JSON
     * whose "type" field is "success" or "error".
     */
    private JSONObject custom(int code, String info) throws Exception {
        h.sdk.customMethod(code, info);
        return new JSONObject(h.await(code));
    }

    /**
     * Login type 0 is the guest login. A reply containing resultSign= marks a completed login.
     */
    private void loginAsGuest() {
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        assertTrue(h.await(2001).contains("resultSign="));
    }

    /**
     * The errCode must be set before the response is played, because the SDK reads it to choose
     * between a success reply and an error reply.
     */
    private void answerAsWeChat(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        h.playWeChat(resp);
    }

    @Test
    public void loginByTypeThenByStoredTokenThenAutomatically() {
        loginAsGuest();
        h.sdk.showLogin("{}");
        assertTrue(h.await(2001).contains("userResult="));
        h.sdk.showLogin("{\"autoLogin\":\"true\"}");
        assertTrue(h.await(2001).contains("userResult="));
        // A manual login after it answers with the manual login's fields, once.
        h.sdk.showLogin("{}");
        assertTrue(h.await(2001).contains("android_package="));
        // There are four showLogin calls, so there are exactly four 2001 callbacks. Any extra or
        // repeated answer would raise the count.
        assertEquals(4, h.callbacks.stream().filter(c -> c.startsWith("2001 ")).count());
    }

    @Test
    public void autoLoginWithoutStoredTokenFails() {
        // The upper-case "TRUE" still takes the auto-login path. With no stored token, 2001
        // answers empty text and the failure message arrives on 2006 instead.
        h.sdk.showLogin("{\"autoLogin\":\"TRUE\"}");
        assertEquals("", h.await(2001));
        assertTrue(h.await(2006).length() > 0);
    }

    private void loginAndBindWeChat() throws Exception {
        loginAsGuest();
        h.sdk.customMethod(2206, "");
        // The test device has no WeChat, so the install toast appears. Waiting for it ensures the
        // SDK has asked for authorisation before the harness plays the auth code.
        h.idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        h.playWeChatAuth("wechat-auth-code");
        assertEquals("success", new JSONObject(h.await(2206)).getString("type"));
    }

    @Test
    public void bindWeChatThenCashOut() throws Exception {
        loginAndBindWeChat();

        JSONObject cashOut = custom(2203, "{\"money\":\"1.5\",\"cashId\":\"c1\",\"gateway\":\"WeChat\",\"extData\":\"\"}");
        assertEquals("success", cashOut.getString("type"));
        // The success data carries the order, so the cashId sent ("c1") comes back in it.
        assertTrue(cashOut.getString("data").contains("c1"));

        // Only the WeChat gateway is accepted; "Bank" is refused with an error reply.
        JSONObject unsupported = custom(2203, "{\"money\":\"1\",\"cashId\":\"c1\",\"gateway\":\"Bank\"}");
        assertEquals("error", unsupported.getString("type"));

        // Once the server is down, the cash-out answers with the retry dialog and its
        // network-error text, rather than a 2203 error.
        h.server.stop();
        h.sdk.customMethod(2203, "{\"money\":\"1\",\"cashId\":\"c1\",\"gateway\":\"WeChat\",\"extData\":\"\"}");
        h.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常,请重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void cashOutAndInvitationCompleteThroughTheThirdPartyCallback() throws Exception {
        // With the third-party callback on, the server answers withdrawal and invitation with
        // result 3001. The SDK must then post to the /third URL and send g1/callback before
        // "success" reaches the game.
        h.server.setThirdPartyCallback(true);
        loginAndBindWeChat();
        JSONObject cashOut = custom(2203, "{\"money\":\"2\",\"cashId\":\"c2\",\"gateway\":\"WeChat\",\"extData\":\"\"}");
        assertEquals("success", cashOut.getString("type"));
        assertTrue(cashOut.getString("data").contains("c2"));
        assertEquals("success", custom(2205, "{\"code\":\"INVITE2\",\"source\":\"share\"}").getString("type"));
    }

    @Test
    public void invitationUploadsAndFeedback() throws Exception {
        loginAsGuest();
        assertEquals("success", custom(2205, "{\"code\":\"INVITE1\",\"source\":\"share\"}").getString("type"));
        // Event 2 sends a verification code. Its args are a JSON string nested inside the JSON,
        // which is why the quotes are escaped twice.
        assertEquals("success", custom(2208, "{\"event\":\"2\",\"args\":\"{\\\"sendTo\\\":\\\"13800138000\\\",\\\"codeType\\\":\\\"bind\\\"}\"}").getString("type"));
        // Reads the code the server generated, so that the event 1 phone binding can present it.
        String code = h.server.lastVerifyCode("13800138000");
        assertEquals("success", custom(2208, "{\"event\":\"1\",\"args\":\"{\\\"phoneNumber\\\":\\\"13800138000\\\",\\\"phoneCode\\\":\\\"86\\\",\\\"verifyCode\\\":\\\"" + code + "\\\"}\"}").getString("type"));
        JSONObject realName = custom(2208, "{\"event\":\"0\",\"args\":\"{\\\"fullname\\\":\\\"Li Lei\\\",\\\"idCard\\\":\\\"11010119900307777X\\\"}\"}");
        assertEquals("success", realName.getString("type"));
        // The real-name reply echoes the event it answers, here "0".
        assertEquals("0", realName.getString("event"));
        assertEquals("success", custom(2209, "{\"content\":\"good game\"}").getString("type"));
    }

    @Test
    public void shareAnswersWhenWeChatResponds() throws Exception {
        loginAsGuest();
        // Share type 1 also shows the install toast first. Waiting for it orders WeChat's answer
        // after the share request.
        h.sdk.customMethod(2204, "{\"type\":\"1\",\"title\":\"t\",\"content\":\"c\"}");
        h.idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        answerAsWeChat(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        assertEquals("success", new JSONObject(h.await(2204)).getString("type"));
        h.sdk.customMethod(2204, "{\"type\":\"2\"}");
        // A user-cancel errCode must turn the share reply into an error.
        answerAsWeChat(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("error", new JSONObject(h.await(2204)).getString("type"));
    }

    @Test
    public void weChatPayEntryClosesOnAnyAnswer() {
        // A PayResp with default fields is enough to close the pay entry activity.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        pay.onResp(new PayResp());
        assertTrue(pay.isFinishing());
    }
}
