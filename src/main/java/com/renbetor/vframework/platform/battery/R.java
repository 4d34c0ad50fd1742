package com.renbetor.vframework.platform.battery;

public final class R {
    private R() {
    }
}
