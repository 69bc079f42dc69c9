package com.evvozo;

public final class R {
    private R() {

    }
}
