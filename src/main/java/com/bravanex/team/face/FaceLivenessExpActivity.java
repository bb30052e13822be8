/*
 * The liveness check starts as soon as the screen opens and again on each tap of the start button.
 * On success the callback moves to the UI thread, and commitFace uploads both images and the score
 * as the is_face step. A reply code of 1 closes the screen; any other code, or a request error,
 * leaves a retry tip. The pending upload is disposed in onDestroy.
 */
package com.bravanex.team.face;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.ILivenessCallback;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 活体检测: runs the face SDK's liveness with the config QbxyActivity set, and reports the face
 * step with the two liveness images and the score.
 */
public class FaceLivenessExpActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_tips;
    private Disposable faceDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        tv_tips = findViewById(R.id.tv_tips);
        findViewById(R.id.btn_start).setOnClickListener(this);
        startLiveness();
    }

    private void startLiveness() {
        tv_tips.setText("请正对手机，按提示完成动作");
        FaceSDKManager.getInstance().startLiveness(this, new ILivenessCallback() {
            @Override
            public void onLivenessSuccess(String image1, String image2, float score) {
                // The result is handed to the UI thread because commitFace updates tv_tips and
                // shows toasts.
                runOnUiThread(() -> commitFace(image1, image2, score));
            }

            @Override
            public void onLivenessFailure(int errCode, String errMsg) {
                runOnUiThread(() -> {
                    tv_tips.setText("人脸识别失败：" + errMsg);
                    showToast("人脸识别失败：" + errMsg);
                });
            }
        });
    }

    private void commitFace(String image1, String image2, float score) {
        tv_tips.setText("正在提交...");
        // Only the step name, the two images and the score are filled; every other argument of the
        // shared person-commit request goes as 0 or an empty string. The score becomes text by
        // string concatenation, so 0.87f is sent as "0.87".
        faceDisposable = ApiRequestUtils.requestPersoncomit("is_face", 0, 0, "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                image1, image2, "" + score, "", "", "", "", "")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    // The server's msg is shown whatever the code is, before the code decides
                    // between finishing and the retry tip.
                    showToast(JsonUtils.parseJsonString(jsonObject, "msg"));
                    if (code == 1) {
                        finish();
                    } else {
                        tv_tips.setText("提交失败，请重新检测");
                    }
                }, throwable -> {
                    tv_tips.setText("提交失败，请重新检测");
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_start:
                startLiveness();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the upload stops its callbacks from touching this screen's views after it is
        // destroyed.
        SubscribeUtils.disposable(faceDisposable);
    }
}
