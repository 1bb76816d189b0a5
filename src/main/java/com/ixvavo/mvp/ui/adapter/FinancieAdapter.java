/*
 * Binds FinancieBean bids into a RecyclerView, one adapter_financie card per bid. Data arrives
 * through the notifyDataSetChanged(List) overload, which replaces the held list and then asks the
 * RecyclerView to rebind; before that call the list is null and getItemCount reports zero. Each
 * bind sets the type letter, name, rate with at most two decimals, term, status hint and progress,
 * and toggles the password icon. It also wires the card's inner view to open
 * FinancieDetailsActivity with the bid id as a string extra.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.FinancieBean;
import com.ixvavo.mvp.ui.activity.FinancieDetailsActivity;
import com.ixvavo.mvp.ui.widget.CircleProgressView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * des:理财
 */
public class FinancieAdapter extends BaseAdapter<FinancieAdapter.ViewHolder> {

    Context context;
    private List<FinancieBean.DataBean.BidListBean> mDataList;

    public FinancieAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This must be called to supply data. The list is stored by reference, and the superclass
     * refresh makes the RecyclerView call getItemCount and onBindViewHolder again.
     */
    public void notifyDataSetChanged(List<FinancieBean.DataBean.BidListBean> mDataList) {
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FinancieAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the card itself while the parent's layout
        // params still shape it.
        return new FinancieAdapter.ViewHolder(getInflater().inflate(R.layout.adapter_financie, parent, false));
    }

    @Override
    public void onBindViewHolder(FinancieAdapter.ViewHolder holder, final int position) {
        final FinancieBean.DataBean.BidListBean bidListBean = mDataList.get(position);
        holder.BorrowType(bidListBean.getBorrowType());
        holder.tv_lable.setText(bidListBean.getName());
        //最多显示两位小数
        NumberFormat nf = new DecimalFormat("#.##");
        Double rate= bidListBean.getApr();
        String str=nf.format(rate);
        holder.tv_rate.setText(str);
        holder.tv_period.setText(bidListBean.getTimeLimitFormat());
        holder.Status(bidListBean.getStatus());
        // Schedule arrives as text. Empty or null text skips the progress update; otherwise it is
        // parsed and truncated, so 66.7 sets progress 66. Non-numeric text throws a
        // NumberFormatException.
        if (!TextUtils.isEmpty(bidListBean.getSchedule())){
            double progressbar = Double.parseDouble(bidListBean.getSchedule());
            holder.mCircleBar.setProgress((int)progressbar);
        }
        // Both branches set visibility, so a recycled card does not keep the icon from another
        // bid.
        if (bidListBean.isBidPasswordFlag()){
            holder.bidflag.setVisibility(View.VISIBLE);
        }else  holder.bidflag.setVisibility(View.GONE);
        // A new listener replaces the old one on each bind. It reads the bid again from mDataList
        // by the captured position when clicked.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,FinancieDetailsActivity.class);
                // Concatenating with an empty string makes the id a String, so the detail screen
                // receives it as a string extra under the key id.
                intent.putExtra("id",""+mDataList.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_borrowType;//类型符号，如：信，抵，净
        TextView tv_lable,//名字
                tv_rate,//利率
                tv_period;//期限
        CircleProgressView mCircleBar;
        ImageView bidflag;//密码标
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_borrowType = itemView.findViewById(R.id.tv_borrowType);
            tv_lable = itemView.findViewById(R.id.tv_lable);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            tv_period = itemView.findViewById(R.id.tv_period);
            mCircleBar = itemView.findViewById(R.id.circleProgressbar);
            bidflag= itemView.findViewById(R.id.bidflag);
            view=itemView.findViewById(R.id.view);

        }
        /**
         * Maps borrowType 1 to 5 to a single-character label; any other value leaves the
         * TextView's previous text unchanged.
         */
        public void BorrowType(int i){
            switch (i){
                case 1:
                    tv_borrowType.setText("信");
                    break;
                case 2:
                    tv_borrowType.setText("抵");
                    break;
                case 3:
                    tv_borrowType.setText("净");
                    break;
                case 4:
                    tv_borrowType.setText("秒");
                    break;
                case 5:
                    tv_borrowType.setText("担");
                    break;
            }
        }
        /**
         * A status below 2 shows the pre-release hint, exactly 4 shows the repaying hint, and
         * every other value falls through to the invest hint. For example, status 3 or 5 shows the
         * invest hint.
         */
        public void Status(int i){
            if(i<2) {
                mCircleBar.setmTxtHint1("预发中");
            }else if(i==4){//还款中
                mCircleBar.setmTxtHint1("还款中");
            }else {
                mCircleBar.setmTxtHint1("立即投资");//投资中
            }
        }
    }
}
