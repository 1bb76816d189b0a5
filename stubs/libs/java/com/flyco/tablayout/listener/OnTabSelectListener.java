// 替身: FlycoTabLayout (com.flyco.tablayout) 的 OnTabSelectListener，为本项目而写，只有项目调用的成员。
// Stand-in for library FlycoTabLayout (com.flyco.tablayout), written for this project (called members only).
package com.flyco.tablayout.listener;

/**
 * 点击标签: 点到另一个标签时 onTabSelect，点到当前标签时 onTabReselect。
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
