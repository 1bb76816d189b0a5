// 替身: MVPArt (me.jessyan.art) 的 ImageLoader，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.http.imageloader;

import android.content.Context;

import org.xutils.x;

/**
 * 图片加载: 把地址和 ImageView 交给 xUtils ({@code x.image().bind})，需要先 {@code x.Ext.init}。
 */
public class ImageLoader {

    public ImageLoader() {
    }

    public <T extends ImageConfig> void loadImage(Context context, T config) {
        x.image().bind(config.getImageView(), config.getUrl());
    }
}
