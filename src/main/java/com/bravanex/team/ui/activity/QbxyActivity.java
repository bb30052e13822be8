/*
 * Runs a verification checklist screen for ID card, personal, contact, company, face and bank
 * steps. Each onResume fetches the server state, keeps the status flags as strings, repaints the
 * status labels and enables only the rows still unfinished. onClick lets a step start only once
 * the step it depends on is done. Once every flag is "1", the next button starts a one-shot AMap
 * location, and its callback submits the registration request and moves to a result screen. The
 * face SDK is configured and initialized in onCreate, and its success flag decides whether face
 * capture may open. EventBus brings in ID data and a close signal, and onDestroy releases the
 * location client, subscriptions and EventBus registration.
 */
package com.bravanex.team.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.dialog.MyLoadingDialog;
import com.bravanex.team.face.FaceLivenessExpActivity;
import com.bravanex.team.face.QualityConfigManager;
import com.bravanex.team.face.config.QualityConfig;
import com.bravanex.team.idcard.activity.BankActivity;
import com.bravanex.team.idcard.activity.MineIdCardActivity;
import com.bravanex.team.liveness.DemoCardInfoInstance;
import com.bravanex.team.ui.activity.mypage.StateAct;
import com.bravanex.team.ui.activity.mypage.StateAct3;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.PermissionUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.bravanex.team.view.BanksDialogFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the AMap location listener for onLocationChanged and as the single click listener that
 * the step rows, the ID scan icon, the close area, the bank label and the next button share.
 */
public class QbxyActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    CheckBox cb_agree;
    Button btn_next;
    private TextView zhucexieyi;
    private TextView jiekuanxieyi;
    private TextView tv_agreement;

    //高德定位
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private LinearLayout ll_menu_close;
    private LinearLayout qb_geren, qb_lianxiren, qb_danwei, qb_renlian;

    /**
     * The flags start at "0", so every gated action in onClick treats its step as unfinished until
     * the first successful state response overwrites them.
     */
    private String complete = "0";
    private String is_auth = "0";
    private String is_company = "0";
    private String is_face = "0";
    private String is_ocr = "0";
    private String jid = "0";
    private String is_bank = "0";
    private ImageView sfzsb;

    private TextView personmsg, contectpersonmsg, danweimsg, facemsg, bankmsg;
    private LinearLayout bg, sfz_msg_lin;
    private TextView et_name, et_idcard, showyinhang;

    /**
     * Server registration status that btn_next compares with "4" to decide whether a returning
     * user may submit the registration again.
     */
    private String renstatus = "";

    /*** 是否初始化成功*/
    private boolean mIsInitSuccess;
    /**
     * Built by addActionLive and then handed to the SDK by setFaceConfig, so it must be filled
     * before initActionLiveLicense runs.
     */
    private List<LivenessTypeEnum> livenessList;

    // 定位信息
    private String lng;
    private String lat;
    private String address;
    private String province;
    private String city;
    private String district;

    /**
     * Any String posted on the bus reaches this handler, but only "backMain" closes the screen; it
     * runs on the main thread because finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnHomePage(String message) {
        if ("backMain".equals(message)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbxy);
        // Registered before any other setup so events posted while this screen lives are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        sfz_msg_lin = findViewById(R.id.sfz_msg_lin);
        showyinhang = findViewById(R.id.showyinhang);
        showyinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanksDialogFragment mBanksDialogFragment = new BanksDialogFragment();
                mBanksDialogFragment.show(getSupportFragmentManager(),"AgreementDialogFragment");
            }
        });


        cb_agree = findViewById(R.id.cb_agree);

        // 根据受邀请函选择状态更新注册按钮样式
        cb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setRegisterButton(isChecked);
        });

        zhucexieyi = findViewById(R.id.zhucexieyi);
        jiekuanxieyi = findViewById(R.id.jiekuanxieyi);


        // Both agreement links open WebViewActivity with the page address passed in the "web_url"
        // extra.
        zhucexieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra("web_url", "https://mall.lender.example/register_protocol.html");
                context.startActivity(webIntent);
            }
        });
        jiekuanxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra("web_url", "https://mall.lender.example/agreement/agreement-list.html");
                context.startActivity(webIntent);
            }
        });

        btn_next = findViewById(R.id.btn_next);

        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QbxyActivity.this, caijiActivity.class));
            }
        });

        personmsg = findViewById(R.id.personmsg);
        contectpersonmsg = findViewById(R.id.contectpersonmsg);
        danweimsg = findViewById(R.id.danweimsg);
        facemsg = findViewById(R.id.facemsg);
        bankmsg = findViewById(R.id.bankmsg);
        // Every label starts as unverified; initData replaces the text and background once the
        // server answers.
        personmsg.setText("未认证");
        contectpersonmsg.setText("未认证");
        danweimsg.setText("未认证");
        bankmsg.setText("未认证");
        facemsg.setText("未认证");


        et_name = findViewById(R.id.et_name);
        et_idcard = findViewById(R.id.et_idcard);
        // onClick compares et_name's text with this same placeholder to tell whether ID data has
        // arrived, so the placeholder must be changed in all of those places together.
        et_idcard.setText("身份证号码");
        et_name.setText("本人姓名");

        ll_menu_close = findViewById(R.id.ll_menu_close);
        sfzsb = findViewById(R.id.sfzsb);
        bg = findViewById(R.id.bg);
        sfzsb.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ll_menu_close.setOnClickListener(this);
        qb_geren = findViewById(R.id.qb_geren);
        qb_geren.setOnClickListener(this);

        qb_lianxiren = findViewById(R.id.qb_lianxiren);
        qb_lianxiren.setOnClickListener(this);

        qb_danwei = findViewById(R.id.qb_danwei);
        qb_danwei.setOnClickListener(this);

        qb_renlian = findViewById(R.id.qb_renlian);

        // Same view as found above; here the bank status label itself is the clickable entry for
        // the bank step.
        bankmsg = findViewById(R.id.bankmsg);
        bankmsg.setOnClickListener(this);

        qb_renlian.setOnClickListener(this);

        // The loading dialog must exist before any location start, because startLocation shows it.
        initLoading();
        // 定位权限检查
        checkLocationPer();

        //判断是否拍照
        if (!DemoCardInfoInstance.getInstance().getName().equals("")) {
            et_idcard.setText("" + DemoCardInfoInstance.getInstance().getIdNo());
            et_name.setText("" + DemoCardInfoInstance.getInstance().getName());
        }
        // Syncs the button with the checkbox's starting state, which the change listener does not
        // report.
        setRegisterButton(cb_agree.isChecked());
        // 添加活体动作
        addActionLive();
        // 初始化活体检测
        initActionLiveLicense();
    }

    //根据受邀请函选择状态更新注册按钮样式
    private void setRegisterButton(boolean isCheckRegisterAgreen) {
        // Disabling the button blocks clicks, and the background swap shows the disabled state.
        btn_next.setEnabled(isCheckRegisterAgreen);
        if (isCheckRegisterAgreen) {
            btn_next.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            btn_next.setBackgroundResource(R.drawable.bg_unckeck_agree_shape);
        }
    }

    private MyLoadingDialog loadingDialog;

    private void initLoading() {
        // The dialog times out after 15 * 1000 = 15000 ms, and with a null timeout listener
        // nothing extra runs when that happens.
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(null);
        loadingDialog.setTimeOut(15 * 1000);
        loadingDialog.setTips("正在加载中...");
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    ///高德定位--start
    private void initLocation() {
        try {
            // The privacy calls come before the client is built; if construction throws, the catch
            // leaves mlocationClient null and startLocation retries creation later.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);

            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            mLocationOption.setOnceLocation(true);
            // With once-location set, each startLocation call delivers a single result to
            // onLocationChanged.
            mlocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始定位
    private void startLocation() {
        // Permission is checked again here because it can be revoked after onCreate, or granted
        // in the settings after a denial there. Without it, a toast is shown and no request is made.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The dialog stays up until requestJDDRegister finishes or onLocationChanged reports a
            // failure, and both paths dismiss it.
            showLoadingDialog();
            if (mlocationClient == null)
                initLocation();
            if (mlocationClient != null)
                mlocationClient.startLocation();
        } else {
            showToast("请开启定位权限，否则无法开通！");
        }
    }

    /**
     * The location client is created only after permission is held or granted. On denial
     * mlocationClient stays null until startLocation finds the permission granted.
     */
    private void checkLocationPer() {
        // With permission already held, the client is created at once; otherwise the runtime
        // request creates it only on grant.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> {
                        initLocation();
                    }).onDenied(permissions -> {
                showToast("请开启定位权限，否则无法开通！");
            }).start();
        } else {
            initLocation();
        }
    }
    ///高德定位--end

    private void addActionLive() {
        // Three liveness actions in a fixed list: eye, mouth and head turned right.
        livenessList = new ArrayList<LivenessTypeEnum>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadRight);

    }

    private void initActionLiveLicense() {
        // setFaceConfig fails only when no quality config could be read; the SDK is then never
        // initialized, mIsInitSuccess stays false, and the face step stops at the initializing
        // toast.
        if (!setFaceConfig()) {
            showToast("初始化失败 = json配置文件解析出错");
            return;
        }
        // The SDK callbacks may arrive off the main thread, so the flag is written through
        // runOnUiThread, on the same thread where checkPermission's grant callback reads it.
        FaceSDKManager.getInstance().initialize(QbxyActivity.this, "YOUR_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                QbxyActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("hmh", "ActionLive>>>初始化成功");
                        mIsInitSuccess = true;
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                QbxyActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("hmh", "ActionLive>>>初始化失败 = " + errCode + " " + errMsg);
                        mIsInitSuccess = false;
                    }
                });
            }
        });


    }

    private boolean setFaceConfig() {
        // Reads the SDK's current config, overwrites its fields and writes it back at the end; an
        // early false return leaves the SDK config as it was.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 质量
        QualityConfigManager configManager = QualityConfigManager.getInstance();
        configManager.readQualityFile(this, 0);
        QualityConfig qConfig = configManager.getConfig();
        if (qConfig == null) {
            return false;
        }
        // Blur, brightness, occlusion and head-pose thresholds come from the quality file, while
        // the values below are fixed in code.
        config.setBlurnessValue(qConfig.getBlur());
        config.setBrightnessValue(qConfig.getMinIllum());
        config.setBrightnessMaxValue(qConfig.getMaxIllum());
        config.setOcclusionLeftEyeValue(qConfig.getLeftEyeOcclusion());
        config.setOcclusionRightEyeValue(qConfig.getRightEyeOcclusion());
        config.setOcclusionNoseValue(qConfig.getNoseOcclusion());
        config.setOcclusionMouthValue(qConfig.getMouseOcclusion());
        config.setOcclusionLeftContourValue(qConfig.getLeftContourOcclusion());
        config.setOcclusionRightContourValue(qConfig.getRightContourOcclusion());
        config.setOcclusionChinValue(qConfig.getChinOcclusion());
        config.setHeadPitchValue(qConfig.getPitch());
        config.setHeadYawValue(qConfig.getYaw());
        config.setHeadRollValue(qConfig.getRoll());
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);
        // The SDK receives the list built in addActionLive, so that method must have run first.
        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(true);
        config.setSound(false);
        config.setScale(1);
        config.setCropHeight(640);
        config.setCropWidth(480);
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        config.setTimeDetectModule(15000);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);

        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;

    }


    /**
     * Only events with tag 1 carry ID card data for the two text views; other tags are ignored.
     */
    @Subscribe
    public void onEvent(AnyEventType anyEventType) {
        if (anyEventType.getTag() == 1) {
            et_idcard.setText("" + anyEventType.getIdcard());
            et_name.setText("" + anyEventType.getName());
        }
    }

    private void initData() {
        // The result is kept so onDestroy can dispose it, and the error consumer is empty, so a
        // failed request leaves the screen showing its previous state.
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.<String>switchSchedulers())
                .subscribe(data -> {
                    // If the JSON cannot be parsed, the exception is passed to the empty error
                    // consumer and nothing on screen changes.
                    JSONObject json = new JSONObject(data);
                    int code = JsonUtils.parseResultCode(data);
                    String msg = JsonUtils.parseJsonString(json, "msg");
                    if (code == 1) {
                        // The ID summary area and background become visible only after a
                        // successful response (code 1).
                        sfz_msg_lin.setVisibility(View.VISIBLE);
                        bg.setVisibility(View.VISIBLE);
                        JSONObject jsonData = JsonUtils.parseJsonObject(json, "data");
                        complete = JsonUtils.parseJsonString(jsonData, "complete");
                        jid = JsonUtils.parseJsonString(jsonData, "jid");
                        is_auth = JsonUtils.parseJsonString(jsonData, "is_auth");
                        renstatus = JsonUtils.parseJsonString(jsonData, "renstatus");
                        is_company = JsonUtils.parseJsonString(jsonData, "is_company");
                        is_face = JsonUtils.parseJsonString(jsonData, "is_face");
                        is_ocr = JsonUtils.parseJsonString(jsonData, "is_ocr");
                        // The server key "is_yhk" feeds the bank flag used by btn_next and the
                        // bank label.
                        is_bank = JsonUtils.parseJsonString(jsonData, "is_yhk");
                        if (is_auth.equals("1") && is_company.equals("1") && is_face.equals("1") && is_bank.equals("1")) {
                            if (is_auth.equals("1")) {
                            }
                        }
                        String uid = JsonUtils.parseJsonString(jsonData, "uid");
                        // Once OCR is done, the server's name and ID number replace the
                        // placeholders, which satisfies the placeholder checks in onClick.
                        if (is_ocr.equals("1")) {
                            String name = JsonUtils.parseJsonString(jsonData, "name");
                            String idcardno = JsonUtils.parseJsonString(jsonData, "idcardno");
                            et_name.setText("" + name);
                            et_idcard.setText("" + idcardno);
                        }
                        // The server uid is stored under "cid" in the private "XZ" preferences;
                        // apply writes it in the background.
                        SharedPreferences preferences = getSharedPreferences("XZ", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("cid", uid);
                        editor.apply();
                        // Each block treats "0" as unfinished and any other value as done; for
                        // example an is_face of "2" shows verified and disables the row, yet
                        // btn_next still refuses because it needs exactly "1".
                        if (complete.equals("0")) {
                            personmsg.setText("未认证");
                            personmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                            qb_geren.setEnabled(true);
                        } else {
                            personmsg.setText("已认证");
                            personmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                            qb_geren.setEnabled(false);
                        }
                        if (is_auth.equals("0")) {
                            contectpersonmsg.setText("未认证");
                            contectpersonmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                            qb_lianxiren.setEnabled(true);
                        } else {
                            contectpersonmsg.setText("已认证");
                            contectpersonmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                            qb_lianxiren.setEnabled(false);
                        }
                        if (is_company.equals("0")) {
                            danweimsg.setText("未认证");
                            danweimsg.setBackgroundResource(R.drawable.bg_mine_order2);
                            qb_danwei.setEnabled(true);
                        } else {
                            danweimsg.setText("已认证");
                            danweimsg.setBackgroundResource(R.drawable.bg_mine_order3);
                            qb_danwei.setEnabled(false);
                        }
                        if (is_face.equals("0")) {
                            facemsg.setText("未认证");
                            facemsg.setBackgroundResource(R.drawable.bg_mine_order2);
                            qb_renlian.setEnabled(true);
                        } else {
                            facemsg.setText("已认证");
                            facemsg.setBackgroundResource(R.drawable.bg_mine_order3);
                            qb_renlian.setEnabled(false);
                        }
                        // The bank label doubles as its own entry, so disabling it stops further
                        // bank clicks once the bank step is done.
                        if (is_bank.equals("0")) {
                            bankmsg.setText("未认证");
                            bankmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                            bankmsg.setEnabled(true);
                        } else {
                            bankmsg.setText("已认证");
                            bankmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                            bankmsg.setEnabled(false);
                        }
                    }
                }, throwable -> {
                });
    }

    private Disposable stateDisposable;

    private void startLocationRequest() {
        startLocation();
    }

    // JDD注册接口
    private Disposable jddRegisterDisposable;

    private void requestJDDRegister() {
        // Runs only after a successful location callback has filled the fields; the full address
        // argument joins province, city, district and street text in that order.
        jddRegisterDisposable = ApiRequestUtils.requestJDDRegister(lng + "", lat + "", province + city + district + address, province, city, district)
                .compose(SubscribeUtils.<String>switchSchedulers())
                .subscribe(data -> {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(data);
                    // Here the code is read directly from the "code" field, unlike initData, which
                    // uses parseResultCode.
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    final String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (code == 1) {
                        // Success clears isFirstRun3, so later taps on next follow the renstatus
                        // check; both outcomes show the server message and close this screen.
                        SPUtils.putBoolean("isFirstRun3", false, this);
                        ToastUtils.showToastMessage(this, msg);
                        startActivity(new Intent(this, StateAct.class));
                        finish();
                    } else {
                        ToastUtils.showToastMessage(this, msg);
                        startActivity(new Intent(this, StateAct3.class));
                        finish();
                    }
                }, throwable -> {
                    // On network or parse failure the dialog closes, the error message is shown
                    // and the user stays here to try again.
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(this, "" + throwable.getMessage());
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume picks up whatever a step activity just completed when the user
        // returns.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sfzsb:
                // ID scanning opens only while OCR is unfinished; it has no prerequisite step.
                if (is_ocr.equals("0")) {
                    Intent intent_sf = new Intent(QbxyActivity.this, MineIdCardActivity.class);
                    startActivity(intent_sf);
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.qb_lianxiren:
                // The contact step requires the personal step (complete) to be done first.
                if (is_auth.equals("0")) {
                    if (complete.equals("0")) {
                        ToastUtils.showToastMessage(this, "请先完成个人认证");
                    } else {
                        Intent intent = new Intent(QbxyActivity.this, ConectPeopleActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.qb_danwei:
                // The company step requires the contact step (is_auth) to be done first.
                if (is_company.equals("0")) {
                    if (is_auth.equals("0")) {
                        ToastUtils.showToastMessage(this, "请先完成联系人认证");
                    } else {
                        Intent intent = new Intent(QbxyActivity.this, WorkPlaceActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.qb_renlian:
                // The face step needs three things: ID data in place of the name placeholder, face
                // still unfinished, and company done. Only then is the permission check run.
                if (!et_name.getText().toString().equals("本人姓名")) {
                    if (is_face.equals("0")) {
                        if (is_company.equals("0")) {
                            ToastUtils.showToastMessage(this, "请先完成公司认证");
                        } else {
                            checkPermission();
                        }
                    } else {
                        ToastUtils.showToastMessage(this, "已完成认证");
                    }
                } else {
                    ToastUtils.showToastMessage(this, "请先完成身份证认证");
                }

                break;
            case R.id.qb_geren:
                // The personal step requires ID data, checked by comparing the trimmed name text
                // with its placeholder.
                if (complete.equals("0")) {
                    if (et_name.getText().toString().trim().equals("本人姓名")) {
                        ToastUtils.showToastMessage(this, "请先完成身份证认证");
                    } else {
                        Intent intent = new Intent(QbxyActivity.this, PersonalActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.btn_next:
                // All four flags must be exactly "1". On the first run, or when renstatus is "4",
                // the registration request is sent; for example with isFirstRun3 false and
                // renstatus "2", the user goes straight to StateAct and no request is sent.
                if (is_auth.equals("1") && is_company.equals("1") && is_face.equals("1") && is_bank.equals("1")) {
                    if (is_auth.equals("1")) {
                        if (SPUtils.getBoolean("isFirstRun3", true, this)) {
                            startLocationRequest();
                        } else {
                            if (renstatus.equals("4")) {
                                startLocationRequest();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(this, StateAct.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    ToastUtils.showToastMessage(this, "请先完成所有认证");
                }

                break;
            case R.id.bankmsg:
                // The bank step requires the face step to be done first.
                if (is_bank.equals("0")) {
                    if (is_face.equals("0")) {
                        ToastUtils.showToastMessage(this, "请先完成人脸认证");
                    } else {
                        Intent intent_bank = new Intent(QbxyActivity.this, BankActivity.class);
                        startActivity(intent_bank);
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 活体识别检查权限
     */
    private void checkPermission() {
        // Storage and camera permissions are requested each time. If the SDK has not finished
        // initializing, the grant callback only shows a toast, so the user has to tap the face row
        // again.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    // 权限同意后，开始采集；SDK未初始化成功时先提示
                    if (!mIsInitSuccess) {
                        showToast("人脸识别初始化中，请稍候...");
                        return;
                    }
                    startCollect();

                })
                .onDenied(permissions -> {
                    ToastUtils.showToastMessage(this, "请开启所需权限，否则无法进行人脸识别！");
                })
                .start();
    }

    /**
     *   开始采集
     */
    public void startCollect() {
        startActivity(new Intent(this, FaceLivenessExpActivity.class));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // 定位成功
                    //定位成功回调信息，设置相关消息
                    lng = "" + aMapLocation.getLongitude();//获取经度
                    lat = "" + aMapLocation.getLatitude();//获取纬度
                    address = aMapLocation.getStreet() + aMapLocation.getStreetNum();//详细地址
                    province = "" + aMapLocation.getProvince();//获取省份
                    city = "" + aMapLocation.getCity();//获取城市
                    district = "" + aMapLocation.getDistrict();//区县
                    requestJDDRegister();
                    // Stopped after the request has been started; once-location mode would not
                    // deliver a second result anyway.
                    mlocationClient.stopLocation();
                } else {
                    dismissLoadingDialog();
                    showToast("获取定位信息失败：" + aMapLocation.getErrorInfo());
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            } else {
                dismissLoadingDialog();
                openGPSDialog();
            }
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    private void openGPSDialog() {
        new AlertDialog.Builder(this)
                .setTitle("请打开应用定位权限")
                .setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the system location settings page; afterwards the user has to tap
                        // next again to retry.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     *   销毁定位客户端
     */
    private void destroyLocation() {
        // Nulling the client makes repeat calls do nothing and lets startLocation build a fresh
        // one.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, the event registration, the loading dialog and both
        // request subscriptions; either subscription may still be null if its request never ran.
        destroyLocation();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
        SubscribeUtils.disposable(jddRegisterDisposable, stateDisposable);
    }
}
