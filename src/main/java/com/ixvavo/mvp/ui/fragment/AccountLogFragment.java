/*
 * Shows a paged list of account log entries for the type given in the arguments. Each page is
 * loaded by a POST and added to a list that an AccountLogAdapter reads directly. Pull-to-refresh
 * goes back to page 1 and marks the action as a refresh, so the next response replaces the rows.
 * Load-more moves to the next page and marks the action as an append. The first load runs when the
 * fragment becomes visible to the user while the list is empty. The response handler uses the
 * adapter and views that onActivityCreated sets up.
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
import com.ixvavo.app.bean.AccountLogBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.AccountLogAdapter;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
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

@ContentView(R.layout.fragmnet_accountlog)
public class AccountLogFragment extends BaseFragment {
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.isrecord)
    TextView isrecord;
    @ViewInject(R.id.listview)
    ListView listview;
    //刷新
    private static final int REFRESH_ACTION = 10;
    //加载更多
    private static final int LOADMORE_ACTION = 11;
    //当前的动作
    private int currect_action = REFRESH_ACTION;
    //记录页码
    private int PAGE = 1;
    //每页展示二十条数据
    private static final int PAGE_COUNT = 20;
    //列表集合
    private List<AccountLogBean.DataBeanX.DataBean> data = new ArrayList<>();
    /**
     * Reads the same list instance as data, so adding to data and then calling
     * notifyDataSetChanged is enough to update the rows.
     */
    AccountLogAdapter accountLogAdapter;

    /**
     * The type is kept in the arguments, where Load and setUserVisibleHint read it back; the
     * fragment is meant to be created through this factory.
     */
    public static AccountLogFragment newInstance(String type) {
        AccountLogFragment fragment = new AccountLogFragment();
        Bundle bd = new Bundle();
        bd.putString("type", type);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountLogAdapter = new AccountLogAdapter(mcontext, data);
        listview.setAdapter(accountLogAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the page and marking a refresh before Load makes onSuccess clear the
                // old rows instead of appending page 1 to them.
                PAGE = 1;
                currect_action = REFRESH_ACTION;
                Load();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request, and LOADMORE_ACTION tells onSuccess
                // to append the new rows to the existing ones.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager calls this whenever the fragment's visibility changes, so the data.size() check
        // keeps a tab that already has rows from fetching page 1 again each time it is shown.
        if (getUserVisibleHint()) {
            Log.i("wuli", "type1=" + getArguments().getString("type"));
            if (data.size() == 0) {
                Load();
            }
        }
    }


    public void Load() {
        RequestParams params = new RequestParams("http://api.example/accountLog/applogList");
        // The page number and type go as form body parameters, with the page as a decimal string,
        // for example "3".
        params.addBodyParameter("pageNum", PAGE + "");
        params.addBodyParameter("type", getArguments().getString("type"));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "资金明细=" + result);
                try {
                    AccountLogBean bean = gson.fromJson(result, AccountLogBean.class);
                    // Only status 1 changes the list; any other status leaves the current rows but
                    // still updates the empty-state text below.
                    if (bean.getStatus() == 1) {
                        // The action is read when the response arrives, so it reflects whichever
                        // listener ran last.
                        if (currect_action == REFRESH_ACTION) {
                            data.clear();
                        }
                        data.addAll(bean.getData().getData());
                        accountLogAdapter.notifyDataSetChanged();
                    }
                    // The "no record" view is shown exactly when the list is empty after a
                    // response, including a first refresh that returns no rows.
                    if (data.size() == 0) {
                        isrecord.setVisibility(View.VISIBLE);
                    } else {
                        isrecord.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed is only logged; the list and the
                    // empty-state view stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, and both finish calls are made
                // so that whichever indicator is running stops.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
}
