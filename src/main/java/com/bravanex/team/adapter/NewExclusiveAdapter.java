/*
 * Binds offer rows made of a title, a price-range string and a circular thumbnail, with the row's
 * button registered as a child click target.
 */
package com.bravanex.team.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravanex.team.R;
import com.bravanex.team.bean.NewExclusive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Description:新人专享
 */
public class NewExclusiveAdapter extends BaseQuickAdapter<NewExclusive, BaseViewHolder> {
    public NewExclusiveAdapter(int layoutResId, List<NewExclusive> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewExclusive item) {
        helper.setText(R.id.tv_new_exclusive,item.getTitle());
        helper.setText(R.id.tv_edu_price,item.getEdufanwei());
        CircleImageView imageView = helper.getView(R.id.iv_new_exclusive);
        // Glide circle-crops the bitmap as well as it being shown in a CircleImageView, so the
        // image already arrives round.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext).load(item.getThumb()).apply(options).into(imageView);
        // Registering the button id lets the list's item-child click listener receive taps on it
        // with the row position, separately from taps on the whole row.
        helper.addOnClickListener(R.id.btn_exclusive);
    }
}
