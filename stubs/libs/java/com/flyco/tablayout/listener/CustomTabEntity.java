// 替身: FlycoTabLayout (com.flyco.tablayout) 的 CustomTabEntity，为本项目而写，只有项目调用的成员。
// Stand-in for library FlycoTabLayout (com.flyco.tablayout), written for this project (called members only).
package com.flyco.tablayout.listener;

/**
 * 一个标签: 标题，选中和未选中的图标（资源 id，0 表示没有图标）。
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
