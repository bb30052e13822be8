/*
 * Drives the bank-card binding screen against the local server after TestSupport.login has stored
 * a token. The @Before method gives each test a freshly set-up BankActivity. submit clicks next,
 * settles the main looper until the server's answer is handled, and returns the latest toast. One
 * test follows a successful binding through to the hub screen; the other walks the screen's checks
 * in the order they fire.
 */
package com.bravanex.team.idcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.QbxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankActivityTest {
    private BankActivity bank;

    @Before
    public void open() throws Exception {
        TestSupport.login();
        bank = Robolectric.buildActivity(BankActivity.class).setup().get();
    }

    /**
     * Tapping the bank-name field is expected to open an AlertDialog list. The pick goes through
     * performItemClick with the child at index, so that row must be among the list's laid-out
     * children.
     */
    private void chooseBank(int index) {
        bank.findViewById(R.id.tv_bank_name).performClick();
        ListView banks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        banks.performItemClick(banks.getChildAt(index), index, index);
    }

    private String submit() throws Exception {
        bank.findViewById(R.id.btn_next).performClick();
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cardBoundShowsAsDoneOnTheHub() throws Exception {
        ((EditText) bank.findViewById(R.id.et_name)).setText("李明");
        ((EditText) bank.findViewById(R.id.et_bank_num)).setText("6214 8301 2345 6789");
        // Index 9 is expected to be the bank whose name is asserted next; the mapping follows the
        // order of the dialog's list.
        chooseBank(9);
        assertEquals("招商银行", ((TextView) bank.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("绑定成功", submit());
        assertTrue(bank.isFinishing());

        // The new hub screen loads its status from the server, so it is settled before the bank
        // row is read.
        QbxyActivity hub = Robolectric.buildActivity(QbxyActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("已认证", ((TextView) hub.findViewById(R.id.bankmsg)).getText().toString());
        hub.findViewById(R.id.bankmsg).performClick();
        assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holderNumberAndBankAreRequiredAndTheServerChecksTheNumber() throws Exception {
        ((EditText) bank.findViewById(R.id.et_name)).setText("");
        assertEquals("请输入持卡人姓名", submit());
        ((EditText) bank.findViewById(R.id.et_name)).setText("李明");
        assertEquals("请输入银行卡号", submit());
        ((EditText) bank.findViewById(R.id.et_bank_num)).setText("6214 8301");
        assertEquals("请选择所属银行", submit());
        chooseBank(0);
        // Once a bank is chosen, the eight-digit number passes the screen's own checks and is
        // refused on submit, and the screen stays open.
        assertEquals("银行卡信息有误", submit());
        assertFalse(bank.isFinishing());
    }
}
