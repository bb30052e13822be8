/*
 * Exercises the ID verification step ShenfenAct. The card is scanned through MineIdCardActivity,
 * the scan result is handed back, and the step is submitted with simulated GPS fixes. The success
 * screen StateAct2 then leads to the QbxyActivity hub, where the ID entry reports done. Setup logs
 * in, grants camera, storage and location permissions, and enables the GPS provider before
 * building the activity. A second test checks that a submit before any scan is refused, and that
 * an ID the server refuses ends the step with no next screen.
 */
package com.bravanex.team.ui.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;
import com.bravanex.team.idcard.activity.MineIdCardActivity;
import com.bravanex.team.idcard.activity.MineIdCardActivityTest;
import com.bravanex.team.ui.activity.QbxyActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShenfenActTest {
    /**
     * Built fresh before each test. submit drives it, and the tests read its fields and started
     * intents.
     */
    private ShenfenAct act;

    @Before
    public void openStep() throws Exception {
        TestSupport.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Enables the GPS provider so the fixes fed in submit reach the location listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        act = Robolectric.buildActivity(ShenfenAct.class).setup().get();
        TestSupport.settle();
    }

    @Test
    public void scannedCardIsLocatedSubmittedAndShownOnStateAct2() throws Exception {
        submit("李明", "110105199003071239");
        assertEquals("李明", text(act, R.id.et_name));
        assertEquals("110105199003071239", text(act, R.id.et_idcard));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(StateAct2.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());

        StateAct2 state = Robolectric.buildActivity(StateAct2.class, next).setup().get();
        TestSupport.settle();
        assertEquals("恭喜您实名认证成功", text(state, R.id.name1));
        assertEquals(View.VISIBLE, state.findViewById(R.id.name3).getVisibility());
        state.findViewById(R.id.name3).performClick();
        Intent hub = shadowOf(state).getNextStartedActivity();
        assertEquals(QbxyActivity.class.getName(), hub.getComponent().getClassName());
        QbxyActivity qbxy = Robolectric.buildActivity(QbxyActivity.class, hub).setup().get();
        TestSupport.settle();
        qbxy.findViewById(R.id.sfzsb).performClick();
        assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitNeedsScanAndServerRefusalLeavesTheStep() throws Exception {
        // With no scan result, next only shows a toast.
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());

        // This number differs from the accepted one only in its last character. The server refuses
        // it, the step shows 提交失败 and finishes, and StateAct2 is not started.
        submit("李明", "110105199003071230");
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /** Scans the card through MineIdCardActivity, taps next, agrees to location and feeds a fix. */
    private void submit(String name, String idNo) throws Exception {
        act.findViewById(R.id.sfzsb).performClick();
        // The positive button of the dialog shown before scanning. Clicking it starts
        // MineIdCardActivity, checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        Intent scan = shadowOf(act).getNextStartedActivity();
        assertEquals(MineIdCardActivity.class.getName(), scan.getComponent().getClassName());
        // MineIdCardActivityTest.scan drives the scanning screen with this name and number until
        // it finishes with a result.
        MineIdCardActivity card = MineIdCardActivityTest.scan(scan, name, idNo);
        assertTrue(card.isFinishing());
        // Passing the scan's result code and intent back to the step is what fills et_name and
        // et_idcard.
        shadowOf(act).receiveResult(scan, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        act.findViewById(R.id.btn_next).performClick();
        // The positive button of the dialog that appears after next, before the fixes are fed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        LocationManager manager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // Each round feeds a fix with current timestamps and runs 200 ms of main-looper time, and
        // the 50 ms real sleep gives other threads time to run. The loop stops once the step
        // finishes, or after 100 rounds, which is 5 s of sleep and 20 s of looper time.
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9087);
            fix.setLongitude(116.3975);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Lets the submission's reply and any toast arrive before the caller checks them.
        TestSupport.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
