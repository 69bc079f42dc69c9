// Stand-in for the Easemob IM SDK: answer/reject/end without a call in progress.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(803, message);
    }
}
