package com.security.mobile.util.tls12patch;

public final class R {
    private R() {
    }
}
