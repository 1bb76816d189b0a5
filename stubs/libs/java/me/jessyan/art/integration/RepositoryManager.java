// 替身: MVPArt (me.jessyan.art) 的 RepositoryManager（含 RxCache 的内存缓存做法），为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art) and the part of RxCache it serves, written for this project (called members only).
package me.jessyan.art.integration;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;
import retrofit2.Retrofit;

/**
 * 管理仓库、Retrofit 接口和缓存接口，每个类各保留一个实例。
 */
public class RepositoryManager implements IRepositoryManager {

    private final Retrofit mRetrofit;
    /** RxCache 放持久缓存的目录；这个替身只在内存里缓存，目录只是记下。 */
    private final File mCacheDir;

    private final Map<Class<?>, IModel> mRepositoryCache = new HashMap<>();
    private final Map<Class<?>, Object> mRetrofitServiceCache = new HashMap<>();
    private final Map<Class<?>, Object> mCacheServiceCache = new HashMap<>();

    /** 缓存接口方法的内存记录，键为 接口名#方法名。 */
    private final Map<String, Record> mMemory = new ConcurrentHashMap<>();

    public RepositoryManager(Retrofit retrofit, File cacheDir) {
        if (retrofit == null) {
            throw new NullPointerException("retrofit == null");
        }
        this.mRetrofit = retrofit;
        this.mCacheDir = cacheDir;
    }

    @Override
    public synchronized <T extends IModel> T createRepository(Class<T> repository) {
        IModel cached = mRepositoryCache.get(repository);
        // 已被 Presenter 销毁的仓库不再交出（它们在 onDestroy 里丢掉了管理器），另建一个。
        if (cached == null || BasePresenter.isModelDestroyed(cached)) {
            try {
                Constructor<T> constructor = repository.getConstructor(IRepositoryManager.class);
                cached = constructor.newInstance(this);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(repository.getName()
                        + " needs a public (IRepositoryManager) constructor", e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Creating " + repository.getName() + " failed", e.getCause());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Creating " + repository.getName() + " failed", e);
            }
            mRepositoryCache.put(repository, cached);
        }
        return repository.cast(cached);
    }

    @Override
    public synchronized <T> T createRetrofitService(Class<T> service) {
        Object cached = mRetrofitServiceCache.get(service);
        if (cached == null) {
            cached = mRetrofit.create(service);
            mRetrofitServiceCache.put(service, cached);
        }
        return service.cast(cached);
    }

    @Override
    public synchronized <T> T createCacheService(Class<T> cache) {
        if (!cache.isInterface()) {
            throw new IllegalArgumentException(cache.getName() + " must be an interface");
        }
        Object cached = mCacheServiceCache.get(cache);
        if (cached == null) {
            cached = Proxy.newProxyInstance(cache.getClassLoader(), new Class<?>[]{cache}, new CacheHandler());
            mCacheServiceCache.put(cache, cached);
        }
        return cache.cast(cached);
    }

    /**
     * 缓存接口的方法: 第一个参数是取数据的 Observable；在 @LifeCache 时间内回答内存里的值 (MEMORY)，
     * 否则订阅它，记下结果和时间，回答 CLOUD。没有 @LifeCache 的方法一直有效。
     */
    private final class CacheHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "CacheService@" + Integer.toHexString(System.identityHashCode(proxy));
                    default:
                        return method.invoke(this, args);
                }
            }
            if (method.getReturnType() != Observable.class) {
                throw new UnsupportedOperationException(method + " must return Observable<Reply<T>>");
            }
            if (args == null || args.length == 0 || !(args[0] instanceof Observable)) {
                throw new IllegalArgumentException(method + " needs the loader Observable<T> as its first argument");
            }
            @SuppressWarnings("unchecked")
            final Observable<Object> loader = (Observable<Object>) args[0];
            final String key = method.getDeclaringClass().getName() + "#" + method.getName();
            final long lifeMillis = lifeMillis(method);
            return Observable.defer(() -> {
                Record record = mMemory.get(key);
                if (record != null && record.isAlive(System.currentTimeMillis(), lifeMillis)) {
                    return Observable.just(new Reply<>(record.data, Source.MEMORY));
                }
                return loader.map(data -> {
                    mMemory.put(key, new Record(data, System.currentTimeMillis()));
                    return new Reply<>(data, Source.CLOUD);
                });
            });
        }
    }

    /** @return 有效时长（毫秒），没有 @LifeCache 时为 -1（不过期） */
    private static long lifeMillis(Method method) {
        LifeCache lifeCache = method.getAnnotation(LifeCache.class);
        if (lifeCache == null) {
            return -1;
        }
        return lifeCache.timeUnit().toMillis(lifeCache.duration());
    }

    private static final class Record {
        final Object data;
        final long savedAt;

        Record(Object data, long savedAt) {
            this.data = data;
            this.savedAt = savedAt;
        }

        boolean isAlive(long now, long lifeMillis) {
            return lifeMillis < 0 || now - savedAt < lifeMillis;
        }
    }
}
