// 替身: MVPArt (me.jessyan.art) 的 BasePresenter，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类: 持有 Model，收集订阅，onDestroy 时全部解除并销毁 Model。
 */
public class BasePresenter<M extends IModel> implements IPresenter {

    /**
     * 已经销毁过的 Model（弱引用），{@link me.jessyan.art.integration.RepositoryManager} 据此不再交出它们。
     */
    private static final Set<IModel> DESTROYED_MODELS =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<IModel, Boolean>()));

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected M mModel;

    public BasePresenter(M model) {
        this.mModel = model;
    }

    /**
     * 记下一个订阅，{@link #onDestroy()} 时解除。销毁后再加入的订阅立即解除。
     */
    public void addDispose(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.dispose();
        if (mModel != null) {
            mModel.onDestroy();
            DESTROYED_MODELS.add(mModel);
            mModel = null;
        }
    }

    /**
     * 这个 Model 是否已被某个 Presenter 销毁（替身自己的辅助方法，供仓库缓存使用）。
     */
    public static boolean isModelDestroyed(IModel model) {
        return model != null && DESTROYED_MODELS.contains(model);
    }
}
