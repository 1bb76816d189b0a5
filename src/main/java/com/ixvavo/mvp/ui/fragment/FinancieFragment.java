/*
 * Shows a paged list of borrowing bids in a pull-to-refresh RecyclerView. onActivityCreated sets
 * up the list and adapter, requests the first page, and registers refresh and load-more listeners.
 * Each listener sets PAGE and currect_action and then calls LoadData. LoadData fetches the current
 * PAGE over HTTP, and its callback reads currect_action to decide whether the parsed bids replace
 * mDataList or extend it before the list goes to the adapter. A failed load-more rolls PAGE back
 * so the next attempt asks for the same page.
 */
package com.ixvavo.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.FinancieBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.Utils;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.FinancieAdapter;
import com.ixvavo.mvp.ui.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_financie)
public class FinancieFragment extends BaseFragment{
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout   mRefreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView         mRecyclerView;
    @ViewInject(R.id.view)
    View view;
    FinancieAdapter adapter;
    /**
     * Backing list for the adapter. A refresh swaps in the list parsed from the response; a
     * load-more appends to it.
     */
    private List<FinancieBean.DataBean.BidListBean> mDataList    = new ArrayList<>();
    /**
     * Tells the HTTP callback how to merge the result. It starts as refresh so the first LoadData
     * replaces the empty list.
     */
    private int           currect_action = REFRESH_ACTION;
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Page number, starting at 1, appended to the request path. It is incremented before a
     * load-more and decremented again if that load fails.
     */
    private int           PAGE=1;

    private static final int PAGE_COUNT  = 20;
    public static FinancieFragment newInstance() {
        FinancieFragment fragment = new FinancieFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named by @ContentView and fills the @ViewInject fields, so
        // they are non-null from onActivityCreated onward.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        mRecyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mcontext,0, Utils.dip2px(mcontext,5.0f),ContextCompat.getColor(mcontext,R.color.ce5e5e5)));
        adapter=new FinancieAdapter(mcontext);
        mRecyclerView.setAdapter(adapter);

            // The first load uses the defaults PAGE=1 and REFRESH_ACTION.
            LoadData();


        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down always restarts from the first page. For example, after pages 1 to 3
                // have loaded, the next request is page 1 and its result replaces the whole list.
                PAGE=1;
                currect_action=REFRESH_ACTION;
                LoadData();


            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                PAGE++;
                currect_action=LOADMORE_ACTION;
                LoadData();
            }
        });

        // The empty listener still makes the view clickable, so taps on it are consumed instead of
        // reaching the views beneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void LoadData(){

                Log.i("wuli","PAGE="+PAGE);
                RequestParams params = new RequestParams("https://android.lender.example/product/borrowbid/list/"+PAGE);
                params.setMethod(HttpMethod.GET);
                params.setConnectTimeout(1000 * 100);
                // The request is asynchronous, so currect_action and PAGE are read when the
                // callback fires, not when the request is sent.
                x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

                    int code = Config.WEB_STATUS_SUCCESS;

                    @Override
                    public void onSuccess(String result) {
                        Log.i("wuli","借款标列表="+result);
                            try {
                                FinancieBean financieBean = gson.fromJson(result, FinancieBean.class);
                                // A parse failure or a missing data object throws here and lands
                                // in the catch below, which treats it like a network error.
                                List<FinancieBean.DataBean.BidListBean> bidList = financieBean.getData().getBidList();
                                if (currect_action==REFRESH_ACTION){
                                    mDataList.clear();
                                    mDataList=bidList;
                                }else {
                                    mDataList.addAll(bidList);
                                }

                                adapter.notifyDataSetChanged(mDataList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (currect_action == LOADMORE_ACTION) {
                                    // Undo the load-more page increment. For example, if loading
                                    // page 3 fails, PAGE returns to 2 and the next pull-up asks
                                    // for page 3 again.
                                    PAGE--;
                                }
                                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
                            }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        code = Config.WEB_STATUS_ERROR;
                        //加载更多失败，页码退回
                        if (currect_action == LOADMORE_ACTION) {
                            PAGE--;
                        }
                        Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        code = Config.WEB_STATUS_CANCLE;
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancellation, so the refresh and load-more
                        // indicators stop whichever one started the request.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                });


    }







}
