// 替身: RxCache (io.rx_cache2) 的 Reply，为本项目而写，只有项目调用的成员。
// Stand-in for library RxCache (io.rx_cache2), written for this project (called members only).
package io.rx_cache2;

/**
 * 缓存接口的回答: 数据和它的来源。
 */
public final class Reply<T> {

    private final T data;
    private final Source source;

    public Reply(T data, Source source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    public Source getSource() {
        return source;
    }
}
