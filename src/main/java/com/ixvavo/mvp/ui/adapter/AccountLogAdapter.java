/*
 * Feeds a ListView with account log entries. Each new row inflates listview_accountlog once and
 * caches its ten TextViews in a Holder that is stored as the view's tag. On every call, the
 * strings of the DataBean at that position are copied into those TextViews. The constructor's list
 * is kept as given, not copied, so the row count and contents follow whatever that list holds
 * whenever the list view asks again.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.AccountLogBean;

import java.util.List;

public class AccountLogAdapter extends android.widget.BaseAdapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    Context mcontext;

    private List<AccountLogBean.DataBeanX.DataBean> data;

    public AccountLogAdapter(Context mcontext, List<AccountLogBean.DataBeanX.DataBean> data) {
        this.mcontext = mcontext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list passed to the constructor makes this call
        // throw a NullPointerException.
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
        AccountLogBean.DataBeanX.DataBean dataBean = this.data.get(i);
        Holder vholder;
        // A null view means the list has no recycled row to offer, so the layout is inflated and
        // its TextViews are looked up once. Recycled rows take the Holder back from the tag
        // instead of calling findViewById again.
        if (view == null) {
            // With a null parent, the layout params declared on the XML root are not applied to
            // the inflated row.
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_accountlog, null);
            vholder = new Holder();
            vholder.addtimeFMT = view.findViewById(R.id.addtimeFMT);
            vholder.moneyStr = view.findViewById(R.id.moneyStr);
            vholder.use_moneyStr = view.findViewById(R.id.use_moneyStr);
            vholder.drawMoneyStr = view.findViewById(R.id.drawMoneyStr);
            vholder.noDrawMoneyStr = view.findViewById(R.id.noDrawMoneyStr);
            vholder.no_use_moneyStr = view.findViewById(R.id.no_use_moneyStr);
            vholder.collectionStr = view.findViewById(R.id.collectionStr);
            vholder.totalStr = view.findViewById(R.id.totalStr);
            vholder.remarkStr = view.findViewById(R.id.remarkStr);
            vholder.subTypeStr = view.findViewById(R.id.subTypeStr);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }

        // All ten Holder fields are set on each call, whether the row is new or reused, so a
        // recycled row shows no values from the entry it held before.
        vholder.addtimeFMT.setText(dataBean.getAddtimeFMT());
        vholder.moneyStr.setText(dataBean.getMoneyStr());
        vholder.use_moneyStr.setText(dataBean.getUse_moneyStr());
        vholder.drawMoneyStr.setText(dataBean.getDrawMoneyStr());
        vholder.noDrawMoneyStr.setText(dataBean.getNoDrawMoneyStr());
        vholder.no_use_moneyStr.setText(dataBean.getNo_use_moneyStr());
        vholder.collectionStr.setText(dataBean.getCollectionStr());
        vholder.totalStr.setText(dataBean.getTotalStr());
        // The remark gets a label prefix; a null remark appears as the text null after the label,
        // through string concatenation.
        vholder.remarkStr.setText("备注：" + dataBean.getRemarkStr());
        vholder.subTypeStr.setText(dataBean.getSubTypeStr());

        return view;
    }

    /**
     * Holds the row's looked-up TextViews so getView can rebind a recycled row without searching
     * its view tree.
     */
    class Holder {
        TextView addtimeFMT;//时间
        TextView moneyStr;//收支
        TextView use_moneyStr;//可用余额
        TextView drawMoneyStr;//取现
        TextView noDrawMoneyStr;//尚余总额
        TextView collectionStr;//代收总额
        TextView totalStr;//总额
        TextView remarkStr;//备注
        TextView subTypeStr;//收支
        TextView no_use_moneyStr;//未用总额
    }
}
