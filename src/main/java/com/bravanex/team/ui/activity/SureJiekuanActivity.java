/*
 * Confirms a loan application before it is sent. The launching screen passes location fields,
 * region codes and the chosen amount, term, purpose and cycle as string extras. readExtras copies
 * them into fields, and initView shows four of them and picks an agreement title from the stored
 * function_num. Four detail rows open the screens for ID, work, personal and contact details. The
 * next button requires the agreement box to be checked, then sends all the saved fields plus the
 * device id in one request. On code 1 it opens the application screen and clears a stored
 * first-run record.
 */
package com.bravanex.team.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.ui.activity.mypage.ApplayAct;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.SystemUtils;
import com.bravanex.team.utils.ToastUtils;
import com.bravanex.team.view.VerificationCodeView;

import org.json.JSONObject;

public class SureJiekuanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These location and region values come from the intent and go unchanged into the loan
     * request; none of them is shown on screen.
     */
    private String address;
    private String city;
    private String dataSSCode;
    private String district;
    private String dataSSQCode;
    Button btn_next;
    TextView tv_agreement;
    private CheckBox checkBox;
    private String lat;
    private String lng;
    private String province;
    private String dataSCode;

    // 标题
    TextView mTvtitle;
    private String ed;//额度
    private TextView ed1;
    private String qx;//期限
    private String yt;//用途
    private String xh;//循环
    private TextView yt2;
    private TextView qs1;
    private TextView xuhuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_surejiekuan);
        initView();
    }

    private void initView() {
        mTvtitle = findViewById(R.id.tv_title);
        btn_next = findViewById(R.id.btn_next);
        checkBox = findViewById(R.id.cb_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        ed1 = findViewById(R.id.ed1);
        yt2 = findViewById(R.id.yt2);
        qs1 = findViewById(R.id.qs1);
        xuhuan = findViewById(R.id.xuhuan);
        readExtras();
        // readExtras must run first because these lines read its fields. A missing extra shows as
        // text, for example "null元", because string concatenation turns null into "null".
        ed1.setText(ed + "元");
        yt2.setText(yt + "");
        qs1.setText(qx + "");
        xuhuan.setText(xh + "");
        // These row fields are declared further down the class; Java allows a method to use fields
        // declared later.
        s1 = (TextView) findViewById(R.id.s1);
        s2 = (TextView) findViewById((R.id.s2));
        s3 = (TextView) findViewById(R.id.s3);
        s4 = (TextView) findViewById(R.id.s4);
        s1.setOnClickListener(this);
        s2.setOnClickListener(this);
        s3.setOnClickListener(this);
        s4.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        findViewById(R.id.tv_agreement2).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        mTvtitle.setText("确认借款");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // function_num defaults to 0, so an unset value picks the first title. The values 0 to 3
        // each have their own title, and any other value, such as 4 or -1, gets the last one.
        int function_num = SPUtils.getInt("function_num", 0, this);
        String pro = "";
        if (function_num == 0) {
            pro = "《示例一号小贷借款协议》";
        } else if (function_num == 1) {
            pro = "《示例二号小贷借款协议》";
        } else if (function_num == 2) {
            pro = "《示例三号金融借款协议》";
        } else if (function_num == 3) {
            pro = "《示例四号小贷借款协议》";
        } else {
            pro = "《示例五号借款协议》";
        }
        tv_agreement.setText(pro);
    }

    TextView s1;
    TextView s2;
    TextView s3;
    TextView s4;

    /**
     * Each extra is read with getStringExtra, so any field the caller omits stays null and is
     * later sent as the text "null".
     */
    private void readExtras() {
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        dataSSCode = getIntent().getStringExtra("dataSSCode");
        district = getIntent().getStringExtra("district");
        dataSSQCode = getIntent().getStringExtra("dataSSQCode");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        province = getIntent().getStringExtra("province");
        dataSCode = getIntent().getStringExtra("dataSCode");
        ed = getIntent().getStringExtra("ed");
        qx = getIntent().getStringExtra("qx");
        yt = getIntent().getStringExtra("yt");
        xh = getIntent().getStringExtra("xh");
    }

    private void showpayDialog() {

        /**
         * 自定义验证码输入框初始化
         */
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_layout3, null);
        builder.setView(view);
        AlertDialog myDialog = builder.show();
        ImageView delete_pop = view.findViewById(R.id.delete_pop);
        Button button = view.findViewById(R.id.btnCommit);
        VerificationCodeView icv = view.findViewById(R.id.icv);
        delete_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                icv.getInputContent();
                Log.i("icv_input", icv.getInputContent());
            }

            @Override
            public void deleteContent() {
                Log.i("icv_delete", icv.getInputContent());
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s1: //  跳转 需要填写的资料
                //身份证信息
                startActivity(new Intent(this, SfzMsgActivity.class));
                break;
            case R.id.s2: //  跳转 需要填写的资料
                // 工作信息
                startActivity(new Intent(this, FinishworkplaceActivity.class));
                break;
            case R.id.s3: //  跳转 需要填写的资料
                // 个人信息
                startActivity(new Intent(this, FinsihPersonmsgActivity.class));
                break;
            case R.id.s4: //  跳转 需要填写的资料
                // 联系人信息
                startActivity(new Intent(this, FinsihconnectActivity.class));
                break;
            case R.id.btn_next:
                // 下一步
                if (!checkBox.isChecked()) {
                    Toast.makeText(this.context, R.string.str_no_check_private, Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交借款申请
                Log.e("hmh", "借款金额：" + ed);
                // The arguments are positional, so their order must match requestJDDJK's
                // parameters. The device id, ed, qx and yt are turned into text with + "", so a
                // null becomes "null".
                ApiRequestUtils.requestJDDJK(address, city, dataSSCode, district, dataSSQCode, lat, lng, province, dataSCode, SystemUtils.getDeviceId(this) + "", "示例应用", ed + "", qx + "", yt + "")
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            // An empty body is only logged. For a non-empty body, msg is shown
                            // whatever the code, and only code 1 moves on to the next screen.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject = new JSONObject(s);
                                String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                                ToastUtils.showToastMessage(this, msg + "");
                                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                                if (code == 1) {
                                    Intent intentNext = new Intent(this, ApplayAct.class);
                                    startActivity(intentNext);
                                    // 初始化记录
                                    SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
                                    share.edit().remove("isFirstRun3").commit();
                                }
                            } else {
                                Log.e("JIDUODUO", "ddd111");
                            }
                        }, throwable -> {
                            Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                        });
                break;
            case R.id.ll_menu_close: //  返回
                finish();
                break;
            case R.id.tv_agreement:
                //借款协议
                startActivity(new Intent(context, JieKuanAgreementActivity.class));
                break;
            case R.id.tv_agreement2:
                goJddAgreement();
                break;
            default:
                break;
        }
    }

    /**
     * 打开协议列表网页
     */
    private void goJddAgreement() {
        // Only web_url is set here, unlike the web pages opened from PrivateActivity and
        // SplashActivity, which also pass display flags.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", "https://mall.partner.example/agreement/agreement-list.html");
        startActivity(intent);
    }

}
