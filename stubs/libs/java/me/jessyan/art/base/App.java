// 替身: MVPArt (me.jessyan.art) 的 App 接口，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.base;

import me.jessyan.art.di.component.AppComponent;

/**
 * 由 Application 实现，{@link me.jessyan.art.utils.ArtUtils#obtainAppComponentFromContext} 通过它取得全局组件。
 */
public interface App {
    AppComponent getAppComponent();
}
