/*
 * Feeds the home banner carousel: onCreateHolder builds a full-size ImageView with a background
 * drawable, and onBindView loads each bean's image URL into it with Glide.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravanex.team.R;
import com.bravanex.team.bean.main.MainBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Description: 首页banner
 */
public class MainBannerAdapter extends BannerAdapter<MainBean, MainBannerAdapter.BannerViewHolder> {

    /**
     * Context used to fetch the background drawable and to start Glide requests; it is kept for
     * the adapter's whole life.
     */
    private Context mContext;

    public MainBannerAdapter(List<MainBean> datas, Context mContext) {
        super(datas);
        this.mContext = mContext;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The background stays visible while a URL is still loading or after a failed load, since
        // Glide only sets the view's image drawable, not its background.
        imageView.setBackground(mContext.getDrawable(R.drawable.btn_main_banner));
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MainBean data, int position, int size) {
        // Glide cancels any earlier request into the same view before starting this one, so a
        // recycled page does not end up showing the previous bean's image.
        Glide.with(mContext).load(data.getImage_url()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

}
