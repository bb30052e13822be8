/*
 * Displays a loan agreement text chosen by a stored preference. onCreate gets the text from
 * getTermsString and puts it into tv_user_agreement. getTermsString picks an asset file name from
 * the function_num value and reads that file line by line. The close control finishes the
 * activity.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JieKuanAgreementActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_jiekuan_agreement);

        TextView tv_user_agreement = findViewById(R.id.tv_user_agreement);
        // If the asset cannot be read, getTermsString returns null, and that null is what the
        // TextView receives.
        tv_user_agreement.setText(getTermsString());
        initListener();
    }

    private String getTermsString() {
        String terms_txt = null;
        StringBuilder builder = new StringBuilder();
        // function_num selects the agreement asset: 0 to 3 map to the files below, a missing key
        // reads as 0, and any other value falls to the last file.
        int funcNum = SPUtils.getInt("function_num", 0, JieKuanAgreementActivity.this);
        String file_name;
        if (funcNum == 0){
            file_name = "baorong_jiekuan_agreement.txt";
        }else if (funcNum == 1){
            file_name = "huaxin_jiekuan_agreement.txt";
        }else if (funcNum == 2){
            file_name = "xiaoyudian_jiekuan_agreement.txt";
        }else if (funcNum == 3){
            file_name = "yinhuochong_jiekuan_agreement.txt";
        }else {
            file_name = "tianxia_jiekuan_agreement.txt";
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open(file_name)));
            String str;
            // readLine strips line endings, so a newline is appended to every line, including the
            // last. The text therefore ends with a newline whenever the file has content.
            while ((str = bufferedReader.readLine()) != null) {
                builder.append(str + "\n");
            }
            bufferedReader.close();
            // terms_txt is assigned only after the whole file has been read, so an IOException at
            // any point leaves it null.
            terms_txt = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return terms_txt;
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            default:
                break;

        }
    }
}
