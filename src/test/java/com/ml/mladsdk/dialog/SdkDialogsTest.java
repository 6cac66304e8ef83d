/*
 * Makes the test server answer logins with 3004 (phone) or 3003 (real name) until the account has
 * that data, and checks the dialogs the SDK opens for those replies. The closeFlag sent with the
 * reply decides the back button: 0 hides it and 1 shows it. Filling in and submitting a dialog
 * sends the data; the SDK then logs in again, and only that login's 2001 reply reaches the game.
 * The last test reaches the tip dialog through a cash-out by an account with no WeChat bound.
 */
package com.ml.mladsdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenrelia.GameHarness;
import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.R;
import com.ml.mladsdk.config.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The real-name and phone-binding dialogs that 3003 and 3004 login replies open, and the tip
 * dialog of a cash-out without WeChat bound.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    private static final String PHONE = "13800138000";

    private GameHarness h;

    @Before
    public void setUp() {
        h = new GameHarness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /**
     * The latest dialog may still be an older one, so the wait holds out for one of the wanted
     * class that is also showing.
     */
    private Dialog awaitDialog(final Class<? extends Dialog> type) {
        h.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void bindsThePhoneThenLogsIn() {
        h.server.setPhoneRequired(0);
        h.launch();
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        Dialog dialog = awaitDialog(BingDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_back).getVisibility());

        // Empty number: MLADSDK's own check, nothing is sent.
        dialog.findViewById(R.id.btn_send_code).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(h.server.lastVerifyCode(PHONE));

        // With a number filled in, the send-code request reaches the server. The test waits until
        // the server has stored a code for it.
        type(dialog, R.id.et_phone_number, PHONE);
        dialog.findViewById(R.id.btn_send_code).performClick();
        h.idleUntil(() -> h.server.lastVerifyCode(PHONE) != null);

        type(dialog, R.id.et_verify_code, "wrong");
        // A wrong code is refused with the server's message as a toast, and the dialog stays open
        // for another try.
        dialog.findViewById(R.id.btn_submit).performClick();
        h.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // With the right code the phone is bound, so the repeated login completes and the dialog
        // closes.
        type(dialog, R.id.et_verify_code, h.server.lastVerifyCode(PHONE));
        dialog.findViewById(R.id.btn_submit).performClick();
        assertTrue(h.await(2001).contains("resultSign="));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameDialogChecksItsFieldsThenLogsIn() {
        h.server.setRealNameRequired(0);
        h.launch();
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        Dialog dialog = awaitDialog(VerifiedDialog.class);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString().startsWith("《MLAdDemo》"));
        // An empty form is stopped by a toast before any request is made.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写你的姓名", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_name, "Li Lei");
        type(dialog, R.id.et_id_card, "11010119900307777X");
        // A reply of plain JSON, without enc (the stand-in's third party answers so), is a failure.
        String serverUrl = Constant.BASE_SERVER_URL;
        // BASE_SERVER_URL is a shared static field, so this redirect also affects the harness's
        // other requests until it is restored below.
        Constant.BASE_SERVER_URL = serverUrl.replace("/mlad", "/third");
        dialog.findViewById(R.id.btn_submit).performClick();
        h.idleUntil(() -> "实名失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Restored before the next submit, which then goes to the real path and succeeds.
        Constant.BASE_SERVER_URL = serverUrl;
        dialog.findViewById(R.id.btn_submit).performClick();
        assertTrue(h.await(2001).contains("resultSign="));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameAfterAWeChatLoginLogsInTheWeChatUser() {
        h.server.setRealNameRequired(0);
        h.launch();
        // Login type 1 is the WeChat login. The server answers it with 3003 once the auth code is
        // played.
        h.sdk.showLogin("{\"loginType\":\"1\"}");
        h.playWeChatAuth("wechat-login-code");
        Dialog dialog = awaitDialog(VerifiedDialog.class);
        type(dialog, R.id.et_name, "Li Lei");
        type(dialog, R.id.et_id_card, "11010119900307777X");
        dialog.findViewById(R.id.btn_submit).performClick();
        h.await(2001);
        // The repeated login after real name is the WeChat one, not a guest login.
        assertEquals("WeChat", MLADSDK.getInstance().getUserParams().getData().getSourceId());
    }

    @Test
    public void closableDialogGoesBackToLogin() {
        // closeFlag 1 makes the dialog closable, so the back button is visible.
        h.server.setPhoneRequired(1);
        h.launch();
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        Dialog dialog = awaitDialog(BingDialog.class);
        View back = dialog.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertFalse(dialog.isShowing());
        // onClose logs in again, which the server answers with 3004 again.
        h.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cashOutWithoutWeChatAsksToBind() {
        h.launch();
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        h.await(2001);
        h.sdk.customMethod(2203, "{\"money\":\"1\",\"cashId\":\"c1\",\"gateway\":\"WeChat\",\"extData\":\"\"}");
        // The guest account has no WeChat bound, so the cash-out opens the tip dialog.
        Dialog dialog = awaitDialog(TipDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("请先绑定账号后再尝试提现", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("前往", ((TextView) dialog.findViewById(R.id.tv_submit)).getText().toString());

        // Cancel calls onCancel only; this caller's onCancel leaves the dialog open.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isShowing());
        // The go button closes the dialog and starts a bind. Auth type becomes 1 and a bind is
        // pending.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, MLADSDK.getInstance().getAuthType());
        assertTrue(MLADSDK.getInstance().isBindPending());
    }
}
