/*
 * Mutable holder for five boolean flags recording which ad events have happened: shown, clicked,
 * closed, video completed and load error. A new instance starts with every flag false and setters
 * flip single flags as events arrive. reset clears them all, so one instance can be reused for the
 * next ad.
 */
package com.fenrelia.mlad.model;

public class AdStatusModel {

    private boolean onADShow;//广告展示
    private boolean onADClick;//广告点击
    private boolean onADClose;//广告关闭
    private boolean onVideoComplete;//视频完成
    private boolean onADError;//广告加载失败显示

    public AdStatusModel() {
        // Delegates with all five flags false, the same state that reset leaves behind.
        this(false, false, false, false, false);
    }

    public AdStatusModel(boolean onADShow, boolean onADClick, boolean onADClose, boolean onVideoComplete, boolean onADError) {
        this.onADShow = onADShow;
        this.onADClick = onADClick;
        this.onADClose = onADClose;
        this.onVideoComplete = onVideoComplete;
        this.onADError = onADError;
    }

    public boolean isOnADShow() {
        return onADShow;
    }

    public void setOnADShow(boolean onADShow) {
        this.onADShow = onADShow;
    }

    public boolean isOnADClick() {
        return onADClick;
    }

    public void setOnADClick(boolean onADClick) {
        this.onADClick = onADClick;
    }

    public boolean isOnADClose() {
        return onADClose;
    }

    public void setOnADClose(boolean onADClose) {
        this.onADClose = onADClose;
    }

    public boolean isOnVideoComplete() {
        return onVideoComplete;
    }

    public void setOnVideoComplete(boolean onVideoComplete) {
        this.onVideoComplete = onVideoComplete;
    }

    public boolean isOnADError() {
        return onADError;
    }

    public void setOnADError(boolean onADError) {
        this.onADError = onADError;
    }

    /**
     * Clears all five flags at once; afterwards the model reads the same as one built with the
     * no-argument constructor.
     */
    public void reset() {
        onADClick = false;
        onADShow = false;
        onADClose = false;
        onVideoComplete = false;
        onADError = false;
    }
}
