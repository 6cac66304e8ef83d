/*
 * Base for ad listeners that keep an ad name, a position and an extra string. It builds one JSON
 * payload shape for every ad event, holding those strings and the five status flags of an
 * AdStatusModel. Subclasses provide the listener callbacks and call getCallbackJSON to produce the
 * data they report.
 */
package com.fenrelia.mlad;

import com.fenrelia.mlad.model.AdStatusModel;
import com.ml.mladsdk.AdSdkListener;

import org.json.JSONException;
import org.json.JSONObject;

abstract class FenreliaAdSdkListener implements AdSdkListener {

    protected String ext;
    protected String positionStr;
    protected String adName;

    public FenreliaAdSdkListener(String adName, String position, String ext) {
        this.ext = ext;
        this.adName = adName;
        this.positionStr = position;
    }

    public JSONObject getCallbackJSON(int event, AdStatusModel adStatusModel) {
        JSONObject callbackJSON = new JSONObject();
        try {
            // A null model is replaced by a fresh one, so all five flags are reported as false
            // instead of failing.
            if (adStatusModel == null)
                adStatusModel = new AdStatusModel();
            // The event code is stored as a string; for example 3 becomes "3".
            callbackJSON.put("event", "" + event);
            callbackJSON.put("ext", ext);
            callbackJSON.put("adName", adName);
            callbackJSON.put("adPosition", positionStr);
            callbackJSON.put("onADShow", adStatusModel.isOnADShow());//广告展示
            callbackJSON.put("onADClick", adStatusModel.isOnADClick());//广告点击
            callbackJSON.put("onADClose", adStatusModel.isOnADClose());//广告关闭。
            callbackJSON.put("onVideoComplete", adStatusModel.isOnVideoComplete());//视频完成。
            callbackJSON.put("onADError", adStatusModel.isOnADError());//广告加载失败显示
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackJSON;
    }
}
