/*
 * Collects a first and second contact (relation, name, phone), plus an optional third, and submits
 * them to the server. Each field can be typed or filled from the device address book. A pick
 * button first makes sure READ_CONTACTS is granted, then opens the system contact picker with its
 * own request code, and onActivityResult uses that code to choose which name/phone pair to fill.
 * The next button checks six required fields in order, converts relation labels to codes with
 * getID and sends everything through ApiRequestUtils.requestPersoncomit. A server code of 1 closes
 * the screen; show_more toggles the extra contact rows.
 */
package com.bravanex.team.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.PermissionUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONObject;

public class ConectPeopleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which pick button opened the contact picker, so the
     * picked contact lands in the matching name/phone pair: B fills po_name/po_phone, C
     * ts_name/ts_phone, D ts_name1/ts_phone1, E ts_name2/ts_phone2.
     */
    public final int REQUEST_CODE_B = 1;//配偶
    public final int REQUEST_CODE_C = 2;//t紧急联系人
    public final int REQUEST_CODE_D = 3;//t紧急联系人
    public final int REQUEST_CODE_E = 4;//t紧急联系人
    /**
     * True while the rows lxr1 and lxr2 are hidden; each show_more click flips it and switches the
     * arrow icon.
     */
    private boolean isNotshow = true;
    ImageView mcppeiou, cp_1, cp_2, cp_ts;
    TextView cancel, cancel2, txt_more;
    Button btn_next;
    EditText po_name, po_phone, ts_name, ts_phone, ts_name1, ts_phone1, ts_name2, ts_phone2, et_gx2, et_gx1;
    /**
     * Last picked display name and number for each of the four picker slots; only onActivityResult
     * writes them.
     */
    String username, usernumber, username2, usernumber2, username3, usernumber3, username4, usernumber4;
    CheckBox cb_1, cb_2, cb_3, cb_11, cb_12, cb_13;
    LinearLayout lxr1, lxr2;
    LinearLayout show_more, ll_menu_close;
    /**
     * Label of the relation box last clicked; getID turns it into the relation code for the
     * optional third contact.
     */
    private String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactpeople);
        mcppeiou = (ImageView) findViewById(R.id.cp_peiou);
        cancel = (TextView) findViewById(R.id.cancel);
        btn_next = (Button) findViewById(R.id.btn_next);
        cancel2 = (TextView) findViewById(R.id.cancel2);
        txt_more = (TextView) findViewById(R.id.txt_more);
        //--------配偶
        po_name = (EditText) findViewById(R.id.po_name);
        et_gx2 = (EditText) findViewById(R.id.et_gx2);
        et_gx1 = (EditText) findViewById(R.id.et_gx1);
        po_phone = (EditText) findViewById(R.id.po_phone);
        //-------紧急联系人
        ts_name = (EditText) findViewById(R.id.ts_name);
        ts_phone = (EditText) findViewById(R.id.ts_phone);
        //-------紧急联系人1
        ts_name1 = (EditText) findViewById(R.id.ts_name1);
        ts_phone1 = (EditText) findViewById(R.id.ts_phone1);
        //-------紧急联系人2
        ts_name2 = (EditText) findViewById(R.id.ts_name2);
        ts_phone2 = (EditText) findViewById(R.id.ts_phone2);
        //-------联系人
        cp_1 = (ImageView) findViewById(R.id.cp_1);
        cp_2 = (ImageView) findViewById(R.id.cp_2);
        lxr2 = (LinearLayout) findViewById(R.id.lxr2);//联系人的显示
        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        cb_2 = (CheckBox) findViewById(R.id.cb_2);
        cb_3 = (CheckBox) findViewById(R.id.cb_3);
        cb_11 = (CheckBox) findViewById(R.id.cb_11);
        cb_12 = (CheckBox) findViewById(R.id.cb_12);
        cb_13 = (CheckBox) findViewById(R.id.cb_13);
        lxr1 = (LinearLayout) findViewById(R.id.lxr1);//联系人的显示
        //显示更多
        show_more = (LinearLayout) findViewById(R.id.show_more);
        ll_menu_close = (LinearLayout) findViewById(R.id.ll_menu_close);
        cp_ts = (ImageView) findViewById(R.id.cp_ts);

        // One listener, this activity, serves every clickable view; onClick tells them apart by
        // view id.
        mcppeiou.setOnClickListener(this);
        ll_menu_close.setOnClickListener(this);
        cp_ts.setOnClickListener(this);
        show_more.setOnClickListener(this);
        cp_1.setOnClickListener(this);
        cp_2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        cancel2.setOnClickListener(this);
        cancel.setOnClickListener(this);
        cb_1.setOnClickListener(this);
        cb_2.setOnClickListener(this);
        cb_3.setOnClickListener(this);
        // The first box of each group starts checked, but link is only assigned when a box is
        // clicked, so the initial check does not set it.
        cb_1.setChecked(true);
        cb_2.setChecked(false);
        cb_3.setChecked(false);
        cb_11.setChecked(true);
        cb_12.setChecked(false);
        cb_13.setChecked(false);
    }

    // 配偶和紧急联系人通讯录
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            // The three boxes act as a single-choice group: the clicked box is forced on, the
            // other two off, and its trimmed label becomes link.
            case R.id.cb_1:
                cb_1.setChecked(true);
                cb_2.setChecked(false);
                cb_3.setChecked(false);
                link = cb_1.getText().toString().trim();
                break;
            case R.id.cb_2:
                cb_2.setChecked(true);
                cb_1.setChecked(false);
                cb_3.setChecked(false);
                link = cb_2.getText().toString().trim();
                break;
            case R.id.cb_3:
                cb_3.setChecked(true);
                cb_2.setChecked(false);
                cb_1.setChecked(false);
                link = cb_3.getText().toString().trim();
                break;
            // Same single-choice pattern for cb_11 to cb_13, but link is taken from the label of
            // the matching box in the first group (cb_1, cb_2, cb_3).
            case R.id.cb_11:
                cb_11.setChecked(true);
                cb_12.setChecked(false);
                cb_13.setChecked(false);
                link = cb_1.getText().toString().trim();
                break;
            case R.id.cb_12:
                cb_12.setChecked(true);
                cb_11.setChecked(false);
                cb_13.setChecked(false);
                link = cb_2.getText().toString().trim();
                break;
            case R.id.cb_13:
                cb_13.setChecked(true);
                cb_12.setChecked(false);
                cb_11.setChecked(false);
                link = cb_3.getText().toString().trim();
                break;
            case R.id.btn_next://紧急联系人 下一步
                // Checks run in a fixed order: et_gx1, po_name and po_phone for the first contact,
                // then et_gx2, ts_name and ts_phone for the second. Each value is trimmed, so text
                // made only of spaces counts as empty. The first empty field decides which toast
                // appears, and nothing is sent.
                if (et_gx1.getText().toString().trim().length() != 0 && !et_gx1.getText().toString().trim().equals("")) {
                    if (po_name.getText().toString().trim().length() != 0 && !po_name.getText().toString().trim().equals("")) {
                        if (po_phone.getText().toString().trim().length() != 0 && !po_phone.getText().toString().trim().equals("")) {
                            if (et_gx2.getText().toString().trim().length() != 0 && !et_gx2.getText().toString().trim().equals("")) {
                                if (ts_name.getText().toString().trim().length() != 0 && !ts_name.getText().toString().trim().equals("")) {
                                    if (ts_phone.getText().toString().trim().length() != 0 && !ts_phone.getText().toString().trim().equals("")) {
                                        // Relation labels go through getID, names are trimmed and
                                        // spaces are stripped from phones (for example "138 0000
                                        // 1111" becomes "13800001111"). The optional third contact
                                        // uses link with ts_name1/ts_phone1, and the other
                                        // positions get empty strings or zero.
                                        ApiRequestUtils.requestPersoncomit("is_auth", 0, 0, "", "", "", "",
                                                getID(et_gx1.getText().toString().trim()), po_name.getText().toString().trim(), po_phone.getText().toString().trim().replace(" ", ""),
                                                getID(et_gx2.getText().toString().trim()), ts_name.getText().toString().trim(), ts_phone.getText().toString().trim().replace(" ", ""),
                                                getID(link), ts_name1.getText().toString().trim(), ts_phone1.getText().toString().trim().replace(" ", ""), "", "",
                                                "", "", "", "", "", "").
                                                compose(SubscribeUtils.<String>switchSchedulers()).subscribe((result) -> {
                                            // The server's msg is shown whatever the outcome; only
                                            // a result code of 1 closes the screen, so the user
                                            // can correct the fields and resubmit.
                                            JSONObject object = new JSONObject(result);
                                            JSONObject data = JsonUtils.parseJsonObject(object, "data");
                                            int code = JsonUtils.parseResultCode(result);
                                            String msg = JsonUtils.parseJsonString(object, "msg");
                                            ToastUtils.showToastMessage(ConectPeopleActivity.this, msg);
                                            if (code == 1) {
                                                finish();
                                            }
                                        }, (throwable) -> {

                                        });
                                    } else {
                                        // Reached when ts_phone is empty; the branches at 178 and
                                        // 182 cover ts_name and et_gx2 with the same message.
                                        ToastUtils.showToastMessage(ConectPeopleActivity.this, "第二联系人填写有误");
                                    }

                                } else {
                                    ToastUtils.showToastMessage(ConectPeopleActivity.this, "第二联系人填写有误");
                                }

                            } else {
                                ToastUtils.showToastMessage(ConectPeopleActivity.this, "第二联系人填写有误");
                            }

                        } else {
                            // Reached when po_phone is empty; 190 and 193 cover po_name and et_gx1
                            // with the same message.
                            ToastUtils.showToastMessage(ConectPeopleActivity.this, "第一联系人填写有误");
                        }

                    } else {
                        ToastUtils.showToastMessage(ConectPeopleActivity.this, "第一联系人填写有误");
                    }
                } else {
                    ToastUtils.showToastMessage(ConectPeopleActivity.this, "第一联系人填写有误");
                }
                break;
            // 显示更多
            case R.id.show_more:

                // When the rows are hidden this shows both rows with the ic_more icon; otherwise
                // it hides them with GONE, so they take no space, and uses ic_xia.
                if (isNotshow == true) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_more);
                    // setCompoundDrawables draws a drawable only within bounds already set, so the
                    // bounds are set to the icon's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    txt_more.setCompoundDrawables(null, null, drawable, null);
                    lxr1.setVisibility(View.VISIBLE);
                    lxr2.setVisibility(View.VISIBLE);
                    isNotshow = false;
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_xia);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    txt_more.setCompoundDrawables(null, null, drawable, null);
                    lxr1.setVisibility(View.GONE);
                    lxr2.setVisibility(View.GONE);
                    isNotshow = true;
                }
                break;
            // Each cancel control clears only its own relation field: cancel clears et_gx1 and
            // cancel2 clears et_gx2.
            case R.id.cancel:
                et_gx1.setText("");
                break;
            case R.id.cancel2:
                et_gx2.setText("");
                break;
            // Each picker button passes its own request code so the result can be routed back to
            // the right fields.
            case R.id.cp_peiou:
                checkContactsPer(REQUEST_CODE_B);
                break;
            case R.id.cp_ts:
                checkContactsPer(REQUEST_CODE_C);
                break;
            case R.id.cp_1:
                checkContactsPer(REQUEST_CODE_D);
                break;
            case R.id.cp_2:
                checkContactsPer(REQUEST_CODE_E);
                break;
        }
    }


    /**
     * 查询联系人权限
     */
    private void checkContactsPer(int requestCode) {
        // If the permission is missing, AndPermission asks for it at runtime. The picker opens
        // only from onGranted; a denial only shows a toast asking the user to enable contact
        // access.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.READ_CONTACTS)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, requestCode);
                    })
                    .onDenied(permissions -> showToast("请开启读取联系人权限，否则无法正常使用通讯录功能！"))
                    .start();
        } else {
            // Permission is already held, so the same pick intent is launched directly.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, requestCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //为了以防万一报错，最好在这里在做一步判断
        if (data == null) {
            return;
        }
        // All four cases run the same lookup and differ only in which fields and
        // username/usernumber variables they fill.
        switch (requestCode) {
            case REQUEST_CODE_B:

                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = getContentResolver();

                    // Queries the picked contact's URI to read its display name and _ID; the _ID
                    // is needed because phone numbers are stored in a separate table.
                    Cursor cursor = managedQuery(data.getData(), null, null, null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {

                        username = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        // Finds this contact's numbers by CONTACT_ID. The loop writes the fields
                        // on every row, so with several numbers the last row wins; with none,
                        // neither the name nor the phone field changes.
                        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID

                                        + " = " + contactId, null, null);

                        while (phone.moveToNext()) {
                            usernumber = phone.getString(phone

                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            po_name.setText(username + "");
                            po_phone.setText(usernumber + "");
                        }
                        // The phone cursor is closed here; the first cursor came from
                        // managedQuery, so the activity manages its lifecycle.
                        phone.close();
                    }
                }
                break;
            case REQUEST_CODE_C:

                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = getContentResolver();

                    Cursor cursor = managedQuery(data.getData(), null, null, null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {

                        username2 = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID

                                        + " = " + contactId, null, null);

                        while (phone.moveToNext()) {
                            usernumber2 = phone.getString(phone

                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            ts_name.setText(username2 + "");
                            ts_phone.setText(usernumber2 + "");
                        }
                        phone.close();
                    }
                }
                break;
            case REQUEST_CODE_D:

                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = getContentResolver();

                    Cursor cursor = managedQuery(data.getData(), null, null, null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {

                        username3 = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID

                                        + " = " + contactId, null, null);

                        while (phone.moveToNext()) {
                            usernumber3 = phone.getString(phone

                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            ts_name1.setText(username3 + "");
                            ts_phone1.setText(usernumber3 + "");
                        }
                        phone.close();
                    }
                }
                break;
            case REQUEST_CODE_E:

                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = getContentResolver();

                    Cursor cursor = managedQuery(data.getData(), null, null, null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {

                        username4 = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID

                                        + " = " + contactId, null, null);

                        while (phone.moveToNext()) {
                            usernumber4 = phone.getString(phone

                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            ts_name2.setText(username4 + "");
                            ts_phone2.setText(usernumber4 + "");
                        }
                        phone.close();
                    }
                }
                break;

        }
    }


    /**
     * Maps a relation label to the code string the server receives: spouse 1, father 2, mother 3,
     * children 4, siblings 5, classmate 7, colleague 8. Any other text returns 9, so "同事" gives
     * "8" and an unlisted label gives "9". No label returns 6, and name must not be null because
     * equals is called on it.
     */
    public String getID(String name) {

        if (name.equals("配偶")) {
            return "1";
        }
        if (name.equals("父亲")) {
            return "2";
        }
        if (name.equals("母亲")) {
            return "3";
        }
        if (name.equals("子女")) {
            return "4";
        }
        if (name.equals("兄弟姐妹")) {
            return "5";
        }
        if (name.equals("同学")) {
            return "7";
        }
        if (name.equals("同事")) {
            return "8";
        }
        return "9";
    }
}
