/*
 * Plain holder for the server's init reply: a result code and a time, then InitData with a public
 * key, a login-method bitmask, extra info, and nested app-id groups for WeChat and for the two ad
 * networks. Every field has a getter and setter and no logic, and each innermost group wraps a
 * single appId string. Any part the reply leaves out stays null, or 0 for the numbers, since
 * nothing here sets defaults.
 */
package com.ml.mladsdk;

/**
 * The init reply of the server: its public key, login flags and the app ids of the ad networks
 * and of WeChat.
 */
public class InitParams {
    /**
     * Result code of the reply; no value of it is interpreted here.
     */
    private int result;
    /**
     * Time of the reply as a long; its unit is not fixed here.
     */
    private long time;
    private InitData data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InitData getData() {
        return data;
    }

    public void setData(InitData data) {
        this.data = data;
    }

    public static class InitData {
        /**
         * Key text exactly as received; nothing here parses or checks it.
         */
        private String publicKey;
        /**
         * Login methods; bit 8 is guest login.
         */
        private int flag;
        private String extInfo;
        private ChannelAppIds channelAppIds;
        private AdAppIds adAppIds;

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        /**
         * Returns the raw bitmask; no bit is decoded in this class.
         */
        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Free-form extra text, kept as received.
         */
        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public ChannelAppIds getChannelAppIds() {
            return channelAppIds;
        }

        public void setChannelAppIds(ChannelAppIds channelAppIds) {
            this.channelAppIds = channelAppIds;
        }

        public AdAppIds getAdAppIds() {
            return adAppIds;
        }

        public void setAdAppIds(AdAppIds adAppIds) {
            this.adAppIds = adAppIds;
        }

        /**
         * Groups the ad networks' app ids; either member stays null when not set.
         */
        public static class AdAppIds {
            private ByteDanceAppId byteDance;
            private GdtAppId gdt;

            public ByteDanceAppId getByteDance() {
                return byteDance;
            }

            public void setByteDance(ByteDanceAppId byteDance) {
                this.byteDance = byteDance;
            }

            public GdtAppId getGdt() {
                return gdt;
            }

            public void setGdt(GdtAppId gdt) {
                this.gdt = gdt;
            }

            /**
             * Wraps one appId, mirroring the nested shape of the reply.
             */
            public static class ByteDanceAppId {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }

            public static class GdtAppId {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }
        }

        /**
         * Channel login app ids; only WeChat is held.
         */
        public static class ChannelAppIds {
            private WeChatAppId weChat;

            public WeChatAppId getWeChat() {
                return weChat;
            }

            public void setWeChat(WeChatAppId weChat) {
                this.weChat = weChat;
            }

            public static class WeChatAppId {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }
        }
    }
}
