/*
 * RecyclerView adapter for the home banner carousel: each item loads a banner image, and a tap
 * opens that banner's link in WebActivity. The count follows the shared banner list, so the caller
 * must refresh the adapter after changing that list.
 */
package com.ixvavo.mvp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavo.R;
import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.mvp.ui.activity.WebActivity;

import java.util.List;

import org.xutils.x;

/**
 * des:轮播图适配器（RecyclerViewPager），点击打开该图的链接
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.ViewHolder> {

    /**
     * The activity starts WebActivity; the separate context is used only to inflate rows.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Held by reference, so the item count follows the list's current size.
     */
    private List<HomeBean.DataBean.BannerListBean> bannerList;

    public LayoutAdapter(Activity activity, Context context, List<HomeBean.DataBean.BannerListBean> bannerList) {
        this.mActivity = activity;
        this.mContext = context;
        this.bannerList = bannerList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView sizes the row from its own
        // layout parameters.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final per bind, so a recycled holder's new listener opens the banner now at
        // this position, not an earlier one.
        final HomeBean.DataBean.BannerListBean banner = bannerList.get(position);
        // xUtils loads the image asynchronously and binds it to the row's ImageView.
        x.image().bind(holder.imageView, banner.getImgUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, WebActivity.class);
                // WebActivity reads this "url" extra and may send it to a native screen instead of
                // loading the page.
                intent.putExtra("url", banner.getUrl());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; only the image view is cached.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_banner);
        }
    }
}
