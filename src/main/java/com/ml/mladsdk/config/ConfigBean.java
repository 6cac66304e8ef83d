package com.ml.mladsdk.config;

/**
 * The ad slot of one entry of an ad reply.
 */
public class ConfigBean {
    private String codeId;
    private String orientation;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
