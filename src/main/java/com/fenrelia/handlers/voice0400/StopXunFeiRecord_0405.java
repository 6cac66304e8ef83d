/*
 * Handles a request to stop voice recording and reports the recorded file back later. The handler
 * registers itself as the stop listener when it is built. tick then asks xfVoice to stop with a
 * type string and returns success at once. The real outcome arrives in onXFRecordStop, which sends
 * either a JSON callback or an error callback.
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.VoiceXFUtils;

import org.json.JSONObject;

public class StopXunFeiRecord_0405 extends H0000
        implements VoiceXFUtils.OnXFVoiceStopRecordListener {

    public final static String REQ_TYPE = "type";

    public StopXunFeiRecord_0405() {
        KYPlatform.xfVoice().setOnXFVoiceStopRecordListener(this);
    }

    @Override
    protected String tick(String param) {
        String voiceType = param;
        // When notNullOrEmpty rejects param, type "0" is used instead; a non-empty param such as
        // "1" is passed on unchanged.
        if (!notNullOrEmpty(param)){
            voiceType = "0";
        }
        KYPlatform.xfVoice().stopXFVoic(voiceType, this);
        // Success here only means the stop was requested; file details come afterwards through
        // onXFRecordStop.
        return success();
    }

    @Override
    public void onXFRecordStop(ResponseModel<StopRecordModel> responseModel) {
        if (responseModel.isSucceed()) {
            StopRecordModel recordModel = responseModel.getResult();
            String filename = recordModel.getFileName();
            long filesize = recordModel.getFileSize();
            String type = recordModel.getType();
            String text = recordModel.getText();
            JSONObject data = new JSONObject();
            // A failed put is only printed, so the callback still goes out with whatever keys were
            // already added.
            try {
                data.put("filename", filename);
                data.put("type", type);
                data.put("value", text);
                data.put("fileSize", filesize);
            } catch (Exception e) { e.printStackTrace(); }
            callback(data);
        } else {
            print(responseModel.getMsg());
            callback(error());
        }
    }
}
