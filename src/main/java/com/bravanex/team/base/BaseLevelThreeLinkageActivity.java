/*
 * Activity base for picking a province, then a city, then a district. On create it posts a message
 * to its handler, which starts one background thread that subscribes to the province request and
 * appends each returned area to options1Items. showPickerView lists those provinces, while
 * showPickerView2 and showPickerView3 fetch the children of a given area id and open a picker once
 * the response arrives. Each selection is passed to one of three listeners, which subclasses must
 * set beforehand. All three requests share one Disposable field, which is disposed when the
 * activity is destroyed.
 */
package com.bravanex.team.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bravanex.team.bean.CityBean;
import com.bravanex.team.bean.DistrictBean;
import com.bravanex.team.bean.ProvinceBean;
import com.bravanex.team.bean.ShenBean;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseLevelThreeLinkageActivity extends BaseActivity {
    private String address;//详细地址
    private int provinceCode;//省编号
    private int cityCode;//市编号
    private int districtCode;//区编号
    private int selectedProvinceIndex;//选中的省级索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * 显示省选择界面
     */
    protected void showPickerView() {
        // isLoaded is set once the province subscription has been made, not when its response
        // arrives, so the empty-list check below also stops a picker with nothing in it.
        if (!isLoaded) {
            return;
        }
        if (options1Items == null || options1Items.size() <= 0)
            return;
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        selectedProvinceIndex = options1;//获取当前选中的省级对象的索引
                        // The picker was given one list, so options1 is the index of the chosen
                        // province in options1Items.
                        ProvinceBean provinceBean = options1Items.get(options1);//获得选中的省级对象
                        if (provinceBean != null) {
                            Log.e("获取省", "" + provinceBean.getAreaId() + "" + provinceBean.getAreaName());
                            // Prefixing with "" turns the id and name into strings. This listener
                            // is called without a null check, so it must be set before the user
                            // confirms a choice.
                            onAddressSelectedListener.onAddressSelected("" + provinceBean.getAreaId(), "" + provinceBean.getAreaName());
                        }
                    }
                })
                .setTitleText("省选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();

        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }


    /**
     * Only areaId is used: it selects which province's cities are requested; areaName is ignored.
     */
    protected void showPickerView2(String areaId,String areaName){
        loadshi(areaId);
    }

    /**
     * Only areaId is used: it selects which city's districts are requested; areaName is ignored.
     */
    protected void showPickerView3(String areaId,String areaName){
        loadqu(areaId);
    }



    /**
     * 选中地址监听
     */
    public interface OnAddressSelectedListener {
        /**
         * @param areaId   地址id
         * @param areaName 地址详情
         */
        public void onAddressSelected(String areaId, String areaName);
    }

    public interface OnAddressSelectedListener2 {
        /**
         * @param areaId   地址id
         * @param areaName 地址详情
         */
        public void onAddressSelected2(String areaId, String areaName);
    }

    public interface OnAddressSelectedListener3 {
        /**
         * @param areaId   地址id
         * @param areaName 地址详情
         */
        public void onAddressSelected3(String areaId, String areaName);
    }

    /**
     * Only this listener is private; the city and district listeners are package-visible and, like
     * this one, are invoked without a null check.
     */
    private OnAddressSelectedListener onAddressSelectedListener;
    OnAddressSelectedListener2 onAddressSelectedListener2;
    OnAddressSelectedListener3 onAddressSelectedListener3;

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        this.onAddressSelectedListener = onAddressSelectedListener;
    }

    public void setOnAddressSelectedListener2(OnAddressSelectedListener2 onAddressSelectedListener2) {
        this.onAddressSelectedListener2 = onAddressSelectedListener2;
    }

    public void setOnAddressSelectedListener3(OnAddressSelectedListener3 onAddressSelectedListener3) {
        this.onAddressSelectedListener3 = onAddressSelectedListener3;
    }

    //---------------------------------------------------------------------------------

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    private Thread thread;

    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    ArrayList<CityBean> options2Items = new ArrayList<>();
    ArrayList<DistrictBean> options3Items = new ArrayList<>();

    private boolean isLoaded = false;
    private Disposable shen;

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The null check means a repeated MSG_LOAD_DATA never starts a second loader
                    // thread, so the provinces are appended only once.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中请求省数据
                                initJsonData(BaseLevelThreeLinkageActivity.this);
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    /**
     * Lines are joined without line breaks. If opening or reading throws IOException, the error is
     * printed and whatever was read so far is returned, which is empty when the file could not be
     * opened.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Runs on the loader thread and only sets up the subscription. Data is added only when the
     * response's "code" is 1; each data item becomes one ProvinceBean built from its area_id and
     * name.
     */
    private void initJsonData(Context context) {//请求省数据
        shen = ApiRequestUtils.requestGetshen().compose(SubscribeUtils.<String>switchSchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                if (code == 1) {
                    ShenBean shenBean = LocalJsonResultUtils.JsonToObject(s, ShenBean.class);
                    if (shenBean != null) {
                        for (int i = 0;i<shenBean.getData().size();i++){
                            Log.e("省", "" + shenBean.getData().get(i).getName());
                            // The list is appended to and never cleared; this is correct only
                            // because the thread guard lets this method run once.
                            options1Items.add(new ProvinceBean(shenBean.getData().get(i).getArea_id(), shenBean.getData().get(i).getName()));
                        }

                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("省", "失败" + throwable.getMessage());
            }
        });


        // Posted right after subscribing, before the response arrives, so isLoaded can be true
        // while options1Items is still empty.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    CityBean cityBean;

    /**
     * Each call replaces the field shen with the new subscription.
     */
    private void loadshi(String areaId){//查询市数据
        Log.e("市加载","--");
        shen = ApiRequestUtils.requestGetshi(areaId).compose(SubscribeUtils.<String>switchSchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                // When "code" is not 1 no picker is shown and no message appears; only a request
                // error leads to the toast.
                if (code == 1) {
                    ShenBean shiBean = LocalJsonResultUtils.JsonToObject(s, ShenBean.class);
                    if (shiBean != null) {
                        // Clearing first keeps only the cities of the latest parent id; without
                        // it, cities from an earlier province would stay in the list.
                        options2Items.clear();
                        for (int i = 0; i < shiBean.getData().size(); i++) {
                            ShenBean.DataBean dataBean = shiBean.getData().get(i);
                            options2Items.add(new CityBean(dataBean.getArea_id(), dataBean.getName()));
                        }
                        // The picker is built inside the response callback, so it opens only after
                        // the city list has been filled.
                        OptionsPickerView pvOptions = new OptionsPickerView.Builder(BaseLevelThreeLinkageActivity.this,
                                new OptionsPickerView.OnOptionsSelectListener() {

                                    @Override
                                    public void onOptionsSelect(int options1, int option2,
                                                                int options3, View v) {
                                        // options1 indexes the single column, which here lists the
                                        // cities in options2Items.
                                        CityBean selectedCity = options2Items.get(options1);
                                        onAddressSelectedListener2.onAddressSelected2(selectedCity.getAreaId(),selectedCity.getAreaName());
                                    }
                                })
                                .setTitleText("市选择")
                                .setDividerColor(Color.BLACK)
                                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                                .setContentTextSize(18)
                                .build();

                        pvOptions.setPicker(options2Items);
                        pvOptions.show();
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("加载失败，请稍后重试");
            }
        });

    }
    DistrictBean districtBean;
    /**
     * 加载区数据
     */
    private void loadqu(String areaId){
        // Districts are fetched with the same request as cities, keyed by the chosen city's area
        // id, and the result is handled the same way as for cities.
        shen = ApiRequestUtils.requestGetshi(areaId).compose(SubscribeUtils.<String>switchSchedulers()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                if (code == 1) {
                    ShenBean shiBean = LocalJsonResultUtils.JsonToObject(s, ShenBean.class);
                    if (shiBean != null) {
                        // Cleared for the same reason as the city list: only the districts of the
                        // latest city should appear.
                        options3Items.clear();
                        for (int i = 0; i < shiBean.getData().size(); i++) {
                            ShenBean.DataBean dataBean = shiBean.getData().get(i);
                            DistrictBean districtBean = new DistrictBean(dataBean.getArea_id(), dataBean.getName());
                            options3Items.add(new DistrictBean(districtBean.getAreaId(),districtBean.getAreaName()));


                        }
                        OptionsPickerView pvOptions = new OptionsPickerView.Builder(BaseLevelThreeLinkageActivity.this,
                                new OptionsPickerView.OnOptionsSelectListener() {

                                    @Override
                                    public void onOptionsSelect(int options1, int option2,
                                                                int options3, View v) {
                                        // options1 is the index of the chosen district in
                                        // options3Items.
                                        DistrictBean selectedDistrict =  options3Items.get(options1);
                                        onAddressSelectedListener3.onAddressSelected3(selectedDistrict.getAreaId(),selectedDistrict.getAreaName());

                                    }
                                })
                                .setTitleText("区选择")
                                .setDividerColor(Color.BLACK)
                                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                                .setContentTextSize(18)
                                .build();

                        pvOptions.setPicker(options3Items);
                        pvOptions.show();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("加载失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whichever of the province, city or district subscriptions was stored in shen
        // last.
        SubscribeUtils.disposable(shen);
    }
}
