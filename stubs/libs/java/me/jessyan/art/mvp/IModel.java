// 替身: MVPArt (me.jessyan.art) 的 IModel，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

/**
 * MVP 的 Model 层。{@link BasePresenter#onDestroy()} 会调用它的 {@link #onDestroy()}。
 */
public interface IModel {
    void onDestroy();
}
