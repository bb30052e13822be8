/*
 * Supplies image pages to a banner carousel; each page is a plain ImageView built in code that
 * fills the banner and stretches its picture to fit.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CreditBannerAdapter extends BannerAdapter<BannerBean, CreditBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public CreditBannerAdapter(List<BannerBean> datas, Context mContext) {
        super(datas);
        this.mContext = mContext;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // FIT_XY scales both axes independently, so the picture fills the page without cropping
        // but is distorted if its aspect ratio differs from the banner's.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // The same bundled image is shown on every page; neither the bean nor the position is
        // read, so the list only decides how many pages there are.
        holder.imageView.setImageResource(R.mipmap.icon_main_banner_vivo);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

}
