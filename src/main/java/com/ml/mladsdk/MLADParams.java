/*
 * Holds a server ad reply: a result code, message, request id, time and the MLADDataBean payload.
 * Only result and data can be read back; msg, requestId and time have setters but no getters here.
 */
package com.ml.mladsdk;

import com.ml.mladsdk.config.MLADDataBean;

/**
 * An ad reply of the server.
 */
public class MLADParams {
    private int result;
    private String msg;
    private String requestId;
    private long time;
    private MLADDataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MLADDataBean getData() {
        return data;
    }

    public void setData(MLADDataBean data) {
        this.data = data;
    }
}
