/*
 * One investment card in the home pager. newInstance stores a bid bean as a Serializable argument.
 * onActivityCreated reads it back and fills the name, rate, term, minimum amount, wave progress
 * and status button. The fragment must be built through newInstance, or getArguments() is null
 * when the bean is read. Tapping the button opens the bid's detail screen.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.mvp.ui.activity.FinancieDetailsActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.widget.WaveLoadingView;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//投资
@ContentView(R.layout.fragment_investment)
public class InvestmentFragment extends BaseFragment {
    HomeBean.DataBean.BidListBean bidListBean;
    @ViewInject(R.id.tv_lable)
    TextView tv_lable;
    @ViewInject(R.id.tv_rate)
    TextView tv_rate;
    @ViewInject(R.id.tv_period)
    TextView tv_period;
    @ViewInject(R.id.tv_investment)
    TextView tv_investment;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.waveLoading)
    WaveLoadingView waveLoading;

    public static InvestmentFragment newInstance(HomeBean.DataBean.BidListBean item) {
        InvestmentFragment fragment = new InvestmentFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("item",item);
        fragment.setArguments(bd);
        return  fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads back the bean that newInstance stored under "item".
        bidListBean = (HomeBean.DataBean.BidListBean) getArguments().getSerializable("item");
        // The wave fill is the bid's progress.
        waveLoading.setPercent((int) Double.parseDouble(bidListBean.getSchedule()));
        tv_lable.setText(bidListBean.getName());
        // "#.##" keeps at most two decimals and drops trailing zeros: 12.5 shows "12.5" and 9.0
        // shows "9".
        tv_rate.setText(new DecimalFormat("#.##").format(bidListBean.getApr()));
        tv_period.setText(bidListBean.getTimeLimitFormat());
        tv_money.setText(bidListBean.getLowestAccount()+" 元起");
        // Status below 2 shows the pre-release label, exactly 4 shows the repaying label, and any
        // other value shows "invest now". The button stays clickable in every case.
        if (bidListBean.getStatus()<2){
            tv_investment.setText("预发中");
        }else if (bidListBean.getStatus()==4){
            tv_investment.setText("还款中");
        }else {
            tv_investment.setText("立即投资");
        }
       tv_investment.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                Intent intent = new Intent();
               intent.setClass(mcontext, FinancieDetailsActivity.class);
               // The id is concatenated with "" so it travels as a String extra, and must be read
               // back as a string.
               intent.putExtra("id",bidListBean.getId()+"");
               startActivity(intent);
           }
       });

    }
}
