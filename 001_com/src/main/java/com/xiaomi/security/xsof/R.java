package com.xiaomi.security.xsof;

public final class R {
    private R() {
    }
}
