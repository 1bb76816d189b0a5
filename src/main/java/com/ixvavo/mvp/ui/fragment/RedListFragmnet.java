/*
 * Lists red packets of one type, passed in as "type", fetching pages by POST into one list shared
 * with the adapter. A type of "open" builds the adapter in mode 1 with tappable rows; any other
 * type uses mode 0 and disables the list. Loading starts as soon as the activity is created. Pull
 * gestures then switch between refresh (page 1, replace) and load-more (next page, append).
 * Tapping a row ends the host activity with result code 1.
 */
package com.ixvavo.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.BidDetailBean;
import com.ixvavo.app.bean.RedListBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.RedListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmnet_tenderlist)
public class RedListFragmnet extends BaseFragment {

    @ViewInject(R.id.listview)
    ListView listview;

    @ViewInject(R.id.no_listview)
    TextView no_listview;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    RedListAdapter adapter;


    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;

    /**
     * Read by the callback when the response arrives to decide whether to clear the list first.
     */
    private int currect_action = REFRESH_ACTION;

    private static final int PAGE_COUNT = 20;
    /**
     * Sent as pageNum. It moves back by one only when a load-more request fails.
     */
    private int PAGE = 1;

    /**
     * Shared with the adapter by reference; the callback changes its contents and then notifies.
     */
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList=new ArrayList<>();

    /**
     * The stored type is read later both for the adapter mode and as the request's type parameter.
     */
    public static RedListFragmnet newInstance(String type) {
        RedListFragmnet fragment = new RedListFragmnet();
        Bundle bd = new Bundle();
        bd.putString("type", type);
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
        // The type argument is dereferenced directly, so it must be present.
        if (getArguments().getString("type").equals("open")) {
            adapter = new RedListAdapter(mcontext, redList,1);
        } else {
            adapter = new RedListAdapter(mcontext, redList,0);
            listview.setEnabled(false);
        }
        listview.setAdapter(adapter);
        // The first page is requested immediately with the default refresh action, before the pull
        // listeners are attached.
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Result code 1 carries no intent, so the caller learns only that a row was
                // tapped, not which one.
                getActivity().setResult(1);
                getActivity().finish();
            }
        });

    }

    public void Load() {
        RequestParams params = new RequestParams("http://android.lending.example/account/redAccount/apppage");
        params.addBodyParameter("type", getArguments().getString("type"));
        params.addBodyParameter("pageNum", "" + PAGE);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            private int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "红包=" + result);
                try {
                    // No status check here: any body that parses is applied, and a parse failure
                    // or missing data is caught below.
                    RedListBean redListBean = gson.fromJson(result, RedListBean.class);
                    // Copying before touching redList means a missing data section or list throws
                    // before the old rows are cleared.
                    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> rows = new ArrayList<>(redListBean.getData().getRedList());
                    if (currect_action == REFRESH_ACTION) {
                        redList.clear();
                    }
                    redList.addAll(rows);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This check sits outside the try, so the empty message follows redList even when
                // this response failed to parse. For example, a failed first load leaves it
                // showing.
                if (redList.size() == 0) {
                    no_listview.setVisibility(View.VISIBLE);
                } else {
                    no_listview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                // Rolls back the onLoadmore increment so the same page is requested next time. A
                // failed refresh stays on page 1.
                if (currect_action == LOADMORE_ACTION) PAGE--;
                // Network errors show a toast; parse failures are only printed.
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // Called after every outcome to stop whichever pull indicator is active.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
}
