/*
 * Binds product rows that each carry a nested horizontal list. Every bind sets the title, shows a
 * badge on the first row only, picks a random type icon, loads a rounded thumbnail, registers the
 * apply button, then builds a fresh shuffled list of eight category cells for a new
 * MainProAdapter. Since the icon and the shuffle are redone per bind, a row scrolled off and back
 * can show a different icon and order.
 */
package com.bravanex.team.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.bravanex.team.R;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.main.MainProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    /**
     * Pool of eight icon resources; its length bounds the random index used below.
     */
    private int[] drawableList = new int[]{R.mipmap.icon_main_jindong, R.mipmap.icon_main_jineda, R.mipmap.icon_main_jisu
            , R.mipmap.icon_main_kuaisu, R.mipmap.icon_main_menkaidi, R.mipmap.icon_main_xunhuan, R.mipmap.icon_main_yi
            , R.mipmap.icon_main_zhonglei};
    public NewProductAdapter(int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name,item.getTitle());
        // The comparison both shows the badge on the first row and hides it on every other row,
        // including recycled holders that showed it before.
        helper.setVisible(R.id.iv_one,helper.getAdapterPosition()==0);
        //随机获取图标显示
        double newNumber = Math.random();
        // Math.random() lies in [0,1), so the product stays below the array length: 0.8 gives 6.4,
        // cast down to index 6, and index 8 is never produced.
        int number = (int)(newNumber * drawableList.length);
        helper.setImageDrawable(R.id.iv_type,mContext.getDrawable(drawableList[number]));
        ImageView imageView = helper.getView(R.id.iv_product);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext,5)));
        Glide.with(mContext).load(item.getThumb()).apply(options).into(imageView);
        helper.addOnClickListener(R.id.btn_apply);
        List<MainProduct> lists = new ArrayList<>();
        MainProduct mainProduct1 = new MainProduct("3C数码", R.mipmap.icon_shuma);
        MainProduct mainProduct2 = new MainProduct("大牌美妆", R.mipmap.icon_meizhuan);
        MainProduct mainProduct3 = new MainProduct("E卡礼包", R.mipmap.icon_eka);
        MainProduct mainProduct4 = new MainProduct("权益礼包", R.mipmap.icon_libao);
        MainProduct mainProduct5 = new MainProduct("黄金首饰", R.mipmap.icon_huanjin);
        MainProduct mainProduct6 = new MainProduct("无人机", R.mipmap.icon_wurenji);
        MainProduct mainProduct7 = new MainProduct("品牌包包", R.mipmap.icon_baobao);
        MainProduct mainProduct8 = new MainProduct("时尚潮鞋", R.mipmap.icon_xiezi);
        lists.add(mainProduct1);
        lists.add(mainProduct2);
        lists.add(mainProduct3);
        lists.add(mainProduct4);
        lists.add(mainProduct5);
        lists.add(mainProduct6);
        lists.add(mainProduct7);
        lists.add(mainProduct8);
        Collections.shuffle(lists);
        RecyclerView recyclerView = helper.getView(R.id.rv_product);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so this inner list does not dispatch scroll events to an
        // enclosing scrolling parent; the horizontal LinearLayoutManager lays the cells out in one
        // row.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        // A new adapter and layout manager are attached on every bind, replacing whatever the
        // recycled row's inner list held.
        MainProAdapter adapter = new MainProAdapter(R.layout.item_category2, lists);
        recyclerView.setAdapter(adapter);
    }
}
