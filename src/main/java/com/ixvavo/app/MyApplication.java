/*
 * Application that starts xUtils and debug logging when it is created. It builds one OkHttp client
 * and one Retrofit instance, and wraps them with an error handler and an image loader in a
 * hand-built AppComponent, which the art framework reads through getAppComponent. It also keeps a
 * static reference to itself, static login state, and a list of activities that finishActivity
 * closes together.
 */
package com.ixvavo.app;

import android.app.Activity;
import android.app.Application;

import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.model.api.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.art.integration.RepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import org.xutils.x;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * 说明：Application，启动 xUtils、Timber 和 art 的组件（Retrofit 等），并记下打开的 Activity
 */
public class MyApplication extends Application implements App {
    public static String CookieValue;   //登录后的 "JSESSIONID=..."，给 WebView 用
    public static boolean Login = false; //是否登陆

    /**
     * Null until onCreate runs.
     */
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private AppComponent mAppComponent;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already works for any code called during the rest of
        // onCreate.
        instance = this;
        x.Ext.init(this);
        // A tree is planted only when none exists, so log lines are not printed twice if a tree
        // was planted earlier.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        // Both timeouts are in milliseconds. Responses are cached in a subdirectory of the app
        // cache directory, capped at Config.HTTP_CACHE_SIZE bytes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Config.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Config.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(getCacheDir(), Config.HTTP_CACHE_DIR), Config.HTTP_CACHE_SIZE))
                .build();
        // Gson turns JSON bodies into the bean classes, and the RxJava2 adapter lets service
        // methods return Observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        final IRepositoryManager repositoryManager = new RepositoryManager(retrofit);
        final RxErrorHandler rxErrorHandler = new RxErrorHandler(this);
        final ImageLoader imageLoader = new ImageLoader();
        // Each getter returns the same object built above, so the component hands out one
        // repository manager, one error handler and one image loader for the whole application.
        mAppComponent = new AppComponent() {
            @Override
            public IRepositoryManager repositoryManager() {
                return repositoryManager;
            }

            @Override
            public RxErrorHandler rxErrorHandler() {
                return rxErrorHandler;
            }

            @Override
            public ImageLoader imageLoader() {
                return imageLoader;
            }
        };
    }

    @Override
    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    /**
     * The contains check keeps duplicates out, so an activity added twice is stored only once.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有记下的 Activity（退出应用）
     */
    public void finishActivity() {
        // Activities that are already finishing are skipped. The list is cleared afterwards so
        // finished activities are no longer referenced.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
