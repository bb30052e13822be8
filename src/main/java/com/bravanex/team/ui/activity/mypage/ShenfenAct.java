/*
 * Identity-verification screen: it shows placeholder name and ID texts, loads server state that
 * may fill them and lock the camera, and stores the returned uid in SharedPreferences. The camera
 * icon leads through a consent dialog and runtime permissions to MineIdCardActivity, and a
 * RESULT_OK fills the fields from the DemoCardInfoInstance singleton. The submit button, allowed
 * only once the name differs from its placeholder, leads through a second consent dialog and
 * permissions to a one-shot location fix. onLocationChanged writes city and address into the
 * singleton and calls submitData, which sends the singleton's card data, IDBean's times and the
 * coordinates, then finishes the screen whatever the result. An EventBus "backMain" string also
 * closes the screen.
 */
package com.bravanex.team.ui.activity.mypage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.dialog.CustomDialog;
import com.bravanex.team.idcard.activity.MineIdCardActivity;
import com.bravanex.team.liveness.DemoCardInfoInstance;
import com.bravanex.team.liveness.IDBean;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.PermissionUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.view.IdentityAuthDialogFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ShenfenAct extends BaseActivity implements AMapLocationListener {
    /**
     * Passed to startActivityForResult; onActivityResult checks only resultCode, not this value.
     */
    private static final int SCAN_CARD_REQUEST_CODE = 0;
    Button btn_next;
    TextView tvName;
    ImageView icon_camera;
    TextView tvIdcard;
    private Disposable stateDisposable;
    private Disposable sfDisposable;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenfen);
        // Needed for the @Subscribe method returnHomePage; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        icon_camera=(ImageView)findViewById(R.id.sfzsb);
        tvName = (TextView)findViewById(R.id.et_name);
        btn_next=(Button)findViewById(R.id.btn_next);
        tvIdcard = (TextView)findViewById(R.id.et_idcard);
        // These placeholders must stay identical to the literal the submit button compares
        // against.
        tvIdcard.setText("身份证号码（务必核对号码正确再提交）");
        tvName.setText("本人姓名（仅支持拍照识别）");
        // Enabled by default; initData disables it when the server reports the card already
        // recognised.
        icon_camera.setEnabled(true);
        initData();

        new IdentityAuthDialogFragment().show(getSupportFragmentManager(), "IdentityAuthDialogFragment");

        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        icon_camera.setOnClickListener(v -> requestCameraPer());
        btn_next.setOnClickListener(v -> {
            // The gate checks only the name: it still matches the placeholder until an OCR result
            // or the server fills it. The ID text is not checked.
            if(!tvName.getText().toString().equals("本人姓名（仅支持拍照识别）")) {
                requestLocationPer();
            }else{
                showToast("请先实名认证");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Values come from the shared DemoCardInfoInstance, not from the returned Intent.
            tvName.setText(DemoCardInfoInstance.getInstance().getName());
            tvIdcard.setText(DemoCardInfoInstance.getInstance().getIdNo());
        }
    }

    private void initData(){
        // A non-1 code does nothing; only a request error shows a toast.
        stateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            JSONObject object = new JSONObject(s);
            int code = JsonUtils.parseResultCode(s);
            String msg = JsonUtils.parseJsonString(object, "msg");
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(object, "data");
                String isOcr = JsonUtils.parseJsonString(json, "is_ocr");
                String uid = JsonUtils.parseJsonString(json, "uid");
                // A missing is_ocr reads as "", as JsonUtils gives for any missing key. A value of
                // "1" fills the fields from the server and disables the camera.
                if(isOcr.equals("1")){//1已身份证识别
                    String name = JsonUtils.parseJsonString(json, "name");
                    String idCardNo = JsonUtils.parseJsonString(json, "idcardno");

                    tvName.setText(name);
                    tvIdcard.setText(idCardNo);

                    icon_camera.setEnabled(false);
                }

                // The uid is saved as "cid" in the "XZ" preferences on every code-1 reply,
                // whatever is_ocr says; apply writes asynchronously.
                SharedPreferences.Editor editor = getSharedPreferences("XZ", Context.MODE_PRIVATE).edit();
                editor.putString("cid", uid);
                editor.apply();
            }
        }, throwable -> showToast("加载失败，请稍后重试"));
    }

    // 请求相机权限
    private void requestCameraPer() {
        // A new dialog is built on each tap. Declining only shows a toast, and agreeing moves on
        // to the system permission check.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("识别身份证信息需要开启相机、存储权限");
        dialog.setDialogImage(R.mipmap.icon_storage);
        dialog.setNegativeButton("不开启", (dialog1, which) -> {
            showToast("请开启相机及存储权限，否则无法识别身份证信息！");
        });
        dialog.setPositiveButton("开启", (dialog12, which) -> {
            checkCameraPer();
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void checkCameraPer() {
        // All three permissions are needed; the granted callback and the already-granted branch
        // both start the scanner with the same request code.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(permissions -> {
                Intent intent = new Intent(ShenfenAct.this,MineIdCardActivity.class);
                startActivityForResult(intent,SCAN_CARD_REQUEST_CODE);

            }).onDenied(permissions -> showToast("请开启相机及存储权限，否则无法识别身份证信息！")).start();
        } else {
            Intent intent = new Intent(ShenfenAct.this,MineIdCardActivity.class);
            startActivityForResult(intent,SCAN_CARD_REQUEST_CODE);
        }
    }

    // 请求定位权限
    private void requestLocationPer() {
        // Same consent-then-permission pattern as the camera, ending in a location fix.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("提交信息需确认当前位置信息，请开启定位权限");
        dialog.setDialogImage(R.mipmap.icon_location_per);
        dialog.setNegativeButton("不开启", (dialog12, which) -> {
            showToast("请开启定位权限，否则无法提交！");
        });
        dialog.setPositiveButton("开启", (dialog1, which) -> {
            checkLocationPer();
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    private void checkLocationPer() {

        // A denial only shows a toast; a grant goes straight to initLocation, which starts the
        // fix.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).onGranted(permissions -> initLocation()).onDenied(permissions -> showToast("请开启定位权限，否则无法提交！")).start();
        } else {
            initLocation();
        }
    }

    /**
     * Unlike the other screen, the fix starts right away, because this method is reached only from
     * the submit button. Each tap builds a new client in place of the one before.
     */
    private void initLocation() {
        // Releases the previous client through onDestroy before the field is reassigned.
        destroyLocation();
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
            // In once-location mode this gives a single onLocationChanged callback.
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after onDestroy keeps a later call, from initLocation or the activity's
     * onDestroy, from releasing it twice.
     */
    private void destroyLocation() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location gives no feedback and no submit.
        if (amapLocation != null) {
            try {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    String lng = amapLocation.getLongitude() + "";
                    String lat = amapLocation.getLatitude() + "";

                    // Must be set before submitData, which reads them back through getCityname and
                    // getLocalplace.
                    DemoCardInfoInstance.getInstance().setCityname(amapLocation.getCity());
                    DemoCardInfoInstance.getInstance().setLocalplace(amapLocation.getAddress());

                    submitData(lng, lat);
                    // submitData only subscribes, so the client is stopped without waiting for the
                    // reply.
                    mlocationClient.stopLocation();
                } else {
                    showToast("获取定位信息失败：" + amapLocation.getErrorInfo());
                }
            } catch (Exception ex) {
                // Any exception in the success path, submitData included, shows the same failure
                // toast.
                showToast("获取定位信息失败：" + amapLocation.getErrorInfo());
            }
        }
    }

    private void submitData(String lng, String lat) {
        // Name, ID number and the other card fields come from DemoCardInfoInstance, and the two
        // time values come from IDBean.
        DemoCardInfoInstance bean = DemoCardInfoInstance.getInstance();
        //Submit Result
        sfDisposable = ApiRequestUtils.requestSfzmsgcomit(bean.getName(),bean.getIdNo(),lat,lng,IDBean.getInstance().getzUrltime(),IDBean.getInstance().getfUrltime(),bean.getAddress(),bean.getValidDate(),bean.getNation(),bean.getBirth(),bean.getGender(),
                bean.getQzplace(),bean.getLocalplace(),bean.getCityname()).compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            // Code 1 opens StateAct2. Every outcome, failure code and error included, finishes
            // this screen.
            int code = JsonUtils.parseResultCode(s);
            if (code == 1) {
                startActivity(new Intent(this, StateAct2.class));
                finish();
            } else {
                showToast("提交失败");
                finish();
            }
        }, throwable -> {
            showToast("提交失败");
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnHomePage(String type) {
        if ("backMain".equals(type)) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, releases the location client and disposes both tracked
        // requests, so no late callback reaches this screen.
        EventBus.getDefault().unregister(this);
        destroyLocation();
        SubscribeUtils.disposable(stateDisposable, sfDisposable);
    }
}
