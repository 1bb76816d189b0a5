// 替身: RxCache (io.rx_cache2) 的 Source，为本项目而写，只有项目调用的成员。
// Stand-in for library RxCache (io.rx_cache2), written for this project (called members only).
package io.rx_cache2;

/**
 * 回答的来源: CLOUD 是刚从网络取来的，MEMORY 是有效期内的内存缓存。
 */
public enum Source {
    CLOUD, MEMORY
}
