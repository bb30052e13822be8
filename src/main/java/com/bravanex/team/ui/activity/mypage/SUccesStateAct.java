/*
 * Shows the user's borrowable amount from the state request, can list products, and on a tap of
 * either of two text views takes one location fix and sends it in a registration request. onCreate
 * asks for location permission and builds the AMap client without starting it. Both onCreate and
 * onResume call inited to refresh the amount, and initProductData fetches products only when the
 * user-status reply allows it. A tap runs jiduoduo, then startLocation, onLocationChanged and
 * requestJDDRegister, which reads the coordinates and address fields that onLocationChanged just
 * set. A loading dialog covers the fix and the request, and every subscription is kept in a field
 * so onDestroy can dispose it.
 */
package com.bravanex.team.ui.activity.mypage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravanex.team.R;
import com.bravanex.team.adapter.ProductAdapter;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.ProductInfo;
import com.bravanex.team.bean.StateProductData;
import com.bravanex.team.dialog.MyLoadingDialog;
import com.bravanex.team.ui.activity.ChangephoneActivity;
import com.bravanex.team.ui.activity.JiekuanActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.PermissionUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own AMap location listener and as the loading dialog's timeout listener.
 */
public class SUccesStateAct extends BaseActivity implements AMapLocationListener, MyLoadingDialog.OnTimeoutListener {
    /**
     * Each request's Disposable is kept here for SubscribeUtils.disposable in onDestroy; a
     * repeated request overwrites the earlier reference.
     */
    private Disposable stateDisposable;
    private Disposable userStatusDisposable;
    private Disposable productDisposable;
    private Disposable goProDetailDisposable;
    private Disposable registerDisposable;
    /**
     * Null until initLocation succeeds; stays null if permission was denied at start or the
     * constructor threw.
     */
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    TextView tvTip;
    TextView tvTip2;
    TextView quxian;
    TextView myalled;
    TextView tv_title;
    private RecyclerView rvProduct;

    private MyLoadingDialog loadingDialog;

    /**
     * Null until the first successful fix. Set in onLocationChanged just before requestJDDRegister
     * reads them.
     */
    private String lng;
    private String lat;
    private String address;

    /**
     * Built with + "", so a null from AMap becomes the text "null" rather than a null reference.
     */
    private String province;
    private String city;
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statesucces);
        tv_title=(TextView)findViewById(R.id.tv_title);
        quxian=(TextView)findViewById(R.id.quxian);
        myalled=(TextView)findViewById(R.id.myalled);
        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);

        // Runs first so the client can exist before any tap; initLoading must run before anything
        // calls showLoadingDialog.
        checkLocationPer();
        initLoading();
        inited();
        initProductData();

        tv_title.setOnClickListener(v -> finish());
        // Both views start the same locate-then-register flow.
        myalled.setOnClickListener(v -> jiduoduo());
        quxian.setOnClickListener(v -> jiduoduo());

    }
    private void checkLocationPer() {
        // A grant builds the client; a denial only shows a toast and leaves mlocationClient null,
        // which startLocation handles later.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).onGranted(permissions -> initLocation()).onDenied(permissions -> showToast("请开启定位权限，否则无法开通！")).start();
        } else {
            initLocation();
        }
    }
    private void initLoading(){
        loadingDialog = new MyLoadingDialog(this);
        // The listener is this activity, whose onTimeOut shows the retry toast.
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setTips("正在加载中...");
    }
    private void showLoadingDialog() {
        // The null check lets these helpers be called even if initLoading has not run.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    private void inited(){
        // On code 1 writes data.ed into myalled; a different code leaves the text unchanged and
        // errors are ignored. Because onResume follows onCreate, this runs twice on first start.
        stateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            JSONObject object = new JSONObject(s);
            int code = JsonUtils.parseResultCode(s);
            String msg = JsonUtils.parseJsonString(object, "msg");
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(object, "data");
                String ed = JsonUtils.parseJsonString(json, "ed");//可借额度
                myalled.setText(""+ed);
            }
        }, throwable -> {
        });
    }

    private void initProductData() {
        // Two chained requests: user status first, and the product request only from inside its
        // success handler.
        userStatusDisposable = ApiRequestUtils.requestUserStatus().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            JSONObject object = new JSONObject(s);
            int code = JsonUtils.parseResultCode(s);
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(object, "data");
                String hmlkg = JsonUtils.parseJsonString(json, "hmd_kg");
                // Only the exact string "2" triggers the product request; any other value means
                // setProduct is never called and the list views keep their layout visibility.
                if("2".equals(hmlkg)){
                    productDisposable = ApiRequestUtils.requestProduct().compose(SubscribeUtils.switchSchedulers()).subscribe(productStr -> {
                        // This code is the user-status reply's value captured by the lambda,
                        // already 1 here, so the check always passes; the product reply's own code
                        // is not read.
                        if (code == 1) {
                            StateProductData stateProductData = LocalJsonResultUtils.JsonToObject(productStr, StateProductData.class);
                            // setProduct runs only for a non-null, non-empty list.
                            if(stateProductData!=null && stateProductData.getData()!=null && stateProductData.getData().size()>0)
                            setProduct(stateProductData.getData());
                        }
                    }, throwable -> {
                        Log.e("debug", "throwable>>>" + throwable.getLocalizedMessage());
                    });
                }
            }
        }, throwable -> {
        });
    }
    private void setProduct(List<ProductInfo> list) {
        // The tips and the list are shown only once products exist.
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        // Each call builds a new layout manager and adapter over the given list.
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, list);
        rvProduct.setAdapter(productAdapter);

        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes into the same list the adapter was built with. goProDetail returns
            // a Disposable, and each tap replaces the stored one.
            ProductInfo productInfo = list.get(position);
            if(productInfo!=null)
                goProDetailDisposable = ApiRequestUtils.goProDetail(this,productInfo.getId());
            });
    }

    /**
     * The privacy calls come before the client is constructed, and the constructor can throw,
     * hence the try. Unlike startLocation, this only configures the client; once-location mode
     * gives one callback per startLocation.
     */
    private void initLocation() {
        try {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置单次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            // After an exception mlocationClient may still be null, which is why startLocation
            // checks it.
            e.printStackTrace();
        }
    }
    private void startLocation() {
        // Permission is checked again at tap time because the request made in onCreate may have
        // been denied.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The dialog stays up until requestJDDRegister replies or a failed fix in
            // onLocationChanged dismisses it.
            showLoadingDialog();
            // A denial at start left no client; the permission may have been granted since.
            if (mlocationClient == null) {
                initLocation();
            }
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        } else {
            // No dialog is shown on this path, so nothing needs dismissing.
            showToast("请开启定位权限，否则无法领取！");
        }
    }


    private void jiduoduo(){
        startLocation();
    }

    /**
     * The full address is province + city + district + address, with the parts also sent
     * separately; for example "A", "B", "C" and "D1" give "ABCD1".
     */
    private void requestJDDRegister(){
        Log.e("JDD",lng+lat+address+province+city+district);
        registerDisposable = ApiRequestUtils.requestJDDRegister(lng,lat,province+city+district+address,province,city,district)
                .compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            JSONObject object = new JSONObject(s);
            // Reads the code with parseJsonInt on "code" rather than parseResultCode as the other
            // requests do.
            int code = JsonUtils.parseJsonInt(object, "code");
            String msg = JsonUtils.parseJsonString(object, "msg");
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(object, "data");
                String ed = JsonUtils.parseJsonString(json, "ed");//可借额度
                myalled.setText(""+ed);
                // is_yhk_code 0 opens ChangephoneActivity with number and banknamestring, 1 opens
                // JiekuanActivity, and any other value opens ChangephoneActivity with number and
                // the "name" field.
                int yinhkbangka = JsonUtils.parseJsonInt(json, "is_yhk_code");
                if(yinhkbangka == 0){
                    String number = JsonUtils.parseJsonString(json, "number");
                    String cardname = JsonUtils.parseJsonString(json, "banknamestring");
                    Log.e("银行卡",""+cardname);
                    Intent intent = new Intent(this, ChangephoneActivity.class);
                    intent.putExtra("cardname", cardname);
                    intent.putExtra("cardnumber", number);
                    startActivity(intent);
                    ToastUtils.showToastMessage(this,msg+"");
                } else if(yinhkbangka == 1){
                    Intent intent = new Intent(this,JiekuanActivity.class);
                    startActivity(intent);
                }else{
                    String number = JsonUtils.parseJsonString(json, "number");
                    String cardname = JsonUtils.parseJsonString(json, "name");
                    Intent intent = new Intent(this, ChangephoneActivity.class);
                    intent.putExtra("cardname", cardname);
                    intent.putExtra("cardnumber", number);
                    startActivity(intent);
                    ToastUtils.showToastMessage(this,msg+"");
                }


            }else {
                // A failing code shows the server's msg, or a fixed toast when msg is empty.
                if(!TextUtils.isEmpty(msg)){
                    showToast(msg);
                }else{
                    showToast("请勿频繁提交！");
                }
            }
            // Reached after either branch; an exception thrown earlier in this handler goes to the
            // error consumer in RxJava 2, which also dismisses.
            dismissLoadingDialog();
        }, throwable -> {
            dismissLoadingDialog();
            showToast("加载失败，请重试！");
            Log.e("JIDUODUO","ddd"+throwable.getMessage() + throwable.toString());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the amount on every return to the screen, including from the screens
        // requestJDDRegister opens.
        inited();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        try {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lng = amapLocation.getLongitude() + "";
                    lat =  amapLocation.getLatitude() + "";
                    // Street and number are joined with no separator, for example "Main St" + "12"
                    // gives "Main St12".
                    address = amapLocation.getStreet() + amapLocation.getStreetNum();

                    province = amapLocation.getProvince() + "";
                    city = amapLocation.getCity() + "";
                    district = amapLocation.getDistrict() + "";
                    // Must follow the field assignments above, since requestJDDRegister reads
                    // them; stopping the client afterwards ends the one-shot session.
                    requestJDDRegister();
                    mlocationClient.stopLocation();
                }else{
                    dismissLoadingDialog();
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }else{
                dismissLoadingDialog();
            }
        }catch (Exception e){
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Dismisses the dialog, releases the location client and disposes the tracked
        // subscriptions, so their callbacks cannot touch views after the activity is destroyed.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable, registerDisposable);
    }

    @Override
    public void onTimeOut() {
        showToast("加载失败，请重试！");
    }
}
