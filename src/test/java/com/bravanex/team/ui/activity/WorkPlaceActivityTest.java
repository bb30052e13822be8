/*
 * Fills in WorkPlaceActivity's company form as a user would, choosing the company type and the
 * position through picker dialogs. A full submission must be accepted and then show as verified on
 * QbxyActivity. A missing name, type or position must be refused with a toast, checked in that
 * order. pick works on whichever dialog was shown last, so each call must follow the click that
 * opens its picker.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkPlaceActivityTest {

    @Before
    public void login() throws Exception {
        // Both the submission and the hub's status request need a logged-in user.
        TestSupport.login();
    }

    /** Turns the wheel of the picker dialog showing last to index and confirms it. */
    static void pick(int index) {
        // Takes the latest dialog. Calling pick before the opening click would drive an older
        // dialog, or fail the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        wheel(root).setValue(index);
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text 确定 and the first match is clicked. With no
        // match, get(0) throws IndexOutOfBoundsException.
        root.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
    }

    /**
     * Depth-first search of the view tree for the first NumberPicker. It returns null when there
     * is none, and pick then throws NullPointerException.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Fills the form as a user does, the type and the position from their pickers, and submits it. */
    static WorkPlaceActivity submit() throws Exception {
        WorkPlaceActivity work = Robolectric.buildActivity(WorkPlaceActivity.class).setup().get();
        ((EditText) work.findViewById(R.id.et_name)).setText("杭州云帆科技有限公司");
        ((EditText) work.findViewById(R.id.addplace)).setText("杭州市西湖区文三路90号");
        ((EditText) work.findViewById(R.id.et_num)).setText("0571-88886666");
        work.findViewById(R.id.zylx).performClick();
        // Per the first test's assertions, index 4 on the type wheel shows as 私企民企 and index 2 on
        // the position wheel shows as 中层管理.
        pick(4);
        work.findViewById(R.id.sszy).performClick();
        pick(2);
        work.findViewById(R.id.btn_next).performClick();
        // Settling lets the submission's reply arrive before callers check the toast and whether
        // the activity is finishing.
        TestSupport.settle();
        return work;
    }

    @Test
    public void companySubmittedShowsAsDoneOnTheHub() throws Exception {
        WorkPlaceActivity work = submit();
        assertEquals("私企民企", ((TextView) work.findViewById(R.id.zhiye)).getText().toString());
        assertEquals("中层管理", ((TextView) work.findViewById(R.id.sszy_txt)).getText().toString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(work.isFinishing());

        // A fresh hub reads the status from the server. The company step reads 已认证 and its entry
        // is disabled, so it cannot be started again.
        QbxyActivity hub = Robolectric.buildActivity(QbxyActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("已认证", ((TextView) hub.findViewById(R.id.danweimsg)).getText().toString());
        assertFalse(hub.findViewById(R.id.qb_danwei).isEnabled());
    }

    @Test
    public void missingFieldsAndUnpickedTypesAreRefused() throws Exception {
        WorkPlaceActivity work = Robolectric.buildActivity(WorkPlaceActivity.class).setup().get();
        work.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写单位名称", ShadowToast.getTextOfLatestToast());
        ((EditText) work.findViewById(R.id.et_name)).setText("杭州云帆科技有限公司");
        ((EditText) work.findViewById(R.id.addplace)).setText("杭州市西湖区文三路90号");
        ((EditText) work.findViewById(R.id.et_num)).setText("0571-88886666");
        work.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        work.findViewById(R.id.zylx).performClick();
        // With only the type picked (index 0), the refusal moves on to the missing position.
        pick(0);
        work.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // A refused form never submits, so even after settling the activity stays open.
        assertFalse(work.isFinishing());
    }
}
