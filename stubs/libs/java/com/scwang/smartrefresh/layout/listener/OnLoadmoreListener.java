// 替身: SmartRefreshLayout (com.scwang.smartrefresh.layout) 的 OnLoadmoreListener，为本项目而写，只有项目调用的成员。
// Stand-in for library SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this project (called members only).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载更多。
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
