/*
 * Holds one ad config entry: the config id sent with each show, click and close log, the channel
 * whose cName the placeholder view prints, and the slot whose codeId it prints.
 */
package com.ml.mladsdk.config;

/**
 * One entry of an ad reply's adConfigList.
 */
public class AdConfigListBean {
    private String configId;
    private ChannelBean channel;
    private ConfigBean config;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public ChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }
}
