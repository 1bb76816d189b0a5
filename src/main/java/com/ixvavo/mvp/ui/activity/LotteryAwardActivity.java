/*
 * Shows a paged list of lottery awards for the type passed in the starting intent, with
 * pull-to-refresh and load-more. Each gesture sets PAGE and currect_action and then calls Load,
 * which posts type and pageNum. The response either replaces or extends lottLst, the list the
 * adapter shows, and the empty-state text appears when the list ends up empty. onFinished stops
 * both the refresh and the load-more indicators.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.Award2Bean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.Award2Adapter;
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

@ContentView(R.layout.activity_lottery_award)
public class LotteryAwardActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.no_listview)
    TextView no_listview;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private static final int PAGE_COUNT = 20;

    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Tells the shared callback whether to replace the list (refresh) or append to it (load more).
     * It is set before each Load.
     */
    private int currect_action = REFRESH_ACTION;
    /**
     * Page number sent as pageNum, starting at 1 and reset to 1 on refresh.
     */
    private int PAGE = 1;
    Award2Adapter adapter;

    /**
     * The adapter reads this list, so it is cleared and filled in place and never reassigned.
     */
    private List<Award2Bean.DataBeanX.DataBean.LottLstBean> lottLst = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new Award2Adapter(mcontext, lottLst);
        listview.setAdapter(adapter);
        // The first load runs with the defaults, page 1 and refresh.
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
                // Advanced before the request; onError steps it back, so the failed page is asked
                // for again. Example: page 3 fails, PAGE returns to 2, and the next pull requests
                // 3 again.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();
            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }

    public void Load() {
        RequestParams params = new RequestParams("http://android.lender.example/lottery/award/appPage");
        params.addBodyParameter("type", getIntent().getStringExtra("type"));
        params.addBodyParameter("pageNum", PAGE + "");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "详情=" + result);
                try {
                    Award2Bean award2Bean = gson.fromJson(result, Award2Bean.class);
                    // A missing data level throws inside the try and is only printed. The list
                    // then stays as it was and PAGE is not stepped back.
                    List<Award2Bean.DataBeanX.DataBean.LottLstBean> rows = new ArrayList<>(award2Bean.getData().getData().getLottLst());
                    if (currect_action == REFRESH_ACTION) {
                        lottLst.clear();
                    }
                    lottLst.addAll(rows);
                    adapter.notifyDataSetChanged();
                    if (lottLst.size() == 0) {
                        no_listview.setVisibility(View.VISIBLE);
                    } else {
                        no_listview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                if (currect_action == LOADMORE_ACTION) PAGE--;
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // Both finish calls run whichever gesture started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

        });
    }
}
