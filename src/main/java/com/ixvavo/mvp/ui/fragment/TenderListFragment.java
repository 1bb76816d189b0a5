/*
 * Shows paged bid records for one borrow id, passed in as "id", using the same scheme: refresh
 * resets to page 1 and replaces rows, while load-more increments the page and appends. A response
 * whose status is not 1 is re-requested through retryLoad up to three more times with the same
 * page and action. A status-1 response restores that budget. Network errors bypass the retry path
 * and only roll back a load-more page. The retry counter, page and action are fields shared by the
 * gestures, the callback and retryLoad.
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
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.TenderListBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.TenderListAdapter;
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

@ContentView(R.layout.fragmnet_tenderlist)
public class TenderListFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    ListView listview;

    @ViewInject(R.id.no_listview)
    TextView no_listview;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    TenderListAdapter adapter;


    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;

    private int currect_action = REFRESH_ACTION;

    private static final int PAGE_COUNT = 20;
    private int PAGE = 1;
    /**
     * Remaining automatic re-requests. Restored to 3 on a status-1 response or when exhausted.
     */
    private int retry = 3; //失败后最多重试次数
    /**
     * Shared with the adapter by reference, so it is filled in place.
     */
    private List<TenderListBean.DataBean.AppTenderInfoListVoBean> appTenderInfoListVo = new ArrayList<>();

    public static TenderListFragment newInstance(String id) {
        TenderListFragment fragment = new TenderListFragment();
        Bundle bd = new Bundle();
        bd.putString("id", id);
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
        adapter = new TenderListAdapter(mcontext, appTenderInfoListVo);
        listview.setAdapter(adapter);
        // The first page is requested right away with the default refresh action.
        Load();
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

    public void Load() {
        RequestParams params = new RequestParams("http://android.lending.example/apptender/bid/tenderList");
        // The id argument is sent as borrowId.
        params.addBodyParameter("borrowId", getArguments().getString("id"));
        params.addBodyParameter("pageNum", "" + PAGE);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            private int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "投标记录=" + result);
                try {
                    TenderListBean tenderListBean = gson.fromJson(result, TenderListBean.class);
                    // Status 1 is the only case that touches the list. Anything else goes to
                    // retryLoad without changing the rows.
                    if (tenderListBean.getStatus() == 1) {
                        // Restoring the budget here gives each load its own three retries, not
                        // three for the fragment's lifetime.
                        retry = 3;
                        if (currect_action == REFRESH_ACTION) {
                            appTenderInfoListVo.clear();
                        }
                        appTenderInfoListVo.addAll(tenderListBean.getData().getAppTenderInfoListVo());
                        adapter.notifyDataSetChanged();

                        // The empty message changes only after a status-1 response, so failures
                        // leave it as it was.
                        if (appTenderInfoListVo.size() == 0) {
                            no_listview.setVisibility(View.VISIBLE);
                        } else {
                            no_listview.setVisibility(View.GONE);
                        }
                    } else {
                        retryLoad();
                    }
                } catch (Exception e) {
                    // Parse failures are printed but do not trigger a retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                //加载更多失败，页码退回
                if (currect_action == LOADMORE_ACTION) {
                    PAGE--;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    //有限次重试；重试用完时退回加载更多的页码并提示
    private void retryLoad() {
        // The post-decrement compares before lowering. Starting at 3, it re-requests at 3, 2 and
        // 1, so a fourth bad status finds 0, leaves retry at -1 and falls to the else branch.
        if (retry-- > 0) {
            Load();
        } else {
            // Reset so the next user action starts with a full budget.
            retry = 3;
            if (currect_action == LOADMORE_ACTION) {
                // Undoes the onLoadmore increment, so the same page is tried on the next pull-up.
                PAGE--;
            }
            Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
        }
    }
}
