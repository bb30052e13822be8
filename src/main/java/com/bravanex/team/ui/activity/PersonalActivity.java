/*
 * Collects a personal-info form and submits it: one choice from four check boxes, one from nine, a
 * three-level address picked through the base class pickers, and a free-text detail address.
 * onClick keeps each check box group single-choice and stores the chosen label. The three address
 * callbacks run province, city and district in turn, keeping codes in the *2 fields and names in
 * the *3 fields. On the next button the labels become numeric codes, the address and detail text
 * are checked, and the request's result code decides whether the screen closes.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseLevelThreeLinkageActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Implements the three address listener interfaces of its base class, so one instance receives
 * every level of the address pick.
 */
public class PersonalActivity extends BaseLevelThreeLinkageActivity implements View.OnClickListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener2, BaseLevelThreeLinkageActivity.OnAddressSelectedListener3 {

    private TextView mTvtitle;
    private CheckBox check1, check2, check3, check4;
    private CheckBox xlcheck1, xlcheck2, xlcheck3, xlcheck4, xlcheck5, xlcheck6, xlcheck7, xlcheck8, xlcheck9;
    private Button btn_next;
    private EditText place_details;
    private TextView place;//省份
    /**
     * Label of the chosen box among check1 to check4; its start value matches the first case at
     * submit, which gives code 0 until the user picks.
     */
    private String hunying="未婚";
    /**
     * Numeric code derived from hunying at submit time; a label that matches no case keeps the
     * previous value.
     */
    private int hy=0;
    /**
     * Numeric code derived from xueli at submit time; the start value 20 pairs with the start
     * label of xueli.
     */
    private int xl=20;
    private String xueli="大学本科";
    /**
     * Holds the joined picker names; it stays at the placeholder until a province is picked, which
     * blocks submission.
     */
    private String addressName = "请选择";
    /**
     * Codes from the pickers, which the request sends; each stays empty until its level is picked.
     */
    private String shenname2="";//省份
    private String shiname2="";//市
    private String quname2="";//区
    /**
     * Names from the pickers; the placeholder in any of them blocks submission, and picking a new
     * province puts the city and district back to it.
     */
    private String shenname3="请选择";//省份
    private String shiname3="请选择";//市
    private String quname3="请选择";//区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mTvtitle = findViewById(R.id.tv_title);
        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        check3 = findViewById(R.id.check3);
        check4 = findViewById(R.id.check4);

        xlcheck1 = findViewById(R.id.xlcheck1);
        xlcheck2 = findViewById(R.id.xlcheck2);
        xlcheck3 = findViewById(R.id.xlcheck3);
        xlcheck4 = findViewById(R.id.xlcheck4);
        xlcheck5 = findViewById(R.id.xlcheck5);
        xlcheck6 = findViewById(R.id.xlcheck6);
        xlcheck7 = findViewById(R.id.xlcheck7);
        xlcheck8 = findViewById(R.id.xlcheck8);
        xlcheck9 = findViewById(R.id.xlcheck9);

        btn_next = findViewById(R.id.btn_next);
        place_details = findViewById(R.id.place_details);
        place = findViewById(R.id.place);

        mTvtitle.setText("个人信息");
        place.setOnClickListener(this);
        // The close row and every check box share this activity's onClick, which tells them apart
        // by view id.
        findViewById(R.id.ll_menu_close).setOnClickListener(this);

        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);

        xlcheck1.setOnClickListener(this);
        xlcheck2.setOnClickListener(this);
        xlcheck3.setOnClickListener(this);
        xlcheck4.setOnClickListener(this);
        xlcheck5.setOnClickListener(this);
        xlcheck6.setOnClickListener(this);
        xlcheck7.setOnClickListener(this);
        xlcheck8.setOnClickListener(this);
        xlcheck9.setOnClickListener(this);

        btn_next.setOnClickListener(this);
        // Registers this activity as the listener for each of the three address levels that the
        // callbacks below handle.
        setOnAddressSelectedListener(this);
        setOnAddressSelectedListener2(this);
        setOnAddressSelectedListener3(this);
    }



    @Override
    public void onClick(View v) {
            // The default label sits first but only catches ids with no matching case, and its
            // break keeps it from running into the next case.
            switch (v.getId()) {
                default:break;
                case R.id.place:
                    // Starts the province step of the address chain that the three callbacks below
                    // continue.
                    showPickerView();
                    break;
                case R.id.ll_menu_close:
                    finish();
                    break;
                case R.id.check1:
                    // Each box sets itself checked and clears the other three, so the group acts
                    // as a single choice even though a CheckBox toggles on its own; tapping a box
                    // that is already checked toggles it off and this line checks it again.
                    check1.setChecked(true);
                    hunying=check1.getText().toString();
                    check2.setChecked(false);
                    check3.setChecked(false);
                    check4.setChecked(false);
                    break;
                case R.id.check2:
                    check1.setChecked(false);
                    check2.setChecked(true);
                    check3.setChecked(false);
                    check4.setChecked(false);
                    hunying=check2.getText().toString();
                    break;
                case R.id.check3:
                    check1.setChecked(false);
                    check2.setChecked(false);
                    check3.setChecked(true);
                    check4.setChecked(false);
                    hunying=check3.getText().toString();
                    break;
                case R.id.check4:
                    check1.setChecked(false);
                    check2.setChecked(false);
                    check3.setChecked(false);
                    check4.setChecked(true);
                    hunying=check4.getText().toString();
                    break;

                case R.id.xlcheck1:
                    // Same single-choice pattern over all nine boxes; the stored label is what the
                    // submit branch turns into xl.
                    xlcheck1.setChecked(true);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck1.getText().toString();
                    break;
                case R.id.xlcheck2:
                    // Here the label is read before the boxes change; setChecked does not alter
                    // the text, so the order makes no difference.
                    xueli=xlcheck2.getText().toString();
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(true);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    break;
                case R.id.xlcheck3:
                    xueli=xlcheck3.getText().toString();
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(true);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    break;
                case R.id.xlcheck4:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(true);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck4.getText().toString();
                    break;
                case R.id.xlcheck5:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(true);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck5.getText().toString();
                    break;
                case R.id.xlcheck6:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(true);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck6.getText().toString();
                    break;
                case R.id.xlcheck7:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(true);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck7.getText().toString();
                    break;
                case R.id.xlcheck8:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(true);
                    xlcheck9.setChecked(false);
                    xueli=xlcheck8.getText().toString();
                    break;
                case R.id.xlcheck9:
                    xlcheck1.setChecked(false);
                    xlcheck2.setChecked(false);
                    xlcheck3.setChecked(false);
                    xlcheck4.setChecked(false);
                    xlcheck5.setChecked(false);
                    xlcheck7.setChecked(false);
                    xlcheck6.setChecked(false);
                    xlcheck8.setChecked(false);
                    xlcheck9.setChecked(true);
                    xueli=xlcheck9.getText().toString();
                    break;
                case R.id.btn_next:
                    Log.e("提交的状态",hunying+xueli);
                    // Maps the label to hy by exact match against four fixed labels; a label
                    // matching none leaves hy as it was.
                    if(hunying.equals("未婚")){
                        hy=0;
                    }else if(hunying.equals("已婚")){
                        hy=1;
                    }else if(hunying.equals("丧偶")){
                        hy=2;
                    }else if(hunying.equals("离异")){
                        hy=3;
                    }
                    // Maps the label to xl in steps of ten from 10 to 80, and any label matching
                    // none of the eight gives 90; for example, the start label gives 20.
                    if(xueli.equals("大学本科")){
                        xl=20;
                    }else if(xueli.equals("研究生")){
                        xl=10;
                    }else if(xueli.equals("大学专科")){
                        xl=30;
                    }else if(xueli.equals("中专或中技")){
                        xl=40;
                    }else if(xueli.equals("技术学校")){
                        xl=50;
                    }else if(xueli.equals("高中")){
                        xl=60;
                    }else if(xueli.equals("初中")){
                        xl=70;
                    }else if(xueli.equals("小学")){
                        xl=80;
                    }else{
                        xl=90;
                    }
                    // The address checks run before the detail text check, and the first one that
                    // fails shows a toast and returns without sending.
                    if(addressName.equals("请选择")){
                        ToastUtils.showToastMessage(PersonalActivity.this, "请选择省市区");
                        return;
                    }
                    if(shenname3.equals("请选择")){
                        ToastUtils.showToastMessage(PersonalActivity.this, "请选择省市区");
                        return;
                    }
                    // These checks catch a province picked without a finished city or district,
                    // since addressName already differs from the placeholder by then.
                    if(quname3.equals("请选择")){
                        ToastUtils.showToastMessage(PersonalActivity.this, "请选择省市区");
                        return;
                    }
                    if(shiname3.equals("请选择")){
                        ToastUtils.showToastMessage(PersonalActivity.this, "请选择省市区");
                        return;
                    }
                    String strResidentAddress = place_details.getText().toString().trim();
                    // Because of trim(), text made only of spaces counts as empty.
                    if(strResidentAddress.length()==0){
                        ToastUtils.showToastMessage(PersonalActivity.this, "请填写详细信息");
                        return;
                    }
                    // Sends the codes (*2 fields) of the address, not the display names kept in
                    // the *3 fields.
                    ApiRequestUtils.requestPersoncomit("complete",hy, xl, "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "", "", "",
                            "", shenname2, shiname2, quname2,strResidentAddress,"")
                            .compose(SubscribeUtils.switchSchedulers())
                            .subscribe(response -> {
                                // The message toast shows whatever the result; a result code other
                                // than 1 adds a failure toast and keeps the screen open.
                                JSONObject jsonObject = new JSONObject(response);
                                JsonUtils.parseJsonObject(jsonObject, "data");
                                int resultCode = JsonUtils.parseResultCode(response);
                                String msgStr = JsonUtils.parseJsonString(jsonObject, "msg");
                                ToastUtils.showToastMessage(PersonalActivity.this, msgStr);
                                if (resultCode == 1) {
                                    finish();
                                } else {
                                    showToast("个人信息提交失败");
                                }
                            }, throwable -> showToast("个人信息提交失败"));
                    break;
        }
    }
    /**
     * Records the province's code and name, puts the city and district names back to the
     * placeholder, and hands the province on to showPickerView2 for the next level.
     */
    @Override
    public void onAddressSelected(String provinceCode, String provinceName) {
        Log.e("选择地址", "address:" + provinceCode + "provinceCode" + provinceName);
        // Starts addressName afresh, so a new province discards the earlier city and district.
        addressName=provinceName;
        shiname3="请选择";
        quname3="请选择";
        shenname3=provinceName;
        shenname2=provinceCode;
        showPickerView2(provinceCode,provinceName);

    }
    /**
     * Stores the city code and name, then opens the district picker with the joined names.
     */
    @Override
    public void onAddressSelected2(String shiname2,String shiname3){
        Log.e("选择市", "address:" + shiname2 + "provinceCode" + shiname3);
        // The parameters shadow the fields of the same names, so this. is needed to store them.
        this.shiname2=shiname2;
        this.shiname3=shiname3;
        // Appends the city name, e.g. province name A plus city name B gives AB.
        addressName=addressName+shiname3;
        // Passes the joined province and city names, which the next picker receives as its name
        // argument.
        showPickerView3(shiname2,addressName);
    }
    /**
     * Last step of the chain: it stores the district and updates the place text, and sends no
     * request.
     */
    @Override
    public void onAddressSelected3(String quname2,String quname3){
        Log.e("选择区", "address:" + quname2 + "provinceCode" + quname3);
        this.quname2=quname2;
        this.quname3=quname3;
        // The district name is shown but not added to addressName.
        place.setText(addressName + quname3);
    }
}
