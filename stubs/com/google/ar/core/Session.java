// Plain stand-in for ARCore's Session (com.google.ar.core), native and not served here. No AR
// session can be made, and update has no camera, so no AR frame is ever produced.
package com.google.ar.core;

import com.google.ar.core.exceptions.CameraNotAvailableException;

public class Session {
    private Session() {
    }

    public Frame update() throws CameraNotAvailableException {
        throw new CameraNotAvailableException();
    }
}
