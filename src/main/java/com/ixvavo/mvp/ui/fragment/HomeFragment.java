/*
 * The home screen: one GET request fills three areas, a banner carousel with its own dot row, a
 * pager of investment cards with a second dot row, and a vertical notice ticker. After the data
 * arrives, a Timer moves the carousel every few seconds. It only posts message codes to a Handler,
 * which does the scrolling. Hiding the fragment stops the timer and the ticker. Showing it again
 * either restarts them or reloads the data when no banners are held. Shortcut taps open a web page
 * for a result, and the result codes reach the host through the Listent callback.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.InvestmentFager;
import com.ixvavo.mvp.ui.adapter.LayoutAdapter;
import com.ixvavo.mvp.ui.widget.VerticalTextview;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//首页
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host callback. It must be set before onActivityCreated runs LoadData, because onFinished and
     * onActivityResult call it without a null check.
     */
    public Listent listent;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * flag() is called from the request's onFinished. hide(type) receives 0 to 3, mapped from
     * web-page result codes 1 to 4.
     */
    public interface Listent {
        public void flag();

        public void hide(int type);
    }

    /**
     * Setter for the host callback; it shares the interface's name.
     */
    public void Listent(Listent listent) {
        this.listent = listent;

    }


    @ViewInject(R.id.dots_layout)
    private LinearLayout dots_layout;
    @ViewInject(R.id.viewpagerbanner)
    protected RecyclerViewPager mRecyclerView;
    LayoutAdapter adapter;

    @ViewInject(R.id.tv_notice)
    VerticalTextview tv_notice;
    @ViewInject(R.id.tv_lottery)
    View tv_lottery;
    @ViewInject(R.id.tv_invitation)
    View tv_invitation;
    @ViewInject(R.id.tv_save)
    View tv_save;
    @ViewInject(R.id.tv_sign)
    View tv_sign;
    /**
     * One Intent field, overwritten by every click handler and by the notice tap before each
     * launch.
     */
    Intent intent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is dismissed in LoadData's onSuccess, on both its normal and exception paths,
        // and in its onError.
        showLoadDialog();
        // One layout shared by both dot rows: wrap-content size with 5 px margins left and right
        // of each dot.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout here and fills the @ViewInject fields, so those
        // fields are usable only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @ViewInject(R.id.tv_data)
    TextView tv_data;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // "dd" gives the day of the month as two digits, for example "07" on the 7th, using the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String date = sdf.format(new Date());
        tv_data.setText(date);

        // Starts the asynchronous load. The listeners below are attached at once, without waiting
        // for the data.
        LoadData();
        tv_sign.setOnClickListener(this);
        tv_lottery.setOnClickListener(this);
        tv_invitation.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        more.setOnClickListener(this);
    }



    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.dots_layout2)
    private LinearLayout dots_layout2;
    @ViewInject(R.id.more)
    TextView more;
    InvestmentFager fager;
    /**
     * Replaced wholesale by each successful load. Its size sets the banner dot count, the timer's
     * wrap point, and whether onHiddenChanged reloads.
     */
    private List<HomeBean.DataBean.BannerListBean> bannerList = new ArrayList<>();
    List<HomeBean.DataBean.BidListBean> bidList = new ArrayList<>();
    List<HomeBean.DataBean.NoticeListBean> noticeList = new ArrayList<>();
    private List<String> images = new ArrayList<>();

    /**
     * Carousel position the timer scrolls to. It is incremented on the Timer thread and read or
     * reset to 0 on the Handler's thread.
     */
    int temp = 0;
    TimerTask task;
    Timer timer;

    /**
     * Every 5 s after a 5 s delay, temp advances one banner position. The wrap bound is
     * bannerList.size(): with 3 banners, positions 1, 2 are shown, then the third tick resets to
     * 0. temp is not reset here, so a restarted timer continues from the last position. A running
     * timer is cancelled first, so only one ever runs.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                temp++;
                if (temp == bannerList.size()) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 5000, 5000);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Code 0
     * scrolls to temp; code 1 wraps back to the first banner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mRecyclerView.smoothScrollToPosition(temp);
                    break;
                case 1:
                    temp = 0;
                    mRecyclerView.smoothScrollToPosition(temp);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone: stop the timer that scrolls it.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs for show and hide in fragment transactions. Hiding cancels the timer and stops the
     * ticker. Showing either reloads or resumes, as below.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (timer != null) {
                timer.cancel();
            }
            if (tv_notice != null) {
                tv_notice.stopAutoScroll();
            }
        } else {
            // No banners means the first load failed or returned none. In that case the date is
            // refreshed and everything is fetched again.
            if (bannerList.size() == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd");
                String date = sdf.format(new Date());
                tv_data.setText(date);
                LoadData();
            } else {
                if (mRecyclerView != null) {
                    // Resumes from the current temp, because startTimer does not reset it.
                    startTimer();
                }
                // Same threshold as Notice(): auto-scroll only with three or more notices.
                if (noticeList.size() > 2) {
                    tv_notice.startAutoScroll();
                }
            }
        }
    }

    /**
     * Each shortcut opens WebActivity with a fixed page address in the "url" extra. Request code 3
     * sends the page's result to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                //公告
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "https://m.lender.example/notice");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_sign:
                //签到
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "https://m.lender.example/activity/mySign");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_lottery:
                //抽奖
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "https://m.lender.example/lottery/info");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_invitation:
                //招募
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "https://m.lender.example/home/finder/appactive");
                startActivityForResult(intent, 3);
                break;

            case R.id.tv_save:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "https://m.lender.example/home/finder/insurance");
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Only request code 3 is handled. Result codes 1 to 4 become hide(0) to hide(3); for example,
     * resultCode 2 calls hide(1). Any other code, including a cancel (0), does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            switch (resultCode) {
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


    LinearLayout.LayoutParams lp;

    /**
     * Fetches the combined home data with a connect timeout of 100 000 ms (100 s). Building the
     * views and starting the timer happen only in onSuccess.
     */
    public void LoadData() {
        String url = "https://m.lender.example/app/home/multidata";
        RequestParams params = new RequestParams(url);
        params.setMethod(HttpMethod.GET);
        params.setConnectTimeout(1000 * 100);
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            // Records the outcome: success by default, then error or cancel from the matching
            // callback.
            int code = Config.WEB_STATUS_SUCCESS;



            @Override
            public void onSuccess(String result) {
                Log.i("wuli","首页="+result);
                try {
                    // Any parse failure, or a missing data object, jumps to the catch. The dialog
                    // is still dismissed there, but the views and lists keep their earlier
                    // contents.
                    HomeBean homeBean = gson.fromJson(result, HomeBean.class);
                    // Each list field is assigned before the method that reads it: bannerList
                    // before initViewPager, noticeList before Notice().
                    bannerList = homeBean.getData().getBannerList();
                    bidList = homeBean.getData().getBidList();
                    initViewPager();
                    initInvestmentView(bidList);
                    noticeList = homeBean.getData().getNoticeList();
                    Notice();
                    // Started after bannerList is set, because each tick compares temp with
                    // bannerList.size().
                    startTimer();
                    dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                dismissLoadDialog();
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // Tells the host that the request has ended, whatever the outcome.
                listent.flag();

            }
        });
    }

    /**
     * Processes a response string supplied by a caller. Unlike onSuccess, it leaves the bidList
     * and noticeList fields untouched, so Notice() shows the notices already held. It does not
     * start the timer or dismiss the dialog.
     */
    public void Success(String result) {
        Log.i("wuli","首页="+result);
        try {
            HomeBean homeBean = gson.fromJson(result, HomeBean.class);
            bannerList = homeBean.getData().getBannerList();
            initViewPager();
            initInvestmentView(homeBean.getData().getBidList());
            Notice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the ticker the current noticeList, with 3000 ms on screen per item and 300 ms
     * enter/exit animations. A tap opens that notice's detail page.
     */
    public void Notice() {
        tv_notice.setTextList(noticeList);
        tv_notice.setText(12, 0, -1);//设置属性
        tv_notice.setTextStillTime(3000);//设置停留时长间隔
        tv_notice.setAnimTime(300);//设置进入和退出的时间间隔
        tv_notice.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                // position indexes the noticeList field as it is at tap time, so after a reload it
                // refers to the new list.
                intent.putExtra("url", "https://m.lender.example/notice/detail/" + noticeList.get(position).getId());
                startActivity(intent);
            }
        });
        if (noticeList.size() > 2) {
            tv_notice.startAutoScroll();
        }
    }


    /**
     * Gives the card pager one dot per bid, then recolours the dots on each page change. Each call
     * adds another page-change listener.
     */
    private void initInvestmentView(final List<HomeBean.DataBean.BidListBean> bidList) {
        fager = new InvestmentFager(getChildFragmentManager(), bidList);
        viewpager.setAdapter(fager);
        addhots2(bidList.size());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset to the inactive drawable, then dot i is set active. So
                // exactly one dot is lit, provided dot i exists for page i.
                viewpager.setEnabled(false);
                for (int i1 = 0; i1 < dots_layout2.getChildCount(); i1++) {
                    dots_layout2.getChildAt(i1).setBackgroundResource(R.drawable.home_dots3);
                }
                dots_layout2.getChildAt(i).setBackgroundResource(R.drawable.home_dots);
                viewpager.setEnabled(true);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Rebuilds the card dot row from scratch, so a reload does not stack dots. The first dot is
     * active and the rest use home_dots3. A count of 0 leaves the row empty.
     */
    private void addhots2(int pos) {
        dots_layout2.removeAllViews();
        for (int i = 0; i < pos; i++) {
            ImageView imageView = new ImageView(mcontext);
            imageView.setAdjustViewBounds(true);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.home_dots);
            } else {
                imageView.setBackgroundResource(R.drawable.home_dots3);
            }
            dots_layout2.addView(imageView, lp);
        }
    }

    /**
     * Same as addhots2, but for the banner row, whose inactive dots use home_dots2.
     */
    private void addhots(int pos) {
        dots_layout.removeAllViews();
        for (int i = 0; i < pos; i++) {
            ImageView imageView = new ImageView(mcontext);
            imageView.setAdjustViewBounds(true);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.home_dots);
            } else {
                imageView.setBackgroundResource(R.drawable.home_dots2);
            }
            dots_layout.addView(imageView, lp);
        }
    }


    /**
     * Builds the banner carousel: dots, a horizontal LinearLayoutManager, and an adapter over
     * bannerList. Three listeners are added: one scales items while scrolling, one moves the
     * active dot, and one scales the neighbours after layout.
     */
    protected void initViewPager() {
        addhots(bannerList.size());
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        adapter = new LayoutAdapter(getActivity(), getContext(), bannerList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerView.getChildCount();
                // No child (an empty banner list): nothing to scale.
                if (mRecyclerView.getChildAt(0) == null) {
                    return;
                }
                int width = mRecyclerView.getChildAt(0).getWidth();
                // Gap between a centred item and each edge of the carousel. For example, width
                // 1080 with an item width of 900 gives padding 90.
                int padding = (mRecyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    // An item at or left of the centre slot shrinks as it moves left. rate is the
                    // fraction of its width past padding, capped at 1, and scale = 1 − 0.1·rate.
                    // With padding 90 and width 900: left = 90 gives 1.0; left = −360 gives rate
                    // 0.5 and scale 0.95.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1.0f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }
                }
            }


        });

        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Resets every banner dot to inactive and lights dot newPosition. The surrounding
                // catch absorbs any failure during the recolour.
                try {
                    if (dots_layout != null) {
                        mRecyclerView.setEnabled(false);
                        for (int i = 0; i < dots_layout.getChildCount(); i++) {
                            dots_layout.getChildAt(i).setBackgroundResource(R.drawable.home_dots2);
                        }
                        dots_layout.getChildAt(newPosition).setBackgroundResource(R.drawable.home_dots);
                        mRecyclerView.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // onScrolled runs only on scroll, so after a layout this sets the side items to 0.9
        // directly. With fewer than three children, the side item is child 1 at position 0 and
        // child 0 otherwise. With three or more, children 0 and 2 are scaled.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View v1 = mRecyclerView.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = mRecyclerView.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                } else {
                    if (mRecyclerView.getChildAt(0) != null) {
                        View v0 = mRecyclerView.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.9f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View v2 = mRecyclerView.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.9f);
                    }
                }
            }
        });
    }

}
