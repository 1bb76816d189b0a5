// 替身: MVPArt (me.jessyan.art) 的 ArtUtils，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.utils;

import android.content.Context;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;

public final class ArtUtils {

    private ArtUtils() {
    }

    /**
     * 从 Application（必须实现 {@link App}）取得全局组件。
     */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        return ((App) context.getApplicationContext()).getAppComponent();
    }
}
