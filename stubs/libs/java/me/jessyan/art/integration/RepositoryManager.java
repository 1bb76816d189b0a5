// 替身: MVPArt (me.jessyan.art) 的 RepositoryManager（含 RxCache 的内存缓存做法），为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art) and the part of RxCache it serves, written for this project (called members only).
package me.jessyan.art.integration;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;
import retrofit2.Retrofit;

/**
 * 建仓库（每次一个新的，Presenter 销毁时它随之销毁）、Retrofit 接口和缓存接口。
 */
public class RepositoryManager implements IRepositoryManager {

    private final Retrofit mRetrofit;

    /** 缓存接口方法的内存记录（值和存入时间），键为 接口名#方法名。 */
    private final Map<String, Object[]> mMemory = new ConcurrentHashMap<>();

    public RepositoryManager(Retrofit retrofit) {
        this.mRetrofit = retrofit;
    }

    @Override
    public <T extends IModel> T createRepository(Class<T> repository) {
        try {
            return repository.getConstructor(IRepositoryManager.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(repository.getName(), e);
        }
    }

    @Override
    public <T> T createRetrofitService(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * 缓存接口的方法: 参数是取数据的 Observable；在 @LifeCache 时间内回答内存里的值 (MEMORY)，
     * 否则订阅它，记下结果和时间，回答 CLOUD。
     */
    @Override
    public <T> T createCacheService(Class<T> cache) {
        return cache.cast(Proxy.newProxyInstance(cache.getClassLoader(), new Class<?>[]{cache}, (proxy, method, args) -> {
            @SuppressWarnings("unchecked")
            Observable<Object> loader = (Observable<Object>) args[0];
            // The key is built from the interface and method names only, and any argument after
            // the loader is ignored. RxCache can also split records by a DynamicKey argument.
            // Records live only in this map, not on disk as in RxCache.
            String key = cache.getName() + "#" + method.getName();
            long lifeMillis = lifeMillis(method);
            return Observable.defer(() -> {
                Object[] record = mMemory.get(key);
                if (record != null && System.currentTimeMillis() - (Long) record[1] < lifeMillis) {
                    return Observable.just(new Reply<>(record[0], Source.MEMORY));
                }
                return loader.map(data -> {
                    mMemory.put(key, new Object[]{data, System.currentTimeMillis()});
                    return new Reply<>(data, Source.CLOUD);
                });
            });
        }));
    }

    private static long lifeMillis(Method method) {
        LifeCache lifeCache = method.getAnnotation(LifeCache.class);
        return lifeCache.timeUnit().toMillis(lifeCache.duration());
    }
}
