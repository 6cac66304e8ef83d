/*
 * Opens the SDK's on-screen parts through the calls a game makes and finds them among the direct
 * children of the activity's decor view. The parts covered are the login view, the banner, splash,
 * video and interstitial ad views reporting on job 2200, and the user-centre activity started by
 * job 2202. setUp only builds the harness, so each test can set server options before calling
 * launch. A few tests build ad views by hand with a recording listener, to see which listener
 * calls happen and how often.
 */
package com.ml.mladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrelia.GameHarness;
import com.ml.mladsdk.config.AdConfigListBean;
import com.ml.mladsdk.config.AdVideoView;
import com.ml.mladsdk.config.ChannelBean;
import com.ml.mladsdk.config.ConfigBean;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login view, the ad placeholders and the user centre, opened by the flows that create them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest {

    private GameHarness h;
    /**
     * Filled by recorder; tests compare its whole text, so both the order and the number of calls
     * count.
     */
    private final StringBuilder events = new StringBuilder();
    /** Records each AdSdkListener call as "name;". */
    private final AdSdkListener recorder = (AdSdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{AdSdkListener.class}, (proxy, method, args) -> {
                events.append(method.getName()).append(';');
                return null;
            });

    @Before
    public void setUp() {
        h = new GameHarness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    private ViewGroup decor() {
        return (ViewGroup) h.activity.getWindow().getDecorView();
    }

    /**
     * Looks only one level deep and returns the first child of the wanted class, or null when none
     * is attached.
     */
    private <T extends View> T onScreen(Class<T> type) {
        for (int i = 0; i < decor().getChildCount(); i++) {
            if (type.isInstance(decor().getChildAt(i))) {
                return type.cast(decor().getChildAt(i));
            }
        }
        return null;
    }

    private <T extends View> T awaitOnScreen(Class<T> type) {
        h.idleUntil(() -> onScreen(type) != null);
        return onScreen(type);
    }

    /**
     * As these tests use them, event "0" is show, "1" click, "2" close, and "3" the end of video
     * playback.
     */
    private String adEvent() throws Exception {
        return new JSONObject(h.await(2200)).getString("event");
    }

    /**
     * A single config with a channel and code id, enough for an ad view to try to show something.
     */
    private static List<AdConfigListBean> oneAd() {
        AdConfigListBean ad = new AdConfigListBean();
        ad.setConfigId("cfg1");
        ad.setChannel(new ChannelBean());
        ad.getChannel().setCName("字节跳动");
        ad.setConfig(new ConfigBean());
        ad.getConfig().setCodeId("900000001");
        return Collections.singletonList(ad);
    }

    @Test
    public void loginViewWithoutGuestFlagLogsInAsGuest() {
        // With guest login off, showLogin("{}") opens LoginFenreliaView instead of logging in at
        // once.
        h.server.setGuestLogin(false);
        h.launch();
        h.sdk.showLogin("{}");
        awaitOnScreen(LoginFenreliaView.class).findViewById(R.id.btn_guest_login).performClick();
        // The guest button completes the login and removes the view from the decor.
        assertTrue(h.await(2001).contains("resultSign="));
        assertNull(onScreen(LoginFenreliaView.class));
    }

    @Test
    public void loginViewWeChatButtonLogsInWithWeChatsCode() {
        h.server.setGuestLogin(false);
        h.launch();
        h.sdk.showLogin("{}");
        LoginFenreliaView view = awaitOnScreen(LoginFenreliaView.class);
        // Auth type is set to 1 first, so the check below shows the WeChat login button resets it
        // to 0. In SdkDialogsTest, type 1 is what the bind path leaves.
        MLADSDK.getInstance().setAuthType(1);
        view.findViewById(R.id.btn_wechat_login).performClick();
        assertEquals(0, MLADSDK.getInstance().getAuthType());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The auth code played after the install toast is used for the login. The view goes once
        // the login reply arrives.
        h.playWeChatAuth("wechat-login-code");
        assertTrue(h.await(2001).contains("resultSign="));
        assertNull(onScreen(LoginFenreliaView.class));
    }

    @Test
    public void eachAdTypeReportsShowClickAndClose() throws Exception {
        // "banner" is not configured because the server falls back to the Banner type for space
        // names it has no type for.
        h.server.setAdType("splash", "开屏广告");
        h.server.setAdType("video", "激励视频");
        h.launch();
        String[] names = {"banner", "splash", "video"};
        Class<?>[] types = {BannerAdView.class, SplashAdView.class, AdVideoView.class};
        // For each ad in turn: show reports 0, a click reports 1, and the close button reports 2
        // and detaches the view.
        for (int i = 0; i < names.length; i++) {
            h.sdk.customMethod(2200, "{\"adName\":\"" + names[i] + "\"}");
            assertEquals("0", adEvent());
            View view = onScreen(types[i].asSubclass(View.class));
            view.performClick();
            assertEquals("1", adEvent());
            if (view instanceof AdVideoView) {
                // The video view reports 3 once about six seconds of main-looper time have passed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                assertEquals("3", adEvent());
            }
            view.findViewById(R.id.iv_close).performClick();
            assertEquals("2", adEvent());
            assertNull(onScreen(types[i].asSubclass(View.class)));
        }
        // Ad logs arrive asynchronously, so the test waits for the full count: 3 ads times show,
        // click and close gives 9.
        h.idleUntil(() -> h.server.adLogs().size() == 9);
        for (String type : new String[]{"show", "click", "close"}) {
            // Each log ends with " logType", so the suffix match counts one type at a time.
            assertEquals(3, h.server.adLogs().stream().filter(log -> log.endsWith(" " + type)).count());
        }
        // Shown again by a new call: its own listener reports, with its ext.
        h.sdk.customMethod(2200, "{\"adName\":\"banner\",\"ext\":\"again\"}");
        assertEquals("again", new JSONObject(h.await(2200)).getString("ext"));
    }

    @Test
    public void interstitialPlacesItselfByItsPositionElseKeepsTheCentre() throws Exception {
        h.server.setAdType("popup", "插屏");
        h.launch();
        // adPosition reads as left#top#width#height, so "10#20#300#50" gives margins 10 and 20 and
        // a 300 by 50 size.
        h.sdk.customMethod(2200, "{\"adName\":\"popup\",\"adPosition\":\"10#20#300#50\"}");
        assertEquals("0", adEvent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) onScreen(InterstitialAdView.class).getLayoutParams();
        assertEquals("10 20 300 50", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
        // Job 2201 with the space name removes the interstitial.
        h.sdk.customMethod(2201, "popup");
        h.idleUntil(() -> onScreen(InterstitialAdView.class) == null);

        // Without a Position it keeps the centred params MLADSDK adds it with.
        InterstitialAdView centred = new InterstitialAdView(h.activity, "r1", null, oneAd(), null);
        centred.setAdSdkListener(recorder);
        FrameLayout.LayoutParams centre = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centre.gravity = Gravity.CENTER;
        // Added with the centred WRAP_CONTENT params. Since its position is null, the view must
        // leave them alone.
        decor().addView(centred, centre);
        // Destroyed before its show is reported: nothing is reported.
        InterstitialAdView destroyed = new InterstitialAdView(h.activity, "r2", null, oneAd(), null);
        destroyed.setAdSdkListener(recorder);
        decor().addView(destroyed);
        // Destroyed before the looper runs, so its pending show never reports.
        destroyed.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the centred view reports, and only once.
        assertEquals("onADShow;", events.toString());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) centred.getLayoutParams()).gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, centred.getLayoutParams().width);
    }

    @Test
    public void emptyAdConfigListReportsAnErrorAndNoShow() {
        h.launch();
        // An empty config list leaves nothing to show.
        final BannerAdView view = new BannerAdView(h.activity, "r1", null, new ArrayList<AdConfigListBean>());
        view.setAdSdkListener(recorder);
        view.setRemoveClickListener(() -> decor().removeView(view));
        decor().addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The only call is onADError. The remove listener detaches the view, and no ad log is
        // sent.
        assertEquals("onADError;", events.toString());
        assertNull(onScreen(BannerAdView.class));
        assertTrue(h.server.adLogs().isEmpty());
    }

    @Test
    public void userCentreShowsTheUserAndWithdrawsTheCheckedChoice() {
        h.launch();
        h.sdk.showLogin("{\"loginType\":\"0\"}");
        h.await(2001);
        // Binding WeChat first lets the later withdraw succeed; without it, a cash-out opens the
        // bind tip.
        h.sdk.customMethod(2206, "");
        h.playWeChatAuth("wechat-bind-code");
        h.await(2206);
        // The second choice carries "check":true, so it is the one checked in the screen.
        h.sdk.customMethod(2202, "{\"adName\":\"center\",\"cashoutList\":["
                + "{\"name\":\"新人\",\"desc\":\"首次\",\"amount\":\"0.3\",\"cashId\":\"c1\"},"
                + "{\"name\":\"常规\",\"desc\":\"每日\",\"amount\":\"5\",\"cashId\":\"c5\",\"check\":true}],"
                + "\"currentCoinDict\":{\"coinAmount\":\"1200\",\"coinName\":\"金币\"},"
                + "\"currentMoneyDict\":{\"moneyAmount\":\"6.5\",\"moneyName\":\"现金\"}}");
        // Robolectric only records the started activity, so the test builds UserInfoActivity
        // itself from the recorded intent.
        h.idleUntil(() -> shadowOf(h.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(h.activity).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        MLUserParams.UserInfo user = MLADSDK.getInstance().getUserParams().getData();
        String shown = "";
        // Joins the four labels with "|" so one assertion covers them all.
        for (int id : new int[]{R.id.tv_nick_name, R.id.tv_user_code, R.id.tv_coin, R.id.tv_money}) {
            shown += ((TextView) screen.findViewById(id)).getText() + "|";
        }
        assertEquals("昵称：" + user.getNickName() + "|ID：" + user.getUserCode() + "|金币：1200|现金：6.5|", shown);
        RadioGroup choices = screen.findViewById(R.id.rg_cashout);
        assertEquals(2, choices.getChildCount());
        // A choice's label joins name, desc and amount with two spaces.
        assertEquals("常规  每日  5", ((RadioButton) screen.findViewById(choices.getCheckedRadioButtonId())).getText().toString());

        // Withdraws the checked 5 choice. The server's withdrawal success message comes up as the
        // toast.
        screen.findViewById(R.id.btn_withdraw).performClick();
        h.idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
