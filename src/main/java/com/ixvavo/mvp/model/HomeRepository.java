package com.ixvavo.mvp.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * ================================================
 * Model 是处理应用程序的数据逻辑的模块, 在 MVP 模式里通常包含着多个 Repository, 数据来源可以网络,
 * 数据库, SD卡等, {@link IRepositoryManager} 可以统一管理多个数据来源的 Repository, 以提供数据
 */

public class HomeRepository implements IModel {

    private IRepositoryManager mManager;


    /**
     * Holds the manager until onDestroy.
     */
    public HomeRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {
        // Calls made after this throw NullPointerException.
        this.mManager = null;
    }


}
