/*
 * Collects an employer's name, address and phone, plus a company type and a position picked from
 * two wheel pickers, and submits them as an "is_company" record. onCreate binds the views, fills
 * the two label lists, and builds both pickers before setting the placeholder texts. Each picker's
 * select callback writes the chosen label into its TextView. onClick reads those TextViews back:
 * it checks them against the placeholders, then turns each label into the numeric code sent to the
 * server. A label added to a list but not matched in onClick leaves that field's earlier code in
 * place.
 */
package com.bravanex.team.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkPlaceActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_next;
    private TextView mTvtitle,zhiye,sszy_txt;
    private LinearLayout zylx,sszy;
    private EditText et_name,et_num,addplace;
    /**
     * Company type code sent on submit. It starts at 6, the code onClick gives "私企民企", and
     * otherwise keeps the last value set.
     */
    private int choosezylx=6;
    /**
     * Position code sent on submit. onClick gives 1 to 6 in positionList order, and it starts at
     * 1.
     */
    private int choosesszy=1;
    /**
     * The order of this list gives the picker positions, not the codes sent; onClick assigns the
     * codes separately from the label text.
     */
    private List<String> companyTypeList;
    private List<String> positionList;
    /**
     * Positions last chosen in the two pickers; they index companyTypeList and positionList
     * respectively.
     */
    int companyTypeIndex,positionIndex;
    /**
     * Both pickers are built once in onCreate and only shown by onClick, so they must exist before
     * any click arrives.
     */
    private OptionsPickerView  pvOptions1,pvOptions2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workplace);
        mTvtitle=findViewById(R.id.tv_title);
        zhiye=findViewById(R.id.zhiye);
        zylx=findViewById(R.id.zylx);
        et_name=findViewById(R.id.et_name);
        et_num=findViewById(R.id.et_num);
        addplace=findViewById(R.id.addplace);
        sszy_txt=findViewById(R.id.sszy_txt);
        btn_next=findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        sszy=findViewById(R.id.sszy);
        sszy.setOnClickListener(this);
        mTvtitle.setText("单位信息");
        zylx.setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        companyTypeList = new ArrayList<>();
        companyTypeList.add("国有企业");
        companyTypeList.add("国有控股企业");
        companyTypeList.add("外资企业");
        companyTypeList.add("合资企业");
        companyTypeList.add("私企民企");
        companyTypeList.add("事业单位");
        companyTypeList.add("国家行政机关");
        companyTypeList.add("政府");
        positionList = new ArrayList<>();
        positionList.add("一般员工");
        positionList.add("基层管理");
        positionList.add("中层管理");
        positionList.add("高层管理法人");
        positionList.add("技术员工");
        positionList.add("其他");
        // The pickers are built only after both lists are filled, because each builder passes its
        // list to setPicker.
        initOptionPicker();
        initOptionPicker2();
        // The placeholder texts double as the "nothing chosen" marker. onClick compares the
        // TextViews with these exact strings, so changing one here means changing that check too.
        zhiye.setText("请选择类型");
        sszy_txt.setText("请选择职业");

    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.sszy:
                pvOptions2.show();
                break;
            case R.id.zylx:
                pvOptions1.show();
                break;
            case R.id.btn_next:
                // Checks run one field at a time: name, address, phone, type, then position. The
                // first failure stops with a toast naming it, and the request is sent only when
                // all pass. Name and phone must be non-blank after trimming, so "   " fails.
                if (TextUtils.isEmpty(et_name.getText())||et_name.getText().toString().trim().length()==0)
                {
                    ToastUtils.showToastMessage(WorkPlaceActivity.this,"请填写单位名称");
                }
                else
                {
                    // The address length is taken without trimming, so an address of only spaces
                    // passes this check.
                    if(addplace.getText().toString().length()==0)
                    {
                        ToastUtils.showToastMessage(WorkPlaceActivity.this,"请填写单位地址");
                    }
                    else
                    {
                        if (TextUtils.isEmpty(et_num.getText())||et_num.getText().toString().trim().length()==0)
                        {
                            ToastUtils.showToastMessage(WorkPlaceActivity.this,"请填写单位电话");
                        }
                        else
                            {
                                // If the label still equals the placeholder, no pick was made in
                                // the type picker.
                                if(zhiye.getText().equals("请选择类型"))
                                {
                                    ToastUtils.showToastMessage(WorkPlaceActivity.this,"请选择类型");
                                }
                                else
                                {
                                    if(sszy_txt.getText().equals("请选择职业"))
                                    {
                                        ToastUtils.showToastMessage(WorkPlaceActivity.this,"请选择职业");
                                    }
                                    else{
                                        // Company type codes are not picker positions. For
                                        // example, "外资企业" sits at picker position 2 but becomes 3,
                                        // and "政府" at position 7 becomes 15.
                                        if(zhiye.getText().toString().trim().equals("国有企业"))
                                        {
                                            choosezylx=0;
                                        }
                                        else if (zhiye.getText().toString().trim().equals("国有控股企业"))
                                        {
                                            choosezylx=2;
                                        } else if (zhiye.getText().toString().trim().equals("外资企业"))
                                        {
                                            choosezylx=3;
                                        } else if (zhiye.getText().toString().trim().equals("合资企业"))
                                        {
                                            choosezylx=5;
                                        } else if (zhiye.getText().toString().trim().equals("私企民企"))
                                        {
                                            choosezylx=6;
                                        } else if (zhiye.getText().toString().trim().equals("事业单位"))
                                        {
                                            choosezylx=7;
                                        } else if (zhiye.getText().toString().trim().equals("国家行政机关"))
                                        {
                                            choosezylx=12;
                                        } else if (zhiye.getText().toString().trim().equals("政府"))
                                        {
                                            choosezylx=15;
                                        }
                                        // Position labels map to 1 to 6 in list order. For
                                        // example, "技术员工" at picker position 4 becomes 5.
                                        if(sszy_txt.getText().toString().trim().equals("一般员工"))
                                        {
                                            choosesszy=1;
                                        }
                                        else if (sszy_txt.getText().toString().trim().equals("基层管理"))
                                        {
                                            choosesszy=2;
                                        } else if (sszy_txt.getText().toString().trim().equals("中层管理"))
                                        {
                                            choosesszy=3;
                                        } else if (sszy_txt.getText().toString().trim().equals("高层管理法人"))
                                        {
                                            choosesszy=4;
                                        } else if (sszy_txt.getText().toString().trim().equals("技术员工"))
                                        {
                                            choosesszy=5;
                                        } else if (sszy_txt.getText().toString().trim().equals("其他"))
                                        {
                                            choosesszy=6;
                                        }
                                        // Sends the trimmed name and phone and both codes as
                                        // strings, then the untrimmed address last. The two zeros
                                        // and the blank strings fill the parameters this screen
                                        // leaves unset. switchSchedulers is applied before
                                        // subscribing.
                                        ApiRequestUtils.requestPersoncomit("is_company",0,0,""+et_name.getText().toString().trim(),
                                                ""+et_num.getText().toString().trim(),""+choosezylx,""+choosesszy,
                                                "","","","","","","","","","","","","","","","",addplace.getText().toString()).compose(SubscribeUtils.switchSchedulers()).subscribe(o -> {
                                                    // The toast shows the server's msg whatever the
                                                    // result; the screen closes only when the result
                                                    // code is 1. A failed request shows its own toast.
                                                    JSONObject rootObject = new JSONObject(o);
                                            JSONObject dataObject = JsonUtils.parseJsonObject(rootObject, "data");
                                                    // The result code is parsed from the raw response
                                                    // string, not from rootObject.
                                                    int resultCode = JsonUtils.parseResultCode(o);
                                                    ToastUtils.showToastMessage(WorkPlaceActivity.this, JsonUtils.parseJsonString(rootObject, "msg"));
                                                    if (resultCode==1)
                                                    {
                                                        finish();
                                                    }
                                                }, throwable -> showToast("提交失败，请稍后重试"));
                                    }

                                }
                            }
                    }
                }
                break;
            // The close control leaves without submitting anything.
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }

    /**
     * Builds the company type picker with a single wheel that starts on the first label.
     * Confirming a choice writes the label at the chosen index into zhiye, which onClick reads
     * later.
     */
    private void initOptionPicker() {//条件选择器初始化

        //选项选择器
        pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "options1: " + options1 + "\noptions2: " + option2 + "\noptions3: " + options3;
                // Only options1 is meaningful, because a single list is set; option2 and options3
                // appear only in the log line.
                companyTypeIndex = options1;
                Log.e("工作",companyTypeIndex+"//"+tx);
                zhiye.setText(""+companyTypeList.get(companyTypeIndex));
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(getResources().getColor(R.color.bg_color_e5))
                .setTitleBgColor(Color.WHITE)//标题的背景颜色
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.RED)
                .build();
        pvOptions1.setPicker(companyTypeList);//添加数据

    }
    /**
     * Same construction as initOptionPicker, but over positionList; the chosen label goes into
     * sszy_txt.
     */
    private void initOptionPicker2() {//条件选择器初始化

        //选项选择器
        pvOptions2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "options1: " + options1 + "\noptions2: " + option2 + "\noptions3: " + options3;
                // Only options1 indexes positionList; the other two levels are unused with one
                // list.
                positionIndex = options1;
                Log.e("工作",positionIndex+"//"+tx);
                sszy_txt.setText(""+positionList.get(positionIndex));
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(getResources().getColor(R.color.bg_color_e5))
                .setTitleBgColor(Color.WHITE)//标题的背景颜色
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.RED)
                .build();
        pvOptions2.setPicker(positionList);//添加数据

    }
}
