/*
 * A settable bundle for a WeChat share: title and content text plus two Bitmaps, a thumbnail and a
 * picture, given to MLAdCenterSDK.shareToWechat together with the share mode.
 */
package com.ml.mladsdk;

import android.graphics.Bitmap;

public class MLShareParams {
    private String title;
    private String content;
    private Bitmap thumb;
    private Bitmap pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public Bitmap getPic() {
        return pic;
    }

    public void setPic(Bitmap pic) {
        this.pic = pic;
    }
}
