/*
 * Shows a user agreement text read from an app asset, picking the asset by channel name, and
 * closes on the close button.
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

public class PolicyActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        TextView tv_user_policy = this.findViewById(R.id.tv_user_policy);
        tv_user_policy.setText(getTermsString());

        initListener();

    }

    /**
     * 获取用户协议
     */
    private String getTermsString() {
        // A null channel name does no harm here: equalsIgnoreCase on a literal returns false for
        // null, so the default file is used.
        String channelName = VersionUtils.getChannelName(this);
        String file_name = "user_policy.txt";
        if("xiaomi".equalsIgnoreCase(channelName) || "OPPO".equalsIgnoreCase(channelName) || "VIVO".equalsIgnoreCase(channelName)){
            file_name = "xiaomi_user_policy.txt";
        }
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open(file_name)));
            String line="";
            // A newline is appended after each line, so the text ends with one even if the file
            // does not.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
            bufferedReader.close();
            return builder.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached only after an IOException; onCreate then passes null to setText instead of the
        // agreement text.
        return null;
    }


    private void initListener() {
        this.findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close row is registered with this listener, so the switch handles just that id.
        switch (v.getId()) {
            case  R.id.ll_menu_close:
                finish();
                break;
        }
    }

}
