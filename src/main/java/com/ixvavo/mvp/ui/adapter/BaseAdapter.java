/*
 * Abstract RecyclerView adapter base that keeps a LayoutInflater built from the given context for
 * subclasses to inflate rows with.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * des:RecyclerView 适配器基类，持有 context 的 LayoutInflater
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        // Built once from the context, so subclasses reuse one inflater for every row instead of
        // looking it up on each bind.
        this.mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }
}
