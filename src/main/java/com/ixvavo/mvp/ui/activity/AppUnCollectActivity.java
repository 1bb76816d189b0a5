/*
 * Lists unCollect records page by page from an HTTP endpoint, with pull-to-refresh, load-more and
 * a back button that closes the screen. A gesture updates PAGE and currect_action, then Load posts
 * only the page number. The reply's unCollect rows either replace or extend the list the adapter
 * shows, and an empty-state text appears when that list ends up empty. mcontext and gson are
 * inherited from BaseActivity.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.AppUnCollectBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.adapter.AppUnCollectAdapter;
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

@ContentView(R.layout.activity_appuncollect)
public class AppUnCollectActivity extends BaseActivity{
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    /**
     * Read in onSuccess to choose between replacing the list (REFRESH_ACTION) and appending to it
     * (LOADMORE_ACTION); the first load counts as a refresh.
     */
    private int currect_action = REFRESH_ACTION;
    private static final int PAGE_COUNT = 20;
    /**
     * Page number posted as pageNum, starting at 1; refresh sets it back to 1 and load-more raises
     * it before Load runs.
     */
    private int PAGE = 1;
    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_listview)
    TextView no_listview;
    @ViewInject(R.id.back)
    ImageView back;

    AppUnCollectAdapter adapter;
    private List<AppUnCollectBean.DataBean.UnCollectBean> unCollect = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AppUnCollectAdapter(mcontext, unCollect);
        listview.setAdapter(adapter);
        // The first request goes out with PAGE 1 in refresh mode, filling the list from empty.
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
                // Raised before the request so it asks for the following page, e.g. 1 becomes 2 on
                // the first load-more.
                PAGE++;
                currect_action = LOADMORE_ACTION;
                Load();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The back icon only closes this activity; no result is returned to the caller.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Load() {
        RequestParams params = new RequestParams("https://android.lending-app.example/favorite/appUnCollectData");
        params.addBodyParameter("pageNum", PAGE + "");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "投资管理=" + result);
                try {
                    // Malformed JSON or a missing data or unCollect field throws here and is
                    // caught below, leaving the shown list unchanged.
                    AppUnCollectBean appUnCollectBean = gson.fromJson(result, AppUnCollectBean.class);
                    List<AppUnCollectBean.DataBean.UnCollectBean> rows = new ArrayList<>(appUnCollectBean.getData().getUnCollect());
                    // A refresh clears the old rows so the first page replaces them; a load-more
                    // keeps them and adds the new page after.
                    if (currect_action == REFRESH_ACTION) {
                        unCollect.clear();
                    }
                    unCollect.addAll(rows);
                    adapter.notifyDataSetChanged();
                    // Checks the whole list, not just this page, so an empty later page does not
                    // hide rows already shown.
                    if (unCollect.size() == 0) {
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
                // On a failed load-more PAGE is stepped back, e.g. from 3 to 2, so the next pull
                // requests page 3 again; a failed refresh leaves PAGE at 1.
                if (currect_action == LOADMORE_ACTION) PAGE--;
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
                // Runs after any outcome of the request; calling both finish methods stops
                // whichever indicator is active without recording which gesture started the load.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
}
