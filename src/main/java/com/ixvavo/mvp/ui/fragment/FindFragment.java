/*
 * Builds a discovery screen with an auto-scrolling banner carousel and a set of entry rows that
 * open pages in WebActivity or the phone dialer. LoadData fetches the banner list. On success,
 * initViewPager creates one dot per banner and attaches the adapter plus scroll, page-change and
 * layout listeners; these scale the side pages and move the active dot. startTimer then begins
 * auto-advance. The timer thread and a handler share the temp index, which steps the pager every
 * five seconds and wraps to the first banner. The timer is cancelled when the view is destroyed or
 * hidden and restarted when shown again, and results from a launched activity are passed to the
 * host through the Listent callback.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.BannerBean;
import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.InvestmentFager;
import com.ixvavo.mvp.ui.adapter.LayoutAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_find)
public class FindFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.viewpagerbanner)
    protected RecyclerViewPager mRecyclerView;
    @ViewInject(R.id.dots_layout)
    private LinearLayout dots_layout;
    @ViewInject(R.id.find1)
    View find1;
    @ViewInject(R.id.find3)
    View find3;
    @ViewInject(R.id.find4)
    View find4;
    @ViewInject(R.id.find5)
    View find5;
    @ViewInject(R.id.find6)
    View find6;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.mainview)
    View mainview;
    LayoutAdapter adapter;
    TimerTask task;
    Timer timer;
    Intent intent;
    /**
     * Host-supplied callback used by onActivityResult. It must be set through Listent(...) before
     * a result with request code 3 arrives.
     */
    public Listent listent;

    /**
     * Banner data from the last successful load. Its size sets both the dot count and the point
     * where auto-scroll wraps.
     */
    private List<HomeBean.DataBean.BannerListBean> bannerList= new ArrayList<>();


    InvestmentFager fager;

    public void Listent(Listent listent){
        this.listent=listent;
    }
    public interface  Listent{
        void hide(int page);
    }
    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared layout params for every dot, giving each 5px of horizontal margin. They are
        // created here so they exist before addhots runs.
        lp=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,0,5,0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Banners load asynchronously, so the pager is set up only when the response arrives, not
        // here.
        LoadData();

        find1.setOnClickListener(this);
        find3.setOnClickListener(this);
        find4.setOnClickListener(this);
        find5.setOnClickListener(this);
        find6.setOnClickListener(this);
        phone.setOnClickListener(this);
        mainview.setOnClickListener(this);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled. Result codes 1 to 4 become host page indices 0 to 3, and
        // any other result code is ignored.
        if (requestCode==3){
            switch (resultCode){
                case 1:
                    listent.hide(0);
                    break;
                case 2:
                    listent.hide(1);
                    break;
                case 3:
                    listent.hide(2);
                    break;
                case 4:
                    listent.hide(3);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone://客服电话
                // FLAG_ACTIVITY_NEW_TASK lets the dialer start as its own task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"400-000-0000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.find1://新手入门
                // Each entry row builds a fresh intent that carries its page address to
                // WebActivity under the "url" extra.
                this.intent=new Intent();
                this.intent.setClass(mcontext, WebActivity.class);
                this.intent.putExtra("url","http://android.lender.example/home/finder/newhand");
                startActivity(this.intent);
                break;
            case R.id.find3://投资理念
                this.intent=new Intent();
                this.intent.setClass(mcontext, WebActivity.class);
                this.intent.putExtra("url","http://android.lender.example/home/finder/comprehend_pro");
                startActivity(this.intent);
                break;
            case R.id.find5://帮助中心
                this.intent=new Intent();
                this.intent.setClass(mcontext, WebActivity.class);
                this.intent.putExtra("url","http://android.lender.example/home/finder/help");
                startActivity(this.intent);
                break;
            case R.id.find4://客服与反馈
                this.intent=new Intent();
                this.intent.setClass(mcontext, WebActivity.class);
                this.intent.putExtra("url","http://android.lender.example/home/finder/server_feedback");
                startActivity(this.intent);
                break;
            case R.id.find6://关于我们
                this.intent=new Intent();
                this.intent.setClass(mcontext, WebActivity.class);
                this.intent.putExtra("url","http://android.lender.example/home/finder/about");
                startActivity(this.intent);
                break;
        }
    }


    public void LoadData(){

        RequestParams params = new RequestParams("http://android.lender.example/app/home/bannerimg/list");
        params.setMethod(HttpMethod.GET);
        params.setConnectTimeout(1000 * 100);
        x.http().request(HttpMethod.GET, params, new org.xutils.common.Callback.CommonCallback<String>() {

            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli","banner="+result);
                try {
                    // A parse failure or a missing data object is caught below, which leaves the
                    // carousel unbuilt and the timer not started.
                    BannerBean bannerBean = gson.fromJson(result, BannerBean.class);
                    bannerList=bannerBean.getData().getBannerList();
                    initViewPager();
                    startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only record a status code. No message is shown and the banner area stays
                // empty.
                code = Config.WEB_STATUS_ERROR;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });


    }
    /**
     * 动态增加点的个数
     */
    private void addhots(int pos) {
        // One dot per banner. The first gets the active drawable because the pager starts on
        // position 0, and the rest get the inactive one; with three banners, dot 0 is active and
        // dots 1 and 2 are inactive.
        for (int i = 0; i < pos; i++) {
            ImageView  imageView = new ImageView(mcontext);
            imageView.setAdjustViewBounds(true);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.home_dots);
            } else
                imageView.setBackgroundResource(R.drawable.home_dots4);
            dots_layout.addView(imageView,lp);
        }
    }
    LinearLayout.LayoutParams lp;
    protected void initViewPager() {

        // Dots are created before the adapter is attached, so dot i lines up with page i.
        addhots(bannerList.size());
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);

        adapter= new LayoutAdapter(getActivity(),getContext(),bannerList);
        /* 设置适配器 */
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        //    滚动时按位置缩放页面
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float mScale = 0.1f;
                int childCount = mRecyclerView.getChildCount();
                if (mRecyclerView.getChildAt(0) == null) {//没有页面（banner 列表为空）时不缩放
                    return;
                }
                int width = mRecyclerView.getChildAt(0).getWidth();
                // padding is the gap on each side of a centred page. For example, a 1000px pager
                // with 800px pages gives padding 100.
                int padding = (mRecyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // Pages whose left edge is at or left of padding shrink from 1.0 toward 0.9 as
                    // they slide out. With the numbers above, a page at left -300 has rate
                    // (100+300)/800 = 0.5 and scale 0.95. Once a page is fully past, rate is 1 and
                    // scale is 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * mScale);
                        v.setScaleX(1 - rate * mScale);
                    } else {
                        // Pages to the right grow from 0.9 toward 1.0 as they approach the centre.
                        // A page at left 500 gets rate (900-500)/800 = 0.5 and scale 0.95, while a
                        // page at or beyond 900 keeps rate 0 and stays at 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * mScale);
                        v.setScaleX(0.9f + rate * mScale);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, final int newPosition) {
                try{
                    mRecyclerView.setEnabled(false);
                    // Every dot is reset to inactive, then the dot at newPosition is made active.
                    // If no dot exists at that index, the exception is caught and printed below.
                    for(int i=0;i<dots_layout.getChildCount();i++){
                        dots_layout.getChildAt(i).setBackgroundResource(R.drawable.home_dots4);
                    }
                    dots_layout.getChildAt(newPosition).setBackgroundResource(R.drawable.home_dots);
                    mRecyclerView.setEnabled(true);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        /**
         * 布局变化时把两侧的页面缩小
         */
        mRecyclerView
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        View v1;
                        // With fewer than three children only one neighbour is visible: at
                        // position 0 it is the second child, otherwise it is the first. With three
                        // or more children, the first and third flank the centred page and are
                        // shrunk to 0.9 while the middle one keeps its scale.
                        if (mRecyclerView.getChildCount() < 3) {
                            if (mRecyclerView.getChildAt(1) != null) {
                                if (mRecyclerView.getCurrentPosition() == 0) {
                                    v1 = mRecyclerView.getChildAt(1);
                                    v1.setScaleY(0.9f);
                                    v1.setScaleX(0.9f);
                                } else {
                                    v1 = mRecyclerView.getChildAt(0);
                                    v1.setScaleY(0.9f);
                                    v1.setScaleX(0.9f);
                                }
                            }
                        } else {

                            if (mRecyclerView.getChildAt(0) != null) {
                                v1 = mRecyclerView.getChildAt(0);
                                v1.setScaleY(0.9f);
                                v1.setScaleX(0.9f);
                            }
                            if (mRecyclerView.getChildAt(2) != null) {
                                v1 = mRecyclerView.getChildAt(2);
                                v1.setScaleY(0.9f);
                                v1.setScaleX(0.9f);
                            }
                        }
                    }
                });
    }

    /**
     * Index of the page auto-scroll last targeted. The timer thread writes it, and the handler
     * reads it and resets it.
     */
    int temp = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * timer ticks posted here scroll on that thread rather than on the timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 scrolls to the page in temp. Message 1 is sent when temp has
                    // reached the banner count, and it wraps back to page 0.
                    mRecyclerView.smoothScrollToPosition(temp);
                    break;
                case 1:
                    temp = 0;
                    mRecyclerView.smoothScrollToPosition(0);
                    break;
            }
        }
    };

    private void startTimer() {

        if (timer!=null){//先停掉正在运行的定时器
            timer.cancel();
        }
        // A cancelled java.util.Timer cannot be scheduled again, so each start needs a new
        // instance.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick comes after five seconds and then one every five seconds. With
                // three banners, temp goes 1, 2 and then 3; because 3 equals the size, the wrap
                // message is sent instead of a scroll to a page that does not exist.
                temp = temp + 1;
                if (temp == bannerList.size()){
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(0);
                }

            }
        },5000,5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer!=null){//页面销毁时停止轮播
            timer.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops auto-scroll. temp is not reset, so on showing again the carousel continues
        // from the page after the last one it targeted.
        if (hidden) {
            if (timer!=null){
                timer.cancel();
            }

        }else {
            // mRecyclerView is null until onCreateView has injected the views, so the timer
            // restarts only once the pager exists.
            if (mRecyclerView!=null){
                startTimer();
            }

        }
    }
}
