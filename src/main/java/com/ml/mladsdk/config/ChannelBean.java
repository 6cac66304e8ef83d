/*
 * Describes the ad network of one ad config entry. Only name and cName can be read back, and the
 * placeholder ad view prints cName next to the slot's codeId. id, appId, channelClass,
 * channelConfig and description have setters only, so nothing in this class hands them out.
 */
package com.ml.mladsdk.config;

/**
 * The ad network that serves one entry of an ad reply.
 */
public class ChannelBean {
    private String id;
    private String appId;
    private String name;
    private String cName;
    private String channelClass;
    private String channelConfig;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public void setChannelClass(String channelClass) {
        this.channelClass = channelClass;
    }

    public void setChannelConfig(String channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
