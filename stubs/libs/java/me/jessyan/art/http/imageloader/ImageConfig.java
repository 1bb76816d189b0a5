// 替身: MVPArt (me.jessyan.art) 的 ImageConfig，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.http.imageloader;

import android.widget.ImageView;

/**
 * 一次图片加载的参数: 图片地址和显示它的 ImageView。
 */
public class ImageConfig {

    protected String url;

    protected ImageView imageView;

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
