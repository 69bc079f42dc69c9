// Plain stand-in for ARCore's CameraNotAvailableException (com.google.ar.core.exceptions): what
// Session.update throws when the AR camera cannot be used; the Session stand-in always throws it.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
