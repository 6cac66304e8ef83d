package com.fenrelia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenrelia.thds.InfoUtils;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.thds.StreamUtils;
import com.fenrelia.thds.VoiceXFUtils;

import org.json.JSONObject;

/**
 * The platform: holds the current Activity and the channel SDK, runs work on the main thread and
 * hands every result for the game to the host's callback listener.
 */
public class KYPlatform {
    private final static String TAG = "KYPlatform";

    private static KYPlatform instance;

    private Activity activity;
    private IFenreliaSDK channelSDK;
    private CallbackListener callbackListener;

    private final StreamUtils stream = new StreamUtils();
    private final InfoUtils info = new InfoUtils();
    private final VoiceXFUtils xfVoice = new VoiceXFUtils();
    private final PermissionUtils permissions = new PermissionUtils();

    public static KYPlatform getInstance() {
        if (instance == null) {
            instance = new KYPlatform();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IFenreliaSDK getChannelSDK() {
        return channelSDK;
    }

    public void setChannelSDK(IFenreliaSDK channelSDK) {
        this.channelSDK = channelSDK;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Posts the callback to the main looper, from any thread.
     */
    public void runOnMain(Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
    }

    /**
     * Sends a result to the game.
     */
    public void callback(int code, String data) {
        Log.i(TAG, "callback: " + code + " " + data);
        if (callbackListener != null) {
            callbackListener.onCallback(code, data);
        }
    }

    public void callback(int code, JSONObject data) {
        callback(code, data.toString());
    }

    public static StreamUtils stream() {
        return getInstance().stream;
    }

    public static InfoUtils info() {
        return getInstance().info;
    }

    public static VoiceXFUtils xfVoice() {
        return getInstance().xfVoice;
    }

    public static PermissionUtils permissions() {
        return getInstance().permissions;
    }

    /**
     * The game engine's side of callback: receives every result.
     */
    public interface CallbackListener {
        void onCallback(int code, String data);
    }
}
