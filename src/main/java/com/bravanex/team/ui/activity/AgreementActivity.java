/*
 * Displays the user agreement as plain text read from a bundled asset file, choosing a
 * channel-specific variant, and closes on the close control.
 */
package com.bravanex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用户协议
 */

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TextView textView = findViewById(R.id.tv_user_agreement);
        textView.setText(getTermsString());

        initListener();
    }

    private String getTermsString() {
        String file = "user_agreement.txt";

        // Channel names xiaomi, OPPO and VIVO, compared case-insensitively, switch to the
        // alternate asset. Any other or missing channel keeps the default file, since
        // equalsIgnoreCase on null returns false.
        String channelName = VersionUtils.getChannelName(this);
        if ("xiaomi".equalsIgnoreCase(channelName) || "OPPO".equalsIgnoreCase(channelName) || "VIVO".equalsIgnoreCase(channelName)) {
            file = "xiaomi_user_agreement.txt";
        }

        StringBuilder builder = new StringBuilder();
        try {
            // Reads line by line and appends a newline after each, so a two-line file yields
            // "a\nb\n" with a trailing newline.
            BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(file)));
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null instead of partial text, so the view never gets a
            // half-loaded agreement.
            return null;
        }
        return builder.toString();
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_menu_close) {
            finish();
        }
    }
}
