/*
 * Shows the user's bank card: on creation it queries the card and fills the bank name and card
 * number views from the response's data object. The server message is toasted on every response,
 * whatever its code.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;

import org.json.JSONObject;

//我的银行卡的页面
public class FinsihPersonmsgActivity extends BaseActivity implements View.OnClickListener {
TextView mTvtitle,bankname,kahao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_finishpersonmsg);
        mTvtitle=findViewById(R.id.tv_title);
        bankname=findViewById(R.id.bankname);
        kahao=findViewById(R.id.kahao);
        mTvtitle.setText("我的银行卡");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);

        loadBankCard();

    }

    /**
     * 查询银行卡
     */
    private void loadBankCard() {

        // A failed request shows a generic retry toast and leaves both fields unchanged.
        ApiRequestUtils.requestLookbankCard()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response ->
                {
                    JSONObject jsonObject  = new JSONObject(response);
                    JSONObject dataObject= JsonUtils.parseJsonObject(jsonObject, "data");
                    int code = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    ToastUtils.showToastMessage(FinsihPersonmsgActivity.this, msg);

                    // Fields are filled only for code 1; any other code shows the message but
                    // leaves both views as they were.
                    if (code == 1) {
                        String cardno = JsonUtils.parseJsonString(dataObject, "cardNo");
                        String bankName = JsonUtils.parseJsonString(dataObject, "bankName");
                        // The empty-string prefix turns the value into text, so a null field would
                        // show as "null".
                        bankname.setText(""+bankName);
                        kahao.setText(""+cardno);
                    }

                }, throwable -> showToast("加载失败，请稍后重试"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }
}
