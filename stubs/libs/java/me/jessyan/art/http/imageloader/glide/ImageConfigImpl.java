// 替身: MVPArt (me.jessyan.art) 的 ImageConfigImpl，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.http.imageloader.glide;

import android.widget.ImageView;

import me.jessyan.art.http.imageloader.ImageConfig;

/**
 * {@code ImageConfigImpl.builder().url(url).imageView(view).build()}
 */
public class ImageConfigImpl extends ImageConfig {

    private ImageConfigImpl(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
