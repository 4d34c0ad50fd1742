package com.renbetor.vframework.safebar.safebar;

public final class R {
    private R() {
    }
}
