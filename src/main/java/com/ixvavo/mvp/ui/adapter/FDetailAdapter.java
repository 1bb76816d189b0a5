/*
 * ListView adapter that shows one row per uploaded document of a loan, with its name and, when it
 * has one, its image. Rows are recycled through a Holder kept in the view's tag, so each bind must
 * reset every view it changes.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavo.R;
import com.ixvavo.app.bean.FDetailBean;

import java.util.List;

import org.xutils.x;

/**
 * des:标的详情里的资料列表，每行显示资料名称和图片
 */
public class FDetailAdapter extends android.widget.BaseAdapter {

    Context mcontext;
    /**
     * Kept by reference, so later changes to the list show up in getCount and getView after the
     * list is refreshed.
     */
    private List<FDetailBean.DataBean.TenderInfoBean.AccountUploadDocsBean> accountUploadDocs;

    public FDetailAdapter(Context mcontext, List<FDetailBean.DataBean.TenderInfoBean.AccountUploadDocsBean> accountUploadDocs) {
        this.mcontext = mcontext;
        this.accountUploadDocs = accountUploadDocs;
    }

    @Override
    public int getCount() {
        return accountUploadDocs.size();
    }

    @Override
    public Object getItem(int i) {
        return accountUploadDocs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FDetailBean.DataBean.TenderInfoBean.AccountUploadDocsBean doc = accountUploadDocs.get(i);
        Holder vholder;
        // A null view means there is no recycled row: inflate one and cache its child views in a
        // Holder so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_fdetail, viewGroup, false);
            vholder = new Holder();
            vholder.tv_docName = view.findViewById(R.id.tv_docName);
            vholder.iv_docImage = view.findViewById(R.id.iv_docImage);
            // The tag carries the Holder, so any recycled view passed in must have come from this
            // adapter.
            view.setTag(vholder);
        } else {
            vholder = (Holder) view.getTag();
        }
        vholder.tv_docName.setText(doc.getName());
        // Visibility is set both ways because rows are recycled.
        if (!TextUtils.isEmpty(doc.getImgUrl())) {
            vholder.iv_docImage.setVisibility(View.VISIBLE);
            // xUtils loads the image asynchronously and binds it to the ImageView.
            x.image().bind(vholder.iv_docImage, doc.getImgUrl());
        } else {
            // Clearing the drawable stops a recycled row from keeping the previous document's
            // image.
            vholder.iv_docImage.setImageDrawable(null);
            vholder.iv_docImage.setVisibility(View.GONE);
        }
        return view;
    }

    class Holder {
        TextView tv_docName;//资料名称
        ImageView iv_docImage;//资料图片
    }
}
