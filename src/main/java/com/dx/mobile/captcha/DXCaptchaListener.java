package com.dx.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

/**
 * Receives the events the captcha page reports, with their arguments. The view calls the
 * String form; the enum form is its fallback for listeners built without the String form.
 */
public interface DXCaptchaListener {

    void handleEvent(WebView view, String event, Map<String, String> args);

    void handleEvent(WebView view, DXCaptchaEvent event, Map<String, String> args);
}
