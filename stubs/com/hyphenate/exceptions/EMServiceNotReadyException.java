// Stand-in for the Easemob IM SDK: a call could not be made (not logged in, bad name, busy).
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
