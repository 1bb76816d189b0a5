// 替身: RxErrorHandler (me.jessyan.rxerrorhandler) 的 ErrorHandleSubscriber，为本项目而写，只有项目调用的成员。
// Stand-in for library RxErrorHandler (me.jessyan.rxerrorhandler), written for this project (called members only).
package me.jessyan.rxerrorhandler.handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 只需写 onNext 的 Observer: 错误交给 {@link RxErrorHandler}。
 */
public abstract class ErrorHandleSubscriber<T> implements Observer<T> {

    private final RxErrorHandler mHandler;

    public ErrorHandleSubscriber(RxErrorHandler rxErrorHandler) {
        this.mHandler = rxErrorHandler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        mHandler.handleError(t);
    }
}
