package com.fenrelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.mlad.FenreliaSDK;
import com.fenrelia.thds.VoiceXFUtils;
import com.ml.mladsdk.MLADSDK;
import com.ml.mladsdk.config.Constant;
import com.ml.server.MLAdServer;
import com.ml.template.WXBaseActivity;
import com.ml.utils.PropertiesUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Plays the game engine under Robolectric: a fresh ad server stand-in, the launcher Activity with
 * the manifest's permissions granted, and every KYPlatform callback collected as "code data".
 */
public class GameHarness {

    public final MLAdServer server;
    public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    public KYActivity activity;
    public FenreliaSDK sdk;

    private ActivityController<KYActivity> controller;
    private int awaited;

    public GameHarness() {
        Application app = RuntimeEnvironment.getApplication();
        server = new MLAdServer(PropertiesUtils.load(app, "mlad_developer_config.properties").get("AppKey"));
        try {
            Constant.BASE_SERVER_URL = server.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset(MLADSDK.class);
        reset(KYPlatform.class);
        KYPlatform.getInstance().setCallbackListener(new KYPlatform.CallbackListener() {
            @Override
            public void onCallback(int code, String data) {
                callbacks.add(code + " " + data);
            }
        });
        // A microphone that hears silence in real time (the shadow's default source returns at once).
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** Starts KYActivity as a user who accepted the permissions, and waits for init's 2000. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller = Robolectric.buildActivity(KYActivity.class).setup();
        activity = controller.get();
        sdk = (FenreliaSDK) KYPlatform.getInstance().getChannelSDK();
        await(2000);
    }

    /** The data of the first callback with this code after the last await; fails after 10 s. */
    public String await(final int code) {
        final String prefix = code + " ";
        final String[] found = new String[1];
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (int i = awaited; i < callbacks.size(); i++) {
                    if (callbacks.get(i).startsWith(prefix)) {
                        found[0] = callbacks.get(i).substring(prefix.length());
                        awaited = i + 1;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the main looper's work (and lets background threads post theirs) until cond holds. */
    public void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; callbacks: " + callbacks);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Plays WeChat's answer through the activity its entry alias opens. */
    public void playWeChat(BaseResp resp) {
        Robolectric.buildActivity(WXBaseActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays WeChat authorising the sign-in with this code. */
    public void playWeChatAuth(String code) {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = code;
        playWeChat(auth);
    }

    public void close() {
        // A recording a failed test left running would otherwise outlive it.
        KYPlatform.xfVoice().stopXFVoic("0", new VoiceXFUtils.OnXFVoiceStopRecordListener() {
            @Override
            public void onXFRecordStop(ResponseModel<StopRecordModel> result) {
            }
        });
        server.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void reset(Class<?> type) {
        try {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
