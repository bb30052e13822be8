/*
 * The screen collects a holder name, a card number and a bank picked from a fixed list in an
 * AlertDialog, then submits all three in one request. The name field is prefilled from
 * DemoCardInfoInstance, so a name saved on the ID card screen carries over. Checks run in the
 * order name, number, bank and stop at the first failure. The screen closes only when the reply
 * code is 1.
 */
package com.bravanex.team.idcard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.liveness.DemoCardInfoInstance;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 绑定银行卡: card holder, card number and the bank, chosen from the banks BanksDialogFragment
 * lists. The bank's place in that list goes as its id and the card is sent as a 借记卡.
 */
public class BankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order of these names fixes each bank's id. The id sent is the index plus one, so the
     * first name is 1 and the seventeenth, the last, is 17.
     */
    private String[] banksname = {"北京银行", "广东发展银行", "华夏银行", "交通银行", "平安银行",
            "上海浦东发展银行", "上海银行", "兴业银行", "邮政银行", "招商银行", "中国工商",
            "中国光大银行", "中国建设银行", "中国民生银行", "中国农业银行", "中国银行", "中信银行"};

    private EditText et_name, et_bank_num;
    private TextView tv_bank_name;
    /**
     * -1 marks that no bank has been chosen; addBankCard refuses to submit until the list dialog
     * sets an index.
     */
    private int bankIndex = -1;
    private Disposable bankDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        et_bank_num = findViewById(R.id.et_bank_num);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_name.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        et_name.setText(DemoCardInfoInstance.getInstance().getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.tv_bank_name:
                new AlertDialog.Builder(this)
                        .setTitle("选择所属银行")
                        .setItems(banksname, (dialog, which) -> {
                            bankIndex = which;
                            tv_bank_name.setText(banksname[which]);
                        }).show();
                break;
            case R.id.btn_next:
                addBankCard();
                break;
            default:
                break;
        }
    }

    private void addBankCard() {
        String name = et_name.getText().toString().trim();
        // Spaces are stripped, so a number typed in groups such as "6222 0201" is sent as
        // "62220201".
        String bankNum = et_bank_num.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            showToast("请输入持卡人姓名");
            return;
        }
        if (TextUtils.isEmpty(bankNum)) {
            showToast("请输入银行卡号");
            return;
        }
        if (bankIndex < 0) {
            showToast("请选择所属银行");
            return;
        }
        // The arguments are the number, the bank name, its one-based id as a string, the holder
        // name and the fixed card type. Picking 招商银行 at index 9 sends the id "10".
        bankDisposable = ApiRequestUtils.requestAddbankCard(bankNum, banksname[bankIndex], "" + (bankIndex + 1), name, "借记卡")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server message is shown on success and on failure alike.
                    showToast(JsonUtils.parseJsonString(jsonObject, "msg"));
                    if (JsonUtils.parseResultCode(result) == 1) {
                        finish();
                    }
                }, throwable -> {
                    showToast("绑定失败，请稍后重试");
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(bankDisposable);
    }
}
