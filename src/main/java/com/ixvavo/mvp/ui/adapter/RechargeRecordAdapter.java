/*
 * Lists recharge records in a ListView, one row per RechargeListBean showing bank name, add time,
 * sum, status, fee and type. New rows inflate listview_recharge_record and cache six TextViews in
 * a Holder set as the view tag; recycled rows take the Holder back from the tag. All six fields
 * are rewritten on each call, so a reused row keeps no old values.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.RechargeRecordBean;

import java.util.List;

public class RechargeRecordAdapter extends android.widget.BaseAdapter {

    Context mcontext;
    private List<RechargeRecordBean.DataBean.RechargeListBean> rechargeList;

    public RechargeRecordAdapter(Context mcontext, List<RechargeRecordBean.DataBean.RechargeListBean> rechargeList) {
        this.mcontext = mcontext;
        this.rechargeList = rechargeList;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw; an empty one gives no rows.
        return rechargeList.size();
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
        RechargeRecordBean.DataBean.RechargeListBean rechargeListBean = this.rechargeList.get(i);
        Holder vholder;
        // The layout is inflated and searched only when no recycled view is supplied.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_recharge_record, null);
            vholder = new Holder();
            vholder.bankName = view.findViewById(R.id.bankName);
            vholder.addTime = view.findViewById(R.id.addTime);
            vholder.sum = view.findViewById(R.id.sum);
            vholder.statusStr = view.findViewById(R.id.statusStr);
            vholder.fee = view.findViewById(R.id.fee);
            vholder.typeStr = view.findViewById(R.id.typeStr);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }

        vholder.bankName.setText(rechargeListBean.getBankName());
        vholder.addTime.setText(rechargeListBean.getAddTime());
        // Prefixing an empty string turns this value and the next three into text whatever their
        // type, and a null shows as the word null. If sum is an int, the prefix also keeps setText
        // from treating it as a string resource id.
        vholder.sum.setText(""+rechargeListBean.getSum());
        vholder.statusStr.setText(""+rechargeListBean.getStatusStr());
        vholder.fee.setText(""+rechargeListBean.getFee());
        vholder.typeStr.setText(""+rechargeListBean.getTypeStr());

        return view;
    }

    class Holder {
        //添加时间
        TextView addTime;
        //充值方式,银行名,或到账方式类型
        TextView typeStr;
        //充值状态
        TextView statusStr;
        //充值金额
        TextView sum;
        //手续费
        TextView fee;
        //银行卡名称
        TextView bankName;
    }
}
