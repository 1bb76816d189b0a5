/*
 * Feeds a ListView with reward records, one row per DataBean in the list given to the constructor.
 * getView inflates listview_appgetlist only for a new row and keeps its three TextViews in a
 * Holder set as the view tag. On each call it writes the entry's rewardTimeDate, rewardSource and
 * rewardStatus into them.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.AppGetListBean;

import java.util.List;

public class AppGetListAdapter extends android.widget.BaseAdapter {
    Context mcontext;
    private List<AppGetListBean.DataBeanX.DataBean> data;


    public AppGetListAdapter(Context mcontext,List<AppGetListBean.DataBeanX.DataBean> data) {
        this.mcontext = mcontext;
        this.data=data;
    }

    @Override
    public int getCount() {
        // The count is read from the held list on each call; a null list makes it throw.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppGetListBean.DataBeanX.DataBean dataBean = this.data.get(i);
        Holder vholder;
        // New rows are built and tagged with their Holder; recycled rows go through the else
        // branch and reuse it, and in both cases all three fields are rebound below.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_appgetlist, null);
            vholder = new Holder();
            vholder.rewardTimeDate = view.findViewById(R.id.rewardTimeDate);
            vholder.rewardSource = view.findViewById(R.id.rewardSource);
            vholder.rewardStatus = view.findViewById(R.id.rewardStatus);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }
        vholder.rewardTimeDate.setText(dataBean.getRewardTimeDate());
        vholder.rewardSource.setText(dataBean.getRewardSource());
        vholder.rewardStatus.setText(dataBean.getRewardStatus());

        return view;
    }

    class Holder {
        TextView rewardTimeDate;
        TextView rewardSource;
        TextView rewardStatus;

    }
}
