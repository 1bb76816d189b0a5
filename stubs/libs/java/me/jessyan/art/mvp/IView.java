// 替身: MVPArt (me.jessyan.art) 的 IView，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

/**
 * MVP 的 View 层: Presenter 用 {@link Message} 把结果交回来。
 */
public interface IView {
    void handleMessage(Message message);
}
