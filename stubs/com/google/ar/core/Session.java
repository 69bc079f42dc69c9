// Plain stand-in for ARCore's Session (com.google.ar.core), native and not served here. The code
// only passes it around as a type; no AR session can be made.
package com.google.ar.core;

public class Session {
    private Session() {
    }
}
