/*
 * Binds product rows in a list. Each row shows a title, a price-range string, a rate label and a
 * thumbnail with rounded corners, and the apply button is registered so its clicks reach the
 * list's item-child click listener.
 */
package com.bravanex.team.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.bravanex.team.R;
import com.bravanex.team.bean.ProductInfo;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    private Context mContext;
    public CategoryAdapter(Context mContext,int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name,item.getTitle());
        helper.setText(R.id.tv_edu_price,item.getEdufanwei());
        // The rate is given a fixed prefix and a percent suffix, so getLilu() of "0.05" displays
        // as 日利率0.05%.
        helper.setText(R.id.tv_lilv,"日利率"+item.getLilu()+"%");
        ImageView imageView = helper.getView(R.id.iv_product);
        // The corner radius is 5 dp converted to pixels for the current screen, recomputed on
        // every bind.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext,5)));
        Glide.with(mContext).load(item.getThumb()).apply(options).into(imageView);
        helper.addOnClickListener(R.id.btn_apply);
    }
}
