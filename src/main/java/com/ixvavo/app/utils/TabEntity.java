/*
 * Adapts a title and two icon ints to the tab interface of the FlycoTabLayout library so
 * CommonTabLayout can show one tab.
 */
package com.ixvavo.app.utils;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 说明：CommonTabLayout 的一个标签：标题，选中和未选中的图标
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    /**
     * The selected and unselected icons are stored as given and handed back unchanged by the two
     * getters below.
     */
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        // The tab layout calls these three getters to draw the tab, choosing the icon by selection
        // state.
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
