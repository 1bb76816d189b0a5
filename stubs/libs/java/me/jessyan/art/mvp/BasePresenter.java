// 替身: MVPArt (me.jessyan.art) 的 BasePresenter，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类: 持有 Model，收集订阅，onDestroy 时全部解除并销毁 Model。
 */
public class BasePresenter<M extends IModel> implements IPresenter {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected M mModel;

    public BasePresenter(M model) {
        this.mModel = model;
    }

    /**
     * 记下一个订阅，{@link #onDestroy()} 时解除。
     */
    public void addDispose(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.dispose();
        if (mModel != null) {
            mModel.onDestroy();
            mModel = null;
        }
    }
}
