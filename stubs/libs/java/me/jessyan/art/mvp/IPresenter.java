// 替身: MVPArt (me.jessyan.art) 的 IPresenter，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

/**
 * MVP 的 Presenter 层，随界面销毁。
 */
public interface IPresenter {
    void onDestroy();
}
