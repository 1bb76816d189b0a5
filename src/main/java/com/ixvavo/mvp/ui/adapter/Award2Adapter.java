/*
 * Shows the LottLst entries of an Award2Bean in a ListView, one row per LottLstBean with its
 * reward date, source and status. It uses the same inflate-once, Holder-in-tag pattern as the
 * other list adapters here. New rows from listview_award2 have their three TextViews found and
 * cached, and recycled rows reuse them before all three are rebound.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.Award2Bean;

import java.util.List;

public class Award2Adapter extends android.widget.BaseAdapter {
    Context mcontext;
    /**
     * Kept as passed in, not copied; its size at each call decides the row count.
     */
    private List<Award2Bean.DataBeanX.DataBean.LottLstBean> LottLst;


    public Award2Adapter(Context mcontext,List<Award2Bean.DataBeanX.DataBean.LottLstBean> LottLst) {
        this.mcontext = mcontext;
        this.LottLst=LottLst;
    }

    @Override
    public int getCount() {
        return LottLst.size();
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
        Award2Bean.DataBeanX.DataBean.LottLstBean lottLstBean = this.LottLst.get(i);
        Holder vholder;
        // Only a fresh row is inflated and tagged; a recycled view already carries its Holder.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_award2, null);
            vholder = new Holder();
            vholder.rewardTimeDate = view.findViewById(R.id.rewardTimeDate);
            vholder.rewardSource = view.findViewById(R.id.rewardSource);
            vholder.rewardStatus = view.findViewById(R.id.rewardStatus);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }

        // All three fields are overwritten on each call, so reused rows carry no stale text.
        vholder.rewardTimeDate.setText(lottLstBean.getRewardTimeDate());
        vholder.rewardSource.setText(lottLstBean.getRewardSource());
        vholder.rewardStatus.setText(lottLstBean.getRewardStatus());

        return view;
    }

    class Holder {
        TextView rewardTimeDate;
        TextView rewardSource;
        TextView rewardStatus;

    }
}
