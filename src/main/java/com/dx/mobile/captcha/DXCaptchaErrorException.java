package com.dx.mobile.captcha;

/**
 * Thrown when the captcha view is set up wrongly (too old a system, no appId).
 */
public class DXCaptchaErrorException extends RuntimeException {

    public DXCaptchaErrorException(String message) {
        super("DXCaptcha Exception: " + message);
    }
}
