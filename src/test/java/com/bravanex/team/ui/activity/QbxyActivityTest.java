/*
 * Checks the verification hub, whose steps unlock one after another. Each test logs in, clears the
 * scanned card held in DemoCardInfoInstance and grants the needed permissions. The first test taps
 * each locked step to read its refusal, then scans an ID card through MineIdCardActivityTest.scan
 * and sees the next step open. The other tests use StateActTest and WorkPlaceActivityTest to fill
 * earlier steps, then check location on the final button and the face step.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;
import com.bravanex.team.TestSupport;
import com.bravanex.team.idcard.activity.MineIdCardActivity;
import com.bravanex.team.idcard.activity.MineIdCardActivityTest;
import com.bravanex.team.liveness.DemoCardInfoInstance;
import com.bravanex.team.ui.activity.mypage.StateActTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QbxyActivityTest {

    @Before
    public void login() throws Exception {
        TestSupport.login();
        // A new app process holds no scanned card.
        DemoCardInfoInstance.getInstance().setName("");
        DemoCardInfoInstance.getInstance().setIdNo("");
        // Location, camera and storage are granted up front so no step stops on a permission
        // prompt; the location test takes two of them back itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static QbxyActivity openHub() throws Exception {
        QbxyActivity hub = Robolectric.buildActivity(QbxyActivity.class).setup().get();
        TestSupport.settle();
        return hub;
    }

    /**
     * Clicks a view and returns the latest toast, which is where each locked step reports what
     * must be done first.
     */
    private static String tap(QbxyActivity hub, int id) {
        hub.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(QbxyActivity hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /** Scans the card through the hub's ID card row. */
    private static void scanCard(QbxyActivity hub) throws Exception {
        // The ID card row starts MineIdCardActivity. Its intent is passed to the scan helper with
        // a name and an ID number, and the scan screen must finish afterwards.
        hub.findViewById(R.id.sfzsb).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivity();
        assertEquals(MineIdCardActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(MineIdCardActivityTest.scan(scan, "李明", "110105199003071239").isFinishing());
    }

    @Test
    public void stepsOpenOnlyAfterTheOneBefore() throws Exception {
        QbxyActivity hub = openHub();
        // At first the ID card panel shows and all five later steps read as not verified.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.sfz_msg_lin).getVisibility());
        for (int id : new int[]{R.id.personmsg, R.id.contectpersonmsg, R.id.danweimsg, R.id.facemsg, R.id.bankmsg}) {
            assertEquals("未认证", text(hub, id));
        }
        // Each step names the step it waits on: ID, then personal, contacts, company. The face
        // step asks for the ID card first, and the bank step asks for the face step.
        assertEquals("请先完成身份证认证", tap(hub, R.id.qb_geren));
        assertEquals("请先完成个人认证", tap(hub, R.id.qb_lianxiren));
        assertEquals("请先完成联系人认证", tap(hub, R.id.qb_danwei));
        assertEquals("请先完成身份证认证", tap(hub, R.id.qb_renlian));
        assertEquals("请先完成人脸认证", tap(hub, R.id.bankmsg));
        // Ticking the agreement enables the button, but it still refuses until every step is done.
        hub.findViewById(R.id.cb_agree).performClick();
        assertTrue(hub.findViewById(R.id.btn_next).isEnabled());
        assertEquals("请先完成所有认证", tap(hub, R.id.btn_next));
        assertNull(shadowOf(hub).getNextStartedActivity());

        scanCard(hub);
        // The scanned name and number are shown on the hub after the scan screen finishes.
        assertEquals("李明", text(hub, R.id.et_name));
        assertEquals("110105199003071239", text(hub, R.id.et_idcard));
        // Once the ID card is scanned, the face step's refusal moves on to the company step.
        assertEquals("请先完成公司认证", tap(hub, R.id.qb_renlian));
        hub.findViewById(R.id.qb_geren).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nextLocatesOnceThePermissionIsGrantedAfterADenial() throws Exception {
        // StateActTest.verifySteps is called first, so the only thing left to block the final
        // button is location.
        StateActTest.verifySteps(StateActTest.ADULT_ID, true);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied while the hub opens and granted only after. Locating after the
        // click shows that the check is made at click time, not only when the screen is created.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        QbxyActivity hub = openHub();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        hub.findViewById(R.id.cb_agree).performClick();
        hub.findViewById(R.id.btn_next).performClick();
        assertTrue(StateActTest.locating(hub));
    }

    @Test
    public void faceStepStopsAtTheRefusedLicence() throws Exception {
        // WorkPlaceActivityTest.submit runs before the hub opens, which is why the company step
        // reads as verified on the new hub.
        WorkPlaceActivityTest.submit();
        QbxyActivity hub = openHub();
        assertEquals("已认证", text(hub, R.id.danweimsg));
        scanCard(hub);
        hub.findViewById(R.id.qb_renlian).performClick();
        TestSupport.settle();
        // The face step stops at its startup toast and starts no screen.
        assertEquals("人脸识别初始化中，请稍候...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The face step stays unverified, so the bank step keeps refusing.
        assertEquals("未认证", text(hub, R.id.facemsg));
        assertEquals("请先完成人脸认证", tap(hub, R.id.bankmsg));
    }
}
