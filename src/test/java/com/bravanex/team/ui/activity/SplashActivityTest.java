/*
 * Drives SplashActivity under Robolectric, with no stored token, and checks where it routes. It
 * goes to LoginAndRegisterActivity in the plain case and when its requests fail. It goes to
 * WebViewActivity on the mall page when the server config's market switch reads 2. Each test
 * builds the activity, runs the pending work with TestSupport.settle, and then reads the next
 * started intent from the shadow.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravanex.team.BuildConfig;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void server() throws Exception {
        // The splash sends its requests as soon as setup runs, so the server has to be up before
        // each test builds it.
        StandInServer.ensureRunning();
    }

    @Test
    public void withoutTokenGoesToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The route is only decided once the pending work has run, so reading the next started
        // intent before settle would not see it.
        TestSupport.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedRequestsGoToLogin() throws Exception {
        // This runs the body with the server config altered by withConfig, given "{" and "". Going
        // by the test name, the splash's requests then fail, and it must still reach login and
        // finish.
        TestSupport.withConfig("{", "", () -> {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.settle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        });
    }

    /** The server's operator turns the market switch to 2 in its config file. */
    @Test
    public void marketSwitchTwoOpensTheWebPage() throws Exception {
        // This swaps the config text "Switch": 1 for "Switch": 2 while the body runs. The splash
        // then opens BASE_URL + "h5/mall" with hide_title set, instead of the login path.
        TestSupport.withConfig("\"Switch\": 1", "\"Switch\": 2", () -> {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.settle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(BuildConfig.BASE_URL + "h5/mall", next.getStringExtra("web_url"));
            assertTrue(next.getBooleanExtra("hide_title", false));
            assertTrue(splash.isFinishing());
        });
    }
}
