// 替身: MVPArt (me.jessyan.art) 的 Message，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

import android.os.Bundle;

/**
 * Presenter 交给 View 的消息: {@link #what} 说明结果，{@link #getData()} 带数据，
 * {@link #handleMessageToTargetUnrecycle()} 交给创建它时指定的 View。
 */
public class Message {

    public int what;

    private Bundle data;

    private IView target;

    private Message() {
    }

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    /**
     * 附带的数据，第一次调用时创建。
     */
    public Bundle getData() {
        if (data == null) {
            data = new Bundle();
        }
        return data;
    }

    /**
     * 把消息交给它的 View ({@link IView#handleMessage(Message)})，消息本身不回收。
     */
    public void handleMessageToTargetUnrecycle() {
        if (target == null) {
            throw new IllegalArgumentException("Message has no target IView, use Message.obtain(IView)");
        }
        target.handleMessage(this);
    }
}
