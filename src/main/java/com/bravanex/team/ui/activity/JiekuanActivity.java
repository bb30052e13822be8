/*
 * Runs a loan request screen. initData fetches the amount ed and pre-fills the amount field with
 * it. quqian then loads installment plans into a three-column grid and selects the first one. Each
 * edit of the amount is debounced through mHandler and mRunnable, checked for a multiple of 100,
 * and used to reload the plans. In parallel, a one-shot AMap location fix fills the address fields
 * and starts three lookups that set dataSCode, dataSSCode and dataSSQCode. btn_next needs those
 * codes, isPass, ed and item to be set before it starts SureJiekuanActivity with the collected
 * values as extras.
 */
package com.bravanex.team.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravanex.team.OnItemClickListener;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseLevelThreeLinkageActivity;
import com.bravanex.team.popdialog.PopItemAction;
import com.bravanex.team.popdialog.PopWindow;
import com.bravanex.team.popdialog.RoomListPop;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.PermissionUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*

借款  * */
public class JiekuanActivity extends BaseLevelThreeLinkageActivity implements View.OnClickListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener2, BaseLevelThreeLinkageActivity.OnAddressSelectedListener3, AMapLocationListener {
    //输入最小值
    private final static int MIN_AMOUT_EDIT_OK = 1000;

    //输入最大值
    private final static int MAX_AMOUT_EDIT_OK = 1001;

    /**
     * Values for inputIndex that mRunnable maps to a message; the amount watcher in onCreate sets
     * MIN_AMOUT_INPUT.
     */
    private static final int MIN_AMOUT_INPUT = 1;
    private static final int MAX_AMOUT_INPUT = 2;
    TextView mTvtitle ;
    Button btn_next;
    RecyclerView recylview;
    TextView need_play;//需要付费明细 点击弹框
    TextView place_details;//详细地址
    TextView place;//选择地区
    TextView yongtu;//借款用途

    TextView quchu;//一键借款
    TextView shengyu;//可借额度
    EditText ed_quchu;//需要取出的金额

    /**
     * Created in initLocation only once permission is held, and stopped after the first successful
     * fix.
     */
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private String xxdz;
    /**
     * Region codes start empty, and btn_next refuses to continue while any is empty. getSSQcode,
     * getSSQcode2 and getSSQcode3 fill them from the located province, city and district, and
     * reset them to "" on any failure.
     */
    String dataSCode = "";
    String dataSSCode = "";
    String dataSSQCode = "";
    /**
     * These stay null until onLocationChanged gets a successful fix, and they are passed on as
     * intent extras as they stand.
     */
    private String address;
    private String city;
    private String province;
    private String district;
    private String lng;
    private String lat;
    /**
     * Stays null until initData succeeds. btn_next uses it as the upper bound for the typed
     * amount.
     */
    private String ed;
    /**
     * The plan currently chosen. quqian sets it to the first plan of each loaded list, and a grid
     * tap replaces it.
     */
    JieKuanBean.ResultBean.TrialInfoBean item;
    /**
     * Starts false and is written only by the delayed amount check in mHandler. btn_next refuses
     * while it is false.
     */
    private boolean isPass;//是否通过限制
    /**
     * Latest text of ed_quchu, captured on each change and read when the debounce delay ends.
     */
    String minAmoutInput;
    /**
     * Each subscription is kept so onDestroy can dispose it.
     */
    private Disposable fenqiDisposable;
    private Disposable stateDisposable;
    private Disposable code1Disposable;
    private Disposable code2Disposable;
    private Disposable code3Disposable;

    /**
     * Tells mRunnable which amount-field message to send when it fires.
     */
    int inputIndex;  //监听输入最小金额框，还是最大金额框


    /**
     * Created on the main thread, so its messages run on the UI thread. It handles the debounced
     * amount check. Example: "2500.50" splits to "2500", 2500 % 100 is 0, so isPass becomes true
     * and quqian gets the full "2500.50". "250" leaves 50, so isPass becomes false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MIN_AMOUT_EDIT_OK == msg.what) {
                String amount = minAmoutInput;
                try {
                    // Empty, zero or negative input sends no request and leaves isPass unchanged.
                    // Non-numeric text makes Double.valueOf throw, which the catch turns into
                    // isPass false.
                    if (!TextUtils.isEmpty(amount) && Double.valueOf(amount) > 0) {
                        // The dot is escaped because split takes a regex. "2500" yields the single
                        // element "2500".
                        String[] split = amount.split("\\.");
                        String s = split[0];
                        // Integer.parseInt throws on an integer part wider than int (for example
                        // "30000000000") or on text Double accepts but this does not, such as "1e5"
                        // or ".5" (empty integer part); the catch below rejects such text.
                        if (Integer.parseInt(s) % 100 == 0){
                            isPass=true;
                            quqian(amount);
                        }else {
                            isPass=false;
                            ToastUtils.showToastMessage(JiekuanActivity.this, "请输入100的整数倍");
                        }

                    }
                } catch (NumberFormatException e) {
                    isPass=false;
                    ToastUtils.showToastMessage(JiekuanActivity.this, "请输入正确的借款金额");
                }
            }

        }
    };
    /**
     * Posted with a delay by the amount watcher, and turns inputIndex into the matching handler
     * message.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex) {
                case MIN_AMOUT_INPUT: {
                    mHandler.sendEmptyMessage(MIN_AMOUT_EDIT_OK);
                    break;
                }
                case MAX_AMOUT_INPUT: {
                    mHandler.sendEmptyMessage(MAX_AMOUT_EDIT_OK);
                    break;
                }
            }
        }
    };
    MyRecyclerViewAdapter zhangAdapter;

    /**
     * The listeners and the watcher are in place before initData runs. So when initData pre-fills
     * ed_quchu, the watcher's delayed check also runs on that amount and sets isPass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_jiekuan);
        mTvtitle = (TextView) findViewById(R.id.tv_title);
        mTvtitle.setText("借款");
        btn_next = (Button) findViewById(R.id.btn_next);
        recylview = (RecyclerView) findViewById(R.id.recylview);
        need_play = (TextView) findViewById(R.id.need_play);
        place_details = (TextView) findViewById(R.id.place_details);
        place = (TextView) findViewById(R.id.place);
        yongtu = (TextView) findViewById(R.id.yongtu);
        quchu = (TextView) findViewById(R.id.quchu);
        shengyu = (TextView) findViewById(R.id.shengyu);
        ed_quchu = (EditText) findViewById(R.id.ed_quchu);
        // Three plans per row.
        recylview.setLayoutManager(new GridLayoutManager(this,3));
        zhangAdapter = new MyRecyclerViewAdapter();
        recylview.setAdapter(zhangAdapter);
        // The same activity answers all three picker levels, and each level's callback leads to
        // the next.
        setOnAddressSelectedListener(this);
        setOnAddressSelectedListener2(this);
        setOnAddressSelectedListener3(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        place.setOnClickListener(this);
        yongtu.setOnClickListener(this);
        place_details.setOnClickListener(this);
        need_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        quchu.setOnClickListener(this);

        ed_quchu.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputIndex = MIN_AMOUT_INPUT;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
                minAmoutInput = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Marks the tapped plan and redraws the grid so the highlight moves. need_play and
        // btn_next both read item.
        zhangAdapter.setOnItemclickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                item = zhangAdapter.getItem(position);
                zhangAdapter.setThisPosition(position);
                zhangAdapter.notifyDataSetChanged();
            }
        });
        checkLocationPer();
        initData();
    }

    /**
     * With permission already granted, location starts at once. On denial only a toast appears, so
     * the region codes stay empty and btn_next stops at its location check.
     */
    private void checkLocationPer() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            initLocation();
                        }
                    })
                    .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showToast("请开启定位权限，否则无法借款！");
                        }
                    })
                    .start();
        } else {
            initLocation();
        }
    }

    /**
     * The privacy flags are set before the client is built. Its constructor can throw, and the
     * catch prints the error, so location then never starts.
     */
    private void initLocation() {
        try {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            //定位
            mlocationClient = new AMapLocationClient(this);

            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests plans for the given amount. A code of 1 with a non-empty list replaces the grid
     * contents, resets the selection to position 0 and sets item. Any other code, an empty list or
     * an error (which is only logged) leaves the grid and item as they were.
     */
    private void quqian(String amount) {
        fenqiDisposable = ApiRequestUtils.requestFenqi(amount)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject o = new JSONObject(s);
                    int code = JsonUtils.parseJsonInt(o, "code");
                    if (code == 1) {
                        JieKuanBean jieKuanBean = LocalJsonResultUtils.JsonToObject(s, JieKuanBean.class);
                        JieKuanBean.ResultBean data = jieKuanBean.getData();
                        if (data!=null){
                            List<JieKuanBean.ResultBean.TrialInfoBean> trialInfo = data.getTrialInfo();
                            if (trialInfo.size()>0){
                                zhangAdapter.setList(trialInfo);
                                zhangAdapter.setThisPosition(0);
                                item = zhangAdapter.getItem(0);
                            }
                        }
                    }

                }, throwable -> Log.e("hmh", "throwable---" + throwable.getLocalizedMessage()));
    }

    /**
     * Loads the available credit ed, then pre-fills the amount field with it and requests plans
     * for the full amount. A failed request shows a message and leaves ed unset.
     */
    private void initData() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject o = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(o, "msg");
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(o, "data");
                        ed = JsonUtils.parseJsonString(data, "ed");
                        shengyu.setText("剩余可借" + ed + "元");
                        // Setting the text fires the watcher, so one second later the
                        // multiple-of-100 check runs on ed and sets isPass. quqian is also called
                        // directly on the next line.
                        ed_quchu.setText(ed + "");
                        quqian(ed);

                    }
                }, throwable -> ToastUtils.showToastMessage(this, "可借额度获取失败，请稍后重试"));
    }

    /**
     * Builds a non-cancelable dialog, so only its two buttons close it. The inflated view is set
     * as the window content after show, over a transparent background. Confirming copies the typed
     * text into xxdz and place_details.
     */
    private void showDiaoshu() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        View mView = LayoutInflater.from(this).inflate(R.layout.view_isok_dialog, null);
        ImageView delete_dialog = (ImageView) mView.findViewById(R.id.delete_dialog);
        Button btn_sure = (Button) mView.findViewById(R.id.btn_sure);
        EditText edt_pd = (EditText) mView.findViewById(R.id.edt_pd);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colors_app_hyaline);//修改窗口的背景
            dialog.show();
            window.setContentView(mView);
        }
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when created without text fields. Clearing it
        // lets edt_pd bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xxdz = edt_pd.getText().toString();
                place_details.setText(xxdz);
                dialog.dismiss(); // 将dialog对象销毁
            }
        });
        delete_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Removes any pending amount check so it can't fire after destroy, then disposes all five
     * request subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        SubscribeUtils.disposable(fenqiDisposable,stateDisposable,code1Disposable,code2Disposable,code3Disposable);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.place:
                showPickerView();
                break;

            case R.id.place_details:
                showDiaoshu();
                break;

            case R.id.yongtu:
                jiekuanyongtu();
                break;
            // Opens the repayment list of the selected plan. If no plan has loaded yet, nothing
            // happens.
            case R.id.need_play:
                JieKuanBean.ResultBean.TrialInfoBean trialInfo=item;
                if(trialInfo!=null){
                List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> fencashuju =trialInfo.getRepayPlanList();
                    new RoomListPop(context, fencashuju).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // The checks run in order: city, province and district codes, then isPass, amount
            // format, ed, the amount against ed, and finally item. The first failure shows a toast
            // and returns.
            case R.id.btn_next:
                if (dataSSCode.equals("")){
                    ToastUtils.showToastMessage(this, "定位未成功");
                    return;
                }
                if (dataSCode.equals("")){
                    ToastUtils.showToastMessage(this, "定位未成功");
                    return;
                }
                if (dataSSQCode.equals("")){
                    ToastUtils.showToastMessage(this, "定位未成功");
                    return;
                }
                if (!isPass){
                    ToastUtils.showToastMessage(this, "借款金额请输入100的整数倍");
                    return;
                }
                // Cuts the text at the last dot, so "2500.50" becomes "2500". "1.2.3" becomes
                // "1.2", which the regex below rejects.
                String jine = ed_quchu.getText().toString().trim();
                if (jine.contains(".")){
                    int currentPosition = jine.lastIndexOf('.');
                    jine = jine.substring(0,currentPosition);
                }

                // Accepts only a positive integer with no leading zero. "100" passes, while "0100"
                // and "" fail.
                boolean mat = Pattern.matches("^[1-9]\\d*$", jine);
                if (!mat){
                    ToastUtils.showToastMessage(this, "请输入正确的借款金额");
                    return;

                }
                // ed is null until initData succeeds (and empty if its reply lacks it), so the
                // step waits for the credit lookup.
                if (TextUtils.isEmpty(ed)){
                    ToastUtils.showToastMessage(this, "可借额度获取失败，请稍后重试");
                    return;
                }
                // Compares the values as doubles. With ed "3000.00", an input of "5000" is refused
                // and "3000" goes through.
                if (Double.parseDouble(jine)>Double.parseDouble(ed)){
                    ToastUtils.showToastMessage(this, "借款金额不能超过可借金额");
                    return;

                }
                if (item == null) {
                    ToastUtils.showToastMessage(this, "暂无可选的分期方案");
                    return;
                }
                Intent intent = new Intent(JiekuanActivity.this, SureJiekuanActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("city", city);
                intent.putExtra("dataSSCode", dataSSCode);
                intent.putExtra("district", district);
                intent.putExtra("dataSSQCode", dataSSQCode);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("province", province);
                intent.putExtra("dataSCode", dataSCode);
                // The "ed" extra carries the truncated typed amount jine, not the ed field.
                intent.putExtra("ed", jine);
                // item is null until a plan list loads or the user picks one. "qx" carries the
                // plan period and "xh" the first installment amount, sent only when the plan list
                // is non-empty.
                intent.putExtra("qx", item.getActualPeriod() + "");
                if (item.getRepayPlanList().size() > 0) {
                    intent.putExtra("xh", item.getRepayPlanList().get(0).getRepayMoney() + "");
                }
                intent.putExtra("yt", yongtu.getText().toString() + "");
                startActivity(intent);
                break;
            // Puts ed back into the field and asks for plans for it. The watcher then re-runs the
            // delayed check on that text.
            case R.id.quchu:
                shengyu.setText("剩余可借0元");
                ed_quchu.setText(ed + "");
                quqian(ed);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a code for the province name. The "data" string goes into dataSCode when code is 1,
     * and "" otherwise or on error. Each of the three lookups writes its own field and disposable,
     * so they can run side by side.
     */
    public void getSSQcode(String dataProvince) {
        code1Disposable = ApiRequestUtils.requestSSQCode(dataProvince)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject o = new JSONObject(result);

                    int code = JsonUtils.parseJsonInt(o, "code");
                    if (code == 1) {
                        dataSCode = JsonUtils.parseJsonString(o, "data");
                    } else {
                        dataSCode = "";
                    }
                }, throwable -> {
                    dataSCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });


    }

    /**
     * Same pattern as getSSQcode, for the city name and dataSSCode.
     */
    public void getSSQcode2(String dataCity) {
        code2Disposable = ApiRequestUtils.requestSSQCode(dataCity)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject o = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(o, "code");
                    if (code == 1) {
                        dataSSCode = JsonUtils.parseJsonString(o, "data");
                    } else {
                        dataSSCode = "";
                    }
                }, throwable -> {
                    dataSSCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });
    }

    /**
     * Same pattern as getSSQcode, for the district name and dataSSQCode.
     */
    public void getSSQcode3(String dataDistrict) {
        code3Disposable = ApiRequestUtils.requestSSQCode(dataDistrict)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject o = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(o, "code");
                    if (code == 1) {
                        dataSSQCode = JsonUtils.parseJsonString(o, "data");
                    } else {
                        dataSSQCode = "";
                    }
                }, throwable -> {
                    dataSSQCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });
    }

    /**
     * Each of the four purpose items writes its own label into yongtu, and btn_next sends that
     * text as "yt". The cancel item leaves the text unchanged.
     */
    private void jiekuanyongtu() {
        new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("请选择实际资金用途，禁止用于非场景消费")
                .addItemAction(new PopItemAction("生活消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("生活消费");
                    }
                }))
                .addItemAction(new PopItemAction("装修消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("装修消费");
                    }
                }))
                .addItemAction(new PopItemAction("医疗消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("医疗消费");
                    }
                }))
                .addItemAction(new PopItemAction("其他", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("其他");
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create()
                .show();
    }

    /**
     * Builds up the picked region label. The province step replaces the initial text, the city
     * step appends, and the district is appended only when writing place.
     */
    private String name = "请选择";

    /**
     * The picker only changes name and place. The region codes that btn_next checks come from the
     * location fix alone.
     */
    @Override
    public void onAddressSelected(String code, String provinceName) {
        //在此处回调选中数据
        Log.e("选择地址", "address:" + code + "provinceCode" + provinceName);
        name = provinceName;
        showPickerView2(code, provinceName);

    }

    @Override
    public void onAddressSelected2(String code, String cityName) {
        Log.e("选择市", "address:" + code + "provinceCode" + cityName);
        name = name + cityName;

        showPickerView3(code, name);
    }

    @Override
    public void onAddressSelected3(String code, String districtName) {
        Log.e("选择区", "address:" + code + "provinceCode" + districtName);

        place.setText(name + districtName);
    }

    /**
     * On a successful fix it stores the coordinates and the region names, builds address from
     * province, city, district, street and street number, and starts the three code lookups.
     * Failures are only logged, and any exception is swallowed.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            try {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lng = aMapLocation.getLongitude() + "";
                    lat = aMapLocation.getLatitude() + "";
                    address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum();
                    province = aMapLocation.getProvince() + "";
                    city = aMapLocation.getCity() + "";
                    district = aMapLocation.getDistrict()+"";
                    getSSQcode(province);
                    getSSQcode2(city);
                    getSSQcode3(district);
                    Log.i("定位类型", aMapLocation.getLocationType() + "");//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    Log.i("获取纬度", aMapLocation.getLatitude() + "");//获取纬度
                    Log.i("获取经度", aMapLocation.getLongitude() + "");//获取经度
                    Log.i("获取精度信息", aMapLocation.getAccuracy() + "");//获取精度信息
                    Log.i("地址", aMapLocation.getAddress());//地址，如果选择了逆地理编码模式的话，就可以直接获取地址
                    Log.i("国家信息", aMapLocation.getCountry());//国家信息
                    Log.i("省信息", aMapLocation.getProvince());//省信息
                    Log.i("城市信息", aMapLocation.getCity());//城市信息
                    Log.i("城区信息", aMapLocation.getDistrict());//城区信息
                    Log.i("街道信息", aMapLocation.getStreet());//街道信息
                    Log.i("街道门牌号信息", aMapLocation.getStreetNum());//街道门牌号信息
                    Log.i("城市编码", aMapLocation.getCityCode());//城市编码
                    Log.i("地区编码", aMapLocation.getAdCode());//地区编码
                    Log.i("获取当前定位点的AOI信息", aMapLocation.getAoiName());//获取当前定位点的AOI信息
                    Log.i("获取当前室内定位的建筑物Id", aMapLocation.getBuildingId());//获取当前室内定位的建筑物Id
                    Log.i("获取当前室内定位的楼层", aMapLocation.getFloor());//获取当前室内定位的楼层
                    Log.i("获取GPS的当前状态", aMapLocation.getGpsAccuracyStatus() + "");//获取GPS的当前状态
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    Log.i("获取定位时间", df.format(date));

                    // A single fix is enough, so the client stops after the first success.
                    mlocationClient.stopLocation();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            } catch (Exception e) {
            }
        }
    }


}
