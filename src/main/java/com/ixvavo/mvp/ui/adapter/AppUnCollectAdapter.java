/*
 * Lists UnCollectBean entries in a ListView, showing each entry's title, repayTimeStr,
 * repayAccountStr, capitalStr and interestStr. A row is inflated from listview_appuncollect only
 * when no recycled view is supplied. Its five TextViews are then cached in a Holder kept in the
 * view tag. Every call overwrites all five, so a reused row always shows the entry at the current
 * position.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.AppUnCollectBean;

import java.util.List;

public class AppUnCollectAdapter extends android.widget.BaseAdapter {

    Context mcontext;
    private List<AppUnCollectBean.DataBean.UnCollectBean> unCollect;

    public AppUnCollectAdapter(Context mcontext, List<AppUnCollectBean.DataBean.UnCollectBean> unCollect) {
        this.mcontext = mcontext;
        this.unCollect = unCollect;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows; a null list given to the constructor makes this throw.
        return unCollect.size();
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
        AppUnCollectBean.DataBean.UnCollectBean unCollectBean = this.unCollect.get(i);
        Holder vholder;
        // The layout is inflated and searched only for a fresh row. The Holder goes into the tag
        // so later calls with this view skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_appuncollect, null);
            vholder = new Holder();
            vholder.title = view.findViewById(R.id.title);
            vholder.repayTimeStr = view.findViewById(R.id.repayTimeStr);
            vholder.repayAccountStr = view.findViewById(R.id.repayAccountStr);
            vholder.capitalStr = view.findViewById(R.id.capitalStr);
            vholder.interestStr = view.findViewById(R.id.interestStr);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }

        // Each call sets every cached TextView, so no text survives from the entry a recycled row
        // showed before.
        vholder.title.setText(unCollectBean.getTitle());
        vholder.repayTimeStr.setText(unCollectBean.getRepayTimeStr());
        vholder.repayAccountStr.setText(unCollectBean.getRepayAccountStr());
        vholder.interestStr.setText(unCollectBean.getInterestStr());
        vholder.capitalStr.setText(unCollectBean.getCapitalStr());

        return view;
    }

    /**
     * Cache of the row's five TextViews, filled once per inflated row.
     */
    class Holder {
        TextView title;
        TextView repayTimeStr;
        TextView repayAccountStr;
        TextView capitalStr;
        TextView interestStr;
    }
}
