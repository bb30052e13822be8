/*
 * Loads DXCaptchaView in a Robolectric activity and plays the part of its page script by calling
 * the view's WebChromeClient.onJsPrompt with JSBridge messages. The load helper calls init,
 * initConfig and startToLoad in that order with a listener that records only the String-named
 * events. The tests check that the JavaScript the view sends back is read from the shadow's last
 * loaded URL, and they also check how the view is measured and how it behaves after destroy().
 */
package com.dx.mobile.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bravanex.team.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DXCaptchaViewTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Only the String-event overload records anything; the DXCaptchaEvent overload is left empty,
     * so such events never show up in the list.
     */
    private final DXCaptchaListener listener = new DXCaptchaListener() {
        public void handleEvent(WebView view, String event, Map<String, String> args) {
            events.add(event + args);
        }

        public void handleEvent(WebView view, DXCaptchaEvent event, Map<String, String> args) {
        }
    };

    private DXCaptchaView load() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DXCaptchaView view = new DXCaptchaView(host);
        host.setContentView(view);
        HashMap<String, Object> config = new HashMap<>();
        // Points the view at a local script address instead of its default one.
        config.put("captchaJS", "http://127.0.0.1:38557/dx-captcha/index.js");
        view.init("appid-test");
        view.initConfig(config);
        view.startToLoad(listener);
        return view;
    }

    /** What the page's script does: a prompt() the view's WebChromeClient answers. */
    private static boolean prompt(WebChromeClient chrome, DXCaptchaView view, String message) {
        // The receiver does nothing; the result only shows whether the view confirmed the prompt
        // with a value.
        JsPromptResult result = new JsPromptResult(r -> { });
        boolean handled = chrome.onJsPrompt(view, "http://127.0.0.1/mock.html", message, "", result);
        // The view answers every prompt without sending a string back to the page.
        assertNull(result.getStringResult());
        return handled;
    }

    private static String event(String json) {
        return "JSBridge://bridge/handleEvent?" + Uri.encode(json);
    }

    @Test
    public void loadsPageAndPassesPageEventsToListener() throws Exception {
        DXCaptchaView view = load();
        // The page is expected to come from loadDataWithBaseURL with the mock base URL, not from a
        // network load.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals("http://127.0.0.1/mock.html", page.baseUrl);
        assertTrue(page.data.contains("JSBridge://bridge/handleEvent"));
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        // initCaptchaData is handled, and after settling, the view answers by calling showCaptcha
        // with a JSON config that includes the app id.
        assertTrue(prompt(chrome, view, event("{\"event\":\"initCaptchaData\"}")));
        TestSupport.settle();
        String show = shadowOf(view).getLastLoadedUrl();
        assertTrue(show, show.startsWith("javascript:showCaptcha('{") && show.contains("appid-test"));

        prompt(chrome, view, event("{\"event\":\"onCaptchaJsLoaded\"}"));
        // onCaptchaJsLoaded makes the view send uploadToken with a 36-character token of hex
        // digits and dashes.
        assertTrue(shadowOf(view).getLastLoadedUrl().matches("javascript:uploadToken\\('[0-9a-f-]{36}'\\)"));
        prompt(chrome, view, event("{\"event\":\"verifySuccess\",\"args\":{\"token\":\"tok-1\"}}"));
        // initCaptchaData is not passed to the listener, while the other two are, and args arrive
        // as a map, here {token=tok-1}.
        assertEquals("[onCaptchaJsLoaded{}, verifySuccess{token=tok-1}]", events.toString());
    }

    /** In a vertically scrolling parent the height comes unspecified with size 0. */
    @Test
    public void zeroHeightScalesByWidth() throws Exception {
        DXCaptchaView view = load();
        // A width of 600 px exactly with an unspecified height of 0 is expected to give 400 px
        // tall (two thirds of the width) and a captchaWidth of 300, half the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, view.getMeasuredHeight());
        assertEquals(300, view.captchaWidth, 0.001);
    }

    @Test
    public void otherMessagesAreConsumedAndNothingPassesAfterDestroy() throws Exception {
        DXCaptchaView view = load();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // A prompt that is not a bridge message is still reported as handled.
        assertTrue(prompt(chrome, view, "hello"));
        // A wrong host, an unfinished JSON body and a plain string all reach the listener as
        // nothing, without throwing.
        prompt(chrome, view, "JSBridge://other/handleEvent?" + Uri.encode("{\"event\":\"verify\"}"));
        prompt(chrome, view, event("{\"event\":"));
        assertEquals(0, events.size());

        // After destroy() a bridge message makes the view load nothing.
        view.destroy();
        prompt(chrome, view, event("{\"event\":\"initCaptchaData\"}"));
        TestSupport.settle();
        assertNull(shadowOf(view).getLastLoadedUrl());
        // The WebView's own destroy is seen only after the main looper is advanced, here by 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(view).wasDestroyCalled());
        prompt(chrome, view, event("{\"event\":\"verify\"}"));
        assertEquals(0, events.size());
    }
}
