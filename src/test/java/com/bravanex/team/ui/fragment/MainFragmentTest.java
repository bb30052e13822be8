/*
 * Robolectric tests of MainFragment's apply button, with the fragment hosted alone in a bare
 * AppCompatActivity. They cover an unverified user, a blacklisted user and a phone the server does
 * not know. The test instance subscribes to String events on the default EventBus in setup and
 * leaves after each test, so events records only what the fragment posts during that test. apply
 * builds a new host, attaches the fragment, taps apply and settles.
 */
package com.bravanex.team.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.ui.activity.AuthenticationActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    public final List<String> events = new ArrayList<>();
    private AppCompatActivity host;

    @Subscribe
    public void on(String event) {
        events.add(event);
    }

    @Before
    public void server() throws Exception {
        StandInServer.ensureRunning();
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        // The default bus is shared by the whole run, so unregistering keeps later tests' posts
        // out of this instance.
        EventBus.getDefault().unregister(this);
    }

    private void apply() throws Exception {
        // Each call makes a new host, so a second apply in one test starts from a fresh screen,
        // and host always points at the latest one.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        // commitNow attaches the fragment and creates its view before returning, so getView is
        // ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.iv_apply).performClick();
        TestSupport.settle();
    }

    @Test
    public void unverifiedUserGoesToAuthentication() throws Exception {
        TestSupport.login();
        apply();
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blacklistedUserGetsDialogAndUnknownUserAnError() throws Exception {
        // A phone the server answers as blacklisted. It goes through the SMS-code login, with
        // blockingFirst waiting for each answer, but only the phone is stored afterwards, not the
        // returned token.
        String phone = "13900000009";
        ApiRequestUtils.requestGetSmsCode(phone, "login").blockingFirst();
        ApiRequestUtils.requestLoginAndRegister(phone, TestSupport.smsCode(phone)).blockingFirst();
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.putString("phone", phone, context);
        apply();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CreditDialogFragment");
        // A blacklisted user gets the CreditDialogFragment with its more button visible, and
        // exactly one event, blacklistUser1, is posted on the bus.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.btn_more).getVisibility());
        assertEquals("[blacklistUser1]", events.toString());

        // A new, never-registered phone makes the apply request fail, and the fragment shows its
        // request-error toast.
        SPUtils.putString("phone", TestSupport.newPhone(), context);
        apply();
        assertEquals("请求出错", ShadowToast.getTextOfLatestToast());
    }
}
