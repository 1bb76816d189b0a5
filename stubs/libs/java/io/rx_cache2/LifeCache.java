// 替身: RxCache (io.rx_cache2) 的 LifeCache，为本项目而写，只有项目调用的成员。
// Stand-in for library RxCache (io.rx_cache2), written for this project (called members only).
package io.rx_cache2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 缓存接口方法上的缓存有效时间。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifeCache {
    long duration();

    TimeUnit timeUnit();
}
