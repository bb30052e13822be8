/*
 * The screen takes both ID card photos with the system camera, shows them as thumbnails, and
 * gathers the card fields typed by the user. Each shot is written to the file
 * IDCardFileUtil.getSaveFile returns, and onActivityResult decodes the file that method returns
 * again. submit checks both shots, the name and the shape of the ID number, fills
 * DemoCardInfoInstance, posts the event, sets RESULT_OK and finishes.
 */
package com.bravanex.team.idcard.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.base.MineFileProvider;
import com.bravanex.team.idcard.utils.IDCardFileUtil;
import com.bravanex.team.liveness.DemoCardInfoInstance;
import com.bravanex.team.liveness.IDBean;
import com.bravanex.team.ui.activity.AnyEventType;
import com.bravanex.team.utils.PermissionUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 身份证识别: photographs both sides of the ID card with the camera and takes the card's fields
 * from the user; birth date and gender are read from the ID number. On confirm the fields go into
 * DemoCardInfoInstance, QbxyActivity is told through a tag 1 AnyEventType, and RESULT_OK is set.
 */
public class MineIdCardActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;

    private ImageView iv_front, iv_back;
    private EditText et_name, et_idcard, et_nation, et_address, et_qzplace, et_valid_date;
    /**
     * These flags become true only on a successful camera result and are never reset, so a later
     * cancelled retake keeps the earlier shot counted.
     */
    private boolean frontTaken, backTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_id_card);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        iv_front = findViewById(R.id.iv_front);
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        et_idcard = findViewById(R.id.et_idcard);
        et_nation = findViewById(R.id.et_nation);
        et_address = findViewById(R.id.et_address);
        et_qzplace = findViewById(R.id.et_qzplace);
        et_valid_date = findViewById(R.id.et_valid_date);
        iv_front.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.iv_front:
                checkCameraPer(REQUEST_FRONT);
                break;
            case R.id.iv_back:
                checkCameraPer(REQUEST_BACK);
                break;
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    private void checkCameraPer(int requestCode) {
        // Without the camera permission, the request goes through AndPermission and the photo is
        // taken only once it is granted. A denial only shows a toast.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> takePhoto(requestCode))
                    .onDenied(permissions -> showToast("请开启相机权限，否则无法拍摄身份证！")).start();
        } else {
            takePhoto(requestCode);
        }
    }

    // 拍照，照片存入IDCardFileUtil的文件
    private void takePhoto(int requestCode) {
        File file = IDCardFileUtil.getSaveFile(this);
        // The camera receives a content Uri from the app's file provider, whose authority must
        // equal the package name plus ".fileprovider". The grant flags below let the camera app
        // write to that Uri.
        Uri uri = MineFileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed shot changes nothing, so the earlier image and flag for that side
        // stay.
        if (resultCode != RESULT_OK) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling by 4 decodes a quarter of the width and of the height, so a 4000 by 3000 photo
        // becomes a 1000 by 750 bitmap.
        options.inSampleSize = 4;
        String path = IDCardFileUtil.getSaveFile(this).getAbsolutePath();
        // The current millisecond time is stored in IDBean as the front or back time, for
        // whichever side was just shot.
        String time = String.valueOf(System.currentTimeMillis());
        if (requestCode == REQUEST_FRONT) {
            iv_front.setImageBitmap(BitmapFactory.decodeFile(path, options));
            IDBean.getInstance().setzUrltime(time);
            frontTaken = true;
        } else if (requestCode == REQUEST_BACK) {
            iv_back.setImageBitmap(BitmapFactory.decodeFile(path, options));
            IDBean.getInstance().setfUrltime(time);
            backTaken = true;
        }
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String idNo = et_idcard.getText().toString().trim().toUpperCase();
        if (!frontTaken) {
            showToast("请拍摄身份证人像面");
            return;
        }
        if (!backTaken) {
            showToast("请拍摄身份证国徽面");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast("请输入本人姓名");
            return;
        }
        // The number must be seventeen digits and then a digit or X. Upper-casing above lets a
        // typed lower-case x pass. Only the shape is checked, not the check digit.
        if (!idNo.matches("\\d{17}[\\dX]")) {
            showToast("请输入正确的身份证号码");
            return;
        }
        DemoCardInfoInstance bean = DemoCardInfoInstance.getInstance();
        bean.setName(name);
        bean.setIdNo(idNo);
        bean.setNation(et_nation.getText().toString().trim());
        bean.setAddress(et_address.getText().toString().trim());
        bean.setQzplace(et_qzplace.getText().toString().trim());
        bean.setValidDate(et_valid_date.getText().toString().trim());
        // 第7-14位为出生日期，第17位奇数为男、偶数为女
        bean.setBirth(idNo.substring(6, 14));
        // For an idNo whose characters 7 to 14 are 19900307 and whose 17th is 5, birth becomes
        // "19900307" and 5 % 2 == 1 gives 男.
        bean.setGender((idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女");

        // The event carries tag 1 with the name and the ID number.
        EventBus.getDefault().post(new AnyEventType(1, name, idNo));
        // Closing through the menu button sets no result, so only this path reports RESULT_OK to
        // the caller.
        setResult(RESULT_OK);
        finish();
    }
}
