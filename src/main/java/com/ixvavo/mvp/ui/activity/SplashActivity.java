/*
 * Launch screen: it fires a request that decides whether the WebView cache must be cleared, then
 * after a fixed 2-second delay opens MainActivity or, until the guide has been seen,
 * Splash2Activiy. It also handles presenter messages: message 0 loads an ad image and starts a
 * 3-second countdown on splashHandler, which ends in killMyself. killMyself chooses its target
 * from the "showWelcome" preference read at that moment and from the showWelcome field copied in
 * initData.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.ixvavo.R;
import com.ixvavo.app.IxvavoActivity;
import com.ixvavo.app.bean.CacheBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.SharedPreferencesUtils;
import com.ixvavo.app.utils.Utils;
import com.ixvavo.mvp.presenter.SplashPresenter;
import com.ixvavo.mvp.ui.adapter.SplashPagerAdapter;
import com.ixvavo.mvp.ui.widget.ScaleCircleNavigator;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends IxvavoActivity<SplashPresenter> {
    /**
     * view
     */
    @BindView(R.id.splash_welcome_rl)
    RelativeLayout welcomeRl;
    @BindView(R.id.splash_ad_rl)
    RelativeLayout adRl;
    @BindView(R.id.splash_ad_btn)
    Button adBtn;
    @BindView(R.id.splash_ad_imgv)
    ImageView adImgv;
    @BindView(R.id.splash_mi)
    MagicIndicator indicator;
    @BindView(R.id.splash_viewpager)
    ViewPager viewpager;

    /**
     * Copy of the "showWelcome" preference taken in initData.
     */
    boolean showWelcome = false;
    /**
     * Countdown seconds shown on the ad button, decremented by splashHandler.
     */
    int time = 3;
    public Handler splashHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 倒计时--------------------------------------------------------------------------
                case 1:
                    time--;
                    adBtn.setText(getString(R.string.splash_ad_time, String.valueOf(time)));
                    if (time < 1) {
                        killMyself();
                    } else {
                        splashHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                // Closes the screen at once.
                case 0: // 欢迎页面
                    killMyself();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fire-and-forget: navigation below does not wait for this request.
        appCleanSession();

        showWelcome = SharedPreferencesUtils.getBoolean(this,"showWelcome",false);
        // Fixed 2000 ms delay, after which the screen always finishes with one of the two targets
        // started.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if (showWelcome){
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SplashActivity.this, Splash2Activiy.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 2000);
    }

//清除缓存方法
    public void appCleanSession(){
        // The server returns a cache version; it is compared with the last stored one to decide
        // whether to wipe the WebView cache.
        RequestParams params =new RequestParams("http://android.app.example/login/appCleanSession");
        x.http().request(HttpMethod.GET, params, new org.xutils.common.Callback.CommonCallback<String>() {
            int code=Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String result) {
                Log.i("wuli","清除缓存="+result);
                try {
                    Gson gson=new Gson();
                    CacheBean cacheBean = gson.fromJson(result,CacheBean.class);
                    // An empty value skips both the comparison and the save.
                    if(!TextUtils.isEmpty(cacheBean.getData().getValue())){
                        double value=Double.parseDouble(cacheBean.getData().getValue());
                        // "0" is the default stored value, so on first launch any positive server
                        // value triggers a clear.
                        double old_value=Double.parseDouble(SharedPreferencesUtils.getString(SplashActivity.this,"cache_value","0"));
                        Log.i("wuli","value="+value);
                        Log.i("wuli","old_value="+old_value);
                        // Only a strictly higher version clears the cache, e.g. stored "2" and
                        // server "3" clears it, while server "2" does not; the server value is
                        // saved either way.
                        if(value>old_value){
                            Utils.CleanWebviewCache(SplashActivity.this);
                        }
                        SharedPreferencesUtils.putString(SplashActivity.this,"cache_value",cacheBean.getData().getValue());
                    }

                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code=Config.WEB_STATUS_ERROR;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                code=Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public SplashPresenter obtainPresenter() {
        return new SplashPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void killMyself() {
        // Once the guide has been seen, the screen simply closes.
        if (SharedPreferencesUtils.getBoolean(this, "showWelcome", false)) {
            super.killMyself();
        } else if (showWelcome) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            super.killMyself();
        } else {
            // Before the guide has been seen, Splash2Activiy opens next.
            Intent intent = new Intent(this, Splash2Activiy.class);
            startActivity(intent);
            super.killMyself();
        }
    }

    @Override
    public void handleMessage(me.jessyan.art.mvp.Message message) {
        switch (message.what) {
            case 0:
                // The image URL comes from the message bundle under "adImgUrl"; the countdown
                // starts right away, without waiting for the image to load.
                ArtUtils.obtainAppComponentFromContext(this).imageLoader().loadImage(this, ImageConfigImpl.builder().url(message.getData().getString("adImgUrl")).imageView(adImgv).build());
                // With time at 3, this first message immediately shows 2 on the button.
                splashHandler.sendEmptyMessage(1);
                break;
            // Lets the presenter close the splash screen directly.
            case 1:
                killMyself();
                break;
        }
    }


    /**
     * 设置欢迎页面样式
     */
    private void initMagicIndicator() {
        LayoutInflater lf = LayoutInflater.from(this);
        View one = lf.inflate(R.layout.layout_splash_one,null);
        View two = lf.inflate(R.layout.layout_splash_two,null);
        View three = lf.inflate(R.layout.layout_splash_three,null);
        List<View> list = new ArrayList<>();
        list.add(one);
        list.add(two);
        list.add(three);
        viewpager.setAdapter(new SplashPagerAdapter(list));
        viewpager.setCurrentItem(0);
        // One circle for each of the three pages, white normally and light grey when selected;
        // tapping a circle jumps to that page.
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        scaleCircleNavigator.setCircleCount(3);
        scaleCircleNavigator.setNormalCircleColor(Color.WHITE);
        scaleCircleNavigator.setSelectedCircleColor(Color.LTGRAY);
        scaleCircleNavigator.setCircleClickListener(index -> viewpager.setCurrentItem(index));
        indicator.setNavigator(scaleCircleNavigator);
        // Binding keeps the indicator in step as the ViewPager scrolls.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * 改变view
     *
     * @param type 1 欢迎页面 2 广告页面
     */
    private void showView(int type) {
        if (type == 1) {
            welcomeRl.setVisibility(View.VISIBLE);
            adRl.setVisibility(View.GONE);
        } else if (type == 2) {
            adBtn.setVisibility(View.VISIBLE);
            // The ad button shows the current value of time, so calling this after the countdown
            // has started shows the remaining seconds.
            adBtn.setText(getString(R.string.splash_ad_time, String.valueOf(time)));
            adRl.setVisibility(View.VISIBLE);
            welcomeRl.setVisibility(View.GONE);
        }
    }
}
