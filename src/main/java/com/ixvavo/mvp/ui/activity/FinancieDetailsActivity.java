/*
 * Shows one item's detail screen as three tabs: basic details, loan details and tender records.
 * onCreate injects the views itself, builds the tab headers, and then posts for the item named by
 * the intent's "id" extra. When the response arrives, the raw JSON string goes to the first two
 * fragments and the id to the first and third, and only then is the pager given its adapter. Tab
 * clicks move the pager, and page swipes move the tab indicator, so the two stay in step.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvavo.R;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.TabEntity;
import com.ixvavo.mvp.ui.adapter.FragPagerAdapter;
import com.ixvavo.mvp.ui.fragment.FDetailBsasicFragment;
import com.ixvavo.mvp.ui.fragment.FDetailFragment;
import com.ixvavo.mvp.ui.fragment.TenderListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_financie_details)
public class FinancieDetailsActivity extends FragmentActivity {

    /**
     * These fields are filled by the x.view().inject call in onCreate, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.tablayout)
    CommonTabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.back)
    ImageView back;

    /**
     * Filled only by initViewpage, in the same order as mTitles, so page index i matches tab i.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"基本详情","借款详情","投标记录"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    FragPagerAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends FragmentActivity directly, so the @ContentView layout and the
        // @ViewInject fields are applied by this call; it must come before initTab() and the back
        // listener, which use those views.
        x.view().inject(this);
        initTab();
        Load();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }


    public void initTab(){
        // One header per title, created with zero for both icon resources; the count of three must
        // match the three fragments added in initViewpage.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i],0,0));
        }
        tablayout.setTabData(mTabEntities);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }
            @Override
            public void onTabReselect(int position) {

            }
        });

    }




    /**
     * Called once, from a successful load. A second call would append three more fragments to
     * mFragments.
     */
    public void initViewpage(String res){
        // The basic-details page receives both the raw response and the item id; the loan-details
        // page gets only the response, and the records page only the id.
        mFragments.add(FDetailBsasicFragment.newInstance(res,getIntent().getStringExtra("id")));
        mFragments.add(FDetailFragment.newInstance(res));
        mFragments.add(TenderListFragment.newInstance(getIntent().getStringExtra("id")));
        adapter= new FragPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Mirrors the tab click listener in initTab, so swiping a page also moves the tab
                // highlight.
                tablayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    public void Load() {
        // The item id from the intent is appended to the path, and the whole response string is
        // passed to the fragments without being parsed here.
        RequestParams params = new RequestParams("http://android.lender.example/apptender/bid/"+getIntent().getStringExtra("id"));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String info) {
                Log.i("wuli", "产品详细=" + info);
                try {
                  initViewpage(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                Toast.makeText(FinancieDetailsActivity.this, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }









}
