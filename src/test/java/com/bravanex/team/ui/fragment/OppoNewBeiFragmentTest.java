/*
 * Drives OppoNewBeiFragment inside a bare AppCompatActivity under Robolectric and checks which
 * screen each tapped entry opens. Before each test, StandInServer is started and a user is logged
 * in, and only then is the fragment attached. The tap helper clicks a view, lets pending work
 * settle, then takes the next started intent from the host's shadow, so each tap uses up exactly
 * one intent.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.QbxyActivity;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.ui.activity.mypage.ShenfenAct;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OppoNewBeiFragmentTest {
    private AppCompatActivity host;
    private View root;

    @Before
    public void open() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OppoNewBeiFragment fragment = new OppoNewBeiFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when getView() is
        // read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    private Intent tap(int id) throws Exception {
        root.findViewById(id).performClick();
        TestSupport.settle();
        // getNextStartedActivity removes the intent it returns and gives null when the click
        // started nothing, so a caller's getComponent() then fails the test with an exception.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void applyRoutesByVerificationState() throws Exception {
        // Before identity details are submitted, the apply entry is expected to open ShenfenAct
        // and to leave function_num at 10 in SPUtils.
        assertEquals(ShenfenAct.class.getName(), tap(R.id.iv_oppo_apply).getComponent().getClassName());
        assertEquals(10, SPUtils.getInt("function_num", 0, host));
        // blockingFirst waits for the first response, so the submission has finished before the
        // next tap is judged.
        ApiRequestUtils.requestSfzmsgcomit("张三", "110105199003071239", "", "", "", "", "", "", "", "", "", "", "", "")
                .blockingFirst();
        assertEquals(QbxyActivity.class.getName(), tap(R.id.iv_fuli_two).getComponent().getClassName());
    }

    @Test
    public void fixedPagesOpenWithoutRequest() throws Exception {
        Intent tip = tap(R.id.iv_wenxing);
        assertEquals(WebViewActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("温馨提示", tip.getStringExtra("title"));
        // With a phone stored, the same apply entry is expected to give a WebViewActivity-style
        // intent carrying a fixed web_url rather than ShenfenAct.
        SPUtils.putString("phone", "13800000000", host);
        assertEquals("http://h5.example:39485/JHYZ/#/", tap(R.id.iv_oppo_apply).getStringExtra("web_url"));
        assertEquals("http://h5.example:39485/JK/#/", tap(R.id.iv_fuli_four).getStringExtra("web_url"));
    }
}
