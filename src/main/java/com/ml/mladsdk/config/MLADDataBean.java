/*
 * Holds what the ad service returns for one request: the ad type, the space, the request id and
 * the list of ad config entries; spaceId has a setter only. Ad views built from such a list show
 * only its first entry. An empty list makes them report an error and remove themselves.
 */
package com.ml.mladsdk.config;

import java.util.List;

/**
 * The data of an ad reply.
 */
public class MLADDataBean {
    private String adType;
    private String spaceId;
    private String spaceName;
    private String adRequestId;
    private List<AdConfigListBean> adConfigList;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public List<AdConfigListBean> getAdConfigList() {
        return adConfigList;
    }

    public void setAdConfigList(List<AdConfigListBean> adConfigList) {
        this.adConfigList = adConfigList;
    }
}
