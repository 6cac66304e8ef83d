/*
 * Implements the upload listener callbacks and keeps an event name and a data string beside them.
 * Code holding the listener can read or replace those two values after it is created.
 */
package com.fenrelia.mlad;

import com.ml.mladsdk.listener.UploadListener;

/**
 * Holds an event name and a data string.
 */
public class FenreliaUploadListener implements UploadListener {

    private String event;
    private String data;

    public FenreliaUploadListener(String event, String data) {
        this.event = event;
        this.data = data;
    }

    @Override
    public void onSuccess(String url) {

    }

    @Override
    public void onFail(String msg) {

    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
