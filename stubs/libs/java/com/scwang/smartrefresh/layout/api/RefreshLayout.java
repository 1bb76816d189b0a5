// 替身: SmartRefreshLayout (com.scwang.smartrefresh.layout) 的 RefreshLayout，为本项目而写，只有项目调用的成员。
// Stand-in for library SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this project (called members only).
package com.scwang.smartrefresh.layout.api;

/**
 * 交给刷新/加载监听器的刷新控件。
 */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();
}
