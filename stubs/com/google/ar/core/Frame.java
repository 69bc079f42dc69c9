// Plain stand-in for ARCore's Frame (com.google.ar.core), native and not served here. The code only
// passes it around as a type; no AR frame is ever produced.
package com.google.ar.core;

public class Frame {
    private Frame() {
    }
}
