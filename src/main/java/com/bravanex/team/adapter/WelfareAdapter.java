/*
 * Shows image-only tiles: each item's image URL is loaded by Glide into one ImageView,
 * center-cropped, with both the original and the transformed bitmap kept in the disk cache.
 */
package com.bravanex.team.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravanex.team.R;
import com.bravanex.team.bean.main.MainBean;

import java.util.List;

public class WelfareAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public WelfareAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        RequestOptions options =  new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        ImageView imageView = helper.getView(R.id.iv_welfare);
        // asBitmap() decodes to a static bitmap, so an animated GIF URL shows only its first
        // frame.
        Glide.with(mContext).asBitmap().load(item.getImage_url()).apply(options).into(imageView);
    }
}
