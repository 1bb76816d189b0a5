/*
 * Lists tender records in a ListView, one row per AppTenderInfoListVoBean with username, formatted
 * add time, amount and tender mode. Rows inflate listview_tenderlist once and keep four TextViews
 * in a Holder on the view tag. Binding converts addtime from a numeric string through
 * Utils.getDateToString and labels tenderType 0 as manual and any other value as automatic. It
 * colours the username with cff302f when isEqUserName is true and with c333333 otherwise.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.TenderListBean;
import com.ixvavo.app.utils.Utils;

import java.util.List;

public class TenderListAdapter extends android.widget.BaseAdapter {

    Context mcontext;
    private List<TenderListBean.DataBean.AppTenderInfoListVoBean> appTenderInfoListVo;

    public TenderListAdapter(Context mcontext, List<TenderListBean.DataBean.AppTenderInfoListVoBean> appTenderInfoListVo) {
        this.mcontext = mcontext;
        this.appTenderInfoListVo = appTenderInfoListVo;
    }

    @Override
    public int getCount() {
        // A null list given to the constructor makes this throw; an empty list shows no rows.
        return appTenderInfoListVo.size();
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
        TenderListBean.DataBean.AppTenderInfoListVoBean appTenderInfoListVoBean = this.appTenderInfoListVo.get(i);
        Holder vholder;
        // Only fresh rows are inflated and tagged; recycled rows reuse the Holder from their tag.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_tenderlist, null);
            vholder = new Holder();
            vholder.tv_username = view.findViewById(R.id.tv_username);
            vholder.tv_addtime = view.findViewById(R.id.tv_addtime);
            vholder.tv_tenderType = view.findViewById(R.id.tv_tenderType);
            vholder.tv_account = view.findViewById(R.id.tv_account);
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }

        vholder.tv_username.setText(appTenderInfoListVoBean.getUsername());
        // addtime must be a whole-number string. Long.parseLong throws a NumberFormatException on
        // null, empty or decimal text.
        vholder.tv_addtime.setText(Utils.getDateToString(Long.parseLong(appTenderInfoListVoBean.getAddtime())));
        // The amount is shown after a full-width yen sign and a space.
        vholder.tv_account.setText("￥ "+appTenderInfoListVoBean.getAccount());
        // Example: tenderType 0 shows the manual label, while 1, 2 or -1 all show the automatic
        // one.
        if (appTenderInfoListVoBean.getTenderType()==0){
            vholder.tv_tenderType.setText("手动投标");
        } else {
            vholder.tv_tenderType.setText("自动投标");
        }
        // Both colour branches run on every bind, so a recycled row drops the highlight colour of
        // its previous entry.
        if (appTenderInfoListVoBean.isEqUserName()){
            vholder.tv_username.setTextColor(ContextCompat.getColor(mcontext,R.color.cff302f));
        } else {
            vholder.tv_username.setTextColor(ContextCompat.getColor(mcontext,R.color.c333333));
        }
        return view;
    }

    class Holder {
        TextView tv_username;//投资者，姓名
        TextView tv_addtime;//投标时间
        TextView tv_tenderType;//投标方式
        TextView tv_account;//投标金额
    }
}
