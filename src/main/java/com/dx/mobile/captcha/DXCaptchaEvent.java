package com.dx.mobile.captcha;

/**
 * The captcha page's own event names.
 */
public enum DXCaptchaEvent {
    RENDER("render"),
    LOAD_FAIL("loadFail"),
    DRAG_START("dragStart"),
    DRAG_END("dragEnd"),
    VERIFY("verify"),
    VERIFY_DONE("verifyDone"),
    VERIFY_FAIL("verifyFail"),
    VERIFY_SUCCESS("verifySuccess"),
    PASS_BY_SERVER("passByServer"),
    LOAD_TOO_MUCH("loadTooMuch"),
    LOAD_DATA("loadData"),
    READY("ready"),
    RENDER_LOADING("renderLoading"),
    TWO_STEP_START("twoStepStart"),
    TWO_STEP_END("twoStepEnd"),
    CAPTCHA_JS_LOADED("onCaptchaJsLoaded");

    private final String eventName;

    DXCaptchaEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The event with this page name, or null for a name that is not one of them.
     */
    public static DXCaptchaEvent fromString(String name) {
        for (DXCaptchaEvent event : values()) {
            if (event.eventName.equals(name)) {
                return event;
            }
        }
        return null;
    }
}
