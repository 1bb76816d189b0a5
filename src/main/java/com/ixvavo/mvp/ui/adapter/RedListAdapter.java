/*
 * Shows RedListBean entries from a BidDetailBean in a ListView, each with money, open condition,
 * source and expiry text plus two side images chosen by the History flag. Rows come from
 * listview_red and cache four TextViews and two ImageViews in a Holder kept as the view tag.
 * History equal to 1 picks the redlist1 and redlist3 images, and any other value picks redlist2
 * and redlist4. The images are applied on every bind, so recycled rows switch correctly.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.BidDetailBean;

import java.util.ArrayList;

public class RedListAdapter extends android.widget.BaseAdapter {
    Context mcontext;
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList;
    /**
     * One value for the whole list, set at construction, so all rows share the same image pair.
     */
    int History;

    public RedListAdapter(Context mcontext, ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList, int History) {
        this.mcontext = mcontext;
        this.redList = redList;
        this.History = History;
    }

    @Override
    public int getCount() {
        return redList.size();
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
        BidDetailBean.DataBean.ModelBean.RedListBean redListBean = this.redList.get(i);
        Holder vholder;
        // Inflation and lookups happen once per fresh row; a recycled view brings its Holder in
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_red, null);
            vholder = new Holder();
            vholder.tv_money = view.findViewById(R.id.tv_money);
            vholder.tv_openCondition = view.findViewById(R.id.tv_openCondition);
            vholder.tv_redSource = view.findViewById(R.id.tv_redSource);
            vholder.tv_endTimeStr = view.findViewById(R.id.tv_endTimeStr);
            vholder.left_imgae = view.findViewById(R.id.left_imgae);
            vholder.right_image = view.findViewById(R.id.right_image);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }
        // The amount gets a currency sign, and the source and expiry lines get label prefixes; a
        // null value appears as the word null after its prefix.
        vholder.tv_money.setText("¥" + redListBean.getMoney());
        vholder.tv_openCondition.setText(redListBean.getOpenCondition());
        vholder.tv_redSource.setText("红包来源：" + redListBean.getRedSource());
        vholder.tv_endTimeStr.setText("到期时间：" + redListBean.getEndTimeStr());
        // Example: History 1 gives redlist1 on the left and redlist3 on the right, while History 0
        // or 2 gives redlist2 and redlist4.
        if (History == 1) {
            vholder.left_imgae.setImageResource(R.mipmap.redlist1);
            vholder.right_image.setImageResource(R.mipmap.redlist3);
        } else {
            vholder.left_imgae.setImageResource(R.mipmap.redlist2);
            vholder.right_image.setImageResource(R.mipmap.redlist4);
        }
        return view;
    }

    class Holder {
        TextView tv_money;
        TextView tv_openCondition;
        TextView tv_redSource;
        TextView tv_endTimeStr;
        ImageView left_imgae;
        ImageView right_image;
    }
}
