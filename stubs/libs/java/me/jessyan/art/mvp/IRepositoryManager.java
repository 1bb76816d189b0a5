// 替身: MVPArt (me.jessyan.art) 的 IRepositoryManager，为本项目而写，只有项目调用的成员。
// Stand-in for library MVPArt (me.jessyan.art), written for this project (called members only).
package me.jessyan.art.mvp;

/**
 * 统一管理 Model 层的数据来源: 仓库 (Repository)、Retrofit 接口、缓存接口。
 */
public interface IRepositoryManager {

    /**
     * 通过仓库类的 {@code (IRepositoryManager)} 构造方法创建仓库，每次一个新的。
     */
    <T extends IModel> T createRepository(Class<T> repository);

    /**
     * Retrofit 的接口实现 ({@code retrofit.create})。
     */
    <T> T createRetrofitService(Class<T> service);

    /**
     * 缓存接口的实现 (RxCache 的做法): 每个方法收一个 {@code Observable<T>}，
     * 返回 {@code Observable<Reply<T>>}，在方法的 {@code @LifeCache} 时间内从内存回答。
     */
    <T> T createCacheService(Class<T> cache);
}
