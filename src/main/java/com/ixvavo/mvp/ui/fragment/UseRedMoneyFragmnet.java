/*
 * Shows a red packet list handed in through the arguments rather than fetched, and passes the
 * History value to the adapter as its mode. Rows are tappable only when History is 1. A tap
 * returns that row's money, id and tend money as strings with result code 2, then closes the host
 * activity.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvavo.R;
import com.ixvavo.app.bean.BidDetailBean;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.RedListAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 使用红包的投标界面
 */

@ContentView(R.layout.fragmnet_use_redmoney)
public class UseRedMoneyFragmnet extends BaseFragment {

    @ViewInject(R.id.listview)
    ListView listview;

    RedListAdapter adapter;

    /**
     * Set from the arguments in onActivityCreated; the click listener reads rows from it by
     * position.
     */
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList;

    public static UseRedMoneyFragmnet newInstance(ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redListBeen, int History) {
        UseRedMoneyFragmnet fragment = new UseRedMoneyFragmnet();
        Bundle bd = new Bundle();
        bd.putSerializable("redlist", redListBeen);
        bd.putInt("History", History);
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
        // Unchecked cast of the list stored under "redlist" by newInstance.
        redList = (ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean>) getArguments().getSerializable("redlist");
        adapter = new RedListAdapter(mcontext, redList, getArguments().getInt("History"));
        listview.setAdapter(adapter);
        // For any History other than 1, no listener is set and taps do nothing.
        if(getArguments().getInt("History")==1){
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent=new Intent();
                    // Each value is concatenated with an empty string, so every extra is stored as
                    // a String.
                    intent.putExtra("money",""+redList.get(i).getMoney());
                    intent.putExtra("moneyid",""+redList.get(i).getRedId());
                    intent.putExtra("tendMoney",""+redList.get(i).getTendMoney());
                    // Result code 2 carries the chosen packet's data, unlike code 1 from
                    // RedListFragmnet's row taps.
                    getActivity().setResult(2,intent);
                    getActivity().finish();
                }
            });
        }

    }

}
