// 替身: RxErrorHandler (me.jessyan.rxerrorhandler) 的 RxErrorHandler，为本项目而写，只有项目调用的成员。
// Stand-in for library RxErrorHandler (me.jessyan.rxerrorhandler), written for this project (called members only).
package me.jessyan.rxerrorhandler.core;

import android.content.Context;
import android.util.Log;

/**
 * 统一处理 Rx 订阅里的错误: 记进日志。
 */
public class RxErrorHandler {

    private static final String TAG = "RxErrorHandler";

    private final Context mContext;

    public RxErrorHandler(Context context) {
        this.mContext = context;
    }

    /**
     * 由 {@link me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber#onError(Throwable)} 调用。
     */
    public void handleError(Throwable t) {
        Log.e(TAG, "Error in " + (mContext == null ? "?" : mContext.getPackageName()) + ": " + t, t);
    }
}
