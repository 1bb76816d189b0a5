/*
 * Shows a paged list of withdrawal records together with the total withdrawn amount.
 * Pull-to-refresh and becoming visible both reset to page 1, and load-more moves to the next page.
 * Those entry points set PAGE and currect_action before calling Load, and Load's callback reads
 * currect_action to decide whether to clear the list or append to it. withdrawList is the list the
 * adapter was built with, so it is changed in place and then notifyDataSetChanged is called.
 */
package com.ixvavo.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.WithdrawRecordBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.WithdrawRecordAdapter;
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

@ContentView(R.layout.fragmnet_recharge_record)
public class WithdrawRecordFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * The action constants tell the shared callback whether the response replaces the rows or is
     * added to them.
     */
    private final static int REFRESH_ACTION = 10, LOADMORE_ACTION = 11;
    private final static int PAGE_COUNT = 20;
    @ViewInject(R.id.money)
    TextView money;
    private int currect_action = REFRESH_ACTION;
    WithdrawRecordAdapter adapter;
    /**
     * The 1-based page sent as pageNum. A failed load-more steps it back so the next attempt asks
     * for the same page.
     */
    private int PAGE = 1;

    /**
     * Shared with the adapter and never reassigned, so the rows must be changed through clear and
     * addAll on this list.
     */
    private List<WithdrawRecordBean.DataBean.WithdrawListBean> withdrawList = new ArrayList<>();

    public static WithdrawRecordFragment newInstance() {
        WithdrawRecordFragment fragment = new WithdrawRecordFragment();
        Bundle bd = new Bundle();
        fragment.setArguments(bd);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WithdrawRecordAdapter(mcontext, withdrawList);
        listview.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads from page 1, dropping any further pages
        // loaded before.
        if (isVisibleToUser) {
            PAGE = 1;
            currect_action = REFRESH_ACTION;
            Load();
        }
    }

    public void Load() {
        RequestParams params = new RequestParams("https://android.lender.example/asset/withdraw/list");
        params.addBodyParameter("pageNum", "" + PAGE);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "提现记录=" + result);
                try {
                    WithdrawRecordBean bean = gson.fromJson(result, WithdrawRecordBean.class);
                    if (bean.getStatus() == 1) {
                        money.setText("" + bean.getData().getWithdrawTotal());
                        // On refresh the old rows are cleared only when the new response arrives,
                        // so they stay visible while the request runs.
                        if(currect_action == REFRESH_ACTION){
                            withdrawList.clear();
                        }
                        withdrawList.addAll(bean.getData().getWithdrawList());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                // Only errors roll the page back. A cancelled load-more leaves PAGE advanced.
                if (currect_action == LOADMORE_ACTION) PAGE--;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, and stops both indicators whichever action
                // started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
}
