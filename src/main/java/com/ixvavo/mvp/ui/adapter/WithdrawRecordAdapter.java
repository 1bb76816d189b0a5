/*
 * Binds a list of withdrawal records to ListView rows, filling one inflated row layout per record.
 * The constructor keeps the caller's list object itself, so getCount and getView always read its
 * current contents. Changes the caller makes to that list appear once the adapter is notified.
 * getView reuses recycled rows through a Holder stored as the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.WithdrawRecordBean;

import java.util.List;

public class WithdrawRecordAdapter extends android.widget.BaseAdapter {

    private List<WithdrawRecordBean.DataBean.WithdrawListBean> withdrawList;

    Context mcontext;

    public WithdrawRecordAdapter(Context mcontext, List<WithdrawRecordBean.DataBean.WithdrawListBean> withdrawList) {
        this.mcontext = mcontext;
        this.withdrawList = withdrawList;
    }

    @Override
    public int getCount() {
        // The row count is the live size of the list passed to the constructor.
        return withdrawList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the record, so callers that need the
        // record must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is fetched before the row is set up, so every row, new or recycled, is
        // rebound to the record at this position.
        WithdrawRecordBean.DataBean.WithdrawListBean data = withdrawList.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.listview_withdraw_record, null);
            holder = new Holder();
            holder.bankName = convertView.findViewById(R.id.bankName);
            holder.addTime = convertView.findViewById(R.id.addTime);
            holder.securityCardNum = convertView.findViewById(R.id.securityCardNum);
            holder.withdrawFee = convertView.findViewById(R.id.withdrawFee);
            holder.toWithdrawFee = convertView.findViewById(R.id.toWithdrawFee);
            holder.receivedSum = convertView.findViewById(R.id.receivedSum);
            holder.withdrawSum = convertView.findViewById(R.id.withdrawSum);
            holder.withdrawStatusStr = convertView.findViewById(R.id.withdrawStatusStr);
            holder.verifyRemark = convertView.findViewById(R.id.verifyRemark);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so no view lookups are needed.
            holder = (Holder) convertView.getTag();
        }
        holder.bankName.setText(data.getBankName());
        holder.addTime.setText(data.getAddTime());
        holder.securityCardNum.setText(data.getSecurityCardNum());
        // Concatenating with an empty string turns whatever the getter returns into a String, so
        // setText gets text and cannot read an int as a resource id; a null value shows as the
        // text null.
        holder.withdrawFee.setText(data.getWithdrawFee() + "");
        holder.toWithdrawFee.setText(data.getToWithdrawFee() + "");
        holder.receivedSum.setText(data.getReceivedSum() + "");
        holder.withdrawSum.setText(data.getWithdrawSum() + "");
        holder.withdrawStatusStr.setText(data.getWithdrawStatusStr() + "");
        holder.verifyRemark.setText(data.getVerifyRemark());
        return convertView;
    }

    /**
     * Caches the nine TextViews of one row so that rebinding a recycled row skips the view
     * lookups.
     */
    class Holder {
        TextView bankName, addTime, securityCardNum, withdrawFee, toWithdrawFee, receivedSum, withdrawSum,
                withdrawStatusStr, verifyRemark;

    }
}
